// Stand-in for Minecraft's net.minecraft.client.gui.screens.Screen: an open screen with its input handlers.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    /** minecraft */
    protected Minecraft f_96541_;
    /** font */
    protected Font f_96547_;
    /** width */
    public int f_96543_;
    /** height */
    public int f_96544_;

    protected Screen(Component title) {}

    /** init(minecraft, width, height): sizes the screen, then lays it out */
    public final void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        m_7856_();
    }

    /** init */
    protected void m_7856_() {}

    /** tick */
    public void m_86600_() {}

    /** render */
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {}

    /** renderBackground */
    public void m_280273_(GuiGraphics graphics) {}

    /** isPauseScreen */
    public boolean m_7043_() { return true; }

    /** shouldCloseOnEsc */
    public boolean m_6913_() { return true; }

    /** keyPressed: escape closes */
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256 && m_6913_()) {
            m_7379_();
            return true;
        }
        return false;
    }

    /** mouseClicked */
    public boolean m_6375_(double mouseX, double mouseY, int button) { return false; }

    /** mouseReleased */
    public boolean m_6348_(double mouseX, double mouseY, int button) { return false; }

    /** mouseDragged */
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) { return false; }

    /** onClose */
    public void m_7379_() { f_96541_.m_91152_(null); }
}
