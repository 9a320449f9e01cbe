// Stand-in for Minecraft's net.minecraft.world.level.storage.DimensionDataStorage: a level's saved data by name.
// Saved tags are kept in memory by name; a later server can be handed the same map to load them back.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Map<String, CompoundTag> saved;

    /** A storage over the given saved tags (shared with a later server to carry data over). */
    public DimensionDataStorage(Map<String, CompoundTag> saved) { this.saved = saved; }

    /** computeIfAbsent(load, create, name) */
    @SuppressWarnings("unchecked")
    public synchronized <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        T data = (T) cache.get(name);
        if (data == null) {
            CompoundTag tag = saved.get(name);
            data = tag != null ? load.apply(tag.m_128469_("data")) : create.get();
            cache.put(name, data);
        }
        return data;
    }

    /** save: every dirty entry written to its tag */
    public synchronized void m_78151_() {
        cache.forEach((name, data) -> {
            if (data == null || !data.m_77764_()) return;
            CompoundTag tag = new CompoundTag();
            tag.m_128365_("data", data.m_7176_(new CompoundTag()));
            saved.put(name, tag);
            data.m_77760_(false);
        });
    }

    /** The saved tags by name (what {@link #m_78151_} wrote). */
    public synchronized Map<String, CompoundTag> savedTags() { return saved; }
}
