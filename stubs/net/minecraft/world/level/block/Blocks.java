// Stand-in for Minecraft's net.minecraft.world.level.block.Blocks: the game's blocks the mod and the generated world use.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

/**
 * Only a few dozen of the game's blocks appear here, and most are bare Block instances; in the
 * game, sand and gravel fall, grass blocks and mycelium spread, leaves decay, ice melts, and
 * vines, fire and cocoa each have their own classes, none of which this behaviour has here.
 */
public final class Blocks {
    private Blocks() {}

    /** AIR */
    public static final Block f_50016_ = register("air", new Block(Properties.m_284310_().m_60910_().m_222994_().m_60996_().m_280170_()));
    /** STONE */
    public static final Block f_50069_ = register("stone", new Block(stone(1.5F)), BlockTags.f_13061_);
    /** COBBLESTONE */
    public static final Block f_50652_ = register("cobblestone", new Block(stone(2.0F)));
    /** BEDROCK */
    public static final Block f_50752_ = register("bedrock", new Block(Properties.m_284310_().m_60913_(-1.0F, 3_600_000.0F).m_222994_()));
    /** GRASS_BLOCK */
    public static final Block f_50440_ = register("grass_block", new Block(plain(0.6F, SoundType.f_56740_).m_60977_()), BlockTags.f_144274_);
    /** DIRT */
    public static final Block f_50493_ = register("dirt", new Block(plain(0.5F, SoundType.f_56739_)), BlockTags.f_144274_);
    /** SAND */
    public static final Block f_49992_ = register("sand", new Block(plain(0.5F, SoundType.f_56746_).m_284180_(MapColor.f_283818_)), BlockTags.f_13029_);
    /** RED_SAND */
    public static final Block f_49993_ = register("red_sand", new Block(plain(0.5F, SoundType.f_56746_).m_284180_(MapColor.f_283774_)), BlockTags.f_13029_);
    /** GRAVEL */
    public static final Block f_49994_ = register("gravel", new Block(plain(0.6F, SoundType.f_56739_)));
    /** SANDSTONE */
    public static final Block f_50062_ = register("sandstone", new Block(stone(0.8F)));
    /** RED_SANDSTONE */
    public static final Block f_50394_ = register("red_sandstone", new Block(stone(0.8F)));
    /** CLAY */
    public static final Block f_50129_ = register("clay", new Block(plain(0.6F, SoundType.f_56739_)));
    /** WATER */
    public static final Block f_49990_ = register("water", new LiquidBlock(Fluids.f_76193_, liquid()));
    /** LAVA */
    public static final Block f_49991_ = register("lava", new LiquidBlock(Fluids.f_76195_, liquid().m_60953_(s -> 15)));
    /** OAK_LOG */
    public static final Block f_49999_ = register("oak_log", new RotatedPillarBlock(plain(2.0F, SoundType.f_56736_)),
            BlockTags.f_13106_, BlockTags.f_215839_);
    /** OAK_LEAVES */
    public static final Block f_50050_ = register("oak_leaves", new Block(plain(0.2F, SoundType.f_56740_).m_60955_()), BlockTags.f_13035_);
    /** OAK_PLANKS */
    public static final Block f_50705_ = register("oak_planks", new Block(wood()), BlockTags.f_13090_);
    /** CHEST */
    public static final Block f_50087_ = register("chest", new ChestBlock(plain(2.5F, SoundType.f_56736_)));
    /** FURNACE */
    public static final Block f_50094_ = register("furnace", new FurnaceBlock(stone(3.5F)));
    /** GRASS (the plant) */
    public static final Block f_50034_ = register("grass", new Block(plant()));
    /** OBSIDIAN */
    public static final Block f_50080_ = register("obsidian", new Block(Properties.m_284310_().m_60999_().m_60913_(50.0F, 1200.0F)));
    /** FIRE */
    public static final Block f_50083_ = register("fire", new Block(plant().m_60953_(s -> 15).m_222994_()));
    /** MAGMA_BLOCK */
    public static final Block f_50450_ = register("magma_block", new MagmaBlock(stone(0.5F).m_60953_(s -> 3).m_60977_()));
    /** BASALT */
    public static final Block f_50137_ = register("basalt", new RotatedPillarBlock(stone(1.25F)));
    /** BLACKSTONE */
    public static final Block f_50730_ = register("blackstone", new Block(stone(1.5F)));
    /** NETHERRACK */
    public static final Block f_50134_ = register("netherrack", new Block(stone(0.4F)));
    /** TUFF */
    public static final Block f_152496_ = register("tuff", new Block(stone(1.5F)), BlockTags.f_13061_);
    /** COBBLED_DEEPSLATE */
    public static final Block f_152551_ = register("cobbled_deepslate", new Block(stone(3.5F)));
    /** COARSE_DIRT */
    public static final Block f_50546_ = register("coarse_dirt", new Block(plain(0.5F, SoundType.f_56739_)), BlockTags.f_144274_);
    /** MOSS_BLOCK */
    public static final Block f_152544_ = register("moss_block", new Block(plain(0.1F, SoundType.f_56740_)));
    /** MANGROVE_ROOTS */
    public static final Block f_220831_ = register("mangrove_roots", new Block(plain(0.7F, SoundType.f_56736_).m_60955_()));
    /** MUDDY_MANGROVE_ROOTS */
    public static final Block f_220833_ = register("muddy_mangrove_roots", new Block(plain(0.7F, SoundType.f_56739_)));
    /** MUD */
    public static final Block f_220834_ = register("mud", new Block(plain(0.5F, SoundType.f_56739_)));
    /** ICE */
    public static final Block f_50126_ = register("ice", new Block(plain(0.5F, SoundType.f_56744_).m_60955_()));
    /** SNOW_BLOCK */
    public static final Block f_50127_ = register("snow_block", new Block(plain(0.2F, SoundType.f_56745_)));
    /** MYCELIUM */
    public static final Block f_50195_ = register("mycelium", new Block(plain(0.6F, SoundType.f_56740_)), BlockTags.f_144274_);
    /** PODZOL */
    public static final Block f_50599_ = register("podzol", new Block(plain(0.5F, SoundType.f_56739_)), BlockTags.f_144274_);
    /** VINE */
    public static final Block f_50191_ = register("vine", new Block(plant()));
    /** COCOA */
    public static final Block f_50262_ = register("cocoa", new Block(plain(0.2F, SoundType.f_56736_).m_60955_().m_278166_(PushReaction.DESTROY)));
    /** SHROOMLIGHT */
    public static final Block f_50717_ = register("shroomlight", new Block(plain(1.0F, SoundType.f_56736_).m_60953_(s -> 15)));

