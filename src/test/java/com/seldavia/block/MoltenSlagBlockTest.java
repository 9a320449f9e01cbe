/*
 * Fills a full 16-cube section with molten slag above the player and runs the server for 300
 * ticks. It then counts the section's blocks to check three things: random ticks cooled some but
 * not most of them, every block is still one of the two slag kinds, and the cooling sound was
 * played at least once.
 */
package com.seldavia.block;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.seldavia.registry.ModBlocks;
import com.seldavia.registry.ModSounds;

import example.ModHost;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;

import org.junit.jupiter.api.Test;

class MoltenSlagBlockTest {
    @Test
    void moltenSlagCoolsOnRandomTicksWithItsSound() {
        ModHost host = new ModHost(GameType.CREATIVE);
        ServerLevel level = host.overworld;
        // One section of molten slag up in the sky, in a loaded chunk, around the player.
        for (int x = 0; x < 16; x++)
            for (int y = 192; y < 208; y++)
                for (int z = 0; z < 16; z++) level.m_7731_(new BlockPos(x, y, z), ModBlocks.MOLTEN_SLAG.m_49966_(), 2);
        host.play("stand 8 200 8");

        // With about 18 blocks expected to cool, a range of 1 to 99 is far from both ends, so the
        // check almost never fails by chance.
        host.tick(300);

        int cooled = 0, molten = 0;
        for (int x = 0; x < 16; x++)
            for (int y = 192; y < 208; y++)
                for (int z = 0; z < 16; z++) {
                    Block block = level.m_8055_(new BlockPos(x, y, z)).m_60734_();
                    if (block == ModBlocks.COOLED_SLAG) cooled++;
                    if (block == ModBlocks.MOLTEN_SLAG) molten++;
                }
        // Three random ticks a section a tick, each cooling with chance 0.02: about 18 in 300 ticks.
        assertTrue(cooled > 0 && cooled < 100, "cooled " + cooled);
        // 16 × 16 × 16 = 4096, so no block may have become anything but molten or cooled slag.
        assertTrue(cooled + molten == 4096);
        assertTrue(ModHost.MC.m_91106_().played().stream().anyMatch(s -> s.m_7904_().equals(ModSounds.SLAG_COOL.m_203334_().m_11660_())));
        host.stop();
    }
}
