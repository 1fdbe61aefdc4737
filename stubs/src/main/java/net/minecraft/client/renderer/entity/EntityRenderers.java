// Stand-in for Minecraft's EntityRenderers: the registered renderer providers and the renderers built from them.
package net.minecraft.client.renderer.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.world.entity.EntityType;

public final class EntityRenderers {
    private static final Map<EntityType<?>, EntityRendererProvider<?>> PROVIDERS = new LinkedHashMap<>();
    private static final Map<EntityType<?>, EntityRenderer<?, ?>> RENDERERS = new LinkedHashMap<>();

    private EntityRenderers() {}

    /** Builds every registered renderer (layers must be registered by then). */
    public static Map<EntityType<?>, EntityRenderer<?, ?>> createRenderers() {
        EntityRendererProvider.Context context = new EntityRendererProvider.Context();
        RENDERERS.clear();
        PROVIDERS.forEach((type, provider) -> RENDERERS.put(type, provider.create(context)));
        return RENDERERS;
    }

    public static EntityRenderer<?, ?> get(EntityType<?> type) { return RENDERERS.get(type); }
    /** Filled through Forge's RegisterRenderers. */
    public static Map<EntityType<?>, EntityRendererProvider<?>> providers() { return PROVIDERS; }
}
