/*
 * Draws one frame of a large blast's cloud from its epicenter, size, age and seed, and keeps no
 * state between calls. draw works out the shared geometry once: cap altitude, cap radius, tube
 * thickness, wind direction and drift. It then hands that geometry to separate layers, each of
 * which seeds its own random stream from draws taken in a fixed order. Most layers emit many puffs
 * through puff, which shades each puff's upper and lower face from the sky's smoke colors and
 * camera distance before passing it to Billows. Fire sprites and the lightning glow go to Billows
 * and the canvas directly.
 */
package com.seldavia.client.render.fx;

import com.seldavia.client.film.Ease;
import com.seldavia.client.render.Geo;
import com.seldavia.client.render.WorldCanvas;

import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

/**
 * Mushroom cloud of a large blast, drawn from {@link Billows} puffs and fire
 * sprites. Everything is derived from the blast's size, its age in ticks and a
 * seed: fireball, condensation shell, rolling cap, stem, base surge,
 * condensation rings and lightning inside the cap.
 */
public final class MushroomCloud {
    /**
     * Age in ticks past which draw renders nothing; it is also the end of the last fade, which
     * starts at age 46.
     */
    public static final float LIFE = 84.0F;

    /**
     * RGB colors without alpha; each use attaches its own opacity through Geo.argb.
     */
    private static final int SOOT = 0x1E1917;
    private static final int SMOKE = 0x988A80;
    private static final int STEM = 0x8C7C6C;
    private static final int DUST_SHADOW = 0x34291F;
    private static final int DUST = 0xB49878;
    private static final int PALE = 0xE8E4E0;
    private static final int EMBER = 0xE84A12;
    private static final int FLAME = 0xFFB848;
    private static final int WHITE = 0xFFF4DC;

    private MushroomCloud() {}

    /** Top altitude of the cloud, clamped to [520, 900]. */
    public static float height(float yield) {
        // Example: yield 100 gives 550; yield 50 gives 275, raised to 520; yield 200 gives 1100,
        // held at 900. Every layer scales its sizes and offsets from this value.
        return Mth.m_14036_(yield * 5.5F, 520.0F, 900.0F);
    }

    /**
     * Called per frame with the blast's age; negative ages and ages past LIFE return at once.
     */
    public static void draw(WorldCanvas c, Vec3 epi, float yield, float age, long seed) {
        if (age < 0.0F || age > LIFE) {
            return;
        }
        Billows b = c.billows;
        float height = height(yield);
        float energy = (float) Math.exp(-age / 6.5);        // fades: flame lifespan, turbulence decay
        float rise = 1.0F - (float) Math.exp(-age / 8.5);   // decelerating climb
        // Worked for height 550: at age 0, top is 77, capR is 55 and tube is 28.6. At age 8.5,
        // rise is about 0.63, so top is about 376, and energy has dropped to about 0.27.
        float top = height * (0.14F + 0.86F * rise);        // cap-cloud center altitude
        float capR = height * (0.10F + 0.22F * (1.0F - (float) Math.exp(-age / 10.0)))
                + height * 0.0018F * age;                   // column base + spreading cap
        float tube = capR * 0.52F;                          // cap mushroom thickness
        float fade = 1.0F - Ease.span(age, 46.0F, LIFE);
        // Layer seeds are drawn from this stream in a fixed order, after the wind angle. Inserting
        // or reordering a draw changes the pattern of every later layer.
        RandomSource rng = RandomSource.m_216335_(seed);
        float ang = rng.m_188501_() * 6.2831855F;           // wind direction
        double sx = Mth.m_14089_(ang), sz = Mth.m_14031_(ang);
        // Drift grows with both age and altitude. Example: at age 20 shr is 0.7, so a cap centered
        // 400 up shifts 0.7 × 400 × 0.15 = 42 along the wind.
        float shr = 0.035F * age;                           // horizontal drift per unit of altitude

        fireball(c, b, epi, height, age, rng.m_188505_());
        wilson(c, b, epi, height, age, rng.m_188505_());
        // Cap, stem, surge and rings start only after 0.6 ticks, while the fireball and shell
        // cover the first instant. Their four seeds are drawn only inside this branch.
        if (age > 0.6F) {
            cap(c, b, epi, height, top, capR, tube, age, energy, fade, shr, sx, sz, rng.m_188505_());
            stem(c, b, epi, height, top, capR, tube, age, energy, fade, shr, sx, sz, rng.m_188505_());
            surge(c, b, epi, height, age, fade, rng.m_188505_());
            rings(c, b, epi, height, top, capR, tube, age, fade, shr, sx, sz, rng.m_188505_());
        }
        // Lightning takes the blast seed itself rather than a draw from rng, and it gates its own
        // age window.
        lightning(c, b, epi, top, capR, tube, age, shr, sx, sz, seed);
    }

