package com.seldavia.client.film;

import com.seldavia.client.render.Geo;
import com.seldavia.client.render.SpaceCanvas;
import com.seldavia.client.render.Textures;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3d;
import org.joml.Vector3f;

/**
 * Tools for writing films: how to place and move a camera, and the procedural bodies drawn in
 * space.
 */
public final class FilmKit {
    private FilmKit() {}

    public static final float EARTH_RADIUS = 100f;

    /** Where the target sits on the globe, in degrees. */
    public static final float TARGET_LAT = 34f;
    public static final float TARGET_LON = 205f;

    /** The sun direction, fixed and shared by every film. */
    public static final Vector3f TO_SUN = new Vector3f(-0.75f, 0.25f, 0.62f).normalize();

    /** Axial tilt. */
    public static final Quaternionf EARTH_TILT = new Quaternionf().rotateZ(0.41f);

    /** A unit point on the (untilted) sphere. */
    public static Vector3f onSphere(float latDeg, float lonDeg) {
        // 0.017453292 is π/180, so 34° becomes about 0.593 rad.
        float lat = latDeg * 0.017453292f, lon = lonDeg * 0.017453292f;
        float cl = Mth.m_14089_(lat);
        return new Vector3f(cl * Mth.m_14089_(lon), Mth.m_14031_(lat), cl * Mth.m_14031_(lon));
    }

    /** The target's place on the Earth's surface. */
    public static Vector3d targetOnEarth() {
        Vector3f n = targetNormal();
        return new Vector3d(n.x * EARTH_RADIUS, n.y * EARTH_RADIUS, n.z * EARTH_RADIUS);
    }

    /** The target as a direction out of the globe's centre. */
    public static Vector3f targetNormal() {
        // The tilt is applied after placing on the sphere, the same EARTH_TILT the globe is drawn
        // with, so the target stays on the drawn surface.
        return EARTH_TILT.transform(onSphere(TARGET_LAT, TARGET_LON));
    }

    /* Planets are textured spheres lit from TO_SUN. */

    public static void earth(SpaceCanvas sky, double x, double y, double z, float radius, float spinRev) {
        sky.planet(Textures.EARTH, x, y, z, radius, TO_SUN, 0.04f, spinRev, 0xFFFFFF, EARTH_TILT);
        // Clouds sit 1.2% above the surface and spin 15% faster than the ground, so they drift
        // across it.
        sky.shell(Textures.EARTH_CLOUDS, x, y, z, radius * 1.012f, TO_SUN, 0.02f, spinRev * 1.15f, 0.9f, EARTH_TILT);
        sky.atmosphere(x, y, z, radius, 0x6FA8FF, 0.75f);
    }

    public static void moon(SpaceCanvas sky, double x, double y, double z, float radius) {
        sky.planet(Textures.MOON, x, y, z, radius, TO_SUN, 0.03f, 0.3f, 0xFFFFFF, new Quaternionf());
    }

    public static void saturn(SpaceCanvas sky, double x, double y, double z, float radius) {
        Quaternionf tilt = new Quaternionf().rotateZ(0.47f).rotateX(0.18f);
        sky.planet(Textures.SATURN, x, y, z, radius, TO_SUN, 0.03f, 0f, 0xFFFFFF, tilt);

        /* The ring shares the planet's tilt. */
        sky.texturedRing(Textures.SATURN_RINGS, x, y, z, tilt,
            radius * 1.24f, radius * 2.30f, 0.90f);
        sky.atmosphere(x, y, z, radius, 0xE8D3A0, 0.30f);
    }

    public static void jupiter(SpaceCanvas sky, double x, double y, double z, float radius, float spinRev) {
        Quaternionf tilt = new Quaternionf().rotateZ(0.05f);
        sky.planet(Textures.JUPITER, x, y, z, radius, TO_SUN, 0.035f, spinRev, 0xFFFFFF, tilt);
        sky.atmosphere(x, y, z, radius, 0xF0C89A, 0.35f);
    }

    /** A sun built from glows and a rotating flare. */
    public static void sun(SpaceCanvas sky, double x, double y, double z, float radius, float time) {
        /* Three nested halos rather than one bright ball. */
        sky.glow(x, y, z, radius * 6f, Geo.argb(0.45f, 0xFFC27A));
        sky.glow(x, y, z, radius * 2.2f, Geo.argb(0.9f, 0xFFE9C4));
        sky.glow(x, y, z, radius, Geo.argb(1f, 0xFFFFFF));
        sky.flare(x, y, z, radius * 5f, time * 0.02f, Geo.argb(0.6f, 0xFFF0D8));
    }

