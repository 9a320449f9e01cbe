// Stand-in for Minecraft's net.minecraft.world.level.chunk.ChunkAccess: a column of sections with heightmaps and block entities.
// Every chunk here is a LevelChunk, so capabilities (Forge) are carried from this base up.
package net.minecraft.world.level.chunk;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.common.capabilities.CapabilityProvider;

public abstract class ChunkAccess extends CapabilityProvider<LevelChunk> implements BlockGetter {
    protected final ChunkPos f_187604_;
    protected final LevelChunkSection[] f_187612_;
    protected final Map<Heightmap.Types, Heightmap> f_187608_ = new EnumMap<>(Heightmap.Types.class);
    protected final Map<BlockPos, BlockEntity> f_187610_ = new LinkedHashMap<>();
    protected final LevelHeightAccessor f_187611_;

    protected ChunkAccess(ChunkPos pos, LevelHeightAccessor height) {
        super(LevelChunk.class);
        this.f_187604_ = pos;
        this.f_187611_ = height;
        this.f_187612_ = new LevelChunkSection[height.m_151559_()];
        for (int i = 0; i < f_187612_.length; i++) f_187612_[i] = new LevelChunkSection();
        for (Heightmap.Types t : Heightmap.Types.values()) f_187608_.put(t, new Heightmap(this, t));
    }

    /** getPos */
    public ChunkPos m_7697_() { return f_187604_; }

    /** getSections */
    public LevelChunkSection[] m_7103_() { return f_187612_; }

    /** getSection(index) */
    public LevelChunkSection m_183278_(int index) { return f_187612_[index]; }

    @Override
    public int m_141937_() { return f_187611_.m_141937_(); }

    @Override
    public int m_141928_() { return f_187611_.m_141928_(); }

    /** getHeightmaps */
    public java.util.Collection<Map.Entry<Heightmap.Types, Heightmap>> m_6890_() { return f_187608_.entrySet(); }

    /** getOrCreateHeightmapUnprimed */
    public Heightmap m_6005_(Heightmap.Types type) { return f_187608_.get(type); }

    /** getHeight(type, x, z): the highest taken y in the column, chunk coordinates */
    public int m_5885_(Heightmap.Types type, int x, int z) { return f_187608_.get(type).m_158368_(x & 15, z & 15); }

    /** Recomputes every heightmap from the blocks (after sections were written directly). */
    public void primeHeightmaps() { Heightmap.m_64256_(this, EnumSet.allOf(Heightmap.Types.class)); }

    /** setUnsaved: every loaded chunk is saved here, so nothing reads it */
    public void m_8092_(boolean unsaved) {}

    @Override
    public BlockState m_8055_(BlockPos pos) {
        int y = pos.m_123342_();
        if (m_151562_(y)) return net.minecraft.world.level.block.Blocks.f_50016_.m_49966_();
        return f_187612_[m_151564_(y)].m_62982_(pos.m_123341_() & 15, y & 15, pos.m_123343_() & 15);
    }
}
