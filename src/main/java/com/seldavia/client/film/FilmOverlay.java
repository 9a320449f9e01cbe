package com.seldavia.client.film;

import com.seldavia.client.render.Geo;
import com.seldavia.client.render.Projection;
import com.seldavia.client.render.SpaceCanvas;

import java.util.Locale;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Drawing helpers for a film's HUD: text, brackets, bars, labels, full-screen fills and the
 * letterbox, plus projection of world and space points onto the screen.
 */
public final class FilmOverlay {
    public final GuiGraphics g;
    public final Font font;
    public final int width;
    public final int height;
    /** The frame being drawn, used to project points in space. */
    private final Frame frame;

    FilmOverlay(GuiGraphics graphics, Frame frame) {
        this.g = graphics;
        this.font = Minecraft.m_91087_().f_91062_;
        this.width = graphics.m_280182_();
        this.height = graphics.m_280206_();
        this.frame = frame;
    }

    /** An RGB colour with the given alpha. */
    public static int color(int rgb, float alpha) {
        // Kept within 0..255 even for alpha outside 0..1. 0.5 gives 127 because the cast
        // truncates.
        return Geo.argbInt(Mth.m_14045_((int) (alpha * 255), 0, 255), rgb);
    }

    /** Puts a space between every character. */
    public static String spaced(String text) {
        StringBuilder out = new StringBuilder(text.length() * 2);
        for (int i = 0; i < text.length(); i++) {
            if (i > 0) {
                out.append(' ');
            }
            out.append(text.charAt(i));
        }
        return out.toString();
    }

    /** How much of a string has been typed in by film time {@code t}. */
    public static String typed(String text, float t, float start, float charsPerSecond) {
        // Kept within 0..length so substring never throws. Before {@code start} the result is
        // empty, and at 4 chars/s, 1.3 s in gives 5 chars.
        int chars = Mth.m_14045_((int) ((t - start) * charsPerSecond), 0, text.length());
        return text.substring(0, chars);
    }

    /** Seconds, to two places. */
    public static String clock(float seconds) {
        // %05.2f pads to five characters, so 3.5 s shows as 03.50, and negative times show as
        // 00.00.
        return String.format(Locale.ROOT, "%05.2f", Math.max(0f, seconds));
    }

