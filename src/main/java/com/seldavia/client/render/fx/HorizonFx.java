package com.seldavia.client.render.fx;

import com.mojang.blaze3d.vertex.VertexConsumer;
import com.seldavia.client.film.Ease;
import com.seldavia.client.film.FilmSounds;
import com.seldavia.client.render.Geo;
import com.seldavia.client.render.Textures;
import com.seldavia.client.render.WorldCanvas;
import com.seldavia.client.strike.ClientStrike;
import com.seldavia.registry.ModSounds;
import com.seldavia.strike.EventHorizonStrike;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Client-side visuals, sounds and camera effects for the black hole strike.
 *
 * <pre>
 * 0.35    the marker circle and rings appear at the point
 * 10.4    the hole drops in from above, landing at 11.0
 * 10.8 -  the hole grows to full size: shadow disc, halo, accretion disk
 * 11-17   feeding: surrounding terrain spirals into the hole
 * 17.0  - evaporation: a bright flash and an expanding cyan shell
 * </pre>
 */
public final class HorizonFx {
    public static final int CYAN = 0x62E6FF;
    public static final int ICE = 0xD6F8FF;
    public static final int DISK_HOT = 0xFFE7C2;
    public static final int DISK_WARM = 0xFF9A4A;

    /** Length of the hole's fall, from 10.4 to 11.0. */
    public static final float FALL = 0.6F;

    /**
     * Debris sampling in tick draws from this shared source, not from the strike's hash.
     */
    private static final RandomSource RANDOM = RandomSource.m_216327_();

    private HorizonFx() {}

    public static Vec3 center(ClientStrike s) {
        return EventHorizonStrike.centerOf(s.target);
    }

    /** The hole's horizon radius before growth scaling. */
    public static float horizon(ClientStrike s) {
        // E.g. size 100 gives 4.4.
        return 1.4F + s.params.size() * 0.03F;
    }

    public static Vec3 position(ClientStrike s, float t) {
        Vec3 c = center(s);
        float u = Ease.span(t, 10.4F, 11.0F);
        // The hole starts 900 blocks above the centre and lands on it at 11.0. FALL (0.6) matches
        // this window but isn't read here.
        return c.m_82520_(0, (1D - Ease.in(u)) * 900D, 0);
    }

    public static void draw(WorldCanvas c, ClientStrike s, float t) {
        float r = s.params.size();
        Vec3 center = center(s);

        // ---- 0.35 - 11: the marker -------------------------------------
        if (t >= 0.35F && t < 11.0F) {
            float on = Ease.span(t, 0.35F, 0.75F);
            float draw = Ease.out(Ease.span(t, 0.55F, 1.75F));
            c.groundCircle(center, r, 0.5F, Geo.argb(0.7F * on * draw, CYAN), 0.3,
                    48, 0.55F * draw + 0.001F, t * 0.01F);
            // Three vertical rings rotating around the point.
            for (int k = 0; k < 3; k++) {
                // Offsets of π/3 set the three vertical ring planes 60 degrees apart.
                float tilt = t * 0.3F + k * (float) Math.PI / 3;
                Vector3f u = new Vector3f(Mth.m_14089_(tilt), 0, Mth.m_14031_(tilt));
                Vector3f v = new Vector3f(0, 1, 0);
                Geo.ring(c.glowTex(Textures.RING), c.rel(center), u, v,
                        r * 0.995F, r * 1.005F, 96,
                        Geo.argb(0.25F * on * draw, CYAN), Geo.argb(0.25F * on * draw, CYAN), 40,
                        0.5F, t * 0.02F);
            }
            c.glow(center, 3F, Geo.argb(0.8F * on, ICE));
            c.flare(center, 6F, t * 0.5F, Geo.argb(0.6F * on, CYAN));
        }

        // ---- 10.4 - 17: the hole exists ---------------------------------
        // Feeding ramps in at 11 and out at 17.
        float feeding = Ease.window(t, 11F, 17F, 0.05F);
        if (t >= 10.4F && t < 17F) {
            Vec3 hole = position(s, t);
            float h = horizon(s);
            float grow = Ease.span(t, 10.8F, 12.5F);
            // Passed to drawHole as the hole's radius, growing from 35% to 100% of the horizon;
            // e.g. for size 100, from 1.54 to 4.4.
            float radius = h * (0.35F + 0.65F * grow);

            // A light column trailing the hole while it falls.
            if (t < 11.0F) {
                c.beam(hole, hole.m_82520_(0, 300, 0),
                        radius * 2.5F, 0.5F,
                        Geo.argb(0.8F, ICE), Geo.argb(0, CYAN));
            }

            drawHole(c, hole, radius, t, 1F);

            if (feeding > 0F) {
                // Smoke puffs spiralling inward toward the hole.
                int spirals = 48;
                for (int i = 0; i < spirals; i++) {
                    // Each spiral loops at its own speed; the hash also offsets its starting
                    // phase.
                    float phase = ((t * (0.15F + 0.2F * s.hash(i * 5L))) + s.hash(i)) % 1F;
                    double rr = Mth.m_14139_(phase, r * 1.2D, h * 2D);
                    // The phase squared makes the spin speed up as the puff nears the hole.
                    float ang = s.hash(i * 7L) * (float) (Math.PI * 2) + phase * phase * 14F;
                    Vec3 at = hole.m_82520_(
                            Math.cos(ang) * rr,
                            (s.hash(i * 9L) - 0.5D) * rr * 0.25D * (1F - phase),
                            Math.sin(ang) * rr);
                    c.smoke(at, 3F + (float) rr * 0.15F, ang,
                            Geo.argb(0.35F * feeding * Mth.m_14031_(phase * (float) Math.PI), 0x3A3440));
                }
                c.glow(hole, r * 1.2F, Geo.argb(0.06F * feeding, CYAN));
            }
        }

        // ---- 17: evaporation --------------------------------------------
        float flash = Ease.pulse(t, 17F, 0.05F, 1.4F);
        if (flash > 0F) {
            c.glow(center, 6F + r * 2.8F * flash, Geo.argb(0.95F * flash, ICE));
            c.flare(center, r * 2F * flash, 0.3F, Geo.argb(flash, 0xFFFFFF));
            float shell = Ease.span(t, 17F, 18.2F);
            // The shell grows from 0.3r toward 1.9r while fading out.
            c.sprite(Textures.HALO, center, r * (0.3F + 1.6F * Ease.out(shell)), 0,
                    Geo.argb(0.8F * (1F - shell), CYAN));
        }
    }

