/*
 * Client-side entry point. init loads the saved settings, registers keys and render pipelines, and
 * sets Casting.use as the remote's client use handler. registerReceivers binds each server payload
 * type to its handler, and the remaining methods are frame, tick, tooltip and disconnect hooks.
 * Each tick first advances effect and cutscene state, then consumes key presses in order: skip,
 * then skill selection and the menu. Those last two act only while a remote is held or carried.
 * HUD lists the layers in draw order, ending with the cutscene layer.
 */
package com.seldavia.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.seldavia.ShootingStar;
import com.seldavia.client.film.FilmHud;
import com.seldavia.client.film.FilmPlayer;
import com.seldavia.client.film.FilmSounds;
import com.seldavia.client.film.ImpactDirector;
import com.seldavia.client.gui.RemoteScreen;
import com.seldavia.client.hud.SkillHud;
import com.seldavia.client.render.FxPipelines;
import com.seldavia.client.render.ImpactFrames;
import com.seldavia.client.render.Projection;
import com.seldavia.client.render.WorldFx;
import com.seldavia.client.render.fx.Blasts;
import com.seldavia.client.render.fx.RiftFx;
import com.seldavia.client.strike.ClientStrikes;
import com.seldavia.client.sunray.BoilingWaterFx;
import com.seldavia.client.sunray.DeadSky;
import com.seldavia.client.sunray.RadiationHud;
import com.seldavia.item.StellarRemoteItem;
import com.seldavia.network.Net;
import com.seldavia.registry.ModItems;
import com.seldavia.registry.ModSounds;
import com.seldavia.skill.Skill;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/** Client bootstrap: both loaders call into here. */
public final class ShootingStarClient {

    /** Loader-agnostic receiver registry for {@link Net}'s payload types. */
    public interface Receivers {
        <T extends Net.Payload> void on(Net.Type<T> type, Consumer<T> handler);
    }

    private ShootingStarClient() {}

    public static void init() {
        // The config is loaded before the use handler is installed, so the first cast already
        // reads the saved skill and settings rather than defaults.
        ClientConfig.load();
        Keys.register();
        FxPipelines.init();
        StellarRemoteItem.clientUse = Casting::use;
    }

    public static void registerReceivers(Receivers receivers) {
        receivers.on(Net.StrikePayload.TYPE, ClientStrikes::receive);
        receivers.on(Net.WorldStatePayload.TYPE, p -> {
            // The world-dead sound plays only on the change from alive to dead. isDead() is read
            // before setDead updates it, so repeated dead payloads stay silent.
            if (p.dead() && !DeadSky.isDead()) {
                Minecraft mc = Minecraft.m_91087_();
                mc.m_91106_().m_120367_(
                        SimpleSoundInstance.m_119755_(ModSounds.WORLD_DEAD.m_203334_(), 1f, 1f));
            }
            DeadSky.setDead(p.dead());
        });
        receivers.on(Net.RadiationPayload.TYPE,
                p -> RadiationHud.receive(p.dose(), p.exposed(), p.suit(), p.heat()));
        receivers.on(Net.BlastPayload.TYPE, Blasts::receive);
        receivers.on(Net.RiftPayload.TYPE, RiftFx::receive);

        // A cast the server refused: show the reason and play the deny sound.
        receivers.on(Net.DeniedPayload.TYPE, p -> {
            Minecraft mc = Minecraft.m_91087_();
            // Without a local player there is nowhere to show the reason, so the payload is
            // dropped, sound included.
            if (mc.f_91074_ != null) {
                mc.f_91074_.m_5661_(
                        Component.m_237115_(p.reason()).m_130940_(ChatFormatting.RED), true);
                mc.m_91106_().m_120367_(
                        SimpleSoundInstance.m_119755_(ModSounds.REMOTE_DENY.m_203334_(), 1f, 0.8f));
            }
        });
    }

    /** Called while the level renders. */
    public static void renderLevel(float partialTick) {
        Minecraft mc = Minecraft.m_91087_();
        // rotation-only view matrix; the camera position is passed to Projection separately
        Matrix4f view = new Matrix4f(new Matrix3f(RenderSystem.getInverseViewRotationMatrix()).transpose());
        // The camera's world position goes to Projection alongside the rotation-only view.
        // Projection and ImpactDirector are both updated before WorldFx renders with the same view
        // and partial tick.
        Projection.update(mc.f_91063_.m_109153_().m_90583_(), view, RenderSystem.getProjectionMatrix());
        ImpactDirector.beginFrame(partialTick);
        WorldFx.render(partialTick, view);
    }

    /** Runs after the post-processing effects. */
    public static void afterPostEffects() {
        // Hands ImpactFrames the current frame and time that ImpactDirector reports, once post
        // effects have run.
        ImpactFrames.apply(ImpactDirector.frame(), ImpactDirector.time());
    }

    /** The block outline is hidden while a cutscene plays. */
    public static boolean showBlockOutline() {
        return !FilmPlayer.isPlaying();
    }

