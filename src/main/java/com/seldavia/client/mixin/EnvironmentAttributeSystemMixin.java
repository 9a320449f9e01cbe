/*
 * Post-processes both lookups of EnvironmentAttributeSystem, the positional getValue and the
 * position-free getDimensionValue, by passing each attribute and its computed value to
 * DeadSky.override. A non-null result replaces what the caller receives, and null leaves the
 * vanilla value as it was.
 */
package com.seldavia.client.mixin;

import com.seldavia.client.sunray.DeadSky;

import net.minecraft.world.attribute.EnvironmentAttribute;
import net.minecraft.world.attribute.EnvironmentAttributeSystem;
import net.minecraft.world.attribute.SpatialAttributeInterpolator;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(EnvironmentAttributeSystem.class)
public abstract class EnvironmentAttributeSystemMixin {
    @Inject(method = "getValue", at = @At("RETURN"), cancellable = true)
    private <V> void shootingstar$endOfTheWorld(
            EnvironmentAttribute<V> attribute,
            Vec3 pos,
            @Nullable SpatialAttributeInterpolator interpolator,
            CallbackInfoReturnable<V> cir) {
        // Runs at RETURN, so the vanilla value is already computed and can be handed over; pos and
        // interpolator are not consulted.
        Object changed = DeadSky.override(attribute, cir.getReturnValue());
        // Null means no override. The raw cast lets an Object result be stored even though the
        // callback is typed to V.
        if (changed != null) {
            ((CallbackInfoReturnable) cir).setReturnValue(changed);
        }
    }

    @Inject(method = "getDimensionValue", at = @At("RETURN"), cancellable = true)
    private <V> void shootingstar$endOfTheWorldEverywhere(EnvironmentAttribute<V> attribute, CallbackInfoReturnable<V> cir) {
        Object changed = DeadSky.override(attribute, cir.getReturnValue());
        if (changed != null) {
            ((CallbackInfoReturnable) cir).setReturnValue(changed);
        }
    }
}
