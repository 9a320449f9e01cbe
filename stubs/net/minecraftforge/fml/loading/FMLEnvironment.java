// Stand-in for Forge's net.minecraftforge.fml.loading.FMLEnvironment: the physical side, from -Dfml.dist
// (CLIENT or DEDICATED_SERVER, default CLIENT) or set by the host.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    public static Dist dist = Dist.valueOf(System.getProperty("fml.dist", "CLIENT"));
}
