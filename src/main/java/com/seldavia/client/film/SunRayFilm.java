/*
 * Runs a 142-second strike cinematic. For each film time t, frame picks one camera shot from an
 * ascending timeline, and drawSpace draws the matching space scene: the mirror array near the Sun,
 * Earth with the beam or crack layers, or a cross-section of the planet. drawOverlay writes HUD
 * captions, and cues and accents schedule sounds against the same constants. Ground shots place
 * the world camera relative to base, feet, toward and side, which are fixed in the constructor;
 * space shots set f.space and move a space camera. Two space layouts are used: the array at the
 * origin with the Sun at negative z and Earth at EARTH_Z, and Earth of radius R at the origin with
 * the Sun along TARGET_N.
 */
package com.seldavia.client.film;

import com.mojang.blaze3d.vertex.VertexConsumer;
import com.seldavia.client.Keys;
import com.seldavia.client.render.Geo;
import com.seldavia.client.render.SpaceCanvas;
import com.seldavia.client.render.SpaceModels;
import com.seldavia.client.render.Textures;
import com.seldavia.client.render.fx.MushroomCloud;
import com.seldavia.client.render.fx.SunRayFx;
import com.seldavia.client.strike.ClientStrike;
import com.seldavia.registry.ModSounds;
import com.seldavia.skill.CoreBlast;

import java.util.List;
import java.util.Locale;

import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3d;
import org.joml.Vector3f;

/**
 * Cinematic for the SS-05 Sun Ray strike: the Helios mirror array near the Sun focuses a beam onto
 * Earth, the beam bores down to the core, and the core detonates.
 */
public final class SunRayFilm extends Film {

    // ========== palette ==========

    private static final int GOLD = 0xFFB02E;
    /**
     * Most overlay text, brackets and bars use this colour; the surface-death countdown and NO
     * SIGNAL pass their own literal colours instead.
     */
    private static final int HUD = 0xFFB848;
    private static final int WHITE = 0xFFF6E0;
    private static final int MAGMA = 0xFF5A14;
    private static final int PALE = 0xF0E8DA;

    // ========== timeline (seconds from trigger) ==========

    private static final float PRESS = 1.6f;
    /**
     * These constants must stay in ascending order, because frame, drawSpace and drawOverlay test
     * t against them in else-if chains; moving a value past its neighbour would make the later
     * branch unreachable.
     */
    private static final float MARK_END = 2.9f;
    private static final float RISE = 4.4f;

    /**
     * OUT to POV_END is spent at the mirror array; OPEN_WIDE and FIRE split that span into the
     * orbit, charge and firing views of sunShot.
     */
    private static final float OUT = 8.0f;
    private static final float OPEN_WIDE = 11.2f;
    private static final float FIRE = 14.5f;
    private static final float POV_END = 17.0f;

    /**
     * CORE is not a shot boundary in frame. It times the breach shake in coreShot, the heat and
     * crack ramps of the first cutaway, the CORE BREACH callout and an accent.
     */
    private static final float REACH = 22.0f;
    private static final float IMPACT = 25.0f;
    private static final float DIVE = 27.0f;
    private static final float INTO_CORE = 33.0f;
    private static final float CORE = 36.0f;
    private static final float RUPTURES = 39.0f;
    private static final float GLOBE_A = 47.0f;
    private static final float RIFT_B = 53.0f;
    private static final float CORE_B = 61.0f;
    private static final float RIFT_C = 66.0f;
    private static final float SMOKE = 75.0f;
    private static final float GLOBE_B = 81.0f;
    private static final float RIFT_D = 87.0f;
    private static final float CRITICAL = 94.0f;
    /**
     * Package-visible, unlike the other timeline constants, so other classes in this package can
     * read the detonation time.
     */
    static final float DETONATE = 98.5f;
    private static final float FINAL = 100.0f;
    private static final float RISEN = 106.0f;
    private static final float GLOBE_C = 113.0f;
    private static final float RAIN = 118.0f;
    private static final float SUNSET = 125.0f;
    private static final float DEATH = 134.0f;
    /**
     * END is both the film length and the reference for the closing fade in deadShot.
     */
    private static final float END = 142.0f;

    // ========== world ==========

    private static final double SUN_Z = -9000;
    private static final float SUN_RADIUS = 2600;
    /**
     * Besides placing Earth in the sun scene, this value is the Sun's distance along TARGET_N in
     * drawEarthScene and the full travel of the fired beam in sunFront.
     */
    private static final double EARTH_Z = 60_000;
    /** Unit direction from Earth's centre to the target; the Sun lies the same way. */
    private static final Vector3f TARGET_N = new Vector3f(0.25f, 0.55f, 0.8f).normalize();
    /**
     * Earth's radius in space units; shells, glows, the cutaway, crack lengths and layer-label
     * positions are all multiples of it.
     */
    private static final float R = 100.0f;

    // ========== cutaway ==========

    private static final Vector3f CUT = new Vector3f(0, 0, 1);
    private static final Vector3f TOP = new Vector3f(0, 1, 0);

    /**
     * Fixed for the whole film. Ground shots offset their cameras from base or feet along toward
     * and side and aim at points above base.
     */
    private final Vec3 base, feet, toward, side;
    private final float radius;
    /**
     * reach limits how far back the wide and sunset shots place the camera; floor is the depth
     * that diveShot and funnelShot treat as the bottom of the shaft.
     */
    private final double reach, floor;
    /**
     * riftShot picks its crack from this list, and destructionText times its RIFT captions by each
     * entry's start.
     */
    private final List<CoreBlast.Rift> rifts;

    public SunRayFilm(ClientStrike strike) {
        super(strike);
        // Only the target's first and last named components are kept; the middle one is replaced
        // by strike.surfaceY, so ground shots measure heights from that value.
        this.base = new Vec3(strike.target.f_82479_, strike.surfaceY, strike.target.f_82481_);
        this.radius = strike.params.size();
        this.feet = caster.m_82520_(0, -1.62, 0);
        this.toward = FilmKit.flatDirection(caster, base, casterYaw);
        // Built from toward's components in swapped order, with one negated and a zero middle;
        // every ground shot that slides the camera sideways uses it.
        this.side = new Vec3(-toward.f_82481_, 0, toward.f_82479_);
        // An options value times 16 * 0.7 is passed to Mth.m_14008_ together with 60 and 320; an
        // options value of 12 gives a product of 134.4.
        this.reach = Mth.m_14008_(minecraft.f_91066_.m_193772_() * 16.0 * 0.7, 60, 320);
        // With f_91073_ null, the floor falls back to -64 + 4 = -60.
        this.floor = (minecraft.f_91073_ == null ? -64 : minecraft.f_91073_.m_141937_()) + 4.0;
        // Depends only on the strike seed and the feet position, so every frame of one film sees
        // the same rifts.
        this.rifts = CoreBlast.casterRifts(strike.seed, feet.f_82479_, feet.f_82481_);
    }

    @Override
    public float length() {
        return END;
    }

    @Override
    public void frame(Frame f, float t) {
        // Set on every frame before any shot runs, so all shots share this palette.
        f.impactPalette(0x1A0A02, 0xF08A1A, 0xFFF4DC);
        // Each branch's lower bound is the previous branch's upper bound, so exactly one shot runs
        // per frame; any t from DEATH onward falls through to deadShot.
        if (t < PRESS) {
            FilmKit.pressShot(f, caster, casterYaw, FilmKit.shot(t, 0, PRESS));
        } else if (t < MARK_END) {
            float s = FilmKit.shot(t, PRESS, MARK_END);
            // As s runs from 0 to 1, the toward factor goes from -5 to -1 and the height offset
            // from 5 to 7, while the side offset stays at 4.
            Vec3 cam = feet.m_82549_(toward.m_82490_(-5.0 + 4.0 * s)).m_82549_(side.m_82490_(4))
                    .m_82520_(0, 5.0 + 2.0 * s, 0);
            f.camera.at(cam, base.m_82520_(0, radius * 0.3, 0));
            // The field of view narrows from 62 to 52 as the eased value goes from 0 to 1.
            f.camera.fov = 62 - 10 * Ease.smooth(s);
            f.liftCamera = false;
        } else if (t < RISE) {
            float s = FilmKit.shot(t, MARK_END, RISE);
            Vec3 a = base.m_82549_(side.m_82490_(16)).m_82549_(toward.m_82490_(-12)).m_82520_(0, 3, 0);
            FilmKit.riseShot(f, a, base.m_82520_(0, 80, 0), 900.0, s, 14f);
        } else if (t < OUT) {
            sunwardShot(f, t);
        } else if (t < POV_END) {
            sunShot(f, t);
        } else if (t < REACH) {
            chaseShot(f, t);
        } else if (t < IMPACT) {
            descentShot(f, t);
        } else if (t < DIVE) {
            boreShot(f, t);
        } else if (t < INTO_CORE) {
            diveShot(f, t);
        } else if (t < RUPTURES) {
            // Only this first core shot sinks through the cut; the two later core shots orbit
            // instead.
            coreShot(f, t, INTO_CORE, RUPTURES, true);
        } else if (t < GLOBE_A) {
            // Each rift shot passes its own rift index and camera style; styleStart inside
            // riftShot maps every pair used here back to this branch's start time.
            riftShot(f, t, 0, 0);
        } else if (t < RIFT_B) {
            // GLOBE_B begins at turn 0.35, which is where GLOBE_A's phase ends (0 + 0.35 at s =
            // 1), so the orbit picks up where it stopped; GLOBE_C starts at 3.2.
            globeShot(f, t, GLOBE_A, RIFT_B, 0f);
        } else if (t < CORE_B) {
            riftShot(f, t, 1, 2);
        } else if (t < RIFT_C) {
            coreShot(f, t, CORE_B, RIFT_C, false);
        } else if (t < SMOKE) {
            riftShot(f, t, 2, 1);
        } else if (t < GLOBE_B) {
            smokeShot(f, t);
        } else if (t < RIFT_D) {
            globeShot(f, t, GLOBE_B, RIFT_D, 0.35f);
        } else if (t < CRITICAL) {
            riftShot(f, t, 4, 0);
        } else if (t < FINAL) {
            coreShot(f, t, CRITICAL, FINAL, false);
        } else if (t < RISEN) {
            funnelShot(f, t);
        } else if (t < GLOBE_C) {
            wideShot(f, t);
        } else if (t < RAIN) {
            globeShot(f, t, GLOBE_C, RAIN, 3.2f);
        } else if (t < SUNSET) {
            rainShot(f, t);
        } else if (t < DEATH) {
            sunsetShot(f, t);
        } else {
            deadShot(f, t);
        }
    }

