package com.seldavia.client.render.fx;

import com.seldavia.client.film.Ease;
import com.seldavia.client.film.FilmSounds;
import com.seldavia.client.render.Geo;
import com.seldavia.client.render.Textures;
import com.seldavia.client.render.WorldCanvas;
import com.seldavia.client.strike.ClientStrike;
import com.seldavia.registry.ModSounds;
import com.seldavia.skill.CoreBlast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

/**
 * Solar Ray: client-side visuals, sounds and camera effects of the strike.
 * Times are seconds since the strike started; the final detonation happens
 * at 100 s and the world is dead at 134 s.
 *
 * The fissure layout comes from {@link CoreBlast#plan}, seeded with the
 * strike's seed, and is cached per strike id.
 */
public final class SunRayFx {

    private static final int GOLD      = 0xFFB02E;
    private static final int WHITE     = 0xFFF6E0;
    private static final int MAGMA     = 0xFF5A14;
    private static final int SOOT      = 0x1F1A17;
    private static final int SMOKE     = 0x847566;
    private static final int DUST_SHADOW = 0x3A2E24;
    private static final int DUST      = 0xB89A78;

    private SunRayFx() {}

    // ----- timing windows --------------------------------------------------

    /** Overall instability 0..1. */
    public static float cataclysm(float t) {
        // The product of a rising window (36–45 s) and a falling one (102–112 s), so the result is
        // zero outside 36–112 s.
        return Ease.span(t, 36f, 45f) * (1f - Ease.span(t, 102f, 112f));
    }

    /** Fallout weather strength 0..1. */
    public static float fallout(float t) {
        // Fallout builds after the detonation and ends with the world's death at 134 s.
        return Ease.span(t, 101f, 110f) * (1f - Ease.span(t, 128f, 134f));
    }

    /** Progress 0..1 of the world's death. */
    public static float dying(float t) {
        return Ease.span(t, 128f, 134f);
    }

    // ----- geometry --------------------------------------------------------

    private static Vec3 base(ClientStrike s) {
        // The base sits on the strike's surface height, not on the target's own y.
        return new Vec3(s.target.f_82479_, s.surfaceY, s.target.f_82481_);
    }

    /** Radius of the final blast, never below 110 blocks. */
    public static float blastSize(ClientStrike s) {
        // For example, size 50 gives 70, which is raised to 110, while size 100 gives 140.
        return (float) Math.max(s.params.size() * 1.4, 110.0);
    }

    private static final Map<Integer, List<CoreBlast.Fissure>> FISSURES =
            new HashMap<>();

    private static List<CoreBlast.Fissure> fissures(ClientStrike s) {
        // The cache is keyed by strike id only and is emptied wholesale once it holds more than 8
        // entries. Each plan is rebuilt from the strike's seed, so clearing it only costs
        // recomputation.
        if (FISSURES.size() > 8) FISSURES.clear();
        return FISSURES.computeIfAbsent(s.id,
                id -> CoreBlast.plan(s.seed, s.target.f_82479_, s.target.f_82481_, blastSize(s)));
    }

    // ----- the spectacle ---------------------------------------------------

    public static void draw(WorldCanvas c, ClientStrike s, float t) {
        Vec3 base = base(s);
        float size = s.params.size();
        float blast = blastSize(s);

        // Pre-strike designation column.
        if (t >= 0.35f && t < 25f) mark(c, base, size, t);

        beam(c, base, size, t, s.seed);

        // The bore: a column of hot smoke rising out of the basin.
        bore(c, base, size, t, s.seed);

        // The core detonates above ground and climbs into a cloud.
        if (t >= 100f) {
            float since = t - 100f;
            funnel(c, base, size, since, s.seed);
            eruption(c, base, blast, since, s.seed);
            // The fissure plan is only requested from the detonation onward, so the first call
            // after 100 s builds it.
            fissureGlow(c, fissures(s), since, s.seed);
            shockwave(c, base, since, s.seed);
            MushroomCloud.draw(c, base, blast, since, s.seed);
        }
    }

