// Stand-in for Forge's net.minecraftforge.client.gui.overlay.ForgeGui: the in-game HUD, drawing its overlays in order.
package net.minecraftforge.client.gui.overlay;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.common.MinecraftForge;

public class ForgeGui {
    /** In draw order; the host hands this list to RegisterGuiOverlaysEvent. */
    public final List<NamedGuiOverlay> overlays = new ArrayList<>();

    /** render: each overlay a listener does not cancel */
    public void m_280421_(GuiGraphics graphics, float partialTick) {
        if (MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Pre())) return;
        for (NamedGuiOverlay overlay : overlays) {
            if (MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Pre(overlay))) continue;
            overlay.overlay().render(this, graphics, partialTick, graphics.m_280182_(), graphics.m_280206_());
            MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(overlay));
        }
        MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post());
    }
}
