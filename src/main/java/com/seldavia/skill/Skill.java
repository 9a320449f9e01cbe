/*
 * Lists the five strike skills. Each carries its id, display code, colour, and default, minimum
 * and maximum size, plus a word naming what the size measures. Index lookups clamp and cycling
 * wraps, both through the cached VALUES array.
 */
package com.seldavia.skill;

import net.minecraft.util.Mth;

public enum Skill {
    RAILGUN("ss01", "SS-01", 0xFFFF2E45, 200f, 24f, 400f, "radius"),
    EVENT_HORIZON("ss02", "SS-02", 0xFF62E6FF, 64f, 16f, 160f, "radius"),
    GUNGNIR("ss03", "SS-03", 0xFFFF8A2A, 200f, 24f, 400f, "radius"),
    SEVEN_STARS("ss04", "SS-04", 0xFFB59CFF, 360f, 120f, 1440f, "span"),
    /** The world-ending skill. */
    SUN_RAY("ss05", "SS-05", 0xFFFFB02E, 96f, 32f, 256f, "radius");

    /**
     * Out-of-range indices clamp instead of throwing: -3 gives RAILGUN, and 9 gives SUN_RAY.
     */
    public static Skill byIndex(int i) {
        return VALUES[Mth.m_14045_(i, 0, VALUES.length - 1)];
    }

    public static int count() {
        return VALUES.length;
    }

    private static final Skill[] VALUES = values();

    /**
     * Wraps past the last constant: SUN_RAY.next() is RAILGUN.
     */
    public Skill next() {
        return VALUES[(ordinal() + 1) % VALUES.length];
    }

    public final String id;
    public final String code;
    public final int color;
    public final float defaultSize;
    public final float minSize;
    public final float maxSize;
    public final String sizeKind;

    /** Translation key of the skill's name. */
    public String nameKey() {
        return "skill.shootingstar." + id;
    }

    public String descriptionKey() {
        return "skill.shootingstar." + id + ".description";
    }

    /** True for the skill that ends the world. */
    public boolean endsWorld() {
        return this == SUN_RAY;
    }

    Skill(String id, String code, int color, float defaultSize, float min, float max, String sizeKind) {
        this.id = id;
        this.code = code;
        this.color = color;
        this.defaultSize = defaultSize;
        this.minSize = min;
        this.maxSize = max;
        this.sizeKind = sizeKind;
    }

    /**
     * Bounds value to minSize..maxSize. For example, SEVEN_STARS.clampSize(2000) gives 1440, and
     * clampSize(50) gives 120.
     */
    public float clampSize(float value) {
        return Mth.m_14036_(value, minSize, maxSize);
    }
}
