package com.seldavia.compat;

import com.seldavia.ShootingStar;
import com.seldavia.platform.Platform;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.chunk.LevelChunk;

/**
 * Keep Distant Horizons' low-detail view of the world in step after a strike.
 *
 * <p>DH draws its far-away terrain from data of its own, so a changed chunk would keep showing
 * the old land in the distance. DH's API offers {@code overwriteChunkDataAsync}; this hands it
 * the chunk's new blocks right after they change.
 *
 * <p>The API is reached by reflection, with the classes named as strings, so nothing here needs
 * Distant Horizons at compile time. The handles are bound on first use. The whole hook is
 * best-effort: any unexpected failure warns once and sets {@link #broken}, which turns every
 * later call into a no-op.
 */
public final class DistantHorizons {
    /**
     * Read once when the class loads. Without the mod, every call returns before any reflection,
     * so the Distant Horizons class names are never looked up.
     */
    private static final boolean LOADED = Platform.INSTANCE.isModLoaded("distanthorizons");

    /** Set on the first unexpected failure; from then on the hook does nothing. */
    private static boolean broken;

    /** The API handles, bound lazily on the first call. */
    private static @Nullable Field terrainRepo, worldProxy;

    /**
     * overwrite is assigned last in bind(), so a non-null overwrite means all five handles are
     * set. bind() uses that as its "already done" test.
     */
    private static @Nullable Method allLevels, wrappedObject, overwrite;

    private DistantHorizons() {}

    /** Tell DH the chunk has changed: its data is rebuilt from the blocks in {@code chunk}. */
    public static void chunkChanged(ServerLevel level, LevelChunk chunk) {
        // LOADED and broken are checked before bind(), so a missing mod or an earlier failure
        // never retries the lookup or repeats the warning.
        if (!LOADED || broken || !bind()) return;
        try {
            // These are static fields, hence the null receiver.
            Object repo = terrainRepo.get(null);
            Object proxy = worldProxy.get(null);
            if (repo == null || proxy == null) return; // DH's API isn't ready yet
            Object lod = null;
            // The wrapper is picked by identity with this exact ServerLevel. If no wrapper
            // matches, nothing is sent.
            for (Object candidate : (Iterable<?>) allLevels.invoke(proxy))
                if (wrappedObject.invoke(candidate) == level) {
                    lod = candidate;
                    break;
                }
            // The target's second parameter is Object[], so chunk and level go in as one array.
            // Passed loose, invoke would spread them into a wrong argument count.
            if (lod != null) overwrite.invoke(repo, lod, new Object[] {chunk, level});
        } catch (ReflectiveOperationException | RuntimeException e) {
            // An IllegalStateException thrown by DH itself is skipped; anything else disables the hook.
            if (e instanceof InvocationTargetException ite && ite.getCause() instanceof IllegalStateException)
                return;
            broken = true;
            ShootingStar.LOGGER.warn("Couldn't update Distant Horizons' terrain after a strike; far-away views may show the old land", e);
        }
    }

    /** Resolve the five handles once; on failure, mark the hook broken. */
    private static boolean bind() {
        if (overwrite != null) return true;
        try {
            // The nested class needs its binary name, with '$'.
            final Class<?> delayed = Class.forName("com.seibel.distanthorizons.api.DhApi$Delayed");
            final Class<?> repoType = Class.forName("com.seibel.distanthorizons.api.interfaces.data.IDhApiTerrainDataRepo");
            final Class<?> proxyType = Class.forName("com.seibel.distanthorizons.api.interfaces.world.IDhApiWorldProxy");
            final Class<?> levelType = Class.forName("com.seibel.distanthorizons.api.interfaces.world.IDhApiLevelWrapper");
            final Class<?> unsafeType = Class.forName("com.seibel.distanthorizons.api.interfaces.IDhApiUnsafeWrapper");
            terrainRepo = delayed.getField("terrainRepo");
            worldProxy = delayed.getField("worldProxy");
            allLevels = proxyType.getMethod("getAllLoadedLevelWrappers");
            wrappedObject = unsafeType.getMethod("getWrappedMcObject");
            overwrite = repoType.getMethod("overwriteChunkDataAsync", levelType, Object[].class);
            return true;
        } catch (ReflectiveOperationException | LinkageError e) {
            broken = true;
            ShootingStar.LOGGER.warn("Distant Horizons is installed but its API isn't the one expected; far-away views won't update after strikes", e);
            return false;
        }
    }
}
