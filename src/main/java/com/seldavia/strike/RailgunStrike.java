package com.seldavia.strike;

import com.seldavia.registry.ModBlocks;
import com.seldavia.skill.Skill;
import com.seldavia.skill.StrikeParams;
import com.seldavia.skill.Timings;
import com.seldavia.world.ChunkEdit;
import com.seldavia.world.Reaper;
import com.seldavia.world.UndoLog;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * RAILGUN
 * <p>
 * Bores a vertical cylinder through the full height of the world and fuses a
 * thin wall of slag and glass around it. Anyone inside the bore is carried
 * out past the wall.
 */
public class RailgunStrike extends Strike {

    private static final BlockState AIR = Blocks.f_50016_.m_49966_();

    /** Time over which chunks are carved, spread outward from the centre. */
    private static final float CARVE_SPREAD = 1.6f;

    /** Thickness of the fused wall laid around the bore. */
    private static final float WALL = 1.6f;

    private final double cx;
    private final double cz;
    private final double radius;

    public RailgunStrike(
            int id, ServerLevel level, ServerPlayer caster, Vec3 target, float yaw, StrikeParams params, long seed,
            @Nullable UndoLog undo
    ) {
        super(id, Skill.RAILGUN, level, caster, target, yaw, params, seed, undo);
        // The target point is used as is, not snapped to a block centre.
        this.cx = target.f_82479_;
        this.cz = target.f_82481_;
        this.radius = params.size();
    }

    @Override
    public void start() {
        double reach = this.radius + WALL + 1.0;

        int minCx = Mth.m_14107_(this.cx - reach) >> 4;
        int maxCx = Mth.m_14107_(this.cx + reach) >> 4;
        int minCz = Mth.m_14107_(this.cz - reach) >> 4;
        int maxCz = Mth.m_14107_(this.cz + reach) >> 4;

        for (int cx = minCx; cx <= maxCx; cx++) {
            for (int cz = minCz; cz <= maxCz; cz++) {
                ChunkPos pos = new ChunkPos(cx, cz);
                double nearest = nearest(pos);
                // Chunks beyond the wall have nothing to carve or fuse.
                if (nearest > this.radius + WALL) {
                    continue;
                }
                // nearer chunks are carved first
                float when = Timings.Railgun.IMPACT + (float) (Math.min(1, nearest / this.radius) * CARVE_SPREAD);
                schedule(pos, when, nearest, this::carve);
            }
        }
    }

    private double nearest(ChunkPos pos) {
        double dx = Math.max(Math.max(pos.m_45604_() - this.cx, 0), this.cx - (pos.m_45608_() + 1));
        double dz = Math.max(Math.max(pos.m_45605_() - this.cz, 0), this.cz - (pos.m_45609_() + 1));
        return Math.sqrt(dx * dx + dz * dz);
    }

    private double farthest(ChunkPos pos) {
        // Distance to the chunk's farthest corner. If even that is inside the bore, the whole
        // chunk is.
        double dx = Math.max(Math.abs(pos.m_45604_() - this.cx), Math.abs(pos.m_45608_() + 1 - this.cx));
        double dz = Math.max(Math.abs(pos.m_45605_() - this.cz), Math.abs(pos.m_45609_() + 1 - this.cz));
        return Math.sqrt(dx * dx + dz * dz);
    }

    private void carve(ChunkEdit e) {
        ChunkPos pos = e.chunk.m_7697_();

        // A chunk wholly inside the bore is emptied section by section.
        if (farthest(pos) <= this.radius) {
            for (int i = 0; i < e.sectionCount(); i++) {
                e.fillSection(i, AIR);
            }
            return;
        }

        for (int x = e.minX; x < e.minX + 16; x++) {
            for (int z = e.minZ; z < e.minZ + 16; z++) {
                double dx = x + 0.5 - this.cx;
                double dz = z + 0.5 - this.cz;
                double distance = Math.sqrt(dx * dx + dz * dz);
                if (distance <= this.radius) {
                    // Inside the radius the whole column is cleared. The next band, up to radius +
                    // WALL, is fused.
                    e.clearColumn(x, z, e.minY, e.maxY);
                } else if (distance <= this.radius + WALL) {
                    fuseWall(e, x, z);
                }
            }
        }
    }

