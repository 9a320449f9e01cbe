// Stand-in for the Distant Horizons API's IDhApiUnsafeWrapper: a wrapper around a Minecraft object.
package com.seibel.distanthorizons.api.interfaces;

public interface IDhApiUnsafeWrapper {
    /** The wrapped Minecraft object. */
    Object getWrappedMcObject();
}
