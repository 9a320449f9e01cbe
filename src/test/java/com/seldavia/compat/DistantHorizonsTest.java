package com.seldavia.compat;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.seibel.distanthorizons.api.DhApi;
import com.seldavia.ModHost;
import com.seldavia.world.TerrainEngine;

import java.util.Arrays;
import java.util.Set;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.fml.ModList;

import org.junit.jupiter.api.Test;

/** Distant Horizons is looked for once, so this class runs in a JVM of its own where it is installed from the start. */
class DistantHorizonsTest {
    static {
        ModList.setLoaded(Set.of("minecraft", "forge", "shootingstar", "distanthorizons"));
    }

    private static int[] heights(LevelChunk chunk) {
        int[] columns = new int[256];
        for (int i = 0; i < 256; i++) columns[i] = chunk.m_5885_(Heightmap.Types.WORLD_SURFACE, i & 15, i >> 4);
        return columns;
    }

    @Test
    void theChunksADeadWorldRewritesAreHandedToDistantHorizons() {
        ModHost host = new ModHost(GameType.CREATIVE);
        DhApi.StandIn dh = DhApi.StandIn.install(host.overworld);
        LevelChunk spawn = host.overworld.m_6325_(0, 0);
        int[] before = heights(spawn);

        host.command("/shootingstar world kill");
        while (TerrainEngine.pendingJobs() > 0) host.tick(1);
        host.tick(2);
        int[] after = heights(spawn);
        assertFalse(Arrays.equals(before, after), "the trees fell");
        assertArrayEquals(after, dh.heights(host.overworld, ChunkPos.m_45589_(0, 0)));
        host.stop();
    }
}
