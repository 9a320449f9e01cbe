// Stand-in for Minecraft's com.mojang.blaze3d.vertex.VertexSorting (order of translucent quads; nothing is sorted here).
package com.mojang.blaze3d.vertex;

public interface VertexSorting {
    /** DISTANCE_TO_ORIGIN */
    VertexSorting f_276450_ = new VertexSorting() {};
}
