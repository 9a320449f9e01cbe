// Stand-in for Forge's net.minecraftforge.client.event.RenderHandEvent: posted before the held hand is drawn; cancel hides it.
package net.minecraftforge.client.event;

import net.minecraft.world.InteractionHand;
import net.minecraftforge.eventbus.api.Event;

public class RenderHandEvent extends Event {
    private final InteractionHand hand;
    private final float partialTick;

    public RenderHandEvent(InteractionHand hand, float partialTick) {
        this.hand = hand;
        this.partialTick = partialTick;
    }

    public InteractionHand getHand() { return hand; }

    public float getPartialTick() { return partialTick; }

    @Override
    public boolean isCancelable() { return true; }
}
