package com.seldavia.world;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/**
 * The forestry: when a strike takes out a tree, the trunk is snapped above a short stump and the body of
 * the trunk falls along the bearing away from the shock, to lie on the ground. The stump height of each
 * tree comes from its own hash, so two trees felled close together do not break alike.
 *
 * The strip removes the branches of each tree found in the chunk, then sweeps every column clearing the
 * leaves and a few other listed blocks; a hash-picked sample of the cleared leaves is returned to the caller.
 */
public final class Topple {
    private Topple() {}

    /** A felled tree, pure data with no world access; every field is primitive or an immutable BlockState. */
    public record Fallen(int x, int y, int z, int stepX, int stepZ, int length, int fit, int stump, BlockState log) {}

    /** Block lookup for the fall walk. Returning null means the position is outside the area that may be
     * changed. */
    public interface BlockLookup {
        @Nullable BlockState get(int x, int y, int z);
    }

    public record Blown(int x, int y, int z, BlockState state) {}

    public record Stripped(List<Fallen> trees, List<Blown> leaves, int leafCount) {}

    private static final BlockState AIR = Blocks.f_50016_.m_49966_();
    private static final int MIN_TRUNK = 3;  // a column shorter than this is scrub, not a tree — leave it standing
    private static final int MAX_BRANCHES = 600;

    /** Fell and strip every tree in the chunk. Splits the work in two so neither corrupts the other's find: a trunk is recognised by its
     * shape <b>and</b> by leaves in the crown above it (so an ordinary wooden house is not taken for a tree), and only then are all the
     * trunks' branches removed — because stripping first would destroy the crowns and unmake the trees before they could be spotted. The fall
     * direction snaps to a cardinal axis, and the laid length is limited to the room left inside the chunk. */
    public static Stripped strip(ChunkEdit world, double ax, double az, int leafBudget) {
        List<Fallen> fallen = new ArrayList<>();
        List<Blown> loose = new ArrayList<>();
        // first pass enumerates and shapes every tree before any removal, so crown detection sees the world intact
        int[] breakAt = new int[256];  // per column: lowest y above the stump that may be removed; Integer.MIN_VALUE = not a tree
        // Columns that are not trees keep MIN_VALUE, so the branch walk's break-height test never
        // stops it there.
        Arrays.fill(breakAt, Integer.MIN_VALUE);
        java.util.List<int[]> found = new java.util.ArrayList<>(); // {x, z, trunkBase, trunkTop}
        for (int x = world.minX; x < world.minX + 16; x++)
            for (int z = world.minZ; z < world.minZ + 16; z++) {
                int[] tr = trunk(world, x, z);
                if (tr != null && canopy(world, x, tr[1], z)) found.add(new int[]{x, z, tr[0], tr[1]});
            }
        for (int[] t : found) {
            int x = t[0], z = t[1], base = t[2], top = t[3];
            int len = top - base + 1;
            // The shortest trees keep a one-block stump; taller ones keep one more by hash, and trees of
            // fourteen or more one more again.
            int stump = len <= 4 ? 1 : 1 + (Decay.hash(x, base, z) < 0.5f ? 1 : 0) + (len >= 14 ? 1 : 0);
            // Packs the column into 0..255, and negative coordinates work too: x=37, z=-5 gives
            // 5*16+11 = 91.
            breakAt[(x & 15) * 16 + (z & 15)] = base + stump;
        }
        // second pass records each tree's fall and collects its branches, which are then cleared.
        it.unimi.dsi.fastutil.longs.LongOpenHashSet branchSet = new it.unimi.dsi.fastutil.longs.LongOpenHashSet();
        for (int[] t : found) {
            int x = t[0], z = t[1], base = t[2], top = t[3];
            int breakY = breakAt[(x & 15) * 16 + (z & 15)];
            BlockState wood = world.get(x, base, z);
            // Logs above the break. For base 64, top 73 and stump 2, breakY is 66 and lay is 8.
            int lay = top - breakY + 1;
            if (lay <= 0) continue;
            int[] dir = direction(world, x, z, ax, az, lay);
            int room = room(world, x, z, dir[0], dir[1]);
            // fit never exceeds the room to the chunk edge, so the laid run stays inside this
            // chunk.
            fallen.add(new Fallen(x, breakY, z, dir[0], dir[1], lay, Math.min(lay, room), breakY - base, wood));
            branches(world, x, breakY, z, top, breakY, breakAt, branchSet);
        }
        // Clearing waits until every tree's walk is done, so overlapping crowns are all gathered
        // from an intact world, and the shared set removes each position once.
        for (long p : branchSet) {
            int cx = BlockPos.m_121983_(p), cy = BlockPos.m_122008_(p), cz = BlockPos.m_122015_(p);
            world.set(cx, cy, cz, AIR);
        }
        // sweep each column from the top down until two natural blocks are met: leaves and a few other
        // listed blocks are cleared (to water where they held a fluid), and a hash-picked sample of the
        // leaves is kept, up to the budget.
        int leafCount = 0;
        for (int x = world.minX; x < world.minX + 16; x++)
            for (int z = world.minZ; z < world.minZ + 16; z++) {
                int surface = world.top(x, z);
                int kept = 0;
                // The sweep stops after two natural blocks, so it clears the canopy and any leaves
                // lying on the ground but does not dig further.
                for (int y = surface; y >= world.minY && kept < 2; y--) {
                    BlockState s = world.get(x, y, z);
                    // Air is skipped and does not count toward the two.
                    if (s.m_60795_()) continue;
                    if (s.m_204336_(BlockTags.f_13035_) || s.m_60713_(Blocks.f_50191_) || s.m_60713_(Blocks.f_50262_)
                            || s.m_60713_(Blocks.f_50717_) || s.m_60713_(Blocks.f_220831_)) {
                        if (s.m_204336_(BlockTags.f_13035_)) {
                            leafCount++;
                            // leafCount counts every cleared leaf, but only a hash-picked share of
                            // about 35% is kept, capped at leafBudget. The y*7+3 argument keeps
                            // this pick apart from the stump hash.
                            if (loose.size() < leafBudget && Decay.hash(x, y * 7 + 3, z) < 0.35f)
                                loose.add(new Blown(x, y, z, s));
                        }
                        // A block that held a fluid becomes the water block instead of air.
                        world.set(x, y, z, s.m_60819_().m_76178_() ? AIR : Blocks.f_49990_.m_49966_());
                    } else if (Decay.natural(s)) {
                        kept++;
                    }
                    // anything else is left untouched: the sweep is a natural pass, never a demolition.
                }
            }
        return new Stripped(fallen, loose, leafCount);
    }

