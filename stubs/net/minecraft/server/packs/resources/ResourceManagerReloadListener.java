// Stand-in for Minecraft's net.minecraft.server.packs.resources.ResourceManagerReloadListener: a reload listener done in one step.
package net.minecraft.server.packs.resources;

public interface ResourceManagerReloadListener extends PreparableReloadListener {
    @Override
    default void reload(ResourceManager manager) { m_6213_(manager); }

    /** onResourceManagerReload */
    void m_6213_(ResourceManager manager);
}
