package com.seldavia.strike;

import com.seldavia.network.Net;
import com.seldavia.skill.Skill;
import com.seldavia.skill.StrikeParams;
import com.seldavia.skill.Timings;
import com.seldavia.world.ChunkEditor;
import com.seldavia.world.TerrainEngine;
import com.seldavia.world.UndoLog;

import java.util.UUID;
import java.util.function.BooleanSupplier;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * A live strike: its timing, its scheduled terrain edits and the payload sent to clients.
 */
public abstract class Strike {
    public final int id;
    public final Skill skill;
    public final ServerLevel level;
    public final UUID caster;
    public final Vec3 target;
    public final float yaw;
    public final StrikeParams params;
    public final long seed;
    /** The ground height at the target, measured once at cast. */
    public final int surfaceY;
    public final long startTime;
    @Nullable public final UndoLog undo;
    protected int age;
    /** Whether the caster's film is still playing; cleared once the film length has passed. */
    public boolean filmRunning;

    protected Strike(int id, Skill skill, ServerLevel level, ServerPlayer caster, Vec3 target,
                     float yaw, StrikeParams params, long seed, @Nullable UndoLog undo) {
        this.id = id;
        this.skill = skill;
        this.level = level;
        this.caster = caster.m_20148_();
        this.target = target;
        this.yaw = yaw;
        this.params = params;
        this.seed = seed;
        this.undo = undo;
        this.startTime = level.m_46467_();
        this.filmRunning = params.film();
        int x = Mth.m_14107_(target.f_82479_), z = Mth.m_14107_(target.f_82481_);
        // Falls back to the target's own y when the chunk check fails. Unlike nodeY, no one is
        // subtracted here.
        this.surfaceY = level.m_7232_(x >> 4, z >> 4)
            ? level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z)
            : Mth.m_14107_(target.f_82480_);
    }

    /** Schedules this strike's chunks. */
    public abstract void start();

    public void tick() {
        // age is raised before onTick, so onTick first sees 1, and an event whose at() is 0 never
        // matches now().
        age++;
        // The film is flagged done 20 ticks after its length.
        if (filmRunning && age >= at(Timings.filmLength(skill)) + 20) filmRunning = false;
        onTick();
    }

    protected abstract void onTick();

    /** True once the strike's length plus a short grace period has passed. */
    public boolean isDone() {
        // Strictly greater, so the strike lives through tick length + 40.
        return age > at(Timings.strikeLength(skill)) + 40;
    }

    public int age() { return age; }
    protected int at(float seconds) { return params.ticks(seconds); }
    /**
     * An exact match, which holds on one tick only. Since age rises by one each tick, no tick is
     * skipped.
     */
    protected boolean now(float seconds) { return age == at(seconds); }
    /**
     * This is absolute level time, counted from startTime taken at construction.
     */
    protected long timeOf(float seconds) { return startTime + at(seconds); }

    /**
     * This is null whenever the lookup by UUID finds no player.
     */
    @Nullable
    protected ServerPlayer casterPlayer() {
        return level.m_7654_().m_6846_().m_11259_(caster);
    }

    protected void schedule(ChunkPos pos, float seconds, double priority, ChunkEditor edit) {
        TerrainEngine.schedule(level, pos, timeOf(seconds), priority, undo, edit);
    }

    protected void schedule(ChunkPos pos, float seconds, double priority, ChunkEditor edit,
                            BooleanSupplier precondition) {
        TerrainEngine.schedule(level, pos, timeOf(seconds), priority, undo, edit, precondition);
    }

    /** Reach in blocks, from the impact point. */
    public double reach() {
        // Seven Stars counts size once, other skills twice. For size 100 that gives 740 against
        // 840.
        return params.size() * (skill == Skill.SEVEN_STARS ? 1.0 : 2.0) + 640.0;
    }

    public Net.StrikePayload payloadFor(ServerPlayer p) {
        // Only the caster receives the film flag, and only while it is still running.
        boolean film = params.film() && p.m_20148_().equals(caster) && filmRunning;
        return new Net.StrikePayload(id, skill.ordinal(), caster, target, yaw, params, seed,
            clientSurfaceY(), age, film);
    }

    /** The ground height stamped into the payload sent to clients. */
    protected int clientSurfaceY() { return surfaceY; }

    /** A deterministic 0..1 value, stable per (strike, column, depth) — ragged edges that don't jitter. */
    protected float hash(long key) {
        long h = seed ^ (key * 0x9E3779B97F4A7C15L);
        h ^= h >>> 33; h *= 0xFF51AFD7ED558CCDL;
        h ^= h >>> 33; h *= 0xC4CEB9FE1A85EC53L;
        h ^= h >>> 33;
        // Keeps the top 24 bits, so the result lies in [0, 1) in steps of 2⁻²⁴ and never reaches
        // 1.
        return ((h >>> 40) & 0xFFFFFF) / (float) 0x1000000;
    }

    protected static long key(int x, int y, int z) {
        // The long multipliers stop int overflow. Equal coordinates always give equal keys, but
        // different ones may collide.
        return x * 73856093L ^ y * 19349663L ^ z * 83492791L;
    }
}
