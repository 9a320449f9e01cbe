/*
 * Reads the mod's main Java sources as plain text and checks the bundled JSON resources against
 * them: language keys, translation placeholders, sound definitions and cues, mixin configs and the
 * refmap. sources() joins every shared source file, names() pulls registered ids from one slice of
 * a single file, and json() loads a classpath resource, failing the test when it is absent. Most
 * checks also assert a minimum count, so a regex that silently matches nothing still fails.
 */
package com.seldavia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.seldavia.skill.Skill;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.invoke.MethodType;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/** The mod's resources against what its code asks of them. */
class ResourcesTest {
    /**
     * The path is relative, so the tests have to run with the project root as working directory.
     */
    private static final Path SRC = Path.of("src/main/java/com/seldavia");
    /**
     * Group 1 is a quoted key with a letters-only first segment and a shootingstar segment, for
     * example "message.shootingstar.cast" gives message.shootingstar.cast.
     */
    private static final Pattern LITERAL_KEY =
            Pattern.compile("\"([a-zA-Z]+(?:\\.[a-z0-9_]+)*\\.shootingstar(?:\\.[a-z0-9_]+)*)\"");

    @Test
    void langHoldsEveryKeyTheCodeUses() throws IOException {
        Set<String> keys = new TreeSet<>();
        Matcher m = LITERAL_KEY.matcher(sources());
        while (m.find()) keys.add(m.group(1));
        // Each skill adds its name and description keys plus one gui key per size kind; the
        // TreeSet merges skills that share a kind.
        for (Skill s : Skill.values()) {
            keys.add(s.nameKey());
            keys.add(s.descriptionKey());
            keys.add("gui.shootingstar." + s.sizeKind);
        }
        // Only the text between the two markers is searched, so matching strings elsewhere in
        // Keys.java are not taken as key ids.
        names("client/Keys.java", "void register(", "KeyMapping key(", "key\\(\"([a-z0-9_]+)\"")
                .forEach(n -> keys.add("key.shootingstar." + n));
        names("registry/ModItems.java", "void register(", "private static Item armor", "register\\(\"([a-z0-9_]+)\"")
                .forEach(n -> keys.add("item.shootingstar." + n));
        names("registry/ModBlocks.java", "void registerBlocks(", "void registerBlockEntities(",
                "register\\(\"([a-z0-9_]+)\"").forEach(n -> keys.add("block.shootingstar." + n));
        // Damage.of needs a data file for every damage type key; its message id names the death message.
        Matcher d = Pattern.compile("ResourceKey<DamageType> \\w+ = ResourceKey\\.m_135785_\\(Registries\\.f_268580_,"
                + "\\s*ShootingStar\\.id\\(\"([a-z_]+)\"").matcher(sources());
        // Counted so that a changed declaration format, which would match nothing, fails the
        // equality check below instead of passing with no keys.
        int damageTypes = 0;
        while (d.find()) {
            damageTypes++;
            // The death message key comes from the data file's message_id, which may differ from
            // the damage type id.
            keys.add("death.attack." + json("/data/shootingstar/damage_type/" + d.group(1) + ".json")
                    .get("message_id").getAsString());
        }
        assertEquals(4, damageTypes);

        JsonObject lang = json("/assets/shootingstar/lang/en_us.json");
        List<String> missing = keys.stream().filter(k -> !lang.has(k)).toList();
        assertTrue(missing.isEmpty(), "missing from en_us.json: " + missing);
    }

    @Test
    void translatedArgumentsFillThePlaceholdersInOrder() throws IOException {
        JsonObject lang = json("/assets/shootingstar/lang/en_us.json");
        String src = sources();
        int at = 0;
        int calls = 0;
        // Finds every m_237110_ call whose first argument is a string literal; a call with a
        // computed key is never seen.
        while ((at = src.indexOf("m_237110_(\"", at)) >= 0) {
            int start = at + "m_237110_(".length();
            String key = src.substring(start + 1, src.indexOf('"', start + 1));
            assertTrue(lang.has(key), key);
            // start - 1 is the opening parenthesis; commas at depth 1 count the arguments after
            // the key, so m_237110_("k", a, b) gives 2.
            int args = topLevelCommas(src, start - 1);
            Set<Integer> used = new TreeSet<>();
            Matcher p = Pattern.compile("%(?:(\\d+)\\$)?([s%])").matcher(lang.get(key).getAsString());
            // %% is skipped because it consumes no argument; an unindexed %s takes 1, 2 and so on
            // in order, and %n$s takes n.
            for (int next = 1; p.find(); ) {
                if (p.group(2).equals("%")) continue;
                used.add(p.group(1) != null ? Integer.parseInt(p.group(1)) : next++);
            }
            Set<Integer> passed = new TreeSet<>();
            for (int i = 1; i <= args; i++) passed.add(i);
            // The indices used must be exactly 1..args: "%2$s by %1$s" with two arguments passes,
            // a single %s with two arguments fails.
            assertEquals(passed, used, key);
            calls++;
            // Resumes just past this call's name so the next search finds the following call.
            at = start;
        }
        assertTrue(calls >= 12, "found " + calls + " calls");
    }

