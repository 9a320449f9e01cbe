package com.seldavia.strike;

import com.seldavia.registry.ModBlocks;
import com.seldavia.skill.Skill;
import com.seldavia.skill.StrikeParams;
import com.seldavia.skill.Timings;
import com.seldavia.world.ChunkEdit;
import com.seldavia.world.Reaper;
import com.seldavia.world.UndoLog;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * EVENT HORIZON
 * <p>
 * A growing sphere that hollows the world out in concentric SHELLS, from the
 * centre outward: each shell is cleared when the front reaches it, and the
 * last one leaves a thin glass lining just outside the radius.
 * <p>
 * While alive the horizon pulls and swirls everything in reach toward its
 * centre and reaps whatever the front has crossed, then evaporates in a
 * shockwave.
 */
public class EventHorizonStrike extends Strike {

    private static final BlockState AIR = Blocks.f_50016_.m_49966_();

    /** Thickness of one shell. */
    public static final double SHELL = 10.0;

    /** Thickness of the glass lining grown just outside the radius. */
    private static final double LINING = 1.4;

    private final Vec3 center;
    private final double radius;

    public EventHorizonStrike(
            int id, ServerLevel level, ServerPlayer caster, Vec3 target, float yaw, StrikeParams params, long seed,
            @Nullable UndoLog undo
    ) {
        super(id, Skill.EVENT_HORIZON, level, caster, target, yaw, params, seed, undo);
        this.center = centerOf(target);
        this.radius = params.size();
    }

    public static Vec3 centerOf(Vec3 target) {
        return target.m_82520_(0.0, 2.0, 0.0);
    }

    /** How far the front has gone at progress u, with u clamped to 0..1.
     *  The reaper marches with this same formula, so the killing border
     *  always matches the front. */
    public static double reached(double u, double radius) {
        u = Mth.m_14008_(u, 0.0, 1.0);
        // Eases out: the front moves fastest at first and slows toward the rim. For example,
        // radius 40 and u = 0.5 give 40 * (1 - 0.25) = 30; u = 0 gives 0 and u = 1 gives the full
        // radius.
        return radius * (1.0 - (1.0 - u) * (1.0 - u));
    }

    /** The moment the front arrives at a distance, inverse of {@link #reached}. */
    public static double momentOf(double distance, double radius) {
        // Distances past the radius clamp to 1, so they all map to moment 1. For example, distance
        // 30 and radius 40 give f = 0.75 and 1 - sqrt(0.25) = 0.5, which is the u that reached()
        // maps back to 30.
        double f = Mth.m_14008_(distance / radius, 0.0, 1.0);
        return 1.0 - Math.sqrt(1.0 - f);
    }

    @Override
    public void start() {
        // The reach covers the lining plus a one-block margin, so chunks that hold only lining are
        // still visited.
        double reach = this.radius + LINING + 1.0;
        // For example, radius 25 gives 3 shells covering 0-10, 10-20 and 20-25, because the last
        // shell's outer edge is capped at the radius.
        int shellCount = (int) Math.ceil(this.radius / SHELL);
        float timeSpan = 6.0F;

        for (int cx = Mth.m_14107_(this.center.f_82479_ - reach) >> 4; cx <= Mth.m_14107_(this.center.f_82479_ + reach) >> 4; cx++) {
            for (int cz = Mth.m_14107_(this.center.f_82481_ - reach) >> 4; cz <= Mth.m_14107_(this.center.f_82481_ + reach) >> 4; cz++) {
                ChunkPos pos = new ChunkPos(cx, cz);

                // Horizontal distance from the centre to the closest point of the chunk's column.
                // It is 0 when the centre lies inside that chunk.
                double dx = Math.max(Math.max(pos.m_45604_() - this.center.f_82479_, 0),
                        this.center.f_82479_ - (pos.m_45608_() + 1));
                double dz = Math.max(Math.max(pos.m_45605_() - this.center.f_82481_, 0),
                        this.center.f_82481_ - (pos.m_45609_() + 1));
                double nearest = Math.sqrt(dx * dx + dz * dz);
                if (nearest > reach) {
                    continue;
                }

                // Shells that end before the chunk's closest point cannot touch it. Shell k ends
                // at (k + 1) * SHELL, which is past nearest, so the loop starts there; a chunk past
                // every shell still gets the last one, which lays the lining.
                for (int k = Math.min((int) (nearest / SHELL), shellCount - 1); k < shellCount; k++) {
                    double inner = k * SHELL;
                    double outer = Math.min(this.radius, inner + SHELL);
                    boolean lining = k == shellCount - 1;

                    // Each shell collapses at the moment the front reaches it
                    float when = Timings.EventHorizon.ARRIVAL + (float) momentOf(inner, this.radius) * timeSpan;
                    schedule(pos, when, inner, edit -> feed(edit, inner, outer, lining));
                }
            }
        }
    }

