// Stand-in for Minecraft's net.minecraft.world.level.chunk.LevelChunk: a loaded chunk of a level, members by SRG names.
package net.minecraft.world.level.chunk;

import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

public class LevelChunk extends ChunkAccess {
    private final Level level;

    public LevelChunk(Level level, ChunkPos pos) {
        super(pos, level);
        this.level = level;
        gatherCapabilities();
    }

    /** getLevel */
    public Level m_62953_() { return level; }

    /** getBlockEntities */
    public Map<BlockPos, BlockEntity> m_62954_() { return f_187610_; }

    /** setBlockState(pos, state, moving): the old state, or null when nothing changed */
    @Nullable
    public BlockState m_6978_(BlockPos pos, BlockState state, boolean moving) {
        // Unlike Minecraft, this stub never marks the chunk unsaved after a change and registers
        // no block entity ticker.
        int y = pos.m_123342_();
        LevelChunkSection section = f_187612_[m_151564_(y)];
        if (section.m_188008_() && state.m_60795_()) return null;
        int x = pos.m_123341_() & 15, z = pos.m_123343_() & 15;
        BlockState old = section.m_62986_(x, y & 15, z, state);
        if (old == state) return null;
        for (Heightmap map : f_187608_.values()) map.m_64249_(x, y, z, state);
        Block block = state.m_60734_();
        if (!level.f_46443_) old.m_60753_(level, pos, state, moving);
        else if (!old.m_60713_(block) && old.m_155947_()) m_8114_(pos);
        if (!section.m_62982_(x, y & 15, z).m_60713_(block)) return null;
        if (!level.f_46443_) state.m_60696_(level, pos, old, moving);
        if (state.m_155947_()) {
            BlockEntity be = f_187610_.get(pos);
            if (be == null) {
                be = ((EntityBlock) block).m_142194_(pos, state);
                if (be != null) m_142169_(be);
            } else {
                be.m_155250_(state);
            }
        }
        return old;
    }

    /** getBlockEntity */
    @Nullable
    public BlockEntity m_7702_(BlockPos pos) {
        // This stub creates a missing block entity on read. Minecraft does that only when asked
        // for immediate creation and otherwise gives null.
        BlockEntity be = f_187610_.get(pos);
        if (be == null && m_8055_(pos).m_155947_() && m_8055_(pos).m_60734_() instanceof EntityBlock eb) {
            be = eb.m_142194_(pos, m_8055_(pos));
            if (be != null) m_142169_(be);
        }
        return be;
    }

    /** setBlockEntity */
    public void m_142169_(BlockEntity be) {
        BlockPos pos = be.m_58899_();
        if (!m_8055_(pos).m_155947_()) return;
        // This stub does not mark a replaced block entity as removed, and does not clear the new
        // one's removed flag, as Minecraft does.
        be.m_142339_(level);
        f_187610_.put(pos, be);
    }

    /** removeBlockEntity */
    public void m_8114_(BlockPos pos) {
        // The entity is only dropped from the map here, while Minecraft also marks it removed.
        f_187610_.remove(pos);
    }

    /** Saves sections (state ids), block entities and capabilities, as a chunk is saved when it unloads. */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        ListTag sections = new ListTag();
        for (int i = 0; i < f_187612_.length; i++) {
            if (f_187612_[i].m_188008_()) continue;
            int[] ids = new int[4096];
            for (int y = 0; y < 16; y++)
                for (int z = 0; z < 16; z++)
                    for (int x = 0; x < 16; x++) ids[(y << 8) | (z << 4) | x] = Block.m_49956_(f_187612_[i].m_62982_(x, y, z));
            CompoundTag s = new CompoundTag();
            s.m_128405_("Index", i);
            s.m_128385_("States", ids);
            sections.add(s);
        }
        tag.m_128365_("sections", sections);
        ListTag entities = new ListTag();
        for (BlockEntity be : f_187610_.values()) entities.add(be.m_187480_());
        tag.m_128365_("block_entities", entities);
        tag.m_128365_("ForgeCaps", serializeCaps());
        return tag;
    }

    /** Loads what {@link #save} wrote into this fresh chunk. */
    public void load(CompoundTag tag) {
        ListTag sections = tag.m_128437_("sections", 10);
        for (int n = 0; n < sections.size(); n++) {
            CompoundTag s = sections.m_128728_(n);
            LevelChunkSection section = f_187612_[s.m_128451_("Index")];
            int[] ids = s.m_128465_("States");
            for (int y = 0; y < 16; y++)
                for (int z = 0; z < 16; z++)
                    for (int x = 0; x < 16; x++) section.m_62991_(x, y, z, Block.m_49803_(ids[(y << 8) | (z << 4) | x]), false);
        }
        primeHeightmaps();
        ListTag entities = tag.m_128437_("block_entities", 10);
        for (int n = 0; n < entities.size(); n++) {
            CompoundTag be = entities.m_128728_(n);
            BlockPos pos = new BlockPos(be.m_128451_("x"), be.m_128451_("y"), be.m_128451_("z"));
            BlockEntity loaded = BlockEntity.m_155241_(pos, m_8055_(pos), be);
            if (loaded != null) m_142169_(loaded);
        }
        deserializeCaps(tag.m_128469_("ForgeCaps"));
    }
}
