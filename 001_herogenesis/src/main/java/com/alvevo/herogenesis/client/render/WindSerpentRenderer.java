/*
 * Draws wind serpent entities with WindSerpentModel, baked from the layer id registered here. It
 * uses one fixed texture and a shadow radius of 1.2. The plain living-entity render state is
 * enough because the model reads only the shared age field and the renderer reads only the shared
 * pitch. The model is enlarged uniformly, and the entity's pitch is applied on top of the usual
 * body rotation.
 */
package com.alvevo.herogenesis.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.alvevo.herogenesis.entity.WindSerpentEntity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.resources.Identifier;

public final class WindSerpentRenderer extends MobRenderer<WindSerpentEntity, LivingEntityRenderState, WindSerpentModel> {
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(Identifier.fromNamespaceAndPath("herogenesis", "wind_serpent"), "main");
    private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath("herogenesis", "textures/entity/wind_serpent.png");

    public WindSerpentRenderer(EntityRendererProvider.Context context) {
        super(context, new WindSerpentModel(context.bakeLayer(LAYER)), 1.2F);
    }

    public static LayerDefinition createLayer() {
        return WindSerpentModel.createLayer();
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
        // A uniform 1.18 scale applies to every part. For example, the 9-wide head box draws about
        // 10.6 wide.
        poseStack.scale(1.18F, 1.18F, 1.18F);
    }

    @Override
    protected void setupRotations(LivingEntityRenderState state, PoseStack poseStack, float bodyRot, float entityScale) {
        // The base rotations, which include yaw from bodyRot, are applied first. The pitch below
        // is multiplied on afterwards, so it tilts the model within the body's turned frame.
        super.setupRotations(state, poseStack, bodyRot, entityScale);
        // Pitches the whole model about the positive X axis by the state's xRot in degrees, so the
        // serpent noses up and down with the entity.
        poseStack.mulPose(Axis.XP.rotationDegrees(state.xRot));
    }
}