    // ========== shots ==========

    private void sunwardShot(Frame f, float t) {
        // Space flight from the target point out toward the Sun: the camera moves along TARGET_N
        // with a growing sideways offset, and the view bends from Earth to the Sun.
        float s = FilmKit.shot(t, RISE, OUT);
        f.space = true;
        Vector3d target = new Vector3d(TARGET_N).mul(R);
        Vector3f sideways = new Vector3f(TARGET_N).cross(0, 1, 0).normalize(); // lateral
        // Bend the look from Earth toward the Sun midway through the accelerating pass.
        float turn = Ease.smooth(Ease.span(s, 0.3f, 0.65f));
        // The distance grows slowly at first and then fast. At s = 0.5, 0.5^2.3 is about 0.203, so
        // d is about 8 + 1056 = 1064; at s = 1, d is 5208.
        double d = 8 + 5200 * Math.pow(s, 2.3);
        // The sideways term 6 + 0.12d keeps the camera off the beam axis: 6 units at s = 0 and
        // about 631 at s = 1.
        f.spacePos.set(target.x + TARGET_N.x * d + sideways.x * (6 + d * 0.12),
                target.y + TARGET_N.y * d + sideways.y * (6 + d * 0.12),
                target.z + TARGET_N.z * d + sideways.z * (6 + d * 0.12));
        // This local toward hides the field of the same name; it points from the camera back at
        // the target point.
        Vector3d toward = new Vector3d(target).sub(f.spacePos).normalize();
        Vector3d sun = new Vector3d(TARGET_N.x, TARGET_N.y, TARGET_N.z);
        // sun is TARGET_N, the direction along which drawEarthScene places the Sun, so raising
        // turn swings the view from Earth to the Sun.
        Vector3d look = toward.lerp(sun, turn).normalize();
        f.spaceLookAt(f.spacePos.x + look.x * 100, f.spacePos.y + look.y * 100, f.spacePos.z + look.z * 100,
                -6 + 14 * s);
        f.spaceFov = 64 + 10 * s;
        f.speedLines = Ease.in(s) * 0.9f;
        // The first term clears the opening flash over 0.4 s after RISE; the second builds a flash
        // over the last tenth of the shot, leading into sunShot's opening flash.
        f.flash = Math.max(1 - Ease.span(t, RISE, RISE + 0.4f), Ease.span(s, 0.9f, 1));
    }

    private void sunShot(Frame f, float t) {
        f.space = true;
        // Orbit the opening array, push in on its focus while it charges, then look down the beam
        // toward Earth once it fires.
        if (t < OPEN_WIDE) {
            float s = FilmKit.shot(t, OUT, OPEN_WIDE);
            // As the eased value goes from 0 to 1, bearing sweeps from -0.7 to 0.2 rad around the
            // array while the camera height drops from 170 to 130.
            float bearing = -0.7f + 0.9f * Ease.inOut(s);
            f.spacePos.set(Mth.m_14031_(bearing) * 640.0, 170.0 - 40.0 * s, 300.0 + Mth.m_14089_(bearing) * 520.0);
            f.spaceLookAt(0, -10, -180, -4 + 6 * s);
            f.spaceFov = 62;
            f.flash = 1 - Ease.span(t, OUT, OUT + 0.35f);
        } else if (t < FIRE) {
            float s = FilmKit.shot(t, OPEN_WIDE, FIRE);
            // The camera follows a three-point path from far out at z 520 to close in at z 150
            // while the mirrors charge.
            Vector3d cam = FilmKit.path(Ease.inOut(s),
                    FilmKit.v(320, 140, 520), FilmKit.v(210, 70, 300), FilmKit.v(110, 30, 150));
            f.spacePos.set(cam);
            // The aim slides from the point 165 units along negative z back to the array centre.
            Vector3d look = new Vector3d(0, 0, -165).lerp(new Vector3d(0, 0, 0), Ease.smooth(s));
            f.spaceLookAt(look.x, look.y, look.z, 3 * s);
            f.spaceFov = 58 - 10 * s;
            // Shake builds with power(t), which ramps from 10.7 s to 14.4 s, so it reaches its
            // peak just before FIRE.
            f.shake = 0.2f * Ease.in(power(t));
        } else {
            float s = FilmKit.shot(t, FIRE, POV_END);
            // The camera sits on the Sun's side of the array (z from -710 moving toward -570) and
            // looks along the beam axis at EARTH_Z, so the fired beam runs away from the viewer.
            f.spacePos.set(58.0 - 14.0 * s, 46.0 - 12.0 * s, -710.0 + 140.0 * Ease.in(s));
            f.spaceLookAt(0, 0, EARTH_Z, 0);
            f.spaceFov = 46 - 6 * s;
            f.flash = Ease.pulse(t, FIRE, 0, 0.6f) * 0.9f;
            // The pulse gives a jolt of up to 2.2 at FIRE on top of a constant 0.25 tremor that
            // lasts the whole firing view.
            f.shake = 2.2f * Ease.pulse(t, FIRE, 0, 0.9f) + 0.25f;
            f.speedLines = 0.3f * Ease.span(s, 0.2f, 1);
        }
    }

    private void chaseShot(Frame f, float t) {
        float s = FilmKit.shot(t, POV_END, REACH);
        f.space = true;
        // z is the beam head's remaining distance above the surface; drawEarthScene places the
        // beam tip with the same front(t), so the camera and the beam stay in step.
        double z = front(t);
        Vector3d target = new Vector3d(TARGET_N).mul(R);
        Vector3f sideways = new Vector3f(TARGET_N).cross(0, 1, 0).normalize();
        // up is perpendicular to both sideways and TARGET_N, and the camera offsets are measured
        // in that three-axis frame.
        Vector3f up = new Vector3f(sideways).cross(TARGET_N).normalize();
        // Ride slightly above and beside the beam head, looking down at the target.
        double d = z + 14;
        // The offsets shrink with z: at z = 9000 the camera is 548 units sideways and 275 up, and
        // on arrival (z = 0) it is 8 sideways and 5 up, just above the target.
        f.spacePos.set(
                target.x + TARGET_N.x * d + sideways.x * (8 + z * 0.06) + up.x * (5 + z * 0.03),
                target.y + TARGET_N.y * d + sideways.y * (8 + z * 0.06) + up.y * (5 + z * 0.03),
                target.z + TARGET_N.z * d + sideways.z * (8 + z * 0.06) + up.z * (5 + z * 0.03));
        f.spaceLookAt(target.x, target.y, target.z, 20 * s);
        f.spaceFov = 72 + 22 * Ease.in(s);
        f.speedLines = 0.85f;
        f.shake = 0.3f;
        // The arrival burst ramps over the last 14% of the shot and hands off to descentShot,
        // which opens with a full flash.
        f.flash = Math.max(1 - Ease.span(t, POV_END, POV_END + 0.3f),
                Ease.span(s, 0.86f, 1)); // arrival burst
    }

    // ========== impact -> core -> breach -> destruction ==========

    private void descentShot(Frame f, float t) {
        float s = FilmKit.shot(t, REACH, IMPACT);
        float e = Ease.inOut(s);
        Vec3 camera = base
                .m_82549_(side.m_82490_(Mth.m_14179_(e, 80.0f, 120.0f)))
                .m_82549_(toward.m_82490_(-Mth.m_14179_(e, 40.0f, 110.0f)))
                .m_82520_(0, Mth.m_14179_(e, 250.0f, 70.0f), 0);
        // d falls from 1400 toward 0 across the shot; the look height is d * 0.55 but capped at
        // 400, so the cap holds while d is at least about 727 (400 / 0.55).
        double d = 1400.0 * (1 - Ease.in(Ease.span(t, REACH, IMPACT)));
        Vec3 target = base.m_82520_(0, Math.min(d * 0.55, 400), 0);
        f.camera.at(camera, target);
        f.camera.fov = 78;
        f.flash = 1 - Ease.span(t, REACH, REACH + 0.4f);
        f.speedLines = 0.3f * (1 - s);
    }

