// Stand-in for Minecraft's net.minecraft.server.level.ThreadedLevelLightEngine, implementing the mod's mixin accessor
// as the Mixin runtime would. The futures complete at once.
package net.minecraft.server.level;

import java.util.concurrent.CompletableFuture;

import com.seldavia.mixin.ThreadedLevelLightEngineAccessor;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.lighting.LevelLightEngine;

public class ThreadedLevelLightEngine extends LevelLightEngine implements ThreadedLevelLightEngineAccessor {
    private long chunksLit;

    /** initializeLight(chunk, lighted) */
    public CompletableFuture<ChunkAccess> m_284138_(ChunkAccess chunk, boolean lighted) { return CompletableFuture.completedFuture(chunk); }

    /** lightChunk(chunk, lighted) */
    public CompletableFuture<ChunkAccess> m_9353_(ChunkAccess chunk, boolean lighted) {
        chunksLit++;
        return CompletableFuture.completedFuture(chunk);
    }

    /** updateChunkStatus: nothing here reads a chunk's light status */
    void m_9330_(ChunkPos pos) {}

    /** The mixin invoker's body, as the Mixin runtime would generate it. */
    @Override
    public void shootingstar$updateChunkStatus(ChunkPos pos) { m_9330_(pos); }

    /** How many times a chunk was lit. */
    public long chunksLit() { return chunksLit; }
}