    /**
     * The hole itself: dark haze, a tilted accretion disk, the black shadow
     * disc, a halo sprite and a warm glow.
     */
    public static void drawHole(WorldCanvas c, Vec3 hole, float h, float t, float alpha) {
        // Dark haze around the hole.
        c.smoke(hole, h * 9F, t * 0.2F, Geo.argb(0.5F * alpha, 0x05030A));
        c.smoke(hole, h * 5F, -t * 0.3F, Geo.argb(0.45F * alpha, 0x020104));

        // The accretion disk: a ring in a fixed tilted plane, textured, and
        // additive so it lights rather than occludes.
        VertexConsumer disk = c.glowTex(Textures.ACCRETION, true);
        Vector3f center = c.rel(hole);
        float tilt = 0.32F;
        Vector3f u = new Vector3f(1, 0, 0);
        Vector3f v = new Vector3f(0, Mth.m_14031_(tilt), Mth.m_14089_(tilt));
        int segs = 96;
        float inner = h * 1.6F;
        // E.g. h = 4.4 gives a disk from about 7 to 37 blocks.
        float outer = h * 8.5F;
        float spin = t * 0.35F;
        // Both layers have the same geometry; on the additive buffer the second pass doubles the
        // brightness.
        for (int layer = 0; layer < 2; layer++) {
            for (int i = 0; i < segs; i++) {
                float a0 = (float) i / segs * (float) (Math.PI * 2);
                float a1 = (float) (i + 1) / segs * (float) (Math.PI * 2);
                // Doppler-like shading: one side brighter and hotter, the other dimmer and warmer.
                float b0 = 0.55F + 0.45F * Mth.m_14089_(a0);
                float b1 = 0.55F + 0.45F * Mth.m_14089_(a1);
                int c0 = Geo.argb(alpha * b0, Geo.mix(DISK_WARM, DISK_HOT, b0));
                int c1 = Geo.argb(alpha * b1, Geo.mix(DISK_WARM, DISK_HOT, b1));
                // The outer rim uses 20% alpha in the warm colour, so the disk fades toward its
                // edge.
                int o0 = Geo.argb(alpha * b0 * 0.2F, DISK_WARM);
                int o1 = Geo.argb(alpha * b1 * 0.2F, DISK_WARM);
                // Inner edge a0, inner a1, outer a1, outer a0 form one quad. Adding spin to the u
                // texture coordinate scrolls the texture around the ring.
                diskVertex(disk, center, u, v, a0, inner, (float) i / segs + spin, 0, c0);
                diskVertex(disk, center, u, v, a1, inner, (float) (i + 1) / segs + spin, 0, c1);
                diskVertex(disk, center, u, v, a1, outer, (float) (i + 1) / segs + spin, 1, o1);
                diskVertex(disk, center, u, v, a0, outer, (float) i / segs + spin, 1, o0);
            }
        }

        c.disc(hole, h, Geo.argb(alpha, 0x000000));
        // The photon ring around the shadow disc.
        c.sprite(Textures.HALO, hole, h * 1.35F, t, Geo.argb(0.9F * alpha, ICE));
        c.glow(hole, h * 4F, Geo.argb(0.4F * alpha, DISK_HOT));
    }

