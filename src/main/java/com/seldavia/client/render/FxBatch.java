package com.seldavia.client.render;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;
import org.joml.Vector4f;

/** Deferred-draw batch of quads. See {@link FxPipelines} for the pipelines. */
public final class FxBatch {

    /**
     * The shared default colour is never stored directly, because begin copies the colour into
     * each Draw.
     */
    private static final Vector4f WHITE = new Vector4f(1F, 1F, 1F, 1F);

    public enum Sampling {
        /** Clamp to the texture edge. */
        CLAMP,
        /** Tile (wrap S and T). */
        REPEAT,
        /** Leave {@code GL_TEXTURE_WRAP_*} wherever the last use of that texture left it. */
        AS_IS
    }

    /**
     * A Draw covers one run of quads sharing pipeline, texture, sampling, matrix and colour. Its
     * mesh stays null while open, and again once drawn or freed.
     */
    private static final class Draw {
        final FxPipelines.Pipeline pipeline;
        @Nullable
        final ResourceLocation texture;
        final Sampling sampling;
        final Matrix4f modelView;
        final Vector4f color;
        @Nullable
        BufferBuilder.RenderedBuffer mesh;

        Draw(FxPipelines.Pipeline pipeline, @Nullable ResourceLocation texture, Sampling sampling, Matrix4f modelView, Vector4f color) {
            this.pipeline = pipeline;
            this.texture = texture;
            this.sampling = sampling;
            this.modelView = modelView;
            this.color = color;
        }
    }

    private final String label;
    /**
     * This 256 KiB builder is reused by every draw in turn; only one draw is ever open on it.
     */
    private final BufferBuilder builder = new BufferBuilder(256 * 1024);
    private final List<Draw> draws = new ArrayList<>();
    @Nullable
    private Draw building;

    public FxBatch(String label) {
        this.label = label;
    }

    /** Open (or continue) a draw in the requested pipeline; returns the builder to emit quads into. */
    public VertexConsumer begin(FxPipelines.Pipeline pipeline, @Nullable ResourceLocation texture, Matrix4f modelView) {
        return begin(pipeline, texture, modelView, WHITE, false);
    }

    /**
     * A draw with a flat {@code ColorModulator} and optional texture REPEAT wrapping (clamped otherwise).
     */
    public VertexConsumer begin(FxPipelines.Pipeline pipeline, @Nullable ResourceLocation texture, Matrix4f modelView, Vector4f color,
                                boolean repeat) {
        return begin(pipeline, texture, repeat ? Sampling.REPEAT : Sampling.CLAMP, modelView, color);
    }

    /**
     * A draw with a flat {@code ColorModulator} and an explicit texture {@link Sampling} mode. Continues the
     * current draw when every parameter matches.
     */
    public VertexConsumer begin(FxPipelines.Pipeline pipeline, @Nullable ResourceLocation texture, Sampling sampling,
                                Matrix4f modelView, Vector4f color) {
        Draw current = building;
        // Matching calls in a row merge into one mesh. Any difference closes the open mesh and
        // starts a new draw. Matrix and colour are compared by value and copied, so callers may
        // reuse and mutate their own objects.
        if (current == null || current.pipeline != pipeline || !Objects.equals(current.texture, texture)
                || current.sampling != sampling
                || !current.modelView.equals(modelView) || !current.color.equals(color)) {
            end();
            Draw draw = new Draw(pipeline, texture, sampling, new Matrix4f(modelView), new Vector4f(color));
            building = draw;
            draws.add(draw);
            builder.m_166779_(VertexFormat.Mode.QUADS, pipeline.format());
        }
        return builder;
    }

    private void end() {
        if (building != null) {
            // From here the Draw owns the finished mesh until flush or discard frees it.
            building.mesh = builder.m_231168_();
            building = null;
        }
    }

