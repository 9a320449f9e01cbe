/*
 * Carves seven craters joined by trenches, and damages entities over each crater and trench when
 * its time arrives. The constructor places each node from the BigDipper layout around the target
 * and records its radius and chunk. start() acquires those chunks and samples the heights it can.
 * It then schedules one crater edit per chunk around each node and one trench edit per chunk along
 * each line. Crater edits wait until their node's height is known, which findNodeHeights fills in
 * during start() and early ticks, while onTick refreshes the spared players every five ticks and
 * reaps on each impact's exact tick.
 */
package com.seldavia.strike;

import com.seldavia.registry.ModBlocks;
import com.seldavia.skill.BigDipper;
import com.seldavia.skill.Skill;
import com.seldavia.skill.StrikeParams;
import com.seldavia.skill.Timings;
import com.seldavia.world.ChunkEdit;
import com.seldavia.world.Reaper;
import com.seldavia.world.TerrainEngine;
import com.seldavia.world.UndoLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

/** Seven craters laid out like the Big Dipper, joined by trenches. */
public class SevenStarsStrike extends Strike {
    private static final BlockState AIR = Blocks.f_50016_.m_49966_();
    /**
     * Marks a nodeY entry whose height has not been sampled yet; crater edits for that node stay
     * deferred while it is set.
     */
    private static final int UNKNOWN = Integer.MIN_VALUE;
    /** Seconds a trench takes to travel from one node to the next. */
    private static final float LINE_TRAVEL = 0.3f;

    /**
     * Node centres in world block coordinates, indexed by star number in BigDipper's layout order.
     */
    private final double[] nodeX = new double[BigDipper.STARS], nodeZ = new double[BigDipper.STARS];
    private final double[] radius = new double[BigDipper.STARS];
    /** Each node's terrain height, sampled once its chunk is loaded. */
    private final int[] nodeY = new int[BigDipper.STARS];
    /**
     * Chunk holding each node's centre, acquired in start() and released by findNodeHeights once
     * that node's height is read.
     */
    private final ChunkPos[] nodeChunk = new ChunkPos[BigDipper.STARS];
    /**
     * Half-width of every trench in blocks; trench() leaves columns farther than this from the
     * line untouched.
     */
    private final double trenchHalf;
    private final double trenchDepth;
    /**
     * Positions of nearby creative or spectator players, replaced by a new list every five ticks;
     * both carving methods skip columns close to any of them.
     */
    private List<Vec3> spared = List.of();

    public SevenStarsStrike(int id, ServerLevel level, ServerPlayer caster, Vec3 target, float yaw,
                            StrikeParams params, long seed, @Nullable UndoLog undo) {
        super(id, Skill.SEVEN_STARS, level, caster, target, yaw, params, seed, undo);
        // Offsets from the target for each star, computed from the strike size and yaw.
        Vec2[] layout = BigDipper.layout(params.size(), yaw);
        for (int i = 0; i < BigDipper.STARS; i++) {
            nodeX[i] = target.f_82479_ + layout[i].f_82470_;
            nodeZ[i] = target.f_82481_ + layout[i].f_82471_;
            radius[i] = BigDipper.craterRadius(i, params.size());
            // Shifting right by 4 turns a block coordinate into a chunk coordinate, rounding
            // toward negative infinity, so block -1 lands in chunk -1 and block 31 in chunk 1.
            nodeChunk[i] = new ChunkPos(Mth.m_14107_(nodeX[i]) >> 4, Mth.m_14107_(nodeZ[i]) >> 4);
        }
        Arrays.fill(nodeY, UNKNOWN);
        trenchHalf = BigDipper.trenchHalfWidth(params.size());
        trenchDepth = BigDipper.trenchDepth(params.size());
    }

