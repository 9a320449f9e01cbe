// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientChunkCache: the chunks the client holds. In this
// one-process host the client sees the server level's loaded chunks themselves; it never loads one.
package net.minecraft.client.multiplayer;

import javax.annotation.Nullable;

import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;

public class ClientChunkCache extends ChunkSource {
    private final ChunkSource server;

    public ClientChunkCache(ChunkSource server) { this.server = server; }

    @Override
    @Nullable
    public LevelChunk m_7131_(int x, int z) { return server.m_7131_(x, z); }

    @Override
    @Nullable
    public LevelChunk m_62227_(int x, int z, boolean load) { return server.m_7131_(x, z); }

    /** hasChunk */
    public boolean m_5563_(int x, int z) { return m_7131_(x, z) != null; }
}
