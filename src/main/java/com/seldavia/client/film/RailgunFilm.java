/*
 * Scripts a 22-second strike film as a function of playback time t, which runs from a remote being
 * pressed, out past Earth, Saturn and the galaxy rim to a railgun that charges and fires, then
 * back down the beam to the impact. The timing constants split t into legs, and frame, drawSpace,
 * drawOverlay and cues each branch on the same marks, so camera, scenery, captions and sounds
 * change together. frame sets camera and effect values on a Frame, drawSpace draws the matching
 * space scene, and drawOverlay draws the HUD. charge(t) is shared by the camera shake, the railgun
 * model and the charge bar, so they all ramp in step.
 */
package com.seldavia.client.film;

import com.mojang.blaze3d.vertex.VertexConsumer;
import com.seldavia.client.Keys;
import com.seldavia.client.render.Geo;
import com.seldavia.client.render.SpaceCanvas;
import com.seldavia.client.render.SpaceModels;
import com.seldavia.client.render.Textures;
import com.seldavia.client.strike.ClientStrike;
import com.seldavia.registry.ModSounds;

import java.util.Locale;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3d;
import org.joml.Vector3f;

/**
 * The railgun strike film: the remote is pressed, the camera rises over the
 * target and leaves Earth, passes Saturn and leaves the Milky Way, watches a
 * railgun on the rim charge and fire, then rides the beam back down to the
 * impact and watches the world break.
 */
public final class RailgunFilm extends Film {
    /**
     * Colours are 0xRRGGBB values that are passed to Geo.argb with an alpha or handed to the
     * overlay as HUD tints.
     */
    private static final int RED = 0xFF2E45, PINK = 0xFF8A98, HUD = 0xFF4A5C;

    // --- timing ---
    private static final float PRESS = 1.6F, RISE = 3.6F, EARTH = 6.2F;
    /**
     * Each mark is in seconds from the start and ends the leg before it, so a leg runs from the
     * previous mark up to, but not including, this one.
     */
    private static final float SATURN = 8.0F;
    private static final float GALAXY = 10.2F, FIRE = 15.2F, FIRE_END = 15.75F;
    /**
     * RIDE_A and RIDE_B split the ride home into three sub-legs (sun, Saturn, dive), and FRAMES
     * ends the impact-frame flashes before the slow aftermath shot.
     */
    private static final float RIDE_A = 16.4F, RIDE_B = 17.0F, RIDE = 17.6F, IMPACT = 18.0F, FRAMES = 18.6F;

    // --- set pieces ---
    /** Approach line across Saturn's near face (Saturn rendered at origin). */
    private static final Vector3d SATURN_LINE = FilmKit.v(560, 70, -3200);
    /**
     * Saturn is drawn at the origin in its leg, so this unit direction plus SATURN_LINE sets a
     * straight pass that goes by its near side; the ride home reuses the same line in reverse.
     */
    private static final Vector3d SATURN_DIR = FilmKit.v(0.030, 0.012, 1.0).normalize();
    /** Where the sun sits in the galaxy-departure sky (Milky Way frame). */
    private static final Vector3d SUN_IN_GALAXY = FilmKit.v(21000, 300, 9000);
    /** Direction of the beam out of the galaxy. */
    private static final Vector3d LASER_OUT = FilmKit.v(0.25, 1.0, 0.18).normalize();

    /**
     * World-space point on the surface below the target, used as the look-at centre for the impact
     * shots.
     */
    private final Vec3 base;
    /**
     * The strike size, used as the crater radius for placing the watch camera and for the column
     * size in the banner.
     */
    private final float radius;
    /**
     * toward is a flat direction from flatDirection and side is toward turned a quarter turn about
     * the vertical axis, so both stay horizontal and at right angles.
     */
    private final Vec3 toward, side;

    public RailgunFilm(ClientStrike s) {
        super(s);
        this.base = new Vec3(s.target.f_82479_, s.surfaceY, s.target.f_82481_);
        this.radius = s.params.size();
        this.toward = FilmKit.flatDirection(caster, base, casterYaw);
        // Swapping x and z and negating one rotates the vector by 90 degrees in the horizontal
        // plane: toward (1, 0, 0) gives side (0, 0, 1).
        this.side = new Vec3(-toward.f_82481_, 0, toward.f_82479_);
    }

    /**
     * Runs 3.4 s past FRAMES so the aftermath drift and the fade from 21.3 to 21.85 both finish
     * before the end.
     */
    @Override
    public float length() { return 22.0F; }

