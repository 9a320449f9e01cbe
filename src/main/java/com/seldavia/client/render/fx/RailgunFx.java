package com.seldavia.client.render.fx;

import com.seldavia.client.film.Ease;
import com.seldavia.client.film.FilmSounds;
import com.seldavia.client.render.Geo;
import com.seldavia.client.render.Textures;
import com.seldavia.client.render.WorldCanvas;
import com.seldavia.client.strike.ClientStrike;
import com.seldavia.registry.ModSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * The Sky Ray, at full fidelity. Phases (film clock):
 *
 * <pre>
 *    0.35 – 18.25 the bore: a thin beam on the aim point, ground circles drawing in
 *   13.0  – 18.0  charge: the bore widens and brightens
 *         18.0    FIRE
 *   17.85 – 23.1  the lance: a column of light over the whole strike radius
 *   18.0  – 20.2  a pressure ring racing out over the ground
 *   21.5  – 36.5  smoke rising around the rim, then fading
 * </pre>
 */
public final class RailgunFx {
    private RailgunFx() {}

    public static final int RED    = 0xFF2238;
    public static final int PINK   = 0xFF8A98;
    public static final int HOT    = 0xFFE4E8;

    /** @param age strike age */
    public static void draw(WorldCanvas c, ClientStrike s, float age) {
        float cap = s.params.size();          // terminal blast radius
        Vec3 aim = s.target;
        double ground = s.surfaceY;
        Vec3 aimG = new Vec3(aim.f_82479_, ground, aim.f_82481_);

        Minecraft mc = Minecraft.m_91087_();
        // The lance column starts 64 blocks below the level's minimum build height, or at -128
        // when no level is loaded.
        double minY = mc.f_91073_ != null ? mc.f_91073_.m_141937_() - 64 : -128;

        // --- the clock, in floats -----------------------------------------------------------
        float lance     = Ease.span(age, 18.0f, 18.25f);                      // bore cuts out as the lance fires
        // The bore fades in over 0.35–0.7 s and out over 18.0–18.25 s, while the lance fades in
        // from 17.85 s, so the two overlap briefly.
        float vis       = Ease.span(age, 0.35f, 0.7f) * (1.0f - lance);       // bore visibility

        // =======================================================================================
        // the bore — fades out as the lance fires
        // =======================================================================================
        if (age >= 0.35f && age < 18.25f) {
            float charge = Ease.in(Ease.span(age, 13.0f, 18.0f));
            // breathing, not flat: two incoherent frequencies beating against each other
            float breathe = 0.85f + 0.15f * Mth.m_14031_(age * 61f) * Mth.m_14031_(age * 17f);
            Vec3 sky = aim.m_82520_(0.0, 900.0, 0.0);
            // The core radius goes from 0.22 at rest to 1.82 at full charge, and breathe scales it
            // by 0.7 to 1.0.
            float r0 = (0.22f + charge * 1.6f) * breathe;
            // There are three nested beams: a halo at three times the core, the core, and a hot
            // thread at 0.35 times it. Each one thins and fades toward the top.
            c.beam(aim, sky, r0 * 3.0f, r0 * 1.5f,
                    Geo.argb(0.55f * vis, RED), Geo.argb(0.0f, RED));
            c.beam(aim, sky, r0, r0 * 0.6f,
                    Geo.argb(0.95f * vis, PINK), Geo.argb(0.05f * vis, RED));
            c.beam(aim, sky, r0 * 0.35f, r0 * 0.2f,
                    Geo.argb(vis, HOT), Geo.argb(0.1f * vis, HOT));
            c.glow(aim, (2.5f + charge * 9.0f) * breathe, Geo.argb(0.9f * vis, RED));
            c.flare(aim, 4.0f + charge * 14.0f, age * 0.4f, Geo.argb(0.8f * vis, PINK));

            // charge rings riding up the bore
            for (int i = 0; i < 3; i++) {
                // The phases are offset by a third, so three rings stay evenly spaced and each
                // repeats about every 1.43 s. Squaring t makes them speed up as they climb to 160
                // blocks.
                float t = ((age * 0.7f + i / 3.0f) % 1.0f);
                float u = t * t;
                c.flatRing(Textures.RING, aim.m_82520_(0.0, u * 160.0, 0.0),
                        1.0f + t * 6.0f, 1.6f + t * 7.0f, 48,
                        Geo.argb(0.0f, RED), Geo.argb((1.0f - t) * 0.7f * vis, RED),
                        0, 1.0f, 0.0f);
            }
            // target circles drawing in on the ground
            float flat = Ease.out(Ease.span(age, 0.55f, 1.95f));
            // The line widens with the radius: a cap of 100 gives 0.6 + 0.4 = 1.0.
            c.groundCircle(aimG, cap, 0.6f + cap * 0.004f,
                    Geo.argb(0.75f * vis * flat, RED),
                    0.25, 64, 0.62f * flat + 0.001f, age * 0.01f);
            // The last argument runs at minus twice the outer circle's rate.
            c.groundCircle(aimG, cap * 0.5f, 0.35f, Geo.argb(0.35f * vis * flat, RED),
                    0.25, 32, 0.4f, -age * 0.02f);
            // charging reticle growing with the charge, and the crosshair across the zone
            c.groundCircle(aimG, 3.0f + charge * 5.0f, 0.3f, Geo.argb(0.9f * vis, PINK),
                    0.15, 8, 0.6f, age * 0.25f);
            // The two crosshair lines span the full strike diameter along x and z and draw in with
            // the circles.
            c.groundLine(aimG.m_82520_(-cap, 0.0, 0.0), aimG.m_82520_(cap, 0.0, 0.0),
                    0.2f, flat, Geo.argb(0.25f * vis, RED), 0.2);
            c.groundLine(aimG.m_82520_(0.0, 0.0, -cap), aimG.m_82520_(0.0, 0.0, cap),
                    0.2f, flat, Geo.argb(0.25f * vis, RED), 0.2);
        }

        // =======================================================================================
        // the lance
        // =======================================================================================
        if (age >= 17.85f && age < 23.1f) {
            // Life rises over 17.85–18.05 s and eases back to zero over 21.3–23.1 s, which is
            // where this block stops.
            float life = Ease.span(age, 17.85f, 18.05f) * (1.0f - Ease.smooth(Ease.span(age, 21.3f, 23.1f)));
            // This peaks at 1.6 on the 18.0 s impact and rests at 1.
            float boost = 1.0f + 0.6f * Ease.pulse(age, 18.0f, 0.05f, 0.80f); // first impulse hottest

            // a vertical band tinting the whole sky column — the picture shifts colour
            double top = Math.max(ground, c.camera.f_82480_) + 700.0;
            // The top sits 700 blocks above the higher of the ground and the camera, so it stays
            // out of view even from high up.
            Vec3 lo = new Vec3(aimG.f_82479_, minY, aimG.f_82481_);
            Vec3 hi = new Vec3(aimG.f_82479_, top, aimG.f_82481_);
            c.tint(lo, hi, cap * 1.1f, cap * 1.1f,
                    Geo.argb(0.86f * life, 0xA80C18), Geo.argb(0.55f * life, 0xA80C18));
            c.tint(lo, hi, cap * 0.55f, cap * 0.55f,
                    Geo.argb(0.6f * life, 0x8A0612), Geo.argb(0.35f * life, 0x8A0612));

            // the beam body
            c.beam(lo, hi, cap * 1.5f, cap * 1.5f, Geo.argb(0.10f * life, RED), Geo.argb(0.0f, RED));
            c.beam(lo, hi, cap, cap, Geo.argb(0.32f * life * boost, RED), Geo.argb(0.06f * life, RED));
            c.beam(lo, hi, cap * 0.45f, cap * 0.45f,
                    Geo.argb(0.12f * life * boost, PINK), Geo.argb(0.03f * life, PINK));
            // The +2 keeps the hot core visible on small strikes: a cap of 50 gives 6.5.
            c.beam(lo, hi, cap * 0.09f + 2.0f, cap * 0.09f + 2.0f,
                    Geo.argb(0.80f * life, HOT), Geo.argb(0.15f * life, HOT));

            // ground bloom
            c.flatGlow(aimG.m_82520_(0.0, 2.0, 0.0), cap * 1.25f, Geo.argb(0.45f * life, RED));
            c.flatGlow(aimG.m_82520_(0.0, 2.5, 0.0), cap * 0.5f, Geo.argb(0.35f * life, PINK));

            // scrolling streak column around the rim
            float wind = -age * 1.7f;
            // The rim is split into 0.9 spokes per block of radius, held between 48 and 256. A cap
            // of 100 gives 90, and a cap of 300 is held at 256.
            int spokes = Mth.m_14045_((int) (cap * 0.9f), 48, 256);
            c.column(Textures.STREAK, aimG, cap * 1.0f, minY, top, spokes,
                    Geo.argb(0.10f * life, RED), Geo.argb(0.0f, RED), 0.008f, wind);

            // a thin ring just above the ground at the rim
            c.flatRing(Textures.RING, aimG.m_82520_(0.0, 1.0, 0.0), cap * 0.97f, cap * 1.03f, 160,
                    Geo.argb(0.0f, RED), Geo.argb(0.70f * life, PINK), 0, 1.0f, 0.0f);

            // the instant of contact
            float punch = Ease.pulse(age, 18.0f, 0.05f, 1.4f);
            if (punch > 0) c.glow(aimG.m_82520_(0.0, 4.0, 0.0), cap * 2.6f, Geo.argb(0.8f * punch, PINK));

            // pressure ring racing outward
            float pressure = Ease.span(age, 18.0f, 20.2f);
            // Nothing is drawn at exactly 0 or 1, so the ring disappears once it finishes
            // expanding.
            if (pressure > 0 && pressure < 1) {
                // The ring grows from the rim out to 2.4 times the radius: 240 for a cap of 100.
                float rr = cap * (1.0f + 1.4f * Ease.out(pressure));
                float rk = 1.0f - pressure;
                c.flatRing(Textures.RING, aimG.m_82520_(0.0, 1.5, 0.0), rr * 0.9f, rr * 1.04f, 128,
                        Geo.argb(0, RED), Geo.argb(0.85f * rk, HOT), 0, 1.0f, 0.0f);
            }

            // sparks rising around the rim
            for (int i = 0; i < 60; i++) {
                // Each spark takes its values from a separate hash seed, so a spark keeps its
                // angle, speed and offset on every frame.
                float ang = s.hash(i * 31L) * 6.2831855f;
                // Each spark's height fraction loops at its own rate and is wrapped by % 1.
                float u = (age * (0.25f + s.hash(i * 7L) * 0.35f) + s.hash(i * 13L)) % 1.0f;
                double rr = cap * (1.0 + 0.04 * s.hash(i * 3L));
                Vec3 p = new Vec3(aimG.f_82479_ + Math.cos(ang) * rr, ground + u * 120.0, aimG.f_82481_ + Math.sin(ang) * rr);
                // The lowest 30% of each rise draws hot, and the rest draws red.
                c.glow(p, 1.5f + 2.0f * (1.0f - u), Geo.argb(life * (1 - u) * 0.9f, u < 0.3f ? HOT : RED));
            }
        }

        // =======================================================================================
        // the smoke — rising around the rim, then fading
        // =======================================================================================
        if (age > 21.5f && age < 36.5f) {
            float grow = Ease.span(age, 21.5f, 23.0f);
            float dim = 1.0f - Ease.span(age, 30.5f, 36.5f);
            // Smoke grows in over 21.5–23 s and dims over 30.5–36.5 s.
            float life = grow * dim;
            // puffs rising just outside the rim
            int boils = Mth.m_14045_((int) (cap / 3.0f), 24, 120);
            for (int i = 0; i < boils; i++) {
                // Puffs share the circle evenly, and each is shifted within its own slot by its
                // hash.
                float ang = (i + s.hash(i)) / boils * 6.2831855f;
                float u = ((age - 22.5f) * 0.06f + s.hash(i * 5L)) % 1.0f;
                double rr = cap * (1.02 + 0.06 * s.hash(i * 11L));
                Vec3 p = new Vec3(aimG.f_82479_ + Math.cos(ang) * rr, ground + 4.0 + u * 60.0, aimG.f_82481_ + Math.sin(ang) * rr);
                float r = 10.0f + u * 26.0f + cap * 0.03f;
                c.smoke(p, r, s.hash(i * 17L) * 6.0f + age * 0.05f,
                        Geo.argb(0.42f * life * Mth.m_14031_(u * 3.1415927f), 0x2A2224));
            }
        }
    }

