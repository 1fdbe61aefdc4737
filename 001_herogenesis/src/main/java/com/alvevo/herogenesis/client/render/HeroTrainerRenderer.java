/*
 * Draws trainer entities with the standard humanoid model on a 64x64 layer, choosing the texture
 * for each entity from its variant. extractRenderState copies the variant into the render state
 * after the base humanoid fields, and getTextureLocation reads it back, so the texture follows
 * whatever variant the entity reports for that frame.
 */
package com.alvevo.herogenesis.client.render;

import com.alvevo.herogenesis.entity.HeroTrainerEntity;
import com.alvevo.herogenesis.entity.TrainerVariant;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.resources.Identifier;

public class HeroTrainerRenderer
        extends HumanoidMobRenderer<HeroTrainerEntity, HeroTrainerRenderer.TrainerRenderState, HumanoidModel<HeroTrainerRenderer.TrainerRenderState>> {
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("herogenesis", "hero_trainer"),
            "main");

    public HeroTrainerRenderer(EntityRendererProvider.Context context) {
        // 0.5F is the shadow radius.
        super(context, new HumanoidModel<>(context.bakeLayer(LAYER)), 0.5F);
    }

    public static LayerDefinition createLayer() {
        // The standard humanoid mesh with no inflation and no y offset. 64x64 must match the
        // variant texture sizes.
        return LayerDefinition.create(HumanoidModel.createMesh(CubeDeformation.NONE, 0.0F), 64, 64);
    }

    @Override
    public Identifier getTextureLocation(TrainerRenderState state) {
        return state.variant.texture();
    }

    @Override
    public TrainerRenderState createRenderState() {
        return new TrainerRenderState();
    }

    @Override
    public void extractRenderState(HeroTrainerEntity entity, TrainerRenderState state, float partialTicks) {
        super.extractRenderState(entity, state, partialTicks);
        state.variant = entity.variant();
    }

    public static class TrainerRenderState extends HumanoidRenderState {
        /**
         * Defaulting to METEOR gives getTextureLocation a variant to use before the first
         * extraction.
         */
        public TrainerVariant variant = TrainerVariant.METEOR;
    }
}
