/*
 * Builds the mod's three core shaders from a resource provider and keeps each in a static field
 * for the renderers to read. register hands each new shader to the registrar along with a callback
 * that stores it, and the accessors stay null until that callback runs.
 */
package com.seldavia.client.render;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.seldavia.ShootingStar;

import java.io.IOException;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.server.packs.resources.ResourceProvider;

/** Loads and holds the mod's shared core shaders. */
public final class FxShaders {
    @Nullable
    private static ShaderInstance tex;
    @Nullable
    private static ShaderInstance color;
    @Nullable
    private static ShaderInstance impact;

    private FxShaders() {
    }

    /**
     * Each load catches its own IOException, so one failed shader does not stop the other two from
     * loading.
     */
    public static void register(ResourceProvider provider, BiConsumer<ShaderInstance, Consumer<ShaderInstance>> registrar) {
        load(provider, registrar, "fx_tex", DefaultVertexFormat.f_85819_, shader -> tex = shader);
        load(provider, registrar, "fx_color", DefaultVertexFormat.f_85815_, shader -> color = shader);
        load(provider, registrar, "impact_frame", DefaultVertexFormat.f_85814_, shader -> impact = shader);
    }

    private static void load(ResourceProvider provider, BiConsumer<ShaderInstance, Consumer<ShaderInstance>> registrar,
                             String name, VertexFormat format, Consumer<ShaderInstance> loaded) {
        try {
            // The formats match FxPipelines.Pipeline.format(): fx_tex gets the textured format and
            // fx_color gets the flat-color one.
            registrar.accept(new ShaderInstance(provider, ShootingStar.id(name), format), loaded);
        } catch (IOException e) {
            // The field keeps its old value, which is null on a first load, so FxBatch.flush frees
            // those meshes without drawing them.
            ShootingStar.LOGGER.error("Could not load shader {}", name, e);
        }
    }

    @Nullable
    public static ShaderInstance tex() {
        return tex;
    }

    @Nullable
    public static ShaderInstance color() {
        return color;
    }

    @Nullable
    public static ShaderInstance impact() {
        return impact;
    }
}
