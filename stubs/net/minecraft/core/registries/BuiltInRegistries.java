// Stand-in for Minecraft's net.minecraft.core.registries.BuiltInRegistries: the game's registries, by SRG name.
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * These registries start empty. The game's built-in registries hold every vanilla entry after
 * bootstrap.
 */
public final class BuiltInRegistries {
    private BuiltInRegistries() {}

    /** BLOCK */
    public static final Registry<Block> f_256975_ = new MappedRegistry<>(Registries.f_256747_);
    /** BLOCK_ENTITY_TYPE */
    public static final Registry<BlockEntityType<?>> f_257049_ = new MappedRegistry<>(Registries.f_256922_);
    /** CREATIVE_MODE_TAB */
    public static final Registry<CreativeModeTab> f_279662_ = new MappedRegistry<>(Registries.f_279569_);
    /** ITEM */
    public static final Registry<Item> f_257033_ = new MappedRegistry<>(Registries.f_256913_);
    /** SOUND_EVENT */
    public static final Registry<SoundEvent> f_256894_ = new MappedRegistry<>(Registries.f_256840_);
}
