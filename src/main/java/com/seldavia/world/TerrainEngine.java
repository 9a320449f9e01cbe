package com.seldavia.world;

import com.seldavia.ShootingStar;
import com.seldavia.compat.DistantHorizons;
import com.seldavia.config.ServerConfig;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.annotation.Nullable;

import net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;

/** Applies strike work in time-sliced batches and re-sends changed chunks.
 *
 *  Jobs carry the chunk they will touch, but the chunk is resolved at apply time, not
 *  at schedule time; a job whose chunk isn't loaded stays queued. */
public final class TerrainEngine {
    /** Keeps chunks a strike needs loaded until it finishes. */
    public static final TicketType<ChunkPos> TICKET =
            TicketType.m_9462_("shootingstar_strike", Comparator.comparingLong(ChunkPos::m_45588_));

    /**
     * One unit of strike work for one chunk. It holds one ticket count from scheduling until it
     * runs.
     */
    private static final class Job {
        final ServerLevel level;
        final ChunkPos pos;
        final long readyTime;
        final double priority;
        @Nullable final UndoLog undo;
        final ChunkEditor editor;
        /** When non-null, the job waits until this is true. */
        @Nullable BooleanSupplier precondition;

        Job(ServerLevel level, ChunkPos pos, long readyTime, double priority,
            @Nullable UndoLog undo, ChunkEditor editor) {
            this.level = level;
            this.pos = pos;
            this.readyTime = readyTime;
            this.priority = priority;
            this.undo = undo;
            this.editor = editor;
        }
    }

    /**
     * Touched only while not iterating. Jobs scheduled during a run go to INCOMING, so the
     * iterator in runJobs never sees a concurrent change.
     */
    private static final List<Job> JOBS = new ArrayList<>();
    /**
     * The earliest ready time goes first. Ties go to the lower priority value.
     */
    private static final Comparator<Job> ORDER =
            Comparator.<Job>comparingLong(j -> j.readyTime).thenComparingDouble(j -> j.priority);
    /**
     * Per level, packed chunk position maps to the number of holders.
     */
    private static final Map<ServerLevel, Map<Long, Integer>> TICKETS = new HashMap<>();
    /** Per level, dirty chunk -> the future of the relight that will light it. */
    private static final Map<ServerLevel, Map<Long, CompletableFuture<?>>> DIRTY = new HashMap<>();
    private static boolean sorted = true;
    /** Jobs scheduled while the queue is being run; added to it afterwards. */
    private static final List<Job> INCOMING = new ArrayList<>();
    private static boolean running;

    private TerrainEngine() {
    }

    /** Schedule a strike's work to be applied once `readyTime` has passed. */
    public static void schedule(ServerLevel level, ChunkPos pos, long readyTime, double priority,
                                @Nullable UndoLog undo, ChunkEditor editor) {
        schedule(level, pos, readyTime, priority, undo, editor, null);
    }

    /** Same as above, with a readiness predicate that must also be true (checked on the
     *  tick thread) before the job applies. */
    public static void schedule(ServerLevel level, ChunkPos pos, long readyTime, double priority,
                                @Nullable UndoLog undo, ChunkEditor editor,
                                @Nullable BooleanSupplier precondition) {
        Job job = new Job(level, pos, readyTime, priority, undo, editor);
        job.precondition = precondition;
        (running ? INCOMING : JOBS).add(job);
        // Also cleared for INCOMING jobs, so that the next tick re-sorts after they are appended.
        sorted = false;
        // Released in run(). A job that never runs keeps its count until clear().
        acquire(level, pos);
    }

    /** Force a chunk loaded for the lifetime of the strike. Ref-counted, so overlapping
     *  strikes can both hold the same chunk: it unloads only after the last one releases. */
    public static void acquire(ServerLevel level, ChunkPos pos) {
        int count = TICKETS.computeIfAbsent(level, l -> new HashMap<>())
                .merge(pos.m_45588_(), 1, Integer::sum);
        // The ticket is added only on the first hold.
        if (count == 1) level.m_7726_().m_8387_(TICKET, pos, 0, pos);
    }

    public static void release(ServerLevel level, ChunkPos pos) {
        Map<Long, Integer> counts = TICKETS.get(level);
        if (counts == null) return;
        Integer count = counts.get(pos.m_45588_());
        if (count == null) return;
        // Releasing a chunk that was never acquired is a no-op.
        if (count <= 1) {
            counts.remove(pos.m_45588_());
            level.m_7726_().m_8438_(TICKET, pos, 0, pos);
        } else {
            counts.put(pos.m_45588_(), count - 1);
        }
    }

    public static int pendingJobs() {
        return JOBS.size();
    }

    public static void tick(MinecraftServer server) {
        if (JOBS.isEmpty() && DIRTY.isEmpty()) return;
        if (!sorted) { JOBS.sort(ORDER); sorted = true; }

        // The config value is in milliseconds. For example, 2.5 ms becomes 2,500,000 ns.
        long budgetNanos = (long) (ServerConfig.get().terrainBudgetMillis * 1_000_000f);
        long started = System.nanoTime();
        running = true;
        try {
            runJobs(started, budgetNanos);
        } finally {
            running = false;
            JOBS.addAll(INCOMING);
            INCOMING.clear();
        }

        flushDirty();
    }

