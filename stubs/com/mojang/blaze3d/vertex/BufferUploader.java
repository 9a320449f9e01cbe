// Stand-in for Minecraft's com.mojang.blaze3d.vertex.BufferUploader: nothing is drawn, the mesh is released.
package com.mojang.blaze3d.vertex;

public final class BufferUploader {
    private BufferUploader() {}

    /** drawWithShader */
    public static void m_231209_(BufferBuilder.RenderedBuffer mesh) { mesh.m_231200_(); }
}
