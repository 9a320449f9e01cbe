package com.seldavia.client.mixin;

import net.minecraft.client.model.AgeableListModel;
import net.minecraft.client.model.geom.ModelPart;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Exposes the head and body part lists of an ageable model. */
@Mixin(AgeableListModel.class)
public interface AgeableListModelAccessor {
    /**
     * Each call returns the model's own part list for that group.
     */
    @Invoker("headParts")
    Iterable<ModelPart> shootingstar$headParts();

    @Invoker("bodyParts")
    Iterable<ModelPart> shootingstar$bodyParts();
}
