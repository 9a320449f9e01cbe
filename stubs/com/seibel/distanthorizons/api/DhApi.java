// Stand-in for the Distant Horizons API's DhApi: its entry points, which are null until Distant Horizons is ready.
// StandIn plays Distant Horizons itself: it wraps the levels given and keeps, per chunk handed to it, the height of
// each column (its far view of the land).
package com.seibel.distanthorizons.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import com.seibel.distanthorizons.api.interfaces.data.IDhApiTerrainDataRepo;
import com.seibel.distanthorizons.api.interfaces.world.IDhApiLevelWrapper;
import com.seibel.distanthorizons.api.interfaces.world.IDhApiWorldProxy;

import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;

public final class DhApi {
    private DhApi() {}

    public static final class Delayed {
        private Delayed() {}

        public static IDhApiTerrainDataRepo terrainRepo;
        public static IDhApiWorldProxy worldProxy;
    }

    /** Distant Horizons played plainly: install() makes it ready for the given levels. */
    public static final class StandIn implements IDhApiTerrainDataRepo, IDhApiWorldProxy {
        private final List<IDhApiLevelWrapper> levels = new ArrayList<>();
        private final Map<Object, Map<Long, int[]>> heights = new ConcurrentHashMap<>();

        public static StandIn install(Iterable<?> mcLevels) {
            StandIn dh = new StandIn();
            for (Object level : mcLevels) dh.levels.add(() -> level);
            Delayed.terrainRepo = dh;
            Delayed.worldProxy = dh;
            return dh;
        }

        @Override
        public List<IDhApiLevelWrapper> getAllLoadedLevelWrappers() { return List.copyOf(levels); }

        @Override
        public CompletableFuture<Void> overwriteChunkDataAsync(IDhApiLevelWrapper level, Object[] chunkObjectArray) {
            if (!levels.contains(level)) throw new IllegalStateException("Unknown level");
            LevelChunk chunk = (LevelChunk) chunkObjectArray[0];
            int[] columns = new int[256];
            for (int i = 0; i < 256; i++) columns[i] = chunk.m_5885_(Heightmap.Types.WORLD_SURFACE, i & 15, i >> 4);
            heights.computeIfAbsent(level.getWrappedMcObject(), l -> new ConcurrentHashMap<>()).put(chunk.m_7697_().m_45588_(), columns);
            return CompletableFuture.completedFuture(null);
        }

        /** The column heights last handed over for a chunk (x + 16 * z), or null. */
        public int[] heights(Object mcLevel, long chunkPos) {
            Map<Long, int[]> byChunk = heights.get(mcLevel);
            return byChunk == null ? null : byChunk.get(chunkPos);
        }
    }
}
