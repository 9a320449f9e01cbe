package com.seldavia.client.mutant;

/**
 * The mutant value carried on an entity render state. Implemented by a mixin on
 * {@code LivingEntityRenderState}.
 */
public interface MutantState {
    /**
     * An unset state reads 0, the int default of the mixin field.
     */
    int shootingstar$mutant();

    void shootingstar$setMutant(int mutant);
}