    private static void runJobs(long started, long budgetNanos) {
        Iterator<Job> iterator = JOBS.iterator();
        while (iterator.hasNext()) {
            Job job = iterator.next();
            // Jobs that aren't ready keep their place and the scan goes on.
            if (job.readyTime > job.level.m_46467_()) continue;
            if (job.precondition != null && !job.precondition.getAsBoolean()) continue;
            LevelChunk chunk = job.level.m_7726_().m_7131_(job.pos.f_45578_, job.pos.f_45579_);
            if (chunk == null) continue; // not loaded yet; try again later
            // Removed before running, so the job cannot run twice.
            iterator.remove();
            run(job, chunk);
            // The budget is checked after each job. At least one ready job always runs per tick,
            // and a single job can overrun.
            if (System.nanoTime() - started > budgetNanos) break;
        }
    }

    private static void run(Job job, LevelChunk chunk) {
        ChunkEdit edit = new ChunkEdit(job.level, chunk, job.undo);
        try {
            job.editor.edit(edit);
        } catch (RuntimeException e) {
            ShootingStar.LOGGER.error("Strike failed to change chunk {}", job.pos, e);
        }
        CompletableFuture<?> lit = edit.finish();
        if (edit.changed()) {
            DIRTY.computeIfAbsent(job.level, l -> new HashMap<>())
                    .merge(job.pos.m_45588_(), lit, (a, b) -> CompletableFuture.allOf(a, b));
        }
        // The ticket is released only after finish() has started the relight.
        release(job.level, job.pos);
    }

    /** Re-send dirty chunks, and their non-dirty 3x3 neighbours, to clients once the
     *  relights they depend on have completed. */
    private static void flushDirty() {
        for (var entry : DIRTY.entrySet()) {
            ServerLevel level = entry.getKey();
            Map<Long, CompletableFuture<?>> dirty = entry.getValue();
            // Collect the non-dirty neighbours, each waiting on the relights of the dirty
            // chunks next to it.
            Map<Long, CompletableFuture<?>> ring = new HashMap<>();
            for (var chunk : dirty.entrySet()) {
                ChunkPos pos = new ChunkPos(chunk.getKey());
                for (int dx = -1; dx <= 1; dx++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        long key = ChunkPos.m_45589_(pos.f_45578_ + dx, pos.f_45579_ + dz);
                        // A chunk that is itself dirty waits only on its own relight.
                        if (dirty.containsKey(key)) continue; // re-sent on its own
                        ring.merge(key, chunk.getValue(), (a, b) -> CompletableFuture.allOf(a, b));
                    }
                }
            }

            // Resend both sets with their respective relight futures.
            dirty.forEach((packed, lit) -> {
                resend(level, packed, lit);
                // Tell Distant Horizons the chunk changed once its lighting has settled.
                lit.thenRunAsync(() -> {
                    LevelChunk c = level.m_7726_().m_7131_(
                            ChunkPos.m_45592_(packed),
                            ChunkPos.m_45602_(packed));
                    if (c != null) DistantHorizons.chunkChanged(level, c);
                }, level.m_7654_());
            });
            ring.forEach((packed, lit) -> resend(level, packed, lit));
        }
        // Each change is flushed once. Resends already scheduled carry on by themselves.
        DIRTY.clear();
    }

    /** Re-send one chunk to every player tracking it once `lit` completes (bounded wait). */
    private static void resend(ServerLevel level, long packed, CompletableFuture<?> lit) {
        // bound the wait so a stalled light future can never leave a chunk un-re-sent forever
        CompletableFuture<Void> settled = new CompletableFuture<>();
        // Fires on failure as well as success.
        lit.whenComplete((r, ex) -> settled.complete(null));
        // Whichever comes first, the relight or 5 seconds, triggers the send.
        settled.completeOnTimeout(null, 5, TimeUnit.SECONDS);
        settled.thenRunAsync(() -> {
            ChunkPos pos = new ChunkPos(packed);
            LevelChunk current = level.m_7726_().m_7131_(pos.f_45578_, pos.f_45579_);
            // A chunk that has unloaded meanwhile is skipped.
            if (current == null) return;
            List<ServerPlayer> players = level.m_7726_().f_8325_
                    .m_183262_(pos, false); // players tracking the chunk
            if (players.isEmpty()) return;
            // Built at send time, so it carries the chunk's state after the relight.
            ClientboundLevelChunkWithLightPacket packet =
                    new ClientboundLevelChunkWithLightPacket(current, level.m_5518_(), null, null);
            for (ServerPlayer player : players) player.f_8906_.m_9829_(packet);
        }, level.m_7654_());
    }

    /** Drop all pending work and ticket counts. */
    public static void clear() {
        // Pending jobs are dropped without releasing their tickets through release().
        JOBS.clear();
        INCOMING.clear();
        TICKETS.clear();
        DIRTY.clear();
    }
}
