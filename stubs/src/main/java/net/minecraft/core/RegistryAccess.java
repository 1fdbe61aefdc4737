// Stand-in for Minecraft's RegistryAccess: access to the global registries by key.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import java.util.Optional;
import java.util.stream.Stream;

public interface RegistryAccess extends HolderLookup.Provider {
    /** The one set of registries of the stand-in. */
    Frozen GLOBAL = new Frozen() {};

    @SuppressWarnings("unchecked")
    @Override default <T> Optional<HolderLookup.RegistryLookup<T>> lookup(ResourceKey<? extends Registry<? extends T>> key) {
        // Never empty here; Minecraft gives empty for an unknown registry key.
        return Optional.of((HolderLookup.RegistryLookup<T>) Registry.of((ResourceKey<Registry<T>>) key));
    }
    @SuppressWarnings("unchecked")
    @Override default <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
        return Registry.of((ResourceKey<Registry<T>>) key);
    }
    default Stream<Registry<?>> registries() { return Registry.all().stream(); }
    default Frozen freeze() { return GLOBAL; }

    interface Frozen extends RegistryAccess {}
}
