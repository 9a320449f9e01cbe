// Stand-in for Minecraft's net.minecraft.world.level.LevelReader: a block reader over loaded chunks.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.Heightmap;

public interface LevelReader extends BlockGetter {
    /** getHeight(type, x, z): the first free y above the column; the bottom when its chunk isn't loaded */
    int m_6924_(Heightmap.Types type, int x, int z);

    /** canSeeSky: nothing that stops motion or holds fluid above */
    default boolean m_45527_(BlockPos pos) {
        return pos.m_123342_() >= m_6924_(Heightmap.Types.MOTION_BLOCKING, pos.m_123341_(), pos.m_123343_());
    }
}
