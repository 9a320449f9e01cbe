package com.seldavia.forge.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.seldavia.client.ClientConfig;
import com.seldavia.client.Keys;
import com.seldavia.client.film.FilmPlayer;
import com.seldavia.client.film.FilmSounds;
import com.seldavia.client.film.Frame;
import com.seldavia.skill.Skill;
import com.seldavia.strike.StrikeManager;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.Camera;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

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
    void theCastersFilmPlaysThroughTheGameCameraWithItsCuesAndReportsDoneAtItsEnd() {
        castRailgun();
        assertTrue(FilmPlayer.isPlaying());
        assertNotNull(StrikeManager.activeFilmOf(host.player));

        Camera camera = ClientHost.MC.f_91063_.m_109153_();
        Set<Vec3> shots = new HashSet<>();
        for (int t = 0; t < 600 && FilmPlayer.isPlaying(); t++) {
            host.tick();
            Frame frame = FilmPlayer.currentFrame();
            if (frame == null) break;
            assertEquals(frame.camera.pos(), camera.m_90583_());
            assertEquals(frame.camera.yaw, camera.m_90590_());
            shots.add(camera.m_90583_());
        }
        assertFalse(FilmPlayer.isPlaying());
        assertTrue(shots.size() > 50, "the camera moves along the shot: " + shots.size() + " places");
        assertTrue(shots.stream().anyMatch(p -> p.m_82554_(host.local.m_146892_()) > 4), "the film's camera leaves the eye");
        assertTrue(ClientHost.MC.m_91106_().played().stream().anyMatch(s -> s instanceof FilmSounds.Sound));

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
}
