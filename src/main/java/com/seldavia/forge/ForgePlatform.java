/*
 * Implements the Platform interface on Forge. A chunk capability holds one dead flag per chunk, a
 * single SimpleChannel carries every payload in both directions, and the radiation dose is stored
 * under one key in the player's persistent data. Payload types get message ids from
 * registerPayloads, and client-side handlers are added separately through onClient. When a
 * client-bound message arrives, its handler is looked up by the payload's class. The chunk methods
 * depend on ShootingStarForge having attached DeadChunk; where it is missing they fall back to
 * alive and leave the flag unset.
 */
package com.seldavia.forge;

import com.seldavia.ShootingStar;
import com.seldavia.network.Net;
import com.seldavia.platform.Platform;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.core.Direction;
import net.minecraft.nbt.ByteTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/** Forge's hooks: a per-{@link LevelChunk} capability for the dead-chunk flag, and one network channel. */
public final class ForgePlatform implements Platform {
    /**
     * Forge fills this handle once DeadChunk is registered through RegisterCapabilitiesEvent; the
     * token's anonymous subclass carries the generic type.
     */
    public static final Capability<DeadChunk> DEAD_CHUNK =
            CapabilityManager.get(new CapabilityToken<>() {});

    /** Persistent-data key of the radiation dose. */
    private static final String DOSE = "shootingstar:radiation_dose";

    /**
     * Both accept-checks need an exact match with this string, so sides holding different values
     * refuse this channel.
     */
    private static final String PROTOCOL = "1";

    /** One channel for every payload, in both directions. */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            ShootingStar.id("main"), () -> PROTOCOL,
            PROTOCOL::equals, PROTOCOL::equals);

    /**
     * Keyed by the payload's exact runtime class; onClient fills it and handleOnClient reads it.
     */
    private static final Map<Class<?>, Consumer<?>> CLIENT_HANDLERS = new HashMap<>();

    /**
     * Every payload type Net declares becomes a channel message here. One id counter is shared by
     * both directions, so ids follow the order of Net's declarations and that order must be the
     * same on client and server.
     */
    static void registerPayloads() {
        Net.register(new Net.Registrar() {
            // Next message id: starts at 0 and rises by one per type, so the third type declared
            // gets id 2.
            private int id;

            @Override
            public <T extends Net.Payload> void toServer(Net.Type<T> type, BiConsumer<ServerPlayer, T> handler) {
                CHANNEL.messageBuilder(type.type(), id++, NetworkDirection.PLAY_TO_SERVER)
                        .encoder(Net.Payload::write)
                        .decoder(type.reader())
                        .consumerMainThread((payload, context) -> {
                            // getSender is null unless the message came from a player connection,
                            // and such messages are dropped.
                            ServerPlayer player = context.get().getSender();
                            if (player != null) handler.accept(player, payload);
                        }).add();
            }

            @Override
            public <T extends Net.Payload> void toClient(Net.Type<T> type) {
                // Client-bound types take no handler here; the decoded payload goes through
                // CLIENT_HANDLERS instead.
                CHANNEL.messageBuilder(type.type(), id++, NetworkDirection.PLAY_TO_CLIENT)
                        .encoder(Net.Payload::write)
                        .decoder(type.reader())
                        .consumerMainThread((payload, context) -> handleOnClient(payload))
                        .add();
            }
        });
    }

    /**
     * A second call for the same type replaces the first handler. A payload that arrives before
     * any handler is stored is ignored.
     */
    public static <T extends Net.Payload> void onClient(Net.Type<T> type, Consumer<T> handler) {
        CLIENT_HANDLERS.put(type.type(), handler);
    }

    @SuppressWarnings("unchecked")
    private static <T> void handleOnClient(T payload) {
        // The cast holds because onClient files each handler under its payload's class. An
        // instance of a subclass finds no entry, since the lookup uses the exact class.
        Consumer<T> handler = (Consumer<T>) CLIENT_HANDLERS.get(payload.getClass());
        if (handler != null) handler.accept(payload);
    }

    @Override
    public String name() {
        return "Forge";
    }

    @Override
    public boolean isModLoaded(String id) {
        // ModList.get() can be null, and then every id counts as not loaded.
        return ModList.get() != null && ModList.get().isLoaded(id);
    }

    @Override
    public Path configDir() {
        return FMLPaths.CONFIGDIR.get();
    }

    @Override
    public void send(ServerPlayer player, Net.Payload payload) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), payload);
    }

    @Override
    public CreativeModeTab.Builder creativeTab() {
        return CreativeModeTab.builder();
    }

    @Override
    public boolean isChunkDead(LevelChunk chunk) {
        // A chunk without the capability reads as alive.
        return chunk.getCapability(DEAD_CHUNK).map(data -> data.dead).orElse(false);
    }

    @Override
    public void markChunkDead(LevelChunk chunk) {
        // If the capability is absent the flag stays unset, but the chunk is still marked unsaved
        // below.
        chunk.getCapability(DEAD_CHUNK).ifPresent(data -> data.dead = true);
        // Mark the chunk unsaved so the flag gets written with it.
        chunk.m_8092_(true);
    }

    // ----- radiation dose, kept in the player's persistent data ------------

    @Override
    public float dose(ServerPlayer player) {
        // hasDose reports whether the DOSE key exists at all, so callers can tell a stored dose
        // from no entry.
        return player.getPersistentData().m_128457_(DOSE);
    }

    @Override
    public boolean hasDose(ServerPlayer player) {
        return player.getPersistentData().m_128441_(DOSE);
    }

    @Override
    public void setDose(ServerPlayer player, float dose) {
        // Only the Clone listener in ShootingStarForge copies this value onto a new player object.
        player.getPersistentData().m_128350_(DOSE, dose);
    }

    @Override
    public void clearDose(ServerPlayer player) {
        player.getPersistentData().m_128473_(DOSE);
    }

    /** Per-chunk flag marking the chunk as dead, saved as a single byte. */
    public static final class DeadChunk implements ICapabilitySerializable<ByteTag> {
        /**
         * A single holder per instance, returned by every matching query.
         */
        private final LazyOptional<DeadChunk> self =
                LazyOptional.of(() -> this);

        /**
         * False until markChunkDead sets it; it is saved and loaded as one byte by the two methods
         * below.
         */
        boolean dead;

        @Override
        public <T> LazyOptional<T> getCapability(Capability<T> capability, @Nullable Direction side) {
            // Returns the holder only when DEAD_CHUNK is asked for, and empty otherwise; the side
            // is not used.
            return DEAD_CHUNK.orEmpty(capability, self);
        }

        @Override
        public ByteTag serializeNBT() {
            return ByteTag.m_128273_(dead);
        }

        @Override
        public void deserializeNBT(ByteTag tag) {
            // Any nonzero byte reads as dead; only zero reads as alive.
            dead = tag.m_7063_() != 0;
        }
    }
}
