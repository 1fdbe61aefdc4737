// Stand-in for Minecraft's TagKey: a named tag of a registry; membership lives in a global store the server fills from data/*/tags/.
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, Identifier location) {
    private static final Map<TagKey<?>, Set<Identifier>> MEMBERS = new ConcurrentHashMap<>();

    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, Identifier location) { return new TagKey<>(registry, location); }

    /** Store: replaces the members (entry ids) of a tag. */
    public static void bind(TagKey<?> tag, Collection<Identifier> members) { MEMBERS.put(tag, Set.copyOf(members)); }
    /** Store: adds members to a tag. */
    public static void add(TagKey<?> tag, Collection<Identifier> members) {
        MEMBERS.merge(tag, Set.copyOf(members), (a, b) -> { Set<Identifier> s = new LinkedHashSet<>(a); s.addAll(b); return Set.copyOf(s); });
    }

    public boolean isBound() { return MEMBERS.containsKey(this); }
    public Set<Identifier> members() { return MEMBERS.getOrDefault(this, Set.of()); }
    public boolean contains(Identifier id) { return members().contains(id); }
    public boolean isFor(ResourceKey<? extends Registry<?>> reg) { return registry.identifier().equals(reg.identifier()); }
    @Override public String toString() { return "TagKey[" + registry.identifier() + " / " + location + "]"; }
}
