// Stand-in for Minecraft's ResourceManager: files under data/ or assets/, keyed by namespace:path.
package net.minecraft.server.packs.resources;

import net.minecraft.resources.Identifier;

import java.util.*;
import java.util.function.Predicate;

public interface ResourceManager {
    Optional<Resource> getResource(Identifier id);
    Set<String> getNamespaces();
    /** Every file whose path starts with dir + "/" and whose id passes the filter. */
    Map<Identifier, Resource> listResources(String dir, Predicate<Identifier> filter);
    default Map<Identifier, List<Resource>> listResourceStacks(String dir, Predicate<Identifier> filter) {
        Map<Identifier, List<Resource>> m = new LinkedHashMap<>();
        listResources(dir, filter).forEach((k, v) -> m.put(k, List.of(v)));
        return m;
    }
    default List<Resource> getResourceStack(Identifier id) { return getResource(id).map(List::of).orElse(List.of()); }

    /** Plumbing: the manager over "data" or "assets" of everything on the classpath (directories and jars). */
    static ResourceManager classpath(String root) { return new MultiPackResourceManager(root); }
}
