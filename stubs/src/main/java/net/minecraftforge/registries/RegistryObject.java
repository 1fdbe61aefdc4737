// Stand-in for Forge's RegistryObject: a named entry of a DeferredRegister whose value exists once registration has fired.
package net.minecraftforge.registries;

import java.util.Optional;
import java.util.function.Supplier;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * Its value is set only when its own DeferredRegister fires registration. Forge's RegistryObject
 * can also be created by name and then looks its value up in the registry.
 */
public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceKey<T> key;
    private final Supplier<? extends T> factory;
    private T value;
    private Holder<T> holder;

    RegistryObject(ResourceKey<T> key, Supplier<? extends T> factory) { this.key = key; this.factory = factory; }

    @Override public T get() {
        if (value == null) throw new NullPointerException("Registry Object not present: " + key.identifier());
        return value;
    }

    public Identifier getId() { return key.identifier(); }
    public ResourceKey<T> getKey() { return key; }
    public boolean isPresent() { return value != null; }

    Supplier<? extends T> factory() { return factory; }
    void bind(T value, Holder<T> holder) { this.value = value; this.holder = holder; }

    @Override public String toString() { return "RegistryObject[" + key.identifier() + (value == null ? " (unbound)" : "") + "]"; }
}
