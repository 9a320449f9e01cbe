/*
 * Creates and registers the mod's blocks, one block entity type and the block items, and keeps
 * each result in a public static field that other code reads. The three register methods must run
 * in a fixed order. registerBlocks runs first, because registerBlockEntities and registerItems
 * pass those block fields along and would pass null before it. Inside registerBlocks, order also
 * matters wherever one block refers to another. Private helpers supply the settings shared by the
 * charred, scorched sand and scorched stone families, and item() covers the common block-item
 * case.
 */
package com.seldavia.registry;

import com.seldavia.block.MoltenSlagBlock;
import com.seldavia.block.RuinContainerBlock;
import com.seldavia.block.RuinContainerBlockEntity;
import com.seldavia.block.StarCoreBlock;
import com.seldavia.block.StarfireBlock;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.DoubleHighBlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CarpetBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.WoodType;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.shapes.Shapes;

/**
 * The mod's blocks, the ruin container block entity and the block items.
 *
 * <p>Each method receives a {@link Registrar} to register into.
 *
 * <p>Block items are created explicitly, so the door can use a
 * {@code DoubleHighBlockItem}.
 */
public final class ModBlocks {
    /**
     * Block fields stay null until registerBlocks assigns them from the values that r.register
     * returns.
     */
    public static Block COOLED_SLAG;
    public static Block MOLTEN_SLAG;
    public static Block GUNGNIR_SPIRE;
    public static Block GUNGNIR_BAND;
    public static Block STARSCORCH;
    public static Block STAR_CORE;
    public static Block STARFIRE;
    public static Block HORIZON_GLASS;
    public static Block ASH_SOIL, DEAD_LOG, CHARRED_PLANKS, CHARRED_STAIRS, CHARRED_SLAB, CHARRED_FENCE, CHARRED_FENCE_GATE;
    public static Block CHARRED_DOOR, CHARRED_TRAPDOOR, CHARRED_CHEST, SLAGGED_FURNACE;
    public static Block SCORCHED_SAND, SCORCHED_RED_SAND, SCORCHED_SANDSTONE, SCORCHED_RED_SANDSTONE, SCORCHED_STONE, ASH_BLOCK, ASH_PILE;


    /**
     * Null until registerBlockEntities runs.
     */
    public static BlockEntityType<RuinContainerBlockEntity> RUIN_CONTAINER;

    /**
     * Item fields are assigned only by registerItems. STARFIRE has no matching item field and gets
     * no item.
     */
    public static Item COOLED_SLAG_ITEM;
    public static Item MOLTEN_SLAG_ITEM;
    public static Item GUNGNIR_SPIRE_ITEM;
    public static Item GUNGNIR_BAND_ITEM;
    public static Item STARSCORCH_ITEM;
    public static Item STAR_CORE_ITEM;
    public static Item HORIZON_GLASS_ITEM;
    public static Item ASH_SOIL_ITEM, DEAD_LOG_ITEM, CHARRED_PLANKS_ITEM, CHARRED_STAIRS_ITEM, CHARRED_SLAB_ITEM, CHARRED_FENCE_ITEM, CHARRED_FENCE_GATE_ITEM;
    public static Item CHARRED_DOOR_ITEM, CHARRED_TRAPDOOR_ITEM, CHARRED_CHEST_ITEM, SLAGGED_FURNACE_ITEM;
    public static Item SCORCHED_SAND_ITEM, SCORCHED_RED_SAND_ITEM, SCORCHED_SANDSTONE_ITEM, SCORCHED_RED_SANDSTONE_ITEM;
    public static Item SCORCHED_STONE_ITEM, ASH_BLOCK_ITEM, ASH_PILE_ITEM;

    private ModBlocks() {}

