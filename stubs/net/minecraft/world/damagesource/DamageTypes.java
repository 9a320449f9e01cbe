// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageTypes, members by their SRG names, and the damage
// type registry: the game's types named here, any other read from data/<namespace>/damage_type/<path>.json on the
// class path when first asked for; tags read from data/<namespace>/tags/damage_type/<path>.json.
package net.minecraft.world.damagesource;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public final class DamageTypes {
    private DamageTypes() {}

    /** FELL_OUT_OF_WORLD */
    public static final ResourceKey<DamageType> f_268724_ = key("fell_out_of_world");
    /** GENERIC_KILL */
    public static final ResourceKey<DamageType> f_286979_ = key("generic_kill");
    /** GENERIC */
    public static final ResourceKey<DamageType> f_268433_ = key("generic");

    private static ResourceKey<DamageType> key(String id) { return ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation(id)); }

    /** A damage type registry: the game's own types, then the data's, each read when first asked for. */
    public static Registry<DamageType> registry() {
        MappedRegistry<DamageType> registry = new MappedRegistry<>(Registries.f_268580_) {
            @Override
            public synchronized DamageType m_7745_(ResourceLocation id) {
                DamageType found = super.m_7745_(id);
                if (found == null && id != null && (found = read(id)) != null) Registry.m_122961_(this, id, found);
                return found;
            }
        };
        Registry.m_122961_(registry, f_268724_.m_135782_(), new DamageType("outOfWorld", 0.0F));
        Registry.m_122961_(registry, f_286979_.m_135782_(), new DamageType("genericKill", 0.0F));
        Registry.m_122961_(registry, f_268433_.m_135782_(), new DamageType("generic", 0.0F));
        return registry;
    }

    private static DamageType read(ResourceLocation id) {
        JsonObject json = json("data/" + id.m_135827_() + "/damage_type/" + id.m_135815_() + ".json");
        // Only the message id and exhaustion are read; the game's DamageType also has scaling,
        // effects and a death message type.
        return json == null ? null : new DamageType(json.get("message_id").getAsString(),
                json.has("exhaustion") ? json.get("exhaustion").getAsFloat() : 0.0F);
    }

    /** Whether the type is in the tag: the game's invulnerability bypass, plus what the data lists. */
    static boolean inTag(Holder<DamageType> type, TagKey<DamageType> tag) {
        ResourceLocation t = tag.f_203868_();
        if (t.toString().equals("minecraft:bypasses_invulnerability") && (type.m_203565_(f_268724_) || type.m_203565_(f_286979_))) return true;
        Set<String> members = new HashSet<>();
        try {
            // The tag files are read anew from every class path entry on each call, while the game
            // binds its tags once when data loads.
            var urls = DamageTypes.class.getClassLoader().getResources("data/" + t.m_135827_() + "/tags/damage_type/" + t.m_135815_() + ".json");
            for (URL url : Collections.list(urls))
                try (InputStream in = url.openStream()) {
                    for (JsonElement e : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("values"))
                        members.add(new ResourceLocation(e.getAsString()).toString());
                }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return type.m_203543_().map(k -> members.contains(k.m_135782_().toString())).orElse(false);
    }

    private static JsonObject json(String path) {
        try (InputStream in = DamageTypes.class.getClassLoader().getResourceAsStream(path)) {
            return in == null ? null : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
