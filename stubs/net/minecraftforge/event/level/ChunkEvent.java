// Stand-in for Forge's net.minecraftforge.event.level.ChunkEvent: a chunk loaded into or unloaded from a level.
package net.minecraftforge.event.level;

import javax.annotation.Nullable;

import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.eventbus.api.Event;

public class ChunkEvent extends Event {
    private final ChunkAccess chunk;
    private final LevelAccessor level;

    /** The level is the chunk's own (none for a chunk still being generated). */
    public ChunkEvent(ChunkAccess chunk) {
        this.chunk = chunk;
        this.level = chunk instanceof LevelChunk loaded ? loaded.m_62953_() : null;
    }

    public ChunkAccess getChunk() { return chunk; }

    @Nullable
    public LevelAccessor getLevel() { return level; }

    public static class Load extends ChunkEvent {
        public Load(ChunkAccess chunk) { super(chunk); }
    }

    public static class Unload extends ChunkEvent {
        public Unload(ChunkAccess chunk) { super(chunk); }
    }
}
