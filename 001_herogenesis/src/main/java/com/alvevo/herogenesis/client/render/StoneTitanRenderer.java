/*
 * Connects the stone titan entity to StoneTitanModel. Each frame the renderer copies the entity's
 * attack tick into its own render state, the model reads that state in setupAnim, and the pose is
 * scaled up before drawing.
 */
package com.alvevo.herogenesis.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.alvevo.herogenesis.entity.StoneTitanEntity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.resources.Identifier;

public final class StoneTitanRenderer
        extends MobRenderer<StoneTitanEntity, StoneTitanRenderer.StoneTitanRenderState, StoneTitanModel> {
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("herogenesis", "stone_titan"), "main");
    private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath("herogenesis",
            "textures/entity/stone_titan.png");

    public StoneTitanRenderer(EntityRendererProvider.Context context) {
        // The model is baked from LAYER, so a layer definition has to be registered under that
        // location. 1.35 is the shadow radius.
        super(context, new StoneTitanModel(context.bakeLayer(LAYER)), 1.35f);
    }

    public static LayerDefinition createLayer() {
        return StoneTitanModel.createLayer();
    }

    @Override
    public Identifier getTextureLocation(StoneTitanRenderState state) {
        return TEXTURE;
    }

    @Override
    public StoneTitanRenderState createRenderState() {
        return new StoneTitanRenderState();
    }

    @Override
    public void extractRenderState(StoneTitanEntity entity, StoneTitanRenderState state, float partialTicks) {
        super.extractRenderState(entity, state, partialTicks);
        // Subtracting partialTicks smooths the value between ticks: tick 4 at partial 0.25 gives
        // 3.75. The clamp keeps it at 0 or above, so the model's greater-than-zero test ends the
        // attack pose.
        state.attackTicksRemaining = Math.max(0.0f, entity.getAttackAnimationTick() - partialTicks);
    }

    @Override
    protected void scale(StoneTitanRenderState state, PoseStack poseStack) {
        // The uniform 1.22 enlarges the whole model by 22 percent on each axis.
        poseStack.scale(1.22f, 1.22f, 1.22f);
    }

    /**
     * Carries the one value the model needs beyond the living-entity state. createRenderState
     * creates it and extractRenderState fills it each frame.
     */
    public static final class StoneTitanRenderState extends LivingEntityRenderState {
        public float attackTicksRemaining;
    }
}
