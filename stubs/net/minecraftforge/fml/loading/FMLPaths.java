// Stand-in for Forge's net.minecraftforge.fml.loading.FMLPaths: the config directory, from -Dfml.configDir
// (default ./run/config).
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR;

    public Path get() { return Path.of(System.getProperty("fml.configDir", "run/config")).toAbsolutePath(); }
}