    /** {@code {trunkBase, trunkTop}} for a tree rooted at this column, or null: scanning down from the top, an
     * upright run of at least {@link #MIN_TRUNK} logs standing on soil. An upright run not on soil is passed over;
     * air, leaves, logs, replaceable blocks and fluids are passed through, and any other block ends the search. */
    @Nullable
    private static int[] trunk(ChunkEdit world, int x, int z) {
        int top = world.top(x, z);
        int y = top;
        // Stopping above minY keeps every y-1 read at or above the floor.
        while (y > world.minY) {
            BlockState s = world.get(x, y, z);
            if (upright(s)) {
                int tip = y;
                while (y - 1 > world.minY && upright(world.get(x, y - 1, z))) y--;
                BlockState under = world.get(x, y - 1, z);
                // A run that is not on soil is treated like a beam, and the scan continues below
                // it.
                if (!soil(under)) { y--; continue; }
                // Only the first soil-rooted run counts. If it is too short, the column is not a
                // tree, even if a longer run lies below.
                return (tip - y + 1) >= MIN_TRUNK ? new int[]{y, tip} : null;
            }
            if (s.m_60795_() || s.m_204336_(BlockTags.f_13035_) || s.m_204336_(BlockTags.f_13106_)
                    || s.m_247087_() || !s.m_60819_().m_76178_()) { y--; continue; }
            return null;
        }
        return null;
    }

    /** A trunk stands plumb. A log whose axis is horizontal is a beam or a wall, and a log with no axis is
     * ambiguous — ambiguous is taken as a tree, since the log+leaf check that follows is what must admit them. */
    private static boolean upright(BlockState s) {
        if (!s.m_204336_(BlockTags.f_215839_)) return false;
        // A log with no axis property counts as upright.
        if (!s.m_61138_(BlockStateProperties.f_61365_)) return true;
        return s.m_61143_(BlockStateProperties.f_61365_) == net.minecraft.core.Direction.Axis.Y;
    }

