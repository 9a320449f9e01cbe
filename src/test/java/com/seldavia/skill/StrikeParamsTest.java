package com.seldavia.skill;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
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
    }

    @Test
    void writtenAndReadBack() {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        StrikeParams p = new StrikeParams(64f, 12.5f, 1.5f, false);
        p.write(buf);
        assertEquals(p, StrikeParams.read(buf));
    }

    @Test
    void skillLookupsClampAndWrap() {
        assertEquals(Skill.RAILGUN, Skill.byIndex(-3));
        assertEquals(Skill.SUN_RAY, Skill.byIndex(99));
        assertEquals(Skill.RAILGUN, Skill.SUN_RAY.next());
        assertEquals("skill.shootingstar.ss04.description", Skill.SEVEN_STARS.descriptionKey());
    }
}
