package com.seldavia.skill;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec2;

/**
 * The Big Dipper (Ursa Major): RA/Dec -> tangent-plane gnomonic projection around Megrez.
 */
public final class BigDipper {
    /**
     * Must equal STAR_DATA.length, since CHART and every loop here are sized by it.
     */
    public static final int STARS = 7;
    /**
     * Index of Megrez in STAR_DATA and the projection center, so chart(MEGREZ) is (0, 0).
     */
    public static final int MEGREZ = 3;

    public record Star(String name, String greek, float raDeg, float decDeg, float lightYears, float magnitude) {}

    /** Dubhe through Alkaid. Magnitudes drive crater size (brighter = bigger). */
    public static final Star[] STAR_DATA = {
            new Star("DUBHE", "α", 165.93f, 61.75f, 123.0f, 1.79f),
            new Star("MERAK", "β", 165.46f, 56.38f, 79.0f, 2.37f),
            new Star("PHECDA", "γ", 178.46f, 53.69f, 83.0f, 2.44f),
            new Star("MEGREZ", "δ", 183.86f, 57.03f, 81.0f, 3.31f),
            new Star("ALIOTH", "ε", 193.51f, 55.96f, 83.0f, 1.77f),
            new Star("MIZAR", "ζ", 200.98f, 54.93f, 83.0f, 2.23f),
            new Star("ALKAID", "η", 206.89f, 49.31f, 104.0f, 1.86f)
    };

    /** Constellation lines: the bowl (Dubhe, Merak, Phecda, Megrez) then the handle from Megrez. */
    public static final int[][] LINES = {
            {0, 1}, {1, 2}, {2, 3}, {3, 0}, {3, 4}, {4, 5}, {5, 6}
    };

    /** Star chart in degrees on the tangent plane at Megrez (x mirrored, y north). */
    private static final Vec2[] CHART = new Vec2[STARS];
    /** Largest distance between any two charted stars. */
    private static final float CHART_SPAN;

    /** Angle of the Dubhe-to-Alkaid line on the chart. */
    private static final float CHART_AXIS;

    static {
        Star m = STAR_DATA[MEGREZ];
        double ra0 = Math.toRadians(m.raDeg), dec0 = Math.toRadians(m.decDeg);
        for (int i = 0; i < STARS; i++) {
            double ra = Math.toRadians(STAR_DATA[i].raDeg), dec = Math.toRadians(STAR_DATA[i].decDeg);
            // Cosine of the angular distance from Megrez. All seven stars lie well within 90° of
            // it, so this stays positive.
            double cosc = Math.sin(dec0) * Math.sin(dec) + Math.cos(dec0) * Math.cos(dec) * Math.cos(ra - ra0);
            double gx = Math.cos(dec) * Math.sin(ra - ra0) / cosc; // gnomonic: east
            double gy = (Math.cos(dec0) * Math.sin(dec) - Math.sin(dec0) * Math.cos(dec) * Math.cos(ra - ra0)) / cosc; // north
            CHART[i] = new Vec2((float) Math.toDegrees(-gx), (float) Math.toDegrees(gy));
        }
        Vec2 dubhe = CHART[0], alkaid = CHART[6];
        // In radians from the chart's x axis, as atan2(dy, dx). layout rotates by its negative.
        CHART_AXIS = (float) Math.atan2(alkaid.f_82471_ - dubhe.f_82471_, alkaid.f_82470_ - dubhe.f_82470_);
        float span = 0;
        // Checks all 21 pairs. layout divides by the result, so spanMeters sets the widest pair's
        // distance.
        for (int i = 0; i < STARS; i++) {
            for (int j = i + 1; j < STARS; j++) {
                span = Math.max(span, (float) Math.hypot(CHART[i].f_82470_ - CHART[j].f_82470_,
                        CHART[i].f_82471_ - CHART[j].f_82471_));
            }
        }
        CHART_SPAN = span;
    }

    private BigDipper() {}

    /** Chart position in degrees. Megrez is the origin. */
    public static Vec2 chart(int i) {
        return CHART[i];
    }

    /**
     * World ground offsets: the chart scaled so the asterism spans {@code spanMeters}, its
     * Dubhe-to-Alkaid line turned to the right of a caster facing yaw {@code axisDeg}, centered on
     * Megrez. {@code right = (-cos(yaw), -sin(yaw))} and {@code up = (-sin(yaw), cos(yaw))}.
     */
    public static Vec2[] layout(float spanMeters, float axisDeg) {
        float scale = spanMeters / CHART_SPAN;
        // Degrees to radians (π/180).
        float ax = axisDeg * 0.017453292f;
        float upX = -Mth.m_14031_(ax), upZ = Mth.m_14089_(ax);
        float rightX = -upZ, rightZ = upX;
        Vec2[] out = new Vec2[STARS];
        // Rotate the chart so the Dubhe-to-Alkaid line runs along the first axis.
        float aligned = -CHART_AXIS;
        float ca = Mth.m_14089_(aligned), sa = Mth.m_14031_(aligned);
        for (int i = 0; i < STARS; i++) {
            Vec2 c = CHART[i];
            float east = (c.f_82470_ * ca - c.f_82471_ * sa) * scale;
            float north = (c.f_82470_ * sa + c.f_82471_ * ca) * scale;
            out[i] = new Vec2(rightX * east + upX * north, rightZ * east + upZ * north);
        }
        return out;
    }

    /**
     * A star's crater radius: scaled by its flux relative to magnitude 1.77 and by
     * {@code sizeSkill / 360}, never below 4.
     */
    public static float craterRadius(int star, float sizeSkill) {
        // Example: Alioth (1.77) gets flux 1, so 28 blocks at sizeSkill 360. Megrez (3.31) gets
        // about 0.49, so about 13.8. At sizeSkill 120 they give about 9.3 and 4.6, and the floor
        // of 4 applies below that.
        float scale = sizeSkill / 360f;
        float flux = (float) Math.pow(10.0, -0.2 * (STAR_DATA[star].magnitude - 1.77f));
        return Math.max(4f, 28f * scale * flux);
    }

    /** Half-width of the trenches along the constellation lines, at least 2. */
    public static float trenchHalfWidth(float sizeSkill) {
        // Both floors take over below sizeSkill 180, where 4·180/360 = 2 and 6·180/360 = 3.
        return Math.max(2f, 4f * sizeSkill / 360f);
    }

    /** Depth of the trenches along the constellation lines, at least 3. */
    public static float trenchDepth(float sizeSkill) {
        return Math.max(3f, 6f * sizeSkill / 360f);
    }
}
