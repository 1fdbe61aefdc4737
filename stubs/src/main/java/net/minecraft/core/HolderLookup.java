// Stand-in for Minecraft's HolderLookup: lists registered holders; Provider gives one lookup per registry.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import java.util.Optional;
import java.util.stream.Stream;

public interface HolderLookup<T> extends HolderGetter<T> {
    Stream<Holder.Reference<T>> listElements();

    interface RegistryLookup<T> extends HolderLookup<T> {
        ResourceKey<? extends Registry<? extends T>> key();
    }

    interface Provider {
        <T> Optional<RegistryLookup<T>> lookup(ResourceKey<? extends Registry<? extends T>> key);
        default <T> RegistryLookup<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
            return this.<T>lookup(key).orElseThrow(() -> new IllegalStateException("Missing registry " + key));
        }
        default <T> Optional<Holder.Reference<T>> get(ResourceKey<T> key) {
            // The lookup goes to the global registry of that name and does not use this provider's
            // own lookup. It is empty when that registry has not been created yet.
            @SuppressWarnings("unchecked") Registry<T> r = (Registry<T>) Registry.byName(key.registry());
            return r == null ? Optional.empty() : r.get(key);
        }
        default <V> net.minecraft.resources.RegistryOps<V> createSerializationContext(com.mojang.serialization.DynamicOps<V> ops) {
            return net.minecraft.resources.RegistryOps.create(ops, this);
        }
    }
}
