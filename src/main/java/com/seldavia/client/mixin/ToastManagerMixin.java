package com.seldavia.client.mixin;

import com.seldavia.client.film.FilmPlayer;

import net.minecraft.client.gui.components.toasts.ToastComponent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ToastComponent.class)
public abstract class ToastManagerMixin {
    /**
     * Cancelling render, which both advances and draws them, holds queued toasts while a film
     * plays, so they neither advance nor draw.
     */
    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    private void shootingstar$holdDuringFilm(final CallbackInfo ci) {
        if (FilmPlayer.isPlaying()) {
            ci.cancel();
        }
    }
}