    /** The pre-strike mark: a gold column of light and a ground circle,
     *  with heat smoke rising off the zone as the strike nears. */
    private static void mark(WorldCanvas c, Vec3 base, float size, float t) {
        float intro = Ease.span(t, 0.35f, 0.85f);
        float swell = Ease.in(Ease.span(t, 20f, 25f));
        c.beam(base, base.m_82520_(0, 900, 0), 0.6f + swell * size * 0.3f, 0.4f,
                Geo.argb(0.7f * intro, GOLD), Geo.argb(0f, GOLD));
        c.glow(base.m_82520_(0, 1, 0), 4f + swell * size,
                Geo.argb(0.8f * intro, GOLD));
        c.groundCircle(base, size, 0.6f, Geo.argb(0.7f * intro, GOLD), 0.3, 0, 1f, 0f);
        // Column smoke: thermal rising off the zone.
        if (swell > 0.05f) {
            // A fixed seed keeps the same 40 puffs every frame.
            var rng = RandomSource.m_216335_(77L);
            for (int i = 0; i < 40; i++) {
                float ang = rng.m_188501_() * 6.2831855f;
                // Taking the square root of a uniform value spreads puffs evenly over the disc's
                // area instead of bunching them at the centre.
                float rr = size * Mth.m_14116_(rng.m_188501_());
                // Each puff loops its rise every 4 s, offset by its own random phase.
                float age = (t * 0.25f + rng.m_188501_()) % 1f;
                double sx = base.f_82479_ + Mth.m_14089_(ang) * rr, sz = base.f_82481_ + Mth.m_14031_(ang) * rr;
                double sy = c.ground(sx, sz, base.f_82480_) + age * size * 0.5;
                c.billows.smoke(c, sx, sy, sz, 2f + age * size * 0.12f,
                        rng.m_188501_(), rng.m_188503_(16),
                        Geo.argb(0.5f * swell * (1f - age), 0xD8D0C8),
                        Geo.argb(0.5f * swell * (1f - age), 0x8C8478));
            }
        }
    }

