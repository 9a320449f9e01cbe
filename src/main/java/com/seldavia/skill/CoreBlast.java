package com.seldavia.skill;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

/**
 * Planet-shatter geometry: crust fissures and surface rifts as routes on flat ground around a
 * point, drawn only from a seed and the given parameters, with no world access.
 */
public final class CoreBlast {
    private CoreBlast() {}

    /** Crack front speed, in blocks per second. */
    public static final float CRACK_SPEED = 110f;

    /** A fissure: waypoints along a wandering route, with width and depth tapering along its length. */
    public record Fissure(double[] xs, double[] zs, float[] along,
                          float start, float width, float depth) {
        public float length() {
            // walk always makes at least two points, so the last along entry is the route length.
            return along[along.length - 1];
        }

        /** Seconds until the crack front reaches waypoint {@code i}. */
        public float reachTime(int i) {
            // Example: start 92 and along 70 give (92 + 70) / 110 ≈ 1.47 s. start shifts the whole
            // timeline, so a branch continues its trunk's front.
            return (start + along[i]) / CRACK_SPEED;
        }

        public float widthAt(float a) {
            // Tapers linearly to 35% of width at the end, and depth to 40%. The max(1) keeps very
            // short routes from dividing by zero.
            return width * (1f - 0.65f * a / Math.max(1f, length()));
        }

        public float depthAt(float a) {
            return depth * (1f - 0.6f * a / Math.max(1f, length()));
        }
    }

    /** Start times, in seconds, of the caster rifts. */
    public static final float[] CASTER_RIFTS = {41.5f, 55.0f, 67.5f, 79.0f, 88.5f};

    /** A surface rift opening at {@code start} seconds and running along its fissure at RIFT_SPEED. */
    public record Rift(float start, Fissure fissure, float drop) {
        public float reachTime(int i) {
            // Uses RIFT_SPEED and ignores fissure.start. Example: a 175-block route opening at
            // 41.5 s ends about 5.47 s later.
            return start + fissure.along()[i] / RIFT_SPEED;
        }

        public float end() {
            return start + fissure.length() / RIFT_SPEED;
        }
    }

    /** One rift near the caster for each of the CASTER_RIFTS times. */
    public static List<Rift> casterRifts(long seed, double cx, double cz) {
        // XORed with a constant different from plan's, so one seed gives separate streams. Draws
        // are consumed in order, so reordering CASTER_RIFTS or changing near's draws changes every
        // later rift.
        RandomSource rng = RandomSource.m_216335_(seed ^ 0x41F7C0DEL);
        List<Rift> rifts = new ArrayList<>();
        for (float t : CASTER_RIFTS) {
            rifts.add(near(rng, cx, cz, t, 22f, 48f));
        }
        return rifts;
    }

    /** Surface rift speed, in blocks per second. */
    public static final float RIFT_SPEED = 32f;

    /** A rift passing an anchor drawn at a random bearing and {@code minR..maxR} from the point,
     *  running roughly tangent to the ring around it. */
    public static Rift near(RandomSource rng, double cx, double cz, float start, float minR, float maxR) {
        float bearing = rng.m_188501_() * (float) (Math.PI * 2);
        float r = minR + rng.m_188501_() * (maxR - minR);
        double ax = cx + Mth.m_14089_(bearing) * r;
        double az = cz + Mth.m_14031_(bearing) * r;
        // Tangent to the ring, with some jitter.
        float heading = bearing + (float) Math.PI / 2 + (rng.m_188501_() - 0.5f) * 0.7f;
        float len = 180f + rng.m_188501_() * 160f;
        // Starting this far back puts the anchor 25–45% of the way along, give or take the route's
        // wander.
        float lead = len * (0.25f + rng.m_188501_() * 0.2f);
        double sx = ax - Mth.m_14089_(heading) * lead;
        double sz = az - Mth.m_14031_(heading) * lead;
        Fissure f = walk(rng, sx, sz, heading, len, 0f, 2.4f + rng.m_188501_() * 1.8f, 12f + rng.m_188501_() * 10f);
        return new Rift(start, f, 2f + rng.m_188501_() * 3f);
    }

