/*
 * Mixin invoker: casting a ThreadedLevelLightEngine to this interface lets callers run the
 * engine's updateChunkStatus for a given chunk position.
 */
package com.seldavia.mixin;

import net.minecraft.server.level.ThreadedLevelLightEngine;
import net.minecraft.world.level.ChunkPos;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Exposes the light engine's updateChunkStatus.
 */
@Mixin(ThreadedLevelLightEngine.class)
public interface ThreadedLevelLightEngineAccessor {
    @Invoker("updateChunkStatus")
    void shootingstar$updateChunkStatus(ChunkPos pos);
}
