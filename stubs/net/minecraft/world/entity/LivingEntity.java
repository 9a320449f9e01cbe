// Stand-in for Minecraft's net.minecraft.world.entity.LivingEntity: health, damage, death, effects, equipment.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;

/**
 * Adds health, the dead flag, effects and equipment to a plain entity, with maximum health fixed
 * at 20 rather than read from an attribute.
 */
public abstract class LivingEntity extends Entity {
    private float health;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    /** dead */
    protected boolean f_20890_;
    /** deathTime */
    public int f_20919_;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.health = m_21233_();
    }

    /** getHealth */
    public float m_21223_() { return health; }
    /** setHealth */
    public void m_21153_(float health) { this.health = Math.max(0.0F, Math.min(m_21233_(), health)); }
    /** getMaxHealth */
    public float m_21233_() { return 20.0F; }
    /** isDeadOrDying */
    public boolean m_21224_() { return health <= 0.0F; }
    /** isAlive */
    public boolean m_6084_() { return !m_213877_() && health > 0.0F; }
    /** isInvulnerableTo */
    public boolean m_6673_(DamageSource source) { return m_213877_(); }

    /** hurt: Forge's LivingAttackEvent first (cancelled: no hit), then the health goes; at 0 the entity dies */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_9236_().f_46443_ || m_6673_(source) || m_21224_()) return false;
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source))) return false;
        // Damage comes straight off health; the armour, resistance, LivingHurtEvent and hurt
        // cooldown that Minecraft applies are absent here.
        m_21153_(health - amount);
        if (m_21224_()) m_6667_(source);
        return true;
    }

    /** die */
    public void m_6667_(DamageSource source) {
        // Only sets the dead flag: no loot, death event or death message as Minecraft's die gives.
        if (m_213877_() || f_20890_) return;
        f_20890_ = true;
    }

    /** hasEffect */
    public boolean m_21023_(MobEffect effect) { return activeEffects.containsKey(effect); }
    /** addEffect: true when it was new or changed */
    public boolean m_7292_(MobEffectInstance effect) {
        MobEffectInstance old = activeEffects.get(effect.m_19544_());
        if (old == null) {
            activeEffects.put(effect.m_19544_(), effect);
            return true;
        }
        return old.m_19558_(effect);
    }

    /** getItemBySlot */
    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.f_41583_); }
    /** setItemSlot */
    public void m_8061_(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    /** getMainHandItem */
    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); }
    /** getOffhandItem */
    public ItemStack m_21206_() { return m_6844_(EquipmentSlot.OFFHAND); }
    /** getItemInHand */
    public ItemStack m_21120_(InteractionHand hand) { return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND); }
    /** setItemInHand */
    public void m_21008_(InteractionHand hand, ItemStack stack) { m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack); }
    /** broadcastBreakEvent: shown to clients; nothing is kept here */
    public void m_21166_(EquipmentSlot slot) {}

    /** tick: effects run down; twenty ticks after death a non-player is gone */
    @Override
    public void m_8119_() {
        super.m_8119_();
        for (Iterator<MobEffectInstance> it = activeEffects.values().iterator(); it.hasNext(); )
            if (!it.next().tick()) it.remove();
        if (m_21224_() && ++f_20919_ >= 20 && !(this instanceof net.minecraft.world.entity.player.Player)) m_142687_(RemovalReason.KILLED);
    }
}
