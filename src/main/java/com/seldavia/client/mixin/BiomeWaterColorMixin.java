/*
 * Replaces every biome's water color with what BoilingWaterFx.waterColor returns for it, after the
 * biome has computed its own value.
 */
package com.seldavia.client.mixin;

import com.seldavia.client.sunray.BoilingWaterFx;

import net.minecraft.world.level.biome.Biome;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Passes the biome water color through BoilingWaterFx. */
@Mixin(Biome.class)
public abstract class BiomeWaterColorMixin {
    @Inject(method = "getWaterColor", at = @At("RETURN"), cancellable = true)
    private void shootingstar$murk(CallbackInfoReturnable<Integer> cir) {
        // getReturnValueI reads the returned int without boxing.
        cir.setReturnValue(BoilingWaterFx.waterColor(cir.getReturnValueI()));
    }
}
