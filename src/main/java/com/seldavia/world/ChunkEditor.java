package com.seldavia.world;

/** One terrain job's work on one chunk, run by {@link TerrainEngine} when the job is due. */
@FunctionalInterface
public interface ChunkEditor {
    void edit(ChunkEdit edit);
}
