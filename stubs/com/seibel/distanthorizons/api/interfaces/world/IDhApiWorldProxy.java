// Stand-in for the Distant Horizons API's IDhApiWorldProxy: the levels Distant Horizons has loaded.
package com.seibel.distanthorizons.api.interfaces.world;

import java.util.List;

public interface IDhApiWorldProxy {
    List<IDhApiLevelWrapper> getAllLoadedLevelWrappers();
}
