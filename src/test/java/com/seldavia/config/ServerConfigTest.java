package com.seldavia.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.seldavia.ModHost;
import com.seldavia.ShootingStar;
import com.seldavia.platform.Platform;
import com.seldavia.skill.Skill;
import com.seldavia.skill.StrikeParams;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.GameType;

import org.junit.jupiter.api.Test;

class ServerConfigTest {
    // The mod loads before either test reads the config, as Forge loads it before the game starts.
    private final MinecraftServer server = new ModHost(GameType.CREATIVE).server;

    @Test
    void readAtStartReReadOnReloadKeptOnABadFile() throws IOException, CommandSyntaxException {
        CommandDispatcher<CommandSourceStack> dispatcher = server.m_129892_().m_82094_();
        Path file = Platform.INSTANCE.configDir().resolve("shootingstar-server.json");
        Files.createDirectories(file.getParent());
        try {
            Files.writeString(file, "{\"maxRadius\": 64, \"requireOp\": false}");
            ShootingStar.init();
            assertEquals(64f, ServerConfig.get().maxRadius);
            assertFalse(ServerConfig.get().requireOp);

            // A key left out of the file is its default again.
            Files.writeString(file, "{\"maxRadius\": 128, \"undoDepth\": 5}");
            assertEquals(1, dispatcher.execute("shootingstar reload", server.m_129893_()));
            assertEquals(128f, ServerConfig.get().maxRadius);
            assertEquals(5, ServerConfig.get().undoDepth);
            assertTrue(ServerConfig.get().requireOp);

            Files.writeString(file, "{\"maxRadius\": ");
            dispatcher.execute("shootingstar reload", server.m_129893_());
            assertEquals(128f, ServerConfig.get().maxRadius);
        } finally {
            Files.deleteIfExists(file);
            ServerConfig.load();
        }
    }

    @Test
    void defaultsCutNoSkillsSizeNorTheClientsPickRange() {
        ServerConfig defaults = new ServerConfig();
        for (Skill skill : Skill.values()) {
            float cap = skill == Skill.SEVEN_STARS ? defaults.maxRadius * 4 : defaults.maxRadius;
            assertEquals(skill.maxSize, new StrikeParams(skill.maxSize, -1, 1, true).sanitized(skill, cap).size());
        }
        // The client picks up to 1024 blocks from the eyes; the server measures from the feet.
        assertTrue(defaults.maxTargetDistance >= 1024 + 1.62);
    }
}
