// Stand-in for Minecraft's net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity: a container over a list of stacks, saved and
// loaded with the chunk.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public abstract class RandomizableContainerBlockEntity extends BaseContainerBlockEntity {
    protected RandomizableContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

    /** getItems */
    protected abstract NonNullList<ItemStack> m_7086_();

    @Override
    public int m_6643_() { return m_7086_().size(); }

    @Override
    public boolean m_7983_() { return m_7086_().stream().allMatch(ItemStack::m_41619_); }

    @Override
    public ItemStack m_8020_(int slot) { return m_7086_().get(slot); }

    @Override
    public ItemStack m_7407_(int slot, int count) {
        ItemStack taken = ContainerHelper.m_18969_(m_7086_(), slot, count);
        if (!taken.m_41619_()) m_6596_();
        return taken;
    }

    @Override
    public ItemStack m_8016_(int slot) { return ContainerHelper.m_18966_(m_7086_(), slot); }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        // Minecraft unpacks the loot table first and cuts the count to the container's stack
        // limit; this stub does neither.
        m_7086_().set(slot, stack);
        m_6596_();
    }

    @Override
    public void m_6211_() { m_7086_().clear(); }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        m_6211_();
        ContainerHelper.m_18980_(tag, m_7086_());
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        ContainerHelper.m_18973_(tag, m_7086_());
    }
}
