// Stand-in for Minecraft's net.minecraft.world.level.block.FenceGateBlock.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.WoodType;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The wood type is ignored, the powered and in-wall properties are missing, and the shape stays
 * fixed even when open, unlike the game's gate.
 */
public class FenceGateBlock extends Block {
    private static final VoxelShape SHAPE = Block.m_49796_(0, 0, 6, 16, 16, 10);

    public FenceGateBlock(Properties properties, WoodType type) {
        super(properties);
        m_49959_(m_49966_().m_61124_(BlockStateProperties.f_61446_, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(BlockStateProperties.f_61374_, BlockStateProperties.f_61446_);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return SHAPE; }
}