    private void boreShot(Frame f, float t) {
        float s = FilmKit.shot(t, IMPACT, DIVE);
        // The camera backs off along toward by radius + 50 at impact and closes 20 units over the
        // two seconds, so its distance scales with the strike size.
        Vec3 camera = base.m_82549_(toward.m_82490_(-(radius + 50.0 - 20.0 * s))).m_82549_(side.m_82490_(18))
                .m_82520_(0, 70.0 - 10.0 * s, 0);
        f.camera.at(camera, base.m_82520_(0, -30, 0));
        f.camera.fov = 80;
        f.liftCamera = false;
        // The shake pulse is anchored at IMPACT, which is this shot's first instant.
        f.shake = 2.5f * Ease.pulse(t, IMPACT, 0.02f, 1.6f);
    }

    private void diveShot(Frame f, float t) {
        // Spiral down the bore toward the floor, looking down the shaft.
        float s = FilmKit.shot(t, DIVE, INTO_CORE);
        float x = Ease.in(s);
        // The starting angle is toward's heading plus π, so the camera begins on the caster's side
        // of base, and it swings another 0.9 rad as s reaches 1.
        double angle = Math.atan2(toward.f_82481_, toward.f_82479_) + Math.PI + s * 0.9;
        // The orbit radius is 0.55 of the strike size, measured about base.
        double d = radius * 0.55;
        // Mth.m_14139_ takes the eased value x with base height + 18 and floor + 14, so the
        // descent is measured against the floor set in the constructor.
        double y = Mth.m_14139_(x, base.f_82480_ + 18, floor + 14);
        Vec3 camera = new Vec3(base.f_82479_ + Math.cos(angle) * d, y, base.f_82481_ + Math.sin(angle) * d);
        // The aim is directly above base's centre but 70 units below the camera, so the camera
        // looks down the shaft at every height.
        f.camera.at(camera, new Vec3(base.f_82479_, y - 70, base.f_82481_));
        f.camera.fov = 78 + 10 * x;
        f.liftCamera = false;
        f.speedLines = 0.6f * x;
        f.shake = 0.4f + 0.6f * x;
        // The flash ramps over the last 12% of the dive and hands off to the first core shot,
        // which opens with a flash.
        f.flash = Ease.span(s, 0.88f, 1);
    }

    /**
     * Space shots of the cutaway. sinking selects the first descent into the core; otherwise the
     * camera slowly orbits while the core heats and detonates.
     */
    private void coreShot(Frame f, float t, float from, float to, boolean sinking) {
        float s = FilmKit.shot(t, from, to);
        f.space = true;
        if (sinking) {
            // Sink through the cut toward the core, then pull back to frame the whole section.
            float view = Ease.inOut(Ease.span(s, 0, 0.45f));
            float fall = Ease.smooth(Ease.span(s, 0.45f, 1));
            // This local reach hides the constructor field of the same name; it is a fraction of R
            // that sets the camera height.
            float reach = Mth.m_14179_(view, 0.98f, 0.32f);
            double visibleReach = R * reach;
            double span = 12 + 210 * fall;
            // At fall = 0 the camera is at (6, visibleReach + 6, 12), just in front of the +z cut
            // face; at fall = 1 it is at (0, visibleReach, 222), far enough back to frame the
            // whole section.
            f.spacePos.set(6.0 * (1 - fall), visibleReach + 6.0 - 6.0 * fall, span);
            double drop = Mth.m_14179_(view, R * 0.6f, 0);
            // The aim is lowered by drop at first, and that offset fades with fall until the
            // camera looks at the centre.
            f.spaceLookAt(0, drop * (1 - fall), 0, 0);
            f.spaceFov = 70;
            f.flash = 1 - Ease.span(t, from, from + 0.5f);
            // The pulse is anchored at CORE (36 s), which lies inside this shot's 33 to 39 s span,
            // so the breach jolt happens mid-shot.
            f.shake = 0.6f * Ease.pulse(t, CORE, 0.02f, 2.0f);
        } else {
            // Slow orbit of the core while it goes critical and detonates.
            float az = -0.16f + s * 0.30f;
            double horizontal = Mth.m_14179_(Ease.smooth(s), 260.0f, 200.0f);
            // The height bobs with the cosine of raw film time, one cycle about every 6.3 s, on
            // top of a base of 18.
            f.spacePos.set(Math.sin(az) * horizontal, 18 + 10 * Math.cos(t), Math.cos(az) * horizontal);
            f.spaceLookAt(0, 0, 0, 0);
            f.spaceFov = 62;
            float rupture = Ease.span(t, CRITICAL, DETONATE);
            // rupture rises across CRITICAL to DETONATE and adds up to 1.2 to the shake; the
            // detonation pulse adds up to 3.5 more.
            f.shake = 0.3f + 1.2f * rupture + 3.5f * Ease.pulse(t, DETONATE, 0, 1.2f);
            // After the detonation pulse, a second ramp from DETONATE + 1.25 (99.75 s) to FINAL
            // whites out the frame into funnelShot, which opens at full flash.
            f.flash = Math.max(Ease.pulse(t, DETONATE, 0, 0.9f),
                    Ease.span(t, DETONATE + 1.25f, FINAL));
            f.flashColor = 0xFFF0D0;
        }
    }

    private void globeShot(Frame f, float t, float from, float to, float turn) {
        float s = FilmKit.shot(t, from, to);
        f.space = true;
        Vector3f sideways = new Vector3f(TARGET_N).cross(0, 1, 0).normalize();
        Vector3f up = new Vector3f(sideways).cross(TARGET_N).normalize();
        // The phase advances 0.35 rad per globe shot on top of each shot's starting turn.
        float phase = turn + s * 0.35f;
        // The last globe pulls away from the planet; the others close in.
        double d = from == GLOBE_C ? Mth.m_14179_(Ease.out(s), 330.0f, 420.0f)
                : Mth.m_14179_(Ease.smooth(s), 380.0f, 300.0f);
        // The orbit direction mixes TARGET_N and sideways through the phase, with a fixed 0.35
        // lift along up, and is then normalized and scaled by d.
        Vector3f out = new Vector3f(TARGET_N).mul(Mth.m_14089_(phase))
                .add(new Vector3f(sideways).mul(Mth.m_14031_(phase)))
                .add(new Vector3f(up).mul(0.35f)).normalize();
        f.spacePos.set(out.x * d, out.y * d, out.z * d);
        f.spaceLookAt(0, 0, 0, 6);
        f.spaceFov = 55;
        f.flash = 1 - Ease.span(t, from, from + 0.3f);
        // Only the last globe shakes, fading from 1.5 to 0 as s reaches 1.
        if (from == GLOBE_C) f.shake = 1.5f * (1 - s);
    }

    private void riftShot(Frame f, float t, int rift, int style) {
        // A rift index past the end of the list is clamped to the last rift.
        CoreBlast.Rift chosen = rifts.get(Math.min(rift, rifts.size() - 1));
        CoreBlast.Fissure fissure = chosen.fissure();
        // 32 * (t - start) advances the crack head 32 units per film second after the rift's
        // start; it is passed to Mth.m_14036_ with 0 and the fissure length.
        float travel = Mth.m_14036_(32f * (t - chosen.start()), 0, fissure.length());
        double[] head = CoreBlast.pointAt(fissure, travel);
        // nearDistance is where the crack runs closest to the caster; all three styles frame the
        // shot around that point.
        float nearDistance = passDistance(fissure);
        double[] near = CoreBlast.pointAt(fissure, nearDistance);
        // Both points take feet's middle component, so the crack is framed at the caster's ground
        // level.
        Vec3 ahead = new Vec3(head[0], feet.f_82480_, head[1]);
        Vec3 pass = new Vec3(near[0], feet.f_82480_, near[1]);
        // Styles: 0 over the caster's shoulder, 1 at ground level ahead of the crack, 2 circling
        // the point where the crack passes the caster.
        float styleStart = style == 0 && rift == 0 ? RUPTURES : style == 0 ? RIFT_D
                : style == 1 ? RIFT_C : RIFT_B;
        // shot spans eight seconds from styleStart; four seconds into a RIFT_B shot, at t = 57, it
        // is 0.5.
        float shot = Mth.m_14036_((t - styleStart) / 8.0f, 0, 1);
        Vec3 position;
        Vec3 look;
        if (style == 1) {
            // The style-1 camera waits 34 units past the closest point, or at the crack's end if
            // the crack is shorter.
            float visionDistance = Math.min(fissure.length(), nearDistance + 34);
            double[] fp = CoreBlast.pointAt(fissure, visionDistance);
            double[] fp2 = CoreBlast.pointAt(fissure, Math.min(fissure.length(), visionDistance + 4));
            Vec3 tangent = new Vec3(fp2[0] - fp[0], 0, fp2[1] - fp[1]);
            // When visionDistance equals the fissure length, both samples are the same point and
            // the tangent has zero length, so side stands in for the direction.
            tangent = tangent.m_82556_() < 1.0e-6 ? side : tangent.m_82541_();
            Vec3 lateral = new Vec3(-tangent.f_82481_, 0, tangent.f_82479_);
            position = new Vec3(fp[0], feet.f_82480_ + 3.5, fp[1]).m_82549_(lateral.m_82490_(9));
            // Once the head is within 4 units of the camera's spot, the look runs 20 units beyond
            // the head along the crack; before that it aims 1 unit above the head.
            look = travel >= visionDistance - 4 ? ahead.m_82549_(tangent.m_82490_(20)) : ahead.m_82520_(0, 1, 0);
            f.camera.fov = 74;
        } else if (style == 2) {
            // The orbit starts at toward's heading and turns 1.10 rad over the shot, 46 units out
            // from the pass point and 26 up.
            double a = Math.atan2(toward.f_82481_, toward.f_82479_) + shot * 1.10;
            position = pass.m_82520_(Math.cos(a) * 46, 26, Math.sin(a) * 46);
            look = pass.m_165921_(ahead, 0.35).m_82520_(0, -2, 0);
            f.camera.fov = 72;
        } else {
            // The shoulder offset points from the closest crack point back to the caster; if the
            // caster stands on the crack, the reversed toward is used instead.
            Vec3 lateral = new Vec3(feet.f_82479_ - pass.f_82479_, 0, feet.f_82481_ - pass.f_82481_);
            lateral = lateral.m_82556_() < 1.0e-4 ? toward.m_82490_(-1) : lateral.m_82541_();
            position = feet.m_82549_(lateral.m_82490_(8))
                    .m_82549_(new Vec3(-lateral.f_82481_, 0, lateral.f_82479_).m_82490_(5))
                    .m_82520_(0, 13.0 + 3.0 * shot, 0);
            look = pass.m_165921_(ahead, 0.55);
            f.camera.fov = 70;
        }
        f.camera.at(position, look);
        // Only the ground-level style 1 turns the camera lift off.
        f.liftCamera = style != 1;
        f.flash = 1 - Ease.span(t, styleStart, styleStart + 0.25f);
        f.shake = 0.5f * SunRayFx.cataclysm(t);
    }

