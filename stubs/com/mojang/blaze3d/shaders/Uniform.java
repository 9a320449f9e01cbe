// Stand-in for Minecraft's com.mojang.blaze3d.shaders.Uniform: a declared shader uniform that stores what it is set to.
package com.mojang.blaze3d.shaders;

import org.joml.Matrix4f;

public class Uniform extends AbstractUniform {
    private final float[] values;

    public Uniform(int count) {
        this.values = new float[count];
    }

    @Override
    public void m_5985_(float x) { put(x); }

    @Override
    public void m_5805_(float x, float y, float z, float w) { put(x, y, z, w); }

    /** set(Matrix4f) */
    public void m_5679_(Matrix4f matrix) { put(matrix.get(new float[16])); }

    /** Stores values from the first slot on, as many as fit (the JSON defaults, or a set). */
    public void put(float... v) { System.arraycopy(v, 0, values, 0, Math.min(v.length, values.length)); }
}
