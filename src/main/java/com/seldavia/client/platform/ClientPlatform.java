package com.seldavia.client.platform;

import com.seldavia.forge.client.ForgeClientPlatform;
import com.seldavia.network.Net;

/**
 * Client-side loader bridge. The shared code uses exactly one implementation, chosen at load time, to send
 * payloads to the server.
 */
public interface ClientPlatform {
    /**
     * This is created once when the interface initialises and is always the Forge implementation.
     */
    ClientPlatform INSTANCE = new ForgeClientPlatform();

    void sendToServer(Net.Payload payload);
}
