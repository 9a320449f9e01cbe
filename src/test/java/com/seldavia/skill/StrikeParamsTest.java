package com.seldavia.skill;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class StrikeParamsTest {
    @Test
    void sanitizedClampsToTheSkillAndTheCap() {
        StrikeParams p = new StrikeParams(500f, 0f, Float.NaN, true).sanitized(Skill.RAILGUN, 300f);
        assertEquals(300f, p.size());
        assertEquals(0.5f, p.damage());
        assertEquals(1f, p.speed());
        // A cap below the skill's minimum gives the minimum; negative damage stays lethal.
        StrikeParams q = new StrikeParams(10f, -5f, 9f, false).sanitized(Skill.RAILGUN, 5f);
        assertEquals(24f, q.size());
        assertEquals(StrikeParams.INFINITE, q.damage());
        assertEquals(StrikeParams.MAX_SPEED, q.speed());
        assertEquals(180, q.ticks(18f));
        // NaN size and damage, as a cast payload may carry them, become the defaults.
        StrikeParams n = new StrikeParams(Float.NaN, Float.NaN, 1f, true).sanitized(Skill.RAILGUN, 300f);
        assertEquals(Skill.RAILGUN.defaultSize, n.size());
        assertEquals(StrikeParams.INFINITE, n.damage());
    }
}
