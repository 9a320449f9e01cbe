// Stand-in for Minecraft's net.minecraft.world.phys.shapes.VoxelShape: a block's box in block units.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.phys.AABB;

public class VoxelShape {
    private final AABB box;

    VoxelShape(AABB box) { this.box = box; }

    /** bounds */
    public AABB m_83215_() { return box; }
}
