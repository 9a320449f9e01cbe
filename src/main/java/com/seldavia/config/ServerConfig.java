package com.seldavia.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.seldavia.ShootingStar;
import com.seldavia.platform.Platform;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Server-side settings: who may cast, how far and how big, undo, and how much of each tick the
 * terrain work may take. Stored as JSON in the config directory and re-read on reload.
 */
public final class ServerConfig {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path FILE = Platform.INSTANCE.configDir().resolve("shootingstar-server.json");

    private static ServerConfig instance = new ServerConfig();

    /**
     * Ray length for a command cast and the farthest a remote cast may land from the caster's
     * feet. The client picks up to 1024 blocks from the eyes, so this leaves room above that.
     */
    public double maxTargetDistance = 1040;
    /** Size cap for every skill; Seven Stars may use four times this. 400 cuts no skill's range. */
    public float maxRadius = 400;
    public boolean requireOp = true;
    public boolean allowSurvival = true;
    /** Recharge of the remote after a survival cast. */
    public int survivalRechargeSeconds = 30;
    /** Whether strikes keep an undo log. */
    public boolean undo = true;
    /** Undo logs kept per player. */
    public int undoDepth = 3;
    /** Whether strikes kill players other than the caster. */
    public boolean killPlayers = true;
    /** Time per server tick that terrain work may take. */
    public float terrainBudgetMillis = 2.5f;

    public static ServerConfig get() {
        return instance;
    }

    public static void load() {
        // With no file every setting is the default.
        if (!Files.exists(FILE)) {
            instance = new ServerConfig();
            return;
        }
        try (Reader reader = Files.newBufferedReader(FILE)) {
            // Keys missing from the file keep their defaults. An empty file keeps the current
            // instance.
            ServerConfig parsed = GSON.fromJson(reader, ServerConfig.class);
            if (parsed != null) instance = parsed;
        } catch (IOException | RuntimeException e) {
            ShootingStar.LOGGER.warn("Could not read {}, keeping the current settings", FILE, e);
        }
    }
}
