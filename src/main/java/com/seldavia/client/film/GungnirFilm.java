package com.seldavia.client.film;

import com.mojang.blaze3d.vertex.VertexConsumer;
import com.seldavia.ShootingStar;
import com.seldavia.client.Keys;
import com.seldavia.client.render.Geo;
import com.seldavia.client.render.Projection;
import com.seldavia.client.render.SpaceCanvas;
import com.seldavia.client.render.SpaceModels;
import com.seldavia.client.render.fx.GungnirFx;
import com.seldavia.client.strike.ClientStrike;
import com.seldavia.registry.ModSounds;

import java.util.Locale;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3d;
import org.joml.Vector3f;

/**
 * The Gungnir film — SS-03's cinematic.
 * <p>
 * Four acts: the announcement; the climb to orbit and the trip out to Sol-5; the ring, where the needle
 * is loaded and spun up, and its release; and the arrival, where the impact is seen before it is heard.
 */
public final class GungnirFilm extends Film {

    // ---------------- palette ----------------
    private static final int EMBER = 0xFF7A1E;
    private static final int HUD = 0xFF8A3A;
    private static final int GOLD = 0xFFC36A;

    // ---------------- act 1 : marking ----------------

    private static final float PRESS = 1.4f;

    // ---------------- act 2 : the trip out ----------------

    private static final float RISE = 3.2f;
    /** End of the trip out; the ring's shots begin. */
    private static final float OUTBOUND = 4.9f;

    // ---------------- act 3 : the ring ----------------

    private static final float HATCH_OPEN = 6.2f;
    private static final float ALIGN = 7.0f;
    private static final float PUSHED = 7.75f;
    private static final float SEAL = 8.05f;
    private static final float LOAD = 8.4f;
    /** Acceleration runs LOAD..SPIN. */
    private static final float SPIN = 11.6f;
    private static final float RELEASE = 12.4f;
    private static final float APPROACH = 14.4f;
    private static final float IMPACT = 15.0f;
    private static final float FRAMES = 15.45f;

    /** Radius of the accelerator ring. */
    private static final float RING = 220f;
    private static final float NEEDLE = 46f;

    /** Where Jupiter sits in the ring shots. */
    private static final Vector3d JUPITER = FilmKit.v(-1500, -420, -2900);
    private static final float JUPITER_RADIUS = 1000f;

    /** Laps the needle makes before release. */
    private static final int LAPS = 7;

    /** Where the carrier sets out from. */
    private static final Vector3d DEPOT = FilmKit.v(840, 150, -280);
    /** How far the carrier's breech pushes the needle out toward the ring. */
    private static final double PUSH = 34.0;
    /** Where the carrier docks beside the ring. */
    private static final Vector3d DOCKED = FilmKit.v(254, 2, 0);
    /** Angle on the ring where the needle starts spinning and is released. */
    private static final float RELEASE_ANGLE = 0f;

    private static final SoundEvent SPIN_HUM = SoundEvent.m_262824_(ShootingStar.id("layer.beacon_hum"));
    private static final SoundEvent SPIN_WIND = SoundEvent.m_262824_(ShootingStar.id("layer.elytra"));

    @Nullable
    private FilmSounds.Sound spinHum, spinWind;

    private final Vec3 base, toward, side;
    private final float radius;

    public GungnirFilm(ClientStrike strike) {
        super(strike);
        this.base = GungnirFx.base(strike);
        this.radius = strike.params.size();
        this.toward = FilmKit.flatDirection(caster, base, casterYaw);
        // Horizontal perpendicular to toward: (x, z) becomes (−z, x).
        this.side = new Vec3(-toward.f_82481_, 0, toward.f_82479_);
    }

    @Override
    public float length() {
        return 21f;
    }

    // ---------------- shared motion ----------------

    /** Spin angle from loading to release, accelerating. Shared so camera and needle agree. */
    private static float spinAngle(float t) {
        float u = Ease.span(t, LOAD, SPIN);
        // 43.9823 is LAPS turns in radians (7 × 2π). The angle grows with the square of progress,
        // so the needle ends exactly seven laps on, back at RELEASE_ANGLE; at half time it has
        // only covered 1.75 laps.
        return RELEASE_ANGLE + 43.9823f * u * u;
    }

    /** Which lap the needle is passing. */
    private static int lap(float t) {
        // Counts whole turns from 1; the clamp holds it at 7 at the very end, where the angle
        // reaches exactly seven turns and the sum would give 8.
        return Mth.m_14045_((int) (spinAngle(t) / 6.2831855f) + 1, 1, LAPS);
    }

    // ---------------- the frame ----------------

