package com.seldavia.skill;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.util.Mth;

/**
 * Strike settings: the chosen size, the damage, the time scale, and whether the cinematic
 * camera runs.
 */
public record StrikeParams(float size, float damage, float speed, boolean film) {
    /** Damage below zero means lethal. */
    public static final float INFINITE = -1f;
    public static final float MIN_SPEED = 0.5f;
    public static final float MAX_SPEED = 2.0f;

    public static StrikeParams read(FriendlyByteBuf buf) {
        // The field order must match write exactly.
        return new StrikeParams(buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readBoolean());
    }

    public void write(FriendlyByteBuf buf) {
        buf.writeFloat(size);
        buf.writeFloat(damage);
        buf.writeFloat(speed);
        buf.writeBoolean(film);
    }

    public static StrikeParams defaults(Skill skill) {
        return new StrikeParams(skill.defaultSize, INFINITE, 1.0f, true);
    }

    public boolean lethal() {
        return damage < 0;
    }

    /** Clamps every value to its allowed range, with the size also capped by {@code maxSizeCap}. */
    public StrikeParams sanitized(Skill skill, float maxSizeCap) {
        // Clamped to the skill's range, then to maxSizeCap. A cap below minSize yields minSize.
        // Example: RAILGUN at 500 with cap 300 gives 300. A NaN size becomes the skill's default,
        // and NaN damage the default, lethal.
        float size = Mth.m_14036_(skill.clampSize(Float.isNaN(this.size) ? skill.defaultSize : this.size),
                skill.minSize, Math.max(skill.minSize, maxSizeCap));
        float dmg = damage < 0 || Float.isNaN(damage) ? INFINITE : Mth.m_14036_(damage, 0.5f, 1000f);
        // An infinite or NaN speed becomes 1 before clamping.
        float spd = Mth.m_14036_(Float.isFinite(speed) ? speed : 1f, MIN_SPEED, MAX_SPEED);
        return new StrikeParams(size, dmg, spd, film);
    }

    /** Converts seconds to ticks, scaled by the speed. */
    public int ticks(float seconds) {
        // Example: 18 s is 360 ticks at speed 1, 180 at speed 2 and 720 at speed 0.5.
        return Math.round(seconds * 20f / speed);
    }
}