    /** Distance along the fissure of its sample point nearest the caster's feet. */
    private float passDistance(CoreBlast.Fissure fissure) {
        // Compares squared distances, so no square root is needed; on a tie the earlier sample
        // wins, and empty sample arrays return 0.
        double best = Double.MAX_VALUE;
        float distance = 0;
        for (int i = 0; i < fissure.xs().length; i++) {
            double dx = fissure.xs()[i] - feet.f_82479_;
            double dz = fissure.zs()[i] - feet.f_82481_;
            double d = dx * dx + dz * dz;
            if (d < best) {
                best = d;
                distance = fissure.along()[i];
            }
        }
        return distance;
    }

    private void smokeShot(Frame f, float t) {
        float s = FilmKit.shot(t, SMOKE, GLOBE_B);
        Vec3 camera = feet.m_82549_(toward.m_82490_(-24.0 - 10.0 * s)).m_82549_(side.m_82490_(-16.0 + 26.0 * s))
                .m_82520_(0, 36.0 + 8.0 * s, 0);
        // The look point climbs from 160 to 200 above base as the camera drifts sideways and up.
        f.camera.at(camera, base.m_82520_(0, 160.0 + 40.0 * s, 0));
        f.camera.fov = 72;
        f.flash = 1 - Ease.span(t, SMOKE, SMOKE + 0.25f);
        f.shake = 0.4f * SunRayFx.cataclysm(t);
    }

    private void funnelShot(Frame f, float t) {
        // Rise up the bore from the floor, climb out above the crater, then tilt up to the cloud.
        float d = t - FINAL;
        double depth = base.f_82480_ - floor;
        // For d below 0.9 the camera climbs from floor to base height; for example, at d = 0.45 it
        // is halfway up the shaft.
        double cave = floor + depth * Math.min(1.0, d / 0.9);
        // From d = 0.9 on, the climb continues from base + 16 toward base + 296, spread over 3.6
        // s; for example, at d = 2.7 the argument is (2.7 - 0.9) / 3.6 = 0.5.
        double climb = d < 0.9f ? cave + 16
                : base.f_82480_ + 16.0 + 280.0 * Ease.out(Math.min(1.0f, (d - 0.9f) / 3.6f));
        Vec3 camera = base.m_82549_(side.m_82490_(radius * 0.28)).m_82549_(toward.m_82490_(-radius * 0.28 * 0.6));
        camera = new Vec3(camera.f_82479_, climb, camera.f_82481_);
        // The look tilts from straight down to the cloud between d = 1.4 and d = 5.2, after the
        // climb has started.
        float look = Ease.smooth(Ease.span(d, 1.4f, 5.2f));
        Vec3 below = new Vec3(base.f_82479_ + 0.01, climb - 100, base.f_82481_);
        // The cloud target sits at 35% of the mushroom cloud's height for this strike's blast
        // size.
        Vec3 cloud = base.m_82520_(0, MushroomCloud.height(SunRayFx.blastSize(strike)) * 0.35, 0)
                .m_82549_(toward.m_82490_(-1));
        f.camera.at(camera, below.m_165921_(cloud, look));
        f.camera.fov = 88 - 10 * look;
        f.liftCamera = false;
        // Shake drops from 3.6 to 0.6 over the first three seconds and stays at 0.6.
        f.shake = 3.0f * (1 - Ease.span(d, 0, 3)) + 0.6f;
        // Speed lines hold at 0.9 for 1.6 s, then fade to 0 by d = 3.0.
        f.speedLines = d < 1.6f ? 0.9f : 0.9f * (1 - Ease.span(d, 1.6f, 3.0f));
        f.flash = 1 - Ease.span(d, 0, 0.35f);
    }

    private void wideShot(Frame f, float t) {
        // Wide pull-back behind the caster with the cloud rising over the target.
        float s = FilmKit.shot(t, RISEN, GLOBE_C);
        // The constructor's reach is capped at 300 here; with that cap the camera starts 240 units
        // back at s = 0 and ends 300 back at s = 1.
        double range = Math.min(reach, 300.0);
        Vec3 camera = feet.m_82549_(toward.m_82490_(-range * (0.8 + 0.2 * s))).m_82549_(side.m_82490_(-30.0 + 50.0 * s))
                .m_82520_(0, 60.0 + 20.0 * s, 0);
        // The aim is at 42% of the cloud height, so the cloud stays centred as the camera pulls
        // back.
        float h = MushroomCloud.height(SunRayFx.blastSize(strike));
        f.camera.at(camera, base.m_82520_(0, h * 0.42, 0));
        f.camera.fov = 86;
        f.flash = 1 - Ease.span(t, RISEN, RISEN + 0.25f);
        f.shake = 0.6f;
    }

    private void rainShot(Frame f, float t) {
        // Low shot beside the caster, looking up toward the cloud.
        float s = FilmKit.shot(t, RAIN, SUNSET);
        Vec3 camera = feet.m_82549_(side.m_82490_(7.0 - 6.0 * s)).m_82549_(toward.m_82490_(-4))
                .m_82520_(0, 3.0 + 4.0 * s, 0);
        // The look point drops from 140 to 80 above base as the camera creeps lower and closer.
        f.camera.at(camera, base.m_82520_(0, 140.0 - 60.0 * s, 0));
        f.camera.fov = 82;
        f.liftCamera = false;
        f.flash = 1 - Ease.span(t, RAIN, RAIN + 0.3f);
        f.shake = 0.8f;
    }

    private void sunsetShot(Frame f, float t) {
        // Slow approach from far behind the caster, framing the cloud.
        float s = FilmKit.shot(t, SUNSET, DEATH);
        // The camera closes in by 30%: with reach at the 300 cap, it moves from 300 back to 210
        // back.
        double range = Math.min(reach, 300.0) * (1 - 0.3 * s);
        Vec3 camera = feet.m_82549_(toward.m_82490_(-range)).m_82549_(side.m_82490_(40.0 * (1 - s)))
                .m_82520_(0, 26.0 + 10.0 * s, 0);
        float h = MushroomCloud.height(SunRayFx.blastSize(strike));
        f.camera.at(camera, base.m_82520_(0, h * 0.5, 0));
        f.camera.fov = 80 - 8 * s;
    }

    private void deadShot(Frame f, float t) {
        // Slow sideways track over the dead surface before the fade.
        float s = FilmKit.shot(t, DEATH, END);
        Vec3 camera = feet.m_82549_(side.m_82490_(-50.0 + 100.0 * s)).m_82549_(toward.m_82490_(-30))
                .m_82520_(0, 30.0 + 14.0 * s, 0);
        // The camera looks at a point 90 units ahead of the caster and 10 up while it tracks
        // sideways 100 units.
        f.camera.at(camera, feet.m_82549_(toward.m_82490_(90)).m_82520_(0, 10, 0));
        f.camera.fov = 70;
        // The fade runs from 140.6 s to 141.8 s, and drawOverlay's alpha follows it.
        f.fade = Ease.span(t, END - 1.4f, END - 0.2f);
    }

    // ========== shared choreography ==========

    /** 0 -> 1 as the mirrors open. */
    private float open(float t) {
        // Runs from 8.5 s (OPEN_WIDE - 2.7) to 11.8 s (FIRE - 2.7); drawOverlay switches its bar
        // from ALIGN to CHARGE at that same 11.8 s.
        return Ease.smooth(Ease.span(t, OPEN_WIDE - 2.7f, FIRE - 2.7f));
    }

    /** 0 -> 1 as the array charges. */
    private float power(float t) {
        // Starts at 10.7 s, the time of the charge sound cue, and reaches 1 at 14.4 s, a tenth of
        // a second before FIRE.
        return Ease.span(t, 10.7f, 14.4f);
    }

    /** Distance of the beam head from the target during the chase, falling to zero on arrival. */
    private double front(float t) {
        float s = FilmKit.shot(t, POV_END, REACH);
        // When the eased value is 0.5, (0.5)^1.8 is about 0.287, so the head is about 2585 units
        // out; at an eased value of 1 it is 0.
        return 9000 * Math.pow(1 - Ease.inOut(s), 1.8);
    }

    /** Distance the fired beam has travelled from the array toward Earth. */
    private double sunFront(float t) {
        // The head covers the full EARTH_Z by 16.8 s, 0.2 s before the chase shot takes over.
        return EARTH_Z * Ease.in(Ease.span(t, FIRE, 16.8f));
    }

