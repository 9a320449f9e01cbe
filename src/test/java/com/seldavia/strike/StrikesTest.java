/*
 * Runs each skill end to end in a ModHost with a creative operator, then checks the world, the
 * entities, the client and the sounds. Each test places pigs or a bystander, then calls cast. cast
 * starts the strike through StrikeManager and ticks once so the client holds it. finish then ticks
 * until the server, the terrain engine and the client are all idle, and checks the results.
 * tickUntil is the only ticking loop. On each tick it also records the last target-chunk packet,
 * the peak rift count and the peak blast shake into fields that finish and the sun ray test read
 * later. cast must set strike before any tickUntil call, because the loop reads strike.target.
 */
package com.seldavia.strike;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.seldavia.client.render.WorldFx;
import com.seldavia.client.render.fx.Blasts;
import com.seldavia.client.render.fx.RiftFx;
import com.seldavia.client.sound.SoundCues;
import com.seldavia.client.strike.ClientStrikes;
import com.seldavia.client.sunray.DeadSky;
import com.seldavia.network.Net;
import com.seldavia.platform.Platform;
import com.seldavia.registry.ModBlocks;
import com.seldavia.registry.ModSounds;
import com.seldavia.skill.BigDipper;
import com.seldavia.skill.CoreBlast;
import com.seldavia.skill.Skill;
import com.seldavia.skill.StrikeParams;
import com.seldavia.world.DeadWorld;
import com.seldavia.world.TerrainEngine;

import example.ModHost;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.stream.IntStream;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ThreadedLevelLightEngine;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Each strike cast small and fast (no film) beside the operator playing on the client, run to its end: the terrain
 * carved as its code lays it out, the entities in reach struck, its payloads on the client, whose strike state and
 * effects tick and end, its sound cues heard, its undo log kept.
 */
class StrikesTest {
    /**
     * JUnit by default makes a new instance for each test method, so each test gets its own host
     * and server.
     */
    private final ModHost host = new ModHost(GameType.CREATIVE);
    private final ServerLevel level = host.overworld;
    /**
     * The overworld's light engine, read in finish to compare the count of chunks lit before and
     * after the strike runs.
     */
    private final ThreadedLevelLightEngine light = level.m_7726_().m_7827_();
    /**
     * Set by cast. tickUntil dereferences its target on every tick, and finish reads its target,
     * skill and undo log.
     */
    private Strike strike;
    /**
     * The last chunk packet sent to the operator for the chunk that holds the strike target.
     * finish reads the carved blocks from it.
     */
    private ClientboundLevelChunkWithLightPacket targetChunk;
    /**
     * The highest RiftFx.count() seen on any tick. A peak is kept because the rifts have closed by
     * the time the strike ends.
     */
    private int rifts;
    /**
     * The highest Blasts.shake value sampled at the local player's position on any tick, kept as a
     * peak because the shake has faded by the end.
     */
    private float blastShake;

    /**
     * Runs after every test, whether it passed or failed, so no host's server outlives its test.
     */
    @AfterEach
    void leave() {
        host.stop();
    }

    /**
     * Uses the MOTION_BLOCKING_NO_LEAVES heightmap, so leaves do not raise the height. Pigs and
     * cast points are set at this y.
     */
    private int ground(int x, int z) {
        return level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
    }

    private Block block(int x, int y, int z) {
        return level.m_8055_(new BlockPos(x, y, z)).m_60734_();
    }

    /**
     * Spawns a pig on the ground of the block column that holds (x, z). For example, x 40.5 uses
     * column 40.
     */
    private Animal pig(double x, double z) {
        Animal pig = new Animal(EntityType.f_20510_, level);
        pig.m_6034_(x, ground(Mth.m_14107_(x), Mth.m_14107_(z)), z);
        level.m_7967_(pig);
        return pig;
    }

