// Stand-in for Minecraft's net.minecraft.world.effect.MobEffects, members by their SRG names.
package net.minecraft.world.effect;

public final class MobEffects {
    private MobEffects() {}

    /** CONFUSION (nausea) */
    public static final MobEffect f_19604_ = new MobEffect("nausea");
    /** HUNGER */
    public static final MobEffect f_19612_ = new MobEffect("hunger");
    /** WEAKNESS */
    public static final MobEffect f_19613_ = new MobEffect("weakness");
}
