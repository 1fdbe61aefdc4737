/*
 * Draws the ember beast with an EmberBeastModel baked from LAYER, one fixed texture, a 0.75 shadow
 * radius and a uniform 1.12 scale. EmberBeastRenderState adds an aggressive flag to the
 * living-entity state. extractRenderState fills it each frame, and EmberBeastModel.setupAnim reads
 * it to widen the jaw swing and fix the head pitch.
 */
package com.alvevo.herogenesis.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.alvevo.herogenesis.entity.EmberBeastEntity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.resources.Identifier;

public final class EmberBeastRenderer extends MobRenderer<EmberBeastEntity, EmberBeastRenderer.EmberBeastRenderState, EmberBeastModel> {
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(Identifier.fromNamespaceAndPath("herogenesis", "ember_beast"), "main");
    private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath("herogenesis", "textures/entity/ember_beast.png");

    public EmberBeastRenderer(EntityRendererProvider.Context context) {
        super(context, new EmberBeastModel(context.bakeLayer(LAYER)), 0.75F);
    }

    public static LayerDefinition createLayer() {
        return EmberBeastModel.createLayer();
    }

    @Override
    public Identifier getTextureLocation(EmberBeastRenderState state) {
        return TEXTURE;
    }

    @Override
    public EmberBeastRenderState createRenderState() {
        return new EmberBeastRenderState();
    }

    @Override
    public void extractRenderState(EmberBeastEntity entity, EmberBeastRenderState state, float partialTicks) {
        super.extractRenderState(entity, state, partialTicks);
        // Aggressive means only that the entity currently has a target. The flag flips as soon as
        // a target is set or cleared, with no easing, so the model's jaw and head jump straight
        // between poses.
        state.aggressive = entity.getTarget() != null;
    }

    @Override
    protected void scale(EmberBeastRenderState state, PoseStack poseStack) {
        poseStack.scale(1.12F, 1.12F, 1.12F);
    }

    public static final class EmberBeastRenderState extends LivingEntityRenderState {
        public boolean aggressive;
    }
}