    /** 0 → 1 over the charge window; the port ring and world shake live on this. */
    private float charge(float t) {
        // The window opens just under 10.6 s, the same mark where cues starts the charge sound,
        // and shuts 0.15 s before FIRE, so the charge reads full just before the shot.
        return Ease.smooth(Ease.span(t, 10.599999F, FIRE - 0.15F));
    }

    @Override
    public void frame(Frame f, float t) {
        // Set on every frame, whatever the leg, so the impact-frame colours are in place whenever
        // a leg turns impact on.
        f.impactPalette(0x14040A, 0xE0203A, 0xFFF0F2);
        if (t < PRESS) {
            FilmKit.pressShot(f, caster, casterYaw, FilmKit.shot(t, 0, PRESS));
        } else if (t < RISE) {
            // The camera rises over the target.
            float u = FilmKit.shot(t, PRESS, RISE);
            // Starts 7 blocks to the side of the target, 6 blocks back along toward and 2 blocks
            // up, so the rise opens on the target from near the caster's side.
            Vec3 from = strike.target.m_82549_(side.m_82490_(7)).m_82549_(toward.m_82490_(-6)).m_82520_(0, 2, 0);
            FilmKit.riseShot(f, from, strike.target.m_82520_(0, 60, 0), 750, u, 18);
        } else if (t < EARTH) {
            // Pulling away from the target on Earth, turning toward the planet's centre.
            float u = FilmKit.shot(t, RISE, EARTH);
            // From here until the impact the camera is in space coordinates, where Earth sits at
            // the origin and targetOnEarth gives the strike point on its surface.
            f.space = true;
            Vector3d home = FilmKit.targetOnEarth();
            Vector3f up = FilmKit.targetNormal();
            // Building a frame from the surface normal and the world Y axis gives two tangent
            // axes, so the camera can drift off the normal and not sit right on the laser.
            Vector3f side = new Vector3f(up).cross(0, 1, 0).normalize();
            Vector3f fwd = new Vector3f(side).cross(up).normalize();
            // The exponent keeps the start slow and the end fast: d is 6 at u = 0, about 140 at u
            // = 0.5 and 626 at u = 1.
            double d = 6 + 620 * Math.pow(u, 2.1);
            f.spacePos.set(
                    home.x + up.x * d + side.x * (5 + d * 0.22) + fwd.x * (2 + d * 0.10),
                    home.y + up.y * d + side.y * (5 + d * 0.22) + fwd.y * (2 + d * 0.10),
                    home.z + up.z * d + side.z * (5 + d * 0.22) + fwd.z * (2 + d * 0.10));
            // The look blends from the strike point to the origin, the centre of Earth, so the
            // view turns from the target to the whole planet.
            Vector3d look = new Vector3d(home).lerp(FilmKit.v(0, 0, 0), Ease.smooth(u));
            f.spaceLookAt(look.x, look.y, look.z, -8 + 18 * u);
            f.spaceFov = 62;
            // A flash that is full at RISE and clears within 0.45 s hides the cut from the world
            // camera to the space camera.
            f.flash = 1 - Ease.span(t, RISE, RISE + 0.45F);
            f.speedLines = 0.35F * (1 - u);
        } else if (t < SATURN) {
            // Flying along the line past Saturn, glancing toward the planet midway.
            float u = FilmKit.shot(t, EARTH, SATURN);
            f.space = true;
            // Position along the Saturn line runs from -900 to 5500 with ease-in-out, passing the
            // planet mid-leg.
            double along = -900 + 6400 * Ease.inOut(u);
            Vector3d pos = new Vector3d(SATURN_DIR).mul(along).add(SATURN_LINE)
                    .add(-34, 14, 0);
            f.spacePos.set(pos);
            Vector3d ahead = new Vector3d(SATURN_DIR).mul(1500).add(pos);
            // The look points 1500 units ahead along the path, and during the hold window it
            // swings up to 55% of the way toward Saturn at the origin.
            float hold = Ease.window(u, 0.25F, 0.65F, 0.25F);
            Vector3d look = ahead.lerp(FilmKit.v(0, 0, 0), 0.55 * hold);
            f.spaceLookAt(look.x, look.y, look.z, 12 * u - 6);
            f.spaceFov = 70;
            f.speedLines = 0.4F;
        } else if (t < GALAXY) {
            // Climbing out of the galaxy along the laser, the view turning to follow it.
            float u = FilmKit.shot(t, SATURN, GALAXY);
            f.space = true;
            // Distance out along the laser from the sun grows from 3000 to 193000 units; the extra
            // drift of up to (-1800, 0, 2500) offsets the camera from the beam itself.
            double d = 3000 + 190000 * Math.pow(u, 1.7);
            Vector3d pos = new Vector3d(LASER_OUT).mul(d).add(SUN_IN_GALAXY)
                    .add(-1800.0 * u, 0, 2500.0 * u);
            f.spacePos.set(pos);
            // The camera looks back at the galaxy centre at the origin until u = 0.62, then turns
            // to a point a million units farther out along the laser.
            Vector3d look = FilmKit.v(0, 0, 0).lerp(
                    new Vector3d(LASER_OUT).mul(d + 1_000_000).add(SUN_IN_GALAXY),
                    Ease.smooth(Ease.span(u, 0.62F, 1)));
            f.spaceLookAt(look.x, look.y, look.z, 0);
            f.spaceFov = 68;
            f.speedLines = 0.5F + 0.5F * u;
        } else if (t < FIRE) {
            // The camera arcs along the railgun toward the muzzle while it charges.
            float u = FilmKit.shot(t, GALAXY, FIRE);
            f.space = true;
            float e = Ease.inOut(u);
            // The camera and look paths are each traced through five control points by
            // FilmKit.path; the look stays on the z axis, moving from z = -10 to z = 66, just
            // behind the muzzle at z = 68.
            Vector3d pos = FilmKit.path(e,
                    FilmKit.v(70, 34, -130), FilmKit.v(92, 6, -30),
                    FilmKit.v(78, -14, 40), FilmKit.v(34, 12, 86),
                    FilmKit.v(16, 7, 98));
            Vector3d look = FilmKit.path(e,
                    FilmKit.v(0, 0, -10), FilmKit.v(0, 0, 10),
                    FilmKit.v(0, 0, 30), FilmKit.v(0, 0, 50),
                    FilmKit.v(0, 0, 66));
            f.spacePos.set(pos);
            f.spaceLookAt(look.x, look.y, look.z, -6 + 10 * u);
            f.spaceFov = 58 - 8 * u;
            // Shake grows with charge through Ease.in, so it stays small early and builds toward
            // the shot.
            f.shake = 0.15F * Ease.in(charge(t));
            f.flash = 1 - Ease.span(t, GALAXY, GALAXY + 0.3F);
        } else if (t < FIRE_END) {
            // Fire: a fixed shot at the muzzle with two impact frames.
            f.space = true;
            // This fixed camera sits near the end of the charge arc, whose last point is (16, 7,
            // 98), so the cut into the shot keeps its place.
            f.spacePos.set(18, 9, 95);
            f.spaceLookAt(0, 0, 68, 4);
            f.spaceFov = 50;
            // Impact is 1 during two windows, 0 to 0.12 s and 0.22 to 0.34 s after FIRE, and 0
            // otherwise.
            f.impact = Ease.window(t, FIRE, FIRE + 0.12F, 0) + Ease.window(t, FIRE + 0.22F, FIRE + 0.34F, 0) > 0 ? 1 : 0;
            // The first impact frame is inverted and the second is not, since inversion stops at
            // 0.20 s.
            f.impactInvert = t < FIRE + 0.20F;
            f.flash = Ease.pulse(t, 15.559999F, 0, 0.35F);
            f.shake = 2.5F * Ease.pulse(t, FIRE, 0, 0.5F);
            f.speedLines = 1;
        } else if (t < RIDE) {
            // Riding the beam home: past the sun, past Saturn, then down to Earth.
            f.space = true;
            // Speed lines and shake are set once here for all three sub-legs of the ride home.
            f.speedLines = 1;
            f.shake = 0.35F;
            if (t < RIDE_A) {
                // The distance from the sun along LASER_OUT shrinks from 268000 to 8000 units,
                // slowly at first because of Ease.in, so the camera speeds up down the beam.
                float u = FilmKit.shot(t, FIRE_END, RIDE_A);
                // Racing down the beam toward the sun.
                Vector3d sun = new Vector3d(LASER_OUT).mul(8000 + 260_000 * (1 - Ease.in(u)))
                        .add(SUN_IN_GALAXY);
                f.spacePos.set(sun.x + 900, sun.y + 400, sun.z);
                f.spaceLookAt(SUN_IN_GALAXY.x, SUN_IN_GALAXY.y, SUN_IN_GALAXY.z, 25 * u);
                f.spaceFov = 75;
                f.flash = 1 - Ease.span(t, FIRE_END, FIRE_END + 0.2F);
            } else if (t < RIDE_B) {
                float u = FilmKit.shot(t, RIDE_A, RIDE_B);
                // Back along the Saturn line, the other way.
                double along = 3500 - 7200 * u;
                Vector3d pos = new Vector3d(SATURN_DIR).mul(along).add(SATURN_LINE)
                        .add(-20, 8, 0);
                f.spacePos.set(pos);
                Vector3d ahead = new Vector3d(SATURN_DIR).mul(-1500).add(pos);
                f.spaceLookAt(ahead.x, ahead.y, ahead.z, -15 * u);
                f.spaceFov = 80;
            } else {
                float u = FilmKit.shot(t, RIDE_B, RIDE);
                // The dive from orbit straight down onto the target.
                Vector3d home = FilmKit.targetOnEarth();
                Vector3f up = FilmKit.targetNormal();
                Vector3f side = new Vector3f(up).cross(0, 1, 0).normalize();
                // Height above the strike point falls from 703 at u = 0 to 3 at u = 1, with the
                // 2.5 exponent making the last part the fastest.
                double d = 3 + 700 * Math.pow(1 - u, 2.5);
                f.spacePos.set(home.x + up.x * d + side.x * (4 + d * 0.08),
                        home.y + up.y * d + side.y * (4 + d * 0.08),
                        home.z + up.z * d + side.z * (4 + d * 0.08));
                f.spaceLookAt(home.x, home.y, home.z, 0);
                f.spaceFov = 70 + 20 * u;
                // Flash climbs over the last 20% of the dive to white, covering the cut back to
                // the world camera at RIDE.
                f.flash = Ease.span(u, 0.8F, 1);
            }
        } else {
            // Impact: the caster watches the world break.
            Vec3 watch = watchPoint();
            if (t < FRAMES) {
                f.camera.at(watch, base.m_82520_(0, radius * 0.15, 0));
                f.camera.fov = 75;
                // The flash carried in from the dive fades out over 0.25 s after RIDE.
                f.flash = Math.max(1 - Ease.span(t, RIDE, RIDE + 0.25F), 0);
                // Three impact frames follow IMPACT: 0 to 0.12 s, 0.20 to 0.32 s and 0.40 to 0.48
                // s.
                boolean impactFrame = Ease.window(t, IMPACT, IMPACT + 0.12F, 0)
                        + Ease.window(t, IMPACT + 0.20F, IMPACT + 0.32F, 0)
                        + Ease.window(t, IMPACT + 0.40F, IMPACT + 0.48F, 0) > 0;
                f.impact = impactFrame ? 1 : 0;
                // Inverted before 0.18 s and after 0.38 s, so the first and third frames are
                // inverted and the second is not.
                f.impactInvert = t < IMPACT + 0.18F || t > IMPACT + 0.38F;
                f.shake = 2F * Ease.pulse(t, IMPACT, 0.02F, 0.9F);
                f.speedLines = Ease.window(t, IMPACT, IMPACT + 0.5F, 0.1F);
            } else {
                float u = FilmKit.shot(t, FRAMES, 22);
                // The aftermath shot drifts up to 14 blocks sideways and 6 blocks up from the
                // watch point, while the look target rises to 0.2 of the radius.
                Vec3 cam = watch.m_82549_(side.m_82490_(14 * u)).m_82520_(0, 6 * u, 0);
                f.camera.at(cam, base.m_82520_(0, radius * 0.2, 0));
                f.camera.fov = 72 - 6 * u;
                f.shake = 0.25F * (1 - u);
                // Fade runs from 21.3 s to 21.85 s, ending just before the film length of 22.
                f.fade = Ease.span(t, 21.3F, 21.85F);
            }
        }
    }

