package com.seldavia.client.strike;

import com.seldavia.network.Net;
import com.seldavia.skill.BigDipper;
import com.seldavia.skill.Skill;
import com.seldavia.skill.StrikeParams;
import com.seldavia.skill.Timings;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

/**
 * Everything the renderer and sound player need about one strike, decoded from its
 * start message. Built once by {@link ClientStrikes}.
 */
public final class ClientStrike {
    public final int id;
    public final Skill skill;
    public final UUID caster;
    public final Vec3 target;
    public final float yaw;
    public final StrikeParams params;
    public final long seed;
    public final int surfaceY;
    /** The client tick at which the strike began. */
    public final long startTick;
    /** Whether the caster watches through the lens. */
    public final boolean film;

    /** The seven fixed node positions, for the Big Dipper; empty otherwise. */
    public final Vec3[] nodes;
    /** Each node's crater radius. */
    public final double[] craterRadius;

    public ClientStrike(Net.StrikePayload payload, long clientTick) {
        this.id = payload.strike();
        this.skill = Skill.byIndex(payload.skill());
        this.caster = payload.caster();
        this.target = payload.target();
        this.yaw = payload.yaw();
        this.params = payload.params();
        this.seed = payload.seed();
        this.surfaceY = payload.surfaceY();
        // A late joiner walks in on a strike mid-flight, so it starts mid-way.
        this.startTick = clientTick - payload.elapsed();
        this.film = payload.film();

        // Only the Big Dipper gets nodes. Other skills keep zero-length arrays, so node() must not
        // be called for them.
        if (skill == Skill.SEVEN_STARS) {
            // Laid out around the target, turned by the caster's yaw, at the strike's size.
            Vec2[] offsets = BigDipper.layout(params.size(), yaw);
            // BigDipper.layout must return at least seven offsets, one for each node index 0 to 6.
            nodes = new Vec3[BigDipper.STARS];
            craterRadius = new double[BigDipper.STARS];
            for (int i = 0; i < BigDipper.STARS; i++) {
                // The y is the surfaceY sent in the payload; node() swaps in the local height when
                // that column is loaded.
                nodes[i] = new Vec3(target.f_82479_ + offsets[i].f_82470_, surfaceY, target.f_82481_ + offsets[i].f_82471_);
                craterRadius[i] = BigDipper.craterRadius(i, params.size());
            }
        } else {
            nodes = new Vec3[0];
            craterRadius = new double[0];
        }
    }

    /** Effect-time-seconds for a render or sound tick; feed it the partial tick. */
    public float time(float partialTick) {
        long now = ClientStrikes.clientTick();
        // Ticks become seconds at 20 ticks a second, scaled by speed. With startTick 440, now 500,
        // partial 0.5 and speed 2, this gives 60.5 / 20 × 2 = 6.05 s. It freezes while paused, as
        // the client tick does.
        return (now - startTick + partialTick) / 20f * params.speed();
    }

    /** Whether the strike and its film have finished, plus three seconds of aftermath. */
    public boolean isOver(float partialTick) {
        // This compares effect seconds, so at speed 2 the three seconds of aftermath pass in 1.5
        // real seconds.
        return time(partialTick) > Math.max(Timings.strikeLength(skill), Timings.filmLength(skill)) + 3f;
    }

    /** Where one Big Dipper node meets the surface; the stored node if its column isn't loaded. */
    public Vec3 node(int star) {
        Vec3 stored = nodes[star];
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        if (level != null) {
            int x = Mth.m_14107_(stored.f_82479_);
            int z = Mth.m_14107_(stored.f_82481_);
            // Shifting right by 4 rounds toward negative infinity, so x = -1 lands in chunk -1,
            // not 0.
            if (level.m_7232_(x >> 4, z >> 4)) {
                int top = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
                if (top > level.m_141937_()) {
                    return new Vec3(stored.f_82479_, top, stored.f_82481_);
                }
            }
        }
        return stored;
    }

    /** The strike's seeded value in [0,1) for a key. */
    public float hash(long key) {
        long h = seed ^ (key * 0x9E3779B97F4A7C15L);
        h ^= h >>> 33;
        h *= 0xFF51AFD7ED558CCDL;
        h ^= h >>> 33;
        // This takes the top 24 bits over 2^24. The most it can give is (2^24 − 1) / 2^24, which a
        // float holds exactly, so the result never reaches 1. The same seed and key give the same
        // value on every client.
        return (h >>> 40) / (float) (1 << 24);
    }
}