    /** The fissure's position at a given distance along it. */
    public static double[] pointAt(Fissure f, float d) {
        double[] xs = f.xs();
        double[] zs = f.zs();
        float[] along = f.along();
        // Before the start it returns the first point, and past the end the last point.
        if (d <= 0) {
            return new double[]{xs[0], zs[0]};
        }
        for (int i = 0; i + 1 < xs.length; i++) {
            if (d <= along[i + 1]) {
                // The floor guards a zero-length segment.
                double u = (d - along[i]) / Math.max(0.0001f, along[i + 1] - along[i]);
                return new double[]{xs[i] + (xs[i + 1] - xs[i]) * u, zs[i] + (zs[i + 1] - zs[i]) * u};
            }
        }
        return new double[]{xs[xs.length - 1], zs[zs.length - 1]};
    }

    /** Plans 11 to 14 radial trunks starting just inside {@code horizonRadius} around (cx, cz),
     *  each with up to two branches. */
    public static List<Fissure> plan(long seed, double cx, double cz, float horizonRadius) {
        RandomSource rng = RandomSource.m_216335_(seed ^ 0x5EEDC0BEL);
        List<Fissure> out = new ArrayList<>();
        // 11 to 14 trunks.
        int n = 11 + rng.m_188503_(4);
        for (int i = 0; i < n; i++) {
            // Each trunk stays inside its own 1/n slot, at most 0.7 of the way in, so trunks keep
            // their order around the ring.
            float ang = ((i + rng.m_188501_() * 0.7f) / n) * (float) (Math.PI * 2);
            float start = horizonRadius * 0.92f;
            float length = 220f + rng.m_188501_() * 380f;
            float width = 2.2f + rng.m_188501_() * 1.8f;
            float depth = 10f + rng.m_188501_() * 12f;
            double x = cx + Mth.m_14089_(ang) * start;
            double z = cz + Mth.m_14031_(ang) * start;
            Fissure trunk = walk(rng, x, z, ang, length, start, width, depth);
            out.add(trunk);
            int branches = rng.m_188503_(3);
            for (int b = 0; b < branches; b++) {
                // The fork sits 25–70% along, clamped so at + 1 stays a valid index for the
                // heading below.
                int at = Mth.m_14045_((int) (trunk.xs.length * (0.25f + rng.m_188501_() * 0.45f)), 1, trunk.xs.length - 2);
                float side = rng.m_188499_() ? 1f : -1f;
                // Heading of the trunk segment there, plus a branching angle, then an arc of its own.
                float trunkHeading = (float) Mth.m_14136_((float) (trunk.zs[at + 1] - trunk.zs[at]), (float) (trunk.xs[at + 1] - trunk.xs[at]));
                float heading = trunkHeading + side * (0.45f + rng.m_188501_() * 0.4f);
                float blen = (trunk.length() - trunk.along[at]) * (0.35f + rng.m_188501_() * 0.3f);
                // The branch starts at the trunk's start plus the distance to the fork, so its
                // crack front leaves the fork when the trunk's front arrives. It takes 70% of the
                // trunk's width and depth there.
                out.add(walk(rng, trunk.xs[at], trunk.zs[at], heading, blen, start + trunk.along[at],
                        trunk.widthAt(trunk.along[at]) * 0.7f, trunk.depthAt(trunk.along[at]) * 0.7f));
            }
        }
        return out;
    }

    public static Fissure walk(RandomSource rng, double x, double z, float heading, float length,
                                float start, float width, float depth) {
        float step = 7f;
        // Example: length 220 gives 32 points, with along ending at 217. Any length under 7 still
        // gives 2 points.
        int segments = Math.max(2, (int) (length / step) + 1);
        double[] xs = new double[segments];
        double[] zs = new double[segments];
        float[] along = new float[segments];
        double px = x;
        double pz = z;
        float theta = heading;
        for (int i = 0; i < segments; i++) {
            xs[i] = px;
            zs[i] = pz;
            // Each move is exactly one step long, so along is the true distance walked.
            along[i] = i * step;
            theta += (rng.m_188501_() - 0.5f) * 0.5f; // wander the heading...
            theta += (heading - theta) * 0.12f;        // ...but keep pulling back to the initial one
            px += Mth.m_14089_(theta) * step;
            pz += Mth.m_14031_(theta) * step;
        }
        return new Fissure(xs, zs, along, start, width, depth);
    }
}
