// Stand-in for Minecraft's BlockEntityRendererProvider: builds a block entity renderer from the render context.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity, S extends BlockEntityRenderState> {
    BlockEntityRenderer<T, S> create(Context context);

    /**
     * Minecraft's Context also supplies other renderers, the model set and the font; this one
     * offers only item models and layers.
     */
    class Context {
        private final ItemModelResolver itemModelResolver = new ItemModelResolver();

        public ItemModelResolver itemModelResolver() { return itemModelResolver; }
        public ModelPart bakeLayer(ModelLayerLocation layer) { return EntityModelSet.bakeLayer(layer); }
    }
}
