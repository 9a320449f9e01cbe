// Stand-in helper: the shared part of Minecraft's waterloggable blocks (SimpleWaterloggedBlock), with a shape.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The game's waterlogging interface also lets buckets pour water into these blocks and take it
 * out; this class only carries the property and the matching fluid state.
 */
abstract class WaterloggedBlock extends Block {
    private final VoxelShape shape;

    WaterloggedBlock(Properties properties, VoxelShape shape) {
        super(properties);
        this.shape = shape;
        m_49959_(m_49966_().m_61124_(BlockStateProperties.f_61362_, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(BlockStateProperties.f_61362_);
    }

    @Override
    public FluidState m_5888_(BlockState state) {
        return state.m_61143_(BlockStateProperties.f_61362_) ? Fluids.f_76193_.m_76145_() : super.m_5888_(state);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return shape; }
}
