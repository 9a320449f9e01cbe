// Stand-in for Minecraft's net.minecraft.world.level.material.MapColor, members by their SRG names.
package net.minecraft.world.level.material;

public class MapColor {
    /** NONE */
    public static final MapColor f_283808_ = new MapColor(0, 0x000000);
    /** SAND */
    public static final MapColor f_283818_ = new MapColor(2, 0xF7E9A3);
    /** COLOR_ORANGE */
    public static final MapColor f_283774_ = new MapColor(15, 0xD87F33);
    /** COLOR_GRAY */
    public static final MapColor f_283779_ = new MapColor(21, 0x4C4C4C);
    /** NETHER */
    public static final MapColor f_283820_ = new MapColor(35, 0x700200);
    /** COLOR_BLACK */
    public static final MapColor f_283927_ = new MapColor(29, 0x191919);
    /** GOLD */
    public static final MapColor f_283750_ = new MapColor(30, 0xFAEE4D);
    /** COLOR_LIGHT_BLUE */
    public static final MapColor f_283889_ = new MapColor(17, 0x6699D8);

    /** id */
    public final int f_283805_;
    /** col */
    public final int f_283871_;

    private MapColor(int id, int col) {
        this.f_283805_ = id;
        this.f_283871_ = col;
    }
}
