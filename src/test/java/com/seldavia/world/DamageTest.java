package com.seldavia.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.seldavia.ModHost;
import com.seldavia.ShootingStar;

import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.level.GameType;

import org.junit.jupiter.api.Test;

class DamageTest {
    @Test
    void theModsDamageTypesLoadFromItsDataAndAMissingOneThrows() {
        ServerLevel level = new ModHost(GameType.CREATIVE).overworld;
        Map<ResourceKey<DamageType>, String> types = Map.of(BoilingWater.BOILING, "shootingstar.boiling_water",
                Radiation.RADIATION, "shootingstar.radiation", Reaper.ERASED, "shootingstar.erased",
                Reaper.SHOCKWAVE, "shootingstar.shockwave");
        types.forEach((key, messageId) -> assertEquals(messageId, Damage.of(level, key, null).m_19385_()));
        assertThrows(IllegalStateException.class, () -> Damage.of(level,
                ResourceKey.m_135785_(Registries.f_268580_, ShootingStar.id("no_such_type")), null));
    }
}
