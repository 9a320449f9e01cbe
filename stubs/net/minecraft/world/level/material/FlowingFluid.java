// Stand-in for Minecraft's net.minecraft.world.level.material.FlowingFluid: water and lava, which spread when ticked.
package net.minecraft.world.level.material;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class FlowingFluid extends Fluid {
    private final String name;
    private final int dropOff;
    private final int tickDelay;
    private final Supplier<Block> block;
    private final FluidState source;
    private final FluidState[][] flowing = new FluidState[9][2];

    FlowingFluid(String name, int dropOff, int tickDelay, Supplier<Block> block) {
        this.name = name;
        this.dropOff = dropOff;
        this.tickDelay = tickDelay;
        this.block = block;
        this.source = new FluidState(this, 8, true, false);
        for (int a = 1; a <= 8; a++) {
            flowing[a][0] = new FluidState(this, a, false, false);
            flowing[a][1] = new FluidState(this, a, false, true);
        }
    }

    /** defaultFluidState: the source */
    @Override
    public FluidState m_76145_() { return source; }

    /** getFlowing(amount, falling) */
    public FluidState flowing(int amount, boolean falling) { return flowing[Math.max(1, Math.min(8, amount))][falling ? 1 : 0]; }

    @Override
    public int m_6718_(LevelReader level) { return tickDelay; }

    @Override
    protected BlockState m_5804_(FluidState state) {
        // In this stub every falling state is level 8. Minecraft adds 8 to 8 minus the amount, so
        // falling amount 7 is level 9.
        int level = state.m_76170_() ? 0 : state.falling() ? 8 : 8 - state.m_76186_();
        return block.get().m_49966_().m_61124_(BlockStateProperties.f_61422_, level);
    }

    /** Spreads: down into free space, else sideways with one step less, never back over fuller fluid. */
    @Override
    protected void tick(Level level, BlockPos pos, FluidState state) {
        // Unlike Minecraft, flowing fluid here never dries up once its feed is gone, and two
        // sources never form a new one. Spread also goes to every open side, not only toward the
        // nearest drop.
        if (!level.m_6425_(pos).m_192917_(this)) return;
        BlockPos below = new BlockPos(pos.m_123341_(), pos.m_123342_() - 1, pos.m_123343_());
        if (below.m_123342_() >= level.m_141937_() && accepts(level, below, 8)) {
            place(level, below, flowing(8, true));
            if (!state.m_76170_()) return;
        }
        int next = (state.falling() ? 8 : state.m_76186_()) - dropOff;
        if (next <= 0 || (!state.m_76170_() && level.m_6425_(below).m_192917_(this))) return;
        for (Direction d : new Direction[]{Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST}) {
            BlockPos side = new BlockPos(pos.m_123341_() + d.m_122429_(), pos.m_123342_(), pos.m_123343_() + d.m_122431_());
            if (accepts(level, side, next)) place(level, side, flowing(next, false));
        }
    }

    private boolean accepts(Level level, BlockPos pos, int amount) {
        BlockState there = level.m_8055_(pos);
        FluidState fluid = there.m_60819_();
        if (fluid.m_192917_(this)) return !fluid.m_76170_() && fluid.m_76186_() < amount;
        return fluid.m_76178_() && (there.m_60795_() || there.m_247087_());
    }

    private void place(Level level, BlockPos pos, FluidState fluid) {
        level.m_7731_(pos, fluid.m_76188_(), 3);
        level.m_186469_(pos, this, tickDelay);
    }

    @Override
    public String toString() { return name; }
}
