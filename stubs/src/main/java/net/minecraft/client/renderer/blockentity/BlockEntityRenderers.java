// Stand-in for Minecraft's BlockEntityRenderers: the registered providers and the renderers built from them.
package net.minecraft.client.renderer.blockentity;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BlockEntityRenderers {
    private static final Map<BlockEntityType<?>, BlockEntityRendererProvider<?, ?>> PROVIDERS = new LinkedHashMap<>();
    private static final Map<BlockEntityType<?>, BlockEntityRenderer<?, ?>> RENDERERS = new LinkedHashMap<>();

    private BlockEntityRenderers() {}

    public static <T extends BlockEntity, S extends BlockEntityRenderState> void register(
            BlockEntityType<? extends T> type, BlockEntityRendererProvider<T, S> provider) {
        PROVIDERS.put(type, provider);
    }

    public static Map<BlockEntityType<?>, BlockEntityRenderer<?, ?>> createRenderers() {
        BlockEntityRendererProvider.Context context = new BlockEntityRendererProvider.Context();
        RENDERERS.clear();
        PROVIDERS.forEach((type, provider) -> RENDERERS.put(type, provider.create(context)));
        return RENDERERS;
    }

    public static BlockEntityRenderer<?, ?> get(BlockEntityType<?> type) { return RENDERERS.get(type); }
}
