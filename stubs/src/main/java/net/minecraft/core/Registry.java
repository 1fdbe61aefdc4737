// Stand-in for Minecraft's Registry: the one global id<->value map per registry key, with a holder per entry.
package net.minecraft.core;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

public class Registry<T> implements HolderLookup.RegistryLookup<T>, IdMap<T> {
    public static final Identifier ROOT_REGISTRY_NAME = Identifier.withDefaultNamespace("root");
    private static final Map<Identifier, Registry<?>> ALL = new ConcurrentHashMap<>();

    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final List<T> byNumber = new ArrayList<>();

    protected Registry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    /** THE registry for that key (created on first use). */
    @SuppressWarnings("unchecked")
    public static <T> Registry<T> of(ResourceKey<? extends Registry<T>> key) {
        // Any registry key gets a registry, created empty the first time it is asked for.
        // Minecraft's Registry has no such factory.
        return (Registry<T>) ALL.computeIfAbsent(key.identifier(), k -> new Registry<>(key));
    }
    public static Registry<?> byName(Identifier registryName) { return ALL.get(registryName); }
    public static Collection<Registry<?>> all() { return Collections.unmodifiableCollection(ALL.values()); }

    public static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) { registry.register(id, value); return value; }
    public static <V, T extends V> T register(Registry<V> registry, String id, T value) { return register(registry, Identifier.parse(id), value); }
    public static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) { registry.register(key.identifier(), value); return value; }
    public static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, Identifier id, T value) { return registry.register(id, value); }
    public static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, ResourceKey<T> key, T value) { return registry.register(key.identifier(), value); }

    /** Registers value under id; an id registered twice keeps one holder, rebound to the new value. */
    public synchronized Holder.Reference<T> register(Identifier id, T value) {
        // A repeated id rebinds the existing holder and gives the new value the old value's
        // numeric id, and registration stays open for as long as the program runs. Minecraft's
        // registries instead reject a duplicate key and refuse new entries once frozen.
        Holder.Reference<T> ref = byId.get(id);
        if (ref == null) {
            ref = new Holder.Reference<>(ResourceKey.create(key, id), value);
            byId.put(id, ref);
        } else {
            if (ref.isBound()) { byValue.remove(ref.value()); byNumber.set(byNumber.indexOf(ref.value()), value); }
            ref.bindValue(value);
        }
        byValue.put(value, ref);
        if (!byNumber.contains(value)) byNumber.add(value);
        return ref;
    }
    public Holder.Reference<T> register(ResourceKey<T> k, T value) { return register(k.identifier(), value); }

    @Override public ResourceKey<? extends Registry<T>> key() { return key; }
    public T getValue(Identifier id) { Holder.Reference<T> r = id == null ? null : byId.get(id); return r == null || !r.isBound() ? null : r.value(); }
    public T getValue(ResourceKey<T> k) { return k == null ? null : getValue(k.identifier()); }
    public Identifier getKey(T value) { Holder.Reference<T> r = byValue.get(value); return r == null ? null : r.key().identifier(); }
    public boolean containsKey(Identifier id) { return byId.containsKey(id); }
    public boolean containsKey(ResourceKey<T> k) { return byId.containsKey(k.identifier()); }
    public Set<Identifier> keySet() { return Collections.unmodifiableSet(byId.keySet()); }
    public Set<Map.Entry<ResourceKey<T>, T>> entrySet() {
        Map<ResourceKey<T>, T> m = new LinkedHashMap<>(); byId.values().forEach(r -> { if (r.isBound()) m.put(r.key(), r.value()); }); return m.entrySet();
    }
    public Stream<T> stream() { return byNumber.stream(); }
    @Override public Iterator<T> iterator() { return Collections.unmodifiableList(byNumber).iterator(); }
    @Override public int size() { return byNumber.size(); }
    @Override public int getId(T value) { return byNumber.indexOf(value); }
    @Override public T byId(int id) { return id >= 0 && id < byNumber.size() ? byNumber.get(id) : null; }
    @Override public Optional<Holder.Reference<T>> get(ResourceKey<T> k) { return Optional.ofNullable(byId.get(k.identifier())); }
    public Optional<Holder.Reference<T>> get(Identifier id) { return Optional.ofNullable(byId.get(id)); }
    public Optional<Holder.Reference<T>> get(int id) { T v = byId(id); return v == null ? Optional.empty() : Optional.of(byValue.get(v)); }
    public Holder.Reference<T> getOrThrow(ResourceKey<T> k) { return get(k).orElseThrow(() -> new IllegalStateException("Missing key in " + key + ": " + k)); }
    @Override public Stream<Holder.Reference<T>> listElements() { return new ArrayList<>(byId.values()).stream(); }
    public Holder<T> wrapAsHolder(T value) { Holder.Reference<T> r = byValue.get(value); return r != null ? r : Holder.direct(value); }
    /** Holders of the entries in the tag (membership from the global tag store). */
    public Stream<Holder.Reference<T>> getTagOrEmpty(TagKey<T> tag) { return listElements().filter(r -> tag.contains(r.key().identifier())); }
    public Optional<List<Holder<T>>> get(TagKey<T> tag) {
        // The list comes from matching entries against TagKey.contains, and it is empty only when
        // the tag is not bound. Minecraft instead returns a named holder set.
        List<Holder<T>> l = new ArrayList<>(getTagOrEmpty(tag).toList()); return tag.isBound() ? Optional.of(l) : Optional.empty();
    }
    @Override public String toString() { return "Registry[" + key.identifier() + "]"; }
}
