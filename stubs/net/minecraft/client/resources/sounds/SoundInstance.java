// Stand-in for Minecraft's net.minecraft.client.resources.sounds.SoundInstance: a sound to play.
package net.minecraft.client.resources.sounds;

import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.ResourceLocation;

public interface SoundInstance {
    /** getLocation: the sound event's id */
    ResourceLocation m_7904_();

    /** resolve: picks the sound to play, before it starts */
    void m_6775_(SoundManager manager);

    /** isLooping */
    boolean m_7775_();

    /** getVolume */
    float m_7769_();

    /** canStartSilent */
    default boolean m_7784_() { return false; }

    enum Attenuation { NONE, LINEAR }
}
