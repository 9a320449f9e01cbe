package com.seldavia.world;

import com.seldavia.registry.ModBlocks;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Craters derived from the world seed: the same craters in the same places
 * every time, computed on demand without storing anything.
 *
 * <p>Craters sit on a loose grid, one candidate per cell, kept or not by its
 * own hash. Each one carries a recipe (where, how wide, how deep, how hot)
 * derived purely from the seed.
 *
 * <p>Callers pass a predicate that decides which craters count, so this class
 * knows nothing about how that choice is stored.
 */
public final class Craters {
    private Craters() {}

    /** The crater grid, in blocks. A cell holds one crater or none. */
    private static final int CELL = 48;

    /** How far ejecta reaches from the centre, as a multiple of the radius. */
    private static final float EJECTA = 2f;

    /** The biggest crater radius, which bounds a cell's search. */
    private static final float MAX_RADIUS = 60f;

    /** Keeps the crater hash stream apart from others. */
    private static final long SALT = 0x5eedc2a7e25L;

    /** Where the rim ends and ejecta begins, as a multiple of the radius. */
    private static final float RIM = 1.35f;

    /**
     * Size bands by rank: SMALL 55%, BIG 28%, LARGE 13% and HUGE 4% of the craters that are kept.
     */
    public enum Size { SMALL, BIG, LARGE, HUGE }

    /**
     * One crater. {@code heat} runs from 1 (nothing) to roughly 5; hot craters
     * have a molten floor.
     */
    public record Crater(double x, double z, float radius, float depth, float heat, boolean molten, Size size) {}

    /** The crater in a grid cell, if this cell has one. */
    @Nullable
    public static Crater inCell(long seed, int cx, int cz) {
        // Each cell coordinate is scaled by its own odd constant before mixing, so the two axes do
        // not mirror each other.
        long h = mix(seed ^ SALT ^ cx * -7046029254386353131L ^ cz * -4417276706812531889L);
        // unit returns a value in [0, 1), so only values below 0.5 keep a crater, which is about
        // half the cells.
        if (unit(h, 0) >= 0.5F) return null;

        // Size is skewed toward small.
        float rank = unit(h, 1);
        // Streams 2 and 3 place radius and depth within the size band. Depth is a fraction of the
        // radius, not a block count.
        float spread = unit(h, 2);
        float depthSpread = unit(h, 3);
        Size size;
        float radius;
        float depth;
        // Radius bands are SMALL 3 to 6, BIG 7 to 14, LARGE 15 to 28 and HUGE 32 to 60. The HUGE
        // top equals MAX_RADIUS, which near relies on.
        if (rank < 0.55F) {
            size = Size.SMALL;
            radius = 3f + 3f * spread;
            depth = 0.55f + 0.20f * depthSpread;
        } else if (rank < 0.83F) {
            size = Size.BIG;
            radius = 7f + 7f * spread;
            depth = 0.42f + 0.15f * depthSpread;
        } else if (rank < 0.96F) {
            size = Size.LARGE;
            radius = 15f + 13f * spread;
            depth = 0.33f + 0.12f * depthSpread;
        } else {
            size = Size.HUGE;
            radius = 32f + 28f * spread;
            depth = 0.26f + 0.10f * depthSpread;
        }
        // The centre falls 0.15 to 0.85 across the cell, which is 7.2 to 40.8 blocks in from the
        // cell's low edge.
        double x = cx * (double) CELL + CELL * (0.15 + 0.7 * unit(h, 4));
        double z = cz * (double) CELL + CELL * (0.15 + 0.7 * unit(h, 5));

        // Heat: most craters are nothing, a few glow, the hottest are hollows of
        // molten stone. The heat range grows with the crater's size.
        float vary = unit(h, 6);
        // Squaring vary pushes most craters toward heat 1. A bigger radius widens the range.
        float heat = 1f + 4f * vary * vary * (0.45f + 0.55f * Mth.m_14036_(radius / 40f, 0, 1));
        // Half of all HUGE craters are molten, whatever their heat.
        boolean molten = heat > 2.4f || (size == Size.HUGE && vary > 0.5F);
        return new Crater(x, z, radius, depth, heat, molten, size);
    }