    /** A point looking at the broken world from behind the caster, clear of the crater rim. */
    private Vec3 watchPoint() {
        // Steps back at least 18 blocks, or a quarter of the radius for larger strikes; radius 40
        // gives 18 back at 14 + 7.2 = 21.2 blocks up.
        double back = Math.max(18, radius * 0.25);
        Vec3 p = caster.m_82549_(toward.m_82490_(-back)).m_82520_(0, 14 + radius * 0.18, 0);
        // Never watch from inside the crater bowl.
        double d = new Vec3(base.f_82479_ - p.f_82479_, 0, base.f_82481_ - p.f_82481_).m_82553_();
        // When the horizontal distance to base is under radius + 20, the camera moves to radius +
        // 40 behind base and radius/2 + 30 up; radius 40 gives 80 back and 50 up.
        if (d < radius + 20) p = base.m_82549_(toward.m_82490_(-(radius + 40))).m_82520_(0, radius * 0.5 + 30, 0);
        return p;
    }

    @Override
    public void drawSpace(SpaceCanvas c, Frame f, float t) {
        // The branches follow the same time marks as frame, so each scene is drawn in the
        // coordinate frame the camera uses for that leg.
        if (t < EARTH) {
            FilmKit.milkyWay(c, 0.9F);
            FilmKit.sun(c, FilmKit.TO_SUN.x * 60000, FilmKit.TO_SUN.y * 60000,
                    FilmKit.TO_SUN.z * 60000, 900, t);
            // Earth is drawn at the origin, matching the coordinates frame uses with targetOnEarth
            // in the Earth leg.
            FilmKit.earth(c, 0, 0, 0, FilmKit.EARTH_RADIUS, 0.15F);
            FilmKit.moon(c, 260, 90, 380, 27);
            laserFromEarth(c, t);
        } else if (t < SATURN) {
            // The Milky Way, one distant sun and Saturn, with the laser passing by.
            FilmKit.milkyWay(c, 0.95F);
            FilmKit.sun(c, -40_000, 9000, -60_000, 500, t);
            FilmKit.saturn(c, 0, 0, 0, 380);
            laserAlong(c, SATURN_LINE, SATURN_DIR, 1);
            // Warp streaks run along SATURN_DIR, the direction of flight on the outbound pass.
            c.warp(4, 60, 0.5F, t, new Vector3f((float) SATURN_DIR.x, (float) SATURN_DIR.y, (float) SATURN_DIR.z),
                    0xFFFFFF, 0.5F);
        } else if (t < GALAXY) {
            // Leaving the galaxy: the band thins, intergalactic space fades in
            // and the home galaxy is seen from outside.
            float u = FilmKit.shot(t, SATURN, GALAXY);
            // The Milky Way band fades out between 10% and 60% of the leg as the outside view of
            // the galaxy fades in, so the two do not both show at full strength.
            FilmKit.milkyWay(c, 0.9F * (1 - Ease.smooth(Ease.span(u, 0.1F, 0.6F))));
            FilmKit.intergalactic(c, Ease.span(u, 0.2F, 0.8F));
            FilmKit.galaxy(c, 0, 0, 0, new Quaternionf(), 60_000, 0.15F + 0.85F * Ease.span(u, 0.05F, 0.5F));
            c.glow(SUN_IN_GALAXY.x, SUN_IN_GALAXY.y, SUN_IN_GALAXY.z, 600, Geo.argb(0.9F, 0xFFF0D8));
            laserAlong(c, SUN_IN_GALAXY, LASER_OUT, 1);
            c.warp(9, 80, 0.4F + 0.6F * u, t, new Vector3f((float) LASER_OUT.x, (float) LASER_OUT.y, (float) LASER_OUT.z),
                    0xFFFFFF, 0.6F);
        } else if (t < FIRE_END) {
            // Covers both the charge and the fire, so the railgun scene holds through the cut at
            // FIRE.
            drawRailgunScene(c, t);
        } else if (t < RIDE_A) {
            // Back toward the galaxy along the beam.
            FilmKit.intergalactic(c, 1);
            FilmKit.galaxy(c, 0, 0, 0, new Quaternionf(), 60_000, 1);
            beamAlong(c, SUN_IN_GALAXY, LASER_OUT, t);
            // On the way back the warp direction is negated, since the camera now travels against
            // LASER_OUT, and likewise for the Saturn line and the normal below.
            c.warp(11, 120, 1, t, new Vector3f((float) -LASER_OUT.x, (float) -LASER_OUT.y, (float) -LASER_OUT.z),
                    0xFFE0E6, 0.8F);
        } else if (t < RIDE_B) {
            // Past Saturn on the way back.
            FilmKit.milkyWay(c, 1);
            FilmKit.saturn(c, 0, 0, 0, 380);
            beamAlong(c, SATURN_LINE, SATURN_DIR, t);
            c.warp(12, 120, 1, t, new Vector3f((float) -SATURN_DIR.x, (float) -SATURN_DIR.y, (float) -SATURN_DIR.z),
                    0xFFE0E6, 0.8F);
        } else {
            // Inbound: the beam coming down onto the target on Earth.
            FilmKit.milkyWay(c, 0.9F);
            FilmKit.earth(c, 0, 0, 0, FilmKit.EARTH_RADIUS, 0.15F);
            Vector3d home = FilmKit.targetOnEarth();
            Vector3f n = FilmKit.targetNormal();
            // The beam ends on the strike point and comes in along the surface normal, the reverse
            // of the outbound laser from Earth.
            beamAlong(c, home, FilmKit.v(n.x, n.y, n.z), t);
            c.warp(13, 120, 1, t, new Vector3f(n).negate(), 0xFFE0E6, 0.7F);
        }
    }