    private void feed(ChunkEdit e, double inner, double outer, boolean lining) {
        // Squared distances are compared so no square root is taken per block.
        double outer2 = outer * outer;
        double inner2 = inner * inner;
        double lining2 = (this.radius + LINING) * (this.radius + LINING);

        int yMin = Math.max(e.minY, Mth.m_14107_(this.center.f_82480_ - this.radius - LINING - 1.0));
        // maxY is exclusive but this loop is inclusive, hence the -1.
        int yMax = Math.min(e.maxY - 1, Mth.m_14165_(this.center.f_82480_ + this.radius + LINING + 1.0));

        for (int x = e.minX; x < e.minX + 16; x++) {
            double dx = x + 0.5 - this.center.f_82479_;
            for (int z = e.minZ; z < e.minZ + 16; z++) {
                double dz = z + 0.5 - this.center.f_82481_;
                double flat = dx * dx + dz * dz;
                if (flat > lining2) {
                    continue;
                }
                for (int y = yMin; y <= yMax; y++) {
                    double dy = y + 0.5 - this.center.f_82480_;
                    double d2 = flat + dy * dy;
                    // Blocks nearer than inner belong to an earlier shell.
                    if (d2 < inner2 || d2 > lining2 || e.sectionEmpty(y)) {
                        continue;
                    }
                    // outer never exceeds the radius, so the lining band lies strictly between
                    // radius and radius + LINING.
                    if (d2 <= outer2) {
                        // Inside the shell: cleared to air.
                        e.set(x, y, z, AIR);
                    } else if (lining && d2 > this.radius * this.radius) {
                        // Only the last shell lays the glass lining outside the
                        // radius; fluids there are woken instead.
                        BlockState state = e.get(x, y, z);
                        // Air stays air. A solid block holding no fluid becomes glass.
                        if (!state.m_60795_() && state.m_60819_().m_76178_()) {
                            e.set(x, y, z, ModBlocks.HORIZON_GLASS.m_49966_());
                        } else if (!state.m_60819_().m_76178_()) {
                            e.wakeFluid(x, y, z);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onTick() {
        int impact = at(Timings.EventHorizon.ARRIVAL);
        int flash = at(Timings.EventHorizon.EVAPORATE);

        // While it lives, everything in reach is dragged toward the centre and
        // reaped once the front has crossed it.
        if (age >= impact && age < flash) {
            // The max(1, ...) keeps the division defined if impact and flash land on the same
            // tick.
            double u = (double) (age - impact) / Math.max(1, flash - impact);
            // The 2.5 floor keeps the first reaps from using a zero-sized sphere.
            double front = Math.max(2.5, reached(u, this.radius));
            double pull = this.radius * 2.2;

            AABB scan = new AABB(this.center, this.center).m_82400_(pull);
            for (Entity entity : level.m_6249_((Entity) null, scan, e -> !e.m_213877_())) {
                if (entity instanceof Player player && player.m_5833_()) {
                    continue;
                }

                Vec3 toward = this.center.m_82546_(entity.m_20182_().m_82520_(0.0, entity.m_20206_() * 0.5, 0.0));
                double distance = toward.m_82553_();
                // A near-zero vector would have no usable direction to normalise.
                if (distance > pull || distance < 0.001) {
                    continue;
                }

                // Stronger the closer; creative players are pulled more gently
                double closeness = 1.0 - distance / pull;
                // For example, strength is 0.56 at the centre, 0.185 at half the pull range and
                // 0.06 at its edge.
                double strength = 0.06 + 0.5 * closeness * closeness;
                if (entity instanceof Player player && player.m_7500_()) {
                    strength *= 0.25;
                }

                // This is horizontal and perpendicular to the pull, at 60% of its strength.
                Vec3 swirl = new Vec3(-toward.f_82481_, 0, toward.f_82479_).m_82541_().m_82490_(strength * 0.6);
                Vec3 force = toward.m_82541_().m_82490_(strength).m_82549_(swirl);
                entity.m_5997_(force.f_82479_, force.f_82480_, force.f_82481_);
                entity.f_19789_ = 0.0F;
            }

            // Reaps every third tick.
            if ((age - impact) % 3 == 0) {
                Reaper.reap(level, new AABB(this.center, this.center).m_82400_(front),
                        p -> p.m_82557_(this.center) <= front * front, params, casterPlayer(),
                        Reaper.Spare.STAY, p -> p);
            }
        }

        // When it evaporates, a shockwave rings outward.
        if (age == flash) {
            double outer = this.radius * 1.8;
            Reaper.shock(level, new AABB(this.center, this.center).m_82400_(outer),
                    this.center, this.radius * 0.6, outer, 10.0F, casterPlayer());
        }
    }
}
