package com.seldavia.client.film;

import com.mojang.blaze3d.vertex.VertexConsumer;
import com.seldavia.client.Keys;
import com.seldavia.client.render.Geo;
import com.seldavia.client.render.SpaceCanvas;
import com.seldavia.client.render.SpaceModels;
import com.seldavia.client.render.Textures;
import com.seldavia.client.strike.ClientStrike;
import com.seldavia.registry.ModSounds;
import com.seldavia.strike.EventHorizonStrike;

import java.util.Locale;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3d;
import org.joml.Vector3f;

/**
 * SS-02, beat by beat:
 *
 * <ul>
 *   <li>0–1.4 THE PRESS — held on the remote.</li>
 *   <li>1.4–3 RISE — up from the target.</li>
 *   <li>3–5 OUTBOUND — off the Earth, turning towards the sun.</li>
 *   <li>5–8 MIRRORS — the array focuses sunlight on one point.</li>
 *   <li>8–8.6 COLLAPSE — impact frames as the focus becomes a hole.</li>
 *   <li>8.6–10.4 FALL — the hole drops onto the target.</li>
 *   <li>10.4–11 ARRIVAL — on the ground, around the sphere.</li>
 *   <li>11–17 feeding, watched from three stations.</li>
 *   <li>17–17.6 EVAPORATE — impact frames.</li>
 *   <li>17.6–19.5 the cavity left behind, then fade out.</li>
 * </ul>
 */
public final class EventHorizonFilm extends Film {

    private static final int CYAN = 0x62E6FF;
    private static final int HUD = 0x7AE8FF;
    private static final int TEXT = 0xE0F6FF;

    /**
     * Each constant is the end of a beat in seconds, and the next beat starts there. frame() tests
     * them in ascending order, so each must stay above the one before.
     */
    private static final float PRESS = 1.4f;
    private static final float RISE = 3.0f;
    private static final float OUTBOUND = 5.0f;
    private static final float MIRRORS = 8.0f;
    private static final float COLLAPSE = 8.6f;
    private static final float FALL = 10.4f;
    private static final float ARRIVAL = 11.0f;
    private static final float EVAPORATE = 17.0f;
    /**
     * This is EVAPORATE plus the 0.6 seconds of impact frames.
     */
    private static final float FRAMES = 17.6f;

    /** Where the mirror array focuses, in space frame. */
    private static final Vector3d FOCUS = FilmKit.v(2600.0, 260.0, 800.0);
    /** Size of the sun in the mirror acts. */
    private static final float SUN_SIZE = 420.0f;

    private final Vec3 center;
    private final float radius;
    private final Vec3 toward;
    private final Vec3 side;

    public EventHorizonFilm(ClientStrike strike) {
        super(strike);
        this.center = EventHorizonStrike.centerOf(strike.target);
        this.radius = strike.params.size();
        this.toward = FilmKit.flatDirection(caster, center, casterYaw);
        // Built from toward's third and first components with y set to zero. Its dot product with
        // toward is always zero, so it lies flat and at right angles to the approach.
        this.side = new Vec3(-toward.f_82481_, 0.0, toward.f_82479_);
    }

    @Override
    public float length() {
        // This matches the 19.5 that ends the last shot in frame().
        return 19.5f;
    }

    // --- Focus -----------------------------------------------------------

    /** How far the mirror array has focused: ramps up from 5.3 to 7.9 seconds. */
    private float focus(float t) {
        // The ramp sits inside MIRRORS (5 to 8 seconds), so the focus is at its height before the
        // collapse.
        return Ease.smooth(Ease.span(t, 5.3f, 7.9f));
    }

    // --- The earthbound watcher ------------------------------------------

    /**
     * A watcher eight blocks behind the caster at {@code up} blocks of height,
     * pushed out along the approach if it would stand within the sphere's
     * clearance plus {@code back} blocks.
     */
    private Vec3 watchPoint(double up, double back) {
        Vec3 cam = caster.m_82549_(toward.m_82490_(-8.0)).m_82520_(0.0, up, 0.0);
        // Keep the camera clear of the sphere.
        double horizontal = new Vec3(cam.f_82479_ - center.f_82479_, 0.0, cam.f_82481_ - center.f_82481_).m_82553_();
        // Example: radius 20 and back 6 give 23 + 14 + 6 = 43 blocks.
        double floor = radius * 1.15 + 14.0 + back;
        if (horizontal < floor) {
            // When too close, the caster's position is dropped. The camera stands floor blocks
            // behind the centre along the approach and is raised a further 0.2 of the radius.
            cam = center.m_82549_(toward.m_82490_(-floor)).m_82520_(0.0, up + radius * 0.2, 0.0);
        }
        return cam;
    }