    private static void beam(WorldCanvas c, Vec3 base, float size, float t, long seed) {
        float windUp = Ease.span(t, 22f, 25f);
        // Just before impact: the beam descends from the sky down to ground.
        if (windUp > 0 && t < 25f) {
            // The beam tip descends from 1400 blocks above the surface to the surface as the
            // wind-up completes.
            double tipY = base.f_82480_ + 1400.0 * (1.0 - Ease.in(windUp));
            Vec3 tip = new Vec3(base.f_82479_, tipY, base.f_82481_);
            Vec3 sky = base.m_82520_(0, 1700, 0);
            float w = size * 0.5f;
            c.beam(tip, sky, w, w, Geo.argb(0.85f, WHITE), Geo.argb(0.3f, GOLD));
            c.beam(tip, sky, w * 2.8f, w * 2.8f,
                    Geo.argb(0.3f, GOLD), Geo.argb(0.05f, GOLD));
            c.glow(tip, size * 2.4f, Geo.argb(0.95f, WHITE));
            c.glow(tip, size * 5.0f, Geo.argb(0.4f, GOLD));
        }

        float life = Ease.window(t, 25f, 32f, 0.4f);
        if (life <= 0) return;

        // The standing beam: a flickering pillar from below the surface to ~1.4km.
        Vec3 topP = base.m_82520_(0, 1400, 0), gndP = base.m_82520_(0, -200, 0);
        // Brightness wobbles between 0.84 and 1.0.
        float flick = 0.92f + 0.08f * Mth.m_14031_(t * 43f);
        // Viewed from inside the column, the world goes white and glowing.
        double axisDist = Math.sqrt((c.camera.f_82479_ - base.f_82479_) * (c.camera.f_82479_ - base.f_82479_)
                + (c.camera.f_82481_ - base.f_82481_) * (c.camera.f_82481_ - base.f_82481_));
        // The camera counts as inside when it is within 1.1 × size of the axis horizontally and no
        // higher than 20 blocks above the surface.
        boolean inside = axisDist < size * 1.1f && c.camera.f_82480_ < base.f_82480_ + 20;
        if (inside) {
            float r = size * 0.4f;
            c.beam(gndP, topP, r * flick, r, Geo.argb(0.75f * life, WHITE),
                    Geo.argb(0.45f * life, GOLD));
            c.glow(new Vec3(base.f_82479_, c.camera.f_82480_ - 12, base.f_82481_), size * 0.22f,
                    Geo.argb(0.3f * life, GOLD));
        } else {
            // Seen from outside: a tinted core, a wide halo and a bright center.
            c.tint(gndP, topP, size * 1.2f, size * 1.2f,
                    Geo.argb(0.75f * life, 0xC07010), Geo.argb(0.45f * life, 0xC07010));
            c.beam(gndP, topP, size * 1.7f, size * 1.7f,
                    Geo.argb(0.25f * life, GOLD), Geo.argb(0.05f * life, GOLD));
            c.beam(gndP, topP, size * 0.55f * flick, size * 0.5f,
                    Geo.argb(0.65f * life, WHITE), Geo.argb(0.2f * life, WHITE));
            c.flatGlow(base.m_82520_(0, 2, 0), size * 1.8f,
                    Geo.argb(0.6f * life, GOLD));
        }

        // Heat shimmer + smoldering basin: rising pillars of distorted air.
        float since = t - 25f;
        // Reseeding every frame from the strike seed keeps particle positions stable between
        // frames. The XOR constant gives this effect its own stream. The ember loop below keeps
        // drawing from the same generator, so changing the smoke count or draw order reshuffles
        // the embers too.
        var rng = RandomSource.m_216335_(seed ^ 0xBEA7L);
        for (int i = 0; i < 120; i++) {
            float ang = rng.m_188501_() * 6.2831855f;
            // Each puff cycles at its own rate of 0.18–0.28 loops per second.
            float age = (since * (0.18f + 0.1f * rng.m_188501_()) + rng.m_188501_()) % 1f;
            float r = size * (1f + 0.9f * age) * (0.8f + 0.4f * rng.m_188501_());
            double sx = base.f_82479_ + Mth.m_14089_(ang) * r, sz = base.f_82481_ + Mth.m_14031_(ang) * r;
            double sy = base.f_82480_ + age * size * 2.2f;
            float a = life * Ease.span(age, 0f, 0.1f) * (1f - age) * 0.8f;
            c.billows.smoke(c, sx, sy, sz, size * (0.18f + 0.4f * age),
                    rng.m_188501_() * 0.6f, rng.m_188503_(16),
                    Geo.argb(a, 0xF0E4D2), Geo.argb(a, 0xA0907E));
        }
        // Embers around the foot of the pillar.
        for (int i = 0; i < 40; i++) {
            float ang = rng.m_188501_() * 6.2831855f;
            float rr = size * (0.85f + 0.3f * rng.m_188501_());
            double sy = base.f_82480_ + rng.m_188501_() * size * 0.3f;
            c.billows.fire(c, base.f_82479_ + Mth.m_14089_(ang) * rr, sy,
                    base.f_82481_ + Mth.m_14031_(ang) * rr,
                    size * (0.15f + 0.12f * rng.m_188501_()),
                    rng.m_188501_() * 6.2831855f + since, rng.m_188503_(16),
                    Geo.argb(0.6f * life, Geo.mix(MAGMA, WHITE, rng.m_188501_() * 0.6f)));
        }
    }

    /** The bore: a glowing basin and a column of hot smoke that grows
     *  taller with the cataclysm. */
    private static void bore(WorldCanvas c, Vec3 base, float size, float t, long seed) {
        // The bore fades in over 28–33 s and fades out over 100–102 s, as the detonation effects
        // take over.
        float on = Ease.span(t, 28f, 33f) * (1f - Ease.span(t, 100f, 102f));
        if (on <= 0) return;
        // Lava light from the basin.
        c.flatGlow(base.m_82520_(0, 1, 0), size * 1.1f, Geo.argb(0.5f * on, 0xFF5010));
        c.glow(base.m_82520_(0, 20, 0), size * 0.8f, Geo.argb(0.35f * on, 0xFF5010));
        // Smoke rising from the basin, widening and drifting as it climbs,
        // hottest near its base.
        float intensity = cataclysm(t);
        var rng = RandomSource.m_216335_(seed ^ 0xB0E5L);
        // The column height ranges from 260 blocks at rest to 600 at full cataclysm.
        float maxH = 260f + 340f * intensity;
        for (int i = 0; i < 150; i++) {
            float age = (t * 0.035f * (0.8f + 0.4f * rng.m_188501_()) + rng.m_188501_()) % 1f;
            float rr = size * (0.5f + 1.3f * age);
            float ang = rng.m_188501_() * 6.2831855f + t * 0.05f;
            float out = rr * Mth.m_14116_(rng.m_188501_()) * 0.7f;
            // Smoke drifts up to 40 blocks toward +x as it ages.
            double sx = base.f_82479_ + Mth.m_14089_(ang) * out
                    + age * 40, sz = base.f_82481_ + Mth.m_14031_(ang) * out;
            double sy = base.f_82480_ + age * maxH;
            float a = on * Ease.span(age, 0f, 0.08f) * (1f - Ease.span(age, 0.75f, 1f)) * 0.85f;
            float heat = (1f - age) * (1f - age) * 0.7f;
            c.billows.smoke(c, sx, sy, sz, rr * (0.45f + 0.25f * rng.m_188501_()),
                    rng.m_188501_() * 0.6f - 0.3f, rng.m_188503_(16),
                    Geo.argb(a, Geo.mix(SMOKE, 0xD08050, heat * 0.6f)),
                    Geo.argb(a, Geo.mix(SOOT, MAGMA, heat)));
        }
    }