    /** Casts the skill at the ground of block column (x, z); the client has its payload after one tick. */
    private void cast(Skill skill, float size, int x, int z) {
        // Drains the sounds already queued on the level and clears the client's played list. The
        // REMOTE_PRESS check below and the cue check in finish then see only this cast's sounds.
        level.takeSounds();
        ModHost.MC.m_91106_().played().clear();
        // Aims at the centre of block (x, z) at ground height. INFINITE damage makes the strike
        // lethal, and MAX_SPEED makes it as short as the params allow.
        strike = StrikeManager.start(host.player, skill, new Vec3(x + 0.5, ground(x, z), z + 0.5), 0,
                new StrikeParams(size, StrikeParams.INFINITE, StrikeParams.MAX_SPEED, false));
        // Starting the strike must itself play REMOTE_PRESS on the server level.
        assertTrue(level.takeSounds().stream().anyMatch(s -> s.event() == ModSounds.REMOTE_PRESS.m_203334_()));
        // Discards the packets sent while the strike started, so tickUntil only sees packets sent
        // afterwards.
        host.player.f_8906_.takeSent();
        // A condition that holds at once runs exactly one tick, which is enough for the strike
        // payload to reach the client.
        tickUntil(() -> true);
        assertEquals(skill, ClientStrikes.get(strike.id).skill);
    }

    /**
     * Ticks one at a time and checks done after each tick. If done never holds within 4000 ticks,
     * it throws "still running".
     */
    private void tickUntil(BooleanSupplier done) {
        for (int t = 0; t < 4000; t++) {
            host.tick(1);
            // Drains each tick's sent packets. A chunk packet whose chunk coordinates match the
            // target's block coordinates shifted right by 4 replaces targetChunk, so the field
            // ends holding the latest send. For example, target x 40.5 lies in block 40, which is
            // chunk 2.
            for (Object sent : host.player.f_8906_.takeSent())
                if (sent instanceof ClientboundLevelChunkWithLightPacket p
                        && p.m_195717_() == Mth.m_14107_(strike.target.f_82479_) >> 4
                        && p.m_195718_() == Mth.m_14107_(strike.target.f_82481_) >> 4) targetChunk = p;
            // Running maxima are kept for the rift count and the shake, since both are zero once
            // the strike has finished.
            rifts = Math.max(rifts, RiftFx.count());
            blastShake = Math.max(blastShake, Blasts.shake(0, host.local().m_146892_()));
            if (done.getAsBoolean()) return;
        }
        throw new AssertionError("still running");
    }

    /**
     * Runs the strike to its end, server and client: its chunks relit and re-sent, its cue heard (every layer
     * sound_cues.json gives it), the client's strike gone with its effects unbroken, its undo log on the caster's
     * stack (none for the world's end).
     */
    private void finish(Holder<SoundEvent> cue) throws ReflectiveOperationException {
        // The lit-chunk count before the run. It must grow, which shows the carved chunks were
        // relit.
        long lit = light.chunksLit();
        // Done only when no server strike is active, no terrain job is queued and the client holds
        // no strikes.
        tickUntil(() -> StrikeManager.activeCount() == 0 && TerrainEngine.pendingJobs() == 0 && ClientStrikes.all().isEmpty());
        assertTrue(light.chunksLit() > lit);
        // The target's chunk was re-sent holding its carved blocks, e.g. the surface block under the target.
        BlockPos carved = BlockPos.m_274446_(strike.target).m_7495_();
        // Looks up the sent section for that y, then indexes it by packing y, z and x, each masked
        // to 0..15, as y<<8 | z<<4 | x. For example, block (40, 70, 8) gives 6<<8 | 8<<4 | 8 =
        // 1672. A null section is taken to hold only the default state of Blocks.f_50016_.
        BlockState[] sent = targetChunk.section(level.m_151564_(carved.m_123342_()));
        assertEquals(level.m_8055_(carved), sent == null ? Blocks.f_50016_.m_49966_()
                : sent[(carved.m_123342_() & 15) << 8 | (carved.m_123343_() & 15) << 4 | carved.m_123341_() & 15]);
        // The locations of the sounds the client played since cast. Every layer that SoundCues
        // lists for the cue must be among them.
        List<ResourceLocation> heard = ModHost.MC.m_91106_().played().stream().map(SoundInstance::m_7904_).toList();
        for (SoundCues.Layer layer : SoundCues.get(cue.m_203334_().m_11660_()))
            assertTrue(heard.contains(layer.event().m_11660_()), layer + " of " + cue.m_203334_().m_11660_());
        // The failed flag on WorldFx is static and is read by reflection with setAccessible. A
        // client effect failure recorded during the run therefore fails the test.
        var failed = WorldFx.class.getDeclaredField("failed");
        failed.setAccessible(true);
        assertFalse((boolean) failed.get(null));
        // The undo checks below only apply to skills that do not end the world.
        if (strike.skill.endsWorld()) return;
        // The strike's own log must be the top entry that peekUndo gives for the caster, and it
        // must hold at least one change.
        assertSame(strike.undo, StrikeManager.peekUndo(host.player.m_20148_()));
        assertFalse(strike.undo.isEmpty());
    }