    @Override
    public void frame(Frame f, float t) {
        f.impactPalette(0x120804, 0xFF6A10, 0xFFF4E0);

        // ----- 1 marking -----

        if (t < PRESS) {
            FilmKit.pressShot(f, caster, casterYaw, FilmKit.shot(t, 0, PRESS));
            return;
        }
        if (t < RISE) {
            float u = FilmKit.shot(t, PRESS, RISE);
            Vec3 at = base.m_82549_(side.m_82490_(10)).m_82549_(toward.m_82490_(-12)).m_82520_(0, 6, 0);
            FilmKit.riseShot(f, at, base.m_82520_(0, 90, 0), 800, u, -14f);
            return;
        }

        // ----- 2 the trip out -----

        if (t < OUTBOUND) {
            float u = FilmKit.shot(t, RISE, OUTBOUND);
            f.space = true;

            Vector3d n = FilmKit.targetOnEarth();
            Vector3f up = FilmKit.targetNormal();
            // Close to start on the surface; far away and accelerating out of it.
            double d = 10 + 1600 * Math.pow(u, 2.4);
            f.spacePos.set(n.x + up.x * d + 30.0 * u, n.y + up.y * d + 8, n.z + up.z * d - 20.0 * u);
            // Swing the view away from Earth as it goes.
            Vector3d look = FilmKit.v(0, 0, 0).lerp(FilmKit.v(-4000, 300, -6000), Ease.smooth(Ease.span(u, 0.45f, 1f)));
            f.spaceLookAt(look.x, look.y, look.z, 10 * u);
            f.spaceFov = 66f;
            f.flash = 1f - Ease.span(t, RISE, RISE + 0.4f);
            f.speedLines = Ease.span(u, 0.5f, 1f);
            return;
        }

        // ----- 3 the ring -----

        if (t < SPIN) {
            f.space = true;

            if (t < HATCH_OPEN) {
                // Wide on the ring while the carrier comes in.
                float u = FilmKit.shot(t, OUTBOUND, HATCH_OPEN);
                f.spacePos.set(FilmKit.path(Ease.inOut(u), FilmKit.v(980, 320, 760), FilmKit.v(860, 250, 560)));
                Vector3d look = FilmKit.v(99, 0, -160).lerp(carrierPos(t), 0.25 * u);
                f.spaceLookAt(look.x, look.y, look.z, -5f);
                f.spaceFov = 62f;
                f.flash = 1f - Ease.span(t, OUTBOUND, OUTBOUND + 0.3f);
            } else if (t < ALIGN) {
                // Riding behind the carrier as it closes on the ring.
                Vector3d c = carrierPos(t);
                f.spacePos.set(c.x + 46, c.y + 26, c.z - 64);
                Vector3d look = new Vector3d(c).lerp(FilmKit.v(RING + 4, 4, 0), 0.55);
                f.spaceLookAt(look.x, look.y, look.z, 4f);
                f.spaceFov = 58f;
            } else if (t < LOAD) {
                // Close on the breech while the needle is pushed in.
                float u = FilmKit.shot(t, ALIGN, LOAD);
                f.spacePos.set(172 + 10.0 * u, 17 - 4.0 * u, -44 + 8.0 * u);
                f.spaceLookAt(RING + 6, 3, 0, 2f);
                f.spaceFov = 56f;
                f.shake = 2.2f * Ease.pulse(t, SEAL, 0, 0.4f);
            } else {
                // The ring. A wide orbit around the whole of it, then riding the rail just behind
                // the needle, looking ahead along the ring.
                float u = FilmKit.shot(t, LOAD, SPIN);
                float theta = spinAngle(t);
                if (u < 0.6f) {
                    // Swings from −0.6 to about 0.12 rad around the ring's centre at radius 520.
                    float swing = -0.6f + u * 1.2f;
                    f.spacePos.set(Math.cos(swing) * 520, 150 - 60.0 * u, Math.sin(swing) * 520);
                    f.spaceLookAt(0, 0, 0, 0);
                    f.spaceFov = 62f;
                } else {
                    double rr = RING + 6;
                    // 0.2 rad behind the needle, just outside the rail, looking 0.06 rad ahead of
                    // it. The same spinAngle keeps camera and needle together.
                    f.spacePos.set(Math.cos(theta - 0.2f) * rr, 24, Math.sin(theta - 0.2f) * rr);
                    f.spaceLookAt(Math.cos(theta + 0.06f) * RING, 2, Math.sin(theta + 0.06f) * RING, -12f);
                    f.spaceFov = 80f;
                    f.speedLines = Ease.span(u, 0.6f, 1f);
                    f.shake = 0.4f * u;
                }
            }
            return;
        }

        // ----- 4 the release, and the silence -----

        if (t < RELEASE) {
            float u = FilmKit.shot(t, SPIN, RELEASE);
            f.space = true;
            // Chase it down the line, a little behind and wide, so it is the thing in the frame.
            Vector3d p = flightPosition(t);
            f.spacePos.set(p.x + 30, p.y + 12, p.z - 60 - 200.0 * u);
            f.spaceLookAt(p.x, p.y, p.z + 80, 0f);
            f.spaceFov = 70f + 20f * u;

            // Hard on or off: any part of the first 0.12 s after SPIN gives a full frame.
            f.impact = Ease.window(t, SPIN, SPIN + 0.12f, 0) > 0 ? 1 : 0;
            f.impactInvert = true;
            f.flash = Ease.pulse(t, SPIN + 0.14f, 0, 0.3f);
            f.speedLines = 1f;
            f.shake = 1.5f * Ease.pulse(t, SPIN, 0, 0.5f);
            return;
        }

        if (t < APPROACH) {
            float u = FilmKit.shot(t, RELEASE, APPROACH);
            f.space = true;

            // Down the line toward the surface.
            Vector3d dest = FilmKit.targetOnEarth();
            Vector3f up = FilmKit.targetNormal();
            // Height above the target along its normal: 1403 at RELEASE, 3 at APPROACH. drawSpace
            // computes the same value for the needle, so the two formulas must change together or
            // the camera loses it.
            double d = 3 + 1400 * Math.pow(1.0 - u, 2.6);
            Vector3d n = FilmKit.v(dest.x + up.x * d, dest.y + up.y * d, dest.z + up.z * d);

            // Low and to one side, so it reads as approaching and not as a dot rising toward us.
            Vector3f sideways = new Vector3f(up).cross(0, 1, 0).normalize();
            f.spacePos.set(n.x + up.x * 14.0 + sideways.x * 5.0, n.y + up.y * 14.0 + sideways.y * 5.0,
                    n.z + up.z * 14.0 + sideways.z * 5.0);
            f.spaceLookAt(dest.x, dest.y, dest.z, 8f * u);
            f.spaceFov = 70f + 15f * u;
            f.speedLines = 0.8f;
            f.shake = 0.3f + 0.6f * u;
            f.flash = Ease.span(u, 0.85f, 1f);
            return;
        }

        // Arrival, seen from the watch point.
        Vec3 watch = watchPoint();
        if (t < IMPACT) {
            // The appearance: whiteness, then the sight of it, already there.
            double ty = GungnirFx.tipY(strike, t);
            // The tip height is capped at 400 above the base before blending toward the base.
            Vec3 look = new Vec3(base.f_82479_, Mth.m_14139_(0.7, Math.min(ty, base.f_82480_ + 400), base.f_82480_), base.f_82481_);
            f.camera.at(watch, look);
            f.camera.fov = 72f;
            f.flash = 1f - Ease.span(t, APPROACH, APPROACH + 0.2f);
            return;
        }

        if (t < FRAMES) {
            f.camera.at(watch, base.m_82520_(0, 10, 0));
            f.camera.fov = 74f;
            // Two impact frames, IMPACT..+0.1 and +0.18..+0.3. Only the first is inverted, since
            // the inversion stops at +0.15.
            f.impact = Ease.window(t, IMPACT, IMPACT + 0.1f, 0) + Ease.window(t, IMPACT + 0.18f, IMPACT + 0.3f, 0) > 0
                    ? 1 : 0;
            f.impactInvert = t < IMPACT + 0.15f;
            f.speedLines = Ease.window(t, IMPACT, FRAMES - 0.05f, 0.05f);
            Vector3f c = screenPoint(base);
            f.impactX = c.x;
            f.impactY = c.y;
            return;
        }

        // The aftermath: drifting sideways and up while the sound arrives.
        float u = FilmKit.shot(t, FRAMES, length());
        Vec3 cam = watch.m_82549_(side.m_82490_(-12.0 * u)).m_82520_(0, 5.0 * u, 0);
        f.camera.at(cam, base.m_82520_(0, 20 + 30.0 * u, 0));
        f.camera.fov = 70f;
        f.shake = 0.3f * Ease.window(t, FRAMES, FRAMES + 0.8f, 0.1f)
                + 3.2f * Ease.pulse(t, FRAMES + 0.8f, 0.02f, 1.3f);
        // Fades over 20.3..20.85, leaving the last 0.15 s black.
        f.fade = Ease.span(t, length() - 0.7f, length() - 0.15f);
    }

