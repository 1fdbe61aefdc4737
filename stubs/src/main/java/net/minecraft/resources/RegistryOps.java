// Stand-in for Minecraft's RegistryOps: data ops that also know the registries (for codecs of registry entries).
package net.minecraft.resources;

import com.mojang.serialization.DelegatingOps;
import com.mojang.serialization.DynamicOps;
import net.minecraft.core.HolderLookup;

public class RegistryOps<T> extends DelegatingOps<T> {
    private final HolderLookup.Provider registries;
    private RegistryOps(DynamicOps<T> delegate, HolderLookup.Provider registries) { super(delegate); this.registries = registries; }
    public static <T> RegistryOps<T> create(DynamicOps<T> delegate, HolderLookup.Provider registries) {
        return new RegistryOps<>(delegate instanceof RegistryOps<T> r ? r.delegate : delegate, registries);
    }
    public HolderLookup.Provider registries() { return registries; }
}
