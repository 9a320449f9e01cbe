// Stand-in for Minecraft's net.minecraft.client.renderer.ShaderInstance: reads the core shader's JSON for its uniforms; draws nothing.
package net.minecraft.client.renderer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.shaders.AbstractUniform;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

public class ShaderInstance {
    private static final AbstractUniform DUMMY_UNIFORM = new AbstractUniform();
    private final Map<String, Uniform> uniforms = new HashMap<>();

    /** MODEL_VIEW_MATRIX */
    @Nullable
    public final Uniform f_173308_;
    /** PROJECTION_MATRIX */
    @Nullable
    public final Uniform f_173309_;
    /** COLOR_MODULATOR */
    @Nullable
    public final Uniform f_173312_;

    /** Reads assets/<namespace>/shaders/core/<path>.json through the provider; IOException when it is missing or unreadable. */
    public ShaderInstance(ResourceProvider provider, ResourceLocation id, VertexFormat format) throws IOException {
        // Only the uniforms array is read here; the vertex and fragment programs, samplers and
        // attributes that Minecraft loads and compiles from this JSON are ignored.
        ResourceLocation file = new ResourceLocation(id.m_135827_(), "shaders/core/" + id.m_135815_() + ".json");
        var resource = provider.m_213713_(file).orElseThrow(() -> new FileNotFoundException(file.toString()));
        try (Reader reader = resource.m_215508_()) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            if (json.has("uniforms")) {
                for (JsonElement e : json.getAsJsonArray("uniforms")) {
                    JsonObject u = e.getAsJsonObject();
                    // The uniform's declared type is ignored in this stub, while Minecraft uses it
                    // to choose int or float storage.
                    Uniform uniform = new Uniform(u.get("count").getAsInt());
                    var values = u.getAsJsonArray("values");
                    float[] defaults = new float[values.size()];
                    for (int i = 0; i < defaults.length; i++) defaults[i] = values.get(i).getAsFloat();
                    uniform.put(defaults);
                    uniforms.put(u.get("name").getAsString(), uniform);
                }
            }
        } catch (RuntimeException e) {
            throw new IOException("Invalid shader " + file + ": " + e.getMessage(), e);
        }
        f_173308_ = m_173348_("ModelViewMat");
        f_173309_ = m_173348_("ProjMat");
        f_173312_ = m_173348_("ColorModulator");
    }

    /** getUniform: null when the shader declares no such uniform */
    @Nullable
    public Uniform m_173348_(String name) { return uniforms.get(name); }

    /** safeGetUniform: a do-nothing uniform when the shader declares no such one */
    public AbstractUniform m_173356_(String name) {
        Uniform uniform = uniforms.get(name);
        return uniform != null ? uniform : DUMMY_UNIFORM;
    }

    /** setSampler */
    public void m_173350_(String name, Object texture) {}

    /** apply */
    public void m_173363_() {}

    /** clear */
    public void m_173362_() {}
}