    static {
        // The game's block items come with its blocks (see Items), so stacks of them load from NBT at once.
        net.minecraft.world.item.Item air = net.minecraft.world.item.Items.f_41852_;
    }

    private static Properties plain(float strength, SoundType sound) { return Properties.m_284310_().m_60978_(strength).m_60918_(sound); }

    /**
     * Blast resistance is fixed at 6.0 for every caller, while in the game blocks such as
     * sandstone, netherrack and magma resist blasts only as much as their hardness.
     */
    private static Properties stone(float strength) { return Properties.m_284310_().m_60999_().m_60913_(strength, 6.0F).m_60918_(SoundType.f_56742_); }

    private static Properties wood() { return plain(2.0F, SoundType.f_56736_); }

    private static Properties plant() { return Properties.m_284310_().m_60910_().m_60966_().m_280170_().m_60918_(SoundType.f_56740_); }

    private static Properties liquid() { return Properties.m_284310_().m_60910_().m_60978_(100.0F).m_222994_().m_280170_(); }

    @SafeVarargs
    private static Block register(String id, Block block, TagKey<Block>... tags) {
        // Tags are attached to the block object at registration here, whereas the game's Block has
        // no such list and loads block tags from data-pack tag files, so a tag a data pack adds or
        // removes has no effect in this stub.
        for (TagKey<Block> tag : tags) block.tags().add(tag);
        return Registry.m_122965_(BuiltInRegistries.f_256975_, id, block);
    }
}
