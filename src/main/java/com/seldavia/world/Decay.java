package com.seldavia.world;

import com.seldavia.registry.ModBlocks;

import javax.annotation.Nullable;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * What the dead world makes of a block: wood turns dead or charred, chests and furnaces become
 * ruins that keep what they held, and natural ground is scorched or turned to ash, always where it
 * lies open to the sky and in patches below that. Every choice comes from the block's position, so
 * the same world decays the same way.
 */
public final class Decay {
    private Decay() {}

    /** The block a decayed one becomes; {@code keepContents} when its block entity's contents move over. */
    public record Change(BlockState state, boolean keepContents) {}

    /** Below the surface, the share of natural blocks that still decay. */
    private static final float BURIED = 0.4f;
    /** On the surface, the share of earth that becomes ash rather than ash soil. */
    private static final float ASH = 0.25f;

    /** A deterministic value in [0, 1) for a position. */
    public static float hash(int x, int y, int z) {
        long h = x * 0x9E3779B97F4A7C15L ^ y * 0xC2B2AE3D27D4EB4FL ^ z * 0x165667B19E3779F9L;
        h ^= h >>> 33;
        h *= 0xFF51AFD7ED558CCDL;
        h ^= h >>> 33;
        h *= 0xC4CEB9FE1A85EC53L;
        h ^= h >>> 33;
        return (h >>> 40) / (float) (1 << 24);
    }

    /** Natural terrain: stone, dirt and grass, sand, gravel, sandstone, clay, and the dead world's own ground. */
    public static boolean natural(BlockState s) {
        return s.m_204336_(BlockTags.f_13061_) || s.m_204336_(BlockTags.f_144274_) || s.m_204336_(BlockTags.f_13029_)
                || s.m_60713_(Blocks.f_49994_) || s.m_60713_(Blocks.f_50062_) || s.m_60713_(Blocks.f_50394_)
                || s.m_60713_(Blocks.f_50129_)
                || s.m_60713_(ModBlocks.ASH_SOIL) || s.m_60713_(ModBlocks.ASH_BLOCK)
                || s.m_60713_(ModBlocks.SCORCHED_SAND) || s.m_60713_(ModBlocks.SCORCHED_RED_SAND)
                || s.m_60713_(ModBlocks.SCORCHED_SANDSTONE) || s.m_60713_(ModBlocks.SCORCHED_RED_SANDSTONE)
                || s.m_60713_(ModBlocks.SCORCHED_STONE);
    }

    /** What this block decays into, or null when it stays. */
    @Nullable
    public static Change of(BlockState s, int x, int y, int z, boolean exposed) {
        if (s.m_60713_(Blocks.f_50087_)) return new Change(ModBlocks.CHARRED_CHEST.m_49966_(), true);
        if (s.m_60713_(Blocks.f_50094_)) return new Change(ModBlocks.SLAGGED_FURNACE.m_49966_(), true);

        // Wood keeps its shape: a log its axis, stairs, slabs, doors and gates how they stand.
        Block wood = s.m_204336_(BlockTags.f_13106_) ? ModBlocks.DEAD_LOG
                : s.m_204336_(BlockTags.f_13090_) ? ModBlocks.CHARRED_PLANKS
                : s.m_204336_(BlockTags.f_13096_) ? ModBlocks.CHARRED_STAIRS
                : s.m_204336_(BlockTags.f_13097_) ? ModBlocks.CHARRED_SLAB
                : s.m_204336_(BlockTags.f_13098_) ? ModBlocks.CHARRED_FENCE
                : s.m_60734_() instanceof FenceGateBlock ? ModBlocks.CHARRED_FENCE_GATE
                : s.m_204336_(BlockTags.f_13095_) ? ModBlocks.CHARRED_DOOR
                : s.m_204336_(BlockTags.f_13102_) ? ModBlocks.CHARRED_TRAPDOOR : null;
        if (wood != null) {
            BlockState to = wood.m_49966_();
            for (Property<?> p : s.m_61147_()) to = carry(s, to, p);
            return new Change(to, false);
        }

        float roll = hash(x, y, z);
        if (!exposed && roll >= BURIED) return null;
        if (s.m_204336_(BlockTags.f_144274_)) {
            return new Change(exposed && roll < ASH ? ModBlocks.ASH_BLOCK.m_49966_() : ModBlocks.ASH_SOIL.m_49966_(), false);
        }
        Block to = s.m_60713_(Blocks.f_49992_) ? ModBlocks.SCORCHED_SAND
                : s.m_60713_(Blocks.f_49993_) ? ModBlocks.SCORCHED_RED_SAND
                : s.m_60713_(Blocks.f_50062_) ? ModBlocks.SCORCHED_SANDSTONE
                : s.m_60713_(Blocks.f_50394_) ? ModBlocks.SCORCHED_RED_SANDSTONE
                : s.m_204336_(BlockTags.f_13061_) ? ModBlocks.SCORCHED_STONE : null;
        return to == null ? null : new Change(to.m_49966_(), false);
    }

    /** Copies one property's value across when the new block has it. */
    private static <T extends Comparable<T>> BlockState carry(BlockState from, BlockState to, Property<T> p) {
        return to.m_61138_(p) ? to.m_61124_(p, from.m_61143_(p)) : to;
    }
}