    private void fuseWall(ChunkEdit e, int x, int z) {
        // Solid full blocks become slag and glass, fluids are woken, and
        // everything else in the wall column is cleared.
        int top = e.top(x, z);
        for (int y = e.minY; y <= top; y++) {
            if (e.sectionEmpty(y)) {
                // skip the rest of the empty section
                y |= 15;
                continue;
            }
            BlockState b = e.get(x, y, z);
            if (b.m_60795_()) {
                continue;
            }
            if (!b.m_60819_().m_76178_()) {
                e.wakeFluid(x, y, z);
            } else if (b.m_204336_(BlockTags.f_13035_) || b.m_204336_(BlockTags.f_13106_) || b.m_247087_()
                    || !b.m_60804_(e.level, new BlockPos(x, y, z))) {
                e.clear(x, y, z);
            } else {
                BlockState welded;
                float roll = hash(key(x, y, z));
                // Rolls split 50% molten slag, 22% and 18% the two vanilla blocks, and 10% cooled
                // slag.
                welded = roll < 0.50f
                        ? ModBlocks.MOLTEN_SLAG.m_49966_()
                        : roll < 0.72f ? Blocks.f_50450_.m_49966_()
                        : roll < 0.90f ? Blocks.f_50080_.m_49966_()
                        : ModBlocks.COOLED_SLAG.m_49966_();
                e.set(x, y, z, welded);
            }
        }
    }

    @Override
    protected void onTick() {
        int impact = at(Timings.Railgun.IMPACT);

        // Clear the bore shortly before impact, then repeatedly while it is carved.
        if (age == impact - 6) {
            reap(Reaper.Spare.EVACUATE);
        }

        // Repeats every 4 ticks from impact through moment 22.5.
        if (age >= impact && age <= at(Timings.Railgun.BEAM_END) && (age - impact) % 4 == 0) {
            reap(Reaper.Spare.EVACUATE);
        }
    }

    private void reap(Reaper.Spare spare) {
        AABB bore = new AABB(this.cx - this.radius, level.m_141937_() - 128, this.cz - this.radius,
                this.cx + this.radius, level.m_151558_() + 256, this.cz + this.radius);
        // The test is horizontal only, so the bore reaches any height inside the box.
        double r2 = this.radius * this.radius;
        // Anyone inside the bore is moved out past the wall.
        Reaper.reap(level, bore, p -> (p.f_82479_ - this.cx) * (p.f_82479_ - this.cx) + (p.f_82481_ - this.cz) * (p.f_82481_ - this.cz) <= r2,
                params, casterPlayer(), spare, this::evacuation);
    }

    /** A spot 16 blocks beyond the bore, in the direction away from its centre. */
    private Vec3 evacuation(Vec3 actual) {
        double dx = actual.f_82479_ - this.cx;
        double dz = actual.f_82481_ - this.cz;
        double len = Math.sqrt(dx * dx + dz * dz);
        // An entity on the axis is sent toward +x, since it has no direction of its own.
        if (len < 0.001) {
            dx = 1;
            dz = 0;
            len = 1;
        }
        // 24 blocks above the ground there if its chunk is loaded, otherwise
        // 48 above the entity or the surface, whichever is higher
        double range = this.radius + 16;
        double x = this.cx + dx / len * range;
        double z = this.cz + dz / len * range;

        int bx = Mth.m_14107_(x);
        int bz = Mth.m_14107_(z);
        double y = level.m_7232_(bx >> 4, bz >> 4)
                ? level.m_6924_(Heightmap.Types.MOTION_BLOCKING, bx, bz) + 24.0
                : Math.max(actual.f_82480_, surfaceY) + 48.0;
        // Height is capped at 64 above the build limit.
        return new Vec3(x, Math.min(y, level.m_151558_() + 64.0), z);
    }
}
