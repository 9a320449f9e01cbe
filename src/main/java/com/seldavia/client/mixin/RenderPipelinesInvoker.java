/*
 * Called statically on this interface, the invoker hands a pipeline to RenderPipelines.register
 * and returns its result.
 */
package com.seldavia.client.mixin;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.client.renderer.RenderPipelines;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Exposes Vanilla's pipeline registration. */
@Mixin(RenderPipelines.class)
public interface RenderPipelinesInvoker {
    @Invoker("register")
    static RenderPipeline shootingstar$register(RenderPipeline pipeline) {
        // Never runs once Mixin has applied the invoker, which replaces this body.
        throw new AssertionError();
    }
}
