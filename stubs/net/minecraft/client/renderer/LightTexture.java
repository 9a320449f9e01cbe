// Stand-in for Minecraft's net.minecraft.client.renderer.LightTexture (the lightmap; a mixin target here, nothing is lit).
package net.minecraft.client.renderer;

public class LightTexture {
    /** updateLightTexture: nothing is lit */
    public void m_109881_(float partialTick) {}
}
