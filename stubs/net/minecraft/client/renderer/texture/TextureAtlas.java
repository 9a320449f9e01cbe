// Stand-in for Minecraft's net.minecraft.client.renderer.texture.TextureAtlas, fields by their SRG names.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlas extends AbstractTexture {
    /** LOCATION_BLOCKS */
    public static final ResourceLocation f_118259_ = new ResourceLocation("textures/atlas/blocks.png");
}
