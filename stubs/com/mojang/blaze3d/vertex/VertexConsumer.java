// Stand-in for Minecraft's com.mojang.blaze3d.vertex.VertexConsumer, members by their SRG names.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
    /** vertex(x, y, z) */
    VertexConsumer m_5483_(double x, double y, double z);

    /** color(r, g, b, a) in 0..255 */
    VertexConsumer m_6122_(int r, int g, int b, int a);

    /** uv */
    VertexConsumer m_7421_(float u, float v);

    /** endVertex */
    void m_5752_();
}
