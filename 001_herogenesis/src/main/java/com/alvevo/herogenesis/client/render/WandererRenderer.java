/*
 * Draws wanderer entities with WandererModel, baked from the layer id registered here, and gives
 * the shadow a radius of 0.55. Each frame, extractRenderState copies the entity's power style onto
 * a reused state object. setupAnim reads that style to choose a charm, and getTextureLocation
 * reads it to choose a texture.
 */
package com.alvevo.herogenesis.client.render;

import com.alvevo.herogenesis.entity.WandererEntity;
import com.alvevo.herogenesis.entity.WandererPowerStyle;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.resources.Identifier;

public final class WandererRenderer extends MobRenderer<WandererEntity, WandererRenderer.WandererRenderState, WandererModel> {
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(Identifier.fromNamespaceAndPath("herogenesis", "wanderer"), "main");

    public WandererRenderer(EntityRendererProvider.Context context) {
        super(context, new WandererModel(context.bakeLayer(LAYER)), 0.55F);
    }

    public static LayerDefinition createLayer() {
        return WandererModel.createLayer();
    }

    @Override
    public Identifier getTextureLocation(WandererRenderState state) {
        // The style's id is placed between "wanderer_" and ".png", so every style needs its own
        // texture file.
        return Identifier.fromNamespaceAndPath("herogenesis", "textures/entity/wanderer_" + state.style.id() + ".png");
    }

    @Override
    public WandererRenderState createRenderState() {
        return new WandererRenderState();
    }

    @Override
    public void extractRenderState(WandererEntity entity, WandererRenderState reusedState, float partialTicks) {
        super.extractRenderState(entity, reusedState, partialTicks);
        // The base call fills the shared fields the model reads, such as angles, walk and age. The
        // state object is reused, so the style must be written on every call.
        reusedState.style = entity.style();
    }

    public static final class WandererRenderState extends LivingEntityRenderState {
        /**
         * Starts as EMBER until the first extraction overwrites it.
         */
        public WandererPowerStyle style = WandererPowerStyle.EMBER;
    }
}
