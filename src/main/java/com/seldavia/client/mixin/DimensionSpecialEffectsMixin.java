/*
 * Passes the sunrise color the game computes through DeadSky.sunrise and returns that result in
 * its place.
 */
package com.seldavia.client.mixin;

import com.seldavia.client.sunray.DeadSky;

import net.minecraft.client.renderer.DimensionSpecialEffects;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Lets DeadSky adjust the sunrise color. */
@Mixin(DimensionSpecialEffects.class)
public abstract class DimensionSpecialEffectsMixin {
    @Inject(method = "getSunriseColor", at = @At("RETURN"), cancellable = true)
    private void shootingstar$sunrise(float timeOfDay, float partialTick,
                                      CallbackInfoReturnable<float[]> cir) {
        // Outside sunrise the game returns null, so DeadSky.sunrise receives null then, and
        // whatever it returns is used.
        cir.setReturnValue(DeadSky.sunrise(cir.getReturnValue()));
    }
}
