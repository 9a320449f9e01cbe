// Stand-in for Minecraft's net.minecraft.core.MappedRegistry: a registry held in two maps.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> ids = new IdentityHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    /**
     * There is no frozen state, so values may be added at any time. The game's registry throws on
     * registration once it is frozen.
     */
    synchronized void add(ResourceLocation id, T value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + key);
        byId.put(id, value);
        ids.put(value, id);
    }

    @Override
    public ResourceKey<? extends Registry<T>> m_123023_() { return key; }

    @Override
    public synchronized ResourceLocation m_7981_(T value) { return ids.get(value); }

    @Override
    public synchronized T m_7745_(ResourceLocation id) { return id == null ? null : byId.get(id); }

    @Override
    public synchronized Set<ResourceLocation> m_6566_() { return Set.copyOf(byId.keySet()); }

    @Override
    public synchronized Iterator<T> iterator() { return java.util.List.copyOf(byId.values()).iterator(); }
}
