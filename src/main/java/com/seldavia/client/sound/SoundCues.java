package com.seldavia.client.sound;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.seldavia.ShootingStar;

import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.sounds.SoundEvent;

/**
 * Layered sounds for strike events, read from {@code sound_cues.json} in the active resource
 * packs. Each top-level key names a cue in the mod's namespace; its array lists the stock sound
 * events played as that cue's layers.
 *
 * <pre>{
 *   "cue_name": [ { "sound": "...", "volume": 1.0, "pitch": 1.0, "delay": 0.0, "stop": -1.0, "fade": 0.5 } ]
 * }</pre>
 *
 * Every field but {@code sound} is optional and falls back to the values shown.
 */
public final class SoundCues implements ResourceManagerReloadListener {
    public static final ResourceLocation ID = ShootingStar.id("sound_cues");
    private static final ResourceLocation FILE = ShootingStar.id("sound_cues.json");
    private static Map<ResourceLocation, List<Layer>> cues = Map.of();

    /** One layer of a cue: which sound, its volume and pitch, and its delay, stop and fade values. */
    public record Layer(SoundEvent event, float volume, float pitch, float delay, float stop, float fade) {
    }

    /**
     * Returns null for a name with no cue, and for every name while no sound_cues.json is found.
     */
    public static @Nullable List<Layer> get(ResourceLocation event) {
        return cues.get(event);
    }

    @Override
    public void m_6213_(ResourceManager manager) {
        Optional<Resource> resource = manager.m_213713_(FILE);
        if (resource.isEmpty()) {
            // With no file in any pack, cues from an earlier reload are dropped rather than kept.
            cues = Map.of();
            return;
        }
        // The cues are built in a separate map and published in one assignment, so get() sees
        // either the old set or the finished new one.
        Map<ResourceLocation, List<Layer>> loaded = new HashMap<>();
        try (Reader reader = resource.get().m_215508_()) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            for (Map.Entry<String, JsonElement> cue : root.entrySet()) {
                List<Layer> layers = new ArrayList<>();
                for (JsonElement element : cue.getValue().getAsJsonArray()) {
                    layers.add(layer(element.getAsJsonObject()));
                }
                // A cue is stored only after all its layers parse, so a bad layer drops its whole
                // cue and every cue after it.
                loaded.put(ShootingStar.id(cue.getKey()), List.copyOf(layers));
            }
        } catch (Exception e) {
            ShootingStar.LOGGER.error("Couldn't read {}; strike sounds will play without their layers", FILE, e);
        }
        // Cues read before a failure are kept.
        cues = Map.copyOf(loaded);
    }

    private static Layer layer(JsonObject cue) {
        // cue.get returns null when "sound" is absent, so getAsString throws and ends the load.
        ResourceLocation id = new ResourceLocation(cue.get("sound").getAsString());
        return new Layer(SoundEvent.m_262824_(id),
            number(cue, "volume", 1f), number(cue, "pitch", 1f),
            number(cue, "delay", 0f), number(cue, "stop", -1f), number(cue, "fade", 0.5f));
    }

    private static float number(JsonObject cue, String key, float fallback) {
        // A key that is present but not a number throws as well; only an absent key takes the
        // fallback.
        return cue.has(key) ? cue.get(key).getAsFloat() : fallback;
    }
}
