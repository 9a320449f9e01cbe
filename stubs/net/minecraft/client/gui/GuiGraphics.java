// Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphics: draws nothing, but records the text it is asked to draw.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    private final int width;
    private final int height;
    private final PoseStack pose = new PoseStack();
    private final List<String> texts = new ArrayList<>();

    /** @param width,height the gui-scaled screen size */
    public GuiGraphics(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** For the host: the text drawn so far, in draw order. */
    public List<String> texts() { return texts; }

    /** guiWidth */
    public int m_280182_() { return width; }

    /** guiHeight */
    public int m_280206_() { return height; }

    /** pose */
    public PoseStack m_280168_() { return pose; }

    /** drawString(font, text, x, y, color, shadow): returns the x after the text */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        if (text == null) return x;
        texts.add(text);
        return x + font.m_92895_(text);
    }

    /** drawString(font, line, x, y, color, shadow) */
    public int m_280649_(Font font, FormattedCharSequence line, int x, int y, int color, boolean shadow) {
        return m_280056_(font, line.text(), x, y, color, shadow);
    }

    /** fill */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {}

    /** renderOutline */
    public void m_280637_(int x, int y, int width, int height, int color) {}

    /** renderItem */
    public void m_280480_(ItemStack stack, int x, int y) {}

    /** blit(texture, x, y, width, height, u, v, uWidth, vHeight, textureWidth, textureHeight) */
    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
                          int uWidth, int vHeight, int textureWidth, int textureHeight) {}

    /** enableScissor */
    public void m_280588_(int x1, int y1, int x2, int y2) {}

    /** disableScissor */
    public void m_280618_() {}

    /** flush */
    public void m_280262_() {}
}