    /**
     * Straight-line distance from the camera position to the puff; it is passed to the sky smoke
     * shading.
     */
    private static double distance(WorldCanvas c, double x, double y, double z) {
        double dx = x - c.camera.f_82479_, dy = y - c.camera.f_82480_, dz = z - c.camera.f_82481_;
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    private static void puff(WorldCanvas c, Billows b, double x, double y, double z, float scale,
                             float spin, int seed, float nx, float ny, float nz,
                             int shadow, int pale, float heat, int emberColor, float alpha) {
        // Nearly transparent puffs are skipped before any color work.
        if (alpha <= 0.01F) {
            return;
        }
        double d = distance(c, x, y, z);
        // The upper color samples the normal tilted up by 0.45 (capped at 1) with 60 percent of
        // the heat. The lower color samples it tilted down by 0.55 with full heat, and is then
        // passed through Geo.scale with 0.85.
        int top = b.sky.smoke(nx, Math.min(1.0F, ny + 0.45F), nz, shadow, pale, heat * 0.6F, emberColor, d);
        int bot = b.sky.smoke(nx, ny - 0.55F, nz, shadow, pale, heat, emberColor, d);
        b.smoke(c, x, y, z, scale, spin, seed, Geo.argb(alpha, top), Geo.argb(alpha, Geo.scale(bot, 0.85F)));
    }

    /** The incandescent fireball, growing and rising. */
    private static void fireball(WorldCanvas c, Billows b, Vec3 epi, float height, float age,
                                 long seed) {
        float fade = 1.0F - Ease.span(age, 0.8F, 6.0F);
        if (fade <= 0.0F) {
            return;
        }
        RandomSource rng = RandomSource.m_216335_(seed);
        // Radius is 5 percent of height plus up to 13 percent more, eased over the first 2.5
        // ticks. The center climbs 7 percent of height per tick.
        float radius = height * (0.05F + 0.13F * Ease.out(Math.min(1.0F, age / 2.5F)));
        double cy = epi.f_82480_ + height * (0.05F + 0.07F * age);
        for (int i = 0; i < 110; i++) {
            // cos and phi pick a direction: s is the matching sine, so (cos phi · s, cos, sin phi
            // · s) has unit length.
            float cos = rng.m_188501_() * 2.0F - 1.0F;
            float phi = rng.m_188501_() * 6.2831855F;
            // Taking the cube root spreads points through the ball's volume instead of bunching
            // them at the center. The vertical offset is then squashed to 85 percent.
            float r = (float) Math.cbrt(rng.m_188501_()) * radius;
            float s = Mth.m_14116_(1.0F - cos * cos);
            double x = epi.f_82479_ + Mth.m_14089_(phi) * s * r;
            double y = cy + cos * r * 0.85F;
            double z = epi.f_82481_ + Mth.m_14031_(phi) * s * r;
            // hot is 1 at the center and 0 at the rim. Inner sprites get a whiter color and more
            // opacity (up to 0.85 × fade) than outer ones (0.45 × fade).
            float hot = 1.0F - r / radius;
            int col = Geo.mix(EMBER, Geo.mix(FLAME, WHITE,
                    Ease.span(fade, 0.5F, 1.0F)), hot * 0.7F + 0.3F * fade);
            b.fire(c, x, y, z, radius * (0.35F + 0.30F * rng.m_188501_()),
                    rng.m_188501_() * 6.2831855F + age * 0.4F, rng.m_188503_(16),
                    Geo.argb(fade * (0.45F + 0.40F * hot), col));
        }
    }

    /** Condensation shell around the rising fireball. */
    private static void wilson(WorldCanvas c, Billows b, Vec3 epi, float height, float age,
                               long seed) {
        // The shell appears between ages 0.3 and 1.0 and is gone by 6; outside that window fade is
        // zero and nothing is drawn.
        float fade = Ease.span(age, 0.3F, 1.0F) * (1.0F - Ease.span(age, 2.5F, 6.0F));
        if (fade <= 0.0F) {
            return;
        }
        RandomSource rng = RandomSource.m_216335_(seed);
        float radius = height * (0.16F + 0.30F * Ease.out(Ease.span(age, 0.3F, 4.0F)));
        double cy = epi.f_82480_ + height * 0.12F;
        for (int i = 0; i < 160; i++) {
            // The shift biases the shell toward the upper side, reaching only slightly below the
            // center. The clamp keeps 1 - cos² non-negative for the square root.
            float cos = rng.m_188501_() * 1.2F - 0.2F;
            cos = Mth.m_14036_(cos, -1.0F, 1.0F);
            float phi = rng.m_188501_() * 6.2831855F;
            float s = Mth.m_14116_(1.0F - cos * cos);
            float x = Mth.m_14089_(phi) * s, z = Mth.m_14031_(phi) * s;
            puff(c, b, epi.f_82479_ + x * radius, cy + cos * radius * 0.7F, epi.f_82481_ + z * radius,
                    radius * (0.22F + 0.12F * rng.m_188501_()), rng.m_188501_() * 0.6F - 0.3F,
                    rng.m_188503_(16), x, cos, z, 0x8C8A88, PALE, 0.0F, 0, 0.32F * fade);
        }
    }

    private static void cap(WorldCanvas c, Billows b, Vec3 epi, float height, float top, float capR,
                            float tube, float age, float energy, float fade, float shr,
                            double sx, double sz, long seed) {
        RandomSource rng = RandomSource.m_216335_(seed);
        // The cap center drifts downwind by the same shr × altitude × 0.15 rule that the stem,
        // rings and lightning use, so all of them stay lined up.
        double cx = epi.f_82479_ + sx * shr * top * 0.15, cz = epi.f_82481_ + sz * shr * top * 0.15;
        double cy = epi.f_82480_ + top;
        float spin = -age * 0.16F;                          // the torus rolls as it rises

        // torus shell
        int shell = 380;
        for (int i = 0; i < shell; i++) {
            // Spacing u by index, with a small jitter, spreads the shell evenly around the ring
            // rather than leaving random gaps.
            float u = ((i + rng.m_188501_() * 0.7F) / shell) * 6.2831855F;
            float v = rng.m_188501_() * 6.2831855F + spin * (0.8F + 0.4F * rng.m_188501_());
            float cu = Mth.m_14089_(u), su = Mth.m_14031_(u);
            float cv = Mth.m_14089_(v), sv = Mth.m_14031_(v);
            float rr = tube * (0.75F + 0.35F * rng.m_188501_());
            // Torus parameterization: u runs around the ring of radius capR, v around the tube of
            // radius rr, and y is flattened to 78 percent. (nx, ny, nz) is the matching surface
            // normal.
            double x = cx + cu * (capR + cv * rr);
            double y = cy + sv * rr * 0.78F;
            double z = cz + su * (capR + cv * rr);
            float nx = cu * cv, ny = sv, nz = su * cv;
            // Only points facing down (negative ny) raise the heat, so the underside of the cap
            // glows more than its top.
            float below = Math.max(0.0F, -ny);
            float heat = energy * (0.25F + 0.75F * below) * (0.7F + 0.3F * rng.m_188501_());
            puff(c, b, x, y, z, tube * (0.62F + 0.42F * rng.m_188501_()),
                    rng.m_188501_() * 0.5F - 0.25F + age * 0.02F, rng.m_188503_(16),
                    nx, ny, nz, SOOT, SMOKE, heat, EMBER, 0.92F * fade);
        }
        // interior: the mushroom roof, a filled dome lower toward its rim
        int roof = 150;
        for (int i = 0; i < roof; i++) {
            float ang = rng.m_188501_() * 6.2831855F;
            // The square root spreads roof puffs evenly over the disk's area. dome = 1 at the rim
            // lowers the roof to 45 percent of its height at the center, and tilts the normal
            // outward.
            float rho = Mth.m_14116_(rng.m_188501_()) * capR;
            float dome = rho / capR;
            double y = cy + tube * (0.5F + 0.45F * rng.m_188501_()) * (1.0F - 0.55F * dome * dome);
            puff(c, b, cx + Mth.m_14089_(ang) * rho, y, cz + Mth.m_14031_(ang) * rho,
                    tube * (0.55F + 0.35F * rng.m_188501_()), rng.m_188501_() * 0.5F - 0.25F,
                    rng.m_188503_(16), Mth.m_14089_(ang) * dome * 0.6F, 0.8F, Mth.m_14031_(ang) * dome * 0.6F,
                    SOOT, SMOKE, energy * 0.35F, EMBER, 0.95F * fade);
        }
        // smaller puffs just outside the torus surface
        int flank = 200;
        for (int i = 0; i < flank; i++) {
            float u = rng.m_188501_() * 6.2831855F;
            // v covers about -0.9 to 1.4 radians plus the roll, so flank puffs sit mostly on the
            // outer and upper face of the tube.
            float v = -0.9F + rng.m_188501_() * 2.3F + spin;
            float cu = Mth.m_14089_(u), su = Mth.m_14031_(u);
            float rr = tube * (1.02F + 0.12F * rng.m_188501_());
            double x = cx + cu * (capR + Mth.m_14089_(v) * rr);
            double y = cy + Mth.m_14031_(v) * rr * 0.8F;
            double z = cz + su * (capR + Mth.m_14089_(v) * rr);
            puff(c, b, x, y, z, tube * (0.28F + 0.2F * rng.m_188501_()),
                    rng.m_188501_() * 0.6F - 0.3F, rng.m_188503_(16),
                    cu * Mth.m_14089_(v), Mth.m_14031_(v), su * Mth.m_14089_(v),
                    SOOT, SMOKE, energy * 0.15F, EMBER, 0.9F * fade);
        }
        // flickering fires along the torus's inner side
        if (energy > 0.03F) {
            for (int i = 0; i < 130; i++) {
                float u = rng.m_188501_() * 6.2831855F;
                // v near π puts cos v near -1, placing the fires on the side of the tube facing
                // the cap's axis.
                float v = 3.1415927F + (rng.m_188501_() - 0.5F) * 2.2F;
                double x = cx + Mth.m_14089_(u) * (capR + Mth.m_14089_(v) * tube * 0.45F);
                double y = cy + Mth.m_14031_(v) * tube * 0.4F;
                double z = cz + Mth.m_14031_(u) * (capR + Mth.m_14089_(v) * tube * 0.45F);
                // Adding i gives each fire its own phase, so the sprites do not pulse together.
                float flick = 0.75F + 0.25F * Mth.m_14031_(age * 9.0F + i);
                b.fire(c, x, y, z, tube * (0.55F + 0.35F * rng.m_188501_()),
                        rng.m_188501_() * 6.2831855F + age * 0.3F, rng.m_188503_(16),
                        Geo.argb(energy * 0.55F * flick * fade, Geo.mix(EMBER, FLAME, energy)));
            }
        }
    }

    private static void stem(WorldCanvas c, Billows b, Vec3 epi, float height, float top, float capR,
                             float tube, float age, float energy, float fade, float shr,
                             double sx, double sz, long seed) {
        RandomSource rng = RandomSource.m_216335_(seed);
        float root = top - tube * 0.45F;                    // deep inside the cap
        int puffs = 260;
        // reach limits how far up the stem has grown; puffs whose s0 lies above it are skipped.
        float reach = Ease.span(age, 0.6F, 6.0F);
        for (int i = 0; i < puffs; i++) {
            // s0 is the fraction of the way from ground to root. Adding age × 0.03 and wrapping
            // with % 1 makes puffs climb steadily and reappear at the base.
            float s0 = ((i + rng.m_188501_()) / puffs + age * 0.03F) % 1.0F;
            if (s0 > reach) {
                continue;                                   // stem has not grown this far yet
            }
            // Example: at s0 = 0 the radius is 0.72 capR; at s0 = 0.5 the taper is 0.125, so the
            // radius is about 0.24 capR. The foot term widens the top where the stem meets the
            // cap.
            float taper = (1.0F - s0) * (1.0F - s0) * (1.0F - s0);
            float foot = Ease.span(s0, 0.82F, 1.0F);
            float radius = capR * (0.17F + 0.55F * taper + 0.45F * foot * foot);
            float phi = rng.m_188501_() * 6.2831855F + age * (0.1F + 0.1F * rng.m_188501_());
            // The 0.2 floor keeps each puff at least a fifth of the radius off the axis.
            float rr = radius * (0.2F + 0.8F * Mth.m_14116_(rng.m_188501_()));
            double y = epi.f_82480_ + s0 * root;
            // The lean grows with height, so at the root it nearly matches the cap's downwind
            // offset.
            double x = epi.f_82479_ + Mth.m_14089_(phi) * rr + sx * shr * s0 * root * 0.15;
            double z = epi.f_82481_ + Mth.m_14031_(phi) * rr + sz * shr * s0 * root * 0.15;
            float heat = energy * (1.0F - s0) * 0.8F;
            // Puffs fade in over the lowest 4 percent of the stem, so wrapped puffs do not pop in
            // at the base.
            float alpha = 0.85F * fade * Ease.span(s0, 0.0F, 0.04F);
            puff(c, b, x, y, z, radius * (0.5F + 0.35F * rng.m_188501_()) + height * 0.012F,
                    rng.m_188501_() * 0.5F - 0.25F, rng.m_188503_(16), Mth.m_14089_(phi), 0.0F,
                    Mth.m_14031_(phi), SOOT, STEM, heat, EMBER, alpha);
        }
    }

    /** The base-surge cloud racing out along the ground, then settling. */
    private static void surge(WorldCanvas c, Billows b, Vec3 epi, float height, float age,
                              float fade, long seed) {
        RandomSource rng = RandomSource.m_216335_(seed);
        // The front grows toward 1.12 × height. Example: at height 550 and age 5 it is (0.12 +
        // 0.632) × 550 ≈ 414.
        float front = height * (0.12F + 1.0F * (1.0F - (float) Math.exp(-age / 5.0)));
        float veil = Ease.span(age, 0.6F, 2.0F) * (1.0F - Ease.span(age, 30.0F, 64.0F)) * fade;
        if (veil <= 0.0F) {
            return;
        }
        int n = 300;
        for (int i = 0; i < n; i++) {
            // The 300 outer puffs are spaced by index around a band from 0.84 to 1.06 of the
            // front, and are lifted slightly off the terrain height returned by c.ground.
            float ang = ((i + rng.m_188501_()) / n) * 6.2831855F;
            float r = front * (0.84F + 0.22F * rng.m_188501_());
            double x = epi.f_82479_ + Mth.m_14089_(ang) * r;
            double z = epi.f_82481_ + Mth.m_14031_(ang) * r;
            double y = c.ground(x, z, epi.f_82480_) + height * (0.01F + 0.035F * rng.m_188501_());
            float scale = height * (0.03F + 0.035F * rng.m_188501_())
                    * (0.6F + 0.4F * Ease.span(age, 0.6F, 6.0F));
            puff(c, b, x, y, z, scale, rng.m_188501_() * 0.6F - 0.3F, rng.m_188503_(16),
                    Mth.m_14089_(ang), 0.4F, Mth.m_14031_(ang), DUST_SHADOW, DUST, 0.0F, 0, 0.8F * veil);
        }
        // The 90 inner puffs fill the disk inside 0.8 of the front, spread evenly by area through
        // the square root, with upright normals.
        for (int i = 0; i < 90; i++) {
            float ang = rng.m_188501_() * 6.2831855F;
            float r = front * 0.80F * Mth.m_14116_(rng.m_188501_());
            double x = epi.f_82479_ + Mth.m_14089_(ang) * r;
            double z = epi.f_82481_ + Mth.m_14031_(ang) * r;
            double y = c.ground(x, z, epi.f_82480_) + height * 0.02F * rng.m_188501_();
            puff(c, b, x, y, z, height * (0.035F + 0.03F * rng.m_188501_()),
                    rng.m_188501_() * 0.6F - 0.3F, rng.m_188503_(16), 0, 1, 0,
                    DUST_SHADOW, DUST, 0.0F, 0, 0.6F * veil);
        }
    }

    /** Condensation rings around the cap and the column. */
    private static void rings(WorldCanvas c, Billows b, Vec3 epi, float height, float top, float capR,
                              float tube, float age, float fade, float shr, double sx, double sz,
                              long seed) {
        // The rings appear from age 3 to 6 and are gone by age 30.
        float gate = Ease.span(age, 3.0F, 6.0F) * (1.0F - Ease.span(age, 16.0F, 30.0F)) * fade;
        if (gate <= 0.0F) {
            return;
        }
        RandomSource rng = RandomSource.m_216335_(seed);
        // Each band holds altitude, radius and puff count. The upper band sits just below the cap
        // center at 1.6 capR with 110 puffs; the lower band sits at 58 percent of top at 0.75 capR
        // with 80 puffs.
        float[][] bands = {{top - tube * 0.15F, capR * 1.6F, 110.0F}, {top * 0.58F, capR * 0.75F, 80.0F}};
        for (float[] band : bands) {
            double y0 = epi.f_82480_ + band[0];
            int n = (int) band[2];
            for (int i = 0; i < n; i++) {
                float ang = ((i + rng.m_188501_() * 0.5F) / n) * 6.2831855F;
                float r = band[1] * (0.96F + 0.08F * rng.m_188501_());
                double sway = shr * band[0] * 0.15;         // wind drift grows with the ring's height
                puff(c, b, epi.f_82479_ + Mth.m_14089_(ang) * r + sx * sway,
                        y0 + (rng.m_188501_() - 0.5F) * tube * 0.12F,
                        epi.f_82481_ + Mth.m_14031_(ang) * r + sz * sway,
                        tube * (0.18F + 0.1F * rng.m_188501_()), rng.m_188501_() * 0.6F - 0.3F,
                        rng.m_188503_(16), Mth.m_14089_(ang), 0.3F, Mth.m_14031_(ang),
                        0xA8A6A4, PALE, 0.0F, 0, 0.45F * gate);
            }
        }
    }

    /** Lightning inside the cap: on some beats, a double flash at a random spot. */
    private static void lightning(WorldCanvas c, Billows b, Vec3 epi, float top, float capR,
                                  float tube, float age, float shr, double sx, double sz, long seed) {
        if (age < 2.0F || age > 26.0F) {
            return;
        }
        int beat = (int) (age * 3.0F);
        // The beat is a third of a tick long. Mixing the beat into the seed gives each beat its
        // own stream, so a flash keeps the same spot on every frame within its beat.
        RandomSource rng = RandomSource.m_216335_(seed ^ (beat * 0x9E3779B97F4A7C15L));
        // The first draw decides whether this beat flashes at all; most beats are skipped here.
        if (rng.m_188501_() > 0.30F) {
            return;
        }
        float within = age * 3.0F - beat;
        // Within a beat: full flash before 0.12, dark until 0.22, a 0.7 second flash until 0.30,
        // then dark. Example: age 5.02 gives beat 15 and within 0.06, so flash is 1.
        float flash = within < 0.12F ? 1.0F : within < 0.22F ? 0.0F : within < 0.30F ? 0.7F : 0.0F;
        if (flash <= 0.0F) {
            return;
        }
        float ang = rng.m_188501_() * 6.2831855F;
        float r = capR * (0.30F + 0.80F * rng.m_188501_());
        double x = epi.f_82479_ + Mth.m_14089_(ang) * r + sx * shr * top * 0.15;
        double z = epi.f_82481_ + Mth.m_14031_(ang) * r + sz * shr * top * 0.15;
        // The glow sits around cap altitude, displaced by up to 0.6 tube downward and 0.4 tube
        // upward.
        double y = epi.f_82480_ + top + (rng.m_188501_() - 0.6F) * tube;
        c.glow(new Vec3(x, y, z), tube * 1.6F, Geo.argb(0.55F * flash, 0xD8D8FF));
    }
}
