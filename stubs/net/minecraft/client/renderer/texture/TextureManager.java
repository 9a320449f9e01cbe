// Stand-in for Minecraft's net.minecraft.client.renderer.texture.TextureManager: one texture object per id, made on first use.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> textures = new HashMap<>();

    /** getTexture */
    public AbstractTexture m_118506_(ResourceLocation id) {
        return textures.computeIfAbsent(id, k -> new AbstractTexture() {});
    }
}
