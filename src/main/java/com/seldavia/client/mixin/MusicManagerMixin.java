/*
 * While DeadSky.silence() is true, it stops any current music and skips the rest of each music
 * tick.
 */
package com.seldavia.client.mixin;

import com.seldavia.client.sunray.DeadSky;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.MusicManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Stops the current music and skips music ticks while DeadSky calls for silence. */
@Mixin(MusicManager.class)
public abstract class MusicManagerMixin {
    /**
     * This mirrors the manager's own field holding the music that is playing, or null.
     */
    @Shadow
    @Nullable
    private SoundInstance f_120179_;

    @Inject(method = "tick", at = @At("HEAD"), cancellable = true)
    private void shootingstar$silence(CallbackInfo ci) {
        if (DeadSky.silence()) {
            if (f_120179_ != null) {
                Minecraft.m_91087_().m_91106_().m_120399_(f_120179_);
                // Clearing the field means later silent ticks find nothing to stop.
                f_120179_ = null;
            }
            // Cancelling at the start of tick keeps a new track from starting for as long as
            // silence lasts.
            ci.cancel();
        }
    }
}
