// Stand-in for Minecraft's net.minecraft.util.Mth (maths helpers), members by their SRG names.
package net.minecraft.util;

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
}