    public void text(String s, float x, float y, float scale, int rgb, float alpha) {
        // {@code s} must not be null. Below 0.03 the alpha byte would be 7 or less, too faint to
        // be worth drawing.
        if (alpha < 0.03f || s.isEmpty()) {
            return;
        }
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x, y, 0);
        g.m_280168_().m_85841_(scale, scale, 1f);
        g.m_280056_(font, s, 0, 0, color(rgb, alpha), true);
        g.m_280168_().m_85849_();
    }

    public void textRight(String s, float right, float y, float scale, int rgb, float alpha) {
        // The measured width is multiplied by the same scale, so the text ends at {@code right} at
        // any scale.
        text(s, right - font.m_92895_(s) * scale, y, scale, rgb, alpha);
    }

    public void textCenter(String s, float cx, float y, float scale, int rgb, float alpha) {
        text(s, cx - font.m_92895_(s) * scale / 2f, y, scale, rgb, alpha);
    }

    /** Four brackets, one per corner: a targeting frame that leaves most of the picture clear. */
    public void brackets(int rgb, float alpha) {
        int c = color(rgb, alpha);
        // m is the gap from each screen edge and l the arm length. Each corner is two
        // 1-pixel-thick bars.
        int m = 6;
        int l = 16;
        g.m_280509_(m, m, m + l, m + 1, c);
        g.m_280509_(m, m, m + 1, m + l, c);
        g.m_280509_(width - m - l, m, width - m, m + 1, c);
        g.m_280509_(width - m - 1, m, width - m, m + l, c);
        g.m_280509_(m, height - m - 1, m + l, height - m, c);
        g.m_280509_(m, height - m - l, m + 1, height - m, c);
        g.m_280509_(width - m - l, height - m - 1, width - m, height - m, c);
        g.m_280509_(width - m - 1, height - m - l, width - m, height - m, c);
    }

    /** The uplink line in the upper left, with the film clock under it. */
    public void uplink(String district, String target, float t, int rgb, float alpha) {
        text("UPLINK // " + district + " > " + target, 10, 10, 0.75f, rgb, alpha);
        text("T+" + clock(t), 10, 19, 0.75f, 0xE8E8F0, alpha * 0.8f);
    }

    /** A status line in the upper right. */
    public void topRight(String s, int rgb, float alpha) {
        textRight(s, width - 10, 10, 0.75f, rgb, alpha);
    }

    /** Two lines in the lower right. */
    public void bottomRight(String station, String status, int rgb, float alpha) {
        textRight(station, width - 10, height - 24, 0.75f, 0xE8E8F0, alpha * 0.85f);
        textRight(status, width - 10, height - 15, 0.75f, rgb, alpha * 0.85f);
    }

    /** Bracketed text centred horizontally on the screen. */
    public void callout(String what, float y, float scale, int rgb, float alpha) {
        textCenter("[ " + what + " ]", width / 2f, y, scale, rgb, alpha);
    }

    /** A big centred title, scaled to fit the width, with a small line under it. */
    public void title(String big, String small, float y, int rgb, float alpha) {
        // The scale fits the title in 1/1.4 (about 71%) of the width and is capped at 3. A
        // 200-wide title on a 400-wide screen gets 400/280 ≈ 1.43.
        textCenter(big, width / 2f, y, Math.min(3f, width / (font.m_92895_(big) * 1.4f)), rgb, alpha);
        // The small line drops 9 per unit of the same scale plus 3, so it clears the big text at
        // any size.
        textCenter(small, width / 2f, y + 9f * Math.min(3f, width / (font.m_92895_(big) * 1.4f)) + 3f,
            0.75f, 0xE6E0F8, alpha * 0.9f);
    }

    /** A thin bar: how full, from 0 to 1. */
    public void bar(String label, float fraction, float y, int rgb, float alpha) {
        // The bar is at most 240 wide and never wider than half the screen, and it is centred.
        int w = Math.min(240, width / 2);
        int x = (width - w) / 2;
        int iy = (int) y;
        text(label, x, iy - 9, 0.75f, 0xE8E8F0, alpha);
        // The percentage uses the raw fraction while the fill below is clamped, so 1.2 reads 120%
        // but draws full.
        textRight(Math.round(fraction * 100f) + "%", x + w, iy - 9, 0.75f, rgb, alpha);
        g.m_280509_(x, iy, x + w, iy + 2, color(0x303038, alpha * 0.8f));
        g.m_280509_(x, iy, x + (int) (w * Mth.m_14036_(fraction, 0f, 1f)), iy + 2, color(rgb, alpha));
    }

    /**
     * A label at a screen point: two corner ticks around the point and a name with a detail line
     * beside it.
     */
    public void label(float x, float y, String name, String detail, int rgb, float alpha) {
        int c = color(rgb, alpha);
        int ix = (int) x, iy = (int) y;
        g.m_280509_(ix - 4, iy - 4, ix - 1, iy - 3, c);
        g.m_280509_(ix - 4, iy - 4, ix - 3, iy - 1, c);
        g.m_280509_(ix + 1, iy + 3, ix + 4, iy + 4, c);
        g.m_280509_(ix + 3, iy + 1, ix + 4, iy + 4, c);
        text(name, x + 6, y - 6, 0.6f, rgb, alpha);
        text(detail, x + 6, y + 1, 0.5f, 0xD0D0E0, alpha * 0.85f);
    }

    /**
     * World to the overlay's own pixels, or null when the point is not in front of the main camera.
     */
    public @Nullable Vector3f project(Vec3 world) {
        Minecraft mc = Minecraft.m_91087_();
        Vec3 camera = mc.f_91063_.m_109153_().m_90583_();
        Vector3f forward = new Vector3f(mc.f_91063_.m_109153_().m_253058_());
        Vec3 rel = world.m_82546_(camera);
        // Points 0.1 or less ahead along the camera's forward, or behind it, get no screen
        // position.
        if (rel.f_82479_ * forward.x + rel.f_82480_ * forward.y + rel.f_82481_ * forward.z <= 0.1) {
            return null;
        }
        Vec3 ndc = Projection.toScreen(world);
        // NDC -1..1 becomes pixels with y flipped: ndc (0, 0) lands at the centre and ndc y = 1 at
        // the top row.
        return new Vector3f((float) ((ndc.f_82479_ + 1) * 0.5 * width), (float) ((1 - ndc.f_82480_) * 0.5 * height), 1f);
    }

    /**
     * Like {@link #project} but through the frame's own space projection, or null when the point is
     * behind it.
     */
    public @Nullable Vector3f projectSpace(double x, double y, double z) {
        Vector3f p = SpaceCanvas.project(frame, x, y, z, (float) width / height);
        if (p.z < 0f) {
            return null;
        }
        // x and y are scaled by width and height, so they are taken as fractions of the screen.
        return new Vector3f(p.x * width, p.y * height, 1f);
    }

    /** A full-screen flat, for the flash and the fade. */
    public void fill(int rgb, float alpha) {
        if (alpha > 0.003f) {
            g.m_280509_(0, 0, width, height, color(rgb, Math.min(1f, alpha)));
        }
    }

    /** Black bars at the top and bottom, up to 7.5% of the height each. */
    public void letterbox(float amount) {
        // amount runs 0..1. On a 480-high screen, 1 gives 36-pixel bars.
        int bar = (int) (this.height * 0.075f * amount);
        if (bar > 0) {
            g.m_280509_(0, 0, width, bar, 0xFF000000);
            g.m_280509_(0, this.height - bar, width, this.height, 0xFF000000);
        }
    }
}