    private Vector3f screenPoint(Vec3 world) {
        Vec3 s = Projection.toScreen(world);
        // Maps −1..1 onto 0..1, with y flipped so 0 is the top.
        return new Vector3f((float) ((s.f_82479_ + 1) * 0.5), (float) ((1 - s.f_82480_) * 0.5), 0);
    }

    /**
     * Close enough to actually see it land, far enough not to be in the strike zone.
     */
    private Vec3 watchPoint() {
        // At least 20 back from the caster. With radius 100 this is 20 back and 31 up. If that is
        // within 0.6 × radius of the target horizontally, the fallback is 110 back from the target
        // and 70 up.
        double d = Math.max(20, radius * 0.2);
        Vec3 at = caster.m_82549_(toward.m_82490_(-d)).m_82520_(0, 16 + radius * 0.15, 0);
        // Too close to the target: stand off from it instead.
        double hypot = new Vec3(base.f_82479_ - at.f_82479_, 0, base.f_82481_ - at.f_82481_).m_82553_();
        if (hypot < radius * 0.6) {
            at = base.m_82549_(toward.m_82490_(-(radius * 0.8 + 30))).m_82520_(0, radius * 0.4 + 30, 0);
        }
        return at;
    }

    /** The needle's path down the launch line, in the film's own overhead frame. */
    private Vector3d flightPosition(float t) {
        float u = Ease.span(t, SPIN, RELEASE);
        // Uses the same angle the spin ends on (seven full turns return to RELEASE_ANGLE), so the
        // flight leaves the ring at (RING, 0, 0) and carries on along +z, the tangent there.
        float theta = RELEASE_ANGLE;
        // Distance down the line: 0 at SPIN, 4300 at RELEASE.
        double along = 4000.0 * u * u + 300.0 * u;
        return FilmKit.v(Math.cos(theta) * RING, 0, Math.sin(theta) * RING + along);
    }

