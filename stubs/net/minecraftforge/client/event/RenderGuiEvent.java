// Stand-in for Forge's net.minecraftforge.client.event.RenderGuiEvent: the HUD pass of a frame, after the level and its post effects.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public abstract class RenderGuiEvent extends Event {
    public static class Pre extends RenderGuiEvent {
        @Override
        public boolean isCancelable() { return true; }
    }

    public static class Post extends RenderGuiEvent {
    }
}
