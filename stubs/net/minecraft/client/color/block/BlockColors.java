// Stand-in for Minecraft's net.minecraft.client.color.block.BlockColors: the tint of tinted blocks (leaves take the plain foliage green).
package net.minecraft.client.color.block;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

public class BlockColors {
    /** getColor: -1 for a block without a tint */
    public int m_92577_(BlockState state, @Nullable BlockGetter level, @Nullable BlockPos pos, int tintIndex) {
        return state.m_204336_(BlockTags.f_13035_) ? 0x48B518 : -1;
    }
}
