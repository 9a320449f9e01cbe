package com.seldavia.client.render;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

/**
 * Pipeline vocabulary for {@link FxBatch}. A pipeline fixes the vertex format of every quad drawn in it
 * plus the blend and depth state set in {@link Pipeline#apply()}; the shader ({@code fx_tex} or
 * {@code fx_color}) is chosen at flush time from whether the pipeline is textured.
 */
public final class FxPipelines {

    /** How translucent fragments blend. */
    public enum Blend {
        /**
         * NONE switches blending off entirely, so the fragment overwrites the target.
         */
        NONE, ADDITIVE, TRANSLUCENT
    }

    /** Depth buffer participation. */
    public enum Depth {
        /** Test against depth and write depth. */
        TEST_WRITE,
        /** Test but never write. */
        TEST_NO_WRITE,
        /** No test, no write. */
        NO_TEST
    }

    /**
     * @param textured quad UVs sample {@code Sampler0} with the textured vertex format; otherwise the
     *                 flat-color format
     * @param space    passes the large {@code LogDepthFar} range to the shader
     */
    public record Pipeline(String name, boolean textured, Blend blend, Depth depth, boolean space) {

        public VertexFormat format() {
            return textured ? DefaultVertexFormat.f_85819_ : DefaultVertexFormat.f_85815_;
        }

        void apply() {
            switch (blend) {
                case NONE -> RenderSystem.disableBlend();
                case ADDITIVE -> {
                    RenderSystem.enableBlend();
                    // Additive blending adds colour scaled by alpha onto what is there, so
                    // overlapping glows only brighten.
                    RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
                }
                case TRANSLUCENT -> {
                    RenderSystem.enableBlend();
                    // Colour blends over the target. Alpha instead adds the source at full weight,
                    // so coverage accumulates rather than being scaled by itself.
                    RenderSystem.blendFuncSeparate(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
                            GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
                }
            }
            switch (depth) {
                case TEST_WRITE -> {
                    RenderSystem.enableDepthTest();
                    // 515 = GL_LEQUAL, so fragments at equal depth still pass.
                    RenderSystem.depthFunc(515);
                    RenderSystem.depthMask(true);
                }
                case TEST_NO_WRITE -> {
                    RenderSystem.enableDepthTest();
                    RenderSystem.depthFunc(515);
                    RenderSystem.depthMask(false);
                }
                case NO_TEST -> {
                    RenderSystem.disableDepthTest();
                    // The mask is cleared too, so the state stays consistent when a later pipeline
                    // turns the test back on.
                    RenderSystem.depthMask(false);
                }
            }
        }

        /**
         * The alpha-cutout threshold for this pipeline: 0.1 when it writes depth, a tiny 0.002 otherwise.
         */
        float alphaCutout() {
            // Depth-writing pipelines cut more, so nearly clear texels do not write depth and hide
            // what lies behind them.
            return depth == Depth.TEST_WRITE ? 0.1F : 0.002F;
        }
    }

    // Textured pipelines (fx_tex)
    public static final Pipeline WORLD_GLOW_TEX = new Pipeline("world_glow_tex", true, Blend.ADDITIVE, Depth.TEST_NO_WRITE, false);
    public static final Pipeline WORLD_TRANSLUCENT_TEX = new Pipeline("world_translucent_tex", true, Blend.TRANSLUCENT, Depth.TEST_NO_WRITE, false);
    public static final Pipeline WORLD_SOLID_TEX = new Pipeline("world_solid_tex", true, Blend.NONE, Depth.TEST_WRITE, false);
    public static final Pipeline OVERLAY_GLOW_TEX = new Pipeline("overlay_glow_tex", true, Blend.ADDITIVE, Depth.NO_TEST, false);
    /**
     * The backdrop ignores depth, so it should be submitted before anything meant to cover it.
     */
    public static final Pipeline SPACE_BACKDROP_TEX = new Pipeline("space_backdrop_tex", true, Blend.TRANSLUCENT, Depth.NO_TEST, true);
    public static final Pipeline SPACE_SOLID_TEX = new Pipeline("space_solid_tex", true, Blend.NONE, Depth.TEST_WRITE, true);
    public static final Pipeline SPACE_TRANSLUCENT_TEX = new Pipeline("space_translucent_tex", true, Blend.TRANSLUCENT, Depth.TEST_NO_WRITE, true);
    public static final Pipeline SPACE_GLOW_TEX = new Pipeline("space_glow_tex", true, Blend.ADDITIVE, Depth.TEST_NO_WRITE, true);
    // Flat-color pipelines (fx_color)
    public static final Pipeline WORLD_GLOW = new Pipeline("world_glow", false, Blend.ADDITIVE, Depth.TEST_NO_WRITE, false);
    public static final Pipeline WORLD_TRANSLUCENT = new Pipeline("world_translucent", false, Blend.TRANSLUCENT, Depth.TEST_NO_WRITE, false);
    public static final Pipeline WORLD_SOLID = new Pipeline("world_solid", false, Blend.NONE, Depth.TEST_WRITE, false);
    public static final Pipeline SPACE_SOLID = new Pipeline("space_solid", false, Blend.NONE, Depth.TEST_WRITE, true);
    public static final Pipeline SPACE_GLOW = new Pipeline("space_glow", false, Blend.ADDITIVE, Depth.TEST_NO_WRITE, true);

    private FxPipelines() {
    }

    /** Touch the class so the pipeline constants exist before first use. */
    public static void init() {
    }
}
