/*
 * Hooks the return of ClientLevel's sky and cloud color getters and replaces each result with what
 * DeadSky computes from it. DeadSky therefore filters the vanilla color rather than supplying its
 * own.
 */
package com.seldavia.client.mixin;

import com.seldavia.client.sunray.DeadSky;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Lets DeadSky adjust the sky and cloud colors. */
@Mixin(ClientLevel.class)
public abstract class ClientLevelMixin {
    /**
     * At RETURN the vanilla color is already computed; cancellable must be set for setReturnValue
     * to be allowed.
     */
    @Inject(method = "getSkyColor", at = @At("RETURN"), cancellable = true)
    private void shootingstar$sky(Vec3 pos, float partialTick, CallbackInfoReturnable<Vec3> cir) {
        cir.setReturnValue(DeadSky.skyColor(cir.getReturnValue()));
    }

    @Inject(method = "getCloudColor", at = @At("RETURN"), cancellable = true)
    private void shootingstar$clouds(float partialTick, CallbackInfoReturnable<Vec3> cir) {
        cir.setReturnValue(DeadSky.cloudColor(cir.getReturnValue()));
    }
}