    @Test
    void railgunBoresTheWorldFusesItsWallAndClearsTheBore() throws ReflectiveOperationException {
        // A bore of radius 24 on column (40, 8). A pig stands at the centre and a creative
        // bystander stands 5 blocks east, inside the bore.
        int x = 40, z = 8, radius = 24;
        Animal pig = pig(x + 0.5, z + 0.5);
        ServerPlayer bystander = host.server.m_6846_().join("Bystander");
        bystander.m_143403_(GameType.CREATIVE);
        bystander.m_6021_(x + 5.5, ground(x + 5, z), z + 0.5);
        cast(Skill.RAILGUN, radius, x, z);
        finish(ModSounds.BEAM_IMPACT);

        // Three heights in the bore column must be Blocks.f_50016_: the level's lowest y from
        // m_141937_, y 0, and one below the surface.
        for (int y : new int[] {level.m_141937_(), 0, strike.surfaceY - 1}) assertEquals(Blocks.f_50016_, block(x, y, z));
        // One block past the radius the wall is fused where the ground was solid.
        assertTrue(Set.of(ModBlocks.MOLTEN_SLAG, ModBlocks.COOLED_SLAG, Blocks.f_50450_, Blocks.f_50080_)
                .contains(block(x + radius + 1, 0, z)));
        assertFalse(pig.m_6084_());
        // A creative player in the bore is carried out 16 blocks past it, flying.
        Vec3 out = bystander.m_20182_().m_82546_(strike.target);
        // Measured horizontally from the target, so the bystander's height does not count. With
        // radius 24 the expected distance is 24 + 16 = 40.
        assertEquals(radius + 16, Math.hypot(out.f_82479_, out.f_82481_), 1e-6);
        assertTrue(bystander.m_150110_().f_35935_);
    }

    @Test
    void eventHorizonHollowsASphereLinedWithGlassAndDrawsInWhatIsNear() throws ReflectiveOperationException {
        // A sphere of radius 20 on column 43. The second pig stands 1.3 × 20 = 26 blocks east,
        // outside the radius, and must still be killed by being drawn in.
        int x = 43, z = 8, radius = 20;
        Animal pig = pig(x + 0.5, z + 0.5), near = pig(x + 0.5 + radius * 1.3, z + 0.5);
        cast(Skill.EVENT_HORIZON, radius, x, z);
        finish(ModSounds.HORIZON_EVAPORATE);

        // The sphere's centre is two blocks above the target's block y. For example, target y 64
        // gives cy 66, which must be open at 66 − 20 + 2 = 48 and lined with HORIZON_GLASS at 66 −
        // 20 − 1 = 45.
        int cy = Mth.m_14107_(strike.target.f_82480_) + 2;
        assertEquals(Blocks.f_50016_, block(x, cy - radius + 2, z));
        assertEquals(ModBlocks.HORIZON_GLASS, block(x, cy - radius - 1, z));
        // The lining reaches into the chunk that holds nothing else of the sphere (x 64..79).
        assertEquals(ModBlocks.HORIZON_GLASS, block(64, cy - 4, z));
        assertFalse(pig.m_6084_());
        assertFalse(near.m_6084_(), "pulled into the front");
    }