    /** Ground a tree grows out of. */
    private static boolean soil(BlockState s) {
        return Decay.natural(s) || s.m_204336_(BlockTags.f_144274_)
                || s.m_60713_(Blocks.f_220833_) || s.m_60713_(Blocks.f_220834_)
                || s.m_60713_(Blocks.f_152544_) || s.m_60713_(Blocks.f_50127_);
    }

    /** True when leaves sit within reach of the trunk top inside the chunk — no crown, no tree. */
    private static boolean canopy(ChunkEdit world, int x, int topY, int z) {
        // The window spans three below the trunk top to two above it, and two out on each side.
        // Cells outside the chunk are skipped.
        for (int dy = -3; dy <= 2; dy++)
            for (int dx = -2; dx <= 2; dx++)
                for (int dz = -2; dz <= 2; dz++) {
                    int ax = x + dx, az = z + dz;
                    if (ax < world.minX || ax >= world.minX + 16 || az < world.minZ || az >= world.minZ + 16) continue;
                    if (world.get(ax, topY + dy, az).m_204336_(BlockTags.f_13035_)) return true;
                }
        return false;
    }

    /**
     * Collect one tree's branches, seeded along the trunk from the break up to its top. The walk spreads to
     * all 26 neighbours inside the chunk that carry the same log tag {@link #trunk} passes through, and never
     * below the floor or below any column's own break height, so a neighbouring tree's stump is left alone.
     * At most {@link #MAX_BRANCHES} new positions are collected.
     */
    private static void branches(ChunkEdit world, int cx, int fromY, int cz, int top, int floor, int[] breakAt, it.unimi.dsi.fastutil.longs.LongOpenHashSet accum) {
        var q = new it.unimi.dsi.fastutil.longs.LongArrayFIFOQueue();
        var seen = new it.unimi.dsi.fastutil.longs.LongOpenHashSet();
        // The trunk from the break up is seeded whatever its tag, so it is collected and cleared
        // with the branches.
        for (int y = fromY; y <= top; y++) { long p = BlockPos.m_121882_(cx, y, cz); seen.add(p); q.enqueue(p); }
        int taken = 0;
        while (!q.isEmpty() && taken < MAX_BRANCHES) {
            long p = q.dequeueLong();
            int x = BlockPos.m_121983_(p), y = BlockPos.m_122008_(p), z = BlockPos.m_122015_(p);
            // collected positions are cleared by the caller
            if (accum.add(p)) taken++;
            for (int dx = -1; dx <= 1; dx++)
                for (int dy = -1; dy <= 1; dy++)
                    for (int dz = -1; dz <= 1; dz++) {
                        int x2 = x + dx, y2 = y + dy, z2 = z + dz;
                        if (x2 < world.minX || x2 >= world.minX + 16 || z2 < world.minZ || z2 >= world.minZ + 16) continue;
                        // Also stops the walk from descending into any neighbouring tree's stump.
                        if (y2 < floor || y2 < breakAt[(x2 & 15) * 16 + (z2 & 15)]) continue;
                        long n = BlockPos.m_121882_(x2, y2, z2);
                        // Positions are marked seen before the tag test, so each non-log neighbour
                        // is read only once.
                        if (!seen.add(n)) continue;
                        if (world.get(x2, y2, z2).m_204336_(BlockTags.f_13106_)) q.enqueue(n);
                    }
        }
    }

    /** Fall along the bearing away from the shock. Horizontal logs cannot lie at a true diagonal, so the
     * tree snaps to the cardinal nearer its bearing when that side has room inside the chunk. Otherwise, if
     * the bearing is diagonal enough, the other cardinal is taken when it has the room, or simply more room. */
    private static int[] direction(ChunkEdit world, int cx, int cz, double ax, double az, int length) {
        // Ties go to the X axis. A zero bearing falls toward +X with a diag of 0.
        int[] nearer = Math.abs(ax) >= Math.abs(az)
                ? new int[]{ax >= 0 ? 1 : -1, 0}
                : new int[]{0, az >= 0 ? 1 : -1};
        int[] other = nearer[0] != 0 ? new int[]{0, az >= 0 ? 1 : -1} : new int[]{ax >= 0 ? 1 : -1, 0};
        double magSq = ax * ax + az * az;
        // Here 0 means the bearing lies along an axis and about 0.707 means it is a true diagonal.
        // For (1, 0.5), diag is about 0.447, so the other axis may be used; for (1, 0.2), diag is
        // about 0.196, so the tree always keeps the nearer axis.
        double diag = magSq < 1e-9 ? 0 : Math.min(Math.abs(ax), Math.abs(az)) / Math.sqrt(magSq);
        int nRoom = room(world, cx, cz, nearer[0], nearer[1]);
        if (nRoom >= length) return nearer;
        int oRoom = room(world, cx, cz, other[0], other[1]);
        if (diag > 0.25 && oRoom >= length) return other;
        return (oRoom > nRoom && diag > 0.25) ? other : nearer;
    }

