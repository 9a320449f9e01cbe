package com.seldavia.client.mixin;

import net.minecraft.client.Camera;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Exposes the camera's position setter, so a film can place the game camera. */
@Mixin(Camera.class)
public interface CameraAccessor {
    @Invoker("setPosition")
    void shootingstar$setPosition(Vec3 pos);
}
