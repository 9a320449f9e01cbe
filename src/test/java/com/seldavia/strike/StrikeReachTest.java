package com.seldavia.strike;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.seldavia.ModHost;
import com.seldavia.forge.ForgePlatform;
import com.seldavia.network.Net;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.simple.SimpleChannel;

import org.junit.jupiter.api.Test;

class StrikeReachTest {
    @Test
    void aRunningStrikeReachesPlayersWhoJoinRespawnOrComeBackWithinReach() {
        ModHost host = new ModHost(GameType.CREATIVE);
        host.player.m_146926_(60f);
        host.local.m_146926_(60f);
        assertEquals(1, host.command("/shootingstar cast railgun"));

        // Who each strike message is sent to, as the host's connections would carry it.
        List<String> sent = new ArrayList<>();
        ServerPlayer[] to = new ServerPlayer[1];
        SimpleChannel.Router before = SimpleChannel.router;
        SimpleChannel.router = (channel, direction, player, bytes) -> {
            to[0] = player;
            channel.receive(direction, player, bytes);
        };
        ForgePlatform.onClient(Net.StrikePayload.TYPE, strike -> sent.add(to[0].name()));
        var players = host.server.m_6846_();
        ServerPlayer near = players.join("Near");
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(near));
        ServerPlayer far = players.join("Far");
        far.m_6021_(3000, 80, 0);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(far));
        assertEquals(List.of("Near"), sent);

        ServerPlayer respawned = players.m_11236_(near, false);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(respawned));
        respawned.m_8999_(host.server.m_129880_(Level.f_46429_), 0, 80, 0, 0, 0);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(respawned));
        respawned.m_8999_(host.overworld, 10, 80, 0, 0, 0);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(respawned));
        assertEquals(List.of("Near", "Near", "Near"), sent);
        SimpleChannel.router = before;
        host.stop();
    }
}