    // ========== space ==========

    @Override
    public void drawSpace(SpaceCanvas c, Frame f, float t) {
        // Each branch matches a shot in frame that sets f.space; times with no branch are ground
        // shots. Crack spread never jumps between consecutive cutaways (0 to 0.35, 0.35 to 0.7,
        // 0.7 to 1) or globes (0.2 to 0.5, 0.5 to 1.3, 1.3 to 3.5), and core stays at 1 until
        // CRITICAL, then rises to 2.
        if (t < OUT) drawEarthScene(c, t, false, 0, 0);
        else if (t < POV_END) drawSunScene(c, t);
        else if (t < REACH) drawEarthScene(c, t, true, 0, 0);
        else if (t < RUPTURES) drawCutaway(c, t, Ease.span(t, INTO_CORE, CORE), Ease.span(t, CORE, RUPTURES) * 0.35f, 0);
        else if (t >= GLOBE_A && t < RIFT_B) drawEarthScene(c, t, false, 0.2f + 0.3f * FilmKit.shot(t, GLOBE_A, RIFT_B), 0.7f);
        else if (t >= CORE_B && t < RIFT_C) drawCutaway(c, t, 1.0f, 0.35f + 0.35f * FilmKit.shot(t, CORE_B, RIFT_C), 0);
        else if (t >= GLOBE_B && t < RIFT_D) drawEarthScene(c, t, false, 0.5f + 0.8f * FilmKit.shot(t, GLOBE_B, RIFT_D), 0.85f);
        else if (t >= CRITICAL && t < FINAL) drawCutaway(c, t, 1 + Ease.span(t, CRITICAL, DETONATE), 0.7f + 0.3f * Ease.span(t, CRITICAL, DETONATE), Ease.span(t, DETONATE, FINAL));
        else if (t >= GLOBE_C && t < RAIN) drawEarthScene(c, t, false, 1.3f + 2.2f * Ease.out(FilmKit.shot(t, GLOBE_C, RAIN)), 1.0f);
    }

    /** Earth with the Sun and Moon behind it. A positive crack spread grows scorch, crack and magma
     *  layers out from the target; the chase adds the incoming beam. */
    private void drawEarthScene(SpaceCanvas c, float t, boolean chase, float spread, float ash) {
        FilmKit.milkyWay(c, 0.85f);
        Vector3f sunDir = new Vector3f(TARGET_N);
        // The Sun is placed 60000 units out along TARGET_N, so it sits directly behind the target
        // as seen from Earth.
        Vector3d sun = new Vector3d(TARGET_N).mul(EARTH_Z);
        FilmKit.sun(c, sun.x, sun.y, sun.z, 1100f, t);
        Quaternionf still = new Quaternionf();
        // Once cracks spread, the planet is tinted toward grey-brown and the cloud shell drops
        // from 0.9 to 0.55.
        c.planet(Textures.EARTH, 0, 0, 0, R, sunDir, 0.05f, 0, spread > 0 ? 0xC8B8A8 : 0xFFFFFF, still);
        c.shell(Textures.EARTH_CLOUDS, 0, 0, 0, R * 1.012f, sunDir, 0.03f, 0, spread > 0 ? 0.55f : 0.9f, still);
        Vector3d anchor = new Vector3d(TARGET_N).mul(R);
        Vector3f sideways = new Vector3f(TARGET_N).cross(0, 1, 0).normalize();
        // The Moon sits 3600 units out along TARGET_N from the target point and 520 units to the
        // side.
        FilmKit.moon(c, anchor.x + TARGET_N.x * 3600.0 + sideways.x * 520,
                anchor.y + TARGET_N.y * 3600.0 + sideways.y * 520,
                anchor.z + TARGET_N.z * 3600.0 + sideways.z * 520, 27);
        if (spread > 0) {
            // Scorch and crack shells are masked by angular distance from the target, so they
            // spread outward as the crack value grows.
            c.shellMasked(Textures.EARTH, 0, 0, 0, R * 1.002f, 0, still, 0x2A1408, false, (x, y, z) -> {
                // The dot product of the sampled point with TARGET_N goes through Mth.m_14036_
                // with -1 and 1 before Math.acos, whose domain is -1 to 1, giving the angle from
                // the target.
                float d = (float) Math.acos(Mth.m_14036_(x * TARGET_N.x + y * TARGET_N.y + z * TARGET_N.z, -1, 1));
                // The scorch is full within spread − 0.15 rad of the target and gone past spread
                // + 0.25. With spread 0.5, that is 0.35 and 0.75.
                return 0.85f * (1 - Ease.span(d, spread - 0.15f, spread + 0.25f));
            });
            // Two crack layers are drawn, 0.002 R apart in radius and in different colours, both
            // using the same angular mask.
            for (int p = 0; p < 2; p++) {
                c.shellMasked(Textures.EARTH_CRACKS, 0, 0, 0, R * (1.004f + p * 0.002f), 0, still,
                        p == 0 ? 0xFF7A26 : 0xFFD080, true, (x, y, z) -> {
                    float d = (float) Math.acos(Mth.m_14036_(x * TARGET_N.x + y * TARGET_N.y + z * TARGET_N.z, -1, 1));
                    // Cracks are full within spread - 0.3 rad of the target and gone at spread;
                    // with spread 0.5 that is 0.2 rad and 0.5 rad, scaled by ash.
                    return ash * (1 - Ease.span(d, spread - 0.3f, spread));
                });
            }
            c.shellMasked(Textures.EARTH_CRACKS, 0, 0, 0, R * 1.004f, 0, still, 0xFF7A26, true,
                (x, y, z) -> {
                float d = (float) Math.acos(Mth.m_14036_(x * TARGET_N.x + y * TARGET_N.y + z * TARGET_N.z, -1, 1));
                    return ash * (1 - Ease.span(d, spread - 0.3f, spread));
                });
            // The magma glow grows from 0.12 R to 0.37 R as spread reaches 1 and stops growing
            // after that.
            c.glow(anchor.x, anchor.y, anchor.z, R * (0.12f + 0.25f * Math.min(1, spread)), Geo.argb(0.8f * ash, MAGMA));
            // Small magma blooms scattered around the target on the visible side.
            RandomSource rng = RandomSource.m_216335_((long) (t * 7));
            for (int i = 0; i < 6; i++) {
                Vector3f p = new Vector3f(rng.m_188501_() - 0.5f, rng.m_188501_() - 0.5f, rng.m_188501_() - 0.5f).normalize();
                // Each bloom lies toward a random direction from the target, by at most half the
                // spread (capped at 1), and just above the surface at 1.01 R.
                Vector3f q = new Vector3f(TARGET_N).lerp(p, Math.min(1, spread / 2) * rng.m_188501_()).normalize().mul(R * 1.01f);
                // A bloom whose position faces away from the camera's view line lies on the far
                // side of the globe and is skipped, so at most six are drawn.
                if (q.dot(new Vector3f(c.forward).negate()) < 0.0f) continue; // far side
                c.glow(q.x, q.y, q.z, R * (0.03f + 0.05f * rng.m_188501_()), Geo.argb(0.9f * ash, Geo.mix(0xFFD080, MAGMA, rng.m_188501_())));
            }
            // The atmosphere shifts from blue to ember as the cracks spread.
            c.atmosphere(0, 0, 0, R, Geo.mix(0x6FA8FF, 0xFF6A30, Math.min(1, spread / 1.5f)), 0.8f);
            // spread passes 2 only in the GLOBE_C shot, where it runs from 1.3 to 3.5, so the flare
            // and shock ring belong to that shot alone.
            if (spread > 2) {
                // A blast flare at the planet and a shock ring racing outward.
                float flare = Ease.span(spread, 2, 3.5f);
                c.glow(0, 0, 0, R * (1.3f + 1.2f * flare), Geo.argb(0.5f * (1 - flare * 0.5f), 0xFFB060));
                c.texturedRing(Textures.RING, 0, 0, 0, new Quaternionf().rotationTo(0, 1, 0, c.forward.x, c.forward.y, c.forward.z),
                        R * (1.05f + 1.6f * flare), R * (1.15f + 2.0f * flare), 0.7f * (1 - flare));
            }
        } else {
            c.atmosphere(0, 0, 0, R, 0x6FA8FF, 0.75f);
            // Marker on the target.
            c.glow(anchor.x, anchor.y, anchor.z, 2, Geo.argb(0.9f, GOLD));
        }
        if (chase) {
            double z = front(t);
            Vector3d tip = new Vector3d(TARGET_N).mul(R + z);
            Vector3d tail = new Vector3d(TARGET_N).mul(R + z + 2_000_000);
            // The beam widths scale with camera distance above 250 units (0.004 × 250 = 1); at
            // 1000 units px is 4, and below 250 it stays 1.
            double px = Math.max(1, c.distance(tip.x, tip.y, tip.z) * 0.004);
            c.beam(tip.x, tip.y, tip.z, tail.x, tail.y, tail.z, (float) (3 * px), 4000, Geo.argb(1.0f, WHITE),
                    Geo.argb(0.6f, GOLD));
            c.beam(tip.x, tip.y, tip.z, tail.x, tail.y, tail.z, (float) (9 * px), 12000, Geo.argb(0.75f, GOLD),
                    Geo.argb(0.3f, GOLD));
            c.glow(tip.x, tip.y, tip.z, (float) (14 * px), Geo.argb(1.0f, WHITE));
            c.flare(tip.x, tip.y, tip.z, (float) (40 * px), t * 0.3f, Geo.argb(0.8f, 0xFFE0A0));
            // Speed warp along the beam's direction of travel.
            Vector3f velocity = new Vector3f(TARGET_N).negate();
            c.warp(51, 140, 1, t, velocity, 0xFFE8C8, 0.7f);
            // The impact glow starts once the head is within 900 units of the surface and reaches
            // full size on arrival.
            float impact = (float) Math.max(0, 1 - z / 900.0);
            c.glow(anchor.x, anchor.y, anchor.z, R * (0.05f + 0.4f * impact), Geo.argb(0.6f * impact, GOLD));
        }
    }

