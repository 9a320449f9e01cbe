// Stand-in for Minecraft's net.minecraft.client.resources.sounds.AbstractSoundInstance: a sound event with its volume, pitch and place.
package net.minecraft.client.resources.sounds;

import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractSoundInstance implements SoundInstance {
    /** sound */
    protected Sound f_119570_;
    /** location */
    protected final ResourceLocation f_119572_;
    /** volume */
    protected float f_119573_ = 1f;
    /** pitch */
    protected float f_119574_ = 1f;
    /** x, y, z */
    protected double f_119575_, f_119576_, f_119577_;
    /** looping */
    protected boolean f_119578_;
    /** attenuation */
    protected SoundInstance.Attenuation f_119580_ = SoundInstance.Attenuation.LINEAR;
    /** relative */
    protected boolean f_119582_;

    protected AbstractSoundInstance(SoundEvent event, SoundSource source, RandomSource random) {
        this.f_119572_ = event.m_11660_();
    }

    @Override
    public ResourceLocation m_7904_() { return f_119572_; }

    /** The event's own id stands for the file its sounds.json entry would pick. */
    @Override
    public void m_6775_(SoundManager manager) { f_119570_ = new Sound(f_119572_); }

    /** getSound: null until resolved */
    public Sound m_5891_() { return f_119570_; }

    @Override
    public boolean m_7775_() { return f_119578_; }

    @Override
    public float m_7769_() { return f_119573_; }

    /** getPitch */
    public float m_7783_() { return f_119574_; }

    @Override
    public String toString() { return f_119572_ + " (volume " + f_119573_ + ", pitch " + f_119574_ + ")"; }
}
