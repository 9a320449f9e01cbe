// Stand-in for Minecraft's net.minecraft.client.renderer.block.BlockRenderDispatcher, members by their SRG names.
package net.minecraft.client.renderer.block;

public class BlockRenderDispatcher {
    private final BlockModelShaper shaper = new BlockModelShaper();

    /** getBlockModelShaper */
    public BlockModelShaper m_110907_() { return shaper; }
}
