package com.seldavia.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.seldavia.world.TerrainEngine;

import example.ModHost;

import java.util.Arrays;
import java.util.List;

import net.minecraft.world.level.GameType;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;

import org.junit.jupiter.api.Test;

/** Distant Horizons is looked for once, so this class runs in a JVM of its own where the host starts with it present. */
class DistantHorizonsTest {
    static {
        System.setProperty("host.mods", "distanthorizons");
    }

    /** The chunk's surface heights, a row of x a line for each z, as the host's dh prints them. */
    private static List<String> heights(LevelChunk chunk) {
        int[][] rows = new int[16][16];
        for (int i = 0; i < 256; i++) rows[i >> 4][i & 15] = chunk.m_5885_(Heightmap.Types.WORLD_SURFACE, i & 15, i >> 4);
        return Arrays.stream(rows).map(row -> String.join(" ", Arrays.stream(row).mapToObj(String::valueOf).toList())).toList();
    }

    @Test
    void theChunksADeadWorldRewritesAreHandedToDistantHorizons() {
        ModHost host = new ModHost(GameType.CREATIVE);
        LevelChunk spawn = host.overworld.m_6325_(0, 0);
        List<String> before = heights(spawn);
        assertTrue(host.play("dh 0 0").contains("nothing held"));

        host.play("/shootingstar world kill");
        while (TerrainEngine.pendingJobs() > 0) host.tick(1);
        List<String> after = heights(spawn);
        assertNotEquals(before, after, "the trees fell");
        assertEquals(after, host.play("dh 0 0").lines().skip(1).limit(16).toList());
        host.stop();
    }
}