    /** The railgun on the rim: charging, then firing. */
    private void drawRailgunScene(SpaceCanvas c, float t) {
        // The same charge value drives the model, the muzzle glows and the sparks, so they build
        // together.
        float ch = charge(t);
        c.starfield(31, 300, 0.55F, 0.0018F);
        // The galaxy seen behind the barrel.
        FilmKit.galaxy(c, 30_000, -60_000, 380_000,
                new Quaternionf().rotateX(-1.15F).rotateZ(0.4F), 150_000, 0.9F);

        // Solid and glow consumers are both placed at the origin with no rotation, so the railgun
        // model is in the same frame as the muzzle at z = 68.
        VertexConsumer solid = c.solidAt(0, 0, 0, new Quaternionf(), 1);
        VertexConsumer glow = c.glowAt(0, 0, 0, new Quaternionf(), 1);
        SpaceModels.railgun(solid, glow, ch, t);

        float muzzle = 68;
        // Ease.in keeps the muzzle glow faint for most of the charge, then grows it quickly near
        // the end.
        float build = Ease.in(ch);
        c.glow(0, 0, muzzle + 1, 2 + 22 * build, Geo.argb(0.4F + 0.6F * build, RED));
        c.glow(0, 0, muzzle + 1, 1 + 8 * build, Geo.argb(0.9F * build, 0xFFFFFF));
        c.flare(0, 0, muzzle + 1, 4 + 40 * build, t * 0.30F, Geo.argb(0.8F * build, PINK));
        // Sparks drawn in toward the muzzle while charging.
        for (int i = 0; i < 24; i++) {
            // Each spark's phase goes from 0 to 1 at 0.9 cycles per second, offset by i/24 so the
            // 24 sparks are spread out; as the phase rises, the spark moves inward and toward the
            // muzzle and gets brighter.
            float ph = (t * 0.9F + i / 24.0F) % 1;
            float ang = i * 2.39996F;
            // At phase 0 a spark is 18 units off the axis and 33 units past the muzzle at full
            // build, with alpha 0; at phase near 1 it is on the axis 3 units past it at full
            // alpha.
            float r = 18 * (1 - ph);
            c.glow(Mth.m_14089_(ang) * r, Mth.m_14031_(ang) * r, muzzle + 3 + 30 * (1 - ph),
                    0.6F, Geo.argb(build * ph, PINK));
        }

        // After FIRE, a wide beam and an expanding ring replace the thin guide beam drawn while
        // charging.
        if (t >= FIRE) {
            float s = FilmKit.shot(t, FIRE, FIRE_END);
            c.beam(0, 0, muzzle, 0, 0, muzzle + 1_000_000, 9, 30, Geo.argb(1, 0xFFFFFF), Geo.argb(0.9F, RED));
            c.beam(0, 0, muzzle, 0, 0, muzzle + 1_000_000, 22, 80, Geo.argb(0.7F, RED), Geo.argb(0.4F, RED));
            c.glow(0, 0, muzzle + 2, 90 * (1 - s) + 20, Geo.argb(1, 0xFFFFFF));
            // Muzzle ring expanding and fading out.
            VertexConsumer ring = c.glowTexAt(Textures.RING, 0, 0, muzzle + 4.0 + s * 40.0,
                    new Quaternionf(), 1);
            Geo.ring(ring, new Vector3f(), new Vector3f(1, 0, 0), new Vector3f(0, 1, 0),
                    6 + s * 60, 9 + s * 75, 64, Geo.argb(0, RED), Geo.argb(1 - s, PINK), 0, 1, 0);
        } else {
            c.beam(0, 0, muzzle + 2, 0, 0, muzzle + 1_000_000, 0.25F, 2, Geo.argb(0.9F, RED), Geo.argb(0.3F, RED));
        }
    }

