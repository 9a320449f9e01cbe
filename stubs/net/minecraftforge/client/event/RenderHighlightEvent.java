// Stand-in for Forge's net.minecraftforge.client.event.RenderHighlightEvent: posted before the looked-at block's outline is drawn.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public abstract class RenderHighlightEvent extends Event {
    @Override
    public boolean isCancelable() { return true; }

    public static class Block extends RenderHighlightEvent {
    }
}
