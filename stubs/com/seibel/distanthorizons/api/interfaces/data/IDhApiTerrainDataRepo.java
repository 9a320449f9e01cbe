// Stand-in for the Distant Horizons API's IDhApiTerrainDataRepo: Distant Horizons' own copy of the terrain.
package com.seibel.distanthorizons.api.interfaces.data;

import java.util.concurrent.CompletableFuture;

import com.seibel.distanthorizons.api.interfaces.world.IDhApiLevelWrapper;

public interface IDhApiTerrainDataRepo {
    /** Rebuilds the level's data for a chunk from the given Minecraft objects (the chunk, then its level). */
    CompletableFuture<Void> overwriteChunkDataAsync(IDhApiLevelWrapper level, Object[] chunkObjectArray);
}