    /** A galaxy plane with a glow at its core. */
    public static void galaxy(SpaceCanvas sky, double x, double y, double z,
                              Quaternionf orientation, float size, float alpha) {
        sky.plane(Textures.GALAXY, x, y, z, orientation, size, Geo.argb(alpha, 0xFFFFFF), true);
        sky.glow(x, y, z, size * 0.35f, Geo.argb(alpha * 0.55f, 0xFFE2B0));
    }

    /** The Milky Way panorama with a starfield over it. */
    public static void milkyWay(SpaceCanvas sky, float brightness) {
        sky.panorama(Textures.MILKY_WAY, new Quaternionf().rotateX(0.5f).rotateZ(-0.3f), brightness, 1f);
        // The fixed seed gives the same stars every frame. The third value is capped at 1, so
        // brightness 0.9 gives min(1, 1.08) = 1.
        sky.starfield(1234L, 900, Math.min(1f, brightness * 1.2f), 0.0022f);
    }

    /** Sparse stars and a ring of distant galaxies around the camera. */
    public static void intergalactic(SpaceCanvas sky, float brightness) {
        sky.starfield(77L, 260, brightness * 0.55f, 0.0016f);
        for (int i = 0; i < 9; i++) {
            // 2.39996 rad is the golden angle, so nine steps spread the galaxies round the camera
            // without lining up.
            float a = i * 2.39996f;
            // Heights fall in -0.5..0.5. For i = 3, 1.11 % 1 is 0.11, which gives -0.39.
            float h = i * 0.37f % 1f - 0.5f;
            Vector3f dir = new Vector3f(Mth.m_14089_(a), h, Mth.m_14031_(a)).normalize().mul(400000f);
            // Read every frame, so the galaxies stay 400000 out from wherever the camera is.
            Vector3d cam = sky.cameraPos();
            sky.plane(Textures.GALAXY, cam.x + dir.x, cam.y + dir.y, cam.z + dir.z,
                new Quaternionf().rotateXYZ(a, a * 1.7f, a * 0.3f), 5000f + i % 3 * 2500f,
                Geo.argb(0.35f * brightness, 0xFFFFFF), true);
        }
    }

    /**
     * A dolly in on the caster from the side, aimed between a point in front of the caster's chest and
     * the eye. {@code t} runs 0..1 across the shot.
     */
    public static void pressShot(Frame frame, Vec3 caster, float yaw, float t) {
        Vec3 fwd = Vec3.m_82498_(0, yaw);
        // A horizontal vector perpendicular to fwd: (x, z) becomes (-z, x).
        Vec3 side = new Vec3(-fwd.f_82481_, 0, fwd.f_82479_);
        float k = Ease.smooth(t);

        double dolly = Mth.m_14139_(k, 3.2, 2.1);
        Vec3 look = caster.m_82549_(fwd.m_82490_(0.45)).m_82549_(side.m_82490_(-0.35)).m_82520_(0, -0.55, 0);
        Vec3 eye = caster.m_82549_(fwd.m_82490_(dolly)).m_82549_(side.m_82490_(Mth.m_14139_(k, 1.6, 1.1)))
            .m_82520_(0, Mth.m_14139_(k, -0.1, -0.35), 0);

        frame.camera.at(eye, look.m_165921_(caster, 0.35));
        frame.camera.fov = Mth.m_14179_(k, 62f, 48f);
        // Turns off the terrain lift, which would otherwise raise this close shot and re-aim it
        // away from the caster.
        frame.liftCamera = false;
    }

    /**
     * A rising shot: camera and target climb together by up to {@code distance}, with roll, widening
     * fov, speed lines and a flash at the end.
     */
    public static void riseShot(Frame frame, Vec3 from, Vec3 target, double distance,
                                float t, float tilt) {
        float rise = Ease.expIn(t);
        float k = Ease.in(t);
        Vec3 lift = new Vec3(0, distance * rise, 0);

        /* Both the camera and the point it looks at are lifted. */
        frame.camera.at(from.m_82549_(lift), target.m_82549_(lift));
        // Pitch is held at -55 or lower, whatever the aim produced, so the shot stays steep.
        frame.camera.pitch = Math.min(frame.camera.pitch, -55f);
        frame.camera.roll = tilt * t;
        frame.camera.fov = 70f + 25f * k;
        frame.speedLines = k * 0.9f;
        frame.flash = Ease.span(t, 0.82f, 1f);
    }

