// Stand-in for Minecraft's com.mojang.blaze3d.pipeline.MainTarget (the window's render target).
package com.mojang.blaze3d.pipeline;

public class MainTarget extends RenderTarget {
    public MainTarget(int width, int height) {
        super(true);
        m_83941_(width, height, false);
    }
}
