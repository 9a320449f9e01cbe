// Stand-in for Minecraft's net.minecraft.client.gui.components.toasts.ToastComponent: the toast queue (a mixin target here; none are shown).
package net.minecraft.client.gui.components.toasts;

import net.minecraft.client.gui.GuiGraphics;

public class ToastComponent {
    /** render: advances and draws the visible toasts */
    public void m_94920_(GuiGraphics graphics) {}
}
