// Stand-in for Minecraft's net.minecraft.client.renderer.texture.AbstractTexture: a made-up GL id, nothing uploaded.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture {
    private static int nextId = 1;
    private int id = -1;

    /** setFilter(blur, mipmap) */
    public void m_117960_(boolean blur, boolean mipmap) {}

    /** getId */
    public int m_117963_() {
        if (id == -1) id = nextId++;
        return id;
    }
}
