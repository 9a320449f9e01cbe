// Stand-in for Minecraft's net.minecraft.world.level.material.Fluids, members by their SRG names.
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.Blocks;

public final class Fluids {
    private Fluids() {}

    /** EMPTY */
    public static final Fluid f_76191_ = new Fluid() {
        @Override
        public String toString() { return "empty"; }
    };
    /** WATER */
    public static final FlowingFluid f_76193_ = new FlowingFluid("water", 1, 5, () -> Blocks.f_49990_);
    /** LAVA */
    public static final FlowingFluid f_76195_ = new FlowingFluid("lava", 2, 30, () -> Blocks.f_49991_);
}
