/*
 * Draws ice wraith entities with IceWraithModel. The constructor bakes the model from the LAYER
 * location. Every frame uses one fixed texture and a plain living render state, and the pose stack
 * is shrunk to 82 percent before the model is drawn. The static createLayer hands out the model's
 * mesh so it can be registered under LAYER; the constructor's bakeLayer call needs that
 * registration done first.
 */
package com.alvevo.herogenesis.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.alvevo.herogenesis.entity.IceWraithEntity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.resources.Identifier;

public final class IceWraithRenderer extends MobRenderer<IceWraithEntity, LivingEntityRenderState, IceWraithModel> {
    public static final ModelLayerLocation LAYER =
            new ModelLayerLocation(Identifier.fromNamespaceAndPath("herogenesis", "ice_wraith"), "main");

    private static final Identifier TEXTURE =
            Identifier.fromNamespaceAndPath("herogenesis", "textures/entity/ice_wraith.png");

    public IceWraithRenderer(EntityRendererProvider.Context context) {
        // 0.45 is the shadow radius given to MobRenderer.
        super(context, new IceWraithModel(context.bakeLayer(LAYER)), 0.45F);
    }

    public static LayerDefinition createLayer() {
        return IceWraithModel.createLayer();
    }

    @Override
    public Identifier getTextureLocation(LivingEntityRenderState state) {
        return TEXTURE;
    }

    @Override
    public LivingEntityRenderState createRenderState() {
        // A plain state is enough because the model's setupAnim reads only ageInTicks from it.
        return new LivingEntityRenderState();
    }

    @Override
    protected void scale(LivingEntityRenderState state, PoseStack poseStack) {
        // Uniform scaling keeps the model's proportions while drawing it at 82 percent of its
        // built size.
        poseStack.scale(0.82F, 0.82F, 0.82F);
    }
}
