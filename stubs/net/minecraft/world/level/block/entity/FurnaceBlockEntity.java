// Stand-in for Minecraft's net.minecraft.world.level.block.entity.FurnaceBlockEntity: input, fuel and result, saved with the chunk.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Nothing burns or smelts, and the menu is a chest menu; Minecraft's furnace cooks each tick.
 */
public class FurnaceBlockEntity extends RandomizableContainerBlockEntity {
    private final NonNullList<ItemStack> items = NonNullList.m_122780_(3, ItemStack.f_41583_);

    public FurnaceBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityType.f_58917_, pos, state); }

    @Override
    protected NonNullList<ItemStack> m_7086_() { return items; }

    @Override
    protected Component m_6820_() { return Component.m_237115_("container.furnace"); }

    @Override
    protected AbstractContainerMenu m_6555_(int id, Inventory inventory) { return new ChestMenu(id, inventory, this, 1); }
}
