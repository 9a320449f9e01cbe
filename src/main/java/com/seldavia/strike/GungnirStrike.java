package com.seldavia.strike;

import com.seldavia.registry.ModBlocks;
import com.seldavia.skill.Skill;
import com.seldavia.skill.StrikeParams;
import com.seldavia.skill.Timings;
import com.seldavia.world.ChunkEdit;
import com.seldavia.world.Reaper;
import com.seldavia.world.UndoLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * GUNGNIR
 * <p>
 * The spear plants a banded spire column through the full height of the
 * world and planes the land around it into a shallow bowl of slag.
 * <p>
 * The plane height is taken from the sampled ground: it sits at the
 * lower-third height of the terrain around the target, never above the
 * surface, so most of the land is cut down to it.
 */
public class GungnirStrike extends Strike {

    private static final BlockState AIR = Blocks.f_50016_.m_49966_();

    /** Half-width (in blocks) of the spire column at the target. */
    public static final int NEEDLE_HALF = 1;

    private final double cx;
    private final double cz;
    private final int nx;
    private final int nz;
    private final double radius;

    /** Height of the plane; one below the surface until chosen at start. */
    private int planeY;

    /** How deep the bowl sinks beneath the plane at the needle. */
    private final double depth;

    public GungnirStrike(
            int id, ServerLevel level, ServerPlayer caster, Vec3 target, float yaw, StrikeParams params, long seed,
            @Nullable UndoLog undo
    ) {
        super(id, Skill.GUNGNIR, level, caster, target, yaw, params, seed, undo);
        // Distances are measured from the centre of the target's block column, not from the exact
        // target point.
        this.nx = Mth.m_14107_(target.f_82479_);
        this.nz = Mth.m_14107_(target.f_82481_);
        this.cx = nx + 0.5;
        this.cz = nz + 0.5;
        this.radius = params.size();
        // Placeholder until start() samples the terrain.
        this.planeY = this.surfaceY - 1;
        // scaled with the radius, clamped between 4 and 26 blocks
        this.depth = Mth.m_14008_(radius * 0.06, 4, 26);
    }

    /** Where the floor sits at a given distance from the needle: deepest at
     *  the needle, rising to the plane height at the edge. */
    private int floorAt(double distance) {
        double t = Math.min(1.0, distance / this.radius);
        // For example, planeY 64 and depth 6 give 58 at the needle, floor(59.5) = 59 halfway out,
        // and 64 at the rim or beyond.
        return Mth.m_14107_(this.planeY - this.depth * (1.0 - t * t));
    }

    /**
     * Samples the OCEAN_FLOOR heightmap on a 4-block grid within 60% of the
     * radius (at most 96 blocks), in loaded chunks only, and returns the
     * lower-third height, never above the surface.
     */
    private int choosePlane() {
        List<Integer> heights = new ArrayList<>();
        final int step = 4;
        // For example, radius 100 samples within 60 blocks, while any radius of 160 or more stops
        // at 96.
        int reach = (int) Math.min(radius * 0.6, 96);
        for (int dx = -reach; dx <= reach; dx += step) {
            for (int dz = -reach; dz <= reach; dz += step) {
                if (dx * dx + dz * dz > reach * reach) {
                    continue;
                }
                int x = this.nx + dx;
                int z = this.nz + dz;
                // Columns in chunks that are not loaded add no sample.
                if (level.m_7726_().m_7131_(x >> 4, z >> 4) == null) {
                    continue;
                }
                // The -1 keeps samples on the same footing as surfaceY - 1.
                heights.add(level.m_6924_(Heightmap.Types.OCEAN_FLOOR, x, z) - 1);
            }
        }
        // With no samples, the plane stays one below the surface.
        if (heights.isEmpty()) {
            return this.surfaceY - 1;
        }
        Collections.sort(heights);
        // Index size / 3 picks the lower-third height. For example, 30 samples pick sorted index
        // 10.
        return Math.min(this.surfaceY - 1, heights.get(heights.size() / 3));
    }

    public int planeY() {
        return this.planeY;
    }

    @Override
    protected int clientSurfaceY() {
        return this.planeY + 1;
    }

    @Override
    public void start() {
        // The plane is fixed before any chunk is scheduled, so every planed column and the
        // needle's bands share one height.
        this.planeY = choosePlane();

        int minCx = Mth.m_14107_(this.cx - this.radius) >> 4;
        int maxCx = Mth.m_14107_(this.cx + this.radius) >> 4;
        int minCz = Mth.m_14107_(this.cz - this.radius) >> 4;
        int maxCz = Mth.m_14107_(this.cz + this.radius) >> 4;

        for (int cx = minCx; cx <= maxCx; cx++) {
            for (int cz = minCz; cz <= maxCz; cz++) {
                ChunkPos pos = new ChunkPos(cx, cz);
                double nearest = nearest(pos);
                if (nearest > this.radius) {
                    continue;
                }
                // chunks farther from the needle are planed later
                float when = Timings.Gungnir.IMPACT + (float) (nearest / this.radius) * Timings.Gungnir.RING_TIME;
                schedule(pos, when, nearest, this::plane);
            }
        }
    }

    private double nearest(ChunkPos pos) {
        double dx = Math.max(Math.max(pos.m_45604_() - this.cx, 0), this.cx - (pos.m_45608_() + 1));
        double dz = Math.max(Math.max(pos.m_45605_() - this.cz, 0), this.cz - (pos.m_45609_() + 1));
        return Math.sqrt(dx * dx + dz * dz);
    }

