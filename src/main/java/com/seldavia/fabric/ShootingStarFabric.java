/*
 * Fabric mod initializer that wires the shared ShootingStar logic into the loader. It first loads
 * FabricPlatform so its attachments are registered, then runs common init and content
 * registration. Next it registers network payloads through a Net.Registrar adapter and adds an
 * item to the combat creative tab. Finally it forwards Fabric server events (ticks, chunk load and
 * unload, damage, joins, dimension changes, respawns and shutdown) to ShootingStar's static
 * handlers.
 */
package com.seldavia.fabric;

import com.seldavia.ShootingStar;
import com.seldavia.network.Net;
import com.seldavia.registry.ModItems;

import java.util.function.BiConsumer;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerEntityLevelChangeEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerChunkEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Items;

/** Fabric entry point for Shooting Star. */
public final class ShootingStarFabric implements ModInitializer {
    @Override
    public void onInitialize() {
        // Loads FabricPlatform first, which registers its attachment types ahead of everything
        // below.
        FabricPlatform.init();

        ShootingStar.init();
        ShootingStar.registerContent();

        Net.register(new Net.Registrar() {
            @Override
            public <T extends CustomPacketPayload> void toServer(
                    final CustomPacketPayload.Type<T> type,
                    final StreamCodec<RegistryFriendlyByteBuf, T> codec,
                    final BiConsumer<ServerPlayer, T> handler
            ) {
                // The payload type has to be registered with its codec before a receiver can be
                // attached. The receiver unwraps the Fabric context so the handler gets the
                // sending player and the decoded payload.
                PayloadTypeRegistry.serverboundPlay().register(type, codec);
                ServerPlayNetworking.registerGlobalReceiver(type, (payload, context) -> handler.accept(context.player(), payload));
            }

            @Override
            public <T extends CustomPacketPayload> void toClient(
                    final CustomPacketPayload.Type<T> type,
                    final StreamCodec<RegistryFriendlyByteBuf, T> codec
            ) {
                // Only the codec is registered here; payloads sent to clients need no server-side
                // receiver.
                PayloadTypeRegistry.clientboundPlay().register(type, codec);
            }
        });

        // Places the Stellar Remote directly after the mace in the Combat tab.
        CreativeModeTabEvents.modifyOutputEvent(CreativeModeTabs.COMBAT).register(output ->
                output.insertAfter(Items.MACE, ModItems.STELLAR_REMOTE));

        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
                ShootingStar.registerCommands(dispatcher));

        ServerTickEvents.END_SERVER_TICK.register(ShootingStar::serverTick);
        // The generated flag is dropped, so newly generated and reloaded chunks are handled alike.
        ServerChunkEvents.CHUNK_LOAD.register((level, chunk, generated) -> ShootingStar.chunkLoaded(level, chunk));
        ServerChunkEvents.CHUNK_UNLOAD.register((level, chunk) -> ShootingStar.chunkUnloaded(level, chunk));
        // The damage amount is ignored. The returned boolean decides whether the damage goes
        // through.
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) -> ShootingStar.allowDamage(entity, source));
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> ShootingStar.playerJoined(handler.player));
        // Dimension changes and respawns both go to playerMoved. On respawn the new player object
        // is passed, because the old one is replaced.
        ServerEntityLevelChangeEvents.AFTER_PLAYER_CHANGE_LEVEL.register((player, origin, destination) -> ShootingStar.playerMoved(player));
        ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> ShootingStar.playerMoved(newPlayer));
        ServerLifecycleEvents.SERVER_STOPPING.register(ShootingStar::serverStopping);
    }
}