    /** The Sun, the Helios mirror array focusing its beams onto one point, and the fired beam
     *  heading toward Earth. */
    private void drawSunScene(SpaceCanvas c, float t) {
        // The sun scene uses its own starfield instead of the Milky Way backdrop of the
        // Earth-centred scenes.
        c.starfield(77, 400, 0.5f, 0.0018f);
        drawSun(c, 0, 0, SUN_Z, SUN_RADIUS, t);
        float open = open(t);
        float power = power(t);
        boolean fired = t >= FIRE;
        VertexConsumer solid = c.solidAt(0, 0, 0, new Quaternionf(), 1);
        VertexConsumer glow = c.glowAt(0, 0, 0, new Quaternionf(), 1);
        // After firing, the array is drawn at full power whatever power(t) returns.
        SpaceModels.heliosArray(solid, glow, open, fired ? 1 : power, t);
        double focus = -SpaceModels.HELIOS_FOCUS;
        // Focusing beams appear once power passes 0.05 and stay at full strength after FIRE.
        if (power > 0.05f || fired) {
            float k = fired ? 1 : power;
            // The loop assumes exactly three petal rings, the length it reads from HELIOS_COUNTS.
            for (int ring = 0; ring < 3; ring++) {
                for (int i = 0; i < SpaceModels.HELIOS_COUNTS[ring]; i++) {
                    Vector3f petal = SpaceModels.heliosPetal(ring, i, t);
                    // Each petal sends a beam to the focus point on the negative z axis, widening
                    // from 1.6 to 4.6 as k reaches 1.
                    c.beam(petal.x, petal.y, petal.z, 0, 0, focus, 1.6f + 3 * k, 1,
                            Geo.argb(0.35f * k, 0xFFE4A0), Geo.argb(0.8f * k, WHITE));
                }
            }
            c.glow(0, 0, focus, 30 + 90 * k, Geo.argb(0.9f * k, WHITE));
            c.flare(0, 0, focus, 60 + 260 * k, t * 0.4f, Geo.argb(0.7f * k, 0xFFE8B0));
            // A short beam joins the focus to the array centre, where the fired beam starts.
            c.beam(0, 0, focus, 0, 0, 0, 6 + 14 * k, 6 + 14 * k, Geo.argb(0.8f * k, WHITE),
                    Geo.argb(0.8f * k, WHITE));
        }
        // Earth far down the beam axis.
        c.planet(Textures.EARTH, 0, 0, EARTH_Z, R, new Vector3f(0, 0, -1), 0.06f, 0, 0xFFFFFF, new Quaternionf());
        // A wide blue glow of 6 R keeps Earth visible as a point from 60000 units away.
        c.glow(0, 0, EARTH_Z, R * 6, Geo.argb(0.5f, 0x6FA8FF));
        if (fired) {
            double z = sunFront(t);
            float sinceFire = t - FIRE;
            // The core column flickers between 0.8 and 1.0 of its width.
            float column = 0.9f + 0.1f * Mth.m_14031_(t * 50);
            // The end is held at least 10 units along z, so the column has length at the moment of
            // firing when the head is still at 0.
            c.beam(0, 0, 0, 0, 0, Math.max(10, z), 36 * column, 30,
                    Geo.argb(1.0f, WHITE), Geo.argb(0.8f, 0xFFE8B0));
            // Outer halo.
            c.beam(0, 0, 0, 0, 0, Math.max(10, z), 110, 90,
                    Geo.argb(0.6f, GOLD),
                    Geo.argb(0.25f, GOLD));
            // The head glow grows with the fraction travelled: halfway, at z = 30000, its radius
            // is 120 + 200 = 320.
            c.glow(0, 0, z, 120 + 400 * (float) (z / EARTH_Z), Geo.argb(0.9f, WHITE));
            // Muzzle flash at the array and an expanding ring along the beam.
            c.glow(0, 0, 8, 80 + 260 * (1 - Ease.span(sinceFire, 0, 1)), Geo.argb(1.0f, WHITE));
            float bloom = Ease.span(sinceFire, 0, 1.2f);
            // The ring slides from z 30 to 230 while widening and fading, all over 1.2 s after
            // FIRE.
            c.texturedRing(Textures.RING, 0, 0, 30.0 + 200.0 * bloom,
                    new Quaternionf().rotateX((float) (Math.PI / 2)), 40 + 500 * bloom, 70 + 700 * bloom,
                    0.9f * (1 - bloom));
            // Flash on Earth as the beam arrives.
            if (z >= EARTH_Z - 600) c.glow(0, 0, EARTH_Z, 400, Geo.argb(1.0f, WHITE));
        } else {
            // Before firing, the warp fades out as the mirrors open.
            c.warp(31, 60, 0.15f, t, new Vector3f(0, 0, -1), 0xFFE8C8, 0.25f * (1 - open(t)));
        }
    }

    /** The Sun disc with layered corona glows and prominence arcs along its rim. */
    private void drawSun(SpaceCanvas c, double x, double y, double z, float sunRadius, float t) {
        // The disc spins slowly with time and is tilted 0.3 rad about x.
        c.planet(Textures.SUN, x, y, z, sunRadius, new Vector3f(0, 0, 1), 1, t * 0.003f, 0xFFFFFF,
                new Quaternionf().rotateX(0.3f));
        c.glow(x, y, z, sunRadius * 1.18f, Geo.argb(0.75f, 0xFFD27A));
        c.glow(x, y, z, sunRadius * 2.0f, Geo.argb(0.55f, 0xFFB048));
        c.glow(x, y, z, sunRadius * 4.2f, Geo.argb(0.35f, 0xFF9A30));
        c.atmosphere(x, y, z, sunRadius, 0xFFC860, 0.9f);
        // The fixed seed gives the same seven prominence arcs on every frame; only their height
        // pulses with time.
        RandomSource rand = RandomSource.m_216335_(5150);
        for (int k = 0; k < 7; k++) {
            float ang = rand.m_188501_() * 6.2831853f;
            float arc = 0.05f + rand.m_188501_() * 0.08f;
            float len = sunRadius * (0.06f + rand.m_188501_() * 0.10f) * (0.85f + 0.15f * Mth.m_14031_(t * 0.7f + k));
            // Each arc is 15 glow points spread over ±arc rad around its angle, where arc lies
            // between 0.05 and 0.13.
            for (int i = 0; i <= 14; i++) {
                float u = i / 14f;
                float a = ang + (u - 0.5f) * 2 * arc;
                float h = len * Mth.m_14031_(u * (float) Math.PI);
                float rr = sunRadius + h;
                // Points are placed in the plane of the canvas's right and up vectors, so the arcs
                // ring the disc's outline from any view direction.
                Vector3f pos = new Vector3f(c.right).mul(Mth.m_14089_(a) * rr).add(new Vector3f(c.up).mul(Mth.m_14031_(a) * rr));
                c.glow(x + pos.x, y + pos.y, z + pos.z, sunRadius * 0.035f, Geo.argb(0.6f, 0xFF6A2A));
            }
        }
    }

