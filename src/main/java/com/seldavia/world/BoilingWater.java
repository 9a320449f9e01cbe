/*
 * While DeadWorld reports the server dead, damages living things in water in the level from
 * m_129783_. Every 10 ticks, each player who fails both the m_5833_ and m_7500_ checks and is in
 * water takes boiling damage and hears a sound. Every 20 ticks, non-player living things in water
 * near any player are damaged too.
 */
package com.seldavia.world;

import com.seldavia.ShootingStar;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

/**
 * While the world is dead, damages players and other living things that are in water in the
 * overworld.
 */
public final class BoilingWater {

    /**
     * Damage type key used for all damage dealt here.
     */
    public static final ResourceKey<DamageType> BOILING = ResourceKey.m_135785_(Registries.f_268580_,
            ShootingStar.id("boiling_water"));

    private BoilingWater() {
    }

    public static void tick(MinecraftServer server) {
        int tick = server.m_129921_();
        // Example: ticks 10 and 30 do only the player pass, and tick 20 does both passes.
        if (tick % 10 != 0 || !DeadWorld.isDead(server)) {
            return;
        }
        ServerLevel level = server.m_129783_();
        for (ServerPlayer player : level.m_6907_()) {
            if (player.m_5833_() || player.m_7500_()) {
                continue;
            }
            // Players with their head under water take double damage.
            if (player.m_20069_()) {
                boolean head = player.m_5842_();
                // The damage is 1.0, or 2.0 when m_5842_ is true.
                player.m_6469_(Damage.of(player.m_9236_(), BOILING, null), head ? 2.0F : 1.0F);
                level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        SoundEvents.f_11937_, SoundSource.PLAYERS, 0.5F, 1.6F + player.m_217043_().m_188501_() * 0.3F);
            }
        }

        if (tick % 20 == 0) {
            for (ServerPlayer player : level.m_6907_()) {
                // The box reaches 48 blocks horizontally and 24 vertically from the player. A
                // creature inside the boxes of two players is hit once for each.
                AABB box = player.m_20191_().m_82377_(48.0D, 24.0D, 48.0D);
                List<LivingEntity> things = level.m_6443_(LivingEntity.class, box,
                        e -> !(e instanceof Player) && e.m_20069_() && e.m_6084_());
                for (LivingEntity thing : things) {
                    // A fixed 4.0 per pass.
                    thing.m_6469_(Damage.of(thing.m_9236_(), BOILING, null), 4.0F);
                }
            }
        }
    }
}
