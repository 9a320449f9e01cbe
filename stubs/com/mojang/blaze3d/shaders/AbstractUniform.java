// Stand-in for Minecraft's com.mojang.blaze3d.shaders.AbstractUniform: a uniform no shader declares; sets do nothing.
package com.mojang.blaze3d.shaders;

public class AbstractUniform {
    /** set(float) */
    public void m_5985_(float x) {}

    /** set(x, y, z, w) */
    public void m_5805_(float x, float y, float z, float w) {}
}
