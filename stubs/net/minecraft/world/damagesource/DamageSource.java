// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSource: a hit of some damage type, maybe by someone.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class DamageSource {
    private final Holder<DamageType> type;
    @Nullable private final Entity causingEntity;

    /**
     * The direct entity is dropped here, while the game's DamageSource keeps it apart from the
     * causing one.
     */
    public DamageSource(Holder<DamageType> type, @Nullable Entity direct, @Nullable Entity causing) {
        this.type = type;
        this.causingEntity = causing;
    }

    public DamageSource(Holder<DamageType> type, @Nullable Entity entity) { this(type, entity, entity); }

    public DamageSource(Holder<DamageType> type) { this(type, null, null); }

    /** type */
    public DamageType m_269415_() { return type.m_203334_(); }

    /** is(key) */
    public boolean m_276093_(ResourceKey<DamageType> key) { return type.m_203565_(key); }

    /** is(tag) */
    public boolean m_269533_(TagKey<DamageType> tag) { return DamageTypes.inTag(type, tag); }

    /** getMsgId */
    public String m_19385_() { return m_269415_().msgId(); }

    /** getLocalizedDeathMessage */
    public Component m_6157_(LivingEntity victim) {
        // The game's version also falls back to the victim's kill credit and names a held weapon.
        String key = "death.attack." + m_19385_();
        return causingEntity == null ? Component.m_237110_(key, victim.m_5446_())
                : Component.m_237110_(key + ".player", victim.m_5446_(), causingEntity.m_5446_());
    }

    @Override
    public String toString() { return "DamageSource (" + m_19385_() + ")"; }
}
