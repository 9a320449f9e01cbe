// Stand-in for Minecraft's net.minecraft.client.sounds.MusicManager: background music, here none is chosen.
package net.minecraft.client.sounds;

import javax.annotation.Nullable;

import net.minecraft.client.resources.sounds.SoundInstance;

public class MusicManager {
    /** currentMusic */
    @Nullable
    private SoundInstance f_120179_;

    /** tick */
    public void m_120183_() {}
}
