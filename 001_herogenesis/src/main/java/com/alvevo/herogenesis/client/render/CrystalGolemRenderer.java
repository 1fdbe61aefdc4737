/*
 * Draws the crystal golem with a CrystalGolemModel baked from LAYER, one fixed texture and a
 * uniform 1.1 scale. Each frame, extractRenderState copies the entity's attack animation countdown
 * into a CrystalGolemRenderState, smoothed by the partial tick, so the model reads render state
 * instead of the entity.
 */
package com.alvevo.herogenesis.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.alvevo.herogenesis.entity.CrystalGolemEntity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.resources.Identifier;

public final class CrystalGolemRenderer extends MobRenderer<CrystalGolemEntity, CrystalGolemRenderer.CrystalGolemRenderState, CrystalGolemModel> {
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(Identifier.fromNamespaceAndPath("herogenesis", "crystal_golem"), "main");
    private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath("herogenesis", "textures/entity/crystal_golem.png");

    public CrystalGolemRenderer(EntityRendererProvider.Context context) {
        // The model is baked from LAYER, so createLayer's definition must be registered under that
        // location before this constructor runs. 0.9F is the shadow radius.
        super(context, new CrystalGolemModel(context.bakeLayer(LAYER)), 0.9F);
    }

    public static LayerDefinition createLayer() {
        return CrystalGolemModel.createLayer();
    }

    @Override
    public Identifier getTextureLocation(CrystalGolemRenderState state) {
        return TEXTURE;
    }

    @Override
    public CrystalGolemRenderState createRenderState() {
        return new CrystalGolemRenderState();
    }

    @Override
    public void extractRenderState(CrystalGolemEntity entity, CrystalGolemRenderState state, float partialTicks) {
        super.extractRenderState(entity, state, partialTicks);
        // Subtracting the partial tick interpolates between ticks. A countdown of 3 at partial 0.4
        // gives 2.6, and the clamp keeps a countdown of 0 from dropping to -0.4.
        state.attackTicksRemaining = Math.max(0.0F, entity.getAttackAnimationTick() - partialTicks);
    }

    @Override
    protected void scale(CrystalGolemRenderState state, PoseStack poseStack) {
        poseStack.scale(1.1F, 1.1F, 1.1F);
    }

    public static final class CrystalGolemRenderState extends LivingEntityRenderState {
        public float attackTicksRemaining;
    }
}