    @Override
    public void start() {
        // findNodeHeights skips nodes already sampled, so each acquire here is matched by at most
        // one release there.
        for (ChunkPos c : nodeChunk) TerrainEngine.acquire(level, c);
        // Nodes whose chunks are already loaded get their heights at once.
        findNodeHeights();
        for (int i = 0; i < BigDipper.STARS; i++) {
            final int node = i;
            // Chunks are gathered out to 1.3 times the radius plus 2, enough to cover crater()'s
            // ejecta cutoff of 1.3 times the radius; radius 10 gives 15.
            double cr = radius[node] * 1.3 + 2;
            forChunksAround(nodeX[node], nodeZ[node], cr,
                (c, d) -> schedule(c, Timings.SevenStars.impact(node), d,
                    e -> crater(e, node), () -> nodeY[node] != UNKNOWN));
        }
        // Each line's chunks are carved in order of their position along it.
        for (int line = 0; line < BigDipper.LINES.length; line++) {
            // Each LINES entry names the two node indices that a trench joins.
            final int ln = line, a = BigDipper.LINES[line][0], b = BigDipper.LINES[line][1];
            // The travel fraction t, from 0 at node a to 1 at node b, delays each chunk by up to
            // LINE_TRAVEL after the line starts and is also its priority; t 0.5 adds 0.15 seconds.
            forChunksAlong(a, b, trenchHalf + 2,
                (c, t) -> schedule(c, Timings.SevenStars.link(ln) + (float) t * LINE_TRAVEL, t,
                    e -> trench(e, a, b)));
        }
    }