    /** Every crater whose reach overlaps the rectangle. */
    public static List<Crater> near(long seed, int minX, int minZ, int maxX, int maxZ) {
        List<Crater> out = new ArrayList<>();
        // This is 120 blocks, the reach of a crater at MAX_RADIUS, so no cell outside this band
        // can touch the rectangle.
        float pad = MAX_RADIUS * EJECTA; // how far out any crater can reach
        // floorDiv rounds negative coordinates down, so block -1 maps to cell -1, not 0.
        int cellX0 = Math.floorDiv((int) Math.floor(minX - pad), CELL);
        int cellX1 = Math.floorDiv((int) Math.ceil(maxX + pad), CELL);
        int cellZ0 = Math.floorDiv((int) Math.floor(minZ - pad), CELL);
        int cellZ1 = Math.floorDiv((int) Math.ceil(maxZ + pad), CELL);
        for (int cx = cellX0; cx <= cellX1; cx++) {
            for (int cz = cellZ0; cz <= cellZ1; cz++) {
                Crater c = inCell(seed, cx, cz);
                if (c == null) continue;
                double reach = c.radius * EJECTA;
                // The +1 covers the full width of the last block column.
                if (c.x + reach < minX || c.x - reach > maxX + 1) continue;
                if (c.z + reach < minZ || c.z - reach > maxZ + 1) continue;
                out.add(c);
            }
        }
        // Biggest first: a crater stamped later in the list simply lands over
        // the earlier ones, which reads right for one crater inside another.
        out.sort(Comparator.comparingDouble(c -> -c.radius));
        return out;
    }

    /**
     * Heat at a point: the hottest of the craters the test keeps, full inside
     * the crater and fading out past its rim; 1 where none reaches.
     */
    public static float heat(long seed, double x, double z, Predicate<Crater> keep) {
        int bx = Mth.m_14107_(x);
        int bz = Mth.m_14107_(z);
        float worst = 1f;
        // This is a one-block rectangle at the point. Only the maximum matters here, so the list's
        // order does not.
        for (Crater c : near(seed, bx, bz, bx, bz)) {
            double dx = x - c.x;
            double dz = z - c.z;
            float d = (float) Math.sqrt(dx * dx + dz * dz) / c.radius;
            // (d - 0.8) / 1 reaches 1 at d = 1.8, where the falloff below ends. Craters past that
            // are skipped before the predicate runs.
            if (d >= 1.8f || !keep.test(c)) continue;
            // Full inside the crater, fading across its rim and beyond.
            float falloff = 1f - Mth.m_14036_((d - 0.8f) / 1f, 0, 1);
            // The +0.4 warms even a heat-1 crater to 1.4 at its centre. For example, heat 3 at d =
            // 1.3 gives falloff 0.5 and 1 + 2.4 * 0.5 = 2.2.
            worst = Math.max(worst, 1f + (c.heat - 1f + 0.4f) * falloff);
        }
        return worst;
    }

    /**
     * Carve every crater the test keeps that reaches this chunk: lower the
     * ground inside the rim, scatter broken rock beyond it, and set molten
     * pools where the floor is hot enough.
     */
    public static void carve(ChunkEdit edit, long seed, Predicate<Crater> keep) {
        // The chunk spans minX to minX + 15 inclusive.
        List<Crater> craters = near(seed, edit.minX, edit.minZ, edit.minX + 15, edit.minZ + 15);
        // Filtering before the column scan lets a chunk with no kept craters return at once.
        craters.removeIf(c -> !keep.test(c));
        if (craters.isEmpty()) return;

        // Working ground per column, updated as each crater reshapes it; craters
        // are applied biggest first, so the small ones land on top.
        int[] ground = new int[16 * 16];
        boolean[] submerged = new boolean[16 * 16];
        for (int x = edit.minX; x < edit.minX + 16; x++) {
            for (int z = edit.minZ; z < edit.minZ + 16; z++) {
                // The local column index runs 0 to 255. & 15 gives the right offset for negative
                // coordinates too.
                int i = (x & 15) * 16 + (z & 15);
                // The scan walks down past blocks that are not groundLike, so the working ground
                // is the topmost ground block.
                int g = edit.ground(x, z) - 1;
                while (g > edit.minY && !groundLike(edit.get(x, g, z))) g--;
                ground[i] = g;
                BlockState above = edit.get(x, g + 1, z);
                // A column whose ground, or the block above it, holds fluid is marked submerged.
                // Every crater leaves it untouched.
                submerged[i] = !edit.get(x, g, z).m_60819_().m_76178_() || !above.m_60819_().m_76178_();
            }
        }

        // The working ground carries over between craters, so a later, smaller crater cuts into
        // the shape a bigger one left.
        for (Crater c : craters) {
            for (int x = edit.minX; x < edit.minX + 16; x++) {
                for (int z = edit.minZ; z < edit.minZ + 16; z++) {
                    int i = (x & 15) * 16 + (z & 15);
                    if (submerged[i]) continue;
                    double dx = (x + 0.5) - c.x;
                    double dz = (z + 0.5) - c.z;
                    float d = (float) Math.sqrt(dx * dx + dz * dz);
                    // Past EJECTA radii nothing happens. Out to RIM radii the column is reshaped,
                    // and beyond that it only gets ejecta.
                    if (d >= c.radius * EJECTA) continue;
                    if (d < c.radius * RIM) {
                        ground[i] = shape(edit, c, x, z, ground[i], d);
                    } else {
                        ejecta(edit, c, x, z, ground[i], d);
                    }
                }
            }
        }
    }

