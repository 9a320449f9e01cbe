// Stand-in for Forge's net.minecraftforge.event.entity.living.LivingAttackEvent: a living entity is about to be
// hurt; cancelling it stops the hit.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Event;

public class LivingAttackEvent extends Event {
    private final LivingEntity entity;
    private final DamageSource source;
    public LivingAttackEvent(LivingEntity entity, DamageSource source) {
        this.entity = entity;
        this.source = source;
    }

    @Override
    public boolean isCancelable() { return true; }

    public LivingEntity getEntity() { return entity; }

    public DamageSource getSource() { return source; }
}
