/*
 * Takes a survival player through a world death and checks radiation, boiling water, the client's
 * fog and sky, and the dose rules. fog posts Forge's fog colour and fog render events for the
 * client camera with fixed inputs and returns what the handlers left, so readings before and after
 * the kill can be compared. The test runs in stages on one host, each reading state the previous
 * stage left: a baseline, the kill, submersion, set doses, a full protective set, and respawns.
 */
package com.seldavia.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.seldavia.client.sunray.DeadSky;
import com.seldavia.platform.Platform;
import com.seldavia.registry.ModItems;
import com.seldavia.registry.ModSounds;

import example.ModHost;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FogType;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

class RadiationTest {
    /** The fog the client's camera gets: red, green, blue, far distance. */
    private static float[] fog() {
        var camera = ModHost.MC.f_91063_.m_109153_();
        // The inputs are fixed, so any difference in the returned values comes from the event
        // handlers alone.
        var color = new ViewportEvent.ComputeFogColor(camera, 0.5f, 0.7f, 1f);
        var distance = new ViewportEvent.RenderFog(camera, FogType.NONE, 192f, 144f);
        MinecraftForge.EVENT_BUS.post(color);
        MinecraftForge.EVENT_BUS.post(distance);
        return new float[] {color.getRed(), color.getGreen(), color.getBlue(), distance.getFarPlaneDistance()};
    }

    /**
     * Sets the block at feet and the one above it, covering a two-block-tall body up to the head.
     */
    private static void fill(ServerLevel level, BlockPos feet, BlockState state) {
        for (int up = 0; up < 2; up++) level.m_46597_(new BlockPos(feet.m_123341_(), feet.m_123342_() + up, feet.m_123343_()), state);
    }

    @Test
    void theDeadWorldIrradiatesUnderOpenSkyBoilsWaterAndGreysTheClientsSky() {
        ModHost host = new ModHost(GameType.SURVIVAL);
        ServerPlayer player = host.player;
        ServerLevel level = host.overworld;
        Animal pig = new Animal(EntityType.f_20510_, level);
        pig.m_6034_(10.5, 70, 0.5);
        // Before the kill the pig stands in Blocks.f_49990_ for 40 ticks and keeps 10 health, so
        // the water only harms it after the world dies.
        fill(level, pig.m_20183_(), Blocks.f_49990_.m_49966_());
        level.m_7967_(pig);
        host.tick(40);
        assertFalse(Platform.INSTANCE.hasDose(player));
        assertEquals(10f, pig.m_21223_());
        float[] alive = fog();

        host.command("/shootingstar world kill");
        // The texts gathered over 100 ticks after the kill. One must end in " Gy" and must not be
        // "0.0 Gy".
        List<String> hud = host.tick(100).texts();
        float dose = Platform.INSTANCE.dose(player);
        assertTrue(dose > 0f);
        assertTrue(hud.stream().anyMatch(t -> t.endsWith(" Gy") && !t.equals("0.0 Gy")), hud::toString);
        assertTrue(pig.m_21223_() < 10f, "the water boils");
        assertTrue(ModHost.MC.m_91106_().played().stream().anyMatch(s -> s.m_7904_().equals(ModSounds.WORLD_DEAD.m_203334_().m_11660_())));
        float[] dead = fog();
        // After the kill the red component must differ, the far distance must shrink, and skyLight
        // must change a white input.
        assertNotEquals(alive[0], dead[0]);
        assertTrue(dead[3] < alive[3]);
        assertNotEquals(new Vector3f(1, 1, 1), DeadSky.skyLight(new Vector3f(1, 1, 1)));

        BlockPos feet = player.m_20183_();
        fill(level, feet, Blocks.f_49990_.m_49966_());
        host.tick(20);
        assertEquals(16f, player.m_21223_(), "two boils with the head under");
        fill(level, feet, Blocks.f_50016_.m_49966_());

        // With the dose set to 50 for 40 ticks, health must go from the 16 left after the boils to
        // 13, and both effects must be applied.
        Platform.INSTANCE.setDose(player, 50f);
        host.tick(40);
        assertEquals(13f, player.m_21223_());
        assertTrue(player.m_21023_(MobEffects.f_19613_) && player.m_21023_(MobEffects.f_19612_));

        // With the dose set to 20 and all four radiation pieces worn for 100 ticks, the dose must
        // fall below 20 and the chest piece must have taken damage.
        Platform.INSTANCE.setDose(player, 20f);
        player.m_8061_(EquipmentSlot.HEAD, new ItemStack(ModItems.RADIATION_MASK));
        player.m_8061_(EquipmentSlot.CHEST, new ItemStack(ModItems.RADIATION_SUIT));
        player.m_8061_(EquipmentSlot.LEGS, new ItemStack(ModItems.RADIATION_LEGGINGS));
        player.m_8061_(EquipmentSlot.FEET, new ItemStack(ModItems.RADIATION_BOOTS));
        host.tick(100);
        dose = Platform.INSTANCE.dose(player);
        assertTrue(dose < 20f);
        assertTrue(player.m_6844_(EquipmentSlot.CHEST).m_41773_() > 0, "the suit wears");

        // The game clones the player: back from the End the dose stays; after a death it is gone.
        host.play("respawn");
        // host.player is read again instead of the local player variable, since the game replaces
        // the player object on respawn.
        assertEquals(dose, Platform.INSTANCE.dose(host.player));
        host.play("die", "respawn");
        assertFalse(Platform.INSTANCE.hasDose(host.player));
        host.stop();
    }
}