    public static void disconnected() {
        // Clears strike, rift and blast effects held for the server just left.
        ClientStrikes.clear();
        RiftFx.clear();
        Blasts.clear();
    }

    public static void tooltip(ItemStack stack, List<Component> lines) {
        // Only the stellar remote gets the extra lines; tooltips of other stacks are left
        // untouched.
        if (!stack.m_150930_(ModItems.STELLAR_REMOTE)) return;

        Skill selected = ClientConfig.get().selectedSkill();
        // Shows the selected skill as "code · name", tinted with its colour. The & 0xFFFFFF keeps
        // only the RGB bits, e.g. 0xFF33AAFF becomes 0x33AAFF.
        lines.add(Component.m_237110_("tooltip.shootingstar.remote.selected",
                        Component.m_237113_(selected.code + " · ")
                                .m_7220_(Component.m_237115_(selected.nameKey()))
                                .m_130938_(s -> s.m_178520_(selected.color & 0xFFFFFF)))
                .m_130940_(ChatFormatting.GRAY));
        lines.add(Component.m_237115_("tooltip.shootingstar.remote.use").m_130940_(ChatFormatting.GRAY));
        lines.add(Component.m_237110_("tooltip.shootingstar.remote.keys",
                Keys.label(Keys.menu), Keys.label(Keys.skip)).m_130940_(ChatFormatting.DARK_GRAY));
        lines.add(Component.m_237115_("tooltip.shootingstar.remote.warning").m_130940_(ChatFormatting.DARK_RED));
    }

    /** Client tick: effect state, key input and cutscene progression. */
    public static void tick(Minecraft client) {
        // When ClientStrikes.moves() is false, the whole tick is skipped, including every key
        // check below.
        if (!ClientStrikes.moves()) return;

        FilmSounds.tick();
        DeadSky.tick(client);
        RadiationHud.tick(client);
        BoilingWaterFx.tick(client);
        ClientStrikes.tick(client);
        FilmPlayer.tick();
        WorldFx.tick();

        // Skip: ends a playing cutscene, or with a remote in the inventory toggles cutscenes
        while (Keys.skip.m_90859_()) {
            // Each queued skip press is handled on its own. Two presses in one tick with no
            // cutscene playing toggle cutscenes twice, leaving the setting where it started.
            if (FilmPlayer.isPlaying()) {
                FilmPlayer.skip();
            } else if (client.f_91074_ != null && Casting.hasRemote(client.f_91074_)) {
                ClientConfig.get().cutscenes = !ClientConfig.get().cutscenes;
                ClientConfig.save();
                client.f_91074_.m_5661_(Component.m_237110_("gui.shootingstar.cutscenes",
                                Component.m_237115_(ClientConfig.get().cutscenes ? "options.on" : "options.off")),
                        true);
                // The select sound is pitched at 1.2 when cutscenes turn on and 0.8 when they turn
                // off.
                client.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(
                        ModSounds.UI_SELECT.m_203334_(), ClientConfig.get().cutscenes ? 1.2f : 0.8f, 0.6f));
            }
        }

        if (client.f_91074_ == null || FilmPlayer.isPlaying()) {
            // drop key presses made without a player or during a cutscene
            for (KeyMapping key : Keys.SKILLS) while (key.m_90859_()) { /* drained */ }
            while (Keys.menu.m_90859_()) { /* drained */ }
            return;
        }

        // Checked once, before both loops. Without a remote, skill and menu presses are still
        // consumed but do nothing.
        boolean hasRemote = Casting.hasRemote(client.f_91074_);

        for (Skill skill : Skill.values()) {
            // Draining with while means that several presses of one key in a tick each select and
            // announce the skill again.
            while (Keys.of(skill).m_90859_()) {
                if (hasRemote) Casting.select(skill, true);
            }
        }

        while (Keys.menu.m_90859_()) {
            // The menu opens only when no other screen is up, so a press made while a screen is
            // open is consumed and lost.
            if (hasRemote && client.f_91080_ == null) {
                client.m_91106_().m_120367_(
                        SimpleSoundInstance.m_119755_(ModSounds.UI_OPEN.m_203334_(), 1f, 0.6f));
                client.m_91152_(new RemoteScreen());
            }
        }
    }

    /** Id of the cutscene HUD layer. */
    public static final ResourceLocation FILM_LAYER = ShootingStar.id("film");

    /** The HUD layers in draw order. */
    public static final List<HudLayer> HUD = List.of(
            new HudLayer(ShootingStar.id("selected_skill"), new SkillHud()::extractRenderState),
            new HudLayer(ShootingStar.id("radiation"), new RadiationHud()::extractRenderState),
            new HudLayer(FILM_LAYER, FilmHud::draw));

    /** A HUD layer: a stable id plus its drawer. */
    public record HudLayer(ResourceLocation id, Drawer drawer) {}

    /**
     * Matches SkillHud's and RadiationHud's extractRenderState and FilmHud.draw by method
     * reference, taking the graphics context and the partial tick.
     */
    @FunctionalInterface
    public interface Drawer {
        void render(GuiGraphics guiGraphics, float partialTick);
    }
}
