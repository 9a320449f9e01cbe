// Stand-in for Minecraft's com.mojang.blaze3d.vertex.BufferBuilder: counts the vertices of a mesh, keeps no bytes.
package com.mojang.blaze3d.vertex;

import javax.annotation.Nullable;

public class BufferBuilder implements VertexConsumer {
    private boolean building;
    private int vertices;

    /**
     * The capacity is ignored here, whereas Minecraft allocates native memory from it.
     */
    public BufferBuilder(int capacity) {}

    /** begin */
    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        if (building) throw new IllegalStateException("Already building!");
        building = true;
        vertices = 0;
    }

    /** endOrDiscardIfEmpty: null when no vertex was emitted */
    @Nullable
    public RenderedBuffer m_231168_() {
        RenderedBuffer mesh = m_231175_();
        if (mesh.vertices > 0) return mesh;
        mesh.m_231200_();
        return null;
    }

    /** end */
    public RenderedBuffer m_231175_() {
        if (!building) throw new IllegalStateException("Not building!");
        building = false;
        return new RenderedBuffer(vertices);
    }

    @Override
    public VertexConsumer m_5483_(double x, double y, double z) { return this; }

    @Override
    public VertexConsumer m_6122_(int r, int g, int b, int a) { return this; }

    @Override
    public VertexConsumer m_7421_(float u, float v) { return this; }

    @Override
    public void m_5752_() {
        if (!building) throw new IllegalStateException("Not building!");
        vertices++;
    }

    public static final class RenderedBuffer {
        private final int vertices;

        RenderedBuffer(int vertices) {
            this.vertices = vertices;
        }

        /** release (no memory is held here) */
        public void m_231200_() {}
    }
}
