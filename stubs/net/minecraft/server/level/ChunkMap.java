// Stand-in for Minecraft's net.minecraft.server.level.ChunkMap: which players see which chunks.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.ChunkPos;

public class ChunkMap {
    private final ServerLevel level;
    /** viewDistance, in chunks */
    int f_140126_;

    ChunkMap(ServerLevel level, int viewDistance) {
        this.level = level;
        this.f_140126_ = viewDistance;
    }

    /** getPlayers(pos, boundaryOnly): the players whose view reaches the chunk (only those at its edge when asked) */
    public List<ServerPlayer> m_183262_(ChunkPos pos, boolean boundaryOnly) {
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer p : level.m_6907_()) {
            int d = new ChunkPos(p.m_20183_()).m_45594_(pos);
            if (boundaryOnly ? d == f_140126_ : d <= f_140126_) out.add(p);
        }
        return out;
    }
}