    /** The crater's depression below (negative) or bulge above (positive) the ground. */
    public static float profile(Crater c, float d) {
        // For example, radius 10 and depth 0.5 give 5 blocks down at the centre, 1.3 up at d = 10,
        // and 0 at d = 13.5.
        float r = c.radius;
        float bulge = r * 0.13f;
        float deficit = r * c.depth;
        if (d < r) {
            // A bowl that flattens to a floor at the centre, with a low rim step at its edge.
            float t = d / r;
            // Both branches give exactly bulge at d = r, so the bowl and the outer slope meet
            // without a jump.
            return -deficit * (1 - t * t) + bulge * (float) Math.pow(t, 6);
        }
        float t = (d - r) / (r * (RIM - 1));
        // t runs from 0 to 1 across the band from r to RIM * r. Beyond it the profile is flat
        // zero.
        return t >= 1 ? 0 : bulge * (float) Math.pow(1 - t, 1.5);
    }

    /**
     * Shape the inside of the rim: dig out whatever stands above the bowl,
     * raise the ground where the profile is higher than it was, put down a
     * floor of broken or glassy rock, and fill the heart with lava where the
     * crater is hot enough. Returns the column's new ground.
     */
    private static int shape(ChunkEdit edit, Crater c, int x, int z, int ground, float d) {
        float r = c.radius;
        float t = d / r;
        // The target never goes lower than six above minY, however deep the bowl.
        int target = Math.max(edit.minY + 6, ground + Math.round(profile(c, d)));

        // Inside the rim, every breakable block above the bowl is gone.
        if (d < r) {
            int carveTop = Math.max(edit.top(x, z), ground);
            for (int y = carveTop; y > target; y--) {
                BlockState s = edit.get(x, y, z);
                // Unbreakable blocks stay, so they can stand inside the bowl.
                if (!s.m_60795_() && breakable(s)) {
                    edit.set(x, y, z, Blocks.f_50016_.m_49966_());
                }
            }
        }
        if (target > ground) {
            // The profile is higher than the land here: raise it with what is there.
            BlockState top = edit.get(x, ground, z);
            // Raised ground follows the block at the old surface. Anything unmatched becomes ash
            // soil.
            BlockState fill = top.m_204336_(BlockTags.f_13029_) ? ModBlocks.SCORCHED_SAND.m_49966_()
                    : top.m_204336_(BlockTags.f_13061_) || top.m_60713_(Blocks.f_50652_)
                    ? Blocks.f_50652_.m_49966_() : ModBlocks.ASH_SOIL.m_49966_();
            for (int y = ground + 1; y <= target; y++) {
                BlockState s = edit.get(x, y, z);
                // Stop at unbreakable blocks, and at fluid outside the rim.
                if (!breakable(s) || (!s.m_60819_().m_76178_() && d >= r)) return y - 1;
                float noise = Decay.hash(x, y, z);
                BlockState put = y == target && noise < 0.35F ? Blocks.f_49994_.m_49966_()
                        : noise < 0.18F ? Blocks.f_50652_.m_49966_()
                        : noise < 0.26F ? Blocks.f_152496_.m_49966_() : fill;
                // Inside the radius, the top two layers of raised ground become floor.
                if (d < r && y >= target - 1) put = floorBlock(c, noise, t);
                edit.set(x, y, z, put);
            }
            return target;
        }
        // Between r and RIM * r the rim only builds up. Where the profile is not above the ground,
        // the column is left alone.
        if (d >= r) return ground;

        // Inside the rim where the ground held: the new floor.
        if (!breakable(edit.get(x, target, z))) return target;
        float noise = Decay.hash(x, target, z);
        edit.set(x, target, z, floorBlock(c, noise, t));
        // Scree below the floor keeps it from reading as paper.
        if (breakable(edit.get(x, target - 1, z)) && edit.get(x, target - 1, z).m_60819_().m_76178_()) {
            edit.set(x, target - 1, z, noise < 0.5F ? ModBlocks.SCORCHED_STONE.m_49966_()
                    : Blocks.f_50730_.m_49966_());
        }

        // A hot crater pools lava in its heart, over a hot bed beneath.
        if (c.molten && c.size != Size.SMALL && t < 0.24f) {
            // Every pool column fills up to the bowl height at 0.24 radii, where the pool ends.
            int lava = Math.max(edit.minY + 6, ground + Math.round(profile(c, r * 0.24f)));
            for (int y = target; y <= lava; y++) edit.set(x, y, z, Blocks.f_49991_.m_49966_());
            edit.set(x, target - 1, z, Blocks.f_50450_.m_49966_());
            // Reports the lava top as the ground, so a later crater builds on it.
            return Math.max(target, lava);
        }
        // Only non-molten floors with noise above 0.9 get an ash pile.
        if (!c.molten && noise > 0.9F && edit.get(x, target + 1, z).m_60795_()) {
            edit.set(x, target + 1, z, ModBlocks.ASH_PILE.m_49966_());
        }
        return target;
    }

