/*
 * Hands the first Vector3f that updateLightTexture stores to DeadSky.skyLight and stores the
 * returned vector instead.
 */
package com.seldavia.client.mixin;

import com.seldavia.client.sunray.DeadSky;

import net.minecraft.client.renderer.LightTexture;

import org.joml.Vector3f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/** Lets DeadSky adjust the sky light color. */
@Mixin(LightTexture.class)
public abstract class LightTextureMixin {
    /**
     * With require = 0, the game still loads if no matching store is found, and the sky light
     * stays unchanged.
     */
    @ModifyVariable(method = "updateLightTexture", at = @At("STORE"), ordinal = 0,
            require = 0)
    private Vector3f shootingstar$skyLight(Vector3f skyLight) {
        return DeadSky.skyLight(skyLight);
    }
}