    // ---------------- space ----------------

    @Override
    public void drawSpace(SpaceCanvas c, Frame f, float t) {
        // Outbound: Earth behind, very small, so it reads as getting smaller.
        if (t < OUTBOUND) {
            FilmKit.milkyWay(c, 0.9f);
            FilmKit.sun(c, FilmKit.TO_SUN.x * 60000, FilmKit.TO_SUN.y * 60000,
                    FilmKit.TO_SUN.z * 60000, 900, t);

            FilmKit.earth(c, 0, 0, 0, FilmKit.EARTH_RADIUS, 0.15f);
            FilmKit.moon(c, -300, 60, 320, 27);

            // The target, seen from out here.
            Vector3d n = FilmKit.targetOnEarth();
            c.glow(n.x, n.y, n.z, 3, Geo.argb(0.9f, EMBER));
            float u = FilmKit.shot(t, RISE, OUTBOUND);
            c.warp(21L, 80, Ease.span(u, 0.4f, 1f), t, new Vector3f(-0.55f, 0.04f, -0.83f), 0xFFFFFF, 0.6f);
            return;
        }

        if (t < SPIN) {
            FilmKit.milkyWay(c, 0.8f);
            FilmKit.sun(c, 40000, 3000, 30000, 300, t);

            FilmKit.jupiter(c, JUPITER.x, JUPITER.y, JUPITER.z, JUPITER_RADIUS, t * 0.004f);

            drawRing(c, t);
            // 9.4 is where the carrier's retreat in carrierPos ends. The needle it carries is only
            // drawn before LOAD, and drawNeedleOnRing takes over from LOAD.
            if (t < 9.4f) drawLoading(c, t);
            // spinUp is progress 0..1 through the spin-up, not a rate.
            if (t >= LOAD) drawNeedleOnRing(c, spinAngle(t), Ease.span(t, LOAD, SPIN));
            return;
        }

        if (t < RELEASE) {
            FilmKit.milkyWay(c, 0.8f);
            FilmKit.jupiter(c, JUPITER.x, JUPITER.y, JUPITER.z, JUPITER_RADIUS, t * 0.004f);
            drawRing(c, t);

            Vector3d n = flightPosition(t);
            drawNeedleAt(c, n.x, n.y, n.z - NEEDLE, new Quaternionf(), 1);

            // The trail of light behind it.
            c.beam(n.x, n.y, n.z - NEEDLE, n.x, n.y, n.z - NEEDLE - 900, 4, 0.5f, Geo.argb(0.9f, GOLD), Geo.argb(0, EMBER));
            c.warp(22L, 100, 1, t, new Vector3f(0, 0, 1), 0xFFE6CC, 0.7f);
            return;
        }

        // The needle, closing the last of it.
        FilmKit.milkyWay(c, 0.9f);
        FilmKit.earth(c, 0, 0, 0, FilmKit.EARTH_RADIUS, 0.15f);

        float u = FilmKit.shot(t, RELEASE, APPROACH);
        Vector3d dest = FilmKit.targetOnEarth();
        Vector3f up = FilmKit.targetNormal();
        // Must match the camera height in frame for the same span.
        double d = 3 + 1400 * Math.pow(1.0 - u, 2.6);
        Vector3d n = FilmKit.v(dest.x + up.x * d, dest.y + up.y * d, dest.z + up.z * d);

        // Turns the model's +z, its point, against the target's normal so it leads down the line of
        // descent.
        Quaternionf rot = new Quaternionf().rotationTo(new Vector3f(0, 0, 1), new Vector3f(up).negate());
        VertexConsumer solid = c.solidAt(n.x, n.y, n.z, rot, 0.12f);
        SpaceModels.needle(solid, c.glowAt(n.x, n.y, n.z, rot, 0.12f), NEEDLE, 1.2f, 1f);

        // Trailing light: how the camera recognises it as the needle and not a blurry point.
        float heat = Ease.span(u, 0.55f, 1f);
        c.glow(n.x, n.y, n.z, 0.8f + 3 * heat, Geo.argb(0.4f + 0.6f * heat, GOLD));
        c.beam(n.x, n.y, n.z, n.x + up.x * 200.0, n.y + up.y * 200.0, n.z + up.z * 200.0,
                0.4f + 1.2f * heat, 0.1f, Geo.argb(0.4f + 0.6f * heat, EMBER), Geo.argb(0, EMBER));

        c.warp(23L, 90, 0.8f, t, new Vector3f(up).negate(), 0xFFE6CC, 0.5f);
    }

