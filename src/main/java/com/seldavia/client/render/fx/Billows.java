package com.seldavia.client.render.fx;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.seldavia.ShootingStar;
import com.seldavia.client.render.Geo;
import com.seldavia.client.render.WorldCanvas;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;
import org.joml.Vector3fc;

/**
 * Camera-facing {@link WorldCanvas} quads for effects made of overlapping soft puffs: smoke billows
 * and fire. Each puff is tinted top-to-bottom. Smoke goes to the canvas's textured smoke buffer,
 * fire to its textured glow buffer.
 */
public final class Billows {
    public static final ResourceLocation SMOKE = ShootingStar.id("textures/fx/billow_smoke.png");
    public static final ResourceLocation FIRE = ShootingStar.id("textures/fx/billow_fire.png");

    /** One puff queued for {@link #flush}. {@code variant} selects a cell of the 4×4 texture atlas. */
    private record Puff(float x, float y, float z, float size, float angle, int variant, int top, int bottom,
            float distanceSq) {}

    private final List<Puff> smoke = new ArrayList<>();
    private final List<Puff> fire = new ArrayList<>();
    /** The frame's sky/sun/fog context; callers tint each puff with it via {@link Sky#smoke}. */
    public final Sky sky;

    public Billows(Vec3 camera) {
        this.sky = Sky.at(camera);
    }

    /** A translucent puff; its top tints to {@code top}, its bottom to {@code bottom} (smoke). */
    public void smoke(WorldCanvas c, double x, double y, double z, float size, float angle, int variant, int top, int bottom) {
        add(smoke, c, x, y, z, size, angle, variant, top, bottom);
    }

    /** An additive fire puff at a single uniform {@code argb}. */
    public void fire(WorldCanvas c, double x, double y, double z, float size, float angle, int variant, int argb) {
        add(fire, c, x, y, z, size, angle, variant, argb, argb);
    }

    private void add(List<Puff> into, WorldCanvas c, double x, double y, double z, float size, float angle, int variant,
            int top, int bottom) {
        // Because && binds tighter than ||, this skips a puff when both tints have zero alpha, or
        // when size is zero or negative.
        if ((top >>> 24) == 0 && (bottom >>> 24) == 0 || size <= 0F) return;
        Vector3f p = c.rel(x, y, z);
        // With a unit forward, 1.5 × size exceeds the quad's half-diagonal (about 1.414 × size),
        // so only puffs whose corners cannot reach in front of the camera are dropped.
        if (p.dot(c.forward) < -size * 1.5F) return; // fully behind the camera
        // The & 0xF mask keeps variant inside the 16 atlas cells. The squared length is stored
        // because it orders puffs the same way as the true distance.
        into.add(new Puff(p.x, p.y, p.z, size, angle, variant & 0xF, top, bottom, p.lengthSquared()));
    }

    public boolean isEmpty() {
        return smoke.isEmpty() && fire.isEmpty();
    }

    /**
     * Flush the frame's queues. Smoke is drawn farthest first so nearer puffs blend over farther
     * ones. Fire is drawn in queue order.
     */
    public void flush(WorldCanvas c) {
        if (!smoke.isEmpty()) {
            smoke.sort((a, b) -> Float.compare(b.distanceSq, a.distanceSq)); // descending → nearest drawn last
            VertexConsumer vc = c.smokeTex(SMOKE);
            for (Puff p : smoke) quad(vc, c, p);
            // Clearing the queues lets the same instance queue again.
            smoke.clear();
        }
        if (!fire.isEmpty()) {
            VertexConsumer vc = c.glowTex(FIRE);
            for (Puff p : fire) quad(vc, c, p);
            fire.clear();
        }
    }

    private static void quad(VertexConsumer vc, WorldCanvas c, Puff p) {
        // For example, variant 6 gives column 2 and row 1, so u0 = 0.5 and v0 = 0.25.
        float u0 = (p.variant & 3) * 0.25F, v0 = (p.variant >> 2) * 0.25F;
        float u1 = u0 + 0.25F, v1 = v0 + 0.25F;
        float cos = Mth.m_14089_(p.angle), sin = Mth.m_14031_(p.angle);
        // Rotate the camera basis by the puff's angle before scaling.
        Vector3fc r = c.right, u = c.up;
        float rx = (r.x() * cos + u.x() * sin) * p.size, ry = (r.y() * cos + u.y() * sin) * p.size, rz = (r.z() * cos + u.z() * sin) * p.size;
        float ux = (u.x() * cos - r.x() * sin) * p.size, uy = (u.y() * cos - r.y() * sin) * p.size, uz = (u.z() * cos - r.z() * sin) * p.size;
        // The corners go bottom-left, bottom-right, top-right, top-left. The -up edge takes v1, so
        // the atlas cell is drawn upright when angle is 0.
        corner(vc, p, -rx - ux, -ry - uy, -rz - uz, u0, v1);
        corner(vc, p, rx - ux, ry - uy, rz - uz, u1, v1);
        corner(vc, p, rx + ux, ry + uy, rz + uz, u1, v0);
        corner(vc, p, -rx + ux, -ry + uy, -rz + uz, u0, v0);
    }

