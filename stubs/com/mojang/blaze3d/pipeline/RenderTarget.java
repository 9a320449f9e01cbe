// Stand-in for Minecraft's com.mojang.blaze3d.pipeline.RenderTarget: a size and made-up GL ids, nothing drawn.
package com.mojang.blaze3d.pipeline;

public abstract class RenderTarget {
    private static int nextId = 1;

    /** width */
    public int f_83915_;
    /** height */
    public int f_83916_;
    /** frameBufferId */
    public int f_83920_ = -1;
    private int colorTextureId = -1;

    protected RenderTarget(boolean useDepth) {}

    /** resize: (re)creates the buffers at this size */
    public void m_83941_(int width, int height, boolean clearError) {
        m_83930_();
        f_83915_ = width;
        f_83916_ = height;
        f_83920_ = nextId++;
        colorTextureId = nextId++;
    }

    /** destroyBuffers */
    public void m_83930_() {
        f_83920_ = -1;
        colorTextureId = -1;
    }

    /** setFilterMode */
    public void m_83936_(int filter) {}

    /** bindWrite */
    public void m_83947_(boolean setViewport) {}

    /** getColorTextureId */
    public int m_83975_() { return colorTextureId; }
}
