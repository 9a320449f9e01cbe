// Stand-in for Forge's net.minecraftforge.eventbus.EventBus: the bus behind IEventBus.
package net.minecraftforge.eventbus;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.GenericEvent;
import net.minecraftforge.eventbus.api.IEventBus;

/**
 * A listener added as a lambda or method reference carries no readable parameter type, so the bus learns it by
 * delivery: the listener's generated accept casts its argument before the body runs, and a ClassCastException
 * raised there (its top visible frame is {@link #deliver}, as the cast sits in a hidden frame) means "not this
 * listener's type". The answer is kept per listener and event class, so each pair is tried once.
 */
public class EventBus implements IEventBus {
    private record Listener(Consumer<Event> consumer, Class<?> genericFilter, Map<Class<?>, Boolean> takes) {}

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> consumer) {
        listeners.add(new Listener((Consumer<Event>) (Consumer<?>) consumer, null, new ConcurrentHashMap<>()));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends GenericEvent<? extends F>, F> void addGenericListener(Class<F> filter, Consumer<T> consumer) {
        listeners.add(new Listener((Consumer<Event>) (Consumer<?>) consumer, filter, new ConcurrentHashMap<>()));
    }

    @Override
    public boolean post(Event event) {
        for (Listener listener : listeners) {
            if (listener.genericFilter() != null
                    && !(event instanceof GenericEvent<?> g && g.getGenericType() == listener.genericFilter())) continue;
            if (Boolean.FALSE.equals(listener.takes().get(event.getClass()))) continue;
            listener.takes().put(event.getClass(), deliver(listener, event));
        }
        return event.isCancelable() && event.isCanceled();
    }

    private boolean deliver(Listener listener, Event event) {
        try {
            listener.consumer().accept(event);
            return true;
        } catch (ClassCastException e) {
            StackTraceElement[] trace = e.getStackTrace();
            boolean atCast = trace.length == 0 || (trace[0].getClassName().equals(EventBus.class.getName())
                    && trace[0].getMethodName().equals("deliver"));
            if (atCast && !listener.takes().containsKey(event.getClass())) return false;
            throw e;
        }
    }
}