    /** A point around the centre: {@code angle} radians round from behind, {@code distance} out, {@code height} up. */
    private Vec3 around(double angle, double distance, double height) {
        Vec3 back = toward.m_82490_(-1.0);
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        // At angle 0 this is back with y set to zero, so the point lies straight behind the
        // centre.
        Vec3 out = new Vec3(back.f_82479_ * cos - back.f_82481_ * sin, 0.0, back.f_82479_ * sin + back.f_82481_ * cos);
        return center.m_82549_(out.m_82490_(distance)).m_82520_(0.0, height, 0.0);
    }

    // --- Frame -----------------------------------------------------------

    @Override
    public void frame(Frame f, float t) {
        // Set before any early return, so every beat gets the palette.
        f.impactPalette(0x020812, 0x2AA8D8, 0xEAFBFF);

        // Each beat returns after setting its shot, so one beat sets the camera per frame.
        if (t < PRESS) {
            FilmKit.pressShot(f, caster, casterYaw, FilmKit.shot(t, 0.0f, PRESS));
            return;
        }

        if (t < RISE) {
            float p = FilmKit.shot(t, PRESS, RISE);
            Vec3 from = center.m_82549_(side.m_82490_(radius * 0.4 + 8.0)).m_82549_(toward.m_82490_(-radius * 0.6 - 10.0))
                    .m_82520_(0.0, 10.0, 0.0);
            FilmKit.riseShot(f, from, center.m_82520_(0.0, 80.0, 0.0), 700.0, p, 12.0f);
            return;
        }

        if (t < OUTBOUND) {
            float p = FilmKit.shot(t, RISE, OUTBOUND);
            f.space = true;
            Vector3d mark = FilmKit.targetOnEarth();
            Vector3f outward = FilmKit.targetNormal();
            // Close to the ground at first, then pulling away ever faster.
            double distance = 12.0 + 900.0 * Math.pow(p, 2.2);
            f.spacePos.set(mark.x + outward.x * distance - p * 20.0, mark.y + outward.y * distance + 10.0, mark.z + outward.z * distance);
            // The lens turns from the Earth to the sun over the second half of the climb.
            Vector3f sun = new Vector3f(FilmKit.TO_SUN).mul(60000.0f);
            Vector3d look = FilmKit.v(0.0, 0.0, 0.0).lerp(FilmKit.v(sun.x, sun.y, sun.z), Ease.smooth(Ease.span(p, 0.4f, 1.0f)));
            f.spaceLookAt(look.x, look.y, look.z, 0.0f);
            f.spaceFov = 66.0f;
            // The flash fades over the first 0.4 seconds, covering the cut from the ground.
            f.flash = 1.0f - Ease.span(t, RISE, RISE + 0.4f);
            f.speedLines = Ease.span(p, 0.5f, 1.0f);
            return;
        }

        if (t < MIRRORS) {
            float p = FilmKit.shot(t, OUTBOUND, MIRRORS);
            f.space = true;
            // Orbit the focus while the array heats up.
            float angle = 0.4f + p * 1.1f;
            f.spacePos.set(FOCUS.x + Math.cos(angle) * 420.0, FOCUS.y + 160.0 - p * 120.0, FOCUS.z + Math.sin(angle) * 420.0);
            f.spaceLookAt(FOCUS.x, FOCUS.y - 40.0, FOCUS.z, 0.0f);
            f.spaceFov = 60.0f - p * 10.0f;
            f.flash = 1.0f - Ease.span(t, OUTBOUND, OUTBOUND + 0.3f);
            f.shake = 0.3f * Ease.in(focus(t));
            return;
        }

        if (t < COLLAPSE) {
            // Close on the focus as it collapses: two impact frames, then a flash.
            f.space = true;
            f.spacePos.set(FOCUS.x + Math.cos(1.5) * 260.0, FOCUS.y + 40.0, FOCUS.z + Math.sin(1.5) * 260.0);
            f.spaceLookAt(FOCUS.x, FOCUS.y, FOCUS.z, 0.0f);
            f.spaceFov = 45.0f;
            // Two impact windows, 8.0–8.1 and 8.18–8.3. The first is inverted (before 8.15) and
            // the second is not. The flash at 8.32 follows both.
            boolean blow = Ease.window(t, MIRRORS, 8.1f, 0.0f) + Ease.window(t, 8.18f, 8.3f, 0.0f) > 0.0f;
            f.impact = blow ? 1.0f : 0.0f;
            f.impactInvert = t < 8.15f;
            f.speedLines = 1.0f;
            f.shake = 1.5f * Ease.pulse(t, MIRRORS, 0.0f, 0.5f);
            f.flash = Ease.pulse(t, 8.32f, 0.0f, 0.3f);
            return;
        }

        if (t < FALL) {
            float p = FilmKit.shot(t, COLLAPSE, FALL);
            f.space = true;
            Vector3d mouth = fallingHole(p);
            Vector3d ground = FilmKit.targetOnEarth();
            Vector3f out = FilmKit.targetNormal();
            // The camera is offset from the hole's current position, so it rides down with the
            // hole.
            f.spacePos.set(mouth.x + out.x * 6.0 + 3.0, mouth.y + out.y * 6.0 + 2.0, mouth.z + out.z * 6.0);
            f.spaceLookAt(ground.x, ground.y, ground.z, p * 6.0f);
            f.spaceFov = 70.0f;
            f.speedLines = 0.7f;
            // The flash rises over the last 15% of the fall to cover the cut to the ground.
            f.flash = Ease.span(p, 0.85f, 1.0f);
            return;
        }

        if (t < ARRIVAL) {
            Vec3 cam = around(-0.25, radius * 1.5 + 12.0, radius * 0.3 + 10.0);
            f.camera.at(cam, center.m_82520_(0.0, radius * 0.35 + 10.0, 0.0));
            f.camera.fov = 72.0f;
            f.flash = 1.0f - Ease.span(t, FALL, FALL + 0.25f);
            return;
        }

        if (t < EVAPORATE) {
            // Three stations, cut between rather than glided.
            float p = FilmKit.shot(t, ARRIVAL, EVAPORATE);
            if (p < 0.35f) {
                float q = p / 0.35f;
                Vec3 cam = around(-0.5 + q * 0.9, radius * 1.35 + 12.0, radius * 0.45 + 10.0);
                f.camera.at(cam, center.m_82520_(0.0, -radius * 0.1, 0.0));
                f.camera.fov = 60.0f;
            } else if (p < 0.7f) {
                float q = (p - 0.35f) / 0.35f;
                Vec3 cam = watchPoint(radius * 0.8 + 20.0 + q * 20.0, radius * 0.3);
                f.camera.at(cam, center.m_82520_(0.0, -radius * 0.2, 0.0));
                f.camera.fov = 70.0f;
            } else {
                float q = (p - 0.7f) / 0.3f;
                Vec3 cam = around(0.9 - q * 0.35, radius * 1.12 + 6.0, radius * 0.28 + 6.0);
                f.camera.at(cam, center.m_82520_(0.0, -radius * 0.05, 0.0));
                f.camera.fov = 66.0f;
            }
            // The shake grows from 0.4 to 0.9 across the feeding.
            f.shake = 0.4f + 0.5f * p;
            return;
        }

        // The evaporation, watched from above.
        Vec3 cam = watchPoint(radius * 0.6 + 16.0, radius * 0.2);
        if (t < FRAMES) {
            f.camera.at(cam, center);
            f.camera.fov = 72.0f;
            boolean blow = Ease.window(t, EVAPORATE, EVAPORATE + 0.12f, 0.0f) + Ease.window(t, EVAPORATE + 0.22f, EVAPORATE + 0.34f, 0.0f) > 0.0f;
            f.impact = blow ? 1.0f : 0.0f;
            // This is the reverse of the collapse: the first window (17.0–17.12) shows normally
            // and the second (17.22–17.34) is inverted.
            f.impactInvert = t >= EVAPORATE + 0.2f;
            f.speedLines = 1.0f;
            f.shake = 2.5f * Ease.pulse(t, EVAPORATE, 0.02f, 0.8f);
            return;
        }

        // Drift sideways and up over the cavity, then fade out.
        float p = FilmKit.shot(t, FRAMES, 19.5f);
        f.camera.at(cam.m_82549_(side.m_82490_(10.0 * p)).m_82520_(0.0, 6.0 * p, 0.0), center.m_82520_(0.0, -radius * 0.3, 0.0));
        f.camera.fov = 70.0f;
        f.flash = 1.0f - Ease.span(t, FRAMES, FRAMES + 0.6f);
        // The fade ends at 19.35, before length() at 19.5.
        f.fade = Ease.span(t, 18.8f, 19.35f);
    }

