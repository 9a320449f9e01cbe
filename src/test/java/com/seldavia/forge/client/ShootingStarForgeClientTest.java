package com.seldavia.forge.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.seldavia.client.ClientConfig;
import com.seldavia.client.Keys;
import com.seldavia.client.film.FilmPlayer;
import com.seldavia.client.film.FilmSounds;
import com.seldavia.client.film.Frame;
import com.seldavia.client.gui.RemoteScreen;
import com.seldavia.platform.Platform;
import com.seldavia.skill.Skill;
import com.seldavia.strike.StrikeManager;

import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Camera;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class ShootingStarForgeClientTest {
    private final ClientHost host = new ClientHost();

    @AfterEach
    void leave() {
        host.leave();
    }

    /** Aims down at the ground near spawn and uses the remote with a small, fast Railgun and cutscenes on. */
    private void castRailgun() {
        ClientConfig.get().cutscenes = true;
        ClientConfig.get().selected = Skill.RAILGUN.ordinal();
        ClientConfig.get().settings(Skill.RAILGUN).size = Skill.RAILGUN.minSize;
        ClientConfig.get().settings(Skill.RAILGUN).speed = 2f;
        host.local.m_146926_(70f);
        ClientHost.MC.useItem();
        host.tick();
    }

    @Test
    void theCastersFilmPlaysThroughTheGameCameraAndHudWithItsCuesAndReportsDoneAtItsEnd() {
        String hud = Skill.RAILGUN.code + " · " + Component.m_237115_(Skill.RAILGUN.nameKey()).getString();
        assertTrue(host.tick().texts().contains(hud));
        castRailgun();
        assertTrue(FilmPlayer.isPlaying());
        assertNotNull(StrikeManager.activeFilmOf(host.player));

        Camera camera = ClientHost.MC.f_91063_.m_109153_();
        Set<Vec3> shots = new HashSet<>();
        Set<String> shown = new HashSet<>();
        for (int t = 0; t < 600; t++) {
            List<String> texts = host.tick().texts();
            Frame frame = FilmPlayer.currentFrame();
            if (frame == null) break;
            shown.addAll(texts);
            assertEquals(frame.camera.pos(), camera.m_90583_());
            assertEquals(frame.camera.yaw, camera.m_90590_());
            shots.add(camera.m_90583_());
        }
        assertFalse(FilmPlayer.isPlaying());
        assertTrue(shots.size() > 50, "the camera moves along the shot: " + shots.size() + " places");
        assertTrue(shots.stream().anyMatch(p -> p.m_82554_(host.local.m_146892_()) > 4), "the film's camera leaves the eye");
        assertTrue(ClientHost.MC.m_91106_().played().stream().anyMatch(s -> s instanceof FilmSounds.Sound));
        // Only the film's layer draws while it plays: its clock, not the selected-skill card.
        assertFalse(shown.contains(hud));
        assertTrue(shown.stream().anyMatch(text -> text.startsWith("T+")), "film overlay: " + shown);

        // The server hears of the end at once, before its own fallback 20 ticks after the film's length.
        host.tick();
        assertNull(StrikeManager.activeFilmOf(host.player));
    }

    @Test
    void theSkipKeyEndsTheFilmAndTellsTheServer() {
        castRailgun();
        for (int t = 0; t < 20; t++) host.tick();
        assertTrue(FilmPlayer.isPlaying());

        ClientHost.MC.pressKey(Keys.skip);
        host.tick();
        assertFalse(FilmPlayer.isPlaying());
        host.tick();
        assertNull(StrikeManager.activeFilmOf(host.player));
    }

    @Test
    void theMenuKeyOpensTheRemoteScreenWhoseSettingsAreSavedToTheClientConfig() throws Exception {
        ClientConfig.get().selected = Skill.GUNGNIR.ordinal();
        ClientConfig.get().settings(Skill.GUNGNIR).speed = 1f;
        boolean cutscenes = ClientConfig.get().cutscenes;
        ClientHost.MC.pressKey(Keys.menu);
        host.tick();
        assertInstanceOf(RemoteScreen.class, ClientHost.MC.f_91080_);
        assertTrue(host.tick().texts().contains(Skill.GUNGNIR.code + " · " + Component.m_237115_(Skill.GUNGNIR.nameKey()).getString()));

        // On a 480 x 270 screen the panel spans x 50..430, y 8..262: the speed bar runs x 200..420 at y 225,
        // the cutscene toggle sits at the bottom left.
        ClientHost.MC.drag(310, 225, 420, 225);
        ClientHost.MC.click(62, 251, 0);
        ClientHost.MC.pressKey(GLFW.GLFW_KEY_ESCAPE);
        assertNull(ClientHost.MC.f_91080_);

        JsonObject saved = JsonParser.parseString(Files.readString(Platform.INSTANCE.configDir()
                .resolve("shootingstar-client.json"))).getAsJsonObject();
        assertEquals(!cutscenes, saved.get("cutscenes").getAsBoolean());
        assertEquals(2f, saved.getAsJsonObject("skills").getAsJsonObject(Skill.GUNGNIR.id).get("speed").getAsFloat());
    }
}