    /** The ring: dim while it loads, brightening as it spins. */
    private void drawRing(SpaceCanvas c, float t) {
        float power = 0.4f + 0.6f * Ease.span(t, LOAD, SPIN);
        // Passed as turns, not radians.
        float turns = spinAngle(t) / 6.2831855f;
        VertexConsumer solid = c.solidAt(0, 0, 0, new Quaternionf(), 1);
        VertexConsumer glow = c.glowAt(0, 0, 0, new Quaternionf(), 1);
        SpaceModels.acceleratorRing(solid, glow, RING, 72, turns, power, t);
        SpaceModels.ringDock(solid, glow, RING, hatchOpen(t), t >= SEAL ? 1 : 0, t);

        // The depot the carrier comes from.
        VertexConsumer s = c.solidAt(DEPOT.x, DEPOT.y, DEPOT.z, new Quaternionf(), 1);
        VertexConsumer g = c.glowAt(DEPOT.x, DEPOT.y, DEPOT.z, new Quaternionf(), 1);
        SpaceModels.depot(s, g, t);
    }

    private static float hatchOpen(float t) {
        // Opens over half a second from HATCH_OPEN and shuts in the last 0.1 before SEAL, when
        // ringDock's sealed flag goes to 1.
        return Ease.smooth(Ease.span(t, HATCH_OPEN, HATCH_OPEN + 0.5f))
                * (1 - Ease.span(t, SEAL - 0.1f, SEAL));
    }

    /** How far the breech has come out toward the ring: out, and braked, and back. */
    private static double reach(float t) {
        if (t < ALIGN) return 0;
        // Holds at PUSH for 0.2 after PUSHED, then returns to 0 by PUSHED + 0.5 (8.25). Both
        // branches give PUSH at PUSHED + 0.2, so there is no jump.
        if (t < PUSHED + 0.2f) return PUSH * Ease.smooth(Ease.span(t, ALIGN, PUSHED));
        return PUSH * (1 - Ease.smooth(Ease.span(t, PUSHED + 0.2f, PUSHED + 0.5f)));
    }

    /** Where the carrier is: the run in to the dock, then backing away once loaded. */
    private Vector3d carrierPos(float t) {
        if (t < ALIGN) {
            // It leaves the depot, swings round toward the ring, and creeps into the dock.
            float u = Ease.inOut(Ease.span(t, 4.6f, ALIGN));
            return FilmKit.path(u, FilmKit.v(DEPOT.x - 40, DEPOT.y, DEPOT.z),
                    FilmKit.v(520, 90, -170), FilmKit.v(340, 24, -40), new Vector3d(DOCKED));
        }
        // It backs out once the breech is empty, and keeps going.
        float u = Ease.span(t, PUSHED + 0.5f, 9.4f);
        return FilmKit.v(DOCKED.x + 60.0 * u * u, DOCKED.y + 34.0 * u * u, DOCKED.z - 12.0 * u);
    }

