/*
 * Draws the impact effect. extractRenderState turns ticks into age and a 50-tick progress and
 * copies the entity's radius. submit scales the shared model by that radius and hands it to the
 * collector together with the state that setupAnim poses it from. The culling box grows with
 * radius, so the wide effect is not dropped while parts of it are still in view.
 */
package com.alvevo.herogenesis.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.alvevo.herogenesis.powerfx.HeroWorldbreakerImpact;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.AABB;

public final class HeroWorldbreakerImpactRenderer extends EntityRenderer<HeroWorldbreakerImpact, HeroWorldbreakerImpactRenderer.ImpactState> {
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(Identifier.fromNamespaceAndPath("herogenesis", "worldbreaker_impact"), "main");
    private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath("herogenesis", "textures/entity/worldbreaker_impact.png");

    private final HeroWorldbreakerImpactModel model;

    public HeroWorldbreakerImpactRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.model = new HeroWorldbreakerImpactModel(context.bakeLayer(LAYER));
    }

    public static LayerDefinition createLayer() {
        return HeroWorldbreakerImpactModel.createLayer();
    }

    @Override
    public ImpactState createRenderState() {
        return new ImpactState();
    }

    @Override
    public void extractRenderState(HeroWorldbreakerImpact entity, ImpactState state, float partialTicks) {
        super.extractRenderState(entity, state, partialTicks);
        state.radius = entity.radius();
        state.age = entity.tickCount + partialTicks;
        // An age of 25 gives 0.5, and from 50 on progress stays 1.
        state.progress = Math.min(1.0F, state.age / 50.0F);
        // Set after the super call so it replaces the light value that call stored.
        state.lightCoords = 15728880;
    }

    @Override
    public void submit(ImpactState state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        poseStack.pushPose();
        // A 180° turn about Z negates the model's x and y, turning its negative-y features the
        // other way.
        poseStack.mulPose(Axis.ZP.rotationDegrees(180.0F));
        // Radius 10 scales by 10, 5.8 and 10. The vertical scale never drops below 2, so radius 3
        // gives 2 rather than 1.74.
        poseStack.scale(state.radius, Math.max(2.0F, state.radius * 0.58F), state.radius);
        // The shared model is posed from this impact's state when it is drawn.
        collector.order(0).submitModel(model, state, poseStack, TEXTURE, state.lightCoords,
                OverlayTexture.NO_OVERLAY, state.outlineColor, null);
        // popPose undoes the flip and scale before super.submit.
        poseStack.popPose();
        super.submit(state, poseStack, collector, camera);
    }

    @Override
    protected AABB getBoundingBoxForCulling(HeroWorldbreakerImpact entity) {
        // With radius 10, every side grows by 18.5.
        return super.getBoundingBoxForCulling(entity).inflate(entity.radius() * 1.55F + 3.0F);
    }

    public static final class ImpactState extends EntityRenderState {
        /**
         * Holds the radius, age in ticks including partialTicks, and progress from 0 to 1.
         */
        public float radius;
        public float age;
        public float progress;
    }
}
