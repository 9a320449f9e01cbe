// Stand-in for Minecraft's net.minecraft.world.level.chunk.ChunkSource: where a level's chunks come from.
package net.minecraft.world.level.chunk;

import javax.annotation.Nullable;

public abstract class ChunkSource implements AutoCloseable {
    /** getChunkNow: the loaded chunk, or null */
    @Nullable
    public abstract LevelChunk m_7131_(int x, int z);

    /** getChunk(x, z, load): loads (or makes) it when asked to, else null when not loaded */
    @Nullable
    public abstract LevelChunk m_62227_(int x, int z, boolean load);

    @Override
    public void close() {}
}
