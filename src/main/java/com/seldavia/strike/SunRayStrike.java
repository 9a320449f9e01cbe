package com.seldavia.strike;

import com.seldavia.network.Net;
import com.seldavia.platform.Platform;
import com.seldavia.registry.ModBlocks;
import com.seldavia.skill.CoreBlast;
import com.seldavia.skill.Skill;
import com.seldavia.skill.StrikeParams;
import com.seldavia.skill.Timings;
import com.seldavia.world.ChunkEdit;
import com.seldavia.world.DeadWorld;
import com.seldavia.world.Reaper;
import com.seldavia.world.TerrainEngine;
import com.seldavia.world.Topple;
import com.seldavia.world.UndoLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * The event: stages on one clock.
 *
 *  25.0s  the crater is bored — corridor down to the bed, scorched rim
 *  39.0s  ground ruptures start near living players, speeding up over time
 *  43.0s  rifts open near every player but the caster, until 95s
 *  94.0s  the time of day is set to 11600
 * 100.0s  the final blast: debris thrown out and crashing down, lava lake,
 *         fissures, toppled trees, and a shockwave that reaches each player
 *         by their distance from the crater
 * 134.0s  the world empties
 */
public class SunRayStrike extends Strike {

    private static final BlockState AIR = Blocks.f_50016_.m_49966_();

    /** Vertical acceleration of finale debris, in blocks per second squared. */
    public static final float DEBRIS_GRAVITY = -14.0f;

    private static final double GUST_REACH = 3000.0;
    /** Ticks between stripping a chunk's trees and laying them down. */
    private static final int LAY_DELAY = 32;

    private final double cx, cz, radius;
    private final RandomSource random;
    private int nextRupture = -1;
    private final List<Landing> landings = new ArrayList<>();
    private List<CoreBlast.Rift> casterRifts = List.of();
    private int nextRift = -1;
    /** Width of the band beside a rift whose ground sinks. */
    private static final float DROP_BAND = 14.0f;

    public SunRayStrike(int id, ServerLevel level, ServerPlayer caster, Vec3 target,
                        float yaw, StrikeParams params, long seed, @Nullable UndoLog undo) {
        super(id, Skill.SUN_RAY, level, caster, target, yaw, params, seed, undo);
        this.cx = target.f_82479_;
        this.cz = target.f_82481_;
        this.radius = params.size();
        this.random = RandomSource.m_216335_(seed);
    }

    @Override
    public double reach() {
        return Double.MAX_VALUE;
    }

    @Override
    public void start() {
        ServerPlayer caster = casterPlayer();
        // With no caster online, casterRifts stays empty.
        if (caster != null)
            casterRifts = CoreBlast.casterRifts(seed, caster.m_20185_(), caster.m_20189_());
        // every chunk touching the crater is bored at 25s, the outer ones slightly later
        int minCx = Mth.m_14107_(cx - radius - 3) >> 4, maxCx = Mth.m_14107_(cx + radius + 3) >> 4;
        int minCz = Mth.m_14107_(cz - radius - 3) >> 4, maxCz = Mth.m_14107_(cz + radius + 3) >> 4;
        for (int ccx = minCx; ccx <= maxCx; ccx++) {
            for (int ccz = minCz; ccz <= maxCz; ccz++) {
                ChunkPos cp = new ChunkPos(ccx, ccz);
                double d = nearest(cp, cx, cz);
                if (d > radius + 3) continue; // corners outside the circle stay untouched
                // Start times grow with distance. The centre chunk is bored at 25.0s and a chunk
                // at distance radius at 26.5s.
                schedule(cp, Timings.SunRay.IMPACT + (float) (d / radius) * 1.5f, d, this::bore);
            }
        }
    }

    /** Distance from a point to a chunk's 16x16 footprint (0 when inside it). */
    private static double nearest(ChunkPos cp, double x, double z) {
        // Chunk edges sit on block boundaries, so the far edge is the last block + 1. For the
        // chunk spanning x 0..15, a point at x = 20 is 4 away.
        double dx = Math.max(Math.max(cp.m_45604_() - x, 0), x - (cp.m_45608_() + 1));
        double dz = Math.max(Math.max(cp.m_45605_() - z, 0), z - (cp.m_45609_() + 1));
        return Math.sqrt(dx * dx + dz * dz);
    }

    private void bore(ChunkEdit edit) {
        // Three layers above the level bottom are kept under the bed.
        int bedY = edit.minY + 3;
        for (int lx = edit.minX; lx < edit.minX + 16; lx++) {
            for (int lz = edit.minZ; lz < edit.minZ + 16; lz++) {
                double dx = lx + 0.5 - cx, dz = lz + 0.5 - cz;
                double d = Math.sqrt(dx * dx + dz * dz);
                if (d <= radius) {
                    edit.clearColumn(lx, lz, bedY + 1, edit.maxY); // corridor top to sky
                    edit.set(lx, bedY, lz, Blocks.f_49991_.m_49966_());
                } else if (d <= radius + 3) {
                    // the rim: every solid block without fluid is scorched
                    int top = edit.top(lx, lz);
                    for (int y = bedY; y <= top; y++) {
                        BlockState s = edit.get(lx, y, lz);
                        if (!s.m_60795_() && s.m_60819_().m_76178_())
                            edit.set(lx, y, lz, scorched(lx, y, lz, d - radius < 1.5));
                    }
                }
            }
        }
    }

