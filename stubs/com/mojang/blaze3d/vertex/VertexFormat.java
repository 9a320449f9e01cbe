// Stand-in for Minecraft's com.mojang.blaze3d.vertex.VertexFormat: the names of its elements.
package com.mojang.blaze3d.vertex;

import java.util.List;

public class VertexFormat {
    private final List<String> elements;

    public VertexFormat(String... elements) {
        this.elements = List.of(elements);
    }

    @Override
    public String toString() { return "VertexFormat" + elements; }

    public enum Mode { QUADS }
}
