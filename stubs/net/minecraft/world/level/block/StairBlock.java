// Stand-in for Minecraft's net.minecraft.world.level.block.StairBlock: stairs, waterloggable.
package net.minecraft.world.level.block;

import java.util.function.Supplier;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class StairBlock extends WaterloggedBlock {
    /**
     * The base state is ignored and the shape is a fixed lower half, unlike the game's stairs,
     * whose shape follows facing, half and stair shape.
     */
    public StairBlock(Supplier<BlockState> base, Properties properties) {
        super(properties, Block.m_49796_(0, 0, 0, 16, 8, 16));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        super.m_7926_(builder);
        builder.m_61104_(BlockStateProperties.f_61374_);
    }
}
