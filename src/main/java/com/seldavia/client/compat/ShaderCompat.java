package com.seldavia.client.compat;

import com.seldavia.ShootingStar;
import com.seldavia.platform.Platform;

import java.lang.reflect.Method;

import javax.annotation.Nullable;

/**
 * Asks Iris (or Oculus) whether a shader pack is in use and whether it draws
 * with reversed depth.
 *
 * <p>The API is looked up by reflection, so nothing here needs Iris to be
 * installed. Every failure answers "no" and is logged once.
 */
public final class ShaderCompat {

    /**
     * Worked out once when the class loads. Without either mod, call() returns before any
     * reflection is tried.
     */
    private static final boolean LOADED = Platform.INSTANCE.isModLoaded("iris")
            || Platform.INSTANCE.isModLoaded("oculus");

    /** Whether the API has already failed once — one warning, not one per frame. */
    private static boolean broken;

    /**
     * Stays null until bind() succeeds. A non-null api marks binding as done, so the lookups run
     * only until they first succeed.
     */
    @Nullable
    private static Object api;
    @Nullable
    private static Method inUse;
    @Nullable
    private static Method reverseZ;

    private ShaderCompat() {
    }

    /** True while Iris reports a shader pack in use. */
    public static boolean shadersOn() {
        Object result = call(inUse);
        // A null or non-Boolean result counts as no shader pack.
        return result instanceof Boolean on && on;
    }

    /**
     * Whether depth is reversed: always true without shaders; with shaders,
     * what Iris reports, and true if it can't say.
     */
    public static boolean reversedDepth() {
        if (!shadersOn())
            return true;
        Object result = call(reverseZ);
        // A null result counts as reversed. That covers a missing method and a failed call alike.
        return !(result instanceof Boolean reversed) || reversed;
    }

    @Nullable
    private static Object call(@Nullable Method method) {
        // The broken check comes before bind(), so a failed bind is not retried every frame.
        if (!LOADED || broken || !bind())
            return null;
        try {
            return method == null ? null : method.invoke(api);
        } catch (ReflectiveOperationException | RuntimeException e) {
            // Any failure while invoking also turns off every later call, so it is logged only
            // once.
            broken = true;
            ShootingStar.LOGGER.warn("Couldn't ask Iris about shaders; strike effects may not show with a shader pack", e);
            return null;
        }
    }

    private static boolean bind() {
        if (api != null)
            return true;
        try {
            Class<?> type = Class.forName("net.irisshaders.iris.api.v0.IrisApi");
            api = type.getMethod("getInstance").invoke(null);
            inUse = type.getMethod("isShaderPackInUse");
            try {
                reverseZ = type.getMethod("isReverseZDuringShaders");
            } catch (NoSuchMethodException optional) {
                // Not every Iris version has this method; then there is nothing to ask.
                reverseZ = null;
            }
            return true;
        } catch (ReflectiveOperationException | LinkageError e) {
            broken = true;
            ShootingStar.LOGGER.warn("Iris is installed but its API isn't the one expected; strike effects may not show with a shader pack", e);
            return false;
        }
    }
}
