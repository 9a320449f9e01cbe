// Stand-in for Minecraft's net.minecraft.server.level.ThreadedLevelLightEngine, implementing the mod's mixin accessor
// as the Mixin runtime would. Lighting a chunk marks its light correct; updateChunkStatus marks it stale. The futures
// complete at once.
package net.minecraft.server.level;

import java.util.concurrent.CompletableFuture;

import com.seldavia.mixin.ThreadedLevelLightEngineAccessor;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.lighting.LevelLightEngine;

public class ThreadedLevelLightEngine extends LevelLightEngine implements ThreadedLevelLightEngineAccessor {
    private final ServerChunkCache chunks;
    private long chunksLit;

    public ThreadedLevelLightEngine(ServerChunkCache chunks) { this.chunks = chunks; }

    /** initializeLight(chunk, lighted) */
    public CompletableFuture<ChunkAccess> m_284138_(ChunkAccess chunk, boolean lighted) {
        chunk.m_8094_(false);
        return CompletableFuture.completedFuture(chunk);
    }

    /** lightChunk(chunk, lighted) */
    public CompletableFuture<ChunkAccess> m_9353_(ChunkAccess chunk, boolean lighted) {
        chunk.m_8094_(true);
        chunksLit++;
        return CompletableFuture.completedFuture(chunk);
    }

    /** updateChunkStatus: the chunk's light is stale until lit again */
    void m_9330_(ChunkPos pos) {
        LevelChunk chunk = chunks.m_7131_(pos.f_45578_, pos.f_45579_);
        if (chunk != null) chunk.m_8094_(false);
    }

    /** The mixin invoker's body, as the Mixin runtime would generate it. */
    @Override
    public void shootingstar$updateChunkStatus(ChunkPos pos) { m_9330_(pos); }

    /** How many times a chunk was lit. */
    public long chunksLit() { return chunksLit; }
}
