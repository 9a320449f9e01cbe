package com.seldavia.client.render.fx;

import com.mojang.blaze3d.vertex.VertexConsumer;
import com.seldavia.client.film.Ease;
import com.seldavia.client.film.FilmPlayer;
import com.seldavia.client.film.FilmSounds;
import com.seldavia.client.render.Geo;
import com.seldavia.client.render.Textures;
import com.seldavia.client.render.WorldCanvas;
import com.seldavia.client.strike.ClientStrike;
import com.seldavia.registry.ModSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Client-side visuals, sounds and camera effects for the spear strike.
 *
 * <pre>
 * 0.35        the ground seal appears around the target
 * 14.45-15.0  the needle falls from high above onto the surface
 * 15.0        impact flash; the shockwave ring expands until 17.6
 * 16-27       smoke over the crater, needle kept visible outside loaded chunks
 * </pre>
 */
public final class GungnirFx {
    public static final int EMBER = 0xFF7A1E;
    public static final int GOLD = 0xFFC36A;
    public static final int WHITE_HOT = 0xFFF1D8;
    public static final int DUST = 0x6E5A48;

    /** Length of the needle's fall. */
    public static final float FALL = 0.55F;
    public static final double NEEDLE_LENGTH = 1000D;

    private GungnirFx() {}

    /** Centre of the target block, at surface height. */
    public static Vec3 base(ClientStrike s) {
        // Adding 0.5 to the block coordinate puts the point at the block centre; surfaceY is taken
        // as is, with no offset.
        return new Vec3(Mth.m_14107_(s.target.f_82479_) + 0.5,
                s.surfaceY,
                Mth.m_14107_(s.target.f_82481_) + 0.5);
    }

    public static double tipY(ClientStrike s, float t) {
        float u = Ease.span(t, 14.45F, 15.0F);
        // Where Ease.span gives 0 (at 14.45) the tip is 1400 blocks above the surface, and where
        // it gives 1 (at 15.0) it sits on the surface. The 14.45-15.0 window spans FALL (0.55),
        // but this method doesn't read FALL, so the two are kept in step by hand.
        return s.surfaceY + (1D - u) * 1400.0;
    }

