// Stand-in for Minecraft's net.minecraft.world.level.block.LiquidBlock: the block form of water and lava.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class LiquidBlock extends Block {
    private final FlowingFluid fluid;

    public LiquidBlock(FlowingFluid fluid, Properties properties) {
        super(properties);
        this.fluid = fluid;
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { builder.m_61104_(BlockStateProperties.f_61422_); }

    /** Level 0 is a source, 1-7 flowing (less each step), 8 and above falling. */
    @Override
    public FluidState m_5888_(BlockState state) {
        int level = state.m_61143_(BlockStateProperties.f_61422_);
        return level == 0 ? fluid.m_76145_() : fluid.flowing(level >= 8 ? 8 : 8 - level, level >= 8);
    }

    /** getShape: none (null), a fluid has no outline */
    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return null; }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState old, boolean moving) {
        // A tick is always scheduled here, whereas the game first checks for lava meeting water
        // and may turn the block into obsidian, cobblestone or basalt instead.
        level.m_186469_(pos, fluid, fluid.m_6718_(level));
    }
}
