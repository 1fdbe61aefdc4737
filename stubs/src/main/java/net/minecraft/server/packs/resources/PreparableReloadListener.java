// Stand-in for Minecraft's PreparableReloadListener: something the server rebuilds from its resources on (re)load.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
    /** Plumbing: reads what it needs from the resources and applies it, at once (no background threads here). */
    void reloadNow(ResourceManager resourceManager);
    default String getName() { return getClass().getSimpleName(); }
}
