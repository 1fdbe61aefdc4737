// Stand-in for Forge's DeferredRegister: collects named suppliers for one registry and registers them when the host fires registration on the mod BusGroup.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Supplier;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraftforge.eventbus.api.bus.BusGroup;

public final class DeferredRegister<T> {
    /** Registries filled first, in this order (a later one's suppliers may need an earlier one's entries); all others follow in attach order. */
    private static final List<String> FIRST = List.of("sound_event", "fluid", "mob_effect", "block", "entity_type", "item");
    private static final Map<BusGroup, List<DeferredRegister<?>>> ATTACHED = new WeakHashMap<>();

    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String modId;
    private final List<RegistryObject<? extends T>> entries = new ArrayList<>();
    private boolean registered;

    private DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String modId) { this.registryKey = registryKey; this.modId = modId; }

    public static <T> DeferredRegister<T> create(IForgeRegistry<T> registry, String modId) { return new DeferredRegister<>(registry.getRegistryKey(), modId); }
    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> registryKey, String modId) { return new DeferredRegister<>(registryKey, modId); }

    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        if (registered) throw new IllegalStateException("Cannot register " + name + " after registration fired for " + registryKey.identifier());
        ResourceKey<I> key = ResourceKey.create(this.<I>castKey(), Identifier.fromNamespaceAndPath(modId, name));
        for (RegistryObject<? extends T> e : entries) if (e.getKey() == (Object) key) throw new IllegalArgumentException("Duplicate registration " + key.identifier());
        RegistryObject<I> obj = new RegistryObject<>(key, supplier);
        entries.add(obj);
        return obj;
    }

    public ResourceKey<T> key(String name) { return ResourceKey.create(registryKey, Identifier.fromNamespaceAndPath(modId, name)); }

    /** Attaches this register to the mod's BusGroup; its entries are registered when the host fires registration there. */
    public void register(BusGroup bus) {
        List<DeferredRegister<?>> list = ATTACHED.computeIfAbsent(bus, b -> new ArrayList<>());
        if (!list.contains(this)) list.add(this);
    }

    public ResourceKey<? extends Registry<T>> getRegistryKey() { return registryKey; }

    /** The host's registry event: registers every entry of every register attached to the group (FIRST order, then attach order). */
    public static void fireRegistration(BusGroup bus) {
        List<DeferredRegister<?>> list = new ArrayList<>(ATTACHED.getOrDefault(bus, List.of()));
        list.sort((a, b) -> Integer.compare(rank(a), rank(b)));
        for (DeferredRegister<?> r : list) r.registerEntries();
    }

    private static int rank(DeferredRegister<?> r) {
        Identifier id = r.registryKey.identifier();
        int i = id.getNamespace().equals(Identifier.DEFAULT_NAMESPACE) ? FIRST.indexOf(id.getPath()) : -1;
        return i < 0 ? FIRST.size() : i;
    }

    @SuppressWarnings("unchecked")
    private void registerEntries() {
        if (registered) return;
        registered = true;
        Registry<T> registry = Registry.of(registryKey);
        for (RegistryObject<? extends T> e : entries) {
            RegistryObject<T> entry = (RegistryObject<T>) e;
            T value = entry.factory().get();
            if (value == null) throw new IllegalStateException("Supplier of " + entry.getId() + " returned null");
            Holder<T> holder = registry.register(entry.getId(), value);
            entry.bind(value, holder);
        }
    }

    @SuppressWarnings("unchecked")
    private <I> ResourceKey<? extends Registry<I>> castKey() { return (ResourceKey<? extends Registry<I>>) (Object) registryKey; }
}
