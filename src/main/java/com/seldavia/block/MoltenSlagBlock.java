package com.seldavia.block;

import com.seldavia.registry.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.MagmaBlock;
import net.minecraft.world.level.block.state.BlockState;

/** Slag still glowing: burns like magma, and on a random tick may cool into {@code cooled}. */
public class MoltenSlagBlock extends MagmaBlock {
    private final Block cooled;
    /** The chance that one random tick cools the block. */
    private final float chance;

    public MoltenSlagBlock(Block cooled, float chance, Properties properties) {
        super(properties);
        this.cooled = cooled;
        this.chance = chance;
    }

    @Override
    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (random.m_188501_() >= chance) return;
        level.m_46597_(pos, cooled.m_49966_());
        level.m_5594_(null, pos, ModSounds.SLAG_COOL.m_203334_(), SoundSource.BLOCKS, 1.0F, 1.0F);
    }
}