    /** The laser rising from the target on Earth, straight into space. */
    private void laserFromEarth(SpaceCanvas c, float t) {
        Vector3d home = FilmKit.targetOnEarth();
        Vector3f n = FilmKit.targetNormal();
        // Strength 1 draws the laser at full alpha, and laserFromEarth draws the Earth-leg version
        // of it.
        laserAlong(c, home, FilmKit.v(n.x, n.y, n.z), 1);
        c.glow(home.x, home.y, home.z, 2.5F, Geo.argb(0.9F, RED));
    }

    /** A laser column from {@code from} along {@code dir}. */
    private void laserAlong(SpaceCanvas c, Vector3d from, Vector3d dir, float strength) {
        // The end point is two million units along dir, far enough that the column looks endless
        // from the camera.
        Vector3d to = new Vector3d(dir).mul(2_000_000).add(from);
        // Two layers are drawn: a narrow pink core and a wider red outer beam at lower alpha.
        c.beam(from.x, from.y, from.z, to.x, to.y, to.z, 0.5F, 600,
                Geo.argb(0.95F * strength, PINK), Geo.argb(0.4F * strength, RED));
        c.beam(from.x, from.y, from.z, to.x, to.y, to.z, 1.6F, 1800,
                Geo.argb(0.45F * strength, RED), Geo.argb(0.15F * strength, RED));
    }

