// Stand-in for Minecraft's net.minecraft.util.Mth (maths helpers), members by their SRG names.
package net.minecraft.util;

/**
 * Here sin and cos call Math directly, while the game's Mth reads them from a precomputed table,
 * so its results can differ slightly.
 */
public final class Mth {
    private Mth() {}

    /** sin */
    public static float m_14031_(float a) { return (float) Math.sin(a); }

    /** cos */
    public static float m_14089_(float a) { return (float) Math.cos(a); }

    /** clamp(float) */
    public static float m_14036_(float v, float min, float max) { return v < min ? min : Math.min(v, max); }

    /** clamp(int) */
    public static int m_14045_(int v, int min, int max) { return Math.min(Math.max(v, min), max); }

    /** atan2 */
    public static double m_14136_(double y, double x) { return Math.atan2(y, x); }

    /** clamp(double) */
    public static double m_14008_(double v, double min, double max) { return v < min ? min : Math.min(v, max); }

    /** floor(double) */
    public static int m_14107_(double v) { return (int) Math.floor(v); }

    /** floor(float) */
    public static int m_14143_(float v) { return (int) Math.floor(v); }

    /** ceil(double) */
    public static int m_14165_(double v) { return (int) Math.ceil(v); }

    /** sqrt */
    public static float m_14116_(float v) { return (float) Math.sqrt(v); }

    /** approach(value, target, maxStep) */
    public static float m_14121_(float v, float target, float step) {
        return v < target ? Math.min(v + step, target) : Math.max(v - step, target);
    }

    /** lerp(float) */
    public static float m_14179_(float t, float a, float b) { return a + t * (b - a); }

    /** lerp(double) */
    public static double m_14139_(double t, double a, double b) { return a + t * (b - a); }

    /** lerpInt */
    public static int m_269140_(float t, int a, int b) { return a + (int) Math.floor(t * (b - a)); }

    /** wrapDegrees(float): into [-180, 180) */
    public static float m_14177_(float deg) {
        float d = deg % 360.0F;
        if (d >= 180.0F) d -= 360.0F;
        if (d < -180.0F) d += 360.0F;
        return d;
    }
}
