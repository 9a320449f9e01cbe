// Stand-in for Minecraft's net.minecraft.world.level.lighting.LevelLightEngine. Light isn't propagated here: sky light
// is read from the heightmaps.
package net.minecraft.world.level.lighting;

import net.minecraft.world.level.ChunkPos;

public class LevelLightEngine {
    /** propagateLightSources */
    public void m_142519_(ChunkPos pos) {}
}
