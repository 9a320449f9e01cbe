// Stand-in for Minecraft's net.minecraft.world.level.block.TrapDoorBlock: a trapdoor, waterloggable.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class TrapDoorBlock extends WaterloggedBlock {
    /**
     * The set type is ignored and the shape is a fixed bottom plate, while the game's trapdoor has
     * half and powered properties and changes shape when open.
     */
    public TrapDoorBlock(Properties properties, BlockSetType type) {
        super(properties, Block.m_49796_(0, 0, 0, 16, 3, 16));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        super.m_7926_(builder);
        builder.m_61104_(BlockStateProperties.f_61374_, BlockStateProperties.f_61446_);
    }
}
