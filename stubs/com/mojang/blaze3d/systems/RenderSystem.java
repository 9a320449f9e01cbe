// Stand-in for Minecraft's com.mojang.blaze3d.systems.RenderSystem: keeps the matrices and colours; GL calls do nothing.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexSorting;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public final class RenderSystem {
    private static final PoseStack MODEL_VIEW_STACK = new PoseStack();
    private static final Matrix4f MODEL_VIEW = new Matrix4f();
    private static Matrix4f projection = new Matrix4f();
    private static Matrix4f savedProjection = new Matrix4f();
    private static VertexSorting sorting = VertexSorting.f_276450_;
    private static VertexSorting savedSorting = VertexSorting.f_276450_;
    private static final Matrix3f INVERSE_VIEW_ROTATION = new Matrix3f();
    private static final float[] SHADER_COLOR = {1, 1, 1, 1};
    private static final float[] FOG_COLOR = {0, 0, 0, 0};

    private RenderSystem() {}

    public static PoseStack getModelViewStack() { return MODEL_VIEW_STACK; }

    /** Copies the top of the model-view stack into the model-view matrix. */
    public static void applyModelViewMatrix() { MODEL_VIEW.set(MODEL_VIEW_STACK.m_85850_().m_252922_()); }

    public static Matrix4f getModelViewMatrix() { return MODEL_VIEW; }

    public static Matrix4f getProjectionMatrix() { return projection; }

    public static void setProjectionMatrix(Matrix4f matrix, VertexSorting vertexSorting) {
        projection = new Matrix4f(matrix);
        sorting = vertexSorting;
    }

    public static void backupProjectionMatrix() {
        savedProjection = projection;
        savedSorting = sorting;
    }

    public static void restoreProjectionMatrix() {
        projection = savedProjection;
        sorting = savedSorting;
    }

    public static Matrix3f getInverseViewRotationMatrix() { return INVERSE_VIEW_ROTATION; }

    public static void setInverseViewRotationMatrix(Matrix3f matrix) { INVERSE_VIEW_ROTATION.set(matrix); }

    public static void setShaderColor(float r, float g, float b, float a) {
        SHADER_COLOR[0] = r;
        SHADER_COLOR[1] = g;
        SHADER_COLOR[2] = b;
        SHADER_COLOR[3] = a;
    }

    public static float[] getShaderFogColor() { return FOG_COLOR; }

    public static void setShaderFogColor(float r, float g, float b, float a) {
        FOG_COLOR[0] = r;
        FOG_COLOR[1] = g;
        FOG_COLOR[2] = b;
        FOG_COLOR[3] = a;
    }

    public static void clear(int mask, boolean checkError) {}

    public static void clearColor(float r, float g, float b, float a) {}

    public static void enableBlend() {}

    public static void disableBlend() {}

    public static void defaultBlendFunc() {}

    public static void blendFunc(GlStateManager.SourceFactor source, GlStateManager.DestFactor dest) {}

    public static void blendFuncSeparate(GlStateManager.SourceFactor srcColor, GlStateManager.DestFactor dstColor,
                                         GlStateManager.SourceFactor srcAlpha, GlStateManager.DestFactor dstAlpha) {}

    public static void enableDepthTest() {}

    public static void disableDepthTest() {}

    public static void depthFunc(int func) {}

    public static void depthMask(boolean write) {}

    public static void enableCull() {}

    public static void disableCull() {}
}
