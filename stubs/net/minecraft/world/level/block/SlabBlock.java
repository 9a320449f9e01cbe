// Stand-in for Minecraft's net.minecraft.world.level.block.SlabBlock: a slab, waterloggable.
package net.minecraft.world.level.block;

public class SlabBlock extends WaterloggedBlock {
    public SlabBlock(Properties properties) {
        super(properties, Block.m_49796_(0, 0, 0, 16, 8, 16));
    }
}
