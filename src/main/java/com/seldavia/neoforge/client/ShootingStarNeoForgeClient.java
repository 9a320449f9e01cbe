/*
 * Serves as the client-only entry point. The constructor runs ShootingStarClient.init, then
 * registers mod-bus listeners for key mappings, client payload receivers, HUD layers and the sound
 * cue reload listener. It also adds game-bus listeners that forward client ticks, logout, level
 * rendering, block outlines and tooltips to ShootingStarClient. A self test is started by
 * reflection only when a system property asks for it.
 */
package com.seldavia.neoforge.client;

import com.seldavia.ShootingStar;
import com.seldavia.client.Keys;
import com.seldavia.client.ShootingStarClient;
import com.seldavia.client.sound.SoundCues;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.AddClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ExtractBlockOutlineRenderStateEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.network.event.RegisterClientPayloadHandlersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/**
 * With dist CLIENT, this class is constructed only on the physical client, alongside the common
 * ShootingStarNeoForge.
 */
@Mod(value = "shootingstar", dist = Dist.CLIENT)
public final class ShootingStarNeoForgeClient {
    public ShootingStarNeoForgeClient(IEventBus modBus) {
        ShootingStarClient.init();

        modBus.addListener(RegisterKeyMappingsEvent.class, event -> Keys.ALL.forEach(event::register));
        modBus.addListener(RegisterClientPayloadHandlersEvent.class, event ->
                ShootingStarClient.registerReceivers(new ShootingStarClient.Receivers() {
                    @Override
                    public <T extends CustomPacketPayload> void on(CustomPacketPayload.Type<T> type, Consumer<T> handler) {
                        // The NeoForge context is dropped, so receivers see only the payload.
                        event.register(type, (payload, context) -> handler.accept(payload));
                    }
                }));
        modBus.addListener(RegisterGuiLayersEvent.class, event -> {
            for (var layer : ShootingStarClient.HUD) {
                // Each HUD layer is placed above all others, following the order of
                // ShootingStarClient.HUD.
                event.registerAboveAll(layer.id(), layer.drawer()::extractRenderState);
            }
        });
        modBus.addListener(AddClientReloadListenersEvent.class, event ->
                event.addListener(SoundCues.ID, new SoundCues()));

        IEventBus bus = NeoForge.EVENT_BUS;
        bus.addListener(ClientTickEvent.Post.class, event -> ShootingStarClient.tick(Minecraft.getInstance()));
        bus.addListener(ClientPlayerNetworkEvent.LoggingOut.class, event -> ShootingStarClient.disconnected());
        bus.addListener(RenderLevelStageEvent.AfterLevel.class,
                event -> ShootingStarClient.renderLevel(event.getModelViewMatrix()));
        bus.addListener(ExtractBlockOutlineRenderStateEvent.class, event -> {
            // Cancelling this event suppresses the vanilla block outline while showBlockOutline
            // returns false.
            if (!ShootingStarClient.showBlockOutline()) {
                event.setCanceled(true);
            }
        });
        bus.addListener(ItemTooltipEvent.class, event ->
                ShootingStarClient.tooltip(event.getItemStack(), event.getToolTip()));

        // The self test is looked up by name, as it is only present in some builds.
        if (Boolean.getBoolean("shootingstar.selftest")) {
            try {
                Class.forName("com.seldavia.neoforge.selftest.SelfTest").getMethod("start").invoke(null);
            } catch (ReflectiveOperationException e) {
                // If the class or method cannot be reached, only an error is logged and client
                // startup continues.
                ShootingStar.LOGGER.error("No self test here", e);
            }
        }
    }
}