    /** Fire rushing up the shaft from the bottom of the world to the
     *  surface at the moment of the final detonation. */
    private static void funnel(WorldCanvas c, Vec3 base, float size, float since, long seed) {
        float on = Ease.span(since, 0f, 0.2f) * (1f - Ease.span(since, 5f, 10f));
        if (on <= 0) return;
        // The shaft's floor sits just above the world's minimum height.
        ClientLevel lvl = Minecraft.m_91087_().f_91073_;
        // When no level is loaded, -64 stands in for the world's minimum height.
        int floorY = lvl != null ? lvl.m_141937_() : -64;
        double low = floorY + 4.0;
        double span = base.f_82480_ - low;      // blocks from the shaft floor to the surface
        // The fire front reaches the surface after about 0.9 s and then
        // climbs up to 40 blocks above it.
        float climb = (float) Math.min(span + 40.0, span * since / 0.90f);
        var rng = RandomSource.m_216335_(seed ^ 0xF00DL);
        for (int i = 0; i < 260; i++) {
            float age = (since * (0.9f + 0.5f * rng.m_188501_()) + rng.m_188501_()) % 1f;
            float rise = climb * age;
            float ang = rng.m_188501_() * 6.2831855f;
            float rr = size * 0.75f * Mth.m_14116_(rng.m_188501_());
            float puffSize = size * (0.22f + 0.2f * rng.m_188501_());
            int col = Geo.mix(WHITE, Geo.mix(0xFFB040, MAGMA, age), age);
            c.billows.fire(c,
                    base.f_82479_ + Mth.m_14089_(ang) * rr, low + rise,
                    base.f_82481_ + Mth.m_14031_(ang) * rr, puffSize,
                    rng.m_188501_() * 6.2831855f + since * 2f, rng.m_188503_(16),
                    Geo.argb(on * (0.85f - 0.35f * age), col));
        }
        // The column's light: point glows along the shaft, up to the fire front.
        for (int k = 0; k < 5; k++) {
            double gy = low + span * (k + 0.5) / 5.0;
            // Only glows below the current fire front are drawn, so the light follows the climb.
            if (gy < low + climb)
                c.glow(new Vec3(base.f_82479_, gy, base.f_82481_), size * 1.6f,
                        Geo.argb(0.45f * on, MAGMA));
        }
    }