    @Test
    void everySoundHasFilesAndEveryFilmCueHasLayers() throws IOException {
        JsonObject sounds = json("/assets/shootingstar/sounds.json");
        JsonObject cues = json("/assets/shootingstar/sound_cues.json");
        String modSounds = Files.readString(SRC.resolve("registry/ModSounds.java"));
        // Maps each ModSounds field name to its sound id, for example FILM_RISER to its id string.
        Matcher created = Pattern.compile("Holder<SoundEvent> (\\w+) = create\\(\"([a-z0-9_.]+)\"\\)").matcher(modSounds);
        Map<String, String> ids = new HashMap<>();
        while (created.find()) ids.put(created.group(1), created.group(2));
        Matcher layer = Pattern.compile("ShootingStar\\.id\\(\"(layer\\.[a-z0-9_.]+)\"\\)").matcher(sources());
        List<String> played = new ArrayList<>(ids.values());
        while (layer.find()) played.add(layer.group(1));
        for (String id : played) {
            // A played id missing from sounds.json throws when its entry is read, so it still
            // fails the test.
            for (JsonElement s : sounds.getAsJsonObject(id).getAsJsonArray("sounds")) {
                assertTrue(s.getAsJsonObject().get("name").getAsString().startsWith("minecraft:"), id);
            }
        }
        // FilmSounds expands what it cues (play, world, and the riser and suck of buildUp) into layers.
        Matcher cued = Pattern.compile("FilmSounds\\.(?:play|world|leadIn)\\(\\s*ModSounds\\.(\\w+)").matcher(sources());
        // Seeded with the two fixed ids, then every ModSounds field passed to play, world or
        // leadIn; a cued field missing from the map adds null, which fails the cue check.
        Set<String> wanted = new TreeSet<>(List.of(ids.get("FILM_RISER"), ids.get("FILM_SUCK")));
        while (cued.find()) wanted.add(ids.get(cued.group(1)));
        for (String id : wanted) {
            assertTrue(cues.has(id), "no cue for " + id);
            for (JsonElement l : cues.getAsJsonArray(id)) {
                assertTrue(l.getAsJsonObject().get("sound").getAsString().startsWith("minecraft:"), id);
            }
        }
        assertTrue(wanted.size() > 40, wanted.toString());
    }

    @Test
    void mixinConfigsListTheirMixinsAndHoldNothingElse() throws IOException {
        for (String name : List.of("shootingstar.mixins.json", "shootingstar.client.mixins.json")) {
            JsonObject config = json("/" + name);
            String pkg = config.get("package").getAsString();
            // The package name becomes a directory under src/main/java, for example
            // com.seldavia.client.mixin becomes com/seldavia/client/mixin.
            Path dir = Path.of("src/main/java", pkg.split("\\."));
            for (String side : List.of("mixins", "client")) {
                if (!config.has(side)) continue;
                for (JsonElement e : config.getAsJsonArray(side)) {
                    assertTrue(Files.exists(dir.resolve(e.getAsString() + ".java")), name + ": " + e);
                }
            }
            // Mixin refuses to load any class inside a mixin package, so only mixins may live there.
            try (Stream<Path> files = Files.walk(dir)) {
                // Walks subpackages too, so a helper class anywhere under the mixin package fails.
                for (Path f : files.filter(f -> f.toString().endsWith(".java")).toList()) {
                    assertTrue(Files.readString(f).contains("@Mixin("), name + ": " + f);
                }
            }
        }
    }

