package com.seldavia.client.render.fx;

import com.seldavia.client.film.Ease;
import com.seldavia.client.film.FilmSounds;
import com.seldavia.client.render.Geo;
import com.seldavia.client.render.WorldCanvas;
import com.seldavia.client.strike.ClientStrike;
import com.seldavia.client.strike.ClientStrikes;
import com.seldavia.network.Net;
import com.seldavia.registry.ModSounds;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * Fissures spreading across the ground from a strike. Each line keeps its vertex
 * sequence and is revealed by distance along it, so the heat rides the fissure as
 * the front advances.
 */
public final class RiftFx {
    private RiftFx() {}

    private static final int MAGMA   = 0xFF5A14;
    private static final int HOT     = 0xFFC060;
    private static final int WHITE   = 0xFFF4DC;
    private static final int DUST_SHADOW = 0x3C3024;
    private static final int DUST    = 0xA88C6C;
    private static final int SOOT    = 0x221C18;
    private static final int SMOKE   = 0x7E7062;

    /** Blocks per second the front advances. */
    private static final float SPEED = 32f;
    /** Seconds a line stays after its front has reached the end. */
    private static final float LINGER_S = 50f;

    /** A received fissure polyline, reshaped for lookup. */
    private static final class Rift {
        final int strike;
        final float start;   // strike time at which the front starts moving
        final float width;
        /** world-space vertices */
        final double[] xs, zs;
        /** arc length at each vertex, for distance -> vertex */
        final float[] along;
        final float length;
        final long seed;
        /**
         * -1 means no crack sound has played yet for this rift.
         */
        float lastSound = -1;

        Rift(Net.RiftPayload p) {
            this.strike = p.strike();
            this.start = p.start();
            this.width = p.width();
            int n = p.xs().length;
            xs = new double[n];
            zs = new double[n];
            along = new float[n];
            for (int i = 0; i < n; i++) {
                // Payload vertices are offsets from the origin and are stored here in world space.
                xs[i] = p.origin().f_82479_ + p.xs()[i];
                zs[i] = p.origin().f_82481_ + p.zs()[i];
                if (i > 0) {
                    double dx = xs[i] - xs[i - 1], dz = zs[i] - zs[i - 1];
                    // along[0] stays 0, so along only ever increases.
                    along[i] = along[i - 1] + (float) Math.sqrt(dx * dx + dz * dz);
                }
            }
            this.length = n > 0 ? along[n - 1] : 0;
            // This reads the first vertex. receive only builds rifts that have at least two.
            this.seed = Double.doubleToLongBits(xs[0] * 31 + zs[0]) ^ (long) (start * 1000);
        }

        float since(float partial) {
            ClientStrike st = ClientStrikes.get(strike);
            // NaN means the strike is unknown; draw then removes the rift.
            return st == null ? Float.NaN : st.time(partial) - start;
        }

        /** Arc length the front has reached after {@code s} seconds. */
        float front(float s) { return Math.min(length, SPEED * s); }

        /** Position of the front on the polyline after {@code since} seconds. */
        double[] tip(float since) {
            float d = front(since);
            // This is a linear scan for the segment holding d. The 1e-4 floor keeps zero-length
            // segments from dividing by zero.
            for (int i = 0; i + 1 < xs.length; i++) {
                if (d <= along[i + 1]) {
                    double f = (d - along[i]) / Math.max(1e-4f, along[i + 1] - along[i]);
                    return new double[]{xs[i] + (xs[i + 1] - xs[i]) * f, zs[i] + (zs[i + 1] - zs[i]) * f};
                }
            }
            // A front at or past the end resolves to the last vertex.
            return new double[]{xs[xs.length - 1], zs[zs.length - 1]};
        }

        /** Width at arc length {@code d}: full at the start, narrowing toward the end. */
        float widthAt(float d) {
            // Width falls to 35% at the end. Width 2 with length 100 gives 1.35 at d = 50. The
            // floor of 1 guards against a zero length.
            return width * (1f - 0.65f * d / Math.max(1f, length));
        }
    }

    /**
     * Rifts stay here until clear() runs or draw expires them.
     */
    private static final List<Rift> RIFTS = new ArrayList<>();

    public static void receive(Net.RiftPayload payload) {
        // Payloads with fewer than two vertices are dropped.
        if (payload.xs().length >= 2) RIFTS.add(new Rift(payload));
    }

    public static void clear() { RIFTS.clear(); }
    public static int count() { return RIFTS.size(); }

