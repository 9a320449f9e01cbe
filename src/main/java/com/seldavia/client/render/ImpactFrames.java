/*
 * Draws a full-screen post effect over the main render target from the impact fields of a Frame.
 * apply checks that the frame is present and active, and then draw copies the main colour buffer
 * into a private texture target. It passes that copy and the frame's values to the impact shader
 * and draws one screen-covering quad back into the main target. The copy target and two flags are
 * static: the target is reused across calls and rebuilt on resize, failed makes apply return early
 * on every call after one runtime exception, and logged limits warnings about non-finite input.
 */
package com.seldavia.client.render;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.seldavia.ShootingStar;
import com.seldavia.client.film.Frame;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;

/** Rendu de la frame d'impact : post effet plein écran sur la cible principale. */
public final class ImpactFrames {

    @Nullable
    private static TextureTarget copy;
    private static boolean failed;
    private static int logged;

    private ImpactFrames() {}

    public static void apply(@Nullable Frame frame, float time) {
        // Cheap checks first: a null frame, the latched failure flag or no effect above its
        // threshold returns before any GL work.
        if (frame == null || failed || !active(frame)) return;
        try {
            draw(frame, time);
        } catch (RuntimeException e) {
            // Any RuntimeException from drawing latches failed, so the effect stops after the
            // first error instead of failing and logging on every frame.
            failed = true;
            ShootingStar.LOGGER.error("Impact frames failed; turning them off", e);
        }
    }

    public static boolean active(Frame frame) {
        // True if any effect exceeds 0.001; cracks count only when both their amount and their
        // alpha do.
        return frame.impact > 0.001f
                || frame.speedLines > 0.001f
                || frame.impactRing > 0.001f
                || (frame.impactCracks > 0.001f && frame.impactCrackAlpha > 0.001f)
                || frame.impactZoom > 0.001f
                || frame.impactChroma > 0.001f
                || frame.impactPunch > 0.001f;
    }

    private static void draw(Frame frame, float time) {
        ShaderInstance shader = FxShaders.impact();
        // No shader means nothing to draw; this returns silently, unlike the non-finite case
        // below.
        if (shader == null) return;
        if (!finite(frame.impactX, frame.impactY, frame.impactRing, frame.impactZoom,
                frame.impactChroma, frame.impactPunch, frame.impactCracks, time)) {
            // The post-increment logs only while logged is 0 to 19, so at most 20 warnings are
            // written and later skips are silent.
            if (logged++ < 20) {
                ShootingStar.LOGGER.warn(
                        "Impact frame skipped: center {},{} ring {} zoom {} chroma {} punch {} cracks {} time {}",
                        frame.impactX, frame.impactY, frame.impactRing, frame.impactZoom,
                        frame.impactChroma, frame.impactPunch, frame.impactCracks, time);
            }
            return;
        }

        RenderTarget main = Minecraft.m_91087_().m_91385_();
        int width = main.f_83915_;
        int height = main.f_83916_;
        // Rebuilt only when absent or when the main target's size has changed; the old target goes
        // through m_83930_ before it is replaced.
        if (copy == null || copy.f_83915_ != width || copy.f_83916_ != height) {
            if (copy != null) copy.m_83930_();
            copy = new TextureTarget(width, height, false, Minecraft.f_91002_);
            copy.m_83936_(9729);
        }

        // Copy the main colour buffer so the shader can sample it while drawing back into it.
        GlStateManager._glBindFramebuffer(36008, main.f_83920_);
        GlStateManager._glBindFramebuffer(36009, copy.f_83920_);
        GlStateManager._glBlitFrameBuffer(0, 0, width, height, 0, 0, width, height,
                16384, 9728);
        main.m_83947_(true);

        shader.m_173350_("InSampler", copy.m_83975_());
        shader.m_173356_("Params").m_5805_(Math.min(1f, frame.impact),
                frame.impactInvert ? 1f : 0f, time, frame.speedLines);
        shader.m_173356_("Center").m_5805_(frame.impactX, 1f - frame.impactY,
                (float) width / Math.max(1, height), (float) (Math.floor(time * 3.0f) % 97.0));
        setColor(shader, "Dark", frame.impactDark);
        setColor(shader, "Mid", frame.impactMid);
        setColor(shader, "Light", frame.impactLight);
        // Most strengths are capped at 1 and punch at 0.30, while style, ring and speedLines pass
        // through unchanged.
        shader.m_173356_("Extra").m_5805_(frame.impactStyle, frame.impactRing,
                Math.min(1f, frame.impactCracks), Math.min(1f, frame.impactZoom));
        shader.m_173356_("Extra2").m_5805_(Math.min(1f, frame.impactChroma), frame.impactSeed,
                Math.min(1f, frame.impactCrackAlpha), Math.min(0.30f, frame.impactPunch));
        shader.m_173363_();

        // Blending and depth testing are off so the quad overwrites every pixel; afterwards only
        // depth state is restored and blending stays disabled.
        RenderSystem.disableBlend();
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        BufferBuilder builder = Tesselator.m_85913_().m_85915_();
        // A position-only quad with corners at -1 and 1 in x and y.
        builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85814_);
        builder.m_5483_(-1, -1, 0).m_5752_();
        builder.m_5483_(1, -1, 0).m_5752_();
        builder.m_5483_(1, 1, 0).m_5752_();
        builder.m_5483_(-1, 1, 0).m_5752_();
        BufferUploader.m_231209_(builder.m_231175_());
        shader.m_173362_();
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
    }

    private static boolean finite(float... values) {
        for (float value : values) {
            if (!Float.isFinite(value)) return false;
        }
        return true;
    }

    private static void setColor(ShaderInstance shader, String name, int rgb) {
        // Converts each byte to a 0..1 value with alpha fixed at 1, so 0xFF8000 becomes 1, about
        // 0.502, 0, 1.
        shader.m_173356_(name).m_5805_(((rgb >> 16) & 255) / 255f,
                ((rgb >> 8) & 255) / 255f, (rgb & 255) / 255f, 1f);
    }
}
