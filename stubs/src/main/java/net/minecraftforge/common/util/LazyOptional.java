// Stand-in for Forge's LazyOptional: a value made on first use that can be invalidated, as capabilities hand out.
package net.minecraftforge.common.util;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

public final class LazyOptional<T> {
    private static final LazyOptional<Void> EMPTY = new LazyOptional<>(null);
    private final Supplier<? extends T> supplier;
    private T resolved;
    private boolean valid = true;

    private LazyOptional(Supplier<? extends T> supplier) { this.supplier = supplier; }

    public static <T> LazyOptional<T> of(Supplier<T> supplier) { return supplier == null ? empty() : new LazyOptional<>(supplier); }

    @SuppressWarnings("unchecked")
    public static <T> LazyOptional<T> empty() { return (LazyOptional<T>) EMPTY; }

    @SuppressWarnings("unchecked")
    public <X> LazyOptional<X> cast() { return (LazyOptional<X>) this; }

    private T value() {
        if (!valid || supplier == null) return null;
        // A null from the supplier counts as absent here and the supplier is asked again on the
        // next call, with no lock around it; Forge's LazyOptional resolves under a lock and throws
        // when its supplier returns null.
        if (resolved == null) resolved = supplier.get();
        return resolved;
    }

    public boolean isPresent() { return value() != null; }
    public void ifPresent(Consumer<? super T> consumer) { T v = value(); if (v != null) consumer.accept(v); }
    public <U> LazyOptional<U> map(Function<? super T, ? extends U> mapper) {
        T v = value();
        if (v == null) return empty();
        U u = mapper.apply(v);
        return u == null ? empty() : new LazyOptional<>(() -> u);
    }
    public T orElse(T other) { T v = value(); return v != null ? v : other; }
    public Optional<T> resolve() { return Optional.ofNullable(value()); }

    /** After this the optional is empty for every holder of it. */
    public void invalidate() { if (this != EMPTY) valid = false; }
}
