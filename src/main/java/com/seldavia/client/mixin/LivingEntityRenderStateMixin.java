/*
 * Gives every living entity render state an int slot for the mutant value. The slot is a unique
 * field added by the mixin and is read and written through the MutantState interface.
 */
package com.seldavia.client.mixin;

import com.seldavia.client.mutant.MutantState;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

/** Carries the mutant value on every living entity render state. */
@Mixin(LivingEntityRenderState.class)
public abstract class LivingEntityRenderStateMixin implements MutantState {
    /**
     * Holds 0 until a value is set.
     */
    @Unique
    private int shootingstar$mutant;

    @Override
    public int shootingstar$mutant() {
        return shootingstar$mutant;
    }

    @Override
    public void shootingstar$setMutant(final int mutant) {
        this.shootingstar$mutant = mutant;
    }
}
