/*
 * Draws living lightning entities with LivingLightningModel. The constructor bakes the model from
 * the LAYER location, and each frame uses a single fixed texture and a plain living render state.
 * The pose stack is shrunk to 72 percent before drawing. The static createLayer exposes the
 * model's mesh for registration under LAYER, which must happen before bakeLayer can find it.
 */
package com.alvevo.herogenesis.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.alvevo.herogenesis.entity.LivingLightningEntity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.resources.Identifier;

public final class LivingLightningRenderer extends MobRenderer<LivingLightningEntity, LivingEntityRenderState, LivingLightningModel> {
    public static final ModelLayerLocation LAYER =
            new ModelLayerLocation(Identifier.fromNamespaceAndPath("herogenesis", "living_lightning"), "main");

    private static final Identifier TEXTURE =
            Identifier.fromNamespaceAndPath("herogenesis", "textures/entity/living_lightning.png");

    public LivingLightningRenderer(EntityRendererProvider.Context context) {
        // 0.32 is the shadow radius passed to MobRenderer, smaller than the ice wraith's 0.45.
        super(context, new LivingLightningModel(context.bakeLayer(LAYER)), 0.32F);
    }

    public static LayerDefinition createLayer() {
        return LivingLightningModel.createLayer();
    }

    @Override
    public Identifier getTextureLocation(LivingEntityRenderState state) {
        return TEXTURE;
    }

    @Override
    public LivingEntityRenderState createRenderState() {
        // A plain state suffices because the model's setupAnim reads only ageInTicks.
        return new LivingEntityRenderState();
    }

    @Override
    protected void scale(LivingEntityRenderState state, PoseStack poseStack) {
        // Uniform scaling draws the model at 72 percent of its built size without distorting it.
        poseStack.scale(0.72F, 0.72F, 0.72F);
    }
}
