/*
 * Implements ClientPlatform for NeoForge by sending a payload from the client to the server
 * through ClientPacketDistributor.
 */
package com.seldavia.neoforge.client;

import com.seldavia.client.platform.ClientPlatform;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

public final class NeoForgeClientPlatform implements ClientPlatform {
    @Override
    public void sendToServer(CustomPacketPayload payload) {
        ClientPacketDistributor.sendToServer(payload);
    }
}