    /** The burnt ring around a crater — per-block mix by hash. */
    private BlockState scorched(int x, int y, int z, boolean nearCorridor) {
        // The mix depends only on position, so the same block gets the same state whichever chunk
        // edit reaches it.
        float r = hash(key(x, y, z));
        if (nearCorridor)
            return r < 0.45f ? ModBlocks.MOLTEN_SLAG.m_49966_()
                    : r < 0.75f ? Blocks.f_50450_.m_49966_() : Blocks.f_50730_.m_49966_();
        return r < 0.35f ? Blocks.f_50730_.m_49966_()
                : r < 0.6f ? Blocks.f_50137_.m_49966_()
                : r < 0.8f ? ModBlocks.COOLED_SLAG.m_49966_() : Blocks.f_50450_.m_49966_();
    }

    @Override
    protected void onTick() {
        int tImpact = at(Timings.SunRay.IMPACT);

        // for three seconds after the bore, everyone inside the footprint is evacuated
        if (age >= tImpact && age <= tImpact + 60 && (age - tImpact) % 4 == 0) {
            AABB box = new AABB(cx - radius, level.m_141937_() - 64, cz - radius,
                    cx + radius, level.m_151558_() + 256, cz + radius);
            double r2 = radius * radius;
            Reaper.reap(level, box,
                    p -> (p.f_82479_ - cx) * (p.f_82479_ - cx) + (p.f_82481_ - cz) * (p.f_82481_ - cz) <= r2,
                    params, casterPlayer(), Reaper.Spare.EVACUATE,
                    p -> p.m_82520_(0, 40, 0).m_82520_(radius + 20, 0, 0));
        }

        // Ground ruptures: random spots near the players, more frequent as the blast nears
        int tRuptureStart = at(Timings.SunRay.RUPTURES);
        int tRuptureEnd = at(Timings.SunRay.FINAL);
        if (age >= tRuptureStart && age < tRuptureEnd) {
            // t runs from 0 at the first rupture tick toward 1 at the finale. max(1, …) keeps a
            // zero-length window from dividing by zero.
            float t = (float) (age - tRuptureStart) / Math.max(1, tRuptureEnd - tRuptureStart);
            if (nextRupture < 0 || age >= nextRupture) {
                rupture(t);

                // At least one player is counted, so the square root never divides by zero.
                int activePlayers = Math.max(1, livingPlayers().size());
                float interval = Mth.m_14179_(t, 46.0f, 9.0f);

                // more players shorten the interval, but never below 4 ticks
                nextRupture = age + Math.max(4, Math.round(interval / (float) Math.sqrt(activePlayers)));
            }
        }
        // rifts planned around the caster open on their own schedule
        for (CoreBlast.Rift r : casterRifts) if (now(r.start())) openRift(r);

        // every few seconds a rift opens near each living player other than the caster
        if (age >= at(43.0f) && age < at(95.0f) && (nextRift < 0 || age >= nextRift)) {
            float timeSec = age * params.speed() / 20.0f;
            for (ServerPlayer p : livingPlayers()) {
                if (p.m_20148_().equals(caster)) continue;
                openRift(CoreBlast.near(random, p.m_20185_(), p.m_20189_(), timeSec, 16, 60));
            }
            nextRift = age + params.ticks(9 + random.m_188501_() * 5);
        }

        // the pressure: blocks torn loose around every player every 6 ticks
        if (age >= tRuptureStart && age < at(Timings.SunRay.DEATH) - 100 && age % 6 == 0) tear();

        if (now(94.0f)) command("time set 11600");
        if (now(Timings.SunRay.FINAL)) finale();

        // the shockwave walks out from ground zero: each player is hit once
        // the front reaches their distance
        Iterator<ShockHit> it = shocks.iterator();
        // Each entry is removed once due, even if its player has left, died or changed level, so
        // nobody is hit later.
        while (it.hasNext()) {
            ShockHit h = it.next();
            if (age < h.tick) continue;
            it.remove();
            ServerPlayer p = level.m_7654_().m_6846_().m_11259_(h.player);
            if (p != null && p.m_9236_() == level && p.m_6084_()) shockwave(p, h.distance);
        }

        // finale debris crashing down where it was predicted to land
        Iterator<Landing> lit = landings.iterator();
        while (lit.hasNext()) {
            Landing l = lit.next();
            if (age < l.tick) continue;
            lit.remove();
            crash(l);
        }

        // the world empties
        if (now(Timings.SunRay.DEATH)) DeadWorld.kill(level, new Vec3(cx, surfaceY, cz));
    }

    /** One finale piece's landing: the tick it lands, where, and its size. */
    private record Landing(int tick, double x, double z, float scale) {}

    /** The shockwave arriving at one player, at the given distance from the crater. */
    private record ShockHit(int tick, UUID player, double distance) {}

    private final List<ShockHit> shocks = new ArrayList<>();