    /** Carrier, needle, and where the needle is going. */
    private void drawLoading(SpaceCanvas c, float t) {
        Vector3d p = carrierPos(t);
        // And where the needle is: riding in the carrier and pushed out, then seated on the ring.
        double nx = t < PUSHED ? p.x - reach(t) : RING;
        double nz = t < PUSHED ? p.z : 0;
        if (t < LOAD) {
            drawNeedleAt(c, nx, t < PUSHED ? p.y : 2, nz - NEEDLE * 0.5, new Quaternionf(),
                    0.15f + 0.25f * Ease.span(t, ALIGN, SEAL));
        }

        // The carrier's clamp lets go once the needle is pushed home.
        float mouth = 1 - Ease.smooth(Ease.span(t, PUSHED, PUSHED + 0.2f));
        // Thrust eases off as it brakes into the dock, then picks up again as it leaves.
        float braking = 1 - Ease.span(t, 6.4f, ALIGN);
        // Thrust restarts over 8.25..8.45, as carrierPos starts backing out at 8.25.
        float fire = t < ALIGN ? 0.3f + 0.7f * braking : Ease.span(t, 8.25f, 8.45f);
        Quaternionf air = new Quaternionf().rotateX(t < ALIGN ? 0.06f * Mth.m_14031_(t * 1.3f) : 0);
        VertexConsumer s = c.solidAt(p.x, p.y, p.z, air, 1);
        VertexConsumer g = c.glowAt(p.x, p.y, p.z, air, 1);
        // Before PUSHED, p.x − nx equals reach(t). Over PUSHED..PUSHED + 0.2 it is 254 − 220 =
        // PUSH.
        SpaceModels.carrier(s, g, mouth, (float) (t < PUSHED + 0.2f ? p.x - nx : reach(t)), fire, t);

        // Sparks at the breech as the needle is taken.
        float bite = Ease.window(t, PUSHED - 0.2f, PUSHED + 0.3f, 0.1f);
        if (bite > 0) {
            c.glow(RING + 3, 3, -20, 6, Geo.argb(0.8f * bite, GOLD));
            c.glow(RING + 3, 3, 20, 6, Geo.argb(0.8f * bite, GOLD));
        }

        // The loading event itself: five vapour bursts along the airframe.
        float vent = Ease.pulse(t, SEAL, 0, 0.6f);
        if (vent > 0) {
            for (int i = -2; i <= 2; i++) {
                // Five bursts at z = −28, −14, 0, 14, 28, drifting out and up as the pulse runs.
                c.glow(RING + 18 + vent * 10.0, 8 + vent * 6.0, i * 14, 10 + 14 * vent, Geo.argb(0.35f * vent, 0xFFE8D0));
            }
        }
    }

    private void drawNeedleAt(SpaceCanvas c, double x, double y, double z, Quaternionf rot, float charge) {
        VertexConsumer solid = c.solidAt(x, y, z, rot, 1);
        SpaceModels.needle(solid, c.glowAt(x, y, z, rot, 1), NEEDLE, 1.6f, charge);
    }

    /** The charging run: the needle on the ring, a bright point at its tip and its tail. */
    private void drawNeedleOnRing(SpaceCanvas c, float theta, float spinUp) {
        double x = Math.cos(theta) * RING, z = Math.sin(theta) * RING;
        Vector3f tangent = new Vector3f(-Mth.m_14031_(theta), 0, Mth.m_14089_(theta));
        Quaternionf rot = new Quaternionf().rotationTo(new Vector3f(0, 0, 1), tangent);

        Vector3f back = new Vector3f(tangent).mul(-NEEDLE * 0.5f);
        // Half a length back along the tangent puts the needle's point at (x, z). At LOAD, theta
        // is 0 and the tangent is +z, so this gives (RING, 2, −23), the spot where drawLoading
        // left the needle.
        drawNeedleAt(c, x + back.x, 2, z + back.z, rot, spinUp);

        // The glow at the needle's point.
        c.glow(x, 2, z, 8 + 14 * spinUp, Geo.argb(0.9f, EMBER));
        c.glow(x, 2, z, 3 + 5 * spinUp, Geo.argb(0.9f, 0xFFF1D8));

        // The streak behind it: short at first, a comet by the end.
        int seg = 32;
        // The streak covers 0.25 rad behind the point at the start of the spin and 2.45 rad at the
        // end.
        float reach = 0.25f + 2.2f * spinUp;
        for (int i = 0; i < seg; i++) {
            float a0 = theta - reach * i / seg, a1 = theta - reach * (i + 1) / seg;
            // Width and alpha taper toward the tail. Each segment's far end uses the next
            // segment's k so neighbours join without a step.
            float k = 1f - i / (float) seg;
            c.beam(Math.cos(a0) * RING, 2, Math.sin(a0) * RING,
                    Math.cos(a1) * RING, 2, Math.sin(a1) * RING,
                    1 + 7 * k, 1 + 7 * (k - 1f / seg), Geo.argb((0.3f + 0.7f * spinUp) * k, EMBER),
                    Geo.argb((0.3f + 0.7f * spinUp) * (k - 1f / seg), EMBER));
        }
    }