    /** One-shot cues for the railgun: the mark, the impact and its roar. */
    public static void cues(ClientStrike s, float age0, float age1, boolean filming) {
        // Impact sounds sit on the ground under the aim point, while the mark sound plays at the
        // raw target.
        Vec3 aim = new Vec3(s.target.f_82479_, s.surfaceY, s.target.f_82481_);
        // The audible distance grows with the radius: a cap of 100 reaches 800.
        double range = s.params.size() * 3.0 + 500;
        if (crossed(age0, age1, 0.35f)) FilmSounds.world(ModSounds.LASER_MARK, s.target, 0.9f, 1.0f, 220);
        if (crossed(age0, age1, 18.0f)) {
            FilmSounds.world(ModSounds.BEAM_IMPACT, aim, 1.6f, 0.9f, range);
            FilmSounds.world(ModSounds.BEAM_ROAR, aim, 1.0f, 1.0f, range);
        }
        if (crossed(age0, age1, 20.0f)) {
            FilmSounds.world(ModSounds.BEAM_ROAR, aim, 0.9f, 0.85f, range);
        }
    }

    /**
     * This is true once for each threshold in the half-open interval (a0, a1], as long as
     * successive calls pass on the previous age1 as age0.
     */
    static boolean crossed(float a0, float a1, float t) { return a0 < t && a1 >= t; }

