// Stand-in for Minecraft's StreamCodec: writes a value to and reads it back from a network buffer.
package net.minecraft.network.codec;

import java.util.function.Function;
import java.util.function.Supplier;

public interface StreamCodec<B, V> extends StreamDecoder<B, V>, StreamEncoder<B, V> {
    static <B, V> StreamCodec<B, V> of(StreamEncoder<B, V> encoder, StreamDecoder<B, V> decoder) {
        return new StreamCodec<>() {
            public V decode(B buffer) { return decoder.decode(buffer); }
            public void encode(B buffer, V value) { encoder.encode(buffer, value); }
        };
    }
    /**
     * Encoding ignores the value here, whereas Minecraft's unit throws when the value differs from
     * the expected one.
     */
    static <B, V> StreamCodec<B, V> unit(V value) { return of((buf, v) -> {}, buf -> value); }

    default <O> StreamCodec<B, O> map(Function<? super V, ? extends O> to, Function<? super O, ? extends V> from) {
        StreamCodec<B, V> self = this;
        return of((buf, o) -> self.encode(buf, from.apply(o)), buf -> to.apply(self.decode(buf)));
    }
    default <S extends B> StreamCodec<S, V> cast() { @SuppressWarnings("unchecked") StreamCodec<S, V> c = (StreamCodec<S, V>) this; return c; }

    @FunctionalInterface
    interface StreamMemberEncoder<O, T> { void encode(T value, O buffer); }
}
