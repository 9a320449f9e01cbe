package com.seldavia.world;

import com.seldavia.ShootingStar;
import com.seldavia.network.Net;
import com.seldavia.platform.Platform;
import com.seldavia.registry.ModBlocks;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.Vec3;

/**
 * The dead world, applied one chunk at a time.
 *
 * <p>Once the world is dead, every loaded overworld chunk, and every one that
 * loads later, is queued with {@link TerrainEngine} and rewritten once: craters
 * are carved, trees topple ({@link Topple}), blocks decay ({@link Decay}) and
 * ash is scattered on the surface.
 */
public final class DeadWorld {

    /** Loaded overworld chunks, per level. */
    private static final Map<ServerLevel, LongSet> LOADED = new HashMap<>();

    /**
     * Holds the packed positions of chunks that are scheduled but not yet run, so a chunk is never
     * queued twice.
     */
    private static final LongSet PENDING = new LongOpenHashSet();

    private DeadWorld() {}

    public static final class State extends SavedData {
        static final String NAME = "shootingstar_world_state";

        /** Whether the world is dead. */
        boolean dead;

        /** The game time at which the current death began. */
        long since;

        /** Whether the death has a blast point, and where it stood. */
        boolean blast;
        double blastX;
        double blastZ;

        /**
         * The chunks that were loaded when the world died; craters centred in
         * them are not carved.
         */
        LongSet old = new LongOpenHashSet();

        State() {}

        State(boolean dead, long since, boolean blast, double bx, double bz, LongSet old) {
            this.dead = dead;
            this.since = since;
            this.blast = blast;
            this.blastX = bx;
            this.blastZ = bz;
            // The set is copied so the state does not share the caller's set.
            this.old = new LongOpenHashSet(old);
        }

