// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket: a chunk's
// blocks as they are when the packet is made, for a client to replace its copy with; members by their SRG names.
package net.minecraft.network.protocol.game;

import java.util.BitSet;

import javax.annotation.Nullable;

import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.lighting.LevelLightEngine;

public class ClientboundLevelChunkWithLightPacket {
    private final int x, z;
    private final BlockState[][] sections;

    /** Light is not carried: the stand-in client has no light of its own. */
    public ClientboundLevelChunkWithLightPacket(LevelChunk chunk, LevelLightEngine light, @Nullable BitSet skyChanged,
                                                @Nullable BitSet blockChanged) {
        this.x = chunk.m_7697_().f_45578_;
        this.z = chunk.m_7697_().f_45579_;
        LevelChunkSection[] from = chunk.m_7103_();
        this.sections = new BlockState[from.length][];
        for (int i = 0; i < from.length; i++) {
            if (from[i].m_188008_()) continue;
            BlockState[] states = sections[i] = new BlockState[4096];
            for (int y = 0; y < 16; y++)
                for (int zz = 0; zz < 16; zz++)
                    for (int xx = 0; xx < 16; xx++) states[(y << 8) | (zz << 4) | xx] = from[i].m_62982_(xx, y, zz);
        }
    }

    /** getX */
    public int m_195717_() { return x; }

    /** getZ */
    public int m_195718_() { return z; }

    /** The states of each section from the bottom, indexed (y << 8 | z << 4 | x); null for an empty section. */
    @Nullable
    public BlockState[] section(int index) { return sections[index]; }
}
