/*
 * Draws one space shot with a true perspective projection built from the frame's field of view,
 * the render target's aspect and the canvas near and far planes. The film fills three batches
 * through a fresh SpaceCanvas. The target is then cleared to opaque black and the batches are
 * flushed in the order backdrop, solid, light, so later layers composite over earlier ones. The
 * previous projection is restored in finally whether or not drawing throws.
 */
package com.seldavia.client.render;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexSorting;
import com.seldavia.ShootingStar;
import com.seldavia.client.film.Film;
import com.seldavia.client.film.Frame;

import net.minecraft.client.Minecraft;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;

/**
 * The space film half of the engine.
 *
 * One pass with a real perspective projection: the film fills the batches, the target is
 * cleared, and the batches are flushed backdrop first, then solid bodies, then light.
 */
public final class SpaceRenderer {
    /**
     * These batches are static and reused by each render call, which flushes them on success and
     * discards them after a caught RuntimeException.
     */
    private static final FxBatch BACKDROP = new FxBatch("Shooting Star space backdrop");
    private static final FxBatch SOLID = new FxBatch("Shooting Star space bodies");
    private static final FxBatch LIGHT = new FxBatch("Shooting Star space light");

    private SpaceRenderer() {
    }

    public static void render(Film film, Frame frame, float time) {
        Minecraft mc = Minecraft.m_91087_();
        RenderTarget target = mc.m_91385_();
        // The divisor is clamped to at least 1, so a zero-sized target cannot divide by zero.
        float aspect = (float) target.f_83915_ / Math.max(1, target.f_83916_);

        Matrix4f projection = new Matrix4f()
                .setPerspective((float) Math.toRadians(frame.spaceFov), aspect, SpaceCanvas.NEAR, SpaceCanvas.FAR);

        RenderSystem.backupProjectionMatrix();
        RenderSystem.setProjectionMatrix(projection, VertexSorting.f_276450_);

        try {
            SpaceCanvas canvas = new SpaceCanvas(BACKDROP, SOLID, LIGHT, frame);
            film.drawSpace(canvas, frame, time);

            RenderSystem.clearColor(0f, 0f, 0f, 1f);
            RenderSystem.clear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT, Minecraft.f_91002_);

            BACKDROP.flush(false);
            SOLID.flush(false);
            LIGHT.flush(false);
        } catch (RuntimeException e) {
            ShootingStar.LOGGER.error("Space shot failed to render", e);
            BACKDROP.discard();
            SOLID.discard();
            LIGHT.discard();
        } finally {
            RenderSystem.restoreProjectionMatrix();
        }
    }
}
