// Stand-in for Minecraft's net.minecraft.world.item.BlockItem: the item that places a block.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
        block.item = this;
    }

    @Override
    public String m_5524_() { return block.m_7705_(); }
}
