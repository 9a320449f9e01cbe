package com.seldavia.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.seldavia.ShootingStar;
import com.seldavia.platform.Platform;
import com.seldavia.skill.Skill;
import com.seldavia.skill.StrikeParams;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.util.Mth;

/**
 * Client-side settings kept between sessions: the selected skill, per-skill strike settings,
 * and whether cutscenes and impact frames play. Stored as JSON in the config directory.
 */
public final class ClientConfig {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * This is resolved when the class loads, so Platform.INSTANCE must be ready before
     * ClientConfig is first touched.
     */
    private static final Path FILE = Platform.INSTANCE.configDir().resolve("shootingstar-client.json");

    private static ClientConfig instance = new ClientConfig();

    /**
     * Stored as an ordinal, so reordering Skill changes what a saved value selects.
     */
    public int selected = Skill.RAILGUN.ordinal();
    /** Whether strikes play their cutscene. */
    public boolean cutscenes = true;
    public boolean impactFrames = true;

    /** Per-skill settings, keyed by {@link Skill#id}. */
    public Map<String, SkillSettings> skills = new LinkedHashMap<>();

    public static final class SkillSettings {
        public float size;
        public float damage = -1f;
        public float speed = 1f;
    }

    public static ClientConfig get() {
        return instance;
    }

    public Skill selectedSkill() {
        return Skill.byIndex(selected);
    }

    /** Values from a saved config may be out of range, so size and speed are clamped here. */
    public SkillSettings settings(Skill skill) {
        // A missing entry is created with the default size and stays in the map, so the next save
        // writes it.
        SkillSettings s = skills.computeIfAbsent(skill.id, id -> {
            var fresh = new SkillSettings();
            fresh.size = skill.defaultSize;
            return fresh;
        });
        // A size of 0 or less falls back to the default before clamping. This includes the 0 an
        // entry saved without a size ends up with.
        s.size = skill.clampSize(s.size <= 0 ? skill.defaultSize : s.size);
        // A speed of 0 or less becomes 1, then the value is clamped to 0.5..2. For example, 3
        // becomes 2 and 0.2 becomes 0.5.
        s.speed = Mth.m_14036_(s.speed <= 0 ? 1f : s.speed, 0.5f, 2f);
        return s;
    }

    /** The parameters remote-cast strikes use: the player's own settings. */
    public StrikeParams params(Skill skill) {
        SkillSettings s = settings(skill);
        return new StrikeParams(s.size, s.damage, s.speed, cutscenes);
    }

    public static void load() {
        // With no file the defaults stay in place. The file first appears on save().
        if (!Files.exists(FILE)) return;
        try (Reader reader = Files.newBufferedReader(FILE)) {
            // Gson returns null for an empty file, which keeps the current instance.
            ClientConfig parsed = GSON.fromJson(reader, ClientConfig.class);
            if (parsed != null) {
                // A file without "skills" leaves the map null. It is replaced so settings() can
                // always add entries.
                if (parsed.skills == null) parsed.skills = new LinkedHashMap<>();
                instance = parsed;
            }
        } catch (IOException | RuntimeException e) {
            ShootingStar.LOGGER.warn("Could not read {}, using defaults", FILE, e);
        }
    }

    public static void save() {
        try {
            // Creates the config directory on the first save.
            Files.createDirectories(FILE.getParent());
            try (Writer writer = Files.newBufferedWriter(FILE)) {
                GSON.toJson(instance, writer);
            }
        } catch (IOException e) {
            ShootingStar.LOGGER.warn("Could not write {}", FILE, e);
        }
    }
}
