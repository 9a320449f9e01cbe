/*
 * Exposes ModelPart's private cube list and its map of named children, so callers can walk a
 * model's geometry.
 */
package com.seldavia.client.mixin;

import java.util.List;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ModelPart.class)
public interface ModelPartAccessor {
    @Accessor("cubes")
    List<ModelPart.Cube> shootingstar$cubes();

    @Accessor("children")
    Map<String, ModelPart> shootingstar$children();
}
