// Stand-in for Minecraft's Filterable: a raw value with an optional chat-filtered version.
package net.minecraft.server.network;

import com.mojang.serialization.Codec;

import java.util.Optional;
import java.util.function.Function;

public record Filterable<T>(T raw, Optional<T> filtered) {
    public static <T> Filterable<T> passThrough(T value) { return new Filterable<>(value, Optional.empty()); }
    public T get(boolean filter) { return filter ? filtered.orElse(raw) : raw; }
    public <U> Filterable<U> map(Function<T, U> f) { return new Filterable<>(f.apply(raw), filtered.map(f)); }
    /**
     * The filtered value is dropped on encoding and never decoded here, unlike Minecraft.
     */
    public static <T> Codec<Filterable<T>> codec(Codec<T> codec) { return codec.xmap(Filterable::passThrough, Filterable::raw); }
}