    /** The beam we are riding back down, with a flicker through its length. */
    private void beamAlong(SpaceCanvas c, Vector3d target, Vector3d dir, float t) {
        Vector3d from = new Vector3d(dir).mul(2_000_000).add(target);
        // The size factor swings between 0.8 and 1.0 quickly with t, which makes the beam flicker.
        float size = 0.9F + 0.1F * Mth.m_14031_(t * 50);
        // Wider with distance so it stays visible from far away.
        double thick = Math.max(1, c.distance(target.x, target.y, target.z) * 0.004);
        c.beam(target.x, target.y, target.z, from.x, from.y, from.z,
                (float) (2 * thick) * size, 4000, Geo.argb(1, 0xFFFFFF), Geo.argb(0.6F, PINK));
        c.beam(target.x, target.y, target.z, from.x, from.y, from.z,
                (float) (6 * thick) * size, 12000, Geo.argb(0.8F, RED), Geo.argb(0.3F, RED));
    }

    @Override
    public void drawOverlay(FilmOverlay o, Frame f, float t) {
        // Fixed alpha for the captions that do not fade.
        float a = 1;
        boolean targeting = t >= RISE;
        // During the press and rise only one typed caption is shown, and returning early keeps the
        // targeting HUD off until RISE.
        if (t < PRESS) {
            o.textCenter(FilmOverlay.typed("SS-01 · RAILGUN", t, 0.25F, 22),
                    o.width / 2.0F, o.height - 34, 0.9F, HUD, a);
            return;
        }
        if (t < RISE) {
            o.textCenter(FilmOverlay.typed("MARKING SOL-3 · " + coords(), t, 1.7F, 30),
                    o.width / 2.0F, o.height - 34, 0.75F, HUD, a);
            return;
        }
        // Always true here, because earlier times have already returned, so the HUD brackets,
        // uplink and countdown show from RISE to the end.
        if (targeting) {
            o.brackets(HUD, 0.8F);
            o.uplink("SS-01", "THE SHOOTING STAR", t, HUD, a);
            // The countdown runs to IMPACT and then becomes a confirmation, so it lines up with
            // the impact frames in frame.
            if (t < IMPACT) o.topRight("IMPACT T-" + FilmOverlay.clock(IMPACT - t), HUD, a);
            else o.topRight("IMPACT CONFIRMED", HUD, a);
            o.bottomRight("LOCK " + coords(), "[" + Keys.skipName() + "] skip", HUD, 0.9F);
        }
        if (t < EARTH) {
            o.textCenter("SOL-3 · EARTH", o.width / 2.0F, o.height * 0.82F, 0.75F, 0xE8E8F0,
                    Ease.window(t, EARTH - 2.0F, EARTH - 0.6F, 0.3F));
        } else if (t < SATURN) {
            o.textCenter("SOL-6 · SATURN", o.width / 2.0F, o.height * 0.82F, 0.75F, 0xE8E8F0,
                    Ease.window(t, 6.5F, 7.6F, 0.3F));
        } else if (t < GALAXY) {
            o.textCenter("LEAVING THE MILKY WAY", o.width / 2.0F, o.height * 0.80F, 0.75F, 0xE8E8F0,
                    Ease.window(t, SATURN + 0.3F, SATURN + 1.7F, 0.3F));
            o.textCenter("26 000 LY · RIM", o.width / 2.0F, o.height * 0.80F + 9, 0.6F, HUD,
                    Ease.window(t, SATURN + 0.6F, SATURN + 1.7F, 0.3F));
        } else if (t < FIRE) {
            // Title card and charge readout while the railgun charges.
            float key = Ease.window(t, GALAXY + 0.3F, GALAXY + 2.0F, 0.35F);
            o.title("THE SHOOTING STAR", "SS-01 RAILGUN · PAST THE RIM OF THE MILKY WAY", o.height * 0.28F, HUD, key);
            // The lock line and charge bar come in at 11 s, the same mark as the UI blip in cues,
            // and the lock text pulses with a sine of t.
            if (t > 11.0F) {
                o.textCenter("TARGET SOL-3 · LOCKED", o.width / 2.0F, o.height - 50, 0.75F, 0xF0E8EA,
                        Ease.span(t, 11.0F, 11.2F)
                                * (0.75F + 0.25F * Mth.m_14031_(t * 8)));
                o.bar("CHARGE", charge(t), o.height - 36, HUD, 1);
            }
        } else if (t < FIRE_END) {
            o.callout("FIRE", o.height * 0.45F, 1.6F, 0xFFFFFF, 1);
        } else if (t < RIDE) {
            o.textCenter("RIDING THE BEAM HOME", o.width / 2.0F, o.height * 0.82F, 0.75F, 0xF0E8EA,
                    Ease.window(t, FIRE_END + 0.2F, RIDE - 0.3F, 0.2F));
        } else if (t >= IMPACT + 0.4F) {
            // Impact banner with the column size.
            float reveal = Ease.span(t, IMPACT + 0.6F, IMPACT + 0.9F) * (1 - f.fade);
            o.callout("IMPACT CONFIRMED", o.height * 0.62F, 1.3F, HUD, reveal);
            o.textCenter(String.format(java.util.Locale.ROOT, "COLUMN %04d M · BUILD LIMIT TO VOID",
                    Math.round(radius * 2)), o.width / 2.0F, o.height * 0.62F + 16, 0.7F, 0xF0E8EA, reveal);
        }
    }

