// Stand-in for the Distant Horizons API's IDhApiLevelWrapper: a level as Distant Horizons knows it.
package com.seibel.distanthorizons.api.interfaces.world;

import com.seibel.distanthorizons.api.interfaces.IDhApiUnsafeWrapper;

public interface IDhApiLevelWrapper extends IDhApiUnsafeWrapper {
}
