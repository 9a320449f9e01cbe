// Stand-in for Forge's net.minecraftforge.eventbus.api.IEventBus: listeners by event type, posting.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** A listener for the event type its parameter declares (and that type's subclasses). */
    <T extends Event> void addListener(Consumer<T> consumer);

    /** As addListener, for generic events about objects of exactly the filter class. */
    <T extends GenericEvent<? extends F>, F> void addGenericListener(Class<F> genericClassFilter, Consumer<T> consumer);

    /** Hands the event to its listeners in the order they were added; true when one cancelled it. */
    boolean post(Event event);
}
