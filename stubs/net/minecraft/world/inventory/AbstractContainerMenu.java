// Stand-in for Minecraft's net.minecraft.world.inventory.AbstractContainerMenu: an open menu over a container.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractContainerMenu {
    protected final Container container;

    protected AbstractContainerMenu(Container container) { this.container = container; }

    /** The container this menu shows. */
    public Container container() { return container; }

    /** stillValid */
    public boolean m_6875_(Player player) { return container.m_6542_(player); }

    /** removed */
    public void m_6877_(Player player) {}
}
