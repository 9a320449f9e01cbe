// Stand-in for Minecraft's net.minecraft.world.level.chunk.ChunkGenerator: a small world made per chunk from the seed
// and the chunk's coordinates alone. The overworld: rolling ground (bedrock, stone, dirt, grass), sand by the water,
// a sea at y 62, oak trees, and now and then a chest and a furnace; the nether: netherrack with a cave and a lava sea.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.FurnaceBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;

/**
 * Concrete and self-contained here, while Minecraft's ChunkGenerator is abstract and builds chunks
 * in stages with biome sources, noise and structures.
 */
public class ChunkGenerator {
    /** Water stands up to y 62, as in the game. */
    public static final int SEA_LEVEL = 63;
    private static final int LAVA_LEVEL = 31;

    private final long seed;
    private final boolean nether;

    public ChunkGenerator(long seed, boolean nether) {
        this.seed = seed;
        this.nether = nether;
    }

    /** getBaseHeight(x, z, type, level, random): the first free y of the freshly made column */
    public int m_214096_(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState random) {
        if (nether) return level.m_151558_() - 1;
        int ground = ground(x, z);
        boolean fluidCounts = type != Heightmap.Types.OCEAN_FLOOR && type != Heightmap.Types.OCEAN_FLOOR_WG;
        return (fluidCounts ? Math.max(ground, SEA_LEVEL - 1) : ground) + 1;
    }

    /** The first free y over the ground at a column (a spawn height). */
    public int spawnHeight(int x, int z) {
        return nether ? 37 + (int) Math.round(8 * noise(x / 24.0, z / 24.0, 3)) : Math.max(ground(x, z), SEA_LEVEL - 1) + 1;
    }

    /** The overworld's ground height (its top solid block) at a column. */
    public int ground(int x, int z) {
        return 64 + (int) Math.round(6 * noise(x / 48.0, z / 48.0, 1) + 3 * noise(x / 16.0, z / 16.0, 2));
    }

    /** Fills a fresh chunk. */
    public void generate(LevelChunk chunk) {
        // Minecraft fills a chunk through several calls such as fillFromNoise, buildSurface and
        // applyBiomeDecoration; here this one call does the whole chunk.
        if (nether) generateNether(chunk);
        else generateOverworld(chunk);
        chunk.primeHeightmaps();
    }

    private void generateOverworld(LevelChunk chunk) {
        ChunkPos pos = chunk.m_7697_();
        int minY = chunk.m_141937_();
        RandomSource random = RandomSource.m_216335_(seed ^ pos.m_45588_() * 0x9E3779B97F4A7C15L);
        int[] heights = new int[256];
        for (int lx = 0; lx < 16; lx++)
            for (int lz = 0; lz < 16; lz++) {
                int x = pos.m_45604_() + lx, z = pos.m_45605_() + lz;
                int h = ground(x, z);
                heights[lx + lz * 16] = h;
                boolean beach = h <= SEA_LEVEL;
                put(chunk, lx, minY, lz, Blocks.f_50752_.m_49966_());
                for (int y = minY + 1; y <= h; y++) {
                    BlockState s = y <= h - 4 ? Blocks.f_50069_.m_49966_()
                            : beach ? Blocks.f_49992_.m_49966_()
                            : y < h ? Blocks.f_50493_.m_49966_() : Blocks.f_50440_.m_49966_();
                    put(chunk, lx, y, lz, s);
                }
                for (int y = h + 1; y < SEA_LEVEL; y++) put(chunk, lx, y, lz, Blocks.f_49990_.m_49966_());
                if (!beach && h >= SEA_LEVEL && random.m_188503_(10) == 0) put(chunk, lx, h + 1, lz, Blocks.f_50034_.m_49966_());
            }
        int trees = random.m_188503_(3);
        for (int t = 0; t < trees; t++) {
            int lx = 2 + random.m_188503_(12), lz = 2 + random.m_188503_(12), h = heights[lx + lz * 16];
            if (h < SEA_LEVEL || chunk.m_8055_(at(pos, lx, h, lz)).m_60734_() != Blocks.f_50440_) continue;
            tree(chunk, lx, h + 1, lz, 4 + random.m_188503_(3), random);
        }
        if ((pos.f_45578_ == 0 && pos.f_45579_ == 0) || random.m_188503_(24) == 0) {
            int h = heights[8 + 8 * 16];
            if (h < SEA_LEVEL) return;
            put(chunk, 8, h + 1, 8, Blocks.f_50087_.m_49966_());
            put(chunk, 9, h + 1, 8, Blocks.f_50094_.m_49966_());
            BlockEntity chest = chunk.m_7702_(at(pos, 8, h + 1, 8));
            if (chest instanceof ChestBlockEntity c) {
                c.m_6836_(0, new ItemStack(Blocks.f_49999_, 4 + random.m_188503_(8)));
                c.m_6836_(1, new ItemStack(Blocks.f_50652_, 8 + random.m_188503_(24)));
                c.m_6836_(4, new ItemStack(Blocks.f_49992_, 1 + random.m_188503_(16)));
            }
            if (chunk.m_7702_(at(pos, 9, h + 1, 8)) instanceof FurnaceBlockEntity f)
                f.m_6836_(1, new ItemStack(Blocks.f_50705_, 8));
        }
    }

