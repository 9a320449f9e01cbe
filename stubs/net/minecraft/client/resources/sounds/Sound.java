// Stand-in for Minecraft's net.minecraft.client.resources.sounds.Sound: the sound a SoundInstance resolved to.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;

public class Sound {
    private final ResourceLocation location;

    public Sound(ResourceLocation location) { this.location = location; }

    /** getLocation */
    public ResourceLocation m_119790_() { return location; }
}
