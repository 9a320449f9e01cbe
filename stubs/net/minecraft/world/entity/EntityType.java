// Stand-in for Minecraft's net.minecraft.world.entity.EntityType: a kind of entity with its size.
package net.minecraft.world.entity;

import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Holds only a name, width, height and fire immunity; a description id is entity.minecraft.
 * followed by that name.
 */
public class EntityType<T extends Entity> {
    /** PLAYER */
    public static final EntityType<Player> f_20532_ = new EntityType<>("player", 0.6F, 1.8F, false);
    /** PIG */
    public static final EntityType<Animal> f_20510_ = new EntityType<>("pig", 0.9F, 0.9F, false);
    /** ITEM */
    public static final EntityType<ItemEntity> f_20461_ = new EntityType<>("item", 0.25F, 0.25F, false);

    private final String name;
    private final float width;
    private final float height;
    private final boolean fireImmune;

    public EntityType(String name, float width, float height, boolean fireImmune) {
        this.name = name;
        this.width = width;
        this.height = height;
        this.fireImmune = fireImmune;
    }

    /** fireImmune */
    public boolean m_20672_() { return fireImmune; }

    /** getWidth */
    public float m_20678_() { return width; }

    /** getHeight */
    public float m_20679_() { return height; }

    /** getDescriptionId */
    public String m_20675_() { return "entity.minecraft." + name; }

    @Override
    public String toString() { return name; }
}