    private void plane(ChunkEdit e) {
        for (int x = e.minX; x < e.minX + 16; x++) {
            for (int z = e.minZ; z < e.minZ + 16; z++) {
                // With NEEDLE_HALF 1 this is a 3x3 block of columns. It is tested before the
                // radius check, so the needle is always placed.
                boolean nearNeedle = Math.abs(x - this.nx) <= NEEDLE_HALF && Math.abs(z - this.nz) <= NEEDLE_HALF;
                if (nearNeedle) {
                    needle(e, x, z);
                    continue;
                }

                double dx = x + 0.5 - this.cx;
                double dz = z + 0.5 - this.cz;
                double distance = Math.sqrt(dx * dx + dz * dz);
                if (distance > this.radius) {
                    continue;
                }

                planeColumn(e, x, z, distance);
            }
        }
    }

    private void planeColumn(ChunkEdit e, int x, int z, double distance) {
        int top = e.top(x, z);

        // The floor is the bowl's height or the column's ground, whichever is lower.
        int floor = Math.min(floorAt(distance), e.ground(x, z) - 1);
        while (floor > e.minY && e.get(x, floor, z).m_60819_().m_76178_() == false) {
            // step down past fluid so the floor is laid beneath it
            floor--;
        }

        if (top > floor) {
            // Passing top + 1 makes the column's top block part of the cleared range.
            e.clearColumn(x, z, floor + 1, top + 1);
        }

        // The surface is mostly molten slag with scattered patches of other
        // blocks, keyed by position so it is deterministic.
        float roll = hash(key(x, 0, z));
        BlockState top_block;
        // Rolls split roughly 86% molten slag, 9% the first block and 5% cooled slag.
        if (distance < 5) {
            top_block = Blocks.f_50450_.m_49966_();
        } else if (roll < 0.86f) {
            top_block = ModBlocks.MOLTEN_SLAG.m_49966_();
        } else if (roll < 0.95f) {
            top_block = Blocks.f_50450_.m_49966_();
        } else {
            top_block = ModBlocks.COOLED_SLAG.m_49966_();
        }
        e.set(x, floor, z, top_block);

        // Three blocks under the floor, stopping at the bottom of the world.
        for (int y = floor - 1; y >= floor - 3 && y >= e.minY; y--) {
            float r = hash(key(x, y, z));
            BlockState block = r < 0.55f
                    ? ModBlocks.COOLED_SLAG.m_49966_()
                    : r < 0.80f ? Blocks.f_50137_.m_49966_() : Blocks.f_50730_.m_49966_();
            e.set(x, y, z, block);
        }

        // near the rim, wake fluids above the floor so they flow into the bowl
        if (distance > this.radius - 2.0) {
            // This reaches at most 24 blocks above the floor.
            for (int y = floor; y <= Math.min(top, floor + 24); y++) {
                e.wakeFluid(x, y, z);
            }
        }
    }

    private void needle(ChunkEdit e, int x, int z) {
        // A solid spire column through the full height, banded at the top and
        // for two blocks in every twelve measured from the plane.
        BlockState spire = ModBlocks.GUNGNIR_SPIRE.m_49966_();
        BlockState band = ModBlocks.GUNGNIR_BAND.m_49966_();
        for (int y = e.minY; y < e.maxY; y++) {
            int fromTop = (e.maxY - 1) - y;
            int fromFloor = y - this.planeY;
            // For example, planeY 64 bands y 64, 65, 76, 77, 52 and 53. floorMod keeps the bands
            // evenly spaced below the plane as well.
            boolean isBand = fromTop < 3 || Math.floorMod(fromFloor, 12) < 2;
            e.set(x, y, z, isBand ? band : spire);
        }
    }

    @Override
    protected void onTick() {
        int impact = at(Timings.Gungnir.IMPACT);
        int flash = at(17.6F);

        // The reaping ring spreads outward from the needle.
        if (age >= impact && age <= flash + 1 && (age - impact) % 2 == 0) {
            // The ring grows linearly, unlike the eased front of EventHorizon.
            double reached = this.radius * Mth.m_14008_((double) (age - impact) / Math.max(1, flash - impact), 0, 1);
            double r = Math.max(6, reached);
            // Only horizontal distance is tested, so the reach is a tall cylinder. The box runs
            // past both build limits.
            AABB box = new AABB(this.cx - r, level.m_141937_() - 64, this.cz - r,
                    this.cx + r, level.m_151558_() + 128, this.cz + r);
            double r2 = r * r;
            Reaper.reap(level, box, p -> (p.f_82479_ - this.cx) * (p.f_82479_ - this.cx) + (p.f_82481_ - this.cz) * (p.f_82481_ - this.cz) <= r2,
                    params, casterPlayer(), Reaper.Spare.STAY, p -> p);
        }

        // A shockwave once the ring has reached the edge.
        if (age == flash) {
            double outer = this.radius * 1.6;
            AABB wide = new AABB(this.cx - outer, this.planeY - 64, this.cz - outer,
                    this.cx + outer, this.planeY + 160, this.cz + outer);
            Reaper.shock(level, wide, new Vec3(this.cx, this.planeY, this.cz), this.radius, outer, 12.0F,
                    casterPlayer());
        }
    }
}
