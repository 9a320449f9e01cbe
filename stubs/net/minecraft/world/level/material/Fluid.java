// Stand-in for Minecraft's net.minecraft.world.level.material.Fluid: a kind of fluid (empty, water, lava).
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class Fluid {
    private final FluidState defaultState;

    protected Fluid() { this.defaultState = new FluidState(this, 0, false, false); }

    /** defaultFluidState */
    public FluidState m_76145_() { return defaultState; }

    /** getTickDelay */
    public int m_6718_(LevelReader level) { return 0; }

    /** createLegacyBlock */
    protected BlockState m_5804_(FluidState state) { return Blocks.f_50016_.m_49966_(); }

    /** A scheduled tick of this fluid at a position. */
    protected void tick(Level level, BlockPos pos, FluidState state) {}
}
