// Stand-in for Minecraft's net.minecraft.world.level.chunk.LevelChunkSection: one 16x16x16 cube of block states.
package net.minecraft.world.level.chunk;

import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunkSection {
    private final PalettedContainer<BlockState> states;
    private final PalettedContainerRO<Holder<Biome>> biomes;
    private short nonEmptyBlockCount;
    private short tickingBlockCount;

    public LevelChunkSection(PalettedContainer<BlockState> states, PalettedContainerRO<Holder<Biome>> biomes) {
        this.states = states;
        this.biomes = biomes;
        m_63018_();
    }

    /** An all-air section. */
    public LevelChunkSection() {
        this(new PalettedContainer<>(Blocks.f_50016_.m_49966_()), new PalettedContainer<>(Holder.m_205709_(Biome.PLAINS)));
    }

    /** getBlockState(x, y, z) in section coordinates */
    public BlockState m_62982_(int x, int y, int z) { return states.m_63087_(x, y, z); }

    /** setBlockState(x, y, z, state): the old state */
    public BlockState m_62986_(int x, int y, int z, BlockState state) { return m_62991_(x, y, z, state, true); }

    /** setBlockState(x, y, z, state, useLocks): the old state */
    public BlockState m_62991_(int x, int y, int z, BlockState state, boolean useLocks) {
        // This stub ignores useLocks, while Minecraft takes the container's lock when it is true.
        // Minecraft also keeps a ticking-fluid count, which this stub lacks.
        BlockState old = states.m_63091_(x, y, z, state);
        if (!old.m_60795_()) nonEmptyBlockCount--;
        if (!state.m_60795_()) nonEmptyBlockCount++;
        if (old.m_60823_()) tickingBlockCount--;
        if (state.m_60823_()) tickingBlockCount++;
        return old;
    }

    /** hasOnlyAir */
    public boolean m_188008_() { return nonEmptyBlockCount == 0; }

    /** isRandomlyTicking */
    public boolean m_63014_() { return tickingBlockCount > 0; }

    /** recalcBlockCounts */
    public void m_63018_() {
        nonEmptyBlockCount = 0;
        tickingBlockCount = 0;
        for (int y = 0; y < 16; y++)
            for (int z = 0; z < 16; z++)
                for (int x = 0; x < 16; x++) {
                    BlockState s = states.m_63087_(x, y, z);
                    if (!s.m_60795_()) nonEmptyBlockCount++;
                    if (s.m_60823_()) tickingBlockCount++;
                }
    }

    /** getStates */
    public PalettedContainer<BlockState> m_63019_() { return states; }

    /** getBiomes */
    public PalettedContainerRO<Holder<Biome>> m_187996_() { return biomes; }
}
