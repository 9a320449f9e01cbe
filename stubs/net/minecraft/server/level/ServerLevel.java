// Stand-in for Minecraft's net.minecraft.server.level.ServerLevel: a dimension on the server, members by their SRG names.
// Made by MinecraftServer; each server tick runs scheduled block and fluid ticks, the chunk cache (loading, unloading,
// random ticks) and the entities.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.lighting.LevelLightEngine;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final long seed;
    private final ServerChunkCache chunkSource;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final DimensionDataStorage dataStorage;
    private final Set<Scheduled> scheduled = new LinkedHashSet<>();

    private record Scheduled(BlockPos pos, Fluid fluid, long due) {}

    /**
     * A level of the server. minY/height: the build range (a multiple of 16); chunks holds what unloaded chunks were
     * saved as (pass the same map to a later level to carry the world over); data likewise for saved data.
     */
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, long seed, int minY, int height,
                       ChunkGenerator generator, int viewDistance, Map<Long, CompoundTag> chunks, Map<String, CompoundTag> data) {
        super(dimension, false, minY, height, server.m_206579_());
        this.server = server;
        this.seed = seed;
        this.chunkSource = new ServerChunkCache(this, generator, viewDistance, chunks);
        this.dataStorage = new DimensionDataStorage(data);
    }

    @Override
    public MinecraftServer m_7654_() { return server; }

    @Override
    public ServerChunkCache m_7726_() { return chunkSource; }

    /** players */
    public List<ServerPlayer> m_6907_() { return players; }

    /** getDataStorage */
    public DimensionDataStorage m_8895_() { return dataStorage; }

    /** getSeed */
    public long m_7328_() { return seed; }

    /** getLightEngine */
    public LevelLightEngine m_5518_() { return chunkSource.m_7827_(); }

    /** getSharedSpawnPos: above the ground at 0, 0 */
    public BlockPos m_220360_() { return new BlockPos(0, chunkSource.m_8481_().spawnHeight(0, 0), 0); }

    /** setDayTime */
    public void m_8615_(long time) { dayTime = time; }

    /** addNewPlayer / addDuringTeleport: the player is in this level from now */
    public void m_8834_(ServerPlayer player) {
        player.m_284535_(this);
        if (!players.contains(player)) players.add(player);
        if (!entities.contains(player)) entities.add(player);
    }

    /** removePlayerImmediately */
    public void m_143261_(ServerPlayer player, Entity.RemovalReason reason) {
        players.remove(player);
        entities.remove(player);
    }

    @Override
    public void m_186469_(BlockPos pos, Fluid fluid, int delay) { scheduled.add(new Scheduled(pos, fluid, gameTime + delay)); }

    /** tick */
    public void m_8793_(BooleanSupplier hasTime) {
        gameTime++;
        dayTime++;
        List<Scheduled> due = new ArrayList<>();
        for (Iterator<Scheduled> it = scheduled.iterator(); it.hasNext() && due.size() < 65536; ) {
            Scheduled s = it.next();
            if (s.due <= gameTime) {
                due.add(s);
                it.remove();
            }
        }
        for (Scheduled s : due) {
            if (!m_7232_(s.pos.m_123341_() >> 4, s.pos.m_123343_() >> 4)) continue;
            FluidState state = m_6425_(s.pos);
            if (state.m_192917_(s.fluid)) state.m_76163_(this, s.pos);
        }
        chunkSource.tick();
        for (Entity e : List.copyOf(entities)) {
            if (!e.m_213877_()) e.m_8119_();
            if (e.m_213877_() && !(e instanceof ServerPlayer)) entities.remove(e);
        }
    }

    @Override
    public String toString() { return "ServerLevel[" + m_46472_().m_135782_() + "]"; }
}