    @Test
    void gungnirPlantsItsBandedSpireInABowlOfSlagAndItsShockFlingsWhatIsAround() throws ReflectiveOperationException {
        // The ring pig stands 31.5 blocks east, past the radius of 24. It must survive, take
        // damage and end up east of x + 32, flung outward.
        int x = 40, z = 8, radius = 24;
        Animal pig = pig(x + 0.5, z + 0.5), ring = pig(x + 31.5, z + 0.5);
        cast(Skill.GUNGNIR, radius, x, z);
        finish(ModSounds.GUNGNIR_BOOM);

        // planeY only exists on GungnirStrike, hence the cast. The band lies on the plane and the
        // spire two blocks above it.
        int plane = ((GungnirStrike) strike).planeY();
        assertEquals(ModBlocks.GUNGNIR_BAND, block(x, plane, z));
        assertEquals(ModBlocks.GUNGNIR_SPIRE, block(x, plane + 2, z));
        // Column x + 12 lies inside the bowl. Its top solid block must be at or below the plane
        // and be slag or Blocks.f_50450_.
        int floor = ground(x + 12, z) - 1;
        assertTrue(floor <= plane);
        assertTrue(Set.of(ModBlocks.MOLTEN_SLAG, ModBlocks.COOLED_SLAG, Blocks.f_50450_).contains(block(x + 12, floor, z)));
        assertFalse(pig.m_6084_());
        assertTrue(ring.m_6084_() && ring.m_21223_() < ring.m_21233_() && ring.m_20185_() > x + 32);
    }

    @Test
    void sevenStarsLeavesAStarCoreUnderEachOfItsSevenCratersEvenBeyondTheLoadedChunks() throws ReflectiveOperationException {
        int x = 40, z = 8;
        Animal pig = pig(x + 0.5, z + 0.5);
        cast(Skill.SEVEN_STARS, Skill.SEVEN_STARS.minSize, x, z);
        finish(ModSounds.STAR_IMPACT);

        // BigDipper.layout gives each crater's offset from the cast point for the minimum size.
        // Each offset is added to the block centre, and the column that holds the result is
        // searched.
        Vec2[] layout = BigDipper.layout(Skill.SEVEN_STARS.minSize, 0);
        for (Vec2 node : layout) {
            int nx = Mth.m_14107_(x + 0.5 + node.f_82470_), nz = Mth.m_14107_(z + 0.5 + node.f_82471_);
            LevelChunk chunk = level.m_7726_().m_62227_(nx >> 4, nz >> 4, true);
            // Scans every y from m_141937_ up to m_151558_ in the column, so the check does not
            // depend on the depth at which the core lies.
            assertTrue(IntStream.range(level.m_141937_(), level.m_151558_())
                    .anyMatch(y -> chunk.m_8055_(new BlockPos(nx, y, nz)).m_60734_() == ModBlocks.STAR_CORE), nx + ", " + nz);
        }
        assertFalse(pig.m_6084_());
    }

