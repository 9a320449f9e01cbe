// Stand-in for Forge's net.minecraftforge.fml.ModList: the ids of the loaded mods (the host may set them).
package net.minecraftforge.fml;

import java.util.Set;

public class ModList {
    private static ModList instance = new ModList(Set.of("minecraft", "forge", "shootingstar"));
    private final Set<String> ids;

    private ModList(Set<String> ids) { this.ids = Set.copyOf(ids); }

    public static ModList get() { return instance; }

    /** For the host: the mods present from now on. */
    public static void setLoaded(Set<String> ids) { instance = new ModList(ids); }

    public boolean isLoaded(String modId) { return ids.contains(modId); }
}
