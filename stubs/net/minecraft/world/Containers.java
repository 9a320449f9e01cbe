// Stand-in for Minecraft's net.minecraft.world.Containers: a broken container's contents dropped, members by their SRG names.
package net.minecraft.world;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public final class Containers {
    private Containers() {}

    /** dropContents(level, pos, container) */
    public static void m_19002_(Level level, BlockPos pos, Container container) {
        for (int i = 0; i < container.m_6643_(); i++) Block.m_49840_(level, pos, container.m_8016_(i));
    }
}
