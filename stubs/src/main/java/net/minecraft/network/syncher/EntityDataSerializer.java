// Stand-in for Minecraft's EntityDataSerializer: how one type of synched entity value is copied/compared.
package net.minecraft.network.syncher;

import java.util.function.UnaryOperator;

/**
 * This stub has no network encoding; Minecraft's serializers also write and read values.
 */
public interface EntityDataSerializer<T> {
    default T copy(T value) { return value; }
    default EntityDataAccessor<T> createAccessor(int id) { return new EntityDataAccessor<>(id, this); }
    static <T> EntityDataSerializer<T> simple() { return new EntityDataSerializer<>() {}; }
    static <T> EntityDataSerializer<T> copying(UnaryOperator<T> copier) {
        return new EntityDataSerializer<>() { @Override public T copy(T v) { return v == null ? null : copier.apply(v); } };
    }
}