    @Test
    void sunRayBoresToTheBedThenTearsTheLandAndEndsTheWorld() throws ReflectiveOperationException {
        // bed is three blocks above the level's lowest y.
        int x = 40, z = 8, radius = 32, bed = level.m_141937_() + 3;
        Animal pig = pig(x + 0.5, z + 0.5);
        cast(Skill.SUN_RAY, radius, x, z);
        // Stops at the strike age that params.ticks(27) gives. The bore is checked here, before
        // finish, since the strike goes on to tear the land and end the world.
        tickUntil(() -> strike.age() >= strike.params.ticks(27));
        assertEquals(Blocks.f_49991_, block(x, bed, z));
        for (int y = bed + 1; y < strike.surfaceY; y++) assertEquals(Blocks.f_50016_, block(x, y, z));
        assertTrue(Set.of(ModBlocks.MOLTEN_SLAG, ModBlocks.COOLED_SLAG, Blocks.f_50450_, Blocks.f_50730_)
                .contains(block(x + radius + 1, 0, z)), "scorched rim");
        assertFalse(pig.m_6084_());
        // The caster's first rift sinks the ground on its drop side across the whole band: 10 blocks past its edge by one.
        CoreBlast.Fissure rift = CoreBlast.casterRifts(strike.seed, host.player.m_20185_(), host.player.m_20189_()).get(0).fissure();
        Map<BlockPos, Integer> band = new HashMap<>();
        // For each segment of the rift's polyline, steps out perpendicular by the rift's width at
        // that point plus 10. The step is divided by the segment's length, and (−vz, vx) picks one
        // side. For example, segment (0,0)→(3,4) with width 5 gives out = 15/5 = 3 and offset
        // (−12, 9).
        for (int i = 0; i + 1 < rift.xs().length; i++) {
            double vx = rift.xs()[i + 1] - rift.xs()[i], vz = rift.zs()[i + 1] - rift.zs()[i];
            double out = (rift.widthAt(rift.along()[i]) + 10) / Math.hypot(vx, vz);
            BlockPos column = BlockPos.m_274561_(rift.xs()[i] - vz * out, 0, rift.zs()[i] + vx * out);
            // Only columns whose chunk m_7131_ returns as non-null are recorded, each with its
            // ground height before the rift.
            if (level.m_7726_().m_7131_(column.m_123341_() >> 4, column.m_123343_() >> 4) != null)
                band.put(column, ground(column.m_123341_(), column.m_123343_()));
        }
        // Waits until one tick before the second caster rift's time.
        tickUntil(() -> strike.age() >= strike.params.ticks(CoreBlast.CASTER_RIFTS[1] - 1));
        long sunk = band.keySet().stream().filter(c -> ground(c.m_123341_(), c.m_123343_()) < band.get(c)).count();
        // At least six columns must be recorded, and more than 90 percent of them must now have
        // lower ground.
        assertTrue(band.size() > 5 && sunk > band.size() * 0.9, sunk + " of " + band.size() + " sunk");
        finish(ModSounds.SUNRAY_FINAL);
        // The peak recorded by tickUntil shows the rifts reached the client. The zero count now
        // shows they closed.
        assertTrue(rifts > 0 && RiftFx.count() == 0, "rifts reached the client and closed");
        assertTrue(blastShake > 0, "blasts reached the client");
        assertTrue(level.m_46468_() >= 11600, "the sun was set");
        assertTrue(DeadWorld.isDead(host.server));
        assertTrue(DeadSky.isDead());
    }

    /** A tree the sun ray's gusts fell is heard landing once, however many frames a second are drawn (here 80). */
    @Test
    void aFelledTreeIsHeardLandingOnce() {
        BlockPos eye = BlockPos.m_274446_(host.local().m_146892_());
        // Shifts the eye's z down by (31·tx + z) mod 4, so that 31·tx + tz is a multiple of 4. For
        // example, tx 0 and eye z 5 give 5 mod 4 = 1, so tz is 4.
        int tx = eye.m_123341_(), tz = eye.m_123343_() - Math.floorMod(31 * tx + eye.m_123343_(), 4);
        // Sends a TOPPLE blast straight to the player. Its single piece carries the id of
        // Blocks.f_49999_'s default state at four blocks above eye height.
        Platform.INSTANCE.send(host.player, new Net.BlastPayload(Net.BlastPayload.TOPPLE, new Vec3(tx, 0, tz), 1f, 0, List.of(new Net.Piece(
                Block.m_49956_(Blocks.f_49999_.m_49966_()), 0, eye.m_123342_() + 4, 0, 1, 5, 0, 1, 5))));
        // 30 ticks, each followed by three frames drawn at partial ticks 0.625, 0.75 and 0.875, so
        // the client draws more frames than ticks.
        for (int t = 0; t < 30; t++) {
            host.tick(1);
            for (float partial : new float[] {0.625f, 0.75f, 0.875f}) ModHost.MC.frame(partial);
        }
        // Its cue's second layer (the big fall) is its own; the first is the felling's too.
        ResourceLocation landing = SoundCues.get(ModSounds.SUNRAY_TIMBER_FALL.m_203334_().m_11660_()).get(1).event().m_11660_();
        // The landing layer must be counted exactly once among all sounds the client played,
        // despite the repeated frames.
        assertEquals(1, ModHost.MC.m_91106_().played().stream().filter(s -> s.m_7904_().equals(landing)).count());
    }
}
