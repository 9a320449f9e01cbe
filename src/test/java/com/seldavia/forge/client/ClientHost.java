package com.seldavia.forge.client;

import com.seldavia.ShootingStar;
import com.seldavia.TestWorld;
import com.seldavia.registry.ModItems;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * For tests: the client as the host starts it, once per JVM (the mod's content, then its client through
 * ShootingStarForgeClient.init and the mod-bus registration events), and for each test a fresh server whose operator,
 * holding the remote, plays on that client.
 */
final class ClientHost {
    static final Path DIR;
    static final Minecraft MC;

    static {
        try {
            DIR = Files.createTempDirectory("shootingstar-client");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        FMLPaths.CONFIGDIR.set(DIR.resolve("config"));
        TestWorld.registerContent();
        MC = new Minecraft(DIR, 480, 270);
        IEventBus modBus = new EventBus();
        ShootingStarForgeClient.init(modBus);
        modBus.post(new RegisterKeyMappingsEvent(MC.f_91066_));
        modBus.post(new RegisterGuiOverlaysEvent(MC.f_91065_.overlays, ShootingStar.MOD_ID));
        RegisterClientReloadListenersEvent reload = new RegisterClientReloadListenersEvent();
        modBus.post(reload);
        ResourceManager assets = ResourceManager.classpath("assets");
        reload.listeners.forEach(listener -> listener.reload(assets));
        modBus.post(new RegisterShadersEvent(assets));
    }

    final MinecraftServer server = TestWorld.server();
    final ServerPlayer player = TestWorld.op(server);
    final LocalPlayer local;

    ClientHost() {
        ClientLevel level = new ClientLevel(Level.f_46428_, -64, 384, server.m_206579_(), server.m_129783_().m_7726_());
        local = new LocalPlayer(level, player.m_20148_(), "Tester");
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.STELLAR_REMOTE));
        local.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.STELLAR_REMOTE));
        MC.join(level, local, new ClientPacketListener(server, player));
    }

    /** One game tick as the integrated game runs it (the server's, then the client's), then a frame. */
    GuiGraphics tick() {
        TestWorld.tick(server, 1);
        MC.m_91398_();
        return MC.frame(0.5f);
    }

    void leave() {
        MC.leave();
        ShootingStar.serverStopping(server);
    }
}