    /**
     * Floors each coordinate of the target, so -3.5 shows as -4, not -3.
     */
    private String coords() {
        return String.format(java.util.Locale.ROOT, "%d / %d / %d",
                Mth.m_14107_(strike.target.f_82479_), Mth.m_14107_(strike.target.f_82480_),
                Mth.m_14107_(strike.target.f_82481_));
    }

    @Override
    public float[][] accents() {
        // Each entry pairs a timeline mark with a value, which is 2 at the fire end and at the end
        // of the impact frames and 1 elsewhere.
        return new float[][]{{RISE, 1}, {GALAXY, 1}, {FIRE_END, 2}, {RIDE_B, 1}, {FRAMES, 2}};
    }

    /**
     * Each sound is tied to a time mark and plays when that mark is crossed between from and to,
     * so a wide step still plays every mark it passes.
     */
    @Override
    public void cues(float from, float to) {
        // The remote is flipped open and pressed.
        if (crossed(from, to, 0.05F)) FilmSounds.play(ModSounds.REMOTE_FLIP, 1, 1);
        if (crossed(from, to, 0.5F)) FilmSounds.play(ModSounds.REMOTE_PRESS, 1, 1);
        // The rise and the climb out of the atmosphere.
        if (crossed(from, to, PRESS)) FilmSounds.play(ModSounds.FILM_WHOOSH, 0.9F, 0.9F);
        if (crossed(from, to, 3.1F)) FilmSounds.play(ModSounds.FILM_CLOUDS, 0.8F, 1);
        if (crossed(from, to, RISE)) FilmSounds.play(ModSounds.FILM_WARP, 0.6F, 1.2F);
        // Earth and Saturn.
        if (crossed(from, to, EARTH) || crossed(from, to, SATURN))
            FilmSounds.play(ModSounds.FILM_WHOOSH, 0.8F, 1.1F);
        if (crossed(from, to, SATURN + 0.2F)) FilmSounds.play(ModSounds.FILM_WARP, 0.8F, 0.8F);
        // Arriving at the rim.
        if (crossed(from, to, GALAXY)) {
            FilmSounds.play(ModSounds.UI_BLIP, 0.6F, 0.7F);
            FilmSounds.play(ModSounds.IMPACT_FRAME, 0.45F, 1.3F);
        }
        // The charge, with the build-up track underneath.
        if (crossed(from, to, 10.599999F)) {
            FilmSounds.play(ModSounds.RAILGUN_CHARGE, 1, 1);
            // The build-up length is the 4.6 s from the start of the charge to FIRE, so the track
            // ends on the shot.
            FilmSounds.buildUp(4.6000004F, 0.8F);
        }
        if (crossed(from, to, 11.0F)) FilmSounds.play(ModSounds.UI_BLIP, 0.6F, 1.3F);
        if (crossed(from, to, FIRE)) {
            FilmSounds.play(ModSounds.RAILGUN_FIRE, 1.2F, 1);
            FilmSounds.play(ModSounds.IMPACT_FRAME, 0.8F, 0.8F);
        }
        if (crossed(from, to, FIRE_END)) {
            FilmSounds.play(ModSounds.FILM_WARP, 1, 1.3F);
            // IMPACT - FIRE_END is 2.25 s, so this second build-up ends on the impact sound.
            FilmSounds.buildUp(IMPACT - FIRE_END, 1);     // …the ride home up to the impact
        }
        if (crossed(from, to, IMPACT))
            FilmSounds.play(ModSounds.IMPACT_FRAME, 0.9F, 0.9F);
    }
}
