// Stand-in for Forge's net.minecraftforge.client.event.RegisterGuiOverlaysEvent: mod-bus event naming HUD overlays.
package net.minecraftforge.client.event;

import java.util.List;

import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.eventbus.api.Event;

import net.minecraft.resources.ResourceLocation;

public class RegisterGuiOverlaysEvent extends Event {
    private final List<NamedGuiOverlay> overlays;
    private final String modId;

    /** Overlays are appended to the list the host's gui draws, ids in the mod's namespace. */
    public RegisterGuiOverlaysEvent(List<NamedGuiOverlay> overlays, String modId) {
        this.overlays = overlays;
        this.modId = modId;
    }

    public void registerAboveAll(String id, IGuiOverlay overlay) {
        overlays.add(new NamedGuiOverlay(new ResourceLocation(modId, id), overlay));
    }
}
