// Stand-in for Minecraft's net.minecraft.core.particles.ParticleTypes: the particles the mod spawns, by SRG name.
package net.minecraft.core.particles;

public final class ParticleTypes {
    private ParticleTypes() {}

    /** ASH */
    public static final SimpleParticleType f_123783_ = new SimpleParticleType("minecraft:ash");
    /** LAVA */
    public static final SimpleParticleType f_123756_ = new SimpleParticleType("minecraft:lava");
    /** WHITE_ASH */
    public static final SimpleParticleType f_123790_ = new SimpleParticleType("minecraft:white_ash");
    /** BUBBLE_POP */
    public static final SimpleParticleType f_123796_ = new SimpleParticleType("minecraft:bubble_pop");
    /** CLOUD */
    public static final SimpleParticleType f_123772_ = new SimpleParticleType("minecraft:cloud");
    /** BUBBLE_COLUMN_UP */
    public static final SimpleParticleType f_123795_ = new SimpleParticleType("minecraft:bubble_column_up");
}
