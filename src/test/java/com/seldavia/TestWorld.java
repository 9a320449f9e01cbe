package com.seldavia;

import com.seldavia.forge.ForgePlatform;
import com.seldavia.registry.ModBlocks;
import com.seldavia.registry.ModItems;
import com.seldavia.registry.ModSounds;
import com.seldavia.registry.Registrar;

import java.lang.reflect.Method;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * For tests: the mod's content registered once per JVM, as Forge's RegisterEvent does, with its config and network
 * payloads; a stand-in server ticked as the host does, the game's tick then the mod's.
 */
public final class TestWorld {
    private static boolean registered;

    private TestWorld() {}

    private static <T> Registrar<T> into(Registry<T> registry) {
        return new Registrar<>() {
            @Override
            public <V extends T> V register(String path, V value) {
                return Registry.m_122961_(registry, ShootingStar.id(path), value);
            }
        };
    }

    public static synchronized void registerContent() {
        if (registered) return;
        registered = true;
        ModSounds.register(into(BuiltInRegistries.f_256894_));
        ModBlocks.registerBlocks(into(BuiltInRegistries.f_256975_));
        ModBlocks.registerItems(into(BuiltInRegistries.f_257033_));
        ModItems.register(into(BuiltInRegistries.f_257033_));
        ModBlocks.registerBlockEntities(into(BuiltInRegistries.f_257049_));
        ShootingStar.init();
        try {
            Method payloads = ForgePlatform.class.getDeclaredMethod("registerPayloads");
            payloads.setAccessible(true);
            payloads.invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A fresh server (content registered) with its static mod state cleared. */
    public static MinecraftServer server() {
        registerContent();
        MinecraftServer server = new MinecraftServer(7L);
        ShootingStar.serverStopping(server);
        return server;
    }

    /** An operator in creative mode at the overworld's spawn, with the chunks around loaded. */
    public static ServerPlayer op(MinecraftServer server) {
        ServerPlayer player = server.m_6846_().join("Tester");
        player.setPermissionLevel(4);
        player.m_143403_(net.minecraft.world.level.GameType.CREATIVE);
        tick(server, 1);
        return player;
    }

    public static void tick(MinecraftServer server, int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.m_5705_(() -> true);
            ShootingStar.serverTick(server);
        }
    }
}
