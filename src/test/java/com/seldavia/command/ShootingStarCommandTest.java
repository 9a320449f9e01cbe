/*
 * Drives the /shootingstar command through the host as one caster. At op level 1 the command is
 * refused, and at level 2 it is accepted; an unknown skill or an out-of-range speed casts nothing.
 * A valid cast lands on the ground under the crosshair. The test then lets strikes and terrain
 * jobs drain, so that a second op can undo the caster's work by name, and only once.
 */
package com.seldavia.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.seldavia.strike.StrikeManager;
import com.seldavia.world.TerrainEngine;

import example.ModHost;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class ShootingStarCommandTest {
    @Test
    void castStrikesAtTheCrosshairForOpsOnlyShowsInStatusAndAnotherOpUndoesItByName() {
        ModHost host = new ModHost(GameType.CREATIVE);
        ServerPlayer caster = host.player;
        host.play("look 0 60", "op 1");
        // At level 1 even status returns 0, so the whole command needs level 2.
        assertEquals(0, host.command("/shootingstar status"));
        host.play("op 2");
        assertTrue(host.play("/shootingstar cast nosuchskill").contains("chat: Unknown skill"));
        // The speed argument is bounded to [0.5, 2].
        assertEquals(0, host.command("/shootingstar cast railgun 30 3"));
        assertEquals(0, StrikeManager.activeCount());

        assertTrue(host.play("/shootingstar cast ss01 24 2").contains("chat: Cast SS-01 at "));
        // Looking 60 degrees down along +z, the crosshair rests on the ground ahead of the feet.
        Vec3 target = StrikeManager.activeFilmOf(caster).target;
        double drop = caster.m_20188_() - target.f_82480_;
        assertEquals(host.overworld.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, 0, Mth.m_14107_(target.f_82481_)),
                target.f_82480_);
        // The eye is drop above the target and the view is 60 degrees below level, so the target
        // lies drop / tan 60° further along z; a drop of 3 gives about 1.73, plus the 0.5 starting
        // z.
        assertEquals(0.5 + drop / Math.tan(Math.toRadians(60)), target.f_82481_, 1e-6);
        String status = host.play("/shootingstar status");
        assertTrue(status.matches("(?s).*chat: Strikes running: 1, terrain jobs pending: [1-9].*"), status);
        // Runs up to 1000 ticks and stops once no strike runs and no terrain job is queued, so the
        // undo below acts on finished work.
        for (int t = 0; t < 1000 && (StrikeManager.activeCount() > 0 || TerrainEngine.pendingJobs() > 0); t++) host.tick(1);

        ServerPlayer otherOp = host.server.m_6846_().join("Other");
        otherOp.setPermissionLevel(2);
        int chunks = host.server.m_129892_().m_230957_(otherOp.m_20203_(), "/shootingstar undo Player");
        assertTrue(chunks > 0);
        // The first undo used up the caster's history, so the same undo again returns 0.
        assertEquals(0, host.server.m_129892_().m_230957_(otherOp.m_20203_(), "/shootingstar undo Player"));
        assertTrue(host.play("/shootingstar undo").contains("chat: Nothing to undo"));
        host.stop();
    }
}