    // ---------------- overlay ----------------

    @Override
    public void drawOverlay(FilmOverlay o, Frame f, float t) {
        if (t < PRESS) {
            o.textCenter(FilmOverlay.typed("SS-03 \u00b7 GUNGNIR", t, 0.25f, 22), o.width / 2f, o.height - 34, 0.9f, HUD, 1);
            return;
        }
        if (t < RISE) {
            o.textCenter(FilmOverlay.typed("MARKED IN EMBER \u00b7 " + coords(), t, 1.5f, 30),
                    o.width / 2f, o.height - 34, 0.75f, HUD, 1);
            return;
        }

        // FRAMES + 0.8 is when the aftermath shake pulse hits and the last accent falls; the
        // countdown must end on that same moment.
        boolean silence = t >= IMPACT && t < FRAMES + 0.8f;
        o.brackets(HUD, 0.8f);
        o.uplink("SS-03", "GUNGNIR", t, HUD, 1);
        o.topRight(t < IMPACT ? "IMPACT T-" + FilmOverlay.clock(IMPACT - t)
                : silence ? "SOUND T-" + FilmOverlay.clock(FRAMES + 0.8f - t) : "IMPACT CONFIRMED", HUD, 1);
        o.bottomRight("TARGET " + coords(), "[" + Keys.skipName() + "] skip", HUD, 0.9f);

        if (t < OUTBOUND) {
            o.textCenter("OUTBOUND \u00b7 SOL-5", o.width / 2f, o.height * 0.82f, 0.75f, 0xF0E8E0,
                    Ease.window(t, RISE + 0.5f, RISE + 1.3f, 0.3f));
        } else if (t < LOAD) {
            o.title("GUNGNIR", "SS-03 \u00b7 ACCELERATOR RING \u00b7 SOL-5 JUPITER", o.height * 0.26f, HUD,
                    Ease.window(t, OUTBOUND + 0.2f, HATCH_OPEN, 0.3f));
            o.textCenter("CARRIER INBOUND \u00b7 BREECH " + (t < HATCH_OPEN ? "LOCKED" : "OPEN"),
                    o.width / 2f, o.height - 44, 0.75f, 0xF0E8E0,
                    Ease.window(t, OUTBOUND + 0.5f, ALIGN, 0.2f));
            // Percentage runs over ALIGN..PUSHED, so it reads 100 once the needle is home.
            o.textCenter("LOADING NEEDLE \u00b7 1 KM \u00b7 " + Math.round(Ease.span(t, ALIGN, PUSHED) * 100) + "%",
                    o.width / 2f, o.height - 44, 0.75f, 0xF0E8E0,
                    Ease.window(t, ALIGN, SEAL, 0.15f));
            o.callout("BREECH SEALED", o.height * 0.7f, 1.3f, HUD, Ease.window(t, SEAL, LOAD + 0.2f, 0.05f));
        } else if (t < SPIN) {
            float u = Ease.span(t, LOAD, SPIN);
            o.callout("LAP " + lap(t) + " / " + LAPS, o.height * 0.7f, 1.3f, HUD, 1);
            // The number has to climb visibly as the laps go by.
            o.textCenter(String.format(Locale.ROOT, "%.0f KM/S", 20 + 2980 * u * u), o.width / 2f, o.height * 0.7f + 16,
                    0.75f, 0xF0E8E0, 1);
        } else if (t < RELEASE) {
            o.callout("RELEASE", o.height * 0.45f, 1.6f, 0xFFFFFF, 1);
        } else if (t < APPROACH) {
            o.textCenter("FASTER THAN ITS OWN SOUND", o.width / 2f, o.height * 0.82f, 0.8f, 0xF0E8E0,
                    Ease.window(t, RELEASE + 0.3f, APPROACH - 0.2f, 0.2f));
        } else if (t >= FRAMES) {
            float in = Ease.span(t, FRAMES + 1.2f, FRAMES + 1.6f) * (1 - f.fade);
            o.callout("IMPACT CONFIRMED", o.height * 0.62f, 1.3f, HUD, in);
            // Falls back to 384 when that field is null.
            int h = Minecraft.m_91087_().f_91073_ != null ? Minecraft.m_91087_().f_91073_.m_141928_() : 384;
            o.textCenter(String.format(Locale.ROOT, "ZONE %04d PLANED \u00b7 SPIRE STANDING \u00b7 %d M",
                    Math.round(radius * 2), h), o.width / 2f, o.height * 0.62f + 16, 0.7f, 0xF0E8E0, in);
        }
    }

