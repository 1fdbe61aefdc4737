/*
 * Draws the void stalker with VoidStalkerModel. It uses the plain living-entity render state
 * because the model reads only the standard walk and age values.
 */
package com.alvevo.herogenesis.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.alvevo.herogenesis.entity.VoidStalkerEntity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.resources.Identifier;

public final class VoidStalkerRenderer extends MobRenderer<VoidStalkerEntity, LivingEntityRenderState, VoidStalkerModel> {
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("herogenesis", "void_stalker"), "main");
    private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath("herogenesis",
            "textures/entity/void_stalker.png");

    public VoidStalkerRenderer(EntityRendererProvider.Context context) {
        // The model is baked from LAYER, so the definition from createLayer has to be registered
        // there. 0.62 is the shadow radius.
        super(context, new VoidStalkerModel(context.bakeLayer(LAYER)), 0.62f);
    }

    public static LayerDefinition createLayer() {
        return VoidStalkerModel.createLayer();
    }

    @Override
    public Identifier getTextureLocation(LivingEntityRenderState state) {
        return TEXTURE;
    }

    @Override
    public LivingEntityRenderState createRenderState() {
        return new LivingEntityRenderState();
    }

    @Override
    protected void scale(LivingEntityRenderState state, PoseStack poseStack) {
        // The uniform 1.05 enlarges the model by 5 percent on each axis before its parts are
        // drawn.
        poseStack.scale(1.05f, 1.05f, 1.05f);
    }
}
