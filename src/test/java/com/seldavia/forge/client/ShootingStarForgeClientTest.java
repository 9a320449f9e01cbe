/*
 * Exercises the mod's client in a creative host. It covers a cast's film, which drives the game
 * camera and HUD and reports its end to the server, and the skip key. It also covers the remote
 * screen, whose clicks and drags are saved to the client config file and options.txt, and the
 * remote's targeting with its two-press Sun Ray. The remaining tests cover skill keys that need a
 * remote in the inventory, the tooltip and radiation panel, and a cast with cutscenes off. Tests
 * set ClientConfig fields directly, act through host.play and ModHost.MC input, then read the HUD
 * texts or the saved JSON.
 */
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
import com.seldavia.network.Net;
import com.seldavia.platform.Platform;
import com.seldavia.registry.ModItems;
import com.seldavia.skill.Skill;
import com.seldavia.skill.StrikeParams;
import com.seldavia.strike.Strike;
import com.seldavia.strike.StrikeManager;

import example.ModHost;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Camera;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class ShootingStarForgeClientTest {
    /**
     * One host per test, stopped by leave after it.
     */
    private final ModHost host = new ModHost(GameType.CREATIVE);

    @AfterEach
    void leave() {
        host.stop();
    }

    /** Aims down at the ground near spawn and uses the remote with a small, fast Railgun and cutscenes on. */
    private void castRailgun() {
        ClientConfig.get().cutscenes = true;
        ClientConfig.get().selected = Skill.RAILGUN.ordinal();
        // The smallest size and a speed of 2 keep the film short enough to end within the first
        // test's 600-tick loop.
        ClientConfig.get().settings(Skill.RAILGUN).size = Skill.RAILGUN.minSize;
        ClientConfig.get().settings(Skill.RAILGUN).speed = 2f;
        // Looks 70 degrees down at nearby ground, and the tick lets the server handle the use.
        host.play("look 0 70", "use", "tick");
    }

    @Test
    void theCastersFilmPlaysThroughTheGameCameraAndHudWithItsCuesAndReportsDoneAtItsEnd() {
        // The selected-skill card reads the skill code, a middle dot, then the translated name.
        String hud = Skill.RAILGUN.code + " · " + Component.m_237115_(Skill.RAILGUN.nameKey()).getString();
        ClientConfig.get().selected = Skill.RAILGUN.ordinal();
        assertTrue(host.tick(1).texts().contains(hud));
        castRailgun();
        assertTrue(FilmPlayer.isPlaying());
        assertNotNull(StrikeManager.activeFilmOf(host.player));

        Camera camera = ModHost.MC.f_91063_.m_109153_();
        Set<Vec3> shots = new HashSet<>();
        Set<String> shown = new HashSet<>();
        // Ticks until the film has no current frame, at most 600; each tick, the game camera must
        // sit exactly at the frame's camera position and yaw.
        for (int t = 0; t < 600; t++) {
            List<String> texts = host.tick(1).texts();
            Frame frame = FilmPlayer.currentFrame();
            // A null frame means the film has ended; that tick's texts are left out of shown.
            if (frame == null) break;
            shown.addAll(texts);
            assertEquals(frame.camera.pos(), camera.m_90583_());
            assertEquals(frame.camera.yaw, camera.m_90590_());
            shots.add(camera.m_90583_());
        }
        assertFalse(FilmPlayer.isPlaying());
        // More than 50 distinct positions means the camera travels rather than holding one shot.
        assertTrue(shots.size() > 50, "the camera moves along the shot: " + shots.size() + " places");
        assertTrue(shots.stream().anyMatch(p -> p.m_82554_(host.local().m_146892_()) > 4), "the film's camera leaves the eye");
        assertTrue(ModHost.MC.m_91106_().played().stream().anyMatch(s -> s instanceof FilmSounds.Sound));
        // Only the film's layer draws while it plays: its clock, not the selected-skill card.
        assertFalse(shown.contains(hud));
        assertTrue(shown.stream().anyMatch(text -> text.startsWith("T+")), "film overlay: " + shown);

        // The server hears of the end at once, before its own fallback 20 ticks after the film's length.
        host.tick(1);
        assertNull(StrikeManager.activeFilmOf(host.player));
    }

    @Test
    void theSkipKeyEndsTheFilmAndTellsTheServer() {
        castRailgun();
        // After 20 ticks the film is still running, so the skip key cuts it short.
        for (int t = 0; t < 20; t++) host.tick(1);
        assertTrue(FilmPlayer.isPlaying());

        ModHost.MC.pressKey(Keys.skip);
        host.tick(1);
        assertFalse(FilmPlayer.isPlaying());
        // The client stops at once; a second tick lets the server receive the report and clear its
        // active film.
        host.tick(1);
        assertNull(StrikeManager.activeFilmOf(host.player));
    }

    @Test
    void theMenuKeyOpensTheRemoteScreenWhoseSettingsAreSavedToTheClientConfig() throws Exception {
        // Gungnir at speed 1 is where the speed drag below starts from.
        ClientConfig.get().selected = Skill.GUNGNIR.ordinal();
        ClientConfig.get().settings(Skill.GUNGNIR).speed = 1f;
        boolean cutscenes = ClientConfig.get().cutscenes;
        ModHost.MC.pressKey(Keys.menu);
        host.tick(1);
        assertInstanceOf(RemoteScreen.class, ModHost.MC.f_91080_);
        assertTrue(host.tick(1).texts().contains(Skill.GUNGNIR.code + " · " + Component.m_237115_(Skill.GUNGNIR.nameKey()).getString()));

        // On a 480 x 270 screen the panel spans x 50..430, y 8..262: the speed bar runs x 200..420 at y 225,
        // the cutscene toggle sits at the bottom left.
        ModHost.MC.drag(310, 225, 420, 225);
        // This click at the panel's bottom left flips the cutscene toggle.
        ModHost.MC.click(62, 251, 0);
        // Escape closes the screen and writes the client config that the checks below read.
        ModHost.MC.pressKey(GLFW.GLFW_KEY_ESCAPE);
        assertNull(ModHost.MC.f_91080_);

        JsonObject saved = JsonParser.parseString(Files.readString(Platform.INSTANCE.configDir()
                .resolve("shootingstar-client.json"))).getAsJsonObject();
        assertEquals(!cutscenes, saved.get("cutscenes").getAsBoolean());
        // The drag ended at x 420, the speed bar's right end, which is the top speed of 2.
        assertEquals(2f, saved.getAsJsonObject("skills").getAsJsonObject(Skill.GUNGNIR.id).get("speed").getAsFloat());

        // The 56 x 35 cards stand in two columns from (60, 48), 64 and 45 apart: Event Horizon's at (124, 48), the Sun
        // Ray's at (60, 138). A card's left click selects it for the sliders: the size bar (y 187) moves in 4-block
        // steps within the skill's range, the damage bar (y 206) on a log scale whose right end is unlimited. The
        // impact-frame toggle starts 14 px after the cutscene toggle's text (drawn at 0.75). A card's right click and a
        // key rebind its shortcut; the menu's own key closes the menu.
        boolean impactFrames = ClientConfig.get().impactFrames;
        ModHost.MC.pressKey(Keys.menu);
        host.tick(1);
        // (80, 150) lies inside Sun Ray's card, which spans 60..116 by 138..173, so Sun Ray
        // becomes the slider target and the selected skill.
        ModHost.MC.click(80, 150, 0);
        // Dragging the size knob left to x 150 pins it at its low end, so Sun Ray's minimum size
        // is saved.
        ModHost.MC.drag(300, 187, 150, 187);
        // Dragging from the unlimited right end back to x 304.5 leaves damage at 10, as the saved
        // config shows.
        ModHost.MC.drag(420, 206, 304.5, 206);
        String cutscenesText = Component.m_237110_("gui.shootingstar.cutscenes",
                Component.m_237115_(cutscenes ? "options.off" : "options.on")).getString();
        // The cutscene text now shows the flipped state, hence options.off when cutscenes were on;
        // the impact toggle's x is 62 plus that text's width at 0.75, rounded up, plus 14.
        ModHost.MC.click(62 + Math.ceil(ModHost.MC.f_91062_.m_92895_(cutscenesText) * 0.75f) + 14, 251, 0);
        // (150, 60) falls within Event Horizon's card, 124..180 by 48..83; a right click there
        // arms its shortcut, and B becomes that shortcut.
        ModHost.MC.click(150, 60, 1);
        ModHost.MC.pressKey(GLFW.GLFW_KEY_B);
        ModHost.MC.pressKey(Keys.menu);
        assertNull(ModHost.MC.f_91080_);

        saved = JsonParser.parseString(Files.readString(Platform.INSTANCE.configDir()
                .resolve("shootingstar-client.json"))).getAsJsonObject();
        assertEquals(Skill.SUN_RAY.ordinal(), saved.get("selected").getAsInt());
        JsonObject sunRay = saved.getAsJsonObject("skills").getAsJsonObject(Skill.SUN_RAY.id);
        assertEquals(Skill.SUN_RAY.minSize, sunRay.get("size").getAsFloat());
        assertEquals(10f, sunRay.get("damage").getAsFloat());
        assertEquals(!impactFrames, saved.get("impactFrames").getAsBoolean());
        // Key binds go to options.txt beside the config directory, not into the client JSON.
        assertTrue(Files.readString(Platform.INSTANCE.configDir().resolveSibling("options.txt"))
                .contains("key.shootingstar.select_ss02:key.keyboard.b"));
        ModHost.MC.pressKey(GLFW.GLFW_KEY_B);
        host.tick(1);
        // B is now Event Horizon's select_ss02 bind, so pressing it selects that skill.
        assertEquals(Skill.EVENT_HORIZON, ClientConfig.get().selectedSkill());
    }

    /** The action-bar line the host prints for a message of the mod's. */
    private static String actionBar(String key) {
        return "action bar: " + Component.m_237115_(key).getString();
    }

    @Test
    void theRemoteCastsTheSelectedSkillAtTheLookedAtPointAsksTwiceForTheSunRayAndRefusesTheOpenSky() {
        ClientConfig.get().cutscenes = true;
        ClientConfig.get().settings(Skill.SUN_RAY).speed = 2f;
        ClientConfig.get().selected = Skill.SEVEN_STARS.ordinal();
        // Looking 5 degrees up finds nothing but open sky, so the cast is refused with no_target
        // and no strike starts.
        assertTrue(host.play("look 0 -5", "use", "tick").contains(actionBar("message.shootingstar.no_target")));
        assertEquals(0, StrikeManager.activeCount());

        // A sneaking use switches the selection, here from Seven Stars to Sun Ray, and shows the
        // new card on the action bar.
        String selected = host.play("sneak on", "use", "sneak off");
        assertEquals(Skill.SUN_RAY, ClientConfig.get().selectedSkill());
        assertTrue(selected.contains("action bar: " + Skill.SUN_RAY.code + " · "
                + Component.m_237115_(Skill.SUN_RAY.nameKey()).getString()), selected);

        // The first use only asks for confirmation; no strike starts until the second use.
        assertTrue(host.play("look 0 70", "tick", "use", "tick").contains(actionBar("message.shootingstar.confirm_end")));
        assertEquals(0, StrikeManager.activeCount());
        host.play("use", "tick");
        Strike strike = StrikeManager.activeFilmOf(host.player);
        assertEquals(Skill.SUN_RAY, strike.skill);
        // The server aims at the same point the local player's m_19907_(128, 1f, false) hit
        // returns.
        assertEquals(host.local().m_19907_(128, 1f, false).m_82450_(), strike.target);
        // Its film labels the layers of the cutaway long enough to read them, up to the core breach at 36 s.
        int labelled = 0;
        // Counts the ticks, out of the first 360, in which INNER CORE is on screen; more than 10
        // means the label stays up long enough to read.
        for (int t = 0; t < 360; t++) if (host.tick(1).texts().contains("INNER CORE")) labelled++;
        assertTrue(labelled > 10, labelled + " frames");
    }

    @Test
    void skillKeysSelectOnlyWithARemoteKeptAnywhereAndTheSkipKeyTogglesCutscenesWhenNoFilmPlays() throws Exception {
        ClientConfig.get().selected = Skill.RAILGUN.ordinal();
        // With air in hand, the only remote is in inventory slot 20, off the hotbar.
        host.play("hold air");
        host.player.m_150109_().m_6836_(20, new ItemStack(ModItems.STELLAR_REMOTE));
        ModHost.MC.pressKey(Keys.of(Skill.GUNGNIR));
        host.tick(1);
        assertEquals(Skill.GUNGNIR, ClientConfig.get().selectedSkill());

        // Presses made without a remote are taken and dropped.
        host.player.m_150109_().m_6836_(20, ItemStack.f_41583_);
        ModHost.MC.pressKey(Keys.of(Skill.SEVEN_STARS));
        ModHost.MC.pressKey(Keys.menu);
        host.tick(1);
        host.player.m_150109_().m_6836_(20, new ItemStack(ModItems.STELLAR_REMOTE));
        // The remote comes back only after the presses were handled, so a later tick must neither
        // select Seven Stars nor open the menu.
        host.tick(1);
        assertEquals(Skill.GUNGNIR, ClientConfig.get().selectedSkill());
        assertNull(ModHost.MC.f_91080_);

        boolean cutscenes = ClientConfig.get().cutscenes;
        // With no film playing, skip flips cutscenes, shows the new state on the action bar and
        // saves it.
        String shown = host.play("press skip", "tick");
        assertEquals(!cutscenes, ClientConfig.get().cutscenes);
        assertTrue(shown.contains("action bar: " + Component.m_237110_("gui.shootingstar.cutscenes",
                Component.m_237115_(cutscenes ? "options.off" : "options.on")).getString()), shown);
        assertEquals(!cutscenes, JsonParser.parseString(Files.readString(Platform.INSTANCE.configDir()
                .resolve("shootingstar-client.json"))).getAsJsonObject().get("cutscenes").getAsBoolean());
    }

    @Test
    void theRemotesTooltipNamesTheSelectedSkillAndTheRadiationPanelShowsTheDoseUntilTheServerFallsSilent() {
        ClientConfig.get().selected = Skill.GUNGNIR.ordinal();
        List<Component> lines = new ArrayList<>();
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(new ItemStack(ModItems.STELLAR_REMOTE), host.local(), lines));
        // The remote's tooltip gets four lines in this order; the first carries the selected
        // skill's card text as its argument.
        assertEquals(List.of("tooltip.shootingstar.remote.selected", "tooltip.shootingstar.remote.use",
                "tooltip.shootingstar.remote.keys", "tooltip.shootingstar.remote.warning"),
                lines.stream().map(l -> ((MutableComponent) l).key()).toList());
        assertEquals(Skill.GUNGNIR.code + " · " + Component.m_237115_(Skill.GUNGNIR.nameKey()).getString(),
                ((Component) ((MutableComponent) lines.get(0)).args()[0]).getString());
        List<Component> other = new ArrayList<>();
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(new ItemStack(ModItems.RADIATION_MASK), host.local(), other));
        // An item that is not the remote gets no lines.
        assertTrue(other.isEmpty());

        // Sends the payload straight from the server: a dose of 40, shown as 40.0 Gy, and 1.5,
        // which appears in the hot warning.
        Platform.INSTANCE.send(host.player, new Net.RadiationPayload(40f, true, false, 1.5f));
        List<String> hud = List.of();
        // After 45 ticks the panel still shows the dose from the single payload.
        for (int t = 0; t < 45; t++) hud = host.tick(1).texts();
        assertTrue(hud.contains("40.0 Gy") && hud.contains("☢ " + Component.m_237110_("hud.shootingstar.radiation.hot", "1.5").getString()), hud.toString());
        // After 16 more ticks, 61 in all, with nothing further from the server, no Gy readout
        // remains.
        for (int t = 0; t < 16; t++) hud = host.tick(1).texts();
        assertFalse(hud.stream().anyMatch(text -> text.endsWith(" Gy")), hud.toString());
    }

    @Test
    void withCutscenesOffNoFilmPlaysAndTheRemoteShowsItsRecharge() {
        ClientConfig.get().cutscenes = false;
        ClientConfig.get().selected = Skill.RAILGUN.ordinal();
        ClientConfig.get().settings(Skill.RAILGUN).size = Skill.RAILGUN.minSize;
        host.play("look 0 70", "use", "tick");
        // With cutscenes off, the cast still starts a strike, but neither side keeps a film.
        assertEquals(1, StrikeManager.activeCount());
        assertFalse(FilmPlayer.isPlaying());
        assertNull(StrikeManager.activeFilmOf(host.player));

        // The client's copy of the remote's recharge, which the HUD sweeps and the menu counts down.
        assertTrue(host.local().m_36335_().m_41521_(ModItems.STELLAR_REMOTE, 0f) > 0f);
        ModHost.MC.pressKey(Keys.menu);
        host.tick(1);
        assertTrue(host.tick(1).texts().stream().anyMatch(text -> text.startsWith("Recharging ")));
        // After 20 more ticks the recharge has run out, and the menu shows the ready text instead
        // of a countdown.
        for (int t = 0; t < 20; t++) host.tick(1);
        assertTrue(host.tick(1).texts().contains(Component.m_237115_("gui.shootingstar.ready").getString()));

        // A strike cast with a film (as the command casts) is reported seen at once.
        StrikeManager.start(host.player, Skill.RAILGUN, host.player.m_20182_().m_82520_(30, 0, 0), 0f,
                new StrikeParams(Skill.RAILGUN.minSize, -1f, 1f, true));
        // The film flag in StrikeParams gives the server an active film even though the client has
        // cutscenes off.
        assertNotNull(StrikeManager.activeFilmOf(host.player));
        host.tick(1);
        assertFalse(FilmPlayer.isPlaying());
        // The client plays nothing and reports at once, so one tick clears the server's film.
        assertNull(StrikeManager.activeFilmOf(host.player));
    }
}