    private String coords() {
        return String.format(Locale.ROOT, "%d / %d / %d",
                Mth.m_14107_(strike.target.f_82479_), Mth.m_14107_(strike.target.f_82480_), Mth.m_14107_(strike.target.f_82481_));
    }

    // ---------------- accents ----------------

    @Override
    public float[][] accents() {
        // Times match the cues at SEAL, APPROACH − 0.45 and FRAMES + 0.8, and the RELEASE switch.
        return new float[][] { {SEAL, 2}, {RELEASE, 1}, {APPROACH - 0.45f, 2}, {FRAMES + 0.8f, 3} };
    }

    // ---------------- cues ----------------

    @Override
    public void cues(float t0, float t1) {
        if (crossed(t0, t1, 0.05f)) FilmSounds.play(ModSounds.REMOTE_FLIP, 1, 0.95f);
        if (crossed(t0, t1, 0.45f)) FilmSounds.play(ModSounds.REMOTE_PRESS, 1, 0.9f);
        if (crossed(t0, t1, PRESS)) FilmSounds.play(ModSounds.FILM_WHOOSH, 0.9f, 0.85f);

        if (crossed(t0, t1, 2.7f)) FilmSounds.play(ModSounds.FILM_CLOUDS, 0.8f, 1);
        if (crossed(t0, t1, 4.2f)) FilmSounds.play(ModSounds.FILM_WARP, 0.8f, 0.9f);

        if (crossed(t0, t1, HATCH_OPEN - 0.2f)) FilmSounds.play(ModSounds.FILM_WHOOSH, 0.6f, 0.7f);
        if (crossed(t0, t1, HATCH_OPEN)) FilmSounds.play(ModSounds.GUNGNIR_HATCH, 1, 1);
        if (crossed(t0, t1, ALIGN)) FilmSounds.play(ModSounds.GUNGNIR_SLIDE, 1, 1);
        if (crossed(t0, t1, SEAL)) {
            FilmSounds.play(ModSounds.GUNGNIR_LOAD, 1, 1);
            FilmSounds.play(ModSounds.IMPACT_FRAME, 0.6f, 1.2f);
        }

        if (crossed(t0, t1, APPROACH - 0.45f)) FilmSounds.play(ModSounds.IMPACT_FRAME, 0.5f, 1.3f);

        // The ring, carried through its laps rather than laid on top of them.
        if (crossed(t0, t1, LOAD)) {
            spinHum = FilmSounds.loop(SPIN_HUM, 0, 0.5f);
            spinWind = FilmSounds.loop(SPIN_WIND, 0, 0.5f);
        }
        // spinWind is assigned together with spinHum, so it is set whenever spinHum is. Both loops
        // start at volume 0 and are brought up here only while t1 lies in LOAD..SPIN.
        if (spinHum != null && t1 >= LOAD && t1 < SPIN) {
            float u = FilmKit.shot(t1, LOAD, SPIN);
            // Pitch rises with u² to follow the quadratic spin: 0.5 at LOAD, 1.8 at SPIN for the
            // hum.
            spinHum.setPitch(0.5f + 1.3f * u * u);
            spinHum.fadeTo(0.25f + 0.5f * u, 2);
            spinWind.setPitch(0.5f + 0.9f * u * u);
            spinWind.fadeTo(0.2f + 0.6f * u, 2);
        }
        for (int i = 0; i < LAPS; i++) {
            // Spin-up is quadratic, so lap times shorten. The pass note has to follow, or it lands
            // next to nothing by the last lap.
            float at = LOAD + (SPIN - LOAD) * (float) Math.sqrt((i + 1) / (float) LAPS);
            // Both values rise with each pass: 0.7 on the first, 1.06 and 1.42 on the seventh.
            if (crossed(t0, t1, at)) FilmSounds.play(ModSounds.GUNGNIR_LAP, 0.7f + i * 0.06f, 0.7f + i * 0.12f);
        }

        if (crossed(t0, t1, SPIN)) {
            FilmSounds.play(ModSounds.GUNGNIR_LAUNCH, 1, 1);
            FilmSounds.play(ModSounds.IMPACT_FRAME, 0.7f, 1.1f);
            if (spinHum != null) { spinHum.fadeOut(4); spinWind.fadeOut(8); }
        }
        if (crossed(t0, t1, RELEASE)) {
            FilmSounds.play(ModSounds.FILM_WARP, 1, 1.2f);
            // Lead of IMPACT − RELEASE = 2.6 s.
            FilmSounds.buildUp(IMPACT - RELEASE, 1);
        }

        if (crossed(t0, t1, IMPACT)) FilmSounds.play(ModSounds.FILM_RING, 0.45f, 1);
    }
}
