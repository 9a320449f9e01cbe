/*
 * Resolves a damage type key through the level's registry access and pairs the resulting holder
 * with an optional causing entity to build a damage source.
 */
package com.seldavia.world;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/**
 * Builds damage sources from damage type keys in the level's registry.
 */
public final class Damage {
    private Damage() {}

    public static DamageSource of(Level level, ResourceKey<DamageType> key, @Nullable Entity cause) {
        // The key is looked up in the damage type registry that this level holds.
        Holder<DamageType> holder = level.m_9598_().m_175515_(Registries.f_268580_).m_246971_(key);
        // A null cause gives a source with no causing entity.
        return new DamageSource(holder, cause);
    }
}