    /** Detonation: a column of fire and ballistic debris out of the vent. */
    private static void eruption(WorldCanvas c, Vec3 base, float size, float since, long seed) {
        float on = Ease.span(since, 0f, 0.3f) * (1f - Ease.span(since, 7f, 16f));
        if (on <= 0) return;
        // The new pillar: a column of fire punching up out of the cracked
        // earth, thick and violent, growing for a few seconds.
        float grow = Ease.out(Math.min(1f, since / 1.6f));
        float h = 1400f * grow;
        // Width approaches size × 0.42 exponentially. It is about 63% of that at 0.25 s.
        float w = size * 0.42f * (1f - (float) Math.exp(-since * 4f));
        Vec3 top = base.m_82520_(0, h, 0);
        c.beam(base, top, w * 1.6f, w * 0.6f, Geo.argb(0.55f * on, MAGMA),
                Geo.argb(0f, MAGMA));
        c.beam(base, top, w * 0.7f, w * 0.25f, Geo.argb(0.9f * on, WHITE),
                Geo.argb(0.05f * on, 0xFFD080));
        c.flatGlow(base.m_82520_(0, 3, 0), size * 2.6f, Geo.argb(0.7f * on, MAGMA));
        c.glow(base.m_82520_(0, size * 0.3, 0), size * 3f,
                Geo.argb(0.5f * on, 0xFF7A2A));
        var rng = RandomSource.m_216335_(seed ^ 0xE2E9L);
        // The column: fire rolling up the stem.
        for (int i = 0; i < 170; i++) {
            float age = (since * (0.35f + 0.2f * rng.m_188501_()) + rng.m_188501_()) % 1f;
            float cy = age * h;
            float rr = w * (0.3f + 0.5f * age);
            float ang = rng.m_188501_() * 6.2831855f;
            float out = rr * Mth.m_14116_(rng.m_188501_());
            double sx = base.f_82479_ + Mth.m_14089_(ang) * out;
            double sz = base.f_82481_ + Mth.m_14031_(ang) * out;
            int col = Geo.mix(WHITE, Geo.mix(0xFFB040, MAGMA, age), Math.min(1f, age * 1.6f));
            c.billows.fire(c, sx, base.f_82480_ + cy, sz,
                    rr * (0.6f + 0.4f * rng.m_188501_()),
                    rng.m_188501_() * 6.2831855f + since, rng.m_188503_(16),
                    Geo.argb(on * (0.7f - 0.45f * age), col));
        }
        // Ballistic debris: motes arcing up and out of the enormous vent.
        for (int i = 0; i < 220; i++) {
            // Motes are born over the first 4 s and each lives at most 9 s.
            float born = rng.m_188501_() * 4f;
            float age = since - born;
            if (age < 0 || age > 9f) continue;
            float ang = rng.m_188501_() * 6.2831855f;
            float vSpeed = 50f + rng.m_188501_() * 110f;
            float vOut = 15f + rng.m_188501_() * 60f;
            double ox = base.f_82479_ + Mth.m_14089_(ang) * (size * 0.3f + vOut * age);
            double oz = base.f_82481_ + Mth.m_14031_(ang) * (size * 0.3f + vOut * age);
            // This is a simple ballistic arc. Height peaks at age = vSpeed / 14, which is about
            // 3.6 s for the slowest mote.
            double oy = base.f_82480_ + vSpeed * age - 7f * age * age;
            // Motes more than 2 blocks below the terrain are hidden rather than drawn underground.
            if (oy < c.ground(ox, oz, base.f_82480_) - 2) continue;
            float late = Ease.span(age, 2f, 9f);
            c.glow(new Vec3(ox, oy, oz), 3.5f - 1.5f * late,
                    Geo.argb(0.95f * (1f - late * 0.6f), Geo.mix(0xFFD070, MAGMA, late)));
        }
    }