    private List<ServerPlayer> livingPlayers() {
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer p : level.m_6907_()) if (!p.m_5833_()) out.add(p);
        return out;
    }

    private void command(String cmd) {
        MinecraftServer server = level.m_7654_();
        server.m_129892_().m_230957_(server.m_129893_().m_81324_(), cmd);
    }

    /** Ground Y at a column; unloaded chunks fall back to the generator's height. */
    private int groundAt(int x, int z) {
        // A loaded chunk uses the live heightmap. An unloaded one gets the generator's estimate,
        // which ignores any edits made to it.
        if (level.m_7726_().m_7131_(x >> 4, z >> 4) != null)
            return level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        ServerChunkCache gen = level.m_7726_();
        return gen.m_8481_().m_214096_(x, z, Heightmap.Types.WORLD_SURFACE_WG,
                level, gen.m_214994_());
    }

    /**
     * A surface blast near a random living player (or the crater): blocks
     * thrown outward, a bowl carved, and a local shock. Does nothing when the
     * chosen spot is not loaded.
     */
    private void rupture(float t) {
        List<ServerPlayer> candidates = livingPlayers();
        double ox = cx, oz = cz;
        // In 15% of draws, or when there are no living players, the rupture centres on the crater.
        if (!candidates.isEmpty() && random.m_188501_() >= 0.15f) { // usually a random player is hunted
            ServerPlayer p = candidates.get(random.m_188503_(candidates.size()));
            ox = p.m_20185_(); oz = p.m_20189_();
        }

        float angle = random.m_188501_() * 6.2831855f;
        double d = 18 + random.m_188501_() * 150;
        int x = Mth.m_14107_(ox + Mth.m_14089_(angle) * d);
        int z = Mth.m_14107_(oz + Mth.m_14031_(angle) * d);
        // Unloaded spots are skipped so ruptures never load chunks. The random draws are still
        // consumed.
        if (level.m_7726_().m_7131_(x >> 4, z >> 4) == null) return;
        // The -1 gives the topmost block rather than the air above it.
        int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z) - 1; // surface
        float size = 4 + random.m_188501_() * 6 + t * 8;
        Vec3 at = new Vec3(x + 0.5, y + 0.5, z + 0.5);

        // the blocks around the spot are thrown outward and up
        List<Net.Piece> thrown = sample(at, size, Math.min(150, 30 + Math.round(size * 7)),
                (dx, dy, dz) -> {
                    // The +0.5 keeps the centre column from dividing by zero.
                    double h = Math.sqrt(dx * dx + dz * dz) + 0.5;
                    float up = 7 + random.m_188501_() * 14;
                    float spread = 1.5f + random.m_188501_() * 5;
                    float scale = random.m_188501_() < 0.2f ? 2.0f : 1.0f;
                    return new float[]{
                            (float) (dx / h) * spread, up, (float) (dz / h) * spread,
                            scale, 14 + random.m_188501_() * 10};
                });
        carve(at, size, 0.8, false);

        AABB hitbox = new AABB(at, at).m_82400_(size * 3);
        Reaper.shock(level, hitbox, at, size, size * 3, 4 + t * 6, casterPlayer());

        send(new Net.BlastPayload(Net.BlastPayload.RUPTURE, at, size, random.m_188505_(), thrown), at, 640);
    }

    /**
     * Picks up to max breakable, fluid-free blocks inside a flattened sphere
     * around at and gives each a launch.
     */
    private List<Net.Piece> sample(Vec3 at, float size, int max, Launch launch) {
        List<Net.Piece> out = new ArrayList<>();
        // Up to four draws per wanted piece. Fewer than max pieces, or none, can come back.
        for (int i = 0; i < max * 4 && out.size() < max; i++) { // oversample: skip what isn't
            double ox = (random.m_188501_() * 2 - 1) * size;
            double oy = (random.m_188501_() * 2 - 1) * size * 0.7;
            double oz = (random.m_188501_() * 2 - 1) * size;
            // Rejection keeps only points inside the sphere, squashed to 0.7 vertically.
            if (ox * ox + oy * oy + oz * oz > size * size) continue;
            BlockPos bp = BlockPos.m_274561_(at.f_82479_ + ox, at.f_82480_ + oy, at.f_82481_ + oz);
            BlockState st = level.m_8055_(bp);
            if (st.m_60795_() || !st.m_60819_().m_76178_() || st.m_60800_(level, bp) < 0) continue;
            if (st.m_204336_(BlockTags.f_13035_) && random.m_188501_() < 0.7f) continue; // most leaves are skipped

            float[] v = launch.of(ox, oy, oz);
            out.add(new Net.Piece(Block.m_49956_(st), (float) ox, (float) oy, (float) oz,
                    v[0], v[1], v[2], v[3], v[4]));
        }
        return out;
    }

    private interface Launch { float[] of(double ox, double oy, double oz); }

    /** Schedules a bowl-shaped dig around at in every chunk it touches. */
    private void carve(Vec3 at, float size, double depth, boolean lava) {
        int minCx = Mth.m_14107_(at.f_82479_ - size - 2) >> 4, maxCx = Mth.m_14107_(at.f_82479_ + size + 2) >> 4;
        int minCz = Mth.m_14107_(at.f_82481_ - size - 2) >> 4, maxCz = Mth.m_14107_(at.f_82481_ + size + 2) >> 4;
        long now = level.m_46467_();
        for (int ccx = minCx; ccx <= maxCx; ccx++) {
            for (int ccz = minCz; ccz <= maxCz; ccz++) {
                ChunkPos cp = new ChunkPos(ccx, ccz);
                if (nearest(cp, at.f_82479_, at.f_82481_) > size + 2) continue;
                TerrainEngine.schedule(level, cp, now, 0, null,
                        edit -> bowl(edit, at, size, depth, lava));
            }
        }
    }

    private void bowl(ChunkEdit edit, Vec3 at, float size, double depth, boolean lava) {
        // bowl shape: a sphere cap with a scorched rim
        for (int lx = edit.minX; lx < edit.minX + 16; lx++) {
            for (int lz = edit.minZ; lz < edit.minZ + 16; lz++) {
                double dx = lx + 0.5 - at.f_82479_, dz = lz + 0.5 - at.f_82481_;
                double d2 = dx * dx + dz * dz;
                // Columns between size and size + 2 only have their surface block scorched.
                if (d2 > (size + 2) * (size + 2)) continue;
                int top = edit.top(lx, lz);
                if (d2 > size * size) {
                    int surface = edit.ground(lx, lz) - 1;
                    BlockState s = edit.get(lx, surface, lz);
                    if (!s.m_60795_() && s.m_60819_().m_76178_() && s.m_60800_(edit.level, BlockPos.m_274561_(lx, surface, lz)) >= 0)
                        edit.set(lx, surface, lz, scorched(lx, surface, lz, false));
                    continue;
                }
                // The bowl is a sphere cap scaled by depth. With size 10 and depth 0.8 the centre
                // floor is 8 below at and a column 6 out is 6.4 below.
                int floor = Mth.m_14107_(at.f_82480_ - Math.sqrt(size * size - d2) * depth);
                for (int y = top; y > floor; y--) {
                    BlockState s = edit.get(lx, y, lz);
                    if (!s.m_60795_() && s.m_60800_(edit.level, BlockPos.m_274561_(lx, y, lz)) >= 0)
                        edit.set(lx, y, lz, AIR);
                }
                BlockState floorState = edit.get(lx, floor, lz);
                if (!floorState.m_60795_() && floorState.m_60819_().m_76178_()
                        && floorState.m_60800_(edit.level, BlockPos.m_274561_(lx, floor, lz)) >= 0) {
                    // A lava bowl always gets the near-corridor palette. Otherwise the hash picks
                    // it for some floor cells, and the +7 key offset keeps that choice apart from
                    // the palette's own hash.
                    edit.set(lx, floor, lz, scorched(lx, floor, lz, lava || hash(key(lx, floor, lz) + 7) < 0.3f));
                    // fire on some of the floor cells
                    if (hash(key(lx, floor + 1, lz)) < 0.12f)
                        edit.set(lx, floor + 1, lz, Blocks.f_50083_.m_49966_());
                }
            }
        }
    }

    private void send(Net.BlastPayload payload, Vec3 origin, double range) {
        for (ServerPlayer p : level.m_6907_())
            if (p.m_20182_().m_82554_(origin) <= range)
                Platform.INSTANCE.send(p, payload);
    }

    // ---- pressure events ------------------------------------------------

    private void tear() {
        for (ServerPlayer p : livingPlayers()) {
            List<Net.Piece> flight = new ArrayList<>();
            Vec3 at = p.m_20182_();
            for (int i = 0; i < 3; i++) {
                float ang = random.m_188501_() * 6.2831855f;
                double d = 5 + random.m_188501_() * 24;
                int x = Mth.m_14107_(at.f_82479_ + Mth.m_14089_(ang) * d), z = Mth.m_14107_(at.f_82481_ + Mth.m_14031_(ang) * d);
                if (level.m_7726_().m_7131_(x >> 4, z >> 4) == null) continue;
                // This heightmap keeps leaves, unlike groundAt's, so canopy blocks can be torn
                // too.
                int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, x, z) - 1;
                BlockPos bp = new BlockPos(x, y, z);
                BlockState s = level.m_8055_(bp);
                if (s.m_60795_() || !s.m_60819_().m_76178_() || s.m_155947_() || s.m_60800_(level, bp) < 0) continue;
                level.m_7731_(bp, AIR, 3);
                // Offsets are relative to the player's position, which is the payload's origin.
                flight.add(new Net.Piece(Block.m_49956_(s), (float) (x + 0.5 - at.f_82479_), (float) (y + 0.5 - at.f_82480_),
                        (float) (z + 0.5 - at.f_82481_), (random.m_188501_() - 0.5f) * 0.8f, 1 + random.m_188501_() * 2,
                        (random.m_188501_() - 0.5f) * 0.8f, 1.0f, 22 + random.m_188501_() * 8));
            }
            if (!flight.isEmpty())
                send(new Net.BlastPayload(Net.BlastPayload.TEAR, at, 1.0f, random.m_188505_(), flight), at, 160);
        }
    }

    // ---- the finale ------------------------------------------------------

    private void finale() {
        int fcz = Mth.m_14107_(cz);
        // The blast is at least 110 blocks. A crater radius of 100 gives 140.
        float size = (float) Math.max(radius * 1.4, 110);
        // The ground is read 6 blocks outside the rim because the crater itself has been bored
        // down to the bed.
        int finaleSurface = groundAt(Mth.m_14107_(cx + radius + 6), fcz);
        Vec3 at = new Vec3(cx, finaleSurface, cz);

        // debris is hurled outward and upward; each piece's landing is
        // predicted and scheduled as a crash
        List<Net.Piece> flying = sample(at.m_82520_(0, -size * 0.25, 0), size * 0.8f, 320, (ox, oy, oz) -> {
            float ang = random.m_188501_() * 6.2831855f;
            float el = (25 + random.m_188501_() * 45) * 0.017453292f;
            float v0 = 26 + random.m_188501_() * 40;
            float s = 2 + random.m_188501_() * 2.5f;
            float vx = Mth.m_14089_(ang) * Mth.m_14089_(el) * v0;
            float vy = Mth.m_14031_(el) * v0;
            float vz = Mth.m_14031_(ang) * Mth.m_14089_(el) * v0;
            return new float[]{vx, vy, vz, s, flight(at.f_82479_ + ox, at.f_82480_ + oy, at.f_82481_ + oz, vx, vy, vz)};
        });
        for (Net.Piece p : flying) {
            double life = p.life();
            // The landing point is the start offset plus the horizontal velocity times the flight
            // time, the same model flight() uses.
            double lx = at.f_82479_ + p.x() + p.vx() * life;
            double lz = at.f_82481_ + p.z() + p.vz() * life;
            // Flight seconds become ticks at 20 per second, counted from the finale tick.
            landings.add(new Landing(age + Math.round((float) life * 20), lx, lz, p.scale()));
        }
        carve(at, size, 0.55, true);
        lavaLake(at, size * 0.38f);
        // the planned fissures, each chunk cut when its fissure reaches it
        cleave(CoreBlast.plan(seed, cx, cz, size), Timings.SunRay.FINAL, true);

        // trees across the loaded world are blown over
        gusts(size);

        // The shockwave walks out: each player waits for its own front
        for (ServerPlayer p : livingPlayers()) {
            double dx = p.m_20185_() - cx, dz = p.m_20189_() - cz;
            double d = Math.sqrt(dx * dx + dz * dz);
            // The front moves 140 blocks per second on the strike clock. A player 700 blocks out
            // is hit at 105s.
            shocks.add(new ShockHit(at(Timings.SunRay.FINAL + (float) (d / Timings.SunRay.SHOCK_SPEED)), p.m_20148_(), d));
        }

        // everyone inside the blast is reaped where they stand
        AABB box = new AABB(at, at).m_82377_(size * 1.1, 512, size * 1.1);
        double r2 = size * size;
        Reaper.reap(level, box,
                p -> (p.f_82479_ - cx) * (p.f_82479_ - cx) + (p.f_82481_ - cz) * (p.f_82481_ - cz) <= r2,
                params, casterPlayer(), Reaper.Spare.STAY, p -> p);

        // the shock around the crater
        Reaper.shock(level, new AABB(at, at).m_82377_(size * 3, 256, size * 3),
                at, size, size * 3, 20.0f, casterPlayer());

        // every player in the level sees the blast
        for (ServerPlayer p : level.m_6907_())
            Platform.INSTANCE.send(p, new Net.BlastPayload(Net.BlastPayload.FINAL, at, size, seed, flying));
    }

    /** Fixed-step flight until the piece falls back to the ground; seconds in the air, at most 30. */
    private float flight(double x0, double y0, double z0, float vx, float vy, float vz) {
        double dt = 1 / 20.0, y = y0, velY = vy;
        for (double t = dt; t < 30; t += dt) {
            y += velY * dt;
            velY += DEBRIS_GRAVITY * dt;
            // Pieces start inside the ground, since they are sampled below the surface. The first
            // 0.4s and any rising step are therefore not tested for landing.
            if (t > 0.4 && velY < 0) {
                int gx = Mth.m_14107_(x0 + vx * t), gz = Mth.m_14107_(z0 + vz * t);
                // x and z advance at constant speed, with no drag. This matches how finale()
                // predicts the landing spot from life.
                if (y <= groundAt(gx, gz)) return (float) t;
            }
        }
        // A piece that never comes down is treated as landing after 30 seconds.
        return 30;
    }

    private void crash(Landing l) {
        int gx = Mth.m_14107_(l.x), gz = Mth.m_14107_(l.z);
        int gy = groundAt(gx, gz) - 1;
        // scale comes from the finale's 2 to 4.5, so crash sizes run about 4.1 to 7.35.
        float size = 1.5f + l.scale * 1.3f;
        Vec3 at = new Vec3(l.x, gy + 0.5, l.z);
        carve(at, size, 0.75, random.m_188501_() < 0.4f);

        // Off-screen landings are still carved, but only loaded ones deal a shock.
        if (level.m_7726_().m_7131_(gx >> 4, gz >> 4) != null)
            Reaper.shock(level, new AABB(at, at).m_82400_(size * 2.5),
                    at, size, size * 2.5, 6.0f, casterPlayer());
        send(new Net.BlastPayload(Net.BlastPayload.CRASH, at, size, random.m_188505_(), List.of()), at, 400);
    }

    private void lavaLake(Vec3 center, float size) {
        int minCx = Mth.m_14107_(center.f_82479_ - size) >> 4, maxCx = Mth.m_14107_(center.f_82479_ + size) >> 4;
        int minCz = Mth.m_14107_(center.f_82481_ - size) >> 4, maxCz = Mth.m_14107_(center.f_82481_ + size) >> 4;
        for (int ccx = minCx; ccx <= maxCx; ccx++) {
            for (int ccz = minCz; ccz <= maxCz; ccz++) {
                ChunkPos cp = new ChunkPos(ccx, ccz);
                if (nearest(cp, center.f_82479_, center.f_82481_) > size) continue;
                // shortly after the blast the crater floor becomes a lake, deepest at the middle
                schedule(cp, 101.5f, 0, edit -> {
                    for (int lx = edit.minX; lx < edit.minX + 16; lx++)
                        for (int lz = edit.minZ; lz < edit.minZ + 16; lz++) {
                            double dx = lx + 0.5 - center.f_82479_, dz = lz + 0.5 - center.f_82481_;
                            double d2 = dx * dx + dz * dz;
                            if (d2 > size * size) continue;
                            int floor = edit.ground(lx, lz) - 1;
                            // Lake depth is 4 at the centre and 1 at the edge. Halfway out it is 1
                            // + 1.5, truncated to 2.
                            int depth = 1 + (int) (3 * (1.0 - Math.sqrt(d2) / size));
                            for (int y = floor; y > floor - depth; y--)
                                edit.set(lx, y, lz, Blocks.f_49991_.m_49966_());
                            edit.set(lx, floor - depth, lz, Blocks.f_50450_.m_49966_());
                        }
                });
            }
        }
    }

    private void cleave(List<CoreBlast.Fissure> fissures, float baseTime, boolean timed) {
        // Each chunk is scheduled once, at the earliest time any fissure point reaches it. crack
        // then cuts every fissure through that chunk in one edit.
        Map<Long, Float> first = new HashMap<>();
        for (CoreBlast.Fissure fissure : fissures) {
            for (int i = 0; i < fissure.xs().length; i++) {
                // When not timed, every time is 0, and each chunk is cut at the current game time.
                float t = timed ? fissure.reachTime(i) : 0;
                // The +3 pad covers the scorched lip, which extends to width + 2.5.
                float r = fissure.widthAt(fissure.along()[i]) + 3;
                int minCx = Mth.m_14107_(fissure.xs()[i] - r) >> 4, maxCx = Mth.m_14107_(fissure.xs()[i] + r) >> 4;
                int minCz = Mth.m_14107_(fissure.zs()[i] - r) >> 4, maxCz = Mth.m_14107_(fissure.zs()[i] + r) >> 4;
                for (int ccx = minCx; ccx <= maxCx; ccx++) for (int ccz = minCz; ccz <= maxCz; ccz++)
                    first.merge(ChunkPos.m_45589_(ccx, ccz), t, Math::min);
            }
        }
        for (var entry : first.entrySet()) {
            ChunkPos cp = new ChunkPos(entry.getKey());
            if (level.m_7726_().m_7131_(cp.f_45578_, cp.f_45579_) == null) continue;
            float abs = timed ? baseTime + entry.getValue() : baseTime;
            TerrainEngine.schedule(level, cp, timed ? timeOf(abs) : level.m_46467_(),
                    entry.getValue(), null, edit -> crack(edit, fissures, 0));
        }
    }

    private void openRift(CoreBlast.Rift rift) {
        CoreBlast.Fissure full = rift.fissure();
        // The rim is the same path at 40% width and half depth. It opens first, and the full rift
        // with its drop follows 0.9s later in the same chunks.
        CoreBlast.Fissure rim = new CoreBlast.Fissure(full.xs(), full.zs(), full.along(),
                full.start(), full.width() * 0.4f, full.depth() * 0.5f);
        Map<Long, Float> first = new HashMap<>();
        for (int i = 0; i < full.xs().length; i++) {
            float t = rift.reachTime(i);
            // The pad includes DROP_BAND so chunks holding only the sinking band are scheduled
            // too.
            float r = full.widthAt(full.along()[i]) + DROP_BAND + 3;
            int minCx = Mth.m_14107_(full.xs()[i] - r) >> 4, maxCx = Mth.m_14107_(full.xs()[i] + r) >> 4;
            int minCz = Mth.m_14107_(full.zs()[i] - r) >> 4, maxCz = Mth.m_14107_(full.zs()[i] + r) >> 4;
            for (int ccx = minCx; ccx <= maxCx; ccx++) for (int ccz = minCz; ccz <= maxCz; ccz++)
                first.merge(ChunkPos.m_45589_(ccx, ccz), t, Math::min);
        }
        List<CoreBlast.Fissure> rimOnly = List.of(rim), fullOnly = List.of(full);
        for (var entry : first.entrySet()) {
            ChunkPos cp = new ChunkPos(entry.getKey());
            if (level.m_7726_().m_7131_(cp.f_45578_, cp.f_45579_) == null) continue;
            float t = entry.getValue();
            TerrainEngine.schedule(level, cp, timeOf(t), t, null, edit -> crack(edit, rimOnly, 0));
            TerrainEngine.schedule(level, cp, timeOf(t + 0.9f), t, null,
                    edit -> crack(edit, fullOnly, rift.drop()));
        }
        // players within 700 blocks of the rift's middle are sent its shape
        double[] center = CoreBlast.pointAt(full, full.length() * 0.5f);
        // Points are sent as float offsets from the first point, so large world coordinates don't
        // lose precision in float.
        Vec3 origin = new Vec3(full.xs()[0], 0, full.zs()[0]);
        float[] xs = new float[full.xs().length];
        float[] zs = new float[full.zs().length];
        for (int i = 0; i < xs.length; i++) {
            xs[i] = (float) (full.xs()[i] - origin.f_82479_);
            zs[i] = (float) (full.zs()[i] - origin.f_82481_);
        }
        Net.RiftPayload payload = new Net.RiftPayload(id, rift.start(), origin, full.width(), xs, zs);
        for (ServerPlayer player : level.m_6907_()) {
            double dx = player.m_20185_() - center[0], dz = player.m_20189_() - center[1];
            if (dx * dx + dz * dz < 700.0 * 700.0) Platform.INSTANCE.send(player, payload);
        }
    }

    /**
     * Cuts the fissures through one chunk: a lava-floored trench, a scorched
     * lip, and with a drop the ground on one side of the fissure sinks.
     */
    private void crack(ChunkEdit edit, List<CoreBlast.Fissure> fissures, float drop) {
        for (int lx = edit.minX; lx < edit.minX + 16; lx++) {
            for (int lz = edit.minZ; lz < edit.minZ + 16; lz++) {
                double px = lx + 0.5, pz = lz + 0.5, best = Double.MAX_VALUE;
                float width = 0, depth = 0; double side = 0;
                for (CoreBlast.Fissure f : fissures) {
                    double[] fx = f.xs(), fz = f.zs();
                    // The widest the fissure reaches: its full width and the sinking band beside it.
                    double reach = f.width() + DROP_BAND;
                    for (int i = 0; i + 1 < fx.length; i++) {
                        double ax = fx[i], az = fz[i], bx = fx[i + 1], bz = fz[i + 1];
                        // A segment whose bounding box lies more than that reach from the column on
                        // either axis is never measured, as nothing of it is cut there.
                        if (Math.min(ax, bx) > px + reach || Math.max(ax, bx) < px - reach
                                || Math.min(az, bz) > pz + reach || Math.max(az, bz) < pz - reach) continue;
                        double vx = bx - ax, vz = bz - az, vv = vx * vx + vz * vz;
                        // This is the projection onto the segment, clamped to its ends. A
                        // zero-length segment falls back to its start point.
                        double t = vv < 1e-6 ? 0 : Mth.m_14008_(((px - ax) * vx + (pz - az) * vz) / vv, 0, 1);
                        double offX = px - (ax + vx * t), offZ = pz - (az + vz * t);
                        double distance = Math.sqrt(offX * offX + offZ * offZ);
                        if (distance < best) {
                            // The sign of this cross product says which side of the segment the
                            // column lies on. Only the positive side sinks, so a rift drops on one
                            // side only.
                            best = distance; side = vx * (pz - az) - vz * (px - ax);
                            float along = (float) Mth.m_14139_(t, f.along()[i], f.along()[i + 1]);
                            width = f.widthAt(along); depth = f.depthAt(along);
                        }
                    }
                }
                // The sink tapers linearly across the band. With drop 6, a column at the trench
                // edge sinks 6 and one 7 blocks out sinks 3.
                if (drop > 0 && side > 0 && best > width && best <= width + DROP_BAND) {
                    int sink = Math.round(drop * (float) (1 - (best - width) / DROP_BAND));
                    if (sink > 0) sink(edit, lx, lz, sink);
                }
                if (best > width + 2.5) continue;
                int surface = edit.ground(lx, lz) - 1;
                if (best > width) {
                    // the lip is scorched like a crater rim
                    BlockState s = edit.get(lx, surface, lz);
                    if (!s.m_60795_() && s.m_60819_().m_76178_()
                            && s.m_60800_(edit.level, BlockPos.m_274561_(lx, surface, lz)) >= 0)
                        edit.set(lx, surface, lz, scorched(lx, surface, lz, best - width < 1.2));
                    continue;
                }
                // Width is held to at least 0.5 so k never divides by zero.
                double k = best / Math.max(0.5, width);
                // The trench profile is elliptical. With depth 8 the centre goes 10 below the
                // surface, and at k = 0.6 it goes 8.4, rounded to 8.
                int floor = surface - (int) Math.round(depth * Math.sqrt(Math.max(0, 1 - k * k)) + 2);
                for (int y = edit.top(lx, lz); y > floor; y--) {
                    BlockState s = edit.get(lx, y, lz);
                    if (!s.m_60795_() && s.m_60800_(edit.level, BlockPos.m_274561_(lx, y, lz)) >= 0)
                        edit.set(lx, y, lz, AIR);
                }
                if (edit.get(lx, floor, lz).m_60800_(edit.level, BlockPos.m_274561_(lx, floor, lz)) >= 0) {
                    edit.set(lx, floor, lz, Blocks.f_49991_.m_49966_());
                    edit.set(lx, floor - 1, lz, Blocks.f_50450_.m_49966_());
                }
            }
        }
    }

    private void gusts(float size) {
        for (long key : DeadWorld.loaded(level)) {
            ChunkPos cp = new ChunkPos(key);
            double dx = cp.m_151390_() + 0.5 - cx, dz = cp.m_151393_() + 0.5 - cz;
            double d = Math.sqrt(dx * dx + dz * dz);
            // Chunks inside 0.8 of the blast size are skipped, as are chunks past GUST_REACH.
            if (d < size * 0.8 || d > GUST_REACH) continue;
            // Trees fall on the same 140 blocks/s front as the shockwave. A chunk 1400 blocks out
            // is stripped at 110s.
            schedule(cp, Timings.SunRay.FINAL + (float) (d / Timings.SunRay.SHOCK_SPEED), d, edit -> gust(edit, dx, dz));
        }
    }

    private void gust(ChunkEdit edit, double awayX, double awayZ) {
        Topple.Stripped stripped = Topple.strip(edit, awayX, awayZ, 24);
        List<Topple.Fallen> felled = stripped.trees();
        if (felled.isEmpty() && stripped.leaves().isEmpty()) return;

        ChunkPos cp = edit.chunk.m_7697_();
        if (!felled.isEmpty())
            TerrainEngine.schedule(level, cp, level.m_46467_() + LAY_DELAY, 0, undo,
                    layEdit -> { for (Topple.Fallen f : felled) Topple.lay(layEdit, f); });

        Vec3 at = new Vec3(edit.minX, 0, edit.minZ);
        double landingY = felled.isEmpty() ? stripped.leaves().get(0).y() : felled.get(0).y();
        Vec3 feel = new Vec3(edit.minX + 8, landingY, edit.minZ + 8);
        if (!felled.isEmpty()) {
            List<Net.Piece> logs = new ArrayList<>();
            for (Topple.Fallen f : felled)
                logs.add(new Net.Piece(Block.m_49956_(f.log()), f.x() - edit.minX, f.y(),
                        f.z() - edit.minZ, f.stepX(), f.length(), f.stepZ(), f.stump(), f.fit()));
            send(new Net.BlastPayload(Net.BlastPayload.TOPPLE, at, 1.0f, random.m_188505_(), logs), feel, 200);
        }
        if (!stripped.leaves().isEmpty()) {
            double awayLength = Math.sqrt(awayX * awayX + awayZ * awayZ);
            // When the chunk sits on the crater centre, the away direction falls back to +x.
            float awayUx = awayLength < 1e-6 ? 1.0f : (float) (awayX / awayLength);
            float awayUz = awayLength < 1e-6 ? 0.0f : (float) (awayZ / awayLength);
            List<Net.Piece> needles = new ArrayList<>();
            for (Topple.Blown blown : stripped.leaves()) {
                float speed = 14 + random.m_188501_() * 18;
                float drift = (random.m_188501_() - 0.5f) * 8;
                needles.add(new Net.Piece(Block.m_49956_(blown.state()),
                        blown.x() + 0.5f - edit.minX, blown.y() + 0.5f, blown.z() + 0.5f - edit.minZ,
                        awayUx * speed - awayUz * drift, 2 + random.m_188501_() * 7,
                        awayUz * speed + awayUx * drift, 0.3f + random.m_188501_() * 0.35f,
                        2.4f + random.m_188501_() * 1.8f));
            }
            send(new Net.BlastPayload(Net.BlastPayload.GUST, at, 1.0f, random.m_188505_(), needles), feel, 96);
        }
    }

    // ---- the finale's shockwave ---------------------------------------------

    /**
     * The shockwave reaching one player: a shock from the crater's side,
     * weaker the farther they are, and two or three fissures cut across
     * their surroundings right away.
     */
    private void shockwave(ServerPlayer p, double distance) {
        Vec3 here = p.m_20182_();
        Vec3 out = new Vec3(here.f_82479_ - cx, 0, here.f_82481_ - cz);
        out = out.m_82556_() < 1e-4 ? new Vec3(1, 0, 0) : out.m_82541_();
        // The shock is centred 24 blocks crater-side of the player, so it pushes from the crater's
        // direction.
        Vec3 centre = here.m_82546_(out.m_82490_(24));

        // damage falls off with distance from the crater
        float damage = (float) (4 + 14 * Math.exp(-distance / 500));
        Reaper.shock(level, new AABB(here, here).m_82377_(40, 24, 40),
                centre, 10, 64, damage, casterPlayer());

        // two or three fissures, seeded per player
        List<CoreBlast.Fissure> bands = new ArrayList<>();
        // Seeding from the strike seed and the player's UUID gives the same player the same
        // fissures each time.
        RandomSource sr = RandomSource.m_216335_(seed ^ p.m_20148_().getLeastSignificantBits());
        int splits = 2 + sr.m_188503_(2);
        for (int i = 0; i < splits; i++) {
            float base = sr.m_188501_() * 6.2831855f;
            float side = 14 + sr.m_188501_() * 36;
            float angle = sr.m_188501_() * 6.2831855f;
            // Each walk starts 60 blocks back along its heading, so it passes near the player.
            double sx = here.f_82479_ + Mth.m_14089_(angle) * side - Mth.m_14089_(base) * 60;
            double sz = here.f_82481_ + Mth.m_14031_(angle) * side - Mth.m_14031_(base) * 60;
            bands.add(CoreBlast.walk(sr, sx, sz, base, 90 + sr.m_188501_() * 80,
                    0, 1.8f + sr.m_188501_(), 6 + sr.m_188501_() * 5));
        }
        cleave(bands, 0, false);

        send(new Net.BlastPayload(Net.BlastPayload.CRASH, here, 6.0f, sr.m_188505_(), List.of()), here, 200);
    }

    /** Shifts one column down by `by` blocks, unless it holds a block entity or an unbreakable block. */
    private void sink(ChunkEdit edit, int x, int z, int by) {
        // The shifted range starts 12 below the ground and never below minY + 1.
        int top = edit.top(x, z), base = Math.max(edit.minY + 1, edit.ground(x, z) - 12);
        // The check reaches top + by because those blocks get copied down. One blocker anywhere
        // leaves the whole column untouched rather than half-shifted.
        for (int y = base; y <= top + by; y++) {
            BlockState s = edit.get(x, y, z);
            if (s.m_155947_() || s.m_60800_(edit.level, BlockPos.m_274561_(x, y, z)) < 0) return;
        }
        // Copying upward in ascending order reads each source before it is overwritten. The lowest
        // `by` blocks from base are lost, and the column ends `by` blocks shorter.
        for (int y = base; y <= top; y++) edit.set(x, y, z, edit.get(x, y + by, z));
    }

}
