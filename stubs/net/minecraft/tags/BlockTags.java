// Stand-in for Minecraft's net.minecraft.tags.BlockTags: the block tags the mod asks about, by their SRG names.
// Which blocks are in a tag is the blocks' own business (Block.tags()).
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    private BlockTags() {}

    private static TagKey<Block> create(String id) { return TagKey.m_203882_(Registries.f_256747_, new ResourceLocation(id)); }

    /** SAND */
    public static final TagKey<Block> f_13029_ = create("sand");
    /** LEAVES */
    public static final TagKey<Block> f_13035_ = create("leaves");
    /** BASE_STONE_OVERWORLD */
    public static final TagKey<Block> f_13061_ = create("base_stone_overworld");
    /** PLANKS */
    public static final TagKey<Block> f_13090_ = create("planks");
    /** WOODEN_DOORS */
    public static final TagKey<Block> f_13095_ = create("wooden_doors");
    /** WOODEN_STAIRS */
    public static final TagKey<Block> f_13096_ = create("wooden_stairs");
    /** WOODEN_SLABS */
    public static final TagKey<Block> f_13097_ = create("wooden_slabs");
    /** WOODEN_FENCES */
    public static final TagKey<Block> f_13098_ = create("wooden_fences");
    /** WOODEN_TRAPDOORS */
    public static final TagKey<Block> f_13102_ = create("wooden_trapdoors");
    /** LOGS */
    public static final TagKey<Block> f_13106_ = create("logs");
    /** DIRT */
    public static final TagKey<Block> f_144274_ = create("dirt");
    /** OVERWORLD_NATURAL_LOGS */
    public static final TagKey<Block> f_215839_ = create("overworld_natural_logs");
}
