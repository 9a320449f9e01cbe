package com.seldavia.forge;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.seldavia.ModHost;
import com.seldavia.network.Net;
import com.seldavia.platform.Platform;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.GameType;

import org.junit.jupiter.api.Test;

class ForgePlatformTest {
    @Test
    void aPayloadSentToAPlayerArrivesDecodedAtItsClientHandler() {
        ModHost host = new ModHost(GameType.CREATIVE);
        List<Net.RadiationPayload> received = new ArrayList<>();
        ForgePlatform.onClient(Net.RadiationPayload.TYPE, received::add);

        Net.RadiationPayload sent = new Net.RadiationPayload(0.5f, true, true, 12f);
        Platform.INSTANCE.send(host.player, sent);
        assertEquals(List.of(sent), received);
    }
}