    /**
     * Counts the cells between the column and the chunk edge in the step direction. For cx =
     * minX+12 stepping +X, the room is 3.
     */
    private static int room(ChunkEdit world, int cx, int cz, int sx, int sz) {
        return sx > 0 ? world.minX + 15 - cx : sx < 0 ? cx - world.minX
             : sz > 0 ? world.minZ + 15 - cz : cz - world.minZ;
    }

    /** Lay the felled trunk: a run of horizontal logs along the fall direction, at the heights found by
     * {@link #heights}, looking only at blocks inside the chunk. */
    public static void lay(ChunkEdit world, Fallen tree) {
        int[] heights = heights(tree, (x, y, z) -> {
            // Cells outside the chunk read as null, which ends the run at the chunk edge.
            if (x < world.minX || x >= world.minX + 16 || z < world.minZ || z >= world.minZ + 16) return null;
            return world.get(x, y, z);
        });
        BlockState bole = lying(tree);
        // A MIN_VALUE entry marks where the run stopped, and no log is placed past it.
        for (int i = 0; i < heights.length && heights[i] != Integer.MIN_VALUE; i++)
            world.set(tree.x + tree.stepX * (i + 1), heights[i], tree.z + tree.stepZ * (i + 1), bole);
    }

    /** The log turned to lie along the fall direction; a lying log must not carry the vertical axis. */
    public static BlockState lying(Fallen tree) {
        var axis = tree.stepX != 0 ? net.minecraft.core.Direction.Axis.X : net.minecraft.core.Direction.Axis.Z;
        return tree.log.m_61138_(BlockStateProperties.f_61365_) ? tree.log.m_61124_(BlockStateProperties.f_61365_, axis) : tree.log;
    }

    /** Where each log of the fallen trunk lies, computed through {@code blocks} alone. The run stops at the
     * first cell with no ground, a step of more than two, or a cell that is occupied; the rest stay
     * {@code Integer.MIN_VALUE}. */
    public static int[] heights(Fallen tree, BlockLookup blocks) {
        int[] heights = new int[Math.max(0, tree.fit)];
        java.util.Arrays.fill(heights, Integer.MIN_VALUE);
        // The run starts from the ground the trunk stood on (the base), so the first log may sit
        // at most two above or below it.
        int last = tree.y - tree.stump;
        for (int i = 0; i < heights.length; i++) {
            int x = tree.x + tree.stepX * (i + 1), z = tree.z + tree.stepZ * (i + 1);
            // Ground is searched from four above the break down to eight below the base.
            int y = surface(blocks, x, z, tree.y + 4, tree.y - tree.stump - 8);
            if (y == Integer.MIN_VALUE) break;
            if (Math.abs(y - last) > 2) break;
            BlockState at = blocks.get(x, y, z);
            // The log goes only into air or a replaceable block without fluid.
            if (at == null || (!at.m_60795_() && !at.m_247087_()) || !at.m_60819_().m_76178_()) break;
            heights[i] = y;
            last = y;
        }
        return heights;
    }

    private static int surface(BlockLookup blocks, int x, int z, int hi, int lo) {
        for (int y = hi; y >= lo; y--) {
            BlockState s = blocks.get(x, y, z);
            if (s == null) return Integer.MIN_VALUE;
            // Leaves and dry replaceable blocks are passed through. A replaceable block holding
            // fluid counts as ground.
            if (!s.m_60795_() && (!s.m_247087_() || !s.m_60819_().m_76178_()) && !s.m_204336_(BlockTags.f_13035_)) return y + 1;
        }
        return Integer.MIN_VALUE;
    }

}
