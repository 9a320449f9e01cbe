// Stand-in for Minecraft's net.minecraft.world.Container: numbered slots of item stacks.
package net.minecraft.world;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

public interface Container {
    /** getContainerSize */
    int m_6643_();
    /** isEmpty */
    boolean m_7983_();
    /** getItem */
    ItemStack m_8020_(int slot);
    /** removeItem */
    ItemStack m_7407_(int slot, int count);
    /** removeItemNoUpdate */
    ItemStack m_8016_(int slot);
    /** setItem */
    void m_6836_(int slot, ItemStack stack);
    /** stillValid */
    boolean m_6542_(Player player);
    /** clearContent */
    void m_6211_();

    /** stillValidBlockEntity: the block entity is in place and the player within 8 blocks */
    static boolean m_272074_(BlockEntity be, Player player) {
        if (be.m_58904_() == null || be.m_58904_().m_7702_(be.m_58899_()) != be) return false;
        double dx = be.m_58899_().m_123341_() + 0.5 - player.m_20185_();
        double dy = be.m_58899_().m_123342_() + 0.5 - player.m_20186_();
        double dz = be.m_58899_().m_123343_() + 0.5 - player.m_20189_();
        return dx * dx + dy * dy + dz * dz <= 64;
    }
}
