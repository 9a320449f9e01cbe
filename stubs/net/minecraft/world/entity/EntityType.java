// Stand-in for Minecraft's net.minecraft.world.entity.EntityType: a kind of entity with its size.
package net.minecraft.world.entity;

import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    /** PLAYER */
    public static final EntityType<Player> f_20532_ = new EntityType<>("player", null, 0.6F, 1.8F, false);
    /** PIG */
    public static final EntityType<Animal> f_20510_ = new EntityType<>("pig", Animal::new, 0.9F, 0.9F, false);
    /** ITEM */
    public static final EntityType<ItemEntity> f_20461_ = new EntityType<>("item", null, 0.25F, 0.25F, false);

    private final String name;
    private final EntityFactory<T> factory;
    private final float width;
    private final float height;
    private final boolean fireImmune;

    public EntityType(String name, EntityFactory<T> factory, float width, float height, boolean fireImmune) {
        this.name = name;
        this.factory = factory;
        this.width = width;
        this.height = height;
        this.fireImmune = fireImmune;
    }

    /** create(level) */
    public T m_20615_(Level level) { return factory == null ? null : factory.m_20721_(this, level); }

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

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        /** create */
        T m_20721_(EntityType<T> type, Level level);
    }
}