    private void tree(LevelChunk chunk, int lx, int base, int lz, int height, RandomSource random) {
        int top = base + height - 1;
        for (int y = top - 2; y <= top + 1; y++) {
            int r = y >= top ? 1 : 2;
            for (int dx = -r; dx <= r; dx++)
                for (int dz = -r; dz <= r; dz++) {
                    if (Math.abs(dx) == r && Math.abs(dz) == r && (y == top + 1 || random.m_188503_(2) == 0)) continue;
                    if (chunk.m_8055_(at(chunk.m_7697_(), lx + dx, y, lz + dz)).m_60795_())
                        put(chunk, lx + dx, y, lz + dz, Blocks.f_50050_.m_49966_());
                }
        }
        put(chunk, lx, base - 1, lz, Blocks.f_50493_.m_49966_());
        for (int y = base; y <= top; y++) put(chunk, lx, y, lz, Blocks.f_49999_.m_49966_());
    }

    private void generateNether(LevelChunk chunk) {
        ChunkPos pos = chunk.m_7697_();
        int minY = chunk.m_141937_(), maxY = chunk.m_151558_() - 1;
        for (int lx = 0; lx < 16; lx++)
            for (int lz = 0; lz < 16; lz++) {
                int x = pos.m_45604_() + lx, z = pos.m_45605_() + lz;
                int floor = 36 + (int) Math.round(8 * noise(x / 24.0, z / 24.0, 3));
                int ceiling = 92 + (int) Math.round(10 * noise(x / 32.0, z / 32.0, 4));
                for (int y = minY; y <= maxY; y++) {
                    BlockState s = y == minY || y == maxY ? Blocks.f_50752_.m_49966_()
                            : y <= floor || y >= ceiling ? Blocks.f_50134_.m_49966_()
                            : y <= LAVA_LEVEL ? Blocks.f_49991_.m_49966_() : null;
                    if (s != null) put(chunk, lx, y, lz, s);
                }
            }
    }

    private static BlockPos at(ChunkPos pos, int lx, int y, int lz) { return new BlockPos(pos.m_45604_() + lx, y, pos.m_45605_() + lz); }

    private static void put(LevelChunk chunk, int lx, int y, int lz, BlockState state) {
        chunk.m_183278_(chunk.m_151564_(y)).m_62991_(lx, y & 15, lz, state, false);
    }

    /** Smooth value noise in [-1, 1] over a unit lattice, seeded by the world seed and a salt. */
    private double noise(double x, double z, int salt) {
        int x0 = (int) Math.floor(x), z0 = (int) Math.floor(z);
        double fx = smooth(x - x0), fz = smooth(z - z0);
        double a = lattice(x0, z0, salt), b = lattice(x0 + 1, z0, salt), c = lattice(x0, z0 + 1, salt), d = lattice(x0 + 1, z0 + 1, salt);
        return (a + (b - a) * fx) * (1 - fz) + (c + (d - c) * fx) * fz;
    }

    private static double smooth(double t) { return t * t * (3 - 2 * t); }

    private double lattice(int x, int z, int salt) {
        long h = seed ^ salt * 0x632BE59BD9B4E019L ^ x * 0x9E3779B97F4A7C15L ^ z * 0xC2B2AE3D27D4EB4FL;
        h ^= h >>> 33;
        h *= 0xFF51AFD7ED558CCDL;
        h ^= h >>> 33;
        return ((h >>> 11) / (double) (1L << 53)) * 2 - 1;
    }
}
