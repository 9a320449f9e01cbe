// Stand-in for Minecraft's net.minecraft.client.renderer.LightTexture (the lightmap; a mixin target here, nothing is lit).
package net.minecraft.client.renderer;

public class LightTexture {
}
