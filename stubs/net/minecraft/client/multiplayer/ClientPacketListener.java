// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientPacketListener: the client's end of its connection.
// In this one-process host the other end is the integrated server's connection of the same player.
package net.minecraft.client.multiplayer;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.simple.SimpleChannel;

public class ClientPacketListener {
    private final MinecraftServer server;
    private final ServerPlayer player;
    private SimpleChannel.Router before;

    /** For the host: the connection of the integrated server's player this client plays as. */
    public ClientPacketListener(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    /**
     * For the host: the local player starts where the server put the player; what the server sends that player reaches
     * this client (chat and action bar to the local player, item cooldowns, channel messages to their client
     * handlers); channel messages this client sends reach the server from that player, run at the start of its next
     * tick.
     */
    public void connect(LocalPlayer local) {
        local.m_7678_(player.m_20185_(), player.m_20186_(), player.m_20189_(), player.m_146908_(), player.m_146909_());
        player.f_8906_.listener = packet -> {
            if (packet instanceof ServerGamePacketListenerImpl.Message m) local.m_5661_(m.text(), m.overlay());
            else if (packet instanceof ServerPlayer.Cooldown c && c.ticks() == 0) local.m_36335_().m_41527_(c.item());
            else if (packet instanceof ServerPlayer.Cooldown c) local.m_36335_().m_41524_(c.item(), c.ticks());
        };
        before = SimpleChannel.router;
        SimpleChannel.router = (channel, direction, target, bytes) -> {
            if (direction == NetworkDirection.PLAY_TO_SERVER) server.execute(() -> channel.receive(direction, player, bytes));
            else if (target == player) channel.receive(direction, null, bytes);
        };
    }

    /** For the host: the client left; channel messages go as they went before. */
    public void disconnect() {
        player.f_8906_.listener = packet -> {};
        if (before != null) SimpleChannel.router = before;
    }

    /** The player moved and looked: the server learns it at the start of its next tick, as the client sends it each tick. */
    public void sendPosition(LocalPlayer local) {
        double x = local.m_20185_(), y = local.m_20186_(), z = local.m_20189_();
        float yRot = local.m_146908_(), xRot = local.m_146909_();
        server.execute(() -> player.m_7678_(x, y, z, yRot, xRot));
    }
}
