// Stand-in for Minecraft's net.minecraft.world.level.LevelAccessor: a level that can be changed and ticked.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;

public interface LevelAccessor extends LevelReader {
    /** setBlock(pos, state, flags): 1 neighbours, 2 clients, 16 no shape updates */
    boolean m_7731_(BlockPos pos, BlockState state, int flags);

    /** scheduleTick(pos, fluid, delay) */
    void m_186469_(BlockPos pos, Fluid fluid, int delay);

    /** scheduleTick(pos, block, delay) */
    void m_186460_(BlockPos pos, Block block, int delay);

    /** getRandom */
    RandomSource m_213780_();
}
