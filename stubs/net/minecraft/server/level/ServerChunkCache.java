// Stand-in for Minecraft's net.minecraft.server.level.ServerChunkCache: a server level's loaded chunks. Each tick it
// loads the chunks within view of its players and those held by tickets, and unloads the rest (saving them in memory,
// so a chunk loads back as it was left); Forge's ChunkEvent.Load/Unload are posted as the game does. It also runs the
// random ticks of the loaded chunks.
package net.minecraft.server.level;

import it.unimi.dsi.fastutil.longs.Long2ObjectLinkedOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.ChunkEvent;

public class ServerChunkCache extends ChunkSource {
    /** randomTickSpeed */
    private static final int RANDOM_TICKS = 3;

    private final ServerLevel level;
    /** chunkMap */
    public final ChunkMap f_8325_;
    private final ThreadedLevelLightEngine lightEngine;
    private final ChunkGenerator generator;
    private final RandomState randomState;
    private final Long2ObjectLinkedOpenHashMap<LevelChunk> loaded = new Long2ObjectLinkedOpenHashMap<>();
    private final Map<Long, CompoundTag> stored;
    private final List<Ticket<?>> tickets = new ArrayList<>();

    private record Ticket<T>(TicketType<T> type, ChunkPos pos, int distance, T value) {}

    ServerChunkCache(ServerLevel level, ChunkGenerator generator, int viewDistance, Map<Long, CompoundTag> stored) {
        this.level = level;
        this.generator = generator;
        this.randomState = new RandomState();
        this.f_8325_ = new ChunkMap(level, viewDistance);
        this.lightEngine = new ThreadedLevelLightEngine();
        this.stored = stored;
    }

    @Override
    @Nullable
    public LevelChunk m_7131_(int x, int z) { return loaded.get(ChunkPos.m_45589_(x, z)); }

    @Override
    @Nullable
    public LevelChunk m_62227_(int x, int z, boolean load) {
        LevelChunk chunk = m_7131_(x, z);
        return chunk != null || !load ? chunk : load(new ChunkPos(x, z));
    }

    /** getLightEngine */
    public ThreadedLevelLightEngine m_7827_() { return lightEngine; }

    /** getGenerator */
    public ChunkGenerator m_8481_() { return generator; }

    /** randomState */
    public RandomState m_214994_() { return randomState; }

    /** addRegionTicket(type, pos, distance, value): keeps the chunks within distance of pos loaded */
    public <T> void m_8387_(TicketType<T> type, ChunkPos pos, int distance, T value) {
        tickets.add(new Ticket<>(type, pos, distance, value));
    }

    /** removeRegionTicket */
    public <T> void m_8438_(TicketType<T> type, ChunkPos pos, int distance, T value) {
        for (int i = 0; i < tickets.size(); i++) {
            Ticket<?> t = tickets.get(i);
            if (t.type == type && t.pos.equals(pos) && t.distance == distance && Objects.equals(t.value, value)) {
                tickets.remove(i);
                return;
            }
        }
    }

    /** The chunks the tickets and the players' views want loaded. */
    private LongSet wanted() {
        LongSet want = new LongOpenHashSet();
        for (Ticket<?> t : tickets) around(want, t.pos, t.distance);
        for (ServerPlayer p : level.m_6907_()) around(want, new ChunkPos(p.m_20183_()), f_8325_.f_140126_);
        return want;
    }

    private static void around(LongSet set, ChunkPos c, int r) {
        for (int dx = -r; dx <= r; dx++)
            for (int dz = -r; dz <= r; dz++) set.add(ChunkPos.m_45589_(c.f_45578_ + dx, c.f_45579_ + dz));
    }

    /** One tick: loads what is wanted, unloads the rest, runs random ticks. */
    void tick() {
        LongSet want = wanted();
        for (long key : want) if (!loaded.containsKey(key)) load(new ChunkPos(key));
        for (long key : new ArrayList<>(loaded.keySet())) if (!want.contains(key)) unload(key);
        RandomSource random = level.m_213780_();
        for (LevelChunk chunk : new ArrayList<>(loaded.values())) {
            ChunkPos pos = chunk.m_7697_();
            for (int i = 0; i < chunk.m_7103_().length; i++) {
                LevelChunkSection section = chunk.m_183278_(i);
                if (!section.m_63014_()) continue;
                int baseY = chunk.m_151568_(i) << 4;
                for (int n = 0; n < RANDOM_TICKS; n++) {
                    int x = random.m_188503_(16), y = random.m_188503_(16), z = random.m_188503_(16);
                    BlockState state = section.m_62982_(x, y, z);
                    if (state.m_60823_()) state.m_222972_(level, new BlockPos(pos.m_45604_() + x, baseY + y, pos.m_45605_() + z), random);
                }
            }
        }
    }

    private LevelChunk load(ChunkPos pos) {
        LevelChunk chunk = new LevelChunk(level, pos);
        CompoundTag saved = stored.remove(pos.m_45588_());
        if (saved != null) chunk.load(saved);
        else generator.generate(chunk);
        loaded.put(pos.m_45588_(), chunk);
        MinecraftForge.EVENT_BUS.post(new ChunkEvent.Load(chunk));
        return chunk;
    }

    private void unload(long key) {
        LevelChunk chunk = loaded.get(key);
        MinecraftForge.EVENT_BUS.post(new ChunkEvent.Unload(chunk));
        stored.put(key, chunk.save());
        loaded.remove(key);
    }

    /** save: every loaded chunk's state kept, as when the server stops */
    public void m_8419_(boolean flush) {
        for (LevelChunk chunk : loaded.values()) stored.put(chunk.m_7697_().m_45588_(), chunk.save());
    }
}
