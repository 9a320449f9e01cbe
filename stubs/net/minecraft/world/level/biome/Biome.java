// Stand-in for Minecraft's net.minecraft.world.level.biome.Biome: a named climate; the world here is all plains.
package net.minecraft.world.level.biome;

public class Biome {
    /** The one biome this stand-in world has. */
    public static final Biome PLAINS = new Biome(0x3F76E4);

    private final int waterColor;

    public Biome(int waterColor) { this.waterColor = waterColor; }

    /** getWaterColor */
    public int m_47560_() { return waterColor; }
}