        static State load(CompoundTag tag) {
            return new State(tag.m_128471_("dead"), tag.m_128454_("since"),
                    tag.m_128471_("blast"), tag.m_128459_("blast_x"), tag.m_128459_("blast_z"),
                    new LongOpenHashSet(tag.m_128467_("old")));
        }

        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            tag.m_128379_("dead", dead);
            tag.m_128356_("since", since);
            tag.m_128379_("blast", blast);
            tag.m_128347_("blast_x", blastX);
            tag.m_128347_("blast_z", blastZ);
            // old is saved as a long array of packed chunk positions.
            tag.m_128388_("old", old.toLongArray());
            return tag;
        }
    }

    /**
     * There is one State for the whole server, whichever level asks.
     */
    private static State state(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(State::load, State::new, State.NAME);
    }

    public static boolean isDead(MinecraftServer server) {
        return state(server).dead;
    }

    public static boolean isDead(Level level) {
        // Only a server-side level of this dimension can be dead. Every other level, client levels
        // included, reads as alive.
        return level instanceof ServerLevel sl && level.m_46472_() == Level.f_46428_ && isDead(sl.m_7654_());
    }

    /** Kill the world without a blast point. */
    public static void kill(ServerLevel level) {
        kill(level, null);
    }

    /**
     * Kill the world, optionally from a blast point. Does nothing if the world
     * is already dead.
     */
    public static void kill(ServerLevel level, @Nullable Vec3 blast) {
        State state = state(level.m_7654_());
        // A second kill keeps the first death's time and old chunks.
        if (state.dead) return;

        state.dead = true;
        state.since = level.m_46467_();
        state.blast = blast != null;
        if (blast != null) {
            state.blastX = blast.f_82479_;
            state.blastZ = blast.f_82481_;
        }

        // Remember which chunks were already loaded; only recorded for the overworld.
        state.old = level.m_46472_() == Level.f_46428_
                ? new LongOpenHashSet(LOADED.getOrDefault(level, LongSet.of()))
                : new LongOpenHashSet();
        state.m_77762_();

        // Every chunk loaded now is queued here. Chunks that load later are queued by onChunkLoad.
        for (long packed : LOADED.getOrDefault(level, LongSet.of())) {
            queue(level, new ChunkPos(packed));
        }

        for (ServerPlayer player : level.m_7654_().m_6846_().m_11314_()) {
            sync(player);
        }
        ShootingStar.LOGGER.info("The world has died");
    }

    /** End the death. Ground already changed stays as it is. */
    public static void heal(MinecraftServer server) {
        State state = state(server);
        // old stays as it was until a later kill replaces it.
        state.dead = false;
        state.m_77762_();
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            sync(player);
        }
    }

    public static void sync(ServerPlayer player) {
        Platform.INSTANCE.send(player, new Net.WorldStatePayload(isDead(player.m_9236_().m_7654_())));
    }

    /** The packed positions of this level's loaded chunks. */
    public static long[] loaded(ServerLevel level) {
        LongSet set = LOADED.get(level);
        return set == null ? new long[0] : set.toLongArray();
    }

    /**
     * The direction trees fall over a chunk: away from the blast point if there
     * is one, otherwise a hashed direction shared by each 64-chunk region.
     */
    public static double[] blowing(ServerLevel level, ChunkPos chunk) {
        State state = state(level.m_7654_());
        double x = chunk.m_151390_();
        double z = chunk.m_151393_();
        if (state.blast) {
            // This vector is not normalised. Its length grows with distance from the blast, unlike
            // the unit vector below.
            return new double[]{x - state.blastX, z - state.blastZ};
        }
        float phi = Decay.hash(chunk.f_45578_ >> 6, 17, chunk.f_45579_ >> 6) * (float) Math.PI * 2;
        return new double[]{Math.cos(phi), Math.sin(phi)};
    }

    private static boolean craterThere(State state, Craters.Crater crater) {
        // >> 4 turns a block coordinate into a chunk coordinate and rounds down for negatives: -1
        // >> 4 is -1.
        return !state.old.contains(ChunkPos.m_45589_(
                Mth.m_14107_(crater.x()) >> 4, Mth.m_14107_(crater.z()) >> 4));
    }

    /**
     * How hot this spot is from nearby craters; 1 unless the overworld is dead.
     * Craters centred in chunks loaded before the death do not count.
     */
    public static float craterHeat(ServerLevel level, double x, double z) {
        State state = state(level.m_7654_());
        if (!state.dead || level.m_46472_() != Level.f_46428_) return 1f;
        // Uses the same test as carving, so heat only comes from craters that get carved.
        return Craters.heat(level.m_7328_(), x, z, c -> craterThere(state, c));
    }

    /** Tracks a loaded overworld chunk and queues it if the world is dead. */
    public static void onChunkLoad(ServerLevel level, LevelChunk chunk) {
        if (level.m_46472_() != Level.f_46428_) return; // overworld only
        // Chunks are tracked even while the world lives, so kill knows which chunks to record as
        // old.
        LOADED.computeIfAbsent(level, l -> new LongOpenHashSet()).add(chunk.m_7697_().m_45588_());

        // Chunks already rewritten, as Platform marks them, are not queued again.
        if (isDead(level.m_7654_()) && !Platform.INSTANCE.isChunkDead(chunk)) {
            queue(level, chunk.m_7697_());
        }
    }

    public static void onChunkUnload(ServerLevel level, LevelChunk chunk) {
        LongSet set = LOADED.get(level);
        if (set != null) set.remove(chunk.m_7697_().m_45588_());
    }

    public static void clear() {
        LOADED.clear();
        PENDING.clear();
    }

    private static void queue(ServerLevel level, ChunkPos pos) {
        if (!PENDING.add(pos.m_45588_())) return;

        // The delay grows with the distance to the nearest player.
        double distance = Double.MAX_VALUE;
        for (ServerPlayer player : level.m_6907_()) {
            double dx = pos.m_151390_() - player.m_20185_();
            double dz = pos.m_151393_() - player.m_20189_();
            // This stays a squared distance, and the root is taken once below.
            distance = Math.min(distance, dx * dx + dz * dz);
        }

        // For example, a nearest player 300 blocks away gives 1300. With no players the delay is
        // the square root of Double.MAX_VALUE, far beyond any other.
        TerrainEngine.schedule(level, pos, level.m_46467_(),
                1000 + Math.sqrt(distance), null, edit -> {
                    // The entry leaves PENDING even when the chunk turns out to be already
                    // rewritten.
                    PENDING.remove(pos.m_45588_());
                    // Checked again at run time, since the chunk may have been rewritten after it
                    // was queued.
                    if (!Platform.INSTANCE.isChunkDead(edit.chunk)) {
                        turn(edit);
                        Platform.INSTANCE.markChunkDead(edit.chunk);
                        edit.chunk.m_8092_(true);
                    }
                });
    }

    /** The landscape rewrite: craters, toppled trees, decay and ash. */
    private static void turn(ChunkEdit edit) {
        // Chunks loaded before the death get no craters.
        State world = state(edit.level.m_7654_());
        // The predicate also drops craters centred in old chunks, so none of them spills into
        // newer neighbours.
        if (!world.old.contains(edit.chunk.m_7697_().m_45588_())) {
            Craters.carve(edit, edit.level.m_7328_(), c -> craterThere(world, c));
        }

        double[] away = blowing(edit.level, edit.chunk.m_7697_());
        for (Topple.Fallen tree : Topple.strip(edit, away[0], away[1], 0).trees()) {
            Topple.lay(edit, tree);
        }

        for (int x = edit.minX; x < edit.minX + 16; x++) {
        for (int z = edit.minZ; z < edit.minZ + 16; z++) {
            int top = edit.top(x, z);
            // Decay each column from the top down until three natural blocks have
            // been passed; only the first natural block, with nothing solid or
            // fluid above it, counts as exposed.
            int depth = 0;
            boolean open = true;
            // At most three natural blocks per column are decayed. Blocks skipped by the first
            // check do not count toward that.
            for (int y = top; y >= edit.minY && depth < 3; y--) {
                BlockState state = edit.get(x, y, z);
                if (state.m_60795_()) continue;
                boolean natural = Decay.natural(state);
                Decay.Change change = Decay.of(state, x, y, z, natural && depth == 0 && open);
                if (change != null) {
                    if (change.keepContents()) edit.replaceKeepingContents(x, y, z, change.state());
                    else edit.set(x, y, z, change.state());
                }
                if (natural) depth++;
                if (!state.m_60819_().m_76178_() || state.m_60815_()) open = false;
            }

            // Scatter ash piles on the surface.
            int surface = edit.top(x, z);
            while (surface > edit.minY && edit.get(x, surface, z).m_60795_()) {
                surface--;
            }
            BlockState under = edit.get(x, surface, z);
            // Only columns with a hash below 0.14 get a pile, and only on a fluid-free surface
            // with room above.
            if (Decay.hash(x, surface, z) < 0.14F
                    && edit.get(x, surface + 1, z).m_60795_()
                    && under.m_60819_().m_76178_()
                    && under.m_60838_(edit.level, new BlockPos(x, surface, z))) {
                edit.set(x, surface + 1, z, ModBlocks.ASH_PILE.m_49966_());
            }
        }
        }
    }
}
