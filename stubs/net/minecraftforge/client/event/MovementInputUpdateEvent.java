// Stand-in for Forge's net.minecraftforge.client.event.MovementInputUpdateEvent: posted after the player's input is read each tick.
package net.minecraftforge.client.event;

import net.minecraft.client.player.Input;
import net.minecraftforge.eventbus.api.Event;

public class MovementInputUpdateEvent extends Event {
    private final Input input;

    public MovementInputUpdateEvent(Input input) { this.input = input; }

    public Input getInput() { return input; }
}
