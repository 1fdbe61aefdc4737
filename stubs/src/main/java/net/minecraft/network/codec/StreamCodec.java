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
    /** A codec whose value writes itself (`value.write(buf)`) and is read by `decoder`. */
    static <B, V> StreamCodec<B, V> ofMember(StreamMemberEncoder<B, V> encoder, StreamDecoder<B, V> decoder) {
        return of((buf, v) -> encoder.encode(v, buf), decoder);
    }
    static <B, V> StreamCodec<B, V> unit(V value) { return of((buf, v) -> {}, buf -> value); }
    static <B, V> StreamCodec<B, V> recursive(Function<StreamCodec<B, V>, StreamCodec<B, V>> f) {
        Supplier<StreamCodec<B, V>>[] self = new Supplier[1];
        StreamCodec<B, V> lazy = of((buf, v) -> self[0].get().encode(buf, v), buf -> self[0].get().decode(buf));
        StreamCodec<B, V> real = f.apply(lazy);
        self[0] = () -> real;
        return real;
    }

    default <O> StreamCodec<B, O> map(Function<? super V, ? extends O> to, Function<? super O, ? extends V> from) {
        StreamCodec<B, V> self = this;
        return of((buf, o) -> self.encode(buf, from.apply(o)), buf -> to.apply(self.decode(buf)));
    }
    default <O extends io.netty.buffer.ByteBuf> StreamCodec<O, V> mapStream(Function<O, ? extends B> f) {
        StreamCodec<B, V> self = this;
        return of((buf, v) -> self.encode(f.apply(buf), v), buf -> self.decode(f.apply(buf)));
    }
    default <S extends B> StreamCodec<S, V> cast() { @SuppressWarnings("unchecked") StreamCodec<S, V> c = (StreamCodec<S, V>) this; return c; }

    @FunctionalInterface
    interface StreamMemberEncoder<O, T> { void encode(T value, O buffer); }
}
