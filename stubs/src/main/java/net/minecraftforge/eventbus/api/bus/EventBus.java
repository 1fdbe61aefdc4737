// Stand-in for Forge EventBus 7's per-event bus: listeners added in order, run on post.
package net.minecraftforge.eventbus.api.bus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Predicate;

public class EventBus<T> {
    protected final Class<T> eventType;
    /** Each listener returns true to cancel (plain consumers always return false). */
    protected final List<Predicate<T>> listeners = new CopyOnWriteArrayList<>();

    protected EventBus(Class<T> eventType) { this.eventType = eventType; }

    public static <T> EventBus<T> create(Class<T> eventType) { return new EventBus<>(eventType); }

    public Consumer<T> addListener(Consumer<T> listener) {
        listeners.add(e -> { listener.accept(e); return false; });
        return listener;
    }

    /** Runs the listeners in the order they were added; returns true when the event was cancelled. */
    public boolean post(T event) {
        for (Predicate<T> l : listeners) if (l.test(event)) return true;
        return false;
    }

    public Class<T> eventType() { return eventType; }
}