    /** Cutaway of the Earth: the drill beam down to the core, the core heating, cracks spreading
     *  out from it, and the final blast. */
    private void drawCutaway(SpaceCanvas c, float t, float core, float spread, float detonate) {
        FilmKit.milkyWay(c, 0.7f);
        Quaternionf still = new Quaternionf();
        // The cutaway uses a fixed light direction of its own rather than TARGET_N.
        Vector3f sunDir = new Vector3f(0.3f, 0.6f, 0.75f).normalize();
        c.planetCut(Textures.EARTH, 0, 0, 0, R, sunDir, 0.12f, 0, 0xFFFFFF, still, CUT);
        c.atmosphere(0, 0, 0, R, 0x6FA8FF, 0.5f);
        // Painted cross-section on the cut face.
        Quaternionf face = new Quaternionf().rotationTo(0, 1, 0, CUT.x, CUT.y, CUT.z);
        // The section image is laid on the cut face at z 0.05, slightly inside the full radius.
        c.plane(Textures.EARTH_SECTION, 0, 0, 0.05, face, R * 0.998f, Geo.argb(1, 0xFFFFFF), false);
        // Drill beam fires down through the cut.
        float flicker = 0.9f + 0.1f * Mth.m_14031_(t * 40);
        // Beams, glows and cracks are drawn at z 0.4, in front of the painted face at 0.05, so
        // they lie over it.
        double z = 0.4;
        // The drill beam runs down the y axis from 160, above the surface at R, to 17, near the
        // core glow.
        c.beam(0, 160, z, 0, 17, z, 2 * flicker, 1.2f,
                Geo.argb(1.0f, WHITE), Geo.argb(0.9f, 0xFFE0A0));
        c.beam(0, 160, z, 0, 17, z, 6, 4, Geo.argb(0.6f, GOLD), Geo.argb(0.5f, MAGMA));
        // heat is zero until core passes 1 (only after CRITICAL); hot saturates at 1. At core 1.5,
        // heat is 0.5, the throb rate is 6 + 9 = 15, and the source grows by up to 17.5%.
        float heat = Math.max(0, core - 1);
        float hot = Math.min(1, core);
        float throb = 0.85f + 0.15f * Mth.m_14031_(t * (6 + 18 * heat));
        float source = R * 0.19f * (1 + 0.35f * heat * throb);
        c.glow(0, 0, z, source * (1.2f + 0.8f * hot) * throb,
                Geo.argb(0.6f + 0.4f * hot, Geo.mix(0xFFD870, WHITE, hot)));
        c.glow(0, 0, z, source * (2.6f + 1.5f * hot), Geo.argb(0.35f * hot, MAGMA));
        if (spread > 0) {
            // A fixed seed keeps the same crack directions from frame to frame.
            RandomSource rand = RandomSource.m_216335_(9091);
            for (int i = 0; i < 16; i++) {
                float ang = rand.m_188501_() * 6.2831853f;
                // Each crack subtracts up to 0.4 at random, so cracks appear at different times.
                // At spread 0.35, reachOut lies between about 0.09 and 0.49. By spread 1, every
                // crack is at full length.
                float reachOut = Mth.m_14036_(spread * 1.4f - rand.m_188501_() * 0.4f, 0, 1);
                // The draws from rand happen in a fixed order, and a skipped crack makes no jitter
                // draws, so the values each later crack gets depend on how many earlier cracks
                // were skipped.
                if (reachOut <= 0) continue;
                // A crack reaches from the centre out to 0.19 R at the least and 0.97 R at full
                // length.
                double len = R * (0.19 + 0.78 * reachOut);
                double px = 0, py = 0;
                int segs = 6;
                for (int k = 0; k < segs; k++) {
                    // Each crack is six segments; each endpoint's angle is jittered by up to
                    // ±0.125 rad, giving a ragged line.
                    double d = len * (k + 1) / segs;
                    double jitter = (rand.m_188501_() - 0.5f) * 0.25f;
                    double x = Math.cos(ang + jitter) * d;
                    double y = Math.sin(ang + jitter) * d;
                    c.beam(px, py, z, x, y, z, 1.1f, 0.7f,
                            Geo.argb(0.9f, 0xFFD080), Geo.argb(0.7f, MAGMA));
                    px = x;
                    py = y;
                }
            }
        }
        if (detonate > 0) {
            // The blast glow grows from 0.25 R to 1.5 R and the ring expands, both as detonate
            // goes from 0 to 1 over DETONATE to FINAL.
            float shock = Ease.out(detonate);
            c.glow(0, 0, z + 1.0, R * (0.25f + 1.25f * shock), Geo.argb(1.0f - 0.3f * detonate, WHITE));
            c.texturedRing(Textures.RING, 0, 0, z + 0.5, face, R * (0.2f + 0.85f * shock),
                    R * (0.28f + 0.9f * shock), 1 - 0.6f * detonate);
            c.beam(0, 0, z, 0, R * (0.19f + 0.9f * shock), z, 10 * (1 + shock), 6,
                    Geo.argb(1.0f, WHITE), Geo.argb(0.9f, 0xFFB050));
        }
    }

    // ========== overlay ==========

    @Override
    public void drawOverlay(FilmOverlay o, Frame f, float t) {
        // All overlay text fades with deadShot's fade, because alpha is 1 - f.fade.
        float alpha = 1 - f.fade;
        if (t < PRESS) {
            // Before the HUD frame appears, a title types itself out near the bottom, then the
            // marking line with the target's coordinates.
            o.textCenter(FilmOverlay.typed("SS-05 · SUN RAY", t, 0.25f, 22), o.width / 2f,
                    o.height - 34, 0.9f, HUD, alpha);
        } else if (t < RISE) {
            o.textCenter(FilmOverlay.typed("MARKING SOL-3 · " + coords(), t, PRESS + 0.1f, 30),
                    o.width / 2f, o.height - 34, 0.75f, HUD, alpha);
        } else {
            o.brackets(HUD, 0.8f * alpha);
            o.uplink("SS-05", "THE SHOOTING STAR", t, HUD, alpha);
            if (t < IMPACT) {
                // The countdown switches targets as each one passes: impact, then core failure,
                // then surface death, then NO SIGNAL.
                o.topRight("IMPACT T-" + FilmOverlay.clock(IMPACT - t), HUD, alpha);
            } else if (t < FINAL) {
                o.topRight("CORE FAILURE T-" + FilmOverlay.clock(FINAL - t), HUD, alpha);
            } else if (t < DEATH) {
                o.topRight("SURFACE DEATH T-" + FilmOverlay.clock(DEATH - t), 0xFF5A40, alpha);
            } else {
                o.topRight("NO SIGNAL", 0x9A9A9A, alpha);
            }
            o.bottomRight("SOL → SOL-3 · " + coords(),
                    "[" + Keys.skipName() + "] skip", HUD, 0.9f * alpha);
            if (t < OUT) {
                // The caption fades in and out between 4.9 s and 7.6 s of the sunward flight.
                o.textCenter("HEADING SUNWARD · 1 AU", o.width / 2f, o.height * 0.82f, 0.75f, PALE,
                        Ease.window(t, OUT - 3.1f, OUT - 0.4f, 0.3f));
            } else if (t < FIRE) {
                float hudIn = Ease.window(t, OUT + 0.5f, OUT + 2.6f, 0.35f);
                o.title("THE SHOOTING STAR", "SS-05 SUN RAY · HELIOS ARRAY · 0.03 AU FROM SOL", o.height * 0.26f, HUD, hudIn);
                if (t > OUT + 0.8f) {
                    // 11.8 s is FIRE - 2.7, the moment open(t) finishes, so the bar shows mirror
                    // alignment until the mirrors are open and charge after that.
                    boolean aligning = t < 11.8f;
                    String label = aligning ? "ALIGNING MIRRORS · 45 / 45" : "FOCUSING · TARGET SOL-3 LOCKED";
                    o.textCenter(label, o.width / 2f, o.height - 50, 0.75f, PALE,
                            Ease.span(t, OUT + 0.8f, OUT + 1.0f)
                                    * (0.75f + 0.25f * Mth.m_14031_(t * 8)));
                    o.bar(aligning ? "ALIGN" : "CHARGE", aligning ? open(t) : power(t), o.height - 36, HUD, 1);
                }
            } else if (t < POV_END) {
                o.callout("FIRE", o.height * 0.42f, 1.6f, 0xFFFFFF,
                        Ease.window(t, FIRE, FIRE + 0.9f, 0.15f));
                // The label is drawn only when projectSpace returns a point for Earth.
                Vector3f earth = o.projectSpace(0, 0, EARTH_Z);
                if (earth != null)
                    o.label(earth.x, earth.y, "SOL-3", "TRAVEL 8 MIN 19 S", HUD,
                            Ease.span(t, FIRE + 0.6f, FIRE + 0.9f));
            } else if (t < REACH) {
                o.textCenter("RIDING THE RAY TO SOL-3", o.width / 2f, o.height * 0.82f, 0.75f, PALE,
                        Ease.window(t, POV_END + 0.3f, REACH - 0.4f, 0.25f));
            } else if (t < 25.3f) {
                o.textCenter("ENTERING ATMOSPHERE", o.width / 2f, o.height * 0.82f, 0.75f, PALE,
                        Ease.window(t, REACH + 0.2f, IMPACT - 0.2f, 0.2f));
            } else if (t < DIVE) {
                o.callout("IMPACT CONFIRMED", o.height * 0.62f, 1.3f, HUD,
                        Ease.window(t, 25.3f, DIVE, 0.2f));
            } else if (t < INTO_CORE) {
                // The depth readout climbs from 12 km to 6382 km across the dive.
                int km = (int) (12 + 6370 * Ease.in(FilmKit.shot(t, DIVE, INTO_CORE)));
                o.textCenter(String.format(Locale.ROOT, "BORING · DEPTH %,d KM", km),
                        o.width / 2f, o.height * 0.82f, 0.75f, PALE, 1);
            } else if (t < RUPTURES) {
                // The temperature is measured over INTO_CORE to 37.5 s, so it peaks 1.5 s before
                // the ruptures begin.
                int kelvin = (int) Mth.m_14179_(Ease.in(FilmKit.shot(t, INTO_CORE, 37.5f)), 5400f, 412_000f);
                o.textCenter(String.format(Locale.ROOT, "CORE TEMPERATURE %,d K", kelvin),
                        o.width / 2f, o.height * 0.84f, 0.75f, PALE, 1);
                o.callout("CORE BREACH", o.height * 0.3f, 1.4f, 0xFF6A40,
                        Ease.window(t, CORE, CORE + 2.4f, 0.2f));
                layerLabels(o, Ease.window(t, INTO_CORE + 0.4f, CORE - 0.2f, 0.3f));
            } else if (t < FINAL) {
                destructionText(o, f, t);
            } else if (t < DEATH) {
                // The detonation callout is limited to the first two seconds after FINAL.
                if (t < FINAL + 2)
                    o.callout("CORE DETONATION", o.height * 0.3f, 1.5f, 0xFFFFFF,
                            Ease.window(t, DETONATE, FINAL + 2, 0.2f));
                if (t >= GLOBE_C && t < RAIN)
                    o.textCenter("SOL-3 · CRUST BREACHED WORLDWIDE",
                            o.width / 2f, o.height * 0.82f, 0.75f, 0xFF8A60,
                            Ease.window(t, GLOBE_C + 0.3f, RAIN - 0.3f, 0.3f));
            } else {
                // Both end captions are multiplied by alpha as well, so they fade out with the
                // picture.
                o.callout("NO SIGNS OF LIFE", o.height * 0.42f, 1.3f, PALE,
                        Ease.window(t, END - 7, END - 1, 0.6f) * alpha);
                o.textCenter("SOL-3 · SURFACE 340 °C · ATMOSPHERE ASH",
                        o.width / 2f, o.height * 0.42f + 18, 0.7f, 0xA0A0A0,
                        Ease.window(t, DEATH + 1.6f, END - 1, 0.6f) * alpha);
            }
        }
    }

