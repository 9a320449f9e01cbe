// Stand-in for Minecraft's net.minecraft.client.renderer.block.BlockModelShaper: each block gets the next cell of a 64x64 atlas.
package net.minecraft.client.renderer.block;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockModelShaper {
    private static final int CELLS = 64;
    private final Map<Block, TextureAtlasSprite> sprites = new HashMap<>();

    /** getParticleIcon */
    public TextureAtlasSprite m_110882_(BlockState state) {
        return sprites.computeIfAbsent(state.m_60734_(), block -> {
            // Blocks get cells in the order they are first asked for, not their model's particle
            // sprite as in Minecraft.
            int cell = sprites.size();
            float u = (cell % CELLS) / (float) CELLS, v = (cell / CELLS % CELLS) / (float) CELLS;
            return new TextureAtlasSprite(u, u + 1F / CELLS, v, v + 1F / CELLS);
        });
    }
}
