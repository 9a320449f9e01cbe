package com.seldavia.client.mixin;

import net.minecraft.client.player.ClientInput;
import net.minecraft.world.phys.Vec2;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Lets the directional input of a {@link ClientInput} ({@code moveVector}) be overridden. */
@Mixin(ClientInput.class)
public interface ClientInputAccessor {
    /**
     * Mixin generates this setter, so the name must match the moveVector field of ClientInput.
     */
    @Accessor("moveVector")
    void shootingstar$setMoveVector(Vec2 vector);
}
