// Stand-in for Minecraft's net.minecraft.world.inventory.ChestMenu: rows of nine slots over a container.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

public class ChestMenu extends AbstractContainerMenu {
    public ChestMenu(int id, Inventory inventory, Container container, int rows) { super(container); }

    /** threeRows(id, inventory, container) */
    public static ChestMenu m_39246_(int id, Inventory inventory, Container container) { return new ChestMenu(id, inventory, container, 3); }
}
