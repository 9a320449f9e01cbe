/*
 * Keeps copies of chunk sections and the block-entity NBT inside them, taken before those sections
 * are changed, and writes them back later. Each section is stored once, under its chunk's packed
 * position and its section index. Because only the first capture of a section is kept, record must
 * run before that section's first edit. Later, restore schedules one TerrainEngine work item per
 * chunk. That item writes back each saved section, then rebuilds the block entities from saved NBT
 * whose positions fall in that chunk and in a restored section.
 */
package com.seldavia.world;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;

/**
 * The pre-strike snapshot for one strike: every chunk section it modified, together with the block entities
 * in those sections, restored verbatim by {@link #restore}.
 */
public final class UndoLog {
    public final int strike;
    public final UUID owner;
    public final ResourceKey<Level> dimension;
    public final String label;          // human-readable name of the strike
    public final long createdGameTime;

    /** chunk → section-index → snapshot. */
    private final Long2ObjectOpenHashMap<Long2ObjectOpenHashMap<LevelChunkSection>> sections = new Long2ObjectOpenHashMap<>();
    /** block-entity BlockPos packed long → NBT. */
    private final Long2ObjectOpenHashMap<CompoundTag> blockEntities = new Long2ObjectOpenHashMap<>();
    /**
     * Counts sections over all chunks, whereas chunkCount counts distinct chunks.
     */
    private long sectionCount;

    public UndoLog(int strike, UUID owner, ResourceKey<Level> dimension, String label, long gameTime) {
        this.strike = strike;
        this.owner = owner;
        this.dimension = dimension;
        this.label = label;
        this.createdGameTime = gameTime;
    }

    /** Snapshot a section before its first modification; later calls for the same section are ignored. */
    void record(ServerLevel level, LevelChunk chunk, int sectionIndex) {
        long chunkKey = chunk.m_7697_().m_45588_();
        Long2ObjectOpenHashMap<LevelChunkSection> bySection = sections.computeIfAbsent(chunkKey, k -> new Long2ObjectOpenHashMap<>());
        // The first snapshot wins, so a repeated call after editing has begun cannot replace the
        // pre-modification copy.
        if (bySection.containsKey(sectionIndex)) return;
        bySection.put(sectionIndex, ChunkEdit.copyOf(chunk.m_183278_(sectionIndex)));
        sectionCount++;
        // Block entities are matched by section Y coordinate, not index. Every block entity in the
        // chunk is scanned, and those in other sections are skipped.
        int sectionY = chunk.m_151568_(sectionIndex);
        for (Map.Entry<BlockPos, BlockEntity> e : chunk.m_62954_().entrySet()) {
            BlockPos p = e.getKey();
            if (SectionPos.m_123171_(p.m_123342_()) == sectionY)
                blockEntities.put(p.m_121878_(), e.getValue().m_187480_());
        }
    }

    public long sectionCount() { return sectionCount; }
    public int chunkCount() { return sections.size(); }
    public boolean isEmpty() { return sections.isEmpty(); }

    /**
     * Schedules the restoration as one {@link TerrainEngine} work item per recorded chunk and returns the
     * number of chunks scheduled.
     */
    public int restore(ServerLevel level) {
        long now = level.m_46467_();
        for (Long2ObjectMap.Entry<Long2ObjectOpenHashMap<LevelChunkSection>> entry : sections.long2ObjectEntrySet()) {
            ChunkPos pos = new ChunkPos(entry.getLongKey());
            Long2ObjectOpenHashMap<LevelChunkSection> bySection = entry.getValue();
            // Each work item gets its own chunk's section map, but all of them share the one
            // blockEntities map.
            TerrainEngine.schedule(level, pos, now, 0, null, edit -> {
                LongSet restoredSections = new LongOpenHashSet();
                for (var se : bySection.long2ObjectEntrySet()) {
                    // Section indexes went in as ints widened to long keys, so this narrowing cast
                    // is lossless.
                    int sIdx = (int) se.getLongKey();
                    edit.restoreSection(sIdx, se.getValue());
                    // Stores section Y coordinates rather than indexes, to match the block-entity
                    // check below.
                    restoredSections.add(edit.chunk.m_151568_(sIdx));
                }
                // block-entity NBT for the sections restored in this chunk, materialised
                for (var be : blockEntities.long2ObjectEntrySet()) {
                    BlockPos bpos = BlockPos.m_122022_(be.getLongKey());
                    // The shared map is filtered to this chunk by shifting block x and z right by
                    // 4; for example, x = -17 gives chunk -2.
                    if ((bpos.m_123341_() >> 4) != pos.f_45578_ || (bpos.m_123343_() >> 4) != pos.f_45579_) continue;
                    if (!restoredSections.contains(SectionPos.m_123171_(bpos.m_123342_()))) continue;
                    BlockState state = edit.chunk.m_8055_(bpos);
                    var blockEntity = BlockEntity.m_155241_(bpos, state, be.getValue());
                    // A null result means no block entity could be made from this NBT, and the
                    // entry is skipped.
                    if (blockEntity != null) edit.chunk.m_142169_(blockEntity);
                }
            });
        }
        // Equals the number of work items scheduled above, one per recorded chunk.
        return sections.size();
    }
}