    /** The hole falling onto the target: 1500 blocks above it at the start, 2 at the end. */
    private Vector3d fallingHole(float p) {
        Vector3d ground = FilmKit.targetOnEarth();
        Vector3f out = FilmKit.targetNormal();
        // Example: p = 0 gives 1502 blocks, p = 0.5 about 286, and p = 1 gives 2.
        double down = 2.0 + 1500.0 * Math.pow(1.0 - p, 2.4);
        return FilmKit.v(ground.x + out.x * down, ground.y + out.y * down, ground.z + out.z * down);
    }

    // --- Space -----------------------------------------------------------

    @Override
    public void drawSpace(SpaceCanvas c, Frame f, float t) {
        FilmKit.milkyWay(c, 0.85f);

        // These thresholds follow frame(): the Earth scene until OUTBOUND, the sun and mirrors
        // through COLLAPSE, then the fall.
        if (t < OUTBOUND) {
            Vector3f sun = new Vector3f(FilmKit.TO_SUN).mul(60000.0f);
            FilmKit.sun(c, sun.x, sun.y, sun.z, 900.0f, t);
            FilmKit.earth(c, 0.0, 0.0, 0.0, FilmKit.EARTH_RADIUS, 0.15f);
            FilmKit.moon(c, 300.0, 80.0, -260.0, 27.0f);
            Vector3d mark = FilmKit.targetOnEarth();
            c.glow(mark.x, mark.y, mark.z, 3.0f, Geo.argb(0.9f, CYAN));
            return;
        }

        if (t < COLLAPSE) {
            // The sun, the mirror array around the focus, and the light it gathers.
            FilmKit.sun(c, 0.0, 0.0, 0.0, SUN_SIZE, t);
            float heat = focus(t);
            VertexConsumer solid = c.solidAt(FOCUS.x, FOCUS.y, FOCUS.z, new Quaternionf(), 1.0f);
            VertexConsumer glow = c.glowAt(FOCUS.x, FOCUS.y, FOCUS.z, new Quaternionf(), 1.0f);
            SpaceModels.mirrorArray(solid, glow, 130.0f, 12, t, heat);
            // Two rings of beams: sun to each point, each point to the focus.
            int mirrors = 12;
            for (int ring = 0; ring < 2; ring++) {
                // Ring 0 has 12 points at 130 blocks. Ring 1 has 18 points at 201.5 blocks,
                // shifted half a spacing by the (i + ring * 0.5) term.
                int n = mirrors + ring * 6;
                float r = 130.0f * (1.0f + ring * 0.55f);
                float tilt = 0.5f + ring * 0.22f;
                for (int i = 0; i < n; i++) {
                    float ang = (i + ring * 0.5f) / n * (float) (Math.PI * 2.0) + t * 0.02f;
                    double px = FOCUS.x + Mth.m_14089_(ang) * r;
                    double py = FOCUS.y - r * Mth.m_14031_(tilt) * 0.6f;
                    double pz = FOCUS.z + Mth.m_14031_(ang) * r;
                    // Beams light up with the focus, staggered a little from one to the next.
                    float lit = Mth.m_14036_(heat * 1.4f - (i % 5) * 0.08f, 0.0f, 1.0f);
                    c.beam(px, py, pz, FOCUS.x, FOCUS.y, FOCUS.z, 1.6f * lit, 0.3f,
                            Geo.argb(0.8f * lit, 0xFFF6E0), Geo.argb(lit, 0xFFFFFF));
                    c.beam(0.0, 0.0, 0.0, px, py, pz, 5.0f, 1.6f,
                            Geo.argb(0.05f * lit, 0xFFE9C4), Geo.argb(0.25f * lit, 0xFFF6E0));
                }
            }
            float hot = Ease.in(heat);
            if (t < MIRRORS) {
                c.glow(FOCUS.x, FOCUS.y, FOCUS.z, 3.0f + 60.0f * hot, Geo.argb(0.4f + 0.6f * hot, 0xFFFFFF));
                c.flare(FOCUS.x, FOCUS.y, FOCUS.z, 10.0f + 120.0f * hot, t * 0.2f, Geo.argb(hot, 0xE0FAFF));
            } else {
                // Across the collapse the glow shrinks from 126 to 6 while the hole grows from 2
                // to 5.
                float blow = FilmKit.shot(t, MIRRORS, COLLAPSE);
                c.glow(FOCUS.x, FOCUS.y, FOCUS.z, 6.0f + 120.0f * (1.0f - blow), Geo.argb(1.0f - blow * 0.8f, 0xFFFFFF));
                drawSpaceHole(c, FOCUS, 2.0f + 3.0f * blow, t);
            }
            return;
        }

        // The fall: the Earth below and the hole dropping towards it.
        FilmKit.earth(c, 0.0, 0.0, 0.0, FilmKit.EARTH_RADIUS, 0.15f);
        float p = FilmKit.shot(t, COLLAPSE, FALL);
        Vector3d mouth = fallingHole(p);
        drawSpaceHole(c, mouth, 0.6f, t);
        Vector3f out = FilmKit.targetNormal();
        // The warp runs along the inward normal, towards the Earth.
        c.warp(61L, 90, 0.6f, t, new Vector3f(out).negate(), 0xE0FAFF, 0.5f);
    }

