/*
 * Static hooks that forward server-side events to the mod's subsystems. They cover config loading
 * at init, command registration, per-tick updates, chunk load and unload, damage filtering, player
 * join and move syncing, and shutdown clearing. The class holds no state of its own and cannot be
 * instantiated, so every call is a direct forward to one or more static managers.
 */
package com.seldavia;

import com.mojang.brigadier.CommandDispatcher;
import com.seldavia.command.ShootingStarCommand;
import com.seldavia.config.ServerConfig;
import com.seldavia.strike.StrikeManager;
import com.seldavia.world.BoilingWater;
import com.seldavia.world.DeadWorld;
import com.seldavia.world.Radiation;
import com.seldavia.world.TerrainEngine;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.chunk.LevelChunk;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ShootingStar {
    public static final String MOD_ID = "shootingstar";
    public static final Logger LOGGER = LoggerFactory.getLogger("Shooting Star");

    private ShootingStar() {}

    /**
     * Builds an id in the mod's namespace, e.g. id("film") gives shootingstar:film.
     */
    public static ResourceLocation id(String path) {
        return new ResourceLocation(MOD_ID, path);
    }

    /** Loads the server config. */
    public static void init() {
        ServerConfig.load();
    }

    public static void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher) {
        ShootingStarCommand.register(dispatcher);
    }

    /**
     * Each server tick runs the subsystems in this fixed order: strikes, then terrain, radiation
     * and boiling water.
     */
    public static void serverTick(MinecraftServer server) {
        StrikeManager.tick(server);
        TerrainEngine.tick(server);
        Radiation.tick(server);
        BoilingWater.tick(server);
    }

    public static void chunkLoaded(ServerLevel level, LevelChunk chunk) {
        DeadWorld.onChunkLoad(level, chunk);
    }

    public static void chunkUnloaded(ServerLevel level, LevelChunk chunk) {
        DeadWorld.onChunkUnload(level, chunk);
    }

    /**
     * Returns StrikeManager's answer unchanged, so which hits are let through is decided entirely
     * there.
     */
    public static boolean allowDamage(LivingEntity victim, DamageSource source) {
        return StrikeManager.allowDamage(victim, source);
    }

    /**
     * A joining player is sent both strike and dead-world state, while a move resyncs only strike
     * state.
     */
    public static void playerJoined(ServerPlayer player) {
        StrikeManager.sync(player);
        DeadWorld.sync(player);
    }

    public static void playerMoved(ServerPlayer player) {
        StrikeManager.sync(player);
    }

    /**
     * Strike, terrain and dead-world state are cleared on shutdown, while radiation and boiling
     * water are not touched here.
     */
    public static void serverStopping(MinecraftServer server) {
        StrikeManager.clear();
        TerrainEngine.clear();
        DeadWorld.clear();
    }
}