    /** Fissures stay hot for a long time after the blasts — a furnace
     *  landscape. Draw a fading magma glow and occasional smoke. */
    private static void fissureGlow(WorldCanvas c, List<CoreBlast.Fissure> fissures,
                                    float since, long seed) {
        // The glow fades out between 26 s and 60 s after the detonation.
        float fade = 1f - Ease.span(since, 26f, 60f);
        if (fade <= 0) return;
        var rng = RandomSource.m_216335_(seed ^ 0xF155L);
        for (var f : fissures) {
            double[] xs = f.xs(), zs = f.zs();
            for (int i = 0; i + 1 < xs.length; i++) {
                float fromImpact = since - f.reachTime(i);
                // The loop stops at the first segment the fissure has not reached yet. Any later
                // segments are left undrawn in this frame.
                if (fromImpact < 0) break;
                float appear = Math.min(1f, fromImpact / 0.4f);
                // Heat starts at 1.0 at impact and decays toward 0.4 with a 9 s time constant. It
                // is about 0.62 after 9 s.
                float heat = 0.4f + 0.6f * (float) Math.exp(-fromImpact / 9.0);
                float halfW = f.widthAt(f.along()[i]);
                Vec3 a = new Vec3(xs[i], 0, zs[i]), b = new Vec3(xs[i + 1], 0, zs[i + 1]);
                float pulse = 0.85f + 0.15f * Mth.m_14031_(since * 7f + i * 1.3f);
                c.groundLine(a, b, halfW * 2.2f, appear, Geo.argb(0.75f * heat * fade * pulse, MAGMA), 0.4);
                c.groundLine(a, b, halfW * 0.8f, appear, Geo.argb(0.9f * heat * fade, 0xFFC060), 0.5);
                // Post-blast smoke seeping out of the cracks.
                if (i % 3 == 0 && fromImpact > 0.3f) {
                    float age = (since * 0.12f + rng.m_188501_()) % 1f;
                    double sx = xs[i], sz = zs[i];
                    double sy = c.ground(sx, sz, 64) + 2 + age * 46;
                    float alpha = 0.55f * fade * Ease.span(age, 0f, 0.15f) * (1f - age);
                    c.billows.smoke(c, sx, sy, sz, 5 + age * 14, rng.m_188501_(),
                            rng.m_188503_(16), Geo.argb(alpha, SMOKE),
                            Geo.argb(alpha, Geo.mix(SOOT, MAGMA, (1f - age) * heat)));
                }
            }
        }
    }

    /** The blast wave: a bright pressure ring at first, then a wall of dust
     *  spreading outward over the land. */
    private static void shockwave(WorldCanvas c, Vec3 base, float since, long seed) {
        // The ring grows 140 blocks per second. It fades between radii 1800 and 3400, which is
        // roughly 12.9 s to 24.3 s after detonation.
        float radius = 140f * since;
        float fade = 1f - Ease.span(radius, 1800f, 3400f);
        if (since <= 0 || fade <= 0) return;

        // Bright pressure ring during the first three seconds.
        if (since < 3f) {
            // The ring's brightness drops linearly to zero over the first 3 s.
            float front = 1f - since / 3f;
            c.flatRing(Textures.RING, base.m_82520_(0, 2, 0),
                    Math.max(0f, radius - 30f), radius + 6f, 160,
                    Geo.argb(0f, 0xFFC080), Geo.argb(0.6f * front, 0xFFE0B0), 0, 1f, 0f);
        }
        var rng = RandomSource.m_216335_(seed ^ 0x5C0CL);
        // About one puff per 16 blocks of circumference, clamped to 48..420. At 2 s the radius is
        // 280, giving about 109 puffs.
        int count = Mth.m_14045_((int) (radius * 6.2831855f / 16f), 48, 420);
        // Dust wall height grows with radius and tops out at 56 blocks once the radius reaches
        // 2300.
        float wallH = 10f + Math.min(46f, radius * 0.020f);
        for (int i = 0; i < count; i++) {
            float a = (i + rng.m_188501_() * 0.8f) / count * 6.2831855f;
            float rr = radius * (0.97f + 0.04f * rng.m_188501_());
            double sx = base.f_82479_ + Mth.m_14089_(a) * rr, sz = base.f_82481_ + Mth.m_14031_(a) * rr;
            double ddx = sx - c.camera.f_82479_, ddz = sz - c.camera.f_82481_;
            // Puffs more than 1600 blocks from the camera horizontally are not drawn.
            if (ddx * ddx + ddz * ddz > 1600f * 1600f) continue;  // too far from the camera
            double sy = c.ground(sx, sz, base.f_82480_) + wallH * (0.3f + 0.5f * rng.m_188501_());
            float alpha = 0.75f * fade;
            float hotFront = Math.max(0f, 1f - since / 2f);  // the wave's glowing rim
            int lit = Geo.mix(DUST, 0xFFC890, hotFront);
            c.billows.smoke(c, sx, sy, sz, wallH * (0.9f + 0.5f * rng.m_188501_()),
                    rng.m_188501_() * 0.6f - 0.3f, rng.m_188503_(16),
                    Geo.argb(alpha, c.billows.sky.smoke(Mth.m_14089_(a), 0.5f, Mth.m_14031_(a),
                            DUST_SHADOW, lit, 0f, 0, Math.sqrt(ddx * ddx + ddz * ddz))),
                    Geo.argb(alpha * 0.9f, DUST_SHADOW));
        }
    }

