package com.seldavia.world;

import com.seldavia.mixin.ThreadedLevelLightEngineAccessor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ThreadedLevelLightEngine;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;

/** Forces the light engine to recompute a chunk AND its 3x3 neighbourhood.
 *  Light is continuous across chunk borders, so a changed chunk also needs its
 *  loaded neighbours relit. */
public final class Relighter {
    private Relighter() {
    }

    /** Relight the centre column plus its already-loaded neighbours, and return a
     *  future that completes once light has spread (including into those neighbours)
     *  — i.e. once it's safe to re-send the chunk to clients. The stages are chained
     *  on the server executor. */
    public static CompletableFuture<?> relight(ServerLevel level, LevelChunk chunk) {
        // The stages below run on the level's executor.
        ThreadedLevelLightEngine light = level.m_7726_().m_7827_();
        ChunkPos pos = chunk.m_7697_();
        ((ThreadedLevelLightEngineAccessor) light).shootingstar$updateChunkStatus(pos);
        // Initialise and light the centre, then relight the loaded neighbours.
        return light.m_284138_(chunk, false)
                .thenComposeAsync(lit -> light.m_9353_(lit, false), level.m_7654_())
                .thenComposeAsync(v -> {
                    // Only neighbours that are already loaded are relit. Unloaded ones are
                    // skipped.
                    List<CompletableFuture<?>> fronts = new ArrayList<>();
                    for (int dx = -1; dx <= 1; dx++) {
                        for (int dz = -1; dz <= 1; dz++) {
                            LevelChunk neighbour = level.m_7726_().m_7131_(pos.f_45578_ + dx, pos.f_45579_ + dz);
                            if (neighbour == null) continue;
                            if (dx == 0 && dz == 0) {
                                // The centre needs a single pass. Each neighbour gets a second
                                // pass chained after the first.
                                fronts.add(light.m_9353_(neighbour, true));
                            } else {
                                fronts.add(light.m_9353_(neighbour, true).thenComposeAsync(ignored -> {
                                    light.m_142519_(neighbour.m_7697_());
                                    return light.m_9353_(neighbour, true);
                                }, level.m_7654_()));
                            }
                        }
                    }
                    // If nothing was loaded, this completes immediately. A failed stage fails the
                    // whole future.
                    return CompletableFuture.allOf(fronts.toArray(CompletableFuture[]::new));
                }, level.m_7654_());
    }
}