    @Test
    void refmapMapsEveryMixinTargetToItsSrgMethod() throws Exception {
        JsonObject mappings = json("/shootingstar.refmap.json").getAsJsonObject("mappings");
        // The mappings block and data.searge must be identical.
        assertEquals(mappings, json("/shootingstar.refmap.json").getAsJsonObject("data").getAsJsonObject("searge"));
        for (String name : List.of("shootingstar.mixins.json", "shootingstar.client.mixins.json")) {
            JsonObject config = json("/" + name);
            assertEquals("shootingstar.refmap.json", config.get("refmap").getAsString(), name);
            for (String side : List.of("mixins", "client")) {
                if (!config.has(side)) continue;
                for (JsonElement e : config.getAsJsonArray(side)) {
                    // For example com/seldavia/client/mixin/ClientLevelMixin, used both as the
                    // refmap key and to find the source.
                    String mixin = (config.get("package").getAsString() + "." + e.getAsString()).replace('.', '/');
                    String src = Files.readString(Path.of("src/main/java", mixin + ".java"));
                    Matcher owner = Pattern.compile("@Mixin\\((\\w+)\\.class\\)").matcher(src);
                    assertTrue(owner.find(), mixin);
                    // The target's full name comes from an explicit import, so a target class used
                    // without an import fails here.
                    Matcher imported = Pattern.compile("import ([\\w.]+\\." + owner.group(1) + ");").matcher(src);
                    assertTrue(imported.find(), mixin);
                    // Picks up names from method = "...", @Invoker("...") and @Accessor("..."),
                    // such as getSkyColor and setPosition.
                    Matcher target = Pattern.compile("(?:method = |@Invoker\\(|@Accessor\\()\"(\\w+)\"").matcher(src);
                    while (target.find()) {
                        JsonObject entries = mappings.getAsJsonObject(mixin);
                        assertTrue(entries != null && entries.has(target.group(1)), mixin + ": no entry for " + target.group(1));
                        String entry = entries.get(target.group(1)).getAsString();
                        // An entry must read L owner ; method name followed by a descriptor, and
                        // the owner must be the imported target class.
                        Matcher ref = Pattern.compile("L([\\w/]+);(\\w+)(\\(.*)").matcher(entry);
                        assertTrue(ref.matches() && ref.group(1).equals(imported.group(1).replace('.', '/')), entry);
                        // Loads the target class, so the game classes must be on the test
                        // classpath; the method must exist with exactly that descriptor.
                        assertTrue(Arrays.stream(Class.forName(imported.group(1)).getDeclaredMethods()).anyMatch(m ->
                                m.getName().equals(ref.group(2)) && MethodType.methodType(m.getReturnType(),
                                        m.getParameterTypes()).toMethodDescriptorString().equals(ref.group(3))), entry);
                    }
                }
            }
        }
    }

    private static String sources() throws IOException {
        StringBuilder all = new StringBuilder();
        try (Stream<Path> files = Files.walk(SRC)) {
            // Sorted so the joined text, and with it the order of matches, is stable across file
            // systems.
            for (Path f : files.filter(f -> f.toString().endsWith(".java")).sorted().toList()) {
                String rel = SRC.relativize(f).toString().replace('\\', '/');
                // Files under fabric/ and neoforge/ are left out of every source-based check.
                if (rel.startsWith("fabric/") || rel.startsWith("neoforge/")) continue;
                all.append(Files.readString(f)).append('\n');
            }
        }
        return all.toString();
    }

    /** Names matched by {@code regex} in the part of {@code file} from {@code from} to {@code to}. */
    private static List<String> names(String file, String from, String to, String regex) throws IOException {
        String text = Files.readString(SRC.resolve(file));
        int start = text.indexOf(from);
        // From the start of from up to the first to after it; a missing marker makes indexOf
        // return -1 and substring throws.
        String part = text.substring(start, text.indexOf(to, start + from.length()));
        Matcher m = Pattern.compile(regex).matcher(part);
        List<String> names = new ArrayList<>();
        while (m.find()) names.add(m.group(1));
        // An empty result means the markers or the regex no longer fit the file.
        assertTrue(!names.isEmpty(), file);
        return names;
    }

    /** Commas at the call's own level from the opening parenthesis at {@code open} to its close. */
    private static int topLevelCommas(String src, int open) {
        int depth = 0;
        int commas = 0;
        // Stops only at the matching close parenthesis; unbalanced source runs past the end and
        // throws.
        for (int i = open; ; i++) {
            char c = src.charAt(i);
            if (c == '"' || c == '\'') {
                // Jumps over a string or char literal, stepping past each escaped character, so
                // commas and parentheses inside quotes are not counted.
                for (i++; src.charAt(i) != c; i++) if (src.charAt(i) == '\\') i++;
            } else if (c == '(') {
                depth++;
            } else if (c == ')' && --depth == 0) {
                return commas;
            } else if (c == ',' && depth == 1) {
                commas++;
            }
        }
    }

    private static JsonObject json(String resource) throws IOException {
        // getResourceAsStream gives null for a resource that is not on the classpath, and the
        // assertion then names it.
        try (InputStream in = ResourcesTest.class.getResourceAsStream(resource)) {
            assertTrue(in != null, resource);
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
