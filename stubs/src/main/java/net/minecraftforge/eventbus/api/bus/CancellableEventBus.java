// Stand-in for Forge EventBus 7's bus of a cancellable event: a Predicate listener returning true cancels.
package net.minecraftforge.eventbus.api.bus;

import java.util.function.Predicate;

public class CancellableEventBus<T> extends EventBus<T> {
    protected CancellableEventBus(Class<T> eventType) { super(eventType); }

    public static <T> CancellableEventBus<T> create(Class<T> eventType) { return new CancellableEventBus<>(eventType); }

    public Predicate<T> addListener(Predicate<T> listener) {
        listeners.add(listener);
        return listener;
    }
}
