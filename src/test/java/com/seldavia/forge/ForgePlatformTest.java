package com.seldavia.forge;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.seldavia.TestWorld;
import com.seldavia.network.Net;
import com.seldavia.platform.Platform;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class ForgePlatformTest {
    @Test
    void aPayloadSentToAPlayerArrivesDecodedAtItsClientHandler() {
        TestWorld.registerContent();
        List<Net.RadiationPayload> received = new ArrayList<>();
        ForgePlatform.onClient(Net.RadiationPayload.TYPE, received::add);
        ServerPlayer player = TestWorld.server().m_6846_().join("Caster");

        Net.RadiationPayload sent = new Net.RadiationPayload(0.5f, true, true, 12f);
        Platform.INSTANCE.send(player, sent);
        assertEquals(List.of(sent), received);
    }
}
