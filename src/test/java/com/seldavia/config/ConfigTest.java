/*
 * Writes a server config and a client config, with some values out of range, into a fresh
 * temporary directory before the host starts. It checks the values read at start. It then checks
 * that a reload re-reads the server file with any left-out key back at its default, and that a
 * file that fails to parse leaves the old values in place.
 */
package com.seldavia.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.seldavia.client.ClientConfig;
import com.seldavia.skill.Skill;

import example.ModHost;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.world.level.GameType;

import org.junit.jupiter.api.Test;

class ConfigTest {
    private static final Path DIR;

    static {
        // The config files as they stand when the game starts, some values out of range.
        try {
            DIR = Files.createDirectories(Files.createTempDirectory("shootingstar").resolve("config"));
            // Runs when the class loads, before the host field below is created, so the host finds
            // these files at startup.
            System.setProperty("fml.configDir", DIR.toString());
            Files.writeString(DIR.resolve("shootingstar-server.json"), "{\"maxRadius\": 64, \"requireOp\": false}");
            Files.writeString(DIR.resolve("shootingstar-client.json"),
                    "{\"selected\": 9, \"impactFrames\": false, \"skills\": {\"ss01\": {\"size\": 0, \"speed\": 9}}}");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private final ModHost host = new ModHost(GameType.CREATIVE);

    @Test
    void bothAreReadAtStartOutOfRangeValuesBroughtInTheServersReReadOnReloadAndKeptOnABadFile() throws IOException {
        assertEquals(64f, ServerConfig.get().maxRadius);
        assertFalse(ServerConfig.get().requireOp);
        // A selected value of 9 is out of range and comes out as Sun Ray; the ss01 entry is
        // Railgun's, with size 0 back at its default and speed 9 brought down to 2.
        assertEquals(Skill.SUN_RAY, ClientConfig.get().selectedSkill());
        assertFalse(ClientConfig.get().impactFrames);
        assertEquals(Skill.RAILGUN.defaultSize, ClientConfig.get().settings(Skill.RAILGUN).size);
        assertEquals(2f, ClientConfig.get().settings(Skill.RAILGUN).speed);

        // A key left out of the file is its default again.
        Path file = DIR.resolve("shootingstar-server.json");
        Files.writeString(file, "{\"maxRadius\": 128, \"undoDepth\": 5}");
        assertTrue(host.play("/shootingstar reload").contains("chat: Shooting Star server config reloaded"));
        assertEquals(128f, ServerConfig.get().maxRadius);
        assertEquals(5, ServerConfig.get().undoDepth);
        // requireOp was false but is absent from the new file, so it is true again.
        assertTrue(ServerConfig.get().requireOp);

        // This truncated JSON cannot parse, so the reload keeps maxRadius at 128.
        Files.writeString(file, "{\"maxRadius\": ");
        host.play("/shootingstar reload");
        assertEquals(128f, ServerConfig.get().maxRadius);
    }
}