    /** A hole seen from space: accretion disk, black disc, halo. */
    private void drawSpaceHole(SpaceCanvas c, Vector3d center, float radius, float t) {
        VertexConsumer disk = c.glowTexAt(Textures.ACCRETION, center.x, center.y, center.z,
                new Quaternionf().rotateX(1.25f).rotateY(t * 0.4f), 1.0f);
        Geo.ring(disk, new Vector3f(), new Vector3f(1, 0, 0), new Vector3f(0, 0, 1),
                radius * 1.6f, radius * 7.0f, 96, Geo.argb(0.95f, 0xFFE7C2), Geo.argb(0.0f, 0xFF9A4A), 0, 1.0f, 0.0f);
        // The black disc of the horizon, then the halo around it.
        c.disc(center.x, center.y, center.z, radius, Geo.argb(1.0f, 0x000000));
        c.sprite(Textures.HALO, center.x, center.y, center.z, radius * 1.4f, 0.0f, Geo.argb(0.9f, 0xD6F8FF));
    }

    // --- Ground overlay --------------------------------------------------

    @Override
    public void drawOverlay(FilmOverlay o, Frame f, float t) {
        if (t < PRESS) {
            o.textCenter(FilmOverlay.typed("SS-02 · EVENT HORIZON", t, 0.25f, 26.0f),
                    o.width / 2.0f, o.height - 34, 0.9f, HUD, 1.0f);
            return;
        }
        if (t < RISE) {
            // Shows twice the radius. Example: radius 20 shows "040".
            o.textCenter(FilmOverlay.typed(String.format(Locale.ROOT, "SPHERE %03d M · ", Math.round(radius * 2.0f)) + coords(),
                    t, PRESS + 0.1f, 30.0f), o.width / 2.0f, o.height - 34, 0.75f, HUD, 1.0f);
            return;
        }

        o.brackets(HUD, 0.75f);
        o.uplink("SS-02", "EVENT HORIZON", t, HUD, 1.0f);
        o.topRight(t < ARRIVAL ? "ARRIVAL T-" + FilmOverlay.clock(ARRIVAL - t)
                        : t < EVAPORATE ? "EVAPORATION T-" + FilmOverlay.clock(EVAPORATE - t) : "EVAPORATED", HUD, 1.0f);
        o.bottomRight("TARGET " + coords(), "[" + Keys.skipName() + "] skip", HUD, 0.9f);

        if (t < OUTBOUND) {
            o.textCenter("SUNWARD · 0.08 AU", o.width / 2.0f, o.height * 0.82f, 0.75f, TEXT,
                    Ease.window(t, RISE + 0.5f, RISE + 1.7f, 0.3f));
        } else if (t < MIRRORS) {
            float a = Ease.window(t, 5.2f, 6.8f, 0.3f);
            o.title("EVENT HORIZON", "SS-02 · MIRROR ARRAY · SOL", o.height * 0.24f, HUD, a);
            o.bar("FOCUS", focus(t), o.height - 36, HUD, Ease.span(t, OUTBOUND + 0.4f, OUTBOUND + 0.6f));
        } else if (t < COLLAPSE) {
            o.callout("COLLAPSE", o.height * 0.45f, 1.6f, 0xFFFFFF, 1.0f);
        } else if (t < FALL) {
            o.textCenter("SINGULARITY · 9 MM · 6.4E20 KG", o.width / 2.0f, o.height * 0.82f, 0.75f, TEXT,
                    Ease.window(t, 8.8f, 10.2f, 0.2f));
        } else if (t >= ARRIVAL && t < EVAPORATE) {
            // Mass eaten so far: the volume of a sphere with the reached radius, times 2.4 tonnes per block.
            float p = FilmKit.shot(t, ARRIVAL, EVAPORATE);
            double reach = EventHorizonStrike.reached(p, radius);
            // Example: a reach of 10 gives about 10053 tonnes, shown as "1.01E+04".
            double tonnes = (4.0 / 3.0) * Math.PI * reach * reach * reach * 2.4;
            o.textCenter(String.format(Locale.ROOT, "FEEDING · +%.2E T", tonnes), o.width / 2.0f, o.height - 44,
                    0.8f, TEXT, 1.0f);
        } else if (t >= FRAMES) {
            // Multiplied by (1 - fade), so the text leaves with the picture.
            float a = Ease.span(t, FRAMES, FRAMES + 0.3f) * (1.0f - f.fade);
            o.callout("EVAPORATED", o.height * 0.62f, 1.3f, HUD, a);
            o.textCenter(String.format(Locale.ROOT, "CAVITY %03d M · GLASS-LINED", Math.round(radius * 2.0f)),
                    o.width / 2.0f, o.height * 0.62f + 16.0f, 0.7f, TEXT, a);
        }
    }

