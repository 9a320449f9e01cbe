// Stand-in for Minecraft's com.mojang.blaze3d.vertex.DefaultVertexFormat, fields by their SRG names.
package com.mojang.blaze3d.vertex;

public final class DefaultVertexFormat {
    private DefaultVertexFormat() {}

    /** POSITION */
    public static final VertexFormat f_85814_ = new VertexFormat("Position");
    /** POSITION_COLOR */
    public static final VertexFormat f_85815_ = new VertexFormat("Position", "Color");
    /** POSITION_TEX_COLOR */
    public static final VertexFormat f_85819_ = new VertexFormat("Position", "UV0", "Color");
}
