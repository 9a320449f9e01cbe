/*
 * Wires the loader-neutral client code into Forge's two event buses. init first starts
 * ShootingStarClient and routes its packet receivers through ForgePlatform. It then registers key
 * mappings, HUD overlays, a sound reload listener and shaders on the mod bus passed in, and tick,
 * render, input, camera, fog and tooltip hooks on the global game bus. Most game-bus hooks consult
 * FilmPlayer: while a film plays they hide overlays and the hand, clear movement input, and drive
 * FOV and camera from the current Frame. DeadSky reshapes fog colour and distance whether or not a
 * film is playing.
 */
package com.seldavia.forge.client;

import com.seldavia.ShootingStar;
import com.seldavia.client.Keys;
import com.seldavia.client.ShootingStarClient;
import com.seldavia.client.film.FilmPlayer;
import com.seldavia.client.film.Frame;
import com.seldavia.client.mixin.CameraAccessor;
import com.seldavia.client.render.FxShaders;
import com.seldavia.client.sound.SoundCues;
import com.seldavia.client.sunray.DeadSky;
import com.seldavia.forge.ForgePlatform;
import com.seldavia.network.Net;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.Input;
import net.minecraft.world.level.material.FogType;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderHighlightEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.IEventBus;

import org.joml.Vector3f;

public final class ShootingStarForgeClient {
    private ShootingStarForgeClient() {}