    /**
     * Registers each block under its path name and keeps what r.register returns. Order inside
     * this method matters: MOLTEN_SLAG takes COOLED_SLAG as a constructor argument, so cooled slag
     * must be registered earlier or the molten block would receive null.
     */
    public static void registerBlocks(Registrar<Block> r) {
        COOLED_SLAG = r.register("cooled_slag", new Block(BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283927_)
                .m_60999_().m_60913_(1.5F, 6.0F)
                .m_60918_(SoundType.f_56718_)));
        // Besides the cooled block, the constructor gets 0.02f. The p -> 9 lambda returns 9 for
        // every state and the (s, l, pos) -> true predicate accepts every position. The entity
        // predicate defers to the entity's own m_20672_ result instead of returning a constant.
        MOLTEN_SLAG = r.register("molten_slag", new MoltenSlagBlock(COOLED_SLAG, 0.02f,
                BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283820_)
                .m_60999_().m_60913_(1.5F, 6.0F)
                .m_60953_(p -> 9)
                .m_60991_((s, l, pos) -> true)
                .m_60977_()
                .m_60922_((s, l, pos, e) -> e.m_20672_())
                .m_60918_(SoundType.f_56718_)));
        // Both gungnir blocks share the -1.0F / 3_600_000.0F pair, PushReaction.BLOCK and an
        // entity predicate that returns false for every entity. The band differs in map color and
        // in its two extra constant lambdas.
        GUNGNIR_SPIRE = r.register("gungnir_spire", new Block(BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283927_)
                .m_60913_(-1.0F, 3_600_000.0F)
                .m_222994_()
                .m_278166_(PushReaction.BLOCK)
                .m_60922_((s, l, pos, e) -> false)
                .m_60918_(SoundType.f_56725_)));
        GUNGNIR_BAND = r.register("gungnir_band", new Block(BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283750_)
                .m_60913_(-1.0F, 3_600_000.0F)
                .m_222994_()
                .m_278166_(PushReaction.BLOCK)
                .m_60953_(p -> 12)
                .m_60991_((s, l, pos) -> true)
                .m_60922_((s, l, pos, e) -> false)
                .m_60918_(SoundType.f_56725_)));
        STARSCORCH = r.register("starscorch", new Block(BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283889_)
                .m_60999_().m_60913_(2.0F, 8.0F)
                .m_60953_(p -> 3)
                .m_60918_(SoundType.f_154654_)));
        STAR_CORE = r.register("star_core", new StarCoreBlock(BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283889_)
                .m_60999_().m_60913_(4.0F, 1200.0F)
                .m_60953_(p -> 15)
                .m_60991_((s, l, pos) -> true)
                .m_60918_(SoundType.f_154654_)));
        // STARFIRE uses PushReaction.DESTROY, and registerItems makes no item for it, so it is
        // also absent from the creative tab's entries.
        STARFIRE = r.register("starfire", new StarfireBlock(BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283889_)
                .m_280170_().m_60910_().m_60966_()
                .m_60953_(p -> 13)
                .m_60991_((s, l, pos) -> true)
                .m_60977_()
                .m_222994_()
                .m_278166_(PushReaction.DESTROY)
                .m_60918_(SoundType.f_56745_)));
        HORIZON_GLASS = r.register("horizon_glass", new Block(BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283927_)
                .m_60999_().m_60913_(3.0F, 1200.0F)
                .m_60953_(p -> 2)
                .m_60918_(SoundType.f_56744_)));
        ASH_SOIL = r.register("ash_soil", new Block(BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283779_)
                .m_60978_(0.5F)
                .m_60918_(SoundType.f_56746_)));
        DEAD_LOG = r.register("dead_log", new RotatedPillarBlock(BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283818_)
                .m_60978_(1.5F)
                .m_60918_(SoundType.f_56763_)));
        // Each charred block calls charred() separately, so settings chained onto one result, such
        // as the door's and trapdoor's extra calls, apply only to that block's own properties.
        CHARRED_PLANKS = r.register("charred_planks", new Block(charred()));
        // The stairs take a supplier, so CHARRED_PLANKS is read when the supplier is called rather
        // than here; by then the planks field from the line above is set.
        CHARRED_STAIRS = r.register("charred_stairs", new StairBlock(() -> CHARRED_PLANKS.m_49966_(), charred()));
        CHARRED_SLAB = r.register("charred_slab", new SlabBlock(charred()));
        CHARRED_FENCE = r.register("charred_fence", new FenceBlock(charred()));
        CHARRED_FENCE_GATE = r.register("charred_fence_gate", new FenceGateBlock(charred(), WoodType.f_61830_));
        // The door's item is not made by item(); registerItems builds it directly as a
        // DoubleHighBlockItem.
        CHARRED_DOOR = r.register("charred_door", new DoorBlock(charred().m_60955_().m_278166_(PushReaction.DESTROY), BlockSetType.f_271198_));
        CHARRED_TRAPDOOR = r.register("charred_trapdoor", new TrapDoorBlock(charred().m_60955_()
                .m_60922_((s, l, pos, e) -> false), BlockSetType.f_271198_));
        // Both ruin containers are RuinContainerBlock instances and differ in shape. The chest
        // passes a box from (1, 0, 1) to (15, 14, 15), while the furnace passes Shapes.m_83144_()
        // and its own properties.
        CHARRED_CHEST = r.register("charred_chest", new RuinContainerBlock(
                Block.m_49796_(1, 0, 1, 15, 14, 15), charred().m_60955_()));
        SLAGGED_FURNACE = r.register("slagged_furnace", new RuinContainerBlock(
                Shapes.m_83144_(), BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283927_)
                .m_60999_().m_60978_(3.0F)
                .m_60918_(SoundType.f_56718_)));

        // The two sands differ only in map color. Sandstone and stone use scorchedStone with 0.8F
        // and 1.5F as the first strength value, and the second stays at 6.0F.
        SCORCHED_SAND = r.register("scorched_sand", new Block(scorchedSand(MapColor.f_283818_)));
        SCORCHED_RED_SAND = r.register("scorched_red_sand", new Block(scorchedSand(MapColor.f_283774_)));
        SCORCHED_SANDSTONE = r.register("scorched_sandstone", new Block(scorchedStone(MapColor.f_283818_, 0.8F)));
        SCORCHED_RED_SANDSTONE = r.register("scorched_red_sandstone", new Block(scorchedStone(MapColor.f_283774_, 0.8F)));
        SCORCHED_STONE = r.register("scorched_stone", new Block(scorchedStone(MapColor.f_283927_, 1.5F)));
        ASH_BLOCK = r.register("ash_block", new Block(BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283779_)
                .m_60978_(0.4F)
                .m_60918_(SoundType.f_56746_)));
        // ASH_PILE is a CarpetBlock with PushReaction.DESTROY, built from the same map color and
        // sound as ash soil and the ash block.
        ASH_PILE = r.register("ash_pile", new CarpetBlock(BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283779_)
                .m_60978_(0.1F)
                .m_280170_()
                .m_278166_(PushReaction.DESTROY)
                .m_60918_(SoundType.f_56746_)));
    }

    /**
     * Ties RUIN_CONTAINER to exactly CHARRED_CHEST and SLAGGED_FURNACE, with
     * RuinContainerBlockEntity::new as the factory. Both block fields must already be set by
     * registerBlocks, or the builder receives null blocks. The builder's final call is passed
     * null.
     */
    public static void registerBlockEntities(Registrar<BlockEntityType<?>> r) {
        RUIN_CONTAINER = r.register("ruin_container", BlockEntityType.Builder
                .m_155273_(RuinContainerBlockEntity::new, CHARRED_CHEST, SLAGGED_FURNACE)
                .m_58966_(null));
    }

    /**
     * Every block except the door and STARFIRE gets its item through item(), under the same name
     * as its block. The door is registered directly as a DoubleHighBlockItem with plain
     * Item.Properties, so it carries no explicit rarity.
     */
    public static void registerItems(Registrar<Item> r) {
        COOLED_SLAG_ITEM = item(r, "cooled_slag", COOLED_SLAG, Rarity.COMMON);
        MOLTEN_SLAG_ITEM = item(r, "molten_slag", MOLTEN_SLAG, Rarity.UNCOMMON);
        GUNGNIR_SPIRE_ITEM = item(r, "gungnir_spire", GUNGNIR_SPIRE, Rarity.EPIC);
        GUNGNIR_BAND_ITEM = item(r, "gungnir_band", GUNGNIR_BAND, Rarity.EPIC);
        STARSCORCH_ITEM = item(r, "starscorch", STARSCORCH, Rarity.UNCOMMON);
        STAR_CORE_ITEM = item(r, "star_core", STAR_CORE, Rarity.RARE);
        HORIZON_GLASS_ITEM = item(r, "horizon_glass", HORIZON_GLASS, Rarity.RARE);
        ASH_SOIL_ITEM = item(r, "ash_soil", ASH_SOIL, Rarity.COMMON);
        DEAD_LOG_ITEM = item(r, "dead_log", DEAD_LOG, Rarity.COMMON);
        CHARRED_PLANKS_ITEM = item(r, "charred_planks", CHARRED_PLANKS, Rarity.COMMON);
        CHARRED_STAIRS_ITEM = item(r, "charred_stairs", CHARRED_STAIRS, Rarity.COMMON);
        CHARRED_SLAB_ITEM = item(r, "charred_slab", CHARRED_SLAB, Rarity.COMMON);
        CHARRED_FENCE_ITEM = item(r, "charred_fence", CHARRED_FENCE, Rarity.COMMON);
        CHARRED_FENCE_GATE_ITEM = item(r, "charred_fence_gate", CHARRED_FENCE_GATE, Rarity.COMMON);
        CHARRED_DOOR_ITEM = r.register("charred_door", new DoubleHighBlockItem(CHARRED_DOOR, new Item.Properties()));
        CHARRED_TRAPDOOR_ITEM = item(r, "charred_trapdoor", CHARRED_TRAPDOOR, Rarity.COMMON);
        CHARRED_CHEST_ITEM = item(r, "charred_chest", CHARRED_CHEST, Rarity.COMMON);
        SLAGGED_FURNACE_ITEM = item(r, "slagged_furnace", SLAGGED_FURNACE, Rarity.COMMON);
        SCORCHED_SAND_ITEM = item(r, "scorched_sand", SCORCHED_SAND, Rarity.COMMON);
        SCORCHED_RED_SAND_ITEM = item(r, "scorched_red_sand", SCORCHED_RED_SAND, Rarity.COMMON);
        SCORCHED_SANDSTONE_ITEM = item(r, "scorched_sandstone", SCORCHED_SANDSTONE, Rarity.COMMON);
        SCORCHED_RED_SANDSTONE_ITEM = item(r, "scorched_red_sandstone", SCORCHED_RED_SANDSTONE, Rarity.COMMON);
        SCORCHED_STONE_ITEM = item(r, "scorched_stone", SCORCHED_STONE, Rarity.COMMON);
        ASH_BLOCK_ITEM = item(r, "ash_block", ASH_BLOCK, Rarity.COMMON);
        ASH_PILE_ITEM = item(r, "ash_pile", ASH_PILE, Rarity.COMMON);
    }

    /**
     * Starts a new chain from m_284310_() on each call. Every charred block shares its map color,
     * its 1.2F / 2.0F pair and its sound.
     */
    private static BlockBehaviour.Properties charred() {
        return BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283927_)
                .m_60913_(1.2F, 2.0F).m_60918_(SoundType.f_56763_);
    }

    /**
     * Holds the settings shared by both scorched sands; only the map color varies, f_283818_ for
     * the plain sand and f_283774_ for the red.
     */
    private static BlockBehaviour.Properties scorchedSand(net.minecraft.world.level.material.MapColor c) {
        return BlockBehaviour.Properties.m_284310_()
                .m_284180_(c)
                .m_60978_(0.6F)
                .m_60918_(SoundType.f_56746_);
    }

    /**
     * Like scorchedSand, but adds m_60999_() and a two-value call whose first value is the
     * caller's hardness and whose second is fixed at 6.0F. SCORCHED_STONE passes 1.5F, giving
     * (1.5F, 6.0F), the same pair, color and sound as COOLED_SLAG.
     */
    private static BlockBehaviour.Properties scorchedStone(net.minecraft.world.level.material.MapColor c, float hardness) {
        return BlockBehaviour.Properties.m_284310_()
                .m_284180_(c)
                .m_60999_().m_60913_(hardness, 6.0F)
                .m_60918_(SoundType.f_56718_);
    }

    /**
     * Registers a BlockItem for the block with the given rarity set on its properties, and returns
     * what the registrar returns.
     */
    private static Item item(Registrar<Item> r, String name, Block block, Rarity rarity) {
        return r.register(name, new BlockItem(block, new Item.Properties().m_41497_(rarity)));
    }
}
