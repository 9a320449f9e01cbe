// Stand-in for Minecraft's net.minecraft.core.Registry: values by id, members by their SRG names.
package net.minecraft.core;

import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> extends Iterable<T> {
    /** key: this registry's own key */
    ResourceKey<? extends Registry<T>> m_123023_();

    /** getKey(value): its id, or null when not registered */
    @Nullable
    ResourceLocation m_7981_(T value);

    /** get(id), or null */
    @Nullable
    T m_7745_(@Nullable ResourceLocation id);

    /** getHolderOrThrow(key) */
    default Holder.Reference<T> m_246971_(ResourceKey<T> key) {
        T value = m_7745_(key.m_135782_());
        if (value == null) throw new IllegalStateException("Missing key in " + m_123023_() + ": " + key);
        return new Holder.Reference<>(key, value);
    }

    /** keySet */
    Set<ResourceLocation> m_6566_();

    /** register(registry, id, value) */
    static <V, T extends V> T m_122961_(Registry<V> registry, ResourceLocation id, T value) {
        ((MappedRegistry<V>) registry).add(id, value);
        return value;
    }

    /** register(registry, "namespace:path", value) */
    static <V, T extends V> T m_122965_(Registry<V> registry, String id, T value) {
        return m_122961_(registry, new ResourceLocation(id), value);
    }
}
