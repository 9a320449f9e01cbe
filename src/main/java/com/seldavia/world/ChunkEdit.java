package com.seldavia.world;

import java.util.Map;
import java.util.concurrent.CompletableFuture;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;

/**
 * One terrain job's view of one chunk, in world coordinates. Blocks are written straight into
 * the chunk's sections, keeping its heightmaps; light is recomputed once in {@link #finish} and
 * the chunk is re-sent by {@link TerrainEngine}. Fluids only flow where {@link #wakeFluid} asks.
 */
public final class ChunkEdit {
    private static final BlockState AIR = Blocks.f_50016_.m_49966_();

    public final ServerLevel level;
    public final LevelChunk chunk;
    /** The chunk's lowest block x and z. */
    public final int minX, minZ;
    /** The build height: minY inclusive, maxY exclusive. */
    public final int minY, maxY;
    @Nullable private final UndoLog undo;
    /** Sections already snapshotted into the undo log. */
    private final boolean[] recorded;
    private boolean changed;

    public ChunkEdit(ServerLevel level, LevelChunk chunk, @Nullable UndoLog undo) {
        this.level = level;
        this.chunk = chunk;
        this.undo = undo;
        this.minX = chunk.m_7697_().m_45604_();
        this.minZ = chunk.m_7697_().m_45605_();
        this.minY = chunk.m_141937_();
        this.maxY = chunk.m_151558_();
        this.recorded = new boolean[chunk.m_151559_()];
    }

    /** Air outside the build height. */
    public BlockState get(int x, int y, int z) {
        if (y < minY || y >= maxY) return AIR;
        return chunk.m_183278_(chunk.m_151564_(y)).m_62982_(x & 15, y & 15, z & 15);
    }

    /** Ignores y outside the build height. */
    public void set(int x, int y, int z, BlockState state) {
        if (y < minY || y >= maxY) return;
        int index = chunk.m_151564_(y);
        LevelChunkSection section = chunk.m_183278_(index);
        if (section.m_62982_(x & 15, y & 15, z & 15) == state) return;
        touch(index);
        BlockState old = section.m_62991_(x & 15, y & 15, z & 15, state, false);
        for (Map.Entry<Heightmap.Types, Heightmap> map : chunk.m_6890_()) {
            map.getValue().m_64249_(x & 15, y, z & 15, state);
        }
        // A block entity goes with its block.
        if (old.m_155947_() && !state.m_60713_(old.m_60734_())) chunk.m_8114_(new BlockPos(x, y, z));
    }

    public void clear(int x, int y, int z) {
        set(x, y, z, AIR);
    }

    /** Clears y from fromY up to toYExclusive, clamped to the build height. */
    public void clearColumn(int x, int z, int fromY, int toYExclusive) {
        for (int y = Math.max(fromY, minY); y < Math.min(toYExclusive, maxY); y++) {
            if (sectionEmpty(y)) {
                y |= 15;
                continue;
            }
            set(x, y, z, AIR);
        }
    }

    /** The y of the highest block that is not air, leaves included; minY - 1 when there is none. */
    public int top(int x, int z) {
        for (int y = maxY - 1; y >= minY; y--) {
            if (sectionEmpty(y)) {
                // Down to the top of the section below.
                y &= ~15;
                continue;
            }
            if (!get(x, y, z).m_60795_()) return y;
        }
        return minY - 1;
    }

    /**
     * The first free y above the ground, as the MOTION_BLOCKING_NO_LEAVES heightmap counts it:
     * one above the highest block that blocks motion or holds fluid, leaves passed through. So
     * {@code ground - 1} is the surface block. minY when the column holds none.
     */
    public int ground(int x, int z) {
        for (int y = top(x, z); y >= minY; y--) {
            BlockState s = get(x, y, z);
            if ((s.m_280555_() || !s.m_60819_().m_76178_()) && !s.m_204336_(BlockTags.f_13035_)) return y + 1;
        }
        return minY;
    }

    public int sectionCount() {
        return chunk.m_151559_();
    }

    public void fillSection(int index, BlockState state) {
        int bottom = sectionBottom(index);
        if (state.m_60795_() && chunk.m_183278_(index).m_188008_()) return;
        for (int y = bottom; y < bottom + 16; y++)
            for (int x = minX; x < minX + 16; x++)
                for (int z = minZ; z < minZ + 16; z++) set(x, y, z, state);
    }

    /** True for a section holding only air, and outside the build height. */
    public boolean sectionEmpty(int blockY) {
        if (blockY < minY || blockY >= maxY) return true;
        return chunk.m_183278_(chunk.m_151564_(blockY)).m_188008_();
    }

    /** Schedules the fluid at this block to flow; nothing for a block without fluid. */
    public void wakeFluid(int x, int y, int z) {
        FluidState fluid = get(x, y, z).m_60819_();
        if (fluid.m_76178_()) return;
        level.m_186469_(new BlockPos(x, y, z), fluid.m_76152_(), fluid.m_76152_().m_6718_(level));
    }

    /** Replaces the block, moving the old block entity's contents into the new block's one. */
    public void replaceKeepingContents(int x, int y, int z, BlockState state) {
        BlockPos pos = new BlockPos(x, y, z);
        BlockEntity old = chunk.m_7702_(pos);
        CompoundTag contents = old == null ? null : old.m_187482_();
        set(x, y, z, state);
        if (contents != null && state.m_60734_() instanceof EntityBlock block) {
            BlockEntity fresh = block.m_142194_(pos, state);
            if (fresh == null) return;
            fresh.m_142466_(contents);
            chunk.m_142169_(fresh);
        }
    }

    /** Writes a snapshot taken by {@link #copyOf} back into section {@code index}. */
    public void restoreSection(int index, LevelChunkSection snapshot) {
        int bottom = sectionBottom(index);
        for (int ly = 0; ly < 16; ly++)
            for (int lx = 0; lx < 16; lx++)
                for (int lz = 0; lz < 16; lz++)
                    set(minX + lx, bottom + ly, minZ + lz, snapshot.m_62982_(lx, ly, lz));
    }

    /** A detached copy of a section's blocks (its biomes are shared, strikes never change them). */
    public static LevelChunkSection copyOf(LevelChunkSection section) {
        return new LevelChunkSection(section.m_63019_().m_63330_(), section.m_187996_());
    }

    public boolean changed() {
        return changed;
    }

    /** Marks a changed chunk unsaved and starts its relight; the future completes once it is lit. */
    public CompletableFuture<?> finish() {
        if (!changed) return CompletableFuture.completedFuture(null);
        chunk.m_8092_(true);
        return Relighter.relight(level, chunk);
    }

    /** Before the first write into a section, the undo log snapshots it. */
    private void touch(int index) {
        changed = true;
        if (undo != null && !recorded[index]) {
            recorded[index] = true;
            undo.record(level, chunk, index);
        }
    }

    private int sectionBottom(int index) {
        return chunk.m_151568_(index) << 4;
    }
}
