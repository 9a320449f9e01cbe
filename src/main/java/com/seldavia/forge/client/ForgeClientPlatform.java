/*
 * Client-side bridge that sends each payload to the server over the shared channel held by
 * ForgePlatform.
 */
package com.seldavia.forge.client;

import com.seldavia.client.platform.ClientPlatform;
import com.seldavia.forge.ForgePlatform;
import com.seldavia.network.Net;

public final class ForgeClientPlatform implements ClientPlatform {
    @Override
    public void sendToServer(Net.Payload payload) {
        ForgePlatform.CHANNEL.sendToServer(payload);
    }
}
