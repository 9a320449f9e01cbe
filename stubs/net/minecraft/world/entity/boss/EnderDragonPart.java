// Stand-in for Minecraft's net.minecraft.world.entity.boss.EnderDragonPart: one hit box of a many-part entity.
package net.minecraft.world.entity.boss;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class EnderDragonPart extends Entity {
    public EnderDragonPart(Entity parent, String name) {
        super(EntityType.f_20510_, parent.m_9236_());
    }
}
