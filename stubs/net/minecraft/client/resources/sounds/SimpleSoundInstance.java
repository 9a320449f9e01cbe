// Stand-in for Minecraft's net.minecraft.client.resources.sounds.SimpleSoundInstance: a one-shot sound.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public class SimpleSoundInstance extends AbstractSoundInstance {
    public SimpleSoundInstance(SoundEvent event, SoundSource source, float volume, float pitch, boolean relative,
                               SoundInstance.Attenuation attenuation, double x, double y, double z) {
        super(event, source, RandomSource.m_216327_());
        this.f_119573_ = volume;
        this.f_119574_ = pitch;
        this.f_119582_ = relative;
        this.f_119580_ = attenuation;
        this.f_119575_ = x;
        this.f_119576_ = y;
        this.f_119577_ = z;
    }

    /** forUI(sound, pitch, volume): heard everywhere, not placed */
    public static SimpleSoundInstance m_119755_(SoundEvent sound, float pitch, float volume) {
        // MASTER is dropped by the parent stub, so this sound keeps no category here, unlike in
        // the game.
        return new SimpleSoundInstance(sound, SoundSource.MASTER, volume, pitch, true, SoundInstance.Attenuation.NONE, 0, 0, 0);
    }
}
