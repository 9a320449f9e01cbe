// Stand-in for Minecraft's net.minecraft.client.resources.sounds.TickableSoundInstance: a sound updated every tick while it plays.
package net.minecraft.client.resources.sounds;

public interface TickableSoundInstance extends SoundInstance {
    /** isStopped */
    boolean m_7801_();

    /** tick */
    void m_7788_();
}
