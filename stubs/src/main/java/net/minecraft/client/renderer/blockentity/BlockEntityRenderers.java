// Stand-in for Minecraft's BlockEntityRenderers: the registered providers and the renderers built from them.
package net.minecraft.client.renderer.blockentity;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BlockEntityRenderers {
    private static final Map<BlockEntityType<?>, BlockEntityRendererProvider<?, ?>> PROVIDERS = new LinkedHashMap<>();
    private static final Map<BlockEntityType<?>, BlockEntityRenderer<?, ?>> RENDERERS = new LinkedHashMap<>();

    private BlockEntityRenderers() {}

    /** Filled through Forge's RegisterRenderers. */
    public static Map<BlockEntityType<?>, BlockEntityRendererProvider<?, ?>> providers() { return PROVIDERS; }

    /**
     * Minecraft's version takes the context and returns a fresh immutable map; this one refills
     * and returns one shared mutable map.
     */
    public static Map<BlockEntityType<?>, BlockEntityRenderer<?, ?>> createRenderers() {
        BlockEntityRendererProvider.Context context = new BlockEntityRendererProvider.Context();
        RENDERERS.clear();
        PROVIDERS.forEach((type, provider) -> RENDERERS.put(type, provider.create(context)));
        return RENDERERS;
    }

    public static BlockEntityRenderer<?, ?> get(BlockEntityType<?> type) { return RENDERERS.get(type); }
}
