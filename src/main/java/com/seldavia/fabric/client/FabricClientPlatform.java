/*
 * Bridges the shared client platform interface to Fabric by sending each payload through Fabric's
 * client play networking to the server.
 */
package com.seldavia.fabric.client;

import com.seldavia.client.platform.ClientPlatform;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class FabricClientPlatform implements ClientPlatform {
	@Override
	public void sendToServer(CustomPacketPayload p) {
		ClientPlayNetworking.send(p);
	}
}