    // ---------------------------------------------------------------------------------------

    public static void draw(WorldCanvas c) {
        Iterator<Rift> it = RIFTS.iterator();
        while (it.hasNext()) {
            Rift rift = it.next();
            float since = rift.since(c.partialTick);
            // A rift expires when its strike is gone or 50 s after its front reaches the end. A
            // length of 160 expires at 5 + 50 = 55 s.
            if (Float.isNaN(since) || since > rift.length / SPEED + LINGER_S) { it.remove(); continue; }
            // A rift that has not started yet is kept but not drawn.
            if (since < 0) continue;
            draw(c, rift, since);
        }
    }

    private static void draw(WorldCanvas c, Rift rift, float since) {
        float front = rift.front(since);
        // The generator is reseeded from the rift's fixed seed every frame, so the random values
        // come back identical as long as the draw order is the same.
        RandomSource rng = RandomSource.m_216335_(rift.seed);

        for (int i = 0; i + 1 < rift.xs.length; i++) {
            float a0 = rift.along[i];
            // along is ascending, so no later segment has been reached.
            if (a0 >= front) break;
            float a1 = rift.along[i + 1];
            // This is the revealed fraction of the current segment.
            float reach = Mth.m_14036_((front - a0) / Math.max(1e-3f, a1 - a0), 0.0f, 1.0f);

            // seconds since the front passed this vertex; heat trails the front
            float age = since - a0 / SPEED;
            // Heat decays from 1 toward 0.35 with a 14 s time constant, about 0.59 after 14 s.
            // Fresh goes from 1 toward 0 over about 1.5 s.
            float heat = 0.35f + 0.65f * (float) Math.exp(-age / 14.0);
            float fresh = (float) Math.exp(-age / 1.5);

            float w = rift.widthAt(a0);
            Vec3 p0 = new Vec3(rift.xs[i], 0, rift.zs[i]);
            Vec3 p1 = new Vec3(rift.xs[i + 1], 0, rift.zs[i + 1]);

            // the glow under the hairline, flickering so the line is alive rather than printed
            float pulse = 0.85f + 0.15f * Mth.m_14031_(since * 6f + i * 1.7f);
            // The glow starts at 3 times the width and narrows to 1.6 times as the line cools.
            c.groundLine(p0, p1, w * (1.6f + 1.4f * fresh), reach,
                    Geo.argb(0.7f * heat * pulse, MAGMA), 0.4);
            // A fresh core is white and shifts to HOT as it cools.
            c.groundLine(p0, p1, w * 0.7f, reach,
                    Geo.argb(0.95f * heat, Geo.mix(HOT, WHITE, fresh)), 0.5);

            // fumes on every other vertex
            if (i % 2 != 0) continue;
            double cx = rift.xs[i], cz = rift.zs[i];
            double yGround = c.ground(cx, cz, 64.0);

            // Dust rises only during the first 7 s after the front passes a vertex.
            if (age < 7f) {
                // a fresh crack throws up dust beside the line
                float u = age / 7f;
                for (int k = 0; k < 3; k++) {
                    // Dust is offset sideways by up to 2 widths on either side.
                    float side = (rng.m_188501_() - 0.5f) * w * 4f;
                    double y = yGround + 1.0 + u * (6 + rng.m_188501_() * 10);
                    float alpha = 0.75f * Ease.span(age, 0f, 0.3f) * (1f - u);
                    // The segment direction rotated 90° gives the sideways axis. The 1e-4 added
                    // below avoids division by zero.
                    float dx = (float) (rift.zs[i + 1] - rift.zs[i]);
                    float dz = (float) (rift.xs[i] - rift.xs[i + 1]);
                    float l = Mth.m_14116_(dx * dx + dz * dz) + 1e-4f;
                    c.billows.smoke(c, cx + dx / l * side, y, cz + dz / l * side,
                            3f + u * 9f + rng.m_188501_() * 2f,
                            rng.m_188501_() * 0.6f - 0.3f, rng.m_188503_(16),
                            Geo.argb(alpha, DUST), Geo.argb(alpha, DUST_SHADOW));
                }
            } else if (i % 4 == 0) {
                // an older crack keeps smoking
                float u = (since * 0.1f + rng.m_188501_()) % 1f;
                // Each puff climbs 36 blocks over a 10 s loop.
                double y = yGround + 2.0 + u * 36.0;
                // Puffs fade in over the first 12% of the loop and then fade out linearly.
                float alpha = 0.5f * (1f - u) * Ease.span(u, 0f, 0.12f) * heat;
                c.billows.smoke(c, cx, y, cz,
                        4f + u * 12f, rng.m_188501_(), rng.m_188503_(16),
                        Geo.argb(alpha, SMOKE), Geo.argb(alpha, Geo.mix(SOOT, MAGMA, (1f - u) * heat * 0.6f)));
            }
        }

        // the tip: incandescent, and the one place still racing
        if (front < rift.length) {
            // The tip only exists while the front is still advancing.
            double[] tip = rift.tip(since);
            double ty = c.ground(tip[0], tip[1], 64.0);
            Vec3 tipPos = new Vec3(tip[0], ty + 1.0, tip[1]);
            c.glow(tipPos, rift.width * 5.0f, Geo.argb(0.85f, Geo.mix(HOT, WHITE, 0.5f)));
            c.glow(tipPos.m_82520_(0.0, 2.0, 0.0), rift.width * 12.0f, Geo.argb(0.35f, MAGMA));
            // sparks and dust at the head
            RandomSource hrng = RandomSource.m_216335_(rift.seed ^ (long) (since * 20));
            for (int k = 0; k < 10; k++) {
                float u = hrng.m_188501_();
                double ox = tip[0] + (hrng.m_188501_() - 0.5f) * 6f;
                double oz = tip[1] + (hrng.m_188501_() - 0.5f) * 6f;
                c.billows.fire(c, ox, ty + 1.0 + u * 7.0, oz,
                        1.5f + hrng.m_188501_() * 2.5f, hrng.m_188501_() * 6.2831855f, hrng.m_188503_(16),
                        Geo.argb(0.7f * (1f - u), Geo.mix(WHITE, MAGMA, u)));
            }
            for (int k = 0; k < 6; k++) {
                float u = hrng.m_188501_();
                double ox = tip[0] + (hrng.m_188501_() - 0.5f) * 8f;
                double oz = tip[1] + (hrng.m_188501_() - 0.5f) * 8f;
                c.billows.smoke(c, ox, ty + 1.0 + u * 12.0, oz,
                        4f + u * 7f, hrng.m_188501_(), hrng.m_188503_(16),
                        Geo.argb(0.7f * (1f - u), DUST), Geo.argb(0.7f * (1f - u), DUST_SHADOW));
            }
        }
    }