    /**
     * Must be given the mod event bus, since the registration events below fire there; the
     * game-bus listeners always go to MinecraftForge.EVENT_BUS. ShootingStarClient.init runs
     * before any listener is attached.
     */
    @SuppressWarnings("removal")
    public static void init(IEventBus modBus) {
        ShootingStarClient.init();
        // Forge's Receivers: each handler the shared client code registers for a payload type is
        // forwarded to ForgePlatform.onClient.
        ShootingStarClient.registerReceivers(new ShootingStarClient.Receivers() {
            @Override
            public <T extends Net.Payload> void on(Net.Type<T> type, Consumer<T> handler) {
                ForgePlatform.onClient(type, handler);
            }
        });

        // Bus: mod
        modBus.addListener((final RegisterKeyMappingsEvent event) ->
                Keys.ALL.forEach(event::register));
        modBus.addListener((final RegisterGuiOverlaysEvent event) -> {
            for (ShootingStarClient.HudLayer layer : ShootingStarClient.HUD) {
                // Every HUD layer is stacked above all other overlays under a name taken from its
                // id; the gui, width and height arguments are dropped, and only graphics and
                // partial tick reach the drawer.
                event.registerAboveAll(layer.id().m_135815_(),
                        (gui, graphics, partialTick, width, height) -> layer.drawer().render(graphics, partialTick));
            }
        });
        modBus.addListener((final RegisterClientReloadListenersEvent event) ->
                event.registerReloadListener(new SoundCues()));
        modBus.addListener((final RegisterShadersEvent event) ->
                FxShaders.register(event.getResourceProvider(), event::registerShader));

        // Bus: game
        IEventBus bus = MinecraftForge.EVENT_BUS;
        bus.addListener((final TickEvent.ClientTickEvent event) -> {
            // ClientTickEvent fires in both START and END phases, so filtering on END runs the
            // shared tick once per client tick.
            if (event.phase == TickEvent.Phase.END) {
                ShootingStarClient.tick(Minecraft.m_91087_());
            }
        });
        bus.addListener((final ClientPlayerNetworkEvent.LoggingOut event) -> ShootingStarClient.disconnected());
        // The film's frame is composed once a frame, before the camera and the level read it.
        bus.addListener((final TickEvent.RenderTickEvent event) -> {
            if (event.phase == TickEvent.Phase.START) FilmPlayer.beginFrame(event.renderTickTime);
        });
        // The HUD pass comes after the level and its post effects.
        bus.addListener((final RenderGuiEvent.Pre event) -> ShootingStarClient.afterPostEffects());
        // This event fires once for each render stage of every frame, so the mod's level rendering
        // is limited to the AFTER_LEVEL stage.
        bus.addListener((final RenderLevelStageEvent event) -> {
            if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_LEVEL) {
                ShootingStarClient.renderLevel(event.getPartialTick());
            }
        });
        // Only the film layer survives the film.
        bus.addListener((final RenderGuiOverlayEvent.Pre event) -> {
            if (FilmPlayer.isPlaying() && !event.getOverlay().id().equals(ShootingStarClient.FILM_LAYER)) {
                event.setCanceled(true);
            }
        });
        // The first-person hand is hidden for the whole film.
        bus.addListener((final RenderHandEvent event) -> {
            if (FilmPlayer.isPlaying()) {
                event.setCanceled(true);
            }
        });
        bus.addListener((final MovementInputUpdateEvent event) -> {
            if (FilmPlayer.isPlaying()) {
                // During a film, each movement update resets the Input's six boolean and two float
                // fields to false and zero, so no movement input from the player applies.
                Input input = event.getInput();
                input.f_108573_ = false;
                input.f_108572_ = false;
                input.f_108571_ = false;
                input.f_108570_ = false;
                input.f_108569_ = false;
                input.f_108568_ = false;
                input.f_108567_ = 0.0F;
                input.f_108566_ = 0.0F;
            }
        });
        bus.addListener((final ViewportEvent.ComputeFov event) -> {
            // currentFrame is null outside a film; the vanilla FOV then stays.
            Frame frame = FilmPlayer.currentFrame();
            if (frame != null) {
                event.setFOV(frame.camera.fov);
            }
        });
        bus.addListener((final ViewportEvent.ComputeCameraAngles event) -> {
            Frame frame = FilmPlayer.currentFrame();
            // With a frame, yaw and pitch come from the film camera, and the camera position is
            // written directly through the CameraAccessor mixin.
            if (frame != null) {
                event.setYaw(frame.camera.yaw);
                event.setPitch(frame.camera.pitch);
                ((CameraAccessor) event.getCamera()).shootingstar$setPosition(frame.camera.pos());
            }
            // Roll is set only when the frame asks for one, so a zero roll leaves the value the
            // event already carries.
            if (frame != null && frame.camera.roll != 0.0F) {
                event.setRoll(frame.camera.roll);
            }
        });
        bus.addListener((final ViewportEvent.ComputeFogColor event) -> {
            // The camera's fog type selects DeadSky's underwater colour path; the current RGB goes
            // in as a vector and the returned components replace it.
            boolean water = event.getCamera().m_167685_() == FogType.WATER;
            Vector3f color = DeadSky.fogColor(new Vector3f(event.getRed(), event.getGreen(), event.getBlue()), water);
            event.setRed(color.x);
            event.setGreen(color.y);
            event.setBlue(color.z);
        });
        bus.addListener((final ViewportEvent.RenderFog event) -> {
            // Only NONE and WATER fog are reshaped; other fog types keep the vanilla distances.
            if (event.getType() != FogType.NONE && event.getType() != FogType.WATER) {
                return;
            }
            float far = DeadSky.fogEnd(event.getFarPlaneDistance(), event.getType() == FogType.WATER);
            // Changes apply only when DeadSky returns a different far distance, and Forge uses the
            // event's new distances only if the event is cancelled. The near plane is capped at
            // 90% of the new far, so near never lies past far; for example, far 48 gives near at
            // most 43.2.
            if (far != event.getFarPlaneDistance()) {
                event.setFarPlaneDistance(far);
                event.setNearPlaneDistance(Math.min(event.getNearPlaneDistance(), far * 0.9F));
                event.setCanceled(true);
            }
        });
        bus.addListener((final RenderHighlightEvent.Block event) -> {
            // The block outline is cancelled whenever showBlockOutline is false.
            if (!ShootingStarClient.showBlockOutline()) {
                event.setCanceled(true);
            }
        });
        bus.addListener((final ItemTooltipEvent event) ->
                ShootingStarClient.tooltip(event.getItemStack(), event.getToolTip()));

        // -Dshootingstar.selftest: the self test is loaded by name.
        if (Boolean.getBoolean("shootingstar.selftest")) {
            // Looked up reflectively as a static no-argument start method. If the class or method
            // cannot be found, or start itself throws, the error is logged and init returns
            // normally.
            try {
                Class.forName("com.seldavia.forge.selftest.SelfTest").getMethod("start").invoke(null);
            } catch (ReflectiveOperationException e) {
                ShootingStar.LOGGER.error("No self test here", e);
            }
        }
    }
}
