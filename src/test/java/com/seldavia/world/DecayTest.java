/*
 * Builds a small scene, kills the world and checks what the chunk rewrite keeps. Three columns at
 * x 36..38, z 40 get Blocks.f_50440_ at their surface and four cleared blocks above. A chest, an
 * X-axis log and bare ground are then set on them. After DeadWorld.kill, the host ticks until
 * TerrainEngine reports no pending jobs, and the block swaps are then checked.
 */
package com.seldavia.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.seldavia.registry.ModBlocks;

import example.ModHost;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.levelgen.Heightmap;

import org.junit.jupiter.api.Test;

class DecayTest {
    @Test
    void theDeadWorldMakesRuinsThatKeepTheirItemsDeadLogsAndAshOnOpenGround() {
        ModHost host = new ModHost(GameType.CREATIVE);
        ServerLevel level = host.overworld;
        int x = 36, z = 40;
        // The first y above the top solid non-leaf block. The scene is built at y − 1 and above.
        int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        for (int dx = 0; dx < 3; dx++) {
            level.m_46597_(new BlockPos(x + dx, y - 1, z), Blocks.f_50440_.m_49966_());
            for (int up = 0; up < 4; up++) level.m_46597_(new BlockPos(x + dx, y + up, z), Blocks.f_50016_.m_49966_());
        }
        BlockPos chest = new BlockPos(x, y, z), log = new BlockPos(x + 1, y, z), open = new BlockPos(x + 2, y - 1, z);
        level.m_46597_(chest, Blocks.f_50087_.m_49966_());
        ((Container) level.m_7702_(chest)).m_6836_(4, new ItemStack(ModBlocks.COOLED_SLAG_ITEM, 7));
        level.m_46597_(log, Blocks.f_49999_.m_49966_().m_61124_(BlockStateProperties.f_61365_, Direction.Axis.X));

        // The world dies and the loaded chunks, the chest's among them, are rewritten.
        DeadWorld.kill(level);
        // Capped at 1000 ticks, so a job that never finishes fails the assertion below instead of
        // looping forever.
        for (int t = 0; t < 1000 && TerrainEngine.pendingJobs() > 0; t++) host.tick(1);
        assertEquals(0, TerrainEngine.pendingJobs());

        assertEquals(ModBlocks.CHARRED_CHEST, level.m_8055_(chest).m_60734_());
        // Slot 4 is read again after the swap. The same item with count 7 shows the contents were
        // carried over to the new block.
        ItemStack kept = ((Container) level.m_7702_(chest)).m_8020_(4);
        assertEquals(ModBlocks.COOLED_SLAG_ITEM, kept.m_41720_());
        assertEquals(7, kept.m_41613_());
        BlockState dead = level.m_8055_(log);
        assertEquals(ModBlocks.DEAD_LOG, dead.m_60734_());
        // The block changes but its axis property must be kept.
        assertEquals(Direction.Axis.X, dead.m_61143_(BlockStateProperties.f_61365_));
        assertTrue(Set.of(ModBlocks.ASH_SOIL, ModBlocks.ASH_BLOCK).contains(level.m_8055_(open).m_60734_()));
        host.stop();
    }
}
