// Stand-in for Minecraft's ResourceManager: files under data/ or assets/, keyed by namespace:path.
package net.minecraft.server.packs.resources;

import net.minecraft.resources.Identifier;

import java.util.*;
import java.util.function.Predicate;

public interface ResourceManager {
    Optional<Resource> getResource(Identifier id);
    /** Every file whose path starts with dir + "/" and whose id passes the filter. */
    Map<Identifier, Resource> listResources(String dir, Predicate<Identifier> filter);

    /** Plumbing: the manager over "data" or "assets" of everything on the classpath (directories and jars). */
    static ResourceManager classpath(String root) { return new MultiPackResourceManager(root); }
}