    public static void draw(WorldCanvas c, ClientStrike s, float t) {
        float r = s.params.size();
        Vec3 base = base(s);
        double ground = s.surfaceY;

        // ---- 0.35 - 15.1: the sealed circle -----------------------------
        if (t >= 0.35F && t < 15.1F) {
            float on = Ease.span(t, 0.35F, 0.75F);
            // The beam and glow heat up as the fall approaches.
            float heat = Ease.in(Ease.span(t, 11.0F, 15.0F));
            float flicker = 0.8F + 0.2F * Mth.m_14031_(t * 23.0F);
            c.beam(base, base.m_82520_(0, 700, 0),
                    0.5F + 1.5F * heat, 0.2F,
                    Geo.argb(0.6F * on * flicker, EMBER), Geo.argb(0, EMBER));
            c.glow(base.m_82520_(0, 0.3, 0), 3F + 8F * heat, Geo.argb(0.9F * on, EMBER));

            // The circles are drawn in progressively.
            float draw = Ease.out(Ease.span(t, 0.55F, 2.1499999F));
            c.groundCircle(base, r, 0.5F + r * 0.004F,
                    Geo.argb(0.7F * on * draw, EMBER), 0.25, 6, 0.9F * draw + 0.001F, t * 0.004F);
            c.groundCircle(base, r * 0.98F, 0.25F,
                    Geo.argb(0.4F * on * draw, GOLD), 0.25, 96, 0.3F, -t * 0.01F);
            for (int k = 1; k <= 3; k++) {
                // Inner rings sit at r/4, r/2 and 3r/4 with 12, 24 and 36 segments, e.g. at 25, 50
                // and 75 for r = 100.
                c.groundCircle(base, r * k / 4F, 0.25F,
                        Geo.argb(0.25F * on * draw, EMBER), 0.2, 12 * k, 0.5F, t * 0.02F * k);
            }
            // Small six-segment glyph at the centre.
            c.groundCircle(base, 4F, 0.4F, Geo.argb(on * flicker, GOLD), 0.15, 6, 0.75F, t * 0.3F);
        }

        // ---- 14.45 - 16: the fall --------------------------------------
        if (t >= 14.45F && t < 16F) {
            double tip = tipY(s, t);
            // The tip boxes in drawNeedle reach 6 blocks below the given bottom, so at impact the
            // point sinks 6 blocks under the surface.
            drawNeedle(c, base, tip, tip + NEEDLE_LENGTH, 1F);

            // A white-hot flare and a trailing column at the tip, fading
            // out right around the moment of impact.
            float flare = 1F - Ease.span(t, 14.98F, 15.05F);
            if (flare > 0F) {
                c.glow(new Vec3(base.f_82479_, tip + 4, base.f_82481_), 22F, Geo.argb(0.95F * flare, WHITE_HOT));
                c.glow(new Vec3(base.f_82479_, tip + 10, base.f_82481_), 40F, Geo.argb(0.6F * flare, EMBER));
                c.beam(new Vec3(base.f_82479_, tip, base.f_82481_),
                        new Vec3(base.f_82479_, tip + 900, base.f_82481_),
                        9F, 2F, Geo.argb(0.8F * flare, GOLD), Geo.argb(0, EMBER));
            }
        }

        // ---- 16 - 27: the long fade ------------------------------------
        if (t >= 16F) {
            ClientLevel level = Minecraft.m_91087_().f_91073_;
            // Fades from 1 at 25 to 0 at 27; from then on nothing is drawn.
            float stay = 1F - Ease.span(t, 25F, 27F);
            if (level != null && stay > 0F) {
                // Shifting right by 4 turns a block coordinate into a chunk coordinate (16 blocks
                // per chunk), e.g. 37 becomes 2 and -1 stays -1.
                int lx = Mth.m_14107_(base.f_82479_) >> 4;
                int lz = Mth.m_14107_(base.f_82481_) >> 4;
                if (!level.m_7726_().m_5563_(lx, lz)) {
                    // The chunk isn't loaded on this client, so draw the
                    // standing shaft over the full build height instead.
                    drawNeedle(c, base, level.m_141937_(), level.m_151558_(), stay);
                }
            }
        }

        // ---- 15 - 27: the crater ---------------------------------------
        if (t >= 15F) {
            float heat = 1F - Ease.span(t, 17F, 27F);
            // Glow over the impact point that cools down over time.
            c.glow(base.m_82520_(0, 2, 0), 14F, Geo.argb(0.7F * heat, EMBER));

            float flash = Ease.pulse(t, 15F, 0F, 0.9F);
            if (flash > 0F) {
                c.glow(base.m_82520_(0, 3, 0), 60F + 1.6F * r * flash, Geo.argb(0.9F * flash, WHITE_HOT));
            }

            // The shockwave ring racing outward.
            float ring = Ease.span(t, 15F, 17.6F);
            float ringFade = 1F - Ease.span(t, 17.6F, 18.800001F);
            if (ringFade > 0F) {
                // Kept at 4 or more so the ring never collapses to zero radius at 15.0; e.g. r =
                // 200 halfway through gives 100.
                float rr = Math.max(4F, r * ring);
                // The grit skirt sits 1% outside the pillar radius.
                float rr2 = rr * 1.01F;
                // Pillar height grows with size, e.g. 17 for r = 100.
                float h = 8F + 0.09F * r;
                // Bounded to 32..256 sides, the same way as the puff count below; e.g. rr = 100
                // gives 80 and rr = 400 gives 256.
                int sides = Mth.m_14045_((int) (rr * 0.8F), 32, 256);
                // A skirt of grit first, the pressure pillar over it, and a
                // ring of brightness where the two meet.
                c.wall(Textures.DUST, base, rr2, ground - 3, ground + h * 1.8,
                        sides, Geo.argb(0.75F * ringFade, DUST), Geo.argb(0, DUST), 0.02F, t * 0.3F);
                c.column(Textures.STREAK, base, rr, ground - 2, ground + h,
                        sides, Geo.argb(0.9F * ringFade, GOLD), Geo.argb(0, EMBER), 0.05F, -t * 2F);
                c.flatRing(Textures.RING, base.m_82520_(0, 1, 0), rr * 0.82F, rr * 1.02F, 128,
                        Geo.argb(0, EMBER), Geo.argb(0.7F * ringFade, WHITE_HOT), 0, 1, 0);
                // Grit kicked up along the front: 12..140 puffs depending on size.
                int puffs = Mth.m_14045_((int) (rr / 4F), 12, 140);
                for (int i = 0; i < puffs; i++) {
                    // Each puff gets its own slice of the circle, offset by its hash.
                    float a = (i + s.hash(i * 3L)) / puffs * (float) (Math.PI * 2);
                    double pr = rr * (1D + 0.03D * s.hash(i));
                    Vec3 at = new Vec3(
                            base.f_82479_ + Math.cos(a) * pr,
                            ground + 2 + s.hash(i * 9L) * h,
                            base.f_82481_ + Math.sin(a) * pr);
                    c.smoke(at, 6F + h * 0.6F, s.hash(i * 5L) * 6F, Geo.argb(0.5F * ringFade, DUST));
                }
            }

            // Smoke rising over the crater area, fading in at 16 and out by 27.
            float smoke = Ease.span(t, 16F, 18F) * (1F - Ease.span(t, 21F, 27F));
            if (smoke > 0F) {
                int puffs = Mth.m_14045_((int) (r / 2F), 20, 160);
                for (int i = 0; i < puffs; i++) {
                    // Each puff rises up to 40 blocks, fading in and out along the way.
                    float a = s.hash(i * 19L) * (float) (Math.PI * 2);
                    // The square root of the hash spreads puffs evenly by area over the disc
                    // rather than bunching them at the centre.
                    double pr = r * Math.sqrt(s.hash(i * 23L));
                    // Wraps every 20 time units; e.g. t = 18 with hash 0.3 gives (0.9 + 0.3) % 1 =
                    // 0.2, which is 8 blocks up.
                    float rise = ((t * 0.05F) + s.hash(i * 29L)) % 1F;
                    Vec3 at = new Vec3(
                            base.f_82479_ + Math.cos(a) * pr,
                            ground + rise * 40,
                            base.f_82481_ + Math.sin(a) * pr);
                    c.smoke(at, 8F + rise * 18F, s.hash(i) * 6F,
                            Geo.argb(0.3F * smoke * Mth.m_14031_(rise * (float) Math.PI), 0x3A3028));
                }
            }
        }
    }

