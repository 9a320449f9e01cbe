// Stand-in for Minecraft's net.minecraft.world.level.block.SoundType, members by their SRG names.
package net.minecraft.world.level.block;

/**
 * Only a name is kept here, whereas the game's sound type holds volume, pitch and the break, step,
 * place, hit and fall sounds.
 */
public class SoundType {
    /** STONE */
    public static final SoundType f_56742_ = new SoundType("stone");
    /** WOOD */
    public static final SoundType f_56736_ = new SoundType("wood");
    /** GRASS */
    public static final SoundType f_56740_ = new SoundType("grass");
    /** GRAVEL */
    public static final SoundType f_56739_ = new SoundType("gravel");
    /** GLASS */
    public static final SoundType f_56744_ = new SoundType("glass");
    /** WOOL */
    public static final SoundType f_56745_ = new SoundType("wool");
    /** SAND */
    public static final SoundType f_56746_ = new SoundType("sand");
    /** NETHERRACK */
    public static final SoundType f_56718_ = new SoundType("netherrack");
    /** NETHERITE_BLOCK */
    public static final SoundType f_56725_ = new SoundType("netherite_block");
    /** NETHER_WOOD */
    public static final SoundType f_56763_ = new SoundType("nether_wood");
    /** AMETHYST */
    public static final SoundType f_154654_ = new SoundType("amethyst");

    private final String name;

    public SoundType(String name) { this.name = name; }

    @Override
    public String toString() { return name; }
}
