// Stand-in for Minecraft's net.minecraft.world.level.levelgen.Heightmap: per column, the first free y above a kind of block.
package net.minecraft.world.level.levelgen;

import java.util.Arrays;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunkSection;

public class Heightmap {
    private final ChunkAccess chunk;
    private final Types type;
    private final int[] firstFree = new int[256];

    public Heightmap(ChunkAccess chunk, Types type) {
        this.chunk = chunk;
        this.type = type;
        Arrays.fill(firstFree, chunk.m_141937_());
    }

    /** getFirstAvailable(x, z) in chunk coordinates */
    public int m_64242_(int x, int z) { return firstFree[x + z * 16]; }

    /** getHighestTaken(x, z) */
    public int m_158368_(int x, int z) { return m_64242_(x, z) - 1; }

    /** update(x, y, z, state) after a block change; true when the height moved */
    public boolean m_64249_(int x, int y, int z, BlockState state) {
        int i = x + z * 16, first = firstFree[i];
        if (y < first - 1) return false;
        if (type.f_64274_.test(state)) {
            if (y >= first) {
                firstFree[i] = y + 1;
                return true;
            }
            return false;
        }
        if (y != first - 1) return false;
        for (int yy = y - 1; yy >= chunk.m_141937_(); yy--) {
            if (type.f_64274_.test(chunk.m_8055_(new net.minecraft.core.BlockPos((chunk.m_7697_().f_45578_ << 4) + x, yy, (chunk.m_7697_().f_45579_ << 4) + z)))) {
                firstFree[i] = yy + 1;
                return true;
            }
        }
        firstFree[i] = chunk.m_141937_();
        return true;
    }

    /** primeHeightmaps: recomputed from the chunk's blocks, one scan down each column for all the maps */
    public static void m_64256_(ChunkAccess chunk, Set<Types> types) {
        Heightmap[] maps = types.stream().map(chunk::m_6005_).toArray(Heightmap[]::new);
        int minY = chunk.m_141937_(), top = chunk.m_151558_() - 1;
        LevelChunkSection[] sections = chunk.m_7103_();
        for (int x = 0; x < 16; x++)
            for (int z = 0; z < 16; z++) {
                int i = x + z * 16, left = maps.length;
                for (Heightmap map : maps) map.firstFree[i] = Integer.MIN_VALUE;
                for (int y = top; y >= minY && left > 0; y--) {
                    LevelChunkSection section = sections[(y - minY) >> 4];
                    if (section.m_188008_()) {
                        y -= y - minY & 15;
                        continue;
                    }
                    BlockState state = section.m_62982_(x, y & 15, z);
                    if (state.m_60795_()) continue;
                    for (Heightmap map : maps)
                        if (map.firstFree[i] == Integer.MIN_VALUE && map.type.f_64274_.test(state)) {
                            map.firstFree[i] = y + 1;
                            left--;
                        }
                }
                for (Heightmap map : maps) if (map.firstFree[i] == Integer.MIN_VALUE) map.firstFree[i] = minY;
            }
    }

    public enum Types {
        WORLD_SURFACE_WG(s -> !s.m_60795_()),
        WORLD_SURFACE(s -> !s.m_60795_()),
        OCEAN_FLOOR_WG(BlockState::m_280555_),
        OCEAN_FLOOR(BlockState::m_280555_),
        MOTION_BLOCKING(s -> s.m_280555_() || !s.m_60819_().m_76178_()),
        /**
         * Leaves are recognised here by the leaves block tag, where Minecraft tests whether the
         * block is a LeavesBlock, so a block in only one of those sets is treated differently.
         */
        MOTION_BLOCKING_NO_LEAVES(s -> (s.m_280555_() || !s.m_60819_().m_76178_()) && !s.m_204336_(BlockTags.f_13035_));

        /** isOpaque: which blocks the map stops at */
        final Predicate<BlockState> f_64274_;

        Types(Predicate<BlockState> opaque) { this.f_64274_ = opaque; }
    }
}