    /**
     * The shaft itself: a dark box with two narrowing boxes below it as the
     * tip, plus glow motes along its length.
     */
    public static void drawNeedle(WorldCanvas c, Vec3 base, double bottom, double top, float alpha) {
        VertexConsumer vc = c.solid();
        Vector3f b = c.rel(base.f_82479_, bottom, base.f_82481_);
        float h = (float) (top - bottom);
        float w = 1.46F; // half-width of the shaft
        Geo.box(vc, b.x - w, b.y, b.z - w, b.x + w, b.y + h, b.z + w, 0x0E0C10, alpha);
        // The tip: two narrower boxes stepping down over six blocks.
        Geo.box(vc, b.x - 1.0F, b.y - 3F, b.z - 1.0F, b.x + 1.0F, b.y, b.z + 1.0F, 0x161218, alpha);
        Geo.box(vc, b.x - 0.5F, b.y - 6F, b.z - 0.5F, b.x + 0.5F, b.y - 3F, b.z + 0.5F, 0x221A1E, alpha);
        drawNeedleGlow(c, base, bottom, top, alpha);
    }

    private static void drawNeedleGlow(WorldCanvas c, Vec3 base, double bottom, double top, float alpha) {
        // Motes every 12 blocks along the shaft, only within 300 blocks
        // of the camera's height.
        var vc = c.glowTex(Textures.GLOW);
        double cam = c.camera.f_82480_;
        double from = Math.max(bottom, cam - 300D);
        double to = Math.min(top, cam + 300D);
        // Motes snap to a 12-block grid counted from bottom, so they don't slide as the camera
        // moves. E.g. bottom 64 with the camera at 500 gives from 200, (136/12) rounded up to 12,
        // and so a first mote at 208.
        double first = Math.ceil((from - bottom) / 12D) * 12D + bottom;
        // If the camera is more than 300 blocks above or below the shaft, from exceeds to and no
        // mote is drawn.
        for (double y = first; y <= to; y += 12D) {
            Vector3f p = c.rel(base.f_82479_, y + 1, base.f_82481_);
            Geo.billboard(vc, p, c.right, c.up, 4F, 0, Geo.argb(0.55F * alpha, EMBER));
        }
    }

    public static void cues(ClientStrike s, float from, float to, boolean filming) {
        Vec3 base = base(s);
        // E.g. size 100 gives a 900-block hearing range.
        double dist = s.params.size() * 3D + 600D;

        if (crossed(from, to, 0.35F)) {
            FilmSounds.world(ModSounds.LASER_MARK, base, 0.7F, 0.7F, 200.0);
        }
        // While a film of this strike plays, the shock cue lands with the boom at 16.25; otherwise
        // it lands at 15.52.
        float shock = FilmPlayer.isPlaying(s) ? 16.25F : 15.52F;
        if (crossed(from, to, shock)) {
            FilmSounds.world(ModSounds.GUNGNIR_SHOCK, base, 1.1F, 1.0F, dist);
        }
        if (crossed(from, to, 16.25F)) {
            FilmSounds.world(ModSounds.GUNGNIR_BOOM, base, 2.0F, 1.0F, dist * 1.5);
        }
    }

    /**
     * The interval is half-open, (from, to], so back-to-back ranges that share an endpoint fire a
     * cue once. A range with to equal to from, or running backwards, never fires.
     */
    static boolean crossed(float from, float to, float at) {
        return from < at && to >= at;
    }

    public static float shake(ClientStrike s, float t, Vec3 camera) {
        double d = camera.m_82554_(base(s));
        // Kept within 0..1: full within the strike size of the base, falling to 0 at size + 700.
        // E.g. size 100 at distance 450 gives 0.5.
        float near = (float) Mth.m_14008_(1.0 - (d - s.params.size()) / 700.0, 0D, 1D);
        // Rumble while the shockwave ring expands.
        float rumble = Ease.window(t, 15F, 17.6F, 0.3F);
        return near * (0.5F * rumble + 3.0F * Ease.pulse(t, 16.25F, 0.02F, 1.4F)
                + 0.8F * Ease.pulse(t, 15F, 0F, 0.4F));
    }

    public static float flash(ClientStrike s, float t, Vec3 camera) {
        double d = camera.m_82554_(base(s));
        float near = (float) Mth.m_14008_(1.0 - (d - s.params.size()) / 900.0, 0D, 1D);
        return near * 0.9F * Ease.pulse(t, 15F, 0F, 0.7F);
    }
}
