// Stand-in for Minecraft's net.minecraft.client.renderer.DimensionSpecialEffects (a dimension's sky look), members by their SRG names.
package net.minecraft.client.renderer;

import javax.annotation.Nullable;

import net.minecraft.util.Mth;

public abstract class DimensionSpecialEffects {
    /**
     * getSunriseColor: the glow near the horizon while the sun is within about 24 degrees of it
     * (red, green, blue, alpha), null the rest of the day.
     */
    @Nullable
    public float[] m_7518_(float timeOfDay, float partialTick) {
        float height = Mth.m_14089_(timeOfDay * (float) (Math.PI * 2));
        if (Math.abs(height) > 0.4F) return null;
        float warm = 0.5F + height / 0.8F;
        float alpha = 1.0F - Math.abs(height) / 0.4F;
        return new float[] {0.7F + 0.3F * warm, 0.2F + 0.7F * warm * warm, 0.2F, alpha * alpha};
    }

    /** The overworld's effects. */
    public static class OverworldEffects extends DimensionSpecialEffects {
    }
}
