// Stand-in for Minecraft's net.minecraft.world.entity.boss.EnderDragonPart: one hit box of a many-part entity.
package net.minecraft.world.entity.boss;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class EnderDragonPart extends Entity {
    /** parentMob */
    public final Entity f_31010_;
    /** name */
    public final String f_31011_;

    public EnderDragonPart(Entity parent, String name) {
        super(EntityType.f_20510_, parent.m_9236_());
        this.f_31010_ = parent;
        this.f_31011_ = name;
    }
}