    /* Catmull-Rom spline through the keys, with u running 0..1 over the whole path. */

    public static Vector3d path(float u, Vector3d... p) {
        // At least one key is needed. A single key has no segment, so it returns a copy of that
        // key.
        if (p.length == 1) {
            return new Vector3d(p[0]);
        }
        float scaled = Mth.m_14036_(u, 0f, 1f) * (p.length - 1);
        // Capping i at length - 2 keeps u = 1 on the last segment with t = 1. With 4 keys and u =
        // 1, scaled = 3, i = 2 and t = 1.
        int i = Math.min((int) scaled, p.length - 2);
        double t = scaled - i;

        // At the ends the nearest key stands in for the missing neighbour, so the curve still
        // starts on the first key and ends on the last.
        Vector3d a = p[Math.max(0, i - 1)], b = p[i], c = p[i + 1], d = p[Math.min(p.length - 1, i + 2)];
        double t2 = t * t, t3 = t2 * t;
        return new Vector3d(
            0.5 * (2 * b.x + (-a.x + c.x) * t + (2 * a.x - 5 * b.x + 4 * c.x - d.x) * t2 + (-a.x + 3 * b.x - 3 * c.x + d.x) * t3),
            0.5 * (2 * b.y + (-a.y + c.y) * t + (2 * a.y - 5 * b.y + 4 * c.y - d.y) * t2 + (-a.y + 3 * b.y - 3 * c.y + d.y) * t3),
            0.5 * (2 * b.z + (-a.z + c.z) * t + (2 * a.z - 5 * b.z + 4 * c.z - d.z) * t2 + (-a.z + 3 * b.z - 3 * c.z + d.z) * t3));
    }

    public static Vector3d v(double x, double y, double z) {
        return new Vector3d(x, y, z);
    }

    /**
     * The horizontal direction from {@code a} to {@code b}. A (nearly) zero-length move has no answer,
     * so it falls back to the supplied heading.
     */
    public static Vec3 flatDirection(Vec3 a, Vec3 b, float yaw) {
        Vec3 d = new Vec3(b.f_82479_ - a.f_82479_, 0, b.f_82481_ - a.f_82481_);
        // Below the 1e-4 threshold, normalising would divide by almost zero.
        return d.m_82556_() < 1e-4 ? Vec3.m_82498_(0, yaw) : d.m_82541_();
    }

    /** Progress of {@code t} through a shot from {@code start} to {@code end}, clamped to 0..1. */
    public static float shot(float t, float start, float end) {
        // {@code end} must differ from {@code start}. t = 2.5 in a shot from 2 to 4 gives 0.25.
        return Mth.m_14036_((t - start) / (end - start), 0f, 1f);
    }

    public static boolean in(float t, float start, float end) {
        // Half-open, so two shots sharing a boundary never both match.
        return t >= start && t < end;
    }

    /**
     * Impact bursts from a film's accents, each <code>[start, count]</code>: {@code count} bursts
     * 0.12 s apart, each lit for 0.07 s, alternating inverted. Only the first accent in range is used,
     * and nothing is done when the frame already has an impact.
     */
    public static void impactBursts(Frame frame, float t, float[][] when) {
        // Impact set by the film's own frame wins over accents.
        if (frame.impact > 0f) {
            return;
        }
        for (float[] burst : when) {
            float since = t - burst[0];
            int count = (int) burst[1];
            // The window is count × 0.12 s, so [3.0, 4] covers 3.0 up to 3.48.
            if (since < 0f || since >= count * 0.12f) {
                continue;
            }
            // n is the burst index, and the first 0.07 s of each 0.12 s slot is lit. At since =
            // 0.30, n = 2 and the time into the slot is 0.06, so it is lit and not inverted.
            int n = (int) (since / 0.12f);
            if (since - n * 0.12f < 0.07f) {
                frame.impact = 1f;
                frame.impactInvert = n % 2 == 1;

                /* Every burst also shakes the camera. */
                frame.shake = Math.max(frame.shake, 1.2f);
            }
            // This also returns in the dark 0.05 s gap, so a later overlapping accent cannot light
            // it.
            return;
        }
    }
}
