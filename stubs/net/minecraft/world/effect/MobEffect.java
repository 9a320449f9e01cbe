// Stand-in for Minecraft's net.minecraft.world.effect.MobEffect: a kind of status effect.
package net.minecraft.world.effect;

public class MobEffect {
    private final String name;
    private final boolean beneficial;

    public MobEffect(String name, boolean beneficial) {
        this.name = name;
        this.beneficial = beneficial;
    }

    /** isBeneficial */
    public boolean m_19486_() { return beneficial; }

    /** getDescriptionId */
    public String m_19481_() { return "effect.minecraft." + name; }

    @Override
    public String toString() { return name; }
}
