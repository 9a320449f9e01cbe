// Stand-in for Forge's net.minecraftforge.fml.loading.FMLPaths: the config directory, from -Dfml.configDir
// (default ./run/config) or set by the host.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR;

    private Path path;

    public Path get() {
        return path != null ? path : Path.of(System.getProperty("fml.configDir", "run/config")).toAbsolutePath();
    }

    /** For the host. */
    public void set(Path path) { this.path = path; }
}
