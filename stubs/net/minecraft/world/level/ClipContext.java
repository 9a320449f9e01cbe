// Stand-in for Minecraft's net.minecraft.world.level.ClipContext: a ray from one point to another through blocks.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class ClipContext {
    final Vec3 from;
    final Vec3 to;
    final Block block;
    final Fluid fluid;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
    }

    /** Which block shapes stop the ray. */
    public enum Block { COLLIDER, OUTLINE, VISUAL }

    /** Which fluids stop the ray. */
    public enum Fluid { NONE, SOURCE_ONLY, ANY }
}
