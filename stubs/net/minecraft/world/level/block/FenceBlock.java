// Stand-in for Minecraft's net.minecraft.world.level.block.FenceBlock: a fence, waterloggable.
package net.minecraft.world.level.block;

public class FenceBlock extends WaterloggedBlock {
    public FenceBlock(Properties properties) {
        super(properties, Block.m_49796_(6, 0, 6, 10, 24, 10));
    }
}