    /**
     * Camera shake for the lance, full within the strike radius and falling off over
     * the next 600 blocks.
     */
    public static float shake(ClientStrike s, float age, Vec3 camera) {
        double dist = camera.m_82554_(new Vec3(s.target.f_82479_, s.surfaceY, s.target.f_82481_));
        // The shake is full inside the strike radius and drops linearly to zero 600 blocks beyond
        // it. With a cap of 100 at distance 400, it is 0.5.
        float prox = (float) Mth.m_14008_(1.0 - (dist - s.params.size()) / 600.0, 0.0, 1.0);
        float kick = Ease.window(age, 18.0f, 21.5f, 0.6f);
        return prox * (0.25f * kick + 2.2f * Ease.pulse(age, 18.0f, 0.02f, 1.6f));
    }

    /** Whiteout opacity for the lens at the moment of impact. */
    public static float flash(ClientStrike s, float age, Vec3 camera) {
        double dist = camera.m_82554_(new Vec3(s.target.f_82479_, s.surfaceY, s.target.f_82481_));
        // This uses the same falloff as the shake, but over 900 blocks.
        float prox = (float) Mth.m_14008_(1.0 - (dist - s.params.size()) / 900.0, 0.0, 1.0);
        return prox * 0.85f * Ease.pulse(age, 18.0f, 0.03f, 0.9f);
    }
}