    private String coords() {
        return String.format(Locale.ROOT, "%d / %d / %d", Mth.m_14107_(strike.target.f_82479_),
                Mth.m_14107_(strike.target.f_82480_), Mth.m_14107_(strike.target.f_82481_));
    }

    @Override
    public float[][] accents() {
        return new float[][]{{COLLAPSE, 1.0f}, {ARRIVAL, 2.0f}, {FRAMES, 2.0f}};
    }

    // --- Sound -----------------------------------------------------------

    @Override
    public void cues(float from, float to) {
        if (crossed(from, to, 0.05f)) FilmSounds.play(ModSounds.REMOTE_FLIP, 1.0f, 1.1f);
        // PRESS - 0.95 is 0.45 seconds in.
        if (crossed(from, to, PRESS - 0.95f)) FilmSounds.play(ModSounds.REMOTE_PRESS, 1.0f, 1.15f);
        if (crossed(from, to, PRESS)) FilmSounds.play(ModSounds.FILM_WHOOSH, 0.9f, 1.0f);
        if (crossed(from, to, RISE - 0.5f)) FilmSounds.play(ModSounds.FILM_CLOUDS, 0.8f, 1.0f);
        if (crossed(from, to, OUTBOUND - 1.0f)) FilmSounds.play(ModSounds.FILM_WARP, 0.8f, 1.1f);
        // The array forming at the sun.
        if (crossed(from, to, OUTBOUND + 0.3f)) FilmSounds.play(ModSounds.HORIZON_FORM, 1.0f, 1.0f);
        // Build-up while the array focuses.
        if (crossed(from, to, OUTBOUND + 1.0f)) FilmSounds.buildUp(2.0f, 0.8f);
        // Build-up towards the evaporation.
        if (crossed(from, to, 14.6f)) FilmSounds.buildUp(2.4f, 1.0f);
        // The collapse.
        if (crossed(from, to, MIRRORS)) {
            FilmSounds.play(ModSounds.IMPACT_FRAME, 0.9f, 1.2f);
            FilmSounds.play(ModSounds.HORIZON_EVAPORATE, 0.6f, 1.6f);
        }
        if (crossed(from, to, COLLAPSE)) FilmSounds.play(ModSounds.FILM_WARP, 0.9f, 0.8f);
        if (crossed(from, to, ARRIVAL)) FilmSounds.play(ModSounds.IMPACT_FRAME, 0.7f, 0.9f);
        if (crossed(from, to, EVAPORATE)) FilmSounds.play(ModSounds.IMPACT_FRAME, 1.0f, 1.0f);
    }
}