    public boolean isEmpty() {
        // This closes the open draw, so a later begin always starts a new one.
        end();
        for (Draw draw : draws) {
            if (draw.mesh != null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Draw everything in submitted order, then reset for the next frame. Always restores the default GL
     * state afterwards (depth mask on, default blend, culling on).
     */
    public void flush(boolean clearDepth) {
        end();
        // With nothing submitted, no GL state is touched or restored.
        if (draws.isEmpty()) {
            return;
        }
        PoseStack modelViewStack = RenderSystem.getModelViewStack();
        // The push keeps the per-draw matrix changes from leaking; the finally block pops it.
        modelViewStack.m_85836_();
        try {
            // 256 = GL_DEPTH_BUFFER_BIT
            if (clearDepth) {
                RenderSystem.clear(256, Minecraft.f_91002_);
            }
            // Culling is off for every draw so quads show from both sides; it is turned back on in
            // the finally block.
            RenderSystem.disableCull();
            for (Draw draw : draws) {
                BufferBuilder.RenderedBuffer mesh = draw.mesh;
                // The mesh is cleared first so the finally block cannot free it a second time.
                draw.mesh = null;
                if (mesh == null) {
                    continue;
                }
                ShaderInstance shader = draw.pipeline.textured() ? FxShaders.tex() : FxShaders.color();
                // When the shader has not loaded, the mesh is freed and the draw is skipped
                // without error.
                if (shader == null) {
                    mesh.m_231200_();
                    continue;
                }
                // The stack is reset before the draw's own matrix is applied, so the matrix
                // replaces the model-view rather than composing with it.
                modelViewStack.m_166856_();
                modelViewStack.m_252931_(draw.modelView);
                RenderSystem.applyModelViewMatrix();
                draw(shader, draw, mesh);
            }
        } finally {
            for (Draw draw : draws) { // frees meshes the loop did not reach, e.g. after an exception
                if (draw.mesh != null) {
                    draw.mesh.m_231200_();
                }
            }
            draws.clear();
            modelViewStack.m_85849_();
            RenderSystem.applyModelViewMatrix();
            RenderSystem.depthMask(true);
            // 515 = GL_LEQUAL, the default depth function.
            RenderSystem.depthFunc(515);
            RenderSystem.enableDepthTest();
            RenderSystem.defaultBlendFunc();
            RenderSystem.disableBlend();
            RenderSystem.enableCull();
            RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        }
    }

    private void draw(ShaderInstance shader, Draw draw, BufferBuilder.RenderedBuffer mesh) {
        if (draw.texture != null) {
            AbstractTexture texture =
                    Minecraft.m_91087_().m_91097_().m_118506_(draw.texture);
            // With AS_IS, wrap and filter stay as set on the texture object, including by any
            // earlier draw of it here.
            if (draw.sampling != Sampling.AS_IS) {
                // Linear filtering without mipmaps, then GL_REPEAT (10497) or GL_CLAMP_TO_EDGE (33071) on S and T.
                texture.m_117960_(true, false);
                int wrap = draw.sampling == Sampling.REPEAT
                        ? 10497
                        : 33071;
                // 3553 = GL_TEXTURE_2D, and 10242 and 10243 are the S and T wrap parameters. They
                // act on the bound texture, which the filter call above binds.
                GlStateManager._texParameter(3553, 10242, wrap);
                GlStateManager._texParameter(3553, 10243, wrap);
            }
            shader.m_173350_("Sampler0", texture.m_117963_());
        }
        if (shader.f_173308_ != null) {
            shader.f_173308_.m_5679_(RenderSystem.getModelViewMatrix());
        }
        if (shader.f_173309_ != null) {
            shader.f_173309_.m_5679_(RenderSystem.getProjectionMatrix());
        }
        if (shader.f_173312_ != null) {
            shader.f_173312_.m_5805_(draw.color.x, draw.color.y, draw.color.z, draw.color.w);
        }
        // Fragments below this alpha are discarded; see Pipeline.alphaCutout.
        shader.m_173356_("AlphaCutout").m_5985_(draw.pipeline.alphaCutout());
        // Space pipelines get a large far range for the shader's depth; all others pass 0.
        shader.m_173356_("LogDepthFar").m_5985_(draw.pipeline.space() ? SpaceCanvas.FAR : 0.0F);
        // The shader is applied before the pipeline's blend and depth state, and cleared after the
        // upload.
        shader.m_173363_();
        draw.pipeline.apply();
        BufferUploader.m_231209_(mesh);
        shader.m_173362_();
    }

    /** For teardown/disconnect: free any pending meshes without drawing. */
    public void discard() {
        // Meshes must be freed even when never drawn, or their buffer memory is not returned.
        end();
        for (Draw draw : draws) {
            if (draw.mesh != null) {
                draw.mesh.m_231200_();
            }
        }
        draws.clear();
    }

    @Override
    public String toString() {
        return label;
    }
}
