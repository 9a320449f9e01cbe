package com.seldavia.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.seldavia.client.sunray.DeadSky;
import com.seldavia.registry.ModBlocks;

import example.ModHost;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.DimensionDataStorage;

import org.junit.jupiter.api.Test;

class DeadWorldTest {
    /** The player goes to x and the terrain jobs there finish. */
    private static void goTo(ModHost host, int x) {
        host.play("stand " + x + " 100 0", "tick 2");
        while (TerrainEngine.pendingJobs() > 0) host.tick(1);
    }

    /**
     * Over the chunks in view of x: {leaves and logs among the top three blocks, columns below the generated ground,
     * under ground decayed in the open: the block beneath it decayed, the block beneath it kept}.
     */
    private static int[] survey(ServerLevel level, int x) {
        int[] found = new int[4];
        Set<Block> open = Set.of(ModBlocks.ASH_SOIL, ModBlocks.ASH_BLOCK, ModBlocks.SCORCHED_STONE, ModBlocks.SCORCHED_SAND);
        for (int bx = x - 64; bx < x + 64; bx++)
            for (int bz = -64; bz < 64; bz++) {
                int top = level.m_6924_(Heightmap.Types.WORLD_SURFACE, bx, bz) - 1;
                if (top < level.m_7726_().m_8481_().ground(bx, bz) - 1) found[1]++;
                for (int y = top; y > top - 3; y--) {
                    var block = level.m_8055_(new BlockPos(bx, y, bz)).m_60734_();
                    if (block == Blocks.f_50050_ || block == Blocks.f_49999_) found[0]++;
                }
                if (open.contains(level.m_8055_(new BlockPos(bx, top, bz)).m_60734_()))
                    found[open.contains(level.m_8055_(new BlockPos(bx, top - 1, bz)).m_60734_()) ? 2 : 3]++;
            }
        return found;
    }

    @Test
    void worldKillRewritesTheLoadedAndLaterLoadedChunksOnceEachAndHealEndsIt() {
        ModHost host = new ModHost(GameType.CREATIVE);
        ServerLevel level = host.overworld;
        assertTrue(survey(level, 0)[0] > 0);

        assertTrue(host.play("/shootingstar world kill").contains("chat: The world is dead"));
        assertTrue(DeadSky.isDead(), "the client is told");
        host.server.m_129885_(true, true, false);
        DimensionDataStorage reloaded = new DimensionDataStorage(level.m_8895_().savedTags());
        assertTrue(reloaded.m_164861_(DeadWorld.State::load, DeadWorld.State::new, DeadWorld.State.NAME).dead);

        // The chunks loaded at the death: trees felled, no craters; the ground decayed in the open, in patches below.
        goTo(host, 0);
        int[] dead = survey(level, 0);
        assertEquals(0, dead[0]);
        assertEquals(0, dead[1]);
        assertTrue(dead[2] > 0 && dead[3] > 0, dead[2] + " decayed, " + dead[3] + " kept below");
        BlockPos marker = new BlockPos(3, level.m_6924_(Heightmap.Types.WORLD_SURFACE, 3, 3) - 1, 3);
        level.m_46597_(marker, Blocks.f_50440_.m_49966_());

        // Chunks that load later are rewritten too, craters and all; those already rewritten are not again.
        goTo(host, 400);
        assertEquals(0, survey(level, 400)[0]);
        assertTrue(survey(level, 400)[1] > 0);
        goTo(host, 0);
        assertEquals(Blocks.f_50440_, level.m_8055_(marker).m_60734_());

        assertTrue(host.play("/shootingstar world heal").contains("chat: The world lives again"));
        assertFalse(DeadSky.isDead());
        assertFalse(DeadWorld.isDead(host.server));
        goTo(host, -400);
        assertTrue(survey(level, -400)[0] > 0);
        host.stop();
    }
}
