// Stand-in for Minecraft's net.minecraft.sounds.SoundEvents: the game's sounds the mod plays, by their SRG names.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    private SoundEvents() {}

    private static SoundEvent of(String id) { return SoundEvent.m_262824_(new ResourceLocation(id)); }

    /** ARMOR_EQUIP_LEATHER */
    public static final SoundEvent f_11678_ = of("item.armor.equip_leather");
    /** BUBBLE_COLUMN_BUBBLE_POP */
    public static final SoundEvent f_11774_ = of("block.bubble_column.bubble_pop");
    /** BUBBLE_COLUMN_UPWARDS_INSIDE */
    public static final SoundEvent f_11775_ = of("block.bubble_column.upwards_inside");
    /** FIRE_EXTINGUISH */
    public static final SoundEvent f_11937_ = of("block.fire.extinguish");
    /** UI_BUTTON_CLICK */
    public static final Holder<SoundEvent> f_12490_ = Holder.m_205709_(of("ui.button.click"));
}
