// Stand-in for Minecraft's net.minecraft.world.level.material.MapColor, members by their SRG names.
package net.minecraft.world.level.material;

public class MapColor {
    /** SAND */
    public static final MapColor f_283818_ = new MapColor();
    /** COLOR_ORANGE */
    public static final MapColor f_283774_ = new MapColor();
    /** COLOR_GRAY */
    public static final MapColor f_283779_ = new MapColor();
    /** NETHER */
    public static final MapColor f_283820_ = new MapColor();
    /** COLOR_BLACK */
    public static final MapColor f_283927_ = new MapColor();
    /** GOLD */
    public static final MapColor f_283750_ = new MapColor();
    /** COLOR_LIGHT_BLUE */
    public static final MapColor f_283889_ = new MapColor();

    private MapColor() {}
}
