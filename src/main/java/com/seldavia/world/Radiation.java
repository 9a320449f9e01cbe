/*
 * Every tenth server tick, each player's radiation dose rises while they are exposed in a dead
 * world without a suit, and slowly falls otherwise. Exposure requires a dead world, one specific
 * dimension, two player-state checks passing, and either open sky or an animal within three
 * blocks. The gain is scaled by the crater heat at the player's position, and the same heat sets
 * how often a worn suit is damaged. The dose then drives the staged effects in hurt, is stored
 * through Platform, and is sent to the client in a payload.
 */
package com.seldavia.world;

import com.seldavia.ShootingStar;
import com.seldavia.network.Net;
import com.seldavia.platform.Platform;
import com.seldavia.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Radiation dose for players exposed in a dead world. The dose slowly decays
 *  while a player is not exposed. */
public final class Radiation {
    /** The damage type radiation deals. */
    public static final ResourceKey<DamageType> RADIATION = ResourceKey.m_135785_(Registries.f_268580_,
            ShootingStar.id("radiation"));

    /**
     * Cap on the dose. At heat 1 a dose rises 0.5 per run, so it reaches 100 after 200 runs;
     * unexposed, it falls 0.05 per run, so a full dose takes 2000 runs to clear.
     */
    private static final float MAX = 100.0F;
    private Radiation() {
    }

    public static void tick(MinecraftServer server) {
        if (server.m_129921_() % 10 != 0) return; // twice a second is plenty
        boolean anyDead = DeadWorld.isDead(server);
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            float dose = Platform.INSTANCE.dose(player);
            boolean suit = ModItems.wearsRadiationSuit(player);
            boolean irradiated = anyDead
                    && player.m_9236_().m_46472_() == Level.f_46428_
                    && !player.m_5833_() && !player.m_7500_()
                    && (underSky(player) || nearAnimals(player));
            // Heat stays at 1 when not irradiated, which keeps the suit-wear interval and the
            // payload at a neutral value.
            float heat = irradiated
                    ? DeadWorld.craterHeat(player.m_284548_(), player.m_20185_(), player.m_20189_()) : 1.0F;

            if (irradiated && !suit) {
                dose = Math.min(MAX, dose + 0.5F * heat);
            } else {
                dose = Math.max(0.0F, dose - 0.05F);
            }

            // The interval is always a multiple of 10 and at least 10, so it lines up with the
            // every-tenth-tick gate: heat 1 gives 80 ticks, heat 2 gives 40, and heat 20 gives
            // round(0.4)=0, which is raised to 10.
            int wearEvery = Math.max(10, Math.round(8.0F / heat) * 10);
            if (irradiated && suit && server.m_129921_() % wearEvery == 0) wear(player);

            // And the stages, ever worsening.
            hurt(player, dose, server.m_129921_());

            // A dose is only written if it is positive or was stored before, so players who have
            // never been exposed get no stored entry.
            if (dose > 0.0F || Platform.INSTANCE.hasDose(player)) {
                Platform.INSTANCE.setDose(player, dose);
            }
            if (anyDead || dose > 0.0F) {
                Platform.INSTANCE.send(player, new Net.RadiationPayload(dose, irradiated, suit, heat));
            }
        }
    }

    /** Whether the sky is visible from the player's eyes. */
    private static boolean underSky(ServerPlayer player) {
        return player.m_9236_().m_45527_(BlockPos.m_274446_(player.m_146892_()));
    }

    /** Animals within three blocks count as exposure too. */
    private static boolean nearAnimals(ServerPlayer player) {
        return !player.m_9236_().m_45976_(Animal.class,
                player.m_20191_().m_82400_(3.0D)).isEmpty();
    }

    private static void wear(ServerPlayer player) {
        for (EquipmentSlot slot : new EquipmentSlot[]{
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            ItemStack stack = player.m_6844_(slot);
            // Each armour slot, empty or not, takes one point of durability, and the slot is
            // reported to the player's break callback.
            stack.m_41622_(1, player, p -> p.m_21166_(slot));
        }
    }

    /** Applies effects and damage depending on how high the dose is. */
    private static void hurt(ServerPlayer player, float dose, int tick) {
        // The stages are independent checks, so a higher dose also gets every lower stage. Because
        // tick is always a multiple of 10 here, the moduli of 160, 40 and 20 each line up with a
        // run.
        if (dose >= 15.0F && tick % 160 == 0) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 200, 0, false, false, true));
        }
        if (dose >= 30.0F && tick % 40 == 0) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 80, 0, false, false, true));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19612_, 80, 1, false, false, true));
        }
        if (dose >= 45.0F && tick % 20 == 0) {
            // At 70 or more, the damage doubles from 1.5 to 3.
            player.m_6469_(Damage.of(player.m_9236_(), RADIATION, null), dose >= 70.0F ? 3.0F : 1.5F);
        }
    }

    /** Clears the player's dose. */
    public static void reset(ServerPlayer player) {
        Platform.INSTANCE.clearDose(player);
    }
}