    private static void diskVertex(VertexConsumer vc, Vector3f c, Vector3f u, Vector3f v,
                                   float a, float r, float tu, float tv, int argb) {
        // cu runs along u and cv along v, keeping the point in the tilted disk plane.
        float cu = Mth.m_14089_(a) * r;
        float cv = Mth.m_14031_(a) * r;
        Geo.vertex(vc, c.x + u.x * cu + v.x * cv,
                c.y + u.y * cu + v.y * cv,
                c.z + u.z * cu + v.z * cv,
                tu, tv, argb);
    }

    /** Terrain peeling into the hole, spiralling as it is eaten. */
    public static void tick(ClientStrike s, float t) {
        // Debris only spawns during feeding, 11 to 17.
        if (t < 11.0F || t > 17.0F) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        if (level == null) {
            return;
        }
        float r = s.params.size();
        Vec3 center = center(s);
        float feed = 6.0F;
        // 0 at 11 and 1 at 17.
        double u = (t - 11.0F) / feed;
        // Sample slightly ahead of the current feeding progress, in a shell
        // up to 12 blocks inside the reached radius.
        double reach = EventHorizonStrike.reached(Math.min(1D, u + 0.08D), r);
        // Never negative, even while the reached radius is under 12.
        double inner = Math.max(0, reach - 12D);

        // Fewer particles when the camera is far away.
        double camDist = mc.f_91063_.m_109153_().m_90583_().m_82554_(center);
        // Sets how many positions are sampled per call, so fewer particles can spawn when the
        // camera is far away.
        int budget = camDist > 400 ? 6 : 28;

        float h = horizon(s);
        BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos();
        for (int i = 0; i < budget; i++) {
            double rr = Mth.m_14139_(RANDOM.m_188500_(), inner, reach);
            // z in -1..1 together with an angle gives a direction on the unit sphere, and flat is
            // the horizontal radius at that z.
            double z = RANDOM.m_188500_() * 2 - 1;
            double a = RANDOM.m_188500_() * Math.PI * 2;
            double flat = Math.sqrt(1 - z * z);
            double x = center.f_82479_ + Math.cos(a) * flat * rr;
            double y = center.f_82480_ + z * rr;
            double zz = center.f_82481_ + Math.sin(a) * flat * rr;
            at.m_122169_(x, y, zz);
            BlockState state = level.m_8055_(at);
            // Non-fluid blocks always shed debris; fluids only one time in three.
            if (!state.m_60795_() && (state.m_60819_().m_76178_() || RANDOM.m_188503_(3) == 0)) {
                mc.f_91061_.m_107344_(new SpiralDebrisParticle(level, x, y, zz,
                        state, center, h * 0.8D, (s.seed & 1L) == 0));
            }
        }
    }

    public static void cues(ClientStrike s, float from, float to, boolean filming) {
        Vec3 c = center(s);
        // E.g. size 100 gives an 800-block hearing range.
        double dist = s.params.size() * 4D + 400D;
        if (crossed(from, to, 0.35F)) {
            FilmSounds.world(ModSounds.LASER_MARK, c, 0.6F, 1.4F, 160.0);
        }
        if (crossed(from, to, 10.4F)) {
            FilmSounds.world(ModSounds.HORIZON_FALL, c, 1.2F, 1.0F, dist);
        }
        if (crossed(from, to, 11.0F)) {
            FilmSounds.world(ModSounds.HORIZON_FEED, c, 1.4F, 1.0F, dist);
        }
        if (crossed(from, to, 14.0F)) {
            // A second, slightly quieter and lower feeding cue.
            FilmSounds.world(ModSounds.HORIZON_FEED, c, 1.2F, 0.9F, dist);
        }
        if (crossed(from, to, 17.0F)) {
            FilmSounds.world(ModSounds.HORIZON_EVAPORATE, c, 2.0F, 1.0F, dist * 1.4);
        }
    }

    static boolean crossed(float from, float to, float at) {
        return from < at && to >= at;
    }

    public static float shake(ClientStrike s, float t, Vec3 camera) {
        double d = camera.m_82554_(center(s));
        // Full within the strike size of the centre, falling to 0 at size + 500.
        float near = (float) Mth.m_14008_(1.0 - (d - s.params.size()) / 500.0, 0D, 1D);
        float feeding = Ease.window(t, 11F, 17F, 0.3F);
        return near * (0.35F * feeding + 2.5F * Ease.pulse(t, 17F, 0.02F, 1.2F)
                + 1.0F * Ease.pulse(t, 11F, 0F, 0.6F));
    }

    public static float flash(ClientStrike s, float t, Vec3 camera) {
        double d = camera.m_82554_(center(s));
        float near = (float) Mth.m_14008_(1.0 - (d - s.params.size()) / 700.0, 0D, 1D);
        return near * Ease.pulse(t, 17F, 0.05F, 1.0F);
    }
}
