package com.seldavia.client.film;

import net.minecraft.util.Mth;

/**
 * Easing curves for films and effects. Each curve takes its input clamped to 0..1 and is exactly 0
 * at 0 and exactly 1 at 1.
 */
public final class Ease {
    private Ease() {
    }

    /** Linear progress of {@code t} from {@code a} to {@code b}, clamped to 0..1 (as {@link FilmKit#shot}). */
    public static float span(float t, float a, float b) {
        return Mth.m_14036_((t - a) / (b - a), 0f, 1f);
    }

    /** Smoothstep: x²(3 − 2x). */
    public static float smooth(float x) {
        x = clamp(x);
        return x * x * (3f - 2f * x);
    }

    /** Accelerating (cubic). */
    public static float in(float x) {
        x = clamp(x);
        return x * x * x;
    }

    /** Decelerating (cubic). */
    public static float out(float x) {
        float r = 1f - clamp(x);
        return 1f - r * r * r;
    }

    /** S-curve (cubic in, then cubic out), steeper in the middle than {@link #smooth}. */
    public static float inOut(float x) {
        x = clamp(x);
        if (x < 0.5f) return 4f * x * x * x;
        float r = 2f - 2f * x;
        return 1f - r * r * r / 2f;
    }

    /** Exponential ease-in, (2^(10x) − 1) / 1023, so 0 at 0 and 1 at 1. */
    public static float expIn(float x) {
        return (float) ((Math.pow(2.0, 10.0 * clamp(x)) - 1.0) / 1023.0);
    }

    /**
     * 0 outside [start, end); inside, rises over {@code fade} after start and falls over {@code fade}
     * before end, taking the lower ramp where the two overlap. With fade 0 it is a hard 1 inside.
     */
    public static float window(float t, float start, float end, float fade) {
        if (t < start || t >= end) return 0f;
        if (fade <= 0f) return 1f;
        return Math.min(1f, Math.min((t - start) / fade, (end - t) / fade));
    }

    /**
     * 0 before {@code at}; rises to 1 over {@code attack} (0 = at once), then falls back to exactly 0
     * over {@code decay} and stays there.
     */
    public static float pulse(float t, float at, float attack, float decay) {
        if (t < at) return 0f;
        float peak = at + attack;
        if (t < peak) return (t - at) / attack;
        float fall = decay <= 0f ? 1f : (t - peak) / decay;
        return fall >= 1f ? 0f : 1f - fall;
    }

    private static float clamp(float x) {
        return Mth.m_14036_(x, 0f, 1f);
    }
}
