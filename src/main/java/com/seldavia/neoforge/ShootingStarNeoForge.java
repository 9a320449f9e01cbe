/*
 * Serves as the NeoForge entry point. The constructor runs the common init, binds the attachment
 * register and connects loader events to the static hooks in ShootingStar. Mod-bus listeners do
 * one-time setup: content registration, payload types and the creative tab entry. Game-bus
 * listeners relay server ticks, chunk load and unload, incoming damage, player login, dimension
 * change, respawn and server stop. Chunk events are forwarded only for server levels, and player
 * events only for ServerPlayer instances.
 */
package com.seldavia.neoforge;

import com.seldavia.ShootingStar;
import com.seldavia.network.Net;
import com.seldavia.registry.ModItems;

import java.util.function.BiConsumer;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.RegisterEvent;

@Mod("shootingstar")
public final class ShootingStarNeoForge {
    /**
     * This is static so the guard holds across every RegisterEvent firing, one per registry.
     */
    private static boolean registered;

    public ShootingStarNeoForge(IEventBus modBus) {
        // Common state is set up before any listener is added, so every later event sees it
        // initialised.
        ShootingStar.init();

        // The register must be attached before the registry events fire, or the dead and
        // radiation_dose attachment types are never created.
        NeoForgePlatform.ATTACHMENTS.register(modBus);

        // RegisterEvent fires once per registry; the content is registered on the first one only.
        modBus.addListener(RegisterEvent.class, event -> {
            if (!registered) {
                registered = true;
                ShootingStar.registerContent();
            }
        });

        modBus.addListener(RegisterPayloadHandlersEvent.class, ShootingStarNeoForge::payloads);

        modBus.addListener(BuildCreativeModeTabContentsEvent.class, event -> {
            // Only the combat tab is changed. The remote goes directly after the mace and appears
            // in both the tab itself and the search tab.
            if (event.getTabKey() == CreativeModeTabs.COMBAT) {
                event.insertAfter(new ItemStack(Items.MACE), new ItemStack(ModItems.STELLAR_REMOTE),
                        CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS);
            }
        });

        IEventBus bus = NeoForge.EVENT_BUS;
        bus.addListener(RegisterCommandsEvent.class,
                event -> ShootingStar.registerCommands(event.getDispatcher()));
        bus.addListener(ServerTickEvent.Post.class, event -> ShootingStar.serverTick(event.getServer()));
        bus.addListener(ChunkEvent.Load.class, event -> {
            // Chunk events also arrive for levels that are not a ServerLevel. Those are skipped
            // here and in the unload listener.
            if (event.getLevel() instanceof ServerLevel level) {
                ShootingStar.chunkLoaded(level, (LevelChunk) event.getChunk());
            }
        });
        bus.addListener(ChunkEvent.Unload.class, event -> {
            if (event.getLevel() instanceof ServerLevel level) {
                ShootingStar.chunkUnloaded(level, (LevelChunk) event.getChunk());
            }
        });
        bus.addListener(LivingIncomingDamageEvent.class, event -> {
            // Cancelling the event drops the incoming damage whenever allowDamage returns false.
            if (!ShootingStar.allowDamage(event.getEntity(), event.getSource())) {
                event.setCanceled(true);
            }
        });
        bus.addListener(PlayerEvent.PlayerLoggedInEvent.class, event -> {
            if (event.getEntity() instanceof ServerPlayer player) {
                ShootingStar.playerJoined(player);
            }
        });
        // Dimension changes and respawns, in the next listener, both go to playerMoved.
        bus.addListener(PlayerEvent.PlayerChangedDimensionEvent.class, event -> {
            if (event.getEntity() instanceof ServerPlayer player) {
                ShootingStar.playerMoved(player);
            }
        });
        bus.addListener(PlayerEvent.PlayerRespawnEvent.class, event -> {
            if (event.getEntity() instanceof ServerPlayer player) {
                ShootingStar.playerMoved(player);
            }
        });
        bus.addListener(ServerStoppingEvent.class, event -> ShootingStar.serverStopping(event.getServer()));
    }

    private static void payloads(RegisterPayloadHandlersEvent event) {
        // Payloads are registered under the version string "1", and NeoForge compares this with
        // the other side's string when a connection is made.
        PayloadRegistrar registrar = event.registrar("1");
        // An adapter turns Net's loader-neutral Registrar calls into PayloadRegistrar calls, so
        // Net decides which payloads exist and which way each one travels.
        Net.register(new Net.Registrar() {
            @Override
            public <T extends CustomPacketPayload> void toServer(CustomPacketPayload.Type<T> type, StreamCodec<RegistryFriendlyByteBuf, T> codec,
                                                                 BiConsumer<ServerPlayer, T> handler) {
                // Server-bound handlers run on the server, so the context's player is cast to
                // ServerPlayer before the handler receives it along with the payload.
                registrar.playToServer(type, codec,
                        (payload, context) -> handler.accept((ServerPlayer) context.player(), payload));
            }

            @Override
            public <T extends CustomPacketPayload> void toClient(CustomPacketPayload.Type<T> type, StreamCodec<RegistryFriendlyByteBuf, T> codec) {
                // Client-bound payloads only need their codec here. Their handlers are attached on
                // the client through RegisterClientPayloadHandlersEvent in
                // ShootingStarNeoForgeClient.
                registrar.playToClient(type, codec);
            }
        });
    }
}
