// Stand-in for Minecraft's net.minecraft.world.phys.shapes.Shapes: shape makers, members by their SRG names.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.phys.AABB;

public final class Shapes {
    private static final VoxelShape BLOCK = new VoxelShape(new AABB(0, 0, 0, 1, 1, 1));

    private Shapes() {}

    /** block: the full cube */
    public static VoxelShape m_83144_() { return BLOCK; }

    /** box(x1, y1, z1, x2, y2, z2) in block units */
    public static VoxelShape m_83048_(double x1, double y1, double z1, double x2, double y2, double z2) {
        return new VoxelShape(new AABB(x1, y1, z1, x2, y2, z2));
    }
}
