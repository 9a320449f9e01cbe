// Stand-in for Forge's net.minecraftforge.fml.ModList: the ids of the loaded mods, as the host loaded them.
package net.minecraftforge.fml;

import java.util.Set;

public class ModList {
    private static ModList instance = new ModList(Set.of());
    private final Set<String> ids;

    private ModList(Set<String> ids) { this.ids = Set.copyOf(ids); }

    public static ModList get() { return instance; }

    /** For the host: the mods it loaded. */
    public static void setLoaded(Set<String> ids) { instance = new ModList(ids); }

    public boolean isLoaded(String modId) { return ids.contains(modId); }
}
