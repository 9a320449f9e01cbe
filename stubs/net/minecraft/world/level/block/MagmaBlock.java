// Stand-in for Minecraft's net.minecraft.world.level.block.MagmaBlock: a hot block (its burning step is not rebuilt).
package net.minecraft.world.level.block;

public class MagmaBlock extends Block {
    public MagmaBlock(Properties properties) { super(properties); }
}
