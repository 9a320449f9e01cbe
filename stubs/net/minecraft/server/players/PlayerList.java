// Stand-in for Minecraft's net.minecraft.server.players.PlayerList: the players on the server.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    /** getPlayers */
    public List<ServerPlayer> m_11314_() { return players; }

    /** getPlayer(uuid) */
    @Nullable
    public ServerPlayer m_11259_(UUID uuid) {
        for (ServerPlayer p : players) if (p.m_20148_().equals(uuid)) return p;
        return null;
    }

    /** getPlayerByName */
    @Nullable
    public ServerPlayer m_11255_(String name) {
        for (ServerPlayer p : players) if (p.name().equalsIgnoreCase(name)) return p;
        return null;
    }

    /** placeNewPlayer: the player joins, in the level it was made for */
    public void m_11261_(ServerPlayer player) {
        players.add(player);
        player.m_284548_().m_8834_(player);
    }

    /** A new player of that name joins at the overworld's spawn. */
    public ServerPlayer join(String name) {
        ServerPlayer player = new ServerPlayer(server, server.m_129783_(), name);
        m_11261_(player);
        return player;
    }

    /** remove: the player leaves */
    public void m_11286_(ServerPlayer player) {
        players.remove(player);
        player.m_284548_().m_143261_(player, net.minecraft.world.entity.Entity.RemovalReason.UNLOADED_WITH_PLAYER);
    }

    /** respawn(old, alive): a fresh player in old's place (alive: not after a death), at the overworld spawn after one */
    public ServerPlayer m_11236_(ServerPlayer old, boolean alive) {
        ServerLevel level = alive ? old.m_284548_() : server.m_129783_();
        ServerPlayer fresh = new ServerPlayer(server, level, old.m_20148_(), old.name());
        fresh.f_8906_ = old.f_8906_;
        fresh.m_9015_(old, alive);
        if (alive) fresh.m_7678_(old.m_20185_(), old.m_20186_(), old.m_20189_(), old.m_146908_(), old.m_146909_());
        else {
            BlockPos spawn = level.m_220360_();
            fresh.m_6034_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5);
        }
        old.m_284548_().m_143261_(old, net.minecraft.world.entity.Entity.RemovalReason.DISCARDED);
        players.set(players.indexOf(old), fresh);
        level.m_8834_(fresh);
        return fresh;
    }

    /** broadcastSystemMessage(text, overlay) */
    public void m_240416_(Component text, boolean overlay) {
        for (ServerPlayer p : players) p.m_240418_(text, overlay);
    }
}