    private static void corner(VertexConsumer vc, Puff p, float ox, float oy, float oz, float u, float v) {
        // h maps the quad's bottom edge to 0 and its top edge to 1, so the tint is relative to
        // the puff rather than the world: it follows the puff and scales with it.
        float h = Mth.m_14036_(0.5F + 0.5F * oy / (p.size * 1.4142F), 0F, 1F);
        Geo.vertex(vc, p.x + ox, p.y + oy, p.z + oz, u, v, mixArgb(p.bottom, p.top, h));
    }

    /** Interpolate two ARGB colours, alpha included. */
    static int mixArgb(int a, int b, float t) {
        // The unsigned shift reads alpha as 0..255. Alpha is interpolated here and placed in the
        // top byte.
        int alpha = (int) Mth.m_14179_(t, a >>> 24, b >>> 24);
        return (alpha << 24) | Geo.mix(a, b, t);
    }

    /**
     * The frame's tint context for smoke: the direction to the sun, the sun colour, the sun's
     * strength and the haze (fog) colour. {@link #at} reads them from the level, {@link #smoke}
     * combines them into a colour.
     */
    public record Sky(Vector3f toSun, int sunColor, float sunStrength, int haze) {
        static Sky at(Vec3 camera) {
            ClientLevel level = Minecraft.m_91087_().f_91073_;
            float angle = 0, sunStrength = 1;
            int haze = 0x9AB4D8;     // fallback when no level is loaded
            int sunColor = 0xFFF0D8;
            if (level != null) {
                float pt = Minecraft.m_91087_().getPartialTick();
                angle = level.m_46490_(pt);
                float[] fog = RenderSystem.getShaderFogColor();
                haze = rgb(fog[0], fog[1], fog[2]);
                float[] sunset = level.m_104583_().m_7518_(level.m_46942_(pt), pt);
                if (sunset != null && sunset[3] > 0.05F) {
                    // Blend toward the sunset colour by an amount taken from its alpha.
                    float k = Math.min(1F, sunset[3] * 1.3F);
                    sunColor = Geo.mix(sunColor, rgb(sunset[0], sunset[1], sunset[2]), k);
                }
            }
            Vector3f toSun = new Vector3f(-Mth.m_14031_(angle), Mth.m_14089_(angle), 0).normalize();
            // Ramp over -0.12..0.23 (0.35 wide); zero once the sun is at or below -0.12.
            sunStrength = Mth.m_14036_((toSun.y + 0.12F) / 0.35F, 0F, 1F);
            return new Sky(toSun, sunColor, sunStrength, haze);
        }

        private static int rgb(float r, float g, float b) {
            // The int cast truncates toward zero before the value is limited to 0..255.
            return (Mth.m_14045_((int) (r * 255F), 0, 255) << 16) | (Mth.m_14045_((int) (g * 255F), 0, 255) << 8)
                    | Mth.m_14045_((int) (b * 255F), 0, 255);
        }

        /**
         * A smoke fragment's tint from its normal: sky light by elevation, a sun term by alignment
         * with the sun direction, an optional glow blend, and haze by distance.
         */
        public int smoke(float nx, float ny, float nz, int shadow, int lit, float glow, int glowColor, double distance) {
            // Adding 0.35 and dividing by 1.35 gives 1 when the normal faces the sun and 0 once
            // the dot product falls to -0.35, so light wraps past the terminator.
            float sun = Math.max(0F, nx * toSun.x + ny * toSun.y + nz * toSun.z + 0.35F) / 1.35F * sunStrength;
            float sky = 0.35F + 0.35F * ny; // 0.70 straight up, 0.35 sideways
            // Here sky ranges from 0 to 0.7, so the lit blend never exceeds 0.385.
            int color = Geo.mix(shadow, Geo.mix(lit, haze, 0.25F), Mth.m_14036_(sky * 0.55F, 0F, 1F));
            color = Geo.mix(color, multiply(lit, sunColor), sun * 0.85F);
            if (glow > 0F) color = Geo.mix(color, glowColor, Mth.m_14036_(glow, 0F, 1F));
            // At 2600 blocks far is about 0.63, so the haze weight is about 0.47. The weight never
            // reaches 0.75.
            float far = 1F - (float) Math.exp(-distance / 2600D);
            return Geo.mix(color, haze, far * 0.75F);
        }

        /** Multiply two RGB colours channel by channel. */
        static int multiply(int a, int b) {
            // Dividing by 255 makes white (255) leave the other channel unchanged.
            int r = ((a >> 16) & 255) * ((b >> 16) & 255) / 255;
            int g = ((a >> 8) & 255) * ((b >> 8) & 255) / 255;
            int bl = (a & 255) * (b & 255) / 255;
            return (r << 16) | (g << 8) | bl;
        }
    }
}
