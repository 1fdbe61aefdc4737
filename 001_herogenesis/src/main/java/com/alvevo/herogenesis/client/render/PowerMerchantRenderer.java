/*
 * Draws the power merchant entity with PowerMerchantModel, one fixed texture and a plain
 * living-entity render state, baking the model from LAYER when the renderer is created.
 */
package com.alvevo.herogenesis.client.render;

import com.alvevo.herogenesis.entity.PowerMerchantEntity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.resources.Identifier;

public final class PowerMerchantRenderer extends MobRenderer<PowerMerchantEntity, LivingEntityRenderState, PowerMerchantModel> {
    /**
     * LAYER names the mesh that createLayer supplies. The same location must be registered with
     * that definition before the constructor's bakeLayer call can find it.
     */
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("herogenesis", "power_merchant"), "main");
    private static final Identifier TEXTURE =
            Identifier.fromNamespaceAndPath("herogenesis", "textures/entity/power_merchant.png");

    public PowerMerchantRenderer(EntityRendererProvider.Context context) {
        // The third argument, 0.58, is the shadow radius.
        super(context, new PowerMerchantModel(context.bakeLayer(LAYER)), 0.58F);
    }

    public static LayerDefinition createLayer() {
        return PowerMerchantModel.createLayer();
    }

    @Override
    public Identifier getTextureLocation(LivingEntityRenderState state) {
        // Every state gets the same texture, so nothing about the entity changes its look beyond
        // the model animation.
        return TEXTURE;
    }

    @Override
    public LivingEntityRenderState createRenderState() {
        return new LivingEntityRenderState();
    }
}
