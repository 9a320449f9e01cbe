// Stand-in for Minecraft's com.mojang.blaze3d.systems.RenderSystem: keeps the matrices; GL calls do nothing.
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
    private static final Matrix3f INVERSE_VIEW_ROTATION = new Matrix3f();
    /** Fog is not computed here: the colour stays at its start value. */
    private static final float[] FOG_COLOR = {0, 0, 0, 0};

    private RenderSystem() {}

    public static PoseStack getModelViewStack() { return MODEL_VIEW_STACK; }

    /** Copies the top of the model-view stack into the model-view matrix. */
    public static void applyModelViewMatrix() { MODEL_VIEW.set(MODEL_VIEW_STACK.m_85850_().m_252922_()); }

    public static Matrix4f getModelViewMatrix() { return MODEL_VIEW; }

    public static Matrix4f getProjectionMatrix() { return projection; }

    /**
     * The vertex sorting is dropped here; Minecraft stores it along with the projection for
     * ordering translucent geometry.
     */
    public static void setProjectionMatrix(Matrix4f matrix, VertexSorting vertexSorting) {
        projection = new Matrix4f(matrix);
    }

    public static void backupProjectionMatrix() { savedProjection = projection; }

    public static void restoreProjectionMatrix() { projection = savedProjection; }

    public static Matrix3f getInverseViewRotationMatrix() { return INVERSE_VIEW_ROTATION; }

    /** For the host: the camera's rotation, as renderLevel sets it each frame. */
    public static void setInverseViewRotationMatrix(Matrix3f matrix) { INVERSE_VIEW_ROTATION.set(matrix); }

    public static void setShaderColor(float r, float g, float b, float a) {}

    public static float[] getShaderFogColor() { return FOG_COLOR; }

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