    // ----- audio + screen ---------------------------------------------------

    static boolean crossed(float from, float to, float at) {
        // This is a half-open test (from, to]. A cue fires in the frame whose end time reaches the
        // mark. It does not fire again in the next frame, whose start equals that end. When time
        // runs backwards, nothing fires.
        return from < at && to >= at;
    }

    public static void cues(ClientStrike s, float t0, float t1, boolean filming) {
        Vec3 base = base(s);
        if (crossed(t0, t1, 25f))   // the beam strikes
            FilmSounds.world(ModSounds.SUNRAY_IMPACT, base, 4f, 0.9f, 6000.0);
        if (crossed(t0, t1, 36f))   // the core ignites
            FilmSounds.play(ModSounds.SUNRAY_CORE, 1f, 1f);
        // Aftershocks fall at 39, 43, … 99 s, 16 in all. Volume follows the cataclysm level
        // between 0.5 and 1.
        for (float q = 39f; q < 100f; q += 4f)   // the aftershocks
            if (crossed(t0, t1, q))
                FilmSounds.play(ModSounds.SUNRAY_QUAKE,
                        0.5f + 0.5f * cataclysm(q), 0.9f);
        if (crossed(t0, t1, 100f))  // the final detonation
            FilmSounds.world(ModSounds.SUNRAY_FINAL, base, 8f, 1f, 20000.0);
        // The shockwave reaches the camera whenever it arrives — timed by
        // distance, so far-away players hear it late.
        Vec3 eye = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_();
        double dist = Math.sqrt((eye.f_82479_ - base.f_82479_) * (eye.f_82479_ - base.f_82479_)
                + (eye.f_82481_ - base.f_82481_) * (eye.f_82481_ - base.f_82481_));
        // The shockwave travels at 140 blocks/s, the same speed as the drawn ring in shockwave().
        // A camera 700 blocks away hears it at 105 s.
        float arrival = 100f + (float) (dist / 140.0);
        // Within 40 blocks of the axis the shockwave sound is skipped.
        if (dist > 40 && crossed(t0, t1, arrival))
            FilmSounds.play(ModSounds.SUNRAY_SHOCKWAVE, 1f, 1f);
        if (crossed(t0, t1, 134f))
            FilmSounds.play(ModSounds.WORLD_DEAD, 1f, 1f);
    }

    /** Camera shake: impact, core ignition and detonation pulses scaled by
     *  nearness, the cataclysm rumble, and the shockwave kick when it
     *  reaches the player. */
    public static float shake(ClientStrike s, float t, Vec3 eye) {
        Vec3 base = base(s);
        double dist = eye.m_82554_(base);
        // Nearness falls linearly with 3D distance and is floored at 0.2. That floor is reached at
        // 2400 blocks, since 1 - 2400/3000 = 0.2.
        float near = (float) Mth.m_14008_(1.0 - dist / 3000.0, 0.2, 1.0);
        // The shockwave is a hard jolt the moment it reaches the player.
        double flatDist = Math.sqrt((eye.f_82479_ - base.f_82479_) * (eye.f_82479_ - base.f_82479_)
                + (eye.f_82481_ - base.f_82481_) * (eye.f_82481_ - base.f_82481_));
        // This arrival time uses the same horizontal-distance rule as cues(), so the kick and the
        // shockwave sound land together.
        float arrival = 100f + (float)(flatDist / 140.0);
        float kick = 4.5f * Ease.pulse(t, arrival, 0.03f, 2.2f);
        float approach = 2.0f * Ease.pulse(t, 25f, 0.02f, 1.5f)
                + 1.5f * Ease.pulse(t, 36f, 0.02f, 2.0f)
                + 4.0f * Ease.pulse(t, 100f, 0.05f, 4f);
        // The cataclysm rumble is not scaled by nearness, so every viewer feels it equally.
        return 0.6f * cataclysm(t) + near * approach + kick;
    }

    /** Brief white flash at impact and at the detonation. */
    public static float flash(ClientStrike s, float t, Vec3 eye) {
        float f = 0.8f * Ease.pulse(t, 25f, 0.02f, 1f) + Ease.pulse(t, 100f, 0.05f, 2.5f);
        // The combined flash is capped at full white.
        return Math.min(1f, f);
    }
}
