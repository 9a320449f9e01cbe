// Stand-in for Forge's net.minecraftforge.client.event.RenderHandEvent: posted before the held hand is drawn; cancel hides it.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class RenderHandEvent extends Event {
    @Override
    public boolean isCancelable() { return true; }
}
