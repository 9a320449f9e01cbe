// Stand-in for Minecraft's net.minecraft.world.entity.player.Player: a player's inventory, abilities, cooldowns and menus.
package net.minecraft.world.entity.player;

import java.util.OptionalInt;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.tags.TagKey;

/**
 * Equipment slots map onto the inventory: main hand is the selected hotbar slot, off hand the
 * single off-hand slot, armour by slot index.
 */
public abstract class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = m_7982_();
    /** containerMenu: the open menu, or null */
    @Nullable public AbstractContainerMenu f_36096_;
    private int containerCounter;

    protected Player(Level level, UUID uuid, String name) {
        super(EntityType.f_20532_, level);
        this.name = name;
        m_20084_(uuid);
    }

    /** getInventory */
    public Inventory m_150109_() { return inventory; }
    /** getAbilities */
    public Abilities m_150110_() { return abilities; }
    /** getCooldowns */
    public ItemCooldowns m_36335_() { return cooldowns; }
    /** createItemCooldowns */
    protected ItemCooldowns m_7982_() { return new ItemCooldowns(); }

    /** isCreative */
    public abstract boolean m_7500_();
    /** isSpectator */
    public abstract boolean m_5833_();

    /** The player's name. */
    public String name() { return name; }

    @Override
    public Component m_7755_() { return Component.m_237113_(name); }

    /**
     * Fixed at standing height; Minecraft lowers it for crouching, swimming and sleeping.
     */
    @Override
    public float m_20192_() { return 1.62F; }

    @Override
    public boolean m_20068_() { return abilities.f_35935_; }

    /** invulnerable players (creative, spectator) only take damage that bypasses that */
    @Override
    public boolean m_6673_(DamageSource source) {
        return super.m_6673_(source) || abilities.f_35934_
                && !source.m_269533_(TagKey.m_203882_(net.minecraft.core.registries.Registries.f_268580_, new net.minecraft.resources.ResourceLocation("bypasses_invulnerability")));
    }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.m_36056_();
            case OFFHAND -> inventory.f_35976_.get(0);
            default -> inventory.f_35975_.get(slot.m_20749_());
        };
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.f_35974_.set(inventory.f_35977_, stack);
            case OFFHAND -> inventory.f_35976_.set(0, stack);
            default -> inventory.f_35975_.set(slot.m_20749_(), stack);
        }
    }

    /** openMenu: the provider's menu becomes the open one */
    public OptionalInt m_5893_(@Nullable MenuProvider provider) {
        if (provider == null) return OptionalInt.empty();
        if (f_36096_ != null) m_6915_();
        containerCounter = containerCounter % 100 + 1;
        f_36096_ = provider.m_7208_(containerCounter, inventory, this);
        return f_36096_ == null ? OptionalInt.empty() : OptionalInt.of(containerCounter);
    }

    /** closeContainer */
    public void m_6915_() {
        if (f_36096_ != null) f_36096_.m_6877_(this);
        // Closing leaves no menu open (null); in Minecraft containerMenu falls back to the
        // player's own inventory menu and is never null.
        f_36096_ = null;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        cooldowns.m_41518_();
        if (f_36096_ != null && !f_36096_.m_6875_(this)) m_6915_();
    }
}