    private void findNodeHeights() {
        for (int i = 0; i < BigDipper.STARS; i++) {
            if (nodeY[i] != UNKNOWN) continue;
            // When this lookup yields null the node stays unknown and is retried on a later call.
            if (level.m_7726_().m_7131_(nodeChunk[i].f_45578_, nodeChunk[i].f_45579_) == null) continue;
            // One is subtracted from the heightmap sample, so the stored height refers to the
            // block below the returned value.
            nodeY[i] = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                Mth.m_14107_(nodeX[i]), Mth.m_14107_(nodeZ[i])) - 1;
            TerrainEngine.release(level, nodeChunk[i]);
        }
    }

    /** Visits every chunk inside a circle, with the distance from the centre to its nearest point. */
    private void forChunksAround(double x, double z, double r, ChunkVisitor v) {
        for (int cx = Mth.m_14107_(x - r) >> 4; cx <= Mth.m_14107_(x + r) >> 4; cx++) {
            for (int cz = Mth.m_14107_(z - r) >> 4; cz <= Mth.m_14107_(z + r) >> 4; cz++) {
                ChunkPos c = new ChunkPos(cx, cz);
                // Each axis contributes the gap between the centre and the chunk's span, zero when
                // the centre lies within it; a centre 8 blocks past a chunk's edge on x and inside
                // it on z gives d = 8.
                double nx = Math.max(Math.max(c.m_45604_() - x, 0D), x - (c.m_45608_() + 1));
                double nz = Math.max(Math.max(c.m_45605_() - z, 0D), z - (c.m_45609_() + 1));
                double d = Math.sqrt(nx * nx + nz * nz);
                if (d <= r) v.visit(c, d);
            }
        }
    }

    /** Visits every chunk within {@code width} of the segment, with its centre's travel fraction. */
    private void forChunksAlong(int a, int b, double width, ChunkVisitor v) {
        double ax = nodeX[a], az = nodeZ[a], bx = nodeX[b], bz = nodeZ[b];
        double minX = Math.min(ax, bx) - width, maxX = Math.max(ax, bx) + width;
        double minZ = Math.min(az, bz) - width, maxZ = Math.max(az, bz) + width;
        for (int cx = Mth.m_14107_(minX) >> 4; cx <= Mth.m_14107_(maxX) >> 4; cx++) {
            for (int cz = Mth.m_14107_(minZ) >> 4; cz <= Mth.m_14107_(maxZ) >> 4; cz++) {
                // Chunk centre block coordinate: chunk 2 gives 40.
                double px = (cx << 4) + 8, pz = (cz << 4) + 8;
                double t = projection(px, pz, ax, az, bx, bz);
                double sx = ax + (bx - ax) * t, sz = az + (bz - az) * t;
                // Only chunk centres are tested, so the margin 11.4 is added: a 16 by 16 chunk's
                // half-diagonal is about 11.31, so any chunk that could hold a column within width
                // of the segment passes.
                if (Math.hypot(px - sx, pz - sz) <= width + 11.4) v.visit(new ChunkPos(cx, cz), t);
            }
        }
    }

    private static double projection(double px, double pz, double ax, double az, double bx, double bz) {
        double dx = bx - ax, dz = bz - az, len = dx * dx + dz * dz;
        // A squared length under 1e-6 (a segment shorter than 0.001 blocks) returns 0 instead of
        // dividing by nearly zero; a=(0,0), b=(10,0), p=(15,3) gives 1.5, clamped to 1.
        return len < 1e-6 ? 0 : Mth.m_14008_(((px - ax) * dx + (pz - az) * dz) / len, 0, 1);
    }

    /**
     * metric is a distance in forChunksAround and a travel fraction in forChunksAlong.
     */
    private interface ChunkVisitor { void visit(ChunkPos c, double metric); }

    private boolean isSpared(int x, int z) {
        for (Vec3 p : spared) {
            // A column is spared when its centre lies within 1.3 blocks of a spared player on both
            // axes, a 2.6 by 2.6 square.
            if (Math.abs(p.f_82479_ - (x + 0.5)) <= 1.3 && Math.abs(p.f_82481_ - (z + 0.5)) <= 1.3) return true;
        }
        return false;
    }

    /** One node's crater: a scorched bowl, a raised rim just outside it and a buried core. */
    private void crater(ChunkEdit e, int node) {
        double cx = nodeX[node], cz = nodeZ[node], cr = radius[node];
        int cy = nodeY[node];
        // Radius 10 gives a bowl 4.2 deep and a core radius of 2, since round(10 / 7) = 1 is
        // raised to the minimum of 2.
        double depth = cr * 0.42;
        int flatY = Mth.m_14107_(cy - depth);
        int coreR = Math.max(2, (int) Math.round(cr / 7.0));

        for (int x = e.minX; x < e.minX + 16; x++) {
            for (int z = e.minZ; z < e.minZ + 16; z++) {
                double dx = x + 0.5 - cx, dz = z + 0.5 - cz;
                double d = Math.sqrt(dx * dx + dz * dz);
                // Columns beyond 1.3 times the radius lie outside both the bowl and the ejecta
                // band.
                if (d > cr * 1.3 || isSpared(x, z)) continue;

                if (d <= cr) {
                    // Parabolic bowl: zero depth at the rim, full depth at the centre.
                    double t = d / cr;
                    // With depth 4.2 and t 0.5 the floor sits 3.15 below cy; at t 1 it meets cy.
                    int floor = Mth.m_14107_(cy - depth * (1 - t * t));
                    int top = e.top(x, z);
                    if (top > floor) e.clearColumn(x, z, floor + 1, top + 1);
                    for (int y = floor; y >= floor - 2; y--) {
                        BlockState cur = e.get(x, y, z);
                        if (y == floor || !cur.m_60795_()) {
                            // The position hash makes about 80 percent of these blocks STARSCORCH
                            // and the rest the other block, the same split on every rerun with the
                            // same seed.
                            e.set(x, y, z, hash(key(x, y, z)) < 0.8f ? ModBlocks.STARSCORCH.m_49966_()
                                : Blocks.f_50080_.m_49966_());
                        }
                    }
                    // Wake fluids near the rim so surrounding water can flow in.
                    if (d > cr - 2) for (int y = floor; y <= floor + 20; y++) e.wakeFluid(x, y, z);
                    // Skipping the ejecta code keeps bowl and rim from overlapping in one column.
                    continue;
                }

                // Ejecta: a raised band just past the rim.
                double outer = cr * 1.1, band = cr * 0.2;
                // rim peaks at 1 at 1.1 times the radius and reaches 0 at 0.2 radius either side;
                // radius 20 and d 24 give 1 - 2/4 = 0.5.
                double rim = 1 - Math.abs(d - outer) / band;
                if (rim <= 0) continue;
                // The peak height is 0.09 of the radius but never under 1 block; radius 20 and rim
                // 0.5 give round(0.5 * 1.8) = 1.
                int build = (int) Math.round(rim * Math.max(1.0, cr * 0.09));
                if (build <= 0) continue;
                int ground = e.ground(x, z) - 1;
                for (int i = 1; i <= build; i++) {
                    int y = ground + i;
                    // Blocks failing this state check are left in place, and the loop moves on to
                    // the next height rather than stopping.
                    if (!e.get(x, y, z).m_247087_()) continue;
                    float v = hash(key(x, y, z));
                    // Hash thresholds split ejecta about 45, 25, 20 and 10 percent among four
                    // block types.
                    e.set(x, y, z, v < 0.45f ? Blocks.f_50546_.m_49966_()
                        : v < 0.7f ? Blocks.f_152551_.m_49966_()
                        : v < 0.9f ? ModBlocks.STARSCORCH.m_49966_()
                        : Blocks.f_152496_.m_49966_());
                }
            }
        }

        // A diamond-shaped core of star blocks below the crater's centre.
        int icx = Mth.m_14107_(cx), icz = Mth.m_14107_(cz);
        for (int x = icx - coreR; x <= icx + coreR; x++) {
            for (int z = icz - coreR; z <= icz + coreR; z++) {
                // Core positions outside this edit's chunk are skipped, leaving them to the edit
                // for the chunk that holds them.
                if (x < e.minX || x >= e.minX + 16 || z < e.minZ || z >= e.minZ + 16) continue;
                for (int y = flatY - coreR; y <= flatY + coreR * 2; y++) {
                    int dy = y - flatY;
                    // keep shrinks by one per block below flatY and by one per two blocks above,
                    // so the diamond is taller above; with coreR 2, both dy -2 and dy +4 leave
                    // only the centre column.
                    double keep = dy > 0 ? coreR - dy / 2.0 : coreR + dy;
                    if (Math.abs(x - icx) + Math.abs(z - icz) > keep) continue;   // diamond core
                    e.set(x, y, z, ModBlocks.STAR_CORE.m_49966_());
                }
            }
        }
    }

    private boolean inCrater(double x, double z) {
        for (int i = 0; i < BigDipper.STARS; i++) {
            double dx = x - nodeX[i], dz = z - nodeZ[i];
            // Comparing against 0.85 of the squared radius counts a point as inside within about
            // 0.92 of that radius, so trenches stop just inside crater rims.
            if (dx * dx + dz * dz < radius[i] * radius[i] * 0.85) return true;
        }
        return false;
    }

    /** Carves the trench between two nodes: a floor deepening toward the centreline, skipping crater interiors. */
    private void trench(ChunkEdit e, int a, int b) {
        double ax = nodeX[a], az = nodeZ[a], bx = nodeX[b], bz = nodeZ[b];
        for (int x = e.minX; x < e.minX + 16; x++) {
            for (int z = e.minZ; z < e.minZ + 16; z++) {
                double px = x + 0.5, pz = z + 0.5;
                double t = projection(px, pz, ax, az, bx, bz);
                double d = Math.hypot(px - (ax + (bx - ax) * t), pz - (az + (bz - az) * t));
                // inCrater tests all seven nodes, not just this line's two ends.
                if (d > trenchHalf || inCrater(px, pz) || isSpared(x, z)) continue;

                double k = d / trenchHalf;
                // Depth is measured from each column's own ground, so the trench follows the
                // terrain.
                int surface = e.ground(x, z) - 1;
                // The cubic profile keeps the floor near full depth across most of the width and
                // lifts it sharply at the edge; k 0.5 gives 0.875 of trenchDepth.
                int floor = Mth.m_14107_(surface - trenchDepth * (1 - k * k * k));
                int top = e.top(x, z);
                if (top > floor) e.clearColumn(x, z, floor + 1, top + 1);
                e.set(x, floor, z, ModBlocks.STARSCORCH.m_49966_());
                BlockState bed = e.get(x, floor - 1, z);
                if (bed.m_60795_() || bed.m_247087_()) e.set(x, floor - 1, z, Blocks.f_50080_.m_49966_());
                // Scattered starfire near the centreline.
                if (k < 0.55 && hash(key(x, floor, z)) < 0.4f)
                    e.set(x, floor + 1, z, ModBlocks.STARFIRE.m_49966_());
                // Wake fluids a few blocks up so water can flow into the trench.
                for (int y = floor; y <= floor + 8; y++) e.wakeFluid(x, y, z);
            }
        }
    }

    @Override
    protected void onTick() {
        // Nodes whose chunks load late still get their heights.
        if (age < at(Timings.SevenStars.IMPACT_FIRST)) findNodeHeights();

        // Creative and spectator players near the strike are spared.
        if (age % 5 == 0) {
            // The list is built fully before being assigned, so spared never holds a half-filled
            // list.
            List<Vec3> s = new ArrayList<>();
            for (Player p : level.m_6907_()) {
                if (!(p.m_7500_() || p.m_5833_())) continue;
                // Only players within the strike size plus 64 blocks of the target count.
                if (p.m_20182_().m_82554_(target) < params.size() + 64.0) s.add(p.m_20182_());
            }
            spared = s;
        }

        // now() matches a single tick, so each crater is reaped exactly once, at its impact time.
        for (int i = 0; i < BigDipper.STARS; i++) if (now(Timings.SevenStars.impact(i))) reapCrater(i);
        for (int line = 0; line < BigDipper.LINES.length; line++) {
            // A line is reaped when its trench reaches the far node, LINE_TRAVEL after the line
            // starts.
            if (now(Timings.SevenStars.link(line) + LINE_TRAVEL))
                reapLine(BigDipper.LINES[line][0], BigDipper.LINES[line][1]);
        }
    }

    private void reapCrater(int node) {
        double cx = nodeX[node], cz = nodeZ[node], cr = radius[node];
        // Falls back to the target's surface height when this node's height was never sampled.
        int cy = nodeY[node] == UNKNOWN ? surfaceY : nodeY[node];
        // The box is only a coarse bound; the predicate narrows it to a circle of the crater
        // radius.
        AABB box = new AABB(cx - cr, cy - cr - 16, cz - cr, cx + cr, cy + 256, cz + cr);
        Reaper.reap(level, box, p ->
                (p.f_82479_ - cx) * (p.f_82479_ - cx) + (p.f_82481_ - cz) * (p.f_82481_ - cz) <= cr * cr,
            params, casterPlayer(), Reaper.Spare.STAY, p -> p);
        // A shockwave reaching out to 1.7 times the crater radius.
        double sh = cr * 1.7;
        // The shock box spans 1.7 times the radius each side and 32 below to 96 above the crater
        // height; radius 10 gives 17.
        Reaper.shock(level, new AABB(cx - sh, cy - 32, cz - sh, cx + sh, cy + 96, cz + sh),
            new Vec3(cx, cy, cz), cr, sh, 8f, casterPlayer());
    }

    private void reapLine(int a, int b) {
        double ax = nodeX[a], az = nodeZ[a], bx = nodeX[b], bz = nodeZ[b];
        // Entities are hit over a band one block wider than the carved trench.
        double half = trenchHalf + 1;
        AABB box = new AABB(Math.min(ax, bx) - half, level.m_141937_(), Math.min(az, bz) - half,
                            Math.max(ax, bx) + half, level.m_151558_() + 64, Math.max(az, bz) + half);
        Reaper.reap(level, box, p -> {
            double t = projection(p.f_82479_, p.f_82481_, ax, az, bx, bz);
            // Unlike trench(), this test ignores craters, so entities inside crater interiors
            // along the line are reaped too.
            return Math.hypot(p.f_82479_ - (ax + (bx - ax) * t), p.f_82481_ - (az + (bz - az) * t)) <= half;
        }, params, casterPlayer(), Reaper.Spare.STAY, p -> p);
    }
}
