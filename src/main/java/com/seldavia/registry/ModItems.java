/*
 * Registers the stellar remote, four armor pieces built on one shared armor material, and the
 * mod's creative tab, keeping each in a public static field. register must run before
 * wearsRadiationSuit is used, because that check compares worn stacks against the item fields. The
 * tab's icon and entry lambdas read the ModItems and ModBlocks item fields only when they are
 * invoked, not at registration, so those fields need to be filled by then.
 */
package com.seldavia.registry;

import com.seldavia.ShootingStar;
import com.seldavia.item.StellarRemoteItem;
import com.seldavia.platform.Platform;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.crafting.Ingredient;

public final class ModItems {
    public static Item STELLAR_REMOTE;

    /** Items that repair the radiation suit. */
    public static final TagKey<Item> RADIATION_SUIT_REPAIR =
            TagKey.m_203882_(Registries.f_256913_, ShootingStar.id("repairs_radiation_suit"));

    /**
     * One material instance is shared by all four suit pieces. Its per-type methods switch over
     * the four ArmorItem.Type constants with no default, so each switch expression must stay
     * exhaustive.
     */
    public static final ArmorMaterial RADIATION_SUIT_MATERIAL = new ArmorMaterial() {
        public int m_266425_(ArmorItem.Type t) {
            int hp = switch (t) {
                case HELMET -> 11; case CHESTPLATE -> 16;
                case LEGGINGS -> 15; case BOOTS -> 13;
            };
            // Each piece's base number is multiplied by 12: helmet 11 gives 132, chestplate 16
            // gives 192, leggings 15 gives 180 and boots 13 gives 156.
            return hp * 12;
        }
        // The per-piece values 1, 3, 2 and 1 add up to 7 for a full set.
        public int m_7366_(ArmorItem.Type t) {
            return switch (t) {
                case HELMET -> 1; case CHESTPLATE -> 3;
                case LEGGINGS -> 2; case BOOTS -> 1;
            };
        }
        public int m_6646_() { return 10; }
        public SoundEvent m_7344_() { return SoundEvents.f_11678_; }
        // Builds the ingredient from the RADIATION_SUIT_REPAIR tag, so what matches depends on the
        // tag's contents rather than on code here.
        public net.minecraft.world.item.crafting.Ingredient m_6230_() {
            return net.minecraft.world.item.crafting.Ingredient.m_204132_(RADIATION_SUIT_REPAIR);
        }
        // A literal namespaced string, not built through ShootingStar.id like the tag above.
        public String m_6082_() { return "shootingstar:radiation_suit"; }
        public float m_6651_() { return 0F; }
        public float m_6649_() { return 0F; }
    };

    public static Item RADIATION_MASK, RADIATION_SUIT, RADIATION_LEGGINGS, RADIATION_BOOTS;
    public static net.minecraft.world.item.CreativeModeTab TAB;

    private ModItems() {}

