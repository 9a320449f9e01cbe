// Stand-in for Minecraft's net.minecraft.client.Minecraft: the client, with the calls a host makes to tick it, draw a frame and give input.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.MainTarget;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexSorting;

import java.nio.file.Path;

import javax.annotation.Nullable;

import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderHighlightEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class Minecraft {
    /** ON_OSX */
    public static final boolean f_91002_ = false;
    private static Minecraft instance;

    /** player */
    @Nullable
    public LocalPlayer f_91074_;
    /** level */
    @Nullable
    public ClientLevel f_91073_;
    /** screen */
    @Nullable
    public Screen f_91080_;
    /** options */
    public final Options f_91066_;
    /** font */
    public final Font f_91062_ = new Font();
    /** gameRenderer */
    public final GameRenderer f_91063_ = new GameRenderer();
    /** particleEngine */
    public final ParticleEngine f_91061_ = new ParticleEngine();
    /** gui */
    public final ForgeGui f_91065_ = new ForgeGui();

    private final int width;
    private final int height;
    private final SoundManager soundManager = new SoundManager();
    private final TextureManager textureManager = new TextureManager();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final BlockColors blockColors = new BlockColors();
    private final RenderTarget mainTarget;
    @Nullable
    private ClientPacketListener connection;
    private float partialTick;
    private double mouseX;
    private double mouseY;

    /** For the host: the client of a window of the given gui-scaled size, its options under gameDir. */
    public Minecraft(Path gameDir, int width, int height) {
        this.width = width;
        this.height = height;
        this.f_91066_ = new Options(gameDir.resolve("options.txt"));
        this.mainTarget = new MainTarget(width, height);
        instance = this;
    }

    /** getInstance */
    public static Minecraft m_91087_() { return instance; }

    /** getSoundManager */
    public SoundManager m_91106_() { return soundManager; }

    /** getTextureManager */
    public TextureManager m_91097_() { return textureManager; }

    /** getBlockRenderer */
    public BlockRenderDispatcher m_91289_() { return blockRenderer; }

    /** getBlockColors */
    public BlockColors m_91298_() { return blockColors; }

    /** getMainRenderTarget */
    public RenderTarget m_91385_() { return mainTarget; }

    /** getConnection: null when not in a world */
    @Nullable
    public ClientPacketListener m_91403_() { return connection; }

    /** isSameThread: the host runs the client on one thread */
    public boolean m_18695_() { return true; }

    /** isPaused: a pausing screen is open */
    public boolean m_91104_() { return f_91080_ != null && f_91080_.m_7043_(); }

    /** Forge: the partial tick of the frame being drawn. */
    public float getPartialTick() { return partialTick; }

    /** setScreen: the old one goes, the new one is laid out for the window */
    public void m_91152_(@Nullable Screen screen) {
        f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, width, height);
    }

    /** For the host: joins a world as the given player over the given connection. */
    public void join(ClientLevel level, LocalPlayer player, ClientPacketListener connection) {
        this.f_91073_ = level;
        this.f_91074_ = player;
        this.connection = connection;
        level.m_7967_(player);
        connection.connect(player);
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
    }

    /** For the host: the server made the player anew (respawn) or moved it to another level: the client takes the new
     * level and player over the new connection, without logging out. */
    public void respawn(ClientLevel level, LocalPlayer player, ClientPacketListener connection) {
        if (this.connection != null) this.connection.disconnect();
        this.f_91073_ = level;
        this.f_91074_ = player;
        this.connection = connection;
        level.m_7967_(player);
        connection.connect(player);
    }

    /** For the host: leaves the world. */
    public void leave() {
        if (f_91074_ != null) MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        if (connection != null) connection.disconnect();
        f_91073_ = null;
        f_91074_ = null;
        connection = null;
        m_91152_(null);
    }

    /** tick: one client tick (the host calls it 20 times a second) */
    public void m_91398_() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91080_ != null) f_91080_.m_86600_();
        if (!m_91104_()) {
            if (f_91073_ != null) f_91073_.tickTime();
            if (f_91074_ != null) {
                f_91074_.m_8119_();
                if (connection != null) connection.sendPosition(f_91074_);
            }
            f_91061_.m_107388_();
        }
        soundManager.m_120389_(m_91104_());
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /**
     * For the host: one frame, its events in the game's order (camera, level stages, hand, HUD after the post
     * effects, screen). Nothing is drawn; the returned graphics hold the text the HUD and screen drew.
     */
    public GuiGraphics frame(float partialTick) {
        this.partialTick = partialTick;
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.START, partialTick));
        GuiGraphics graphics = new GuiGraphics(width, height);
        if (f_91073_ != null && f_91074_ != null) {
            Camera camera = f_91063_.m_109153_();
            camera.m_90575_(f_91073_, f_91074_);
            ViewportEvent.ComputeFov fov = new ViewportEvent.ComputeFov(camera, 70);
            MinecraftForge.EVENT_BUS.post(fov);
            ViewportEvent.ComputeCameraAngles angles = new ViewportEvent.ComputeCameraAngles(camera,
                    camera.m_90590_(), camera.m_90589_());
            MinecraftForge.EVENT_BUS.post(angles);
            camera.setAnglesInternal(angles.getYaw(), angles.getPitch());
            float far = f_91066_.m_193772_() * 16;
            // The level pass's view: pitch then yaw + 180 (its inverse kept), and a perspective from the FOV.
            RenderSystem.setInverseViewRotationMatrix(new Matrix3f().rotateX((float) Math.toRadians(angles.getPitch()))
                    .rotateY((float) Math.toRadians(angles.getYaw() + 180)).invert());
            RenderSystem.setProjectionMatrix(new Matrix4f().perspective((float) Math.toRadians(fov.getFOV()),
                    (float) width / height, 0.05f, far * 4), VertexSorting.f_276450_);
            FogType fog = camera.m_167685_();
            MinecraftForge.EVENT_BUS.post(new ViewportEvent.ComputeFogColor(camera, 0.5f, 0.7f, 1f));
            MinecraftForge.EVENT_BUS.post(new ViewportEvent.RenderFog(camera, fog, far, far * 0.75f));
            MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_SKY, partialTick));
            HitResult hit = f_91074_.m_19907_(5, partialTick, false);
            if (hit.m_6662_() == HitResult.Type.BLOCK)
                MinecraftForge.EVENT_BUS.post(new RenderHighlightEvent.Block());
            MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_LEVEL, partialTick));
            MinecraftForge.EVENT_BUS.post(new RenderHandEvent());
            if (!f_91066_.f_92062_ || f_91080_ != null) f_91065_.m_280421_(graphics, partialTick);
        }
        if (f_91080_ != null) f_91080_.m_88315_(graphics, (int) mouseX, (int) mouseY, partialTick);
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.END, partialTick));
        return graphics;
    }

    /** For the host: a key press; the open screen takes it, else it counts for the mappings bound to it. */
    public void pressKey(int keyCode) {
        if (f_91080_ != null) {
            f_91080_.m_7933_(keyCode, 0, 0);
        } else {
            KeyMapping.m_90835_(InputConstants.m_84827_(keyCode, 0));
        }
    }

    /** For the host: a press of the key a mapping is bound to. */
    public void pressKey(KeyMapping mapping) {
        pressKey(mapping.getKey().m_84873_());
    }

    /** For the host: a mouse click (button 0 left, 1 right) at a point of the open screen. */
    public void click(double x, double y, int button) {
        mouseX = x;
        mouseY = y;
        if (f_91080_ != null) {
            f_91080_.m_6375_(x, y, button);
            if (f_91080_ != null) f_91080_.m_6348_(x, y, button);
        }
    }

    /** For the host: a drag with the left button from one point of the open screen to another, then the release. */
    public void drag(double fromX, double fromY, double toX, double toY) {
        mouseX = toX;
        mouseY = toY;
        if (f_91080_ == null) return;
        f_91080_.m_6375_(fromX, fromY, 0);
        if (f_91080_ != null) f_91080_.m_7979_(toX, toY, 0, toX - fromX, toY - fromY);
        if (f_91080_ != null) f_91080_.m_6348_(toX, toY, 0);
    }
}
