/*
 * Wires the loader-neutral client code into Fabric at client startup: after the shared init it
 * registers key mappings, payload receivers, tick and disconnect callbacks, a sound reload
 * listener, level render hooks, HUD layers and tooltips. Each Fabric event just forwards to a
 * static method on the shared client class.
 */
package com.seldavia.fabric.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.seldavia.client.Keys;
import com.seldavia.client.ShootingStarClient;
import com.seldavia.client.sound.SoundCues;

import java.util.function.Consumer;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.fabricmc.fabric.api.resource.v1.ResourceLoader;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.packs.PackType;

public final class ShootingStarFabricClient implements ClientModInitializer {
	@Override public void onInitializeClient() {
		ShootingStarClient.init();

		Keys.ALL.forEach(KeyMappingHelper::registerKeyMapping);

		// The shared code names the payload types it handles, and this adapter registers each one
		// as a global Fabric receiver that drops the networking context and passes only the
		// payload on.
		ShootingStarClient.registerReceivers(new ShootingStarClient.Receivers() {
			@Override public <T extends CustomPacketPayload> void on(CustomPacketPayload.Type<T> type, Consumer<T> c) {
				ClientPlayNetworking.registerGlobalReceiver(type, (p, ctx) -> c.accept(p));
			}
		});

		ClientTickEvents.END_CLIENT_TICK.register(ShootingStarClient::tick);

		ResourceLoader.get(PackType.CLIENT_RESOURCES)
			.registerReloadListener(SoundCues.ID, new SoundCues());

		ClientPlayConnectionEvents.DISCONNECT.register((h, c) -> ShootingStarClient.disconnected());

		// Passes a copy of the model-view matrix taken at the end of the main level render.
		LevelRenderEvents.END_MAIN.register(ctx ->
			ShootingStarClient.renderLevel(RenderSystem.getModelViewMatrixCopy()));

		LevelRenderEvents.BEFORE_BLOCK_OUTLINE.register((ctx, hit) ->
			ShootingStarClient.showBlockOutline());

		// addLast places each shared HUD element after those already registered.
		for (var hud : ShootingStarClient.HUD)
			HudElementRegistry.addLast(hud.id(), hud.drawer()::extractRenderState);

		ItemTooltipCallback.EVENT.register((stack, context, flag, lines) ->
			ShootingStarClient.tooltip(stack, lines));
	}
}