    /**
     * The remote gets its own properties. The four suit pieces come from armor() in helmet,
     * chestplate, leggings and boots order.
     */
    public static void register(Registrar<Item> r) {
        STELLAR_REMOTE = r.register("stellar_remote",
                new StellarRemoteItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC).m_41486_()));
        RADIATION_MASK = r.register("radiation_mask", armor(ArmorItem.Type.HELMET));
        RADIATION_SUIT = r.register("radiation_suit", armor(ArmorItem.Type.CHESTPLATE));
        RADIATION_LEGGINGS = r.register("radiation_leggings", armor(ArmorItem.Type.LEGGINGS));
        RADIATION_BOOTS = r.register("radiation_boots", armor(ArmorItem.Type.BOOTS));
    }

    /**
     * Creates a new ArmorItem on each call, all tied to RADIATION_SUIT_MATERIAL and marked
     * UNCOMMON.
     */
    private static Item armor(ArmorItem.Type t) {
        return new ArmorItem(RADIATION_SUIT_MATERIAL, t, new Item.Properties().m_41497_(Rarity.UNCOMMON));
    }

    /** Whether the entity wears all four radiation suit pieces. */
    public static boolean wearsRadiationSuit(LivingEntity e) {
        // Stops at the first slot that lacks its piece, so wearing three of the four pieces still
        // returns false. Until register runs the compared fields are null.
        return e.m_6844_(EquipmentSlot.HEAD).m_150930_(RADIATION_MASK)
                && e.m_6844_(EquipmentSlot.CHEST).m_150930_(RADIATION_SUIT)
                && e.m_6844_(EquipmentSlot.LEGS).m_150930_(RADIATION_LEGGINGS)
                && e.m_6844_(EquipmentSlot.FEET).m_150930_(RADIATION_BOOTS);
    }

    /**
     * Starts from the loader's builder via Platform.INSTANCE.creativeTab(), then sets the
     * translated title key, an icon supplier and the entry lambda. The last call produces the tab
     * that is registered.
     */
    public static void registerTab(Registrar<net.minecraft.world.item.CreativeModeTab> r) {
        TAB = r.register("shooting_star", Platform.INSTANCE.creativeTab()
                .m_257941_(Component.m_237115_("itemGroup.shootingstar"))
                .m_257737_(() -> new ItemStack(STELLAR_REMOTE))
                .m_257501_((params, output) -> {
                    // Entries are added in this sequence: star items first, then the suit, then
                    // the ruin materials. STARFIRE has no item, so it is absent.
                    output.m_246326_(STELLAR_REMOTE);
                    output.m_246326_(ModBlocks.STAR_CORE_ITEM);
                    output.m_246326_(ModBlocks.STARSCORCH_ITEM);
                    output.m_246326_(ModBlocks.MOLTEN_SLAG_ITEM);
                    output.m_246326_(ModBlocks.COOLED_SLAG_ITEM);
                    output.m_246326_(ModBlocks.GUNGNIR_SPIRE_ITEM);
                    output.m_246326_(ModBlocks.GUNGNIR_BAND_ITEM);
                    output.m_246326_(ModBlocks.HORIZON_GLASS_ITEM);
                    // Radiation suit.
                    output.m_246326_(RADIATION_MASK);
                    output.m_246326_(RADIATION_SUIT);
                    output.m_246326_(RADIATION_LEGGINGS);
                    output.m_246326_(RADIATION_BOOTS);
                    // Ruin materials.
                    output.m_246326_(ModBlocks.ASH_SOIL_ITEM);
                    output.m_246326_(ModBlocks.DEAD_LOG_ITEM);
                    output.m_246326_(ModBlocks.CHARRED_PLANKS_ITEM);
                    output.m_246326_(ModBlocks.CHARRED_STAIRS_ITEM);
                    output.m_246326_(ModBlocks.CHARRED_SLAB_ITEM);
                    output.m_246326_(ModBlocks.CHARRED_FENCE_ITEM);
                    output.m_246326_(ModBlocks.CHARRED_FENCE_GATE_ITEM);
                    output.m_246326_(ModBlocks.CHARRED_DOOR_ITEM);
                    output.m_246326_(ModBlocks.CHARRED_TRAPDOOR_ITEM);
                    output.m_246326_(ModBlocks.CHARRED_CHEST_ITEM);
                    output.m_246326_(ModBlocks.SLAGGED_FURNACE_ITEM);
                    output.m_246326_(ModBlocks.SCORCHED_SAND_ITEM);
                    output.m_246326_(ModBlocks.SCORCHED_RED_SAND_ITEM);
                    output.m_246326_(ModBlocks.SCORCHED_SANDSTONE_ITEM);
                    output.m_246326_(ModBlocks.SCORCHED_RED_SANDSTONE_ITEM);
                    output.m_246326_(ModBlocks.SCORCHED_STONE_ITEM);
                    output.m_246326_(ModBlocks.ASH_BLOCK_ITEM);
                    output.m_246326_(ModBlocks.ASH_PILE_ITEM);
                })
                .m_257652_());
    }
}
