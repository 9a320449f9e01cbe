/*
 * Checks the terrain time budget by setting it to zero and scheduling three jobs at once; they
 * must then run one per host tick, in scheduling order. The third job is on a chunk for which
 * m_7131_ gives null before scheduling and again one tick after that job has run. The block that
 * job wrote is still there when the chunk is fetched again with m_62227_.
 */
package com.seldavia.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.seldavia.config.ServerConfig;

import example.ModHost;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class TerrainEngineTest {
    @Test
    void readyJobsPastTheBudgetWaitForTheNextTickAndAFarChunkIsHeldLoadedUntilItsJobHasRun() {
        ModHost host = new ModHost(GameType.CREATIVE);
        ServerLevel level = host.overworld;
        ServerChunkCache chunks = level.m_7726_();
        ChunkPos far = new ChunkPos(20, 0);
        assertNull(chunks.m_7131_(far.f_45578_, far.f_45579_));
        // The budget is a shared config value, so it is saved here and put back in the finally
        // block; otherwise later tests in this JVM would run with a zero budget.
        float budget = ServerConfig.get().terrainBudgetMillis;
        ServerConfig.get().terrainBudgetMillis = 0;
        try {
            List<ChunkPos> ran = new ArrayList<>();
            for (ChunkPos pos : List.of(new ChunkPos(0, 0), new ChunkPos(1, 0), far))
                TerrainEngine.schedule(level, pos, level.m_46467_(), 0, null, e -> {
                    ran.add(e.chunk.m_7697_());
                    e.set(e.minX, 200, e.minZ, Blocks.f_50069_.m_49966_());
                });
            // With no time to spare one ready job still runs each tick, in the order they were scheduled.
            for (int t = 1; t <= 3; t++) {
                host.tick(1);
                assertEquals(t, ran.size());
            }
            assertEquals(far, ran.get(2));
            // Its ticket went with the job: the far chunk unloads, keeping the change.
            host.tick(1);
            assertNull(chunks.m_7131_(far.f_45578_, far.f_45579_));
            // Passing true here fetches the chunk again, after the null check above, so the block
            // read below shows what the job wrote rather than a fresh chunk.
            assertNotNull(chunks.m_62227_(far.f_45578_, far.f_45579_, true));
            assertEquals(Blocks.f_50069_, level.m_8055_(new BlockPos(far.m_45604_(), 200, far.m_45605_())).m_60734_());
        } finally {
            // This runs even when an assertion fails, so the budget goes back and the host's
            // server is stopped either way.
            ServerConfig.get().terrainBudgetMillis = budget;
            host.stop();
        }
    }
}
