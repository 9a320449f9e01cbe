package com.seldavia;

import com.seldavia.forge.ShootingStarForge;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.RegisterEvent;

/**
 * For tests that need the mod as Forge loads it on a client, once per JVM (its own test JVM: the listeners stay on
 * Forge's buses): ShootingStarForge constructed, then the mod-bus events. Each host is a fresh server, ticked with
 * Forge's tick events around it, whose operator has logged in and plays on that client.
 */
public final class ModHost {
    public static final Minecraft MC;

    static {
        try {
            FMLPaths.CONFIGDIR.set(Files.createTempDirectory("shootingstar-mod").resolve("config"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        MC = new Minecraft(FMLPaths.CONFIGDIR.get().getParent(), 480, 270);
        // The game's own content exists before any mod's.
        Blocks.f_50016_.getClass();
        Items.f_41852_.getClass();
        FMLEnvironment.dist = Dist.CLIENT;
        new ShootingStarForge();
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        for (Registry<?> registry : List.<Registry<?>>of(BuiltInRegistries.f_256894_, BuiltInRegistries.f_256975_,
                BuiltInRegistries.f_257033_, BuiltInRegistries.f_257049_, BuiltInRegistries.f_279662_))
            bus.post(new RegisterEvent(registry.m_123023_(), registry));
        bus.post(new RegisterCapabilitiesEvent());
        bus.post(new RegisterKeyMappingsEvent(MC.f_91066_));
        bus.post(new RegisterGuiOverlaysEvent(MC.f_91065_.overlays, ShootingStar.MOD_ID));
        RegisterClientReloadListenersEvent reload = new RegisterClientReloadListenersEvent();
        bus.post(reload);
        ResourceManager assets = ResourceManager.classpath("assets");
        reload.listeners.forEach(listener -> listener.reload(assets));
        bus.post(new RegisterShadersEvent(assets));
    }

    public final MinecraftServer server = new MinecraftServer(7L);
    public final ServerLevel overworld = server.m_129783_();
    public final ServerPlayer player;
    public final LocalPlayer local;

    /** A server whose operator, in the given game mode, has joined on the client. */
    public ModHost(GameType mode) {
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.m_129892_().m_82094_()));
        player = server.m_6846_().join("Tester");
        player.setPermissionLevel(4);
        player.m_143403_(mode);
        ClientLevel level = new ClientLevel(overworld.m_46472_(), overworld.m_141937_(), overworld.m_141928_(),
                server.m_206579_(), overworld.m_7726_());
        local = new LocalPlayer(level, player.m_20148_(), "Tester");
        MC.join(level, local, new ClientPacketListener(server, player));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        tick(1);
    }

    /** The operator holds the item, as the server and the client see it. */
    public ModHost hold(Item item) {
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(item));
        local.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(item));
        return this;
    }

    /** The operator's chat command, as typed. */
    public int command(String line) {
        return server.m_129892_().m_230957_(player.m_20203_(), line);
    }

    /** Game ticks as the integrated game runs them (the server's, then the client's); the last frame's graphics. */
    public GuiGraphics tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, server));
            server.m_5705_(() -> true);
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, server));
            MC.m_91398_();
        }
        return MC.frame(0.5f);
    }

    public void stop() {
        MC.leave();
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server));
    }
}
