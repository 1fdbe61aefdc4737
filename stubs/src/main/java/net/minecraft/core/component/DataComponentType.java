// Stand-in for Minecraft's DataComponentType: the key of one kind of data on an item stack (values kept by ItemStack).
package net.minecraft.core.component;

import com.mojang.serialization.Codec;

public final class DataComponentType<T> {
    private final Codec<T> codec;
    private DataComponentType(Codec<T> codec) { this.codec = codec; }
    /** Codec for saving, or null when the component is not saved. */
    public Codec<T> codec() { return codec; }
    public static <T> Builder<T> builder() { return new Builder<>(); }
    @Override public String toString() {
        return String.valueOf(net.minecraft.core.Registry.of(net.minecraft.core.registries.Registries.DATA_COMPONENT_TYPE).getKey(this));
    }

    public static final class Builder<T> {
        private Codec<T> codec;
        public Builder<T> persistent(Codec<T> codec) { this.codec = codec; return this; }
        public DataComponentType<T> build() { return new DataComponentType<>(codec); }
    }
}
