// Stand-in for Minecraft's net.minecraft.server.packs.resources.ResourceManager: the resources of the enabled packs.
package net.minecraft.server.packs.resources;

import java.net.URL;
import java.util.Optional;

@FunctionalInterface
public interface ResourceManager extends ResourceProvider {
    /** For the host: the packs on the classpath (the mod's jar), under root: "assets" on a client, "data" on a server. */
    static ResourceManager classpath(String root) {
        return id -> {
            URL url = ResourceManager.class.getClassLoader().getResource(root + "/" + id.m_135827_() + "/" + id.m_135815_());
            return url == null ? Optional.empty() : Optional.of(new Resource(url::openStream));
        };
    }
}
