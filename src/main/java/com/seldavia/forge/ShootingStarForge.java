/*
 * Forge entry point. Its constructor starts the shared ShootingStar logic and the payload channel,
 * then adds listeners to two buses. The mod bus handles registry, capability and creative-tab
 * events. The game bus forwards commands, server ticks, chunk load and unload, attacks, player
 * login, respawn, dimension change, cloning and server stop into ShootingStar. Chunk and player
 * events are first narrowed to ServerLevel, LevelChunk or ServerPlayer, so those ShootingStar
 * hooks get only server objects. Client-only setup starts last, and only on the client
 * distribution.
 */
package com.seldavia.forge;

import com.seldavia.ShootingStar;
import com.seldavia.forge.client.ShootingStarForgeClient;
import com.seldavia.platform.Platform;
import com.seldavia.registry.ModBlocks;
import com.seldavia.registry.ModItems;
import com.seldavia.registry.ModSounds;
import com.seldavia.registry.Registrar;

import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.RegisterEvent;

/** Forge's entry point. Registers and attaches the capability; everything else routes into {@link ShootingStar}. */
@Mod("shootingstar")
public final class ShootingStarForge {
    public ShootingStarForge() {
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();

        // Runs before registerPayloads and before any listener is added; registerPayloads then
        // fixes message ids in Net's declaration order.
        ShootingStar.init();
        ForgePlatform.registerPayloads();

        bus.addListener(ShootingStarForge::register);
        // Registering the class lets Forge fill ForgePlatform.DEAD_CHUNK; attaching instances
        // happens separately on the game bus below.
        bus.addListener((RegisterCapabilitiesEvent event) ->
                event.register(ForgePlatform.DeadChunk.class));

        // Put the stellar remote into its creative tab.
        bus.addListener((BuildCreativeModeTabContentsEvent event) -> {
            // Only this one tab gets the item; build events for every other tab pass through
            // untouched.
            if (event.getTabKey() == CreativeModeTabs.f_256797_)
                event.m_246326_(ModItems.STELLAR_REMOTE);
        });

        IEventBus game = MinecraftForge.EVENT_BUS;
        game.addListener((RegisterCommandsEvent event) ->
                ShootingStar.registerCommands(event.getDispatcher()));

        // Server tick events fire in both a START and an END phase; filtering to END calls
        // serverTick once per tick.
        game.addListener((TickEvent.ServerTickEvent event) -> {
            if (event.phase == TickEvent.Phase.END)
                ShootingStar.serverTick(event.getServer());
        });

        game.addListener((ChunkEvent.Load event) -> {
            // Load and unload events can carry other level or chunk types; both pattern checks
            // must pass before ShootingStar is told.
            if (event.getLevel() instanceof ServerLevel level
                    && event.getChunk() instanceof LevelChunk chunk)
                ShootingStar.chunkLoaded(level, chunk);
        });
        game.addListener((ChunkEvent.Unload event) -> {
            if (event.getLevel() instanceof ServerLevel level
                    && event.getChunk() instanceof LevelChunk chunk)
                ShootingStar.chunkUnloaded(level, chunk);
        });

        // The dead-chunk flag only lives on the server.
        game.addGenericListener(LevelChunk.class, (AttachCapabilitiesEvent<LevelChunk> event) -> {
            // Where this check skips a chunk, no DeadChunk exists, so isChunkDead reads it as
            // alive and markChunkDead sets nothing.
            if (!event.getObject().m_62953_().f_46443_)
                event.addCapability(ShootingStar.id("dead"), new ForgePlatform.DeadChunk());
        });

        // See ShootingStar#allowDamage.
        game.addListener((LivingAttackEvent event) -> {
            // Cancelling the attack event stops the hit when ShootingStar refuses it.
            if (!ShootingStar.allowDamage(event.getEntity(), event.getSource()))
                event.setCanceled(true);
        });

        game.addListener((PlayerEvent.PlayerLoggedInEvent event) -> {
            if (event.getEntity() instanceof ServerPlayer player)
                ShootingStar.playerJoined(player);
        });

        game.addListener((PlayerEvent.PlayerRespawnEvent event) -> {
            // Respawn and dimension change both count as a move; a login goes to playerJoined
            // instead.
            if (event.getEntity() instanceof ServerPlayer player)
                ShootingStar.playerMoved(player);
        });

        game.addListener((PlayerEvent.PlayerChangedDimensionEvent event) -> {
            if (event.getEntity() instanceof ServerPlayer player)
                ShootingStar.playerMoved(player);
        });

        // ShootingStar gets the stopping server itself.
        game.addListener((ServerStoppingEvent event) ->
                ShootingStar.serverStopping(event.getServer()));

        // Carry the dose over when the player is cloned without having died.
        game.addListener((PlayerEvent.Clone event) -> {
            // After a death nothing is copied here. If the old player has no dose key, none is
            // written, so the new player keeps whatever its own data holds.
            if (!event.isWasDeath()
                    && event.getEntity() instanceof ServerPlayer fresh
                    && event.getOriginal() instanceof ServerPlayer old
                    && Platform.INSTANCE.hasDose(old))
                Platform.INSTANCE.setDose(fresh, Platform.INSTANCE.dose(old));
        });

        // The client setup gets the mod bus so it can add its own listeners. The check keeps
        // client-only classes out of other distributions.
        if (FMLEnvironment.dist == Dist.CLIENT)
            ShootingStarForgeClient.init(bus);
    }

    /** Registration is one event per registry. */
    private static void register(RegisterEvent event) {
        // Each lambda runs when Forge posts the RegisterEvent for that registry key; other keys
        // are ignored.
        event.register(Registries.f_256840_, helper ->
                ModSounds.register(registrar(helper)));
        event.register(Registries.f_256747_, helper ->
                ModBlocks.registerBlocks(registrar(helper)));
        event.register(Registries.f_256913_, helper -> {
            // Block items first, then the mod's own items.
            ModBlocks.registerItems(registrar(helper));
            // Uses the same helper as the block items, so both land in the same registry, block
            // items first.
            ModItems.register(registrar(helper));
        });
        event.register(Registries.f_256922_, helper ->
                ModBlocks.registerBlockEntities(registrar(helper)));
        event.register(Registries.f_279569_, helper ->
                ModItems.registerTab(registrar(helper)));
    }

    /**
     * Adapts Forge's helper to the mod's Registrar. Each id is namespaced through ShootingStar.id,
     * and the entry is returned unchanged so the caller can keep it.
     */
    private static <T> Registrar<T> registrar(RegisterEvent.RegisterHelper<T> helper) {
        return new Registrar<>() {
            @Override
            public <V extends T> V register(String id, V entry) {
                helper.register(ShootingStar.id(id), entry);
                return entry;
            }
        };
    }
}
