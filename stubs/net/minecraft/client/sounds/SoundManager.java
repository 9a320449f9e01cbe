// Stand-in for Minecraft's net.minecraft.client.sounds.SoundManager: plays nothing aloud, records what is played.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

public class SoundManager {
    private final List<SoundInstance> played = new ArrayList<>();
    private final List<SoundInstance> playing = new ArrayList<>();

    /** For the host: every sound started, in order. */
    public List<SoundInstance> played() { return played; }

    /** play: a silent sound starts only when it may start silent */
    public void m_120367_(SoundInstance sound) {
        sound.m_6775_(this);
        if (sound.m_7769_() <= 0 && !sound.m_7784_()) return;
        played.add(sound);
        if (sound instanceof TickableSoundInstance || sound.m_7775_()) playing.add(sound);
    }

    /** stop */
    public void m_120399_(SoundInstance sound) { playing.remove(sound); }

    /** tick(paused): ticks the playing tickable sounds and drops the stopped ones */
    public void m_120389_(boolean paused) {
        if (paused) return;
        for (SoundInstance sound : List.copyOf(playing)) {
            if (sound instanceof TickableSoundInstance tickable) {
                if (!tickable.m_7801_()) tickable.m_7788_();
                if (tickable.m_7801_()) playing.remove(sound);
            }
        }
    }
}
