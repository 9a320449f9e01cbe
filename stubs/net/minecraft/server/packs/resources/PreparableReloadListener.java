// Stand-in for Minecraft's net.minecraft.server.packs.resources.PreparableReloadListener: re-reads its resources when packs change.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
    /** For the host: a whole reload at once (the game prepares off-thread, then applies). */
    void reload(ResourceManager manager);
}