    /** Captions for the destruction phase: core readouts in the space shots, a callout for each
     *  rift in the ground shots. */
    private void destructionText(FilmOverlay o, Frame f, float t) {
        // Integrity falls from 61 toward 0 between RUPTURES and DETONATE; the caption clamps it at
        // 0.
        int integrity = (int) Mth.m_14179_(Ease.span(t, RUPTURES, DETONATE), 61, 0);
        // Depends on f.space as set by this frame's shot, so frame must run before drawOverlay for
        // the same frame; after DETONATE the CORE CRITICAL callout is hidden but the integrity
        // line stays.
        if (f.space && t >= CRITICAL) {
            boolean blink = Mth.m_14031_(t * 12) > 0;
            o.callout("CORE CRITICAL", o.height * 0.3f, 1.4f,
                    blink ? 0xFF3A20 : 0xFFD0A0, t < DETONATE ? 1 : 0);
            o.textCenter(String.format(Locale.ROOT, "CORE INTEGRITY %d%%", Math.max(0, integrity)),
                    o.width / 2f, o.height * 0.84f, 0.8f, 0xFF8A60, 1);
            return;
        }
        if (f.space) {
            // Globe shots get tectonic captions and the middle core shot shows the integrity
            // readout.
            String text = t >= GLOBE_A && t < RIFT_B
                    ? "TECTONIC FAILURE · CRUST FRACTURING"
                    : t >= GLOBE_B && t < RIFT_D
                    ? "CRUST FRAGMENTING · MAGMA BREACHING"
                    : String.format(Locale.ROOT, "CORE INTEGRITY %d%%", integrity);
            o.textCenter(text, o.width / 2f, o.height * 0.84f, 0.75f, 0xFF9A70, 1);
            return;
        }
        // Ground shots show a caption for the first rift whose three-second window is open; break
        // keeps it to one caption, numbered from 01.
        for (int i = 0; i < rifts.size(); i++) {
            CoreBlast.Rift r = rifts.get(i);
            float show = Ease.window(t, r.start(), r.start() + 3, 0.25f);
            if (show > 0) {
                o.textCenter(String.format(Locale.ROOT, "RIFT %02d · CRUST SPLITTING", i + 1),
                        o.width / 2f, o.height * 0.84f, 0.75f, 0xFF8A50, show);
                break;
            }
        }
    }

    /** Labels for the four layers of the cutaway. */
    private void layerLabels(FilmOverlay o, float a) {
        if (a <= 0) return;
        String[][] layers = {{"INNER CORE", "5 400 °C"}, {"OUTER CORE", "LIQUID IRON"},
                {"MANTLE", "2 900 KM"}, {"CRUST", "35 KM"}};
        // Each layer label is placed at a fraction of R from the centre: 0.10, 0.38, 0.72 and
        // 0.985.
        float[] depth = {0.10f, 0.38f, 0.72f, 0.985f};
        for (int i = 0; i < layers.length; i++) {
            // Labels fan out at -38, -47, -56 and -65 degrees, at z 0.5 in front of the cut face,
            // so they do not overlap.
            double ang = Math.toRadians(-38 - i * 9);
            Vector3f p = o.projectSpace(Math.cos(ang) * R * depth[i], Math.sin(ang) * R * depth[i], 0.5);
            if (p != null) o.label(p.x, p.y, layers[i][0], layers[i][1], HUD, a);
        }
    }

    private String coords() {
        // Each component of the target goes through Mth.m_14107_ and is printed as an integer, in
        // ROOT locale.
        return String.format(Locale.ROOT, "%d / %d / %d", Mth.m_14107_(strike.target.f_82479_),
                Mth.m_14107_(strike.target.f_82480_), Mth.m_14107_(strike.target.f_82481_));
    }

    // ========== sound ==========

    @Override
    public float[][] accents() {
        // Each entry pairs a time with a strength of 1. The four unnamed times (41.5, 55, 67.5,
        // 88.5) each fall inside one of the four rift shots.
        return new float[][]{
                {RISE, 1.0f},
                {OUT, 1.0f},
                {CORE, 1.0f},
                {41.5f, 1.0f},
                {55.0f, 1.0f},
                {67.5f, 1.0f},
                {88.5f, 1.0f},
                {GLOBE_C, 1.0f},
        };
    }

    @Override
    public void cues(float from, float to) {
        // Each cue plays in the call whose from..to span crosses its time, as decided by crossed;
        // sounds that share a time are separate checks.
        if (crossed(from, to, 0.05f))
            FilmSounds.play(ModSounds.REMOTE_FLIP, 1, 1);
        if (crossed(from, to, 0.50f))
            FilmSounds.play(ModSounds.REMOTE_PRESS, 1, 1);
        if (crossed(from, to, PRESS))
            FilmSounds.play(ModSounds.LASER_MARK, 0.7f, 0.8f);
        if (crossed(from, to, MARK_END))
            FilmSounds.play(ModSounds.FILM_WHOOSH, 0.9f, 0.9f);
        if (crossed(from, to, RISE - 0.5f))
            FilmSounds.play(ModSounds.FILM_CLOUDS, 0.8f, 1.0f);
        if (crossed(from, to, RISE))
            FilmSounds.play(ModSounds.FILM_WARP, 0.7f, 1.1f);
        if (crossed(from, to, OUT))
            FilmSounds.play(ModSounds.FILM_WARP, 0.8f, 0.8f);
        if (crossed(from, to, OUT))
            FilmSounds.play(ModSounds.UI_BLIP, 0.6f, 0.7f);
        if (crossed(from, to, OUT + 0.6f))
            FilmSounds.play(ModSounds.SUNRAY_MIRRORS, 1, 1);
        if (crossed(from, to, 10.7f))
            FilmSounds.play(ModSounds.SUNRAY_CHARGE, 1, 1);
        // The build-up lasts FIRE - 10.7 = 3.8 s, so it ends at the shot.
        if (crossed(from, to, 10.7f)) // charge build-up until the shot
            FilmSounds.buildUp(FIRE - 10.7f, 0.9f);
        if (crossed(from, to, FIRE))
            FilmSounds.play(ModSounds.SUNRAY_FIRE, 1.2f, 1);
        if (crossed(from, to, FIRE))
            FilmSounds.play(ModSounds.IMPACT_FRAME, 0.8f, 0.8f);
        if (crossed(from, to, POV_END))
            FilmSounds.play(ModSounds.FILM_WARP, 1.0f, 1.3f);
        // Build-up over the chase and descent, released at impact.
        if (crossed(from, to, POV_END))
            FilmSounds.buildUp(IMPACT - POV_END, 1.0f);
        if (crossed(from, to, REACH))
            FilmSounds.play(ModSounds.FILM_CLOUDS, 1, 0.8f);
        if (crossed(from, to, IMPACT))
            FilmSounds.play(ModSounds.IMPACT_FRAME, 0.9f, 0.85f);
        if (crossed(from, to, DIVE))
            FilmSounds.play(ModSounds.FILM_WHOOSH, 1.0f, 0.7f);
        if (crossed(from, to, DIVE))
            FilmSounds.play(ModSounds.BEAM_ROAR, 0.9f, 0.8f);
        if (crossed(from, to, INTO_CORE - 0.4f))
            FilmSounds.play(ModSounds.FILM_SUCK, 0.9f, 1.0f);
        // One crack sound plays at each time listed in CoreBlast.CASTER_RIFTS.
        for (float r : CoreBlast.CASTER_RIFTS)
            if (crossed(from, to, r))
                FilmSounds.play(ModSounds.SUNRAY_CRACK, 1.0f, 0.7f);
        if (crossed(from, to, CRITICAL))
            FilmSounds.play(ModSounds.FILM_RISER, 0.9f, 0.8f);
        // This build-up lasts DETONATE - CRITICAL = 4.5 s and is released by the blast sound at
        // DETONATE.
        if (crossed(from, to, CRITICAL))
            FilmSounds.buildUp(DETONATE - CRITICAL, 1.0f);
        if (crossed(from, to, DETONATE))
            FilmSounds.play(ModSounds.SUNRAY_BLAST, 1.2f, 1);
        if (crossed(from, to, DETONATE))
            FilmSounds.play(ModSounds.IMPACT_FRAME, 1.0f, 0.75f);
        if (crossed(from, to, FINAL))
            FilmSounds.play(ModSounds.FILM_WARP, 1.0f, 0.7f);
        if (crossed(from, to, GLOBE_C))
            FilmSounds.play(ModSounds.SUNRAY_BLAST, 0.8f, 0.8f);
        // A closing ring sounds half a second into the death shot.
        if (crossed(from, to, DEATH + 0.5f))
            FilmSounds.play(ModSounds.FILM_RING, 0.6f, 0.8f);
    }
}