    /** What a crater's floor is made of. */
    private static BlockState floorBlock(Crater c, float noise, float t) {
        if (c.molten) {
            // Hotter toward the heart: molten slag there, cooling rock further out.
            float heart = noise * (1.2f - 0.5f * t);
            return heart > 0.75F ? ModBlocks.MOLTEN_SLAG.m_49966_()
                    : heart > 0.5F ? Blocks.f_50450_.m_49966_()
                    : heart > 0.3F ? ModBlocks.COOLED_SLAG.m_49966_() : Blocks.f_50730_.m_49966_();
        }
        return noise < 0.45F ? ModBlocks.SCORCHED_STONE.m_49966_()
                : noise < 0.7F ? Blocks.f_50730_.m_49966_()
                : noise < 0.85F ? Blocks.f_50137_.m_49966_()
                : noise < 0.95F ? Blocks.f_49994_.m_49966_() : ModBlocks.COOLED_SLAG.m_49966_();
    }

    /** Scatter ejecta lump-by-lump on the ground just outside the rim. */
    private static void ejecta(ChunkEdit edit, Crater c, int x, int z, int ground, float d) {
        float r = c.radius;
        float reach = d - r * RIM;
        // Strewing falls linearly from 0.16 at the rim's edge to 0 at EJECTA radii. For example,
        // radius 10 at d = 16.75 gives reach 3.25 and strew 0.08.
        float strew = 0.16f * (1f - reach / (r * (EJECTA - RIM)));
        float noise = Decay.hash(x, ground + 1, z);
        if (noise >= strew) return;
        BlockState at = edit.get(x, ground + 1, z);
        if (!at.m_60795_() && !at.m_247087_()) return; // only into air or replaceable blocks
        // Ejecta is never placed into fluid.
        if (!at.m_60819_().m_76178_()) return;
        // This rescales noise in [0, strew) to [0, 1) to pick a kind. The floor keeps the division
        // finite when strew is tiny.
        float kind = noise / Math.max(0.0001F, strew);
        BlockState put = c.molten && kind < 0.25F ? ModBlocks.COOLED_SLAG.m_49966_()
                : kind < 0.45F ? Blocks.f_50652_.m_49966_()
                : kind < 0.7F ? Blocks.f_49994_.m_49966_()
                : kind < 0.85F ? Blocks.f_50730_.m_49966_() : Blocks.f_152496_.m_49966_();
        edit.set(x, ground + 1, z, put);
    }

    /** Ground a crater shapes into: natural ground, fluids and a few listed blocks. */
    private static boolean groundLike(BlockState s) {
        return Decay.natural(s) || s.m_60713_(Blocks.f_49990_) || s.m_60713_(Blocks.f_49991_)
                || s.m_60713_(Blocks.f_50752_) || s.m_60713_(Blocks.f_50127_) || s.m_60713_(Blocks.f_50126_)
                || s.m_60713_(Blocks.f_152544_) || s.m_60713_(Blocks.f_50195_) || s.m_60713_(Blocks.f_50599_);
    }

    private static boolean breakable(BlockState s) {
        // A negative value counts as unbreakable.
        return s.m_60734_().m_155943_() >= 0;
    }

    /**
     * Each step is an xor-shift or a multiply by an odd constant, both invertible, so distinct
     * inputs never give the same output.
     */
    private static long mix(long v) {
        v ^= v >>> 33;
        v *= -49064778989728563L;
        v ^= v >>> 33;
        v *= -4265267296055464877L;
        v ^= v >>> 33;
        return v;
    }

    private static float unit(long h, int stream) {
        // The top 24 bits over 2^24 give a float in [0, 1) that holds every value exactly. Each
        // stream index offsets the input, giving separate draws from one hash.
        return (mix(h + stream * 7146057691288625177L) >>> 40) / (float) (1 << 24);
    }
}
