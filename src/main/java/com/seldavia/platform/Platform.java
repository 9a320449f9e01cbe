package com.seldavia.platform;

import com.seldavia.forge.ForgePlatform;
import com.seldavia.network.Net;

import java.nio.file.Path;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.level.chunk.LevelChunk;

/**
 * Loader-dependent services. {@link #INSTANCE} resolves to the Forge implementation.
 */
public interface Platform {
    /**
     * Built once, when the interface is first initialized. Every caller then shares this one
     * Forge-backed object, so it cannot be swapped at runtime.
     */
    Platform INSTANCE = new ForgePlatform();

    /** Name of the active mod loader. */
    String name();

    boolean isModLoaded(String modId);

    /** The mod's config directory. */
    Path configDir();

    /** Sends a payload to one player. */
    void send(ServerPlayer player, Net.Payload payload);
    
    /** Builder for the mod creative tab. */
    CreativeModeTab.Builder creativeTab();

    // --- Dose --------------------------------------------------------------

    /** Whether the player has a stored dose. */
    boolean hasDose(ServerPlayer player);

    /** The player's stored dose. */
    float dose(ServerPlayer player);

    /** Stores the player's dose. */
    void setDose(ServerPlayer player, float dose);

    /**
     * Counterpart of setDose. It removes the stored value instead of writing a zero.
     */
    void clearDose(ServerPlayer player);

    // --- Dead chunks --------------------------------------------------------

    boolean isChunkDead(LevelChunk chunk);
    /**
     * Counterpart of isChunkDead.
     */
    void markChunkDead(LevelChunk chunk);
}