    // ---------------------------------------------------------------------------------------

    /** Crack noises at the moving tip, at most one every 0.55 s per rift. */
    public static void cues(float partialTick) {
        for (Rift rift : RIFTS) {
            float since = rift.since(partialTick);
            // Only tips that are still moving crack.
            if (Float.isNaN(since) || since < 0 || rift.front(since) >= rift.length) continue;
            // since is on the strike's clock, so the 0.55 s throttle holds across frames.
            if (rift.lastSound >= 0 && since - rift.lastSound < 0.55f) continue;
            rift.lastSound = since;
            double[] tip = rift.tip(since);
            ClientLevel level = Minecraft.m_91087_().f_91073_;
            // The height is read only when the chunk holding the tip is loaded; otherwise it
            // defaults to 64.
            double ty = level != null && level.m_7232_(Mth.m_14107_(tip[0]) >> 4, Mth.m_14107_(tip[1]) >> 4)
                    ? level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    Mth.m_14107_(tip[0]), Mth.m_14107_(tip[1])) : 64.0;
            // Pitch varies randomly between 0.8 and 1.0.
            FilmSounds.world(
                    ModSounds.SUNRAY_CRACK,
                    new Vec3(tip[0], ty, tip[1]), 1.6f, 0.8f + 0.2f * (float) Math.random(), 420);
        }
    }

    /** Camera shake from every advancing tip within 90 blocks. */
    public static float shake(Vec3 camera, float partialTick) {
        float amp = 0;
        for (Rift rift : RIFTS) {
            float since = rift.since(partialTick);
            if (Float.isNaN(since) || since < 0 || rift.front(since) >= rift.length) continue;
            double[] tip = rift.tip(since);
            double dist = Math.sqrt((camera.f_82479_ - tip[0]) * (camera.f_82479_ - tip[0]) + (camera.f_82481_ - tip[1]) * (camera.f_82481_ - tip[1]));
            // Each tip adds 1.8 at zero horizontal distance, falling to 0 at 90 blocks, so 0.9 at
            // 45. Contributions are summed with no cap.
            amp += (float) Math.max(0, 1.8 * (1.0 - dist / 90.0));
        }
        return amp;
    }
}
