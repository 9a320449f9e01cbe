/*
 * Keeps 27 item stacks in a fixed list and exposes them as a container shown through a chest menu.
 * The list is read from and written to the block entity's tag with ContainerHelper. Reading swaps
 * in a fresh empty list first, so the loaded contents never mix with stacks held before. Reads and
 * writes go straight to the list by slot index.
 */
package com.seldavia.block;

import com.seldavia.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The items a ruin container carried over from the chest or furnace it was, in a chest's 27
 * slots (a furnace's three land in the first three), saved and loaded with the chunk.
 */
public class RuinContainerBlockEntity extends BaseContainerBlockEntity {
    /**
     * Also the count that m_6643_ reports and the size of the list rebuilt on every load.
     */
    public static final int SIZE = 27;

    /**
     * Prefilled with the empty stack, so a slot is never null.
     */
    private NonNullList<ItemStack> items = NonNullList.m_122780_(SIZE, ItemStack.f_41583_);

    public RuinContainerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.RUIN_CONTAINER, pos, state);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // Slots the tag does not mention stay empty instead of keeping stacks from before the
        // read.
        items = NonNullList.m_122780_(SIZE, ItemStack.f_41583_);
        ContainerHelper.m_18980_(tag, items);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        ContainerHelper.m_18973_(tag, items);
    }

    /** Named after its block: a charred chest or a slagged furnace. */
    @Override
    protected Component m_6820_() {
        // Taken from the block of the current state, so a single entity type serves every ruin
        // block with its own title.
        return m_58900_().m_60734_().m_49954_();
    }

    @Override
    protected AbstractContainerMenu m_6555_(int id, Inventory inventory) {
        // A chest menu over this container; the 27 slots match a chest's, so furnace contents fit
        // in its first slots.
        return ChestMenu.m_39246_(id, inventory, this);
    }

    @Override
    public int m_6643_() {
        return SIZE;
    }

    @Override
    public boolean m_7983_() {
        // A single non-empty slot returns false at once; true only after every slot has been
        // checked.
        for (ItemStack stack : items) {
            if (!stack.m_41619_()) return false;
        }
        return true;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return items.get(slot);
    }

    @Override
    public ItemStack m_7407_(int slot, int count) {
        // Splits up to count from the slot; m_6596_ is called only when something actually came
        // out, so a take from an empty slot marks nothing.
        ItemStack taken = ContainerHelper.m_18969_(items, slot, count);
        if (!taken.m_41619_()) m_6596_();
        return taken;
    }

    @Override
    public ItemStack m_8016_(int slot) {
        // Removes and returns the whole stack through ContainerHelper.
        return ContainerHelper.m_18966_(items, slot);
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        // The slot must be in 0..26; the list throws for any other index.
        items.set(slot, stack);
        m_6596_();
    }

    @Override
    public boolean m_6542_(Player player) {
        // The reach check is delegated to Container.m_272074_ with this block entity.
        return Container.m_272074_(this, player);
    }

    @Override
    public void m_6211_() {
        // The list was made with a default value, so clearing refills every slot with the empty
        // stack and the size stays 27.
        items.clear();
    }
}
