/*
 * Renders a HeroRewind entity with HeroRewindModel, scaling it in and out over its lifetime.
 * extractRenderState copies the entity's interpolated age, duration and yaw into a RewindState and
 * fixes its light to full brightness; submit reads that state to rotate, pulse and scale the pose
 * before submitting the model, and the model's setupAnim reads the same state to turn its parts.
 */
package com.alvevo.herogenesis.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.alvevo.herogenesis.powerfx.HeroRewind;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;

public final class HeroRewindRenderer extends EntityRenderer<HeroRewind, HeroRewindRenderer.RewindState> {
    /**
     * The constructor bakes the model from this layer key, so a layer definition from createLayer
     * must be available under it.
     */
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("herogenesis", "rewind"),
            "main"
    );

    private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath(
            "herogenesis",
            "textures/entity/time_prison.png"
    );

    private final HeroRewindModel model;

    public HeroRewindRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.model = new HeroRewindModel(context.bakeLayer(LAYER));
    }

    public static LayerDefinition createLayer() {
        return HeroRewindModel.createLayer();
    }

    @Override
    public RewindState createRenderState() {
        return new RewindState();
    }

    @Override
    public void extractRenderState(HeroRewind entity, RewindState state, float partialTicks) {
        super.extractRenderState(entity, state, partialTicks);
        // Adding partialTicks makes age continuous between ticks, and clamping duration to at
        // least 1 keeps the progress division from dividing by zero.
        state.age = entity.tickCount + partialTicks;
        state.duration = Math.max(1, entity.duration());
        state.progress = Math.min(1.0F, state.age / state.duration);
        state.facingYaw = entity.getYRot();
        // Full brightness
        state.lightCoords = 15728880;
    }

    @Override
    public void submit(RewindState state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        // Grow in over 7 ticks and shrink out over the last 12
        float intro = Mth.clamp(state.age / 7.0F, 0.0F, 1.0F);
        float outro = Mth.clamp((state.duration - state.age) / 12.0F, 0.0F, 1.0F);
        float visibility = Math.min(intro, outro);
        // Near-zero scales skip the model entirely, but super.submit below still runs in every
        // case.
        if (visibility > 0.02F) {
            poseStack.pushPose();
            // Turning by the negated yaw aligns the model with the entity's facing; push and pop
            // keep this transform and the scale out of super.submit.
            poseStack.mulPose(Axis.YP.rotationDegrees(-state.facingYaw));
            // The pulse adds at most ±1.8% and shrinks with visibility; it repeats about every 13
            // ticks (2π / 0.48).
            float pulse = 1.0F + Mth.sin(state.age * 0.48F) * 0.018F * visibility;
            poseStack.scale(pulse * visibility, pulse * visibility, pulse * visibility);
            collector.order(0).submitModel(
                    model,
                    state,
                    poseStack,
                    TEXTURE,
                    state.lightCoords,
                    OverlayTexture.NO_OVERLAY,
                    state.outlineColor,
                    null
            );
            poseStack.popPose();
        }
        super.submit(state, poseStack, collector, camera);
    }

    @Override
    protected AABB getBoundingBoxForCulling(HeroRewind entity) {
        // The culling box is grown by 3.5 horizontally and 3.2 vertically on each side, so the
        // model, which is larger than the entity's own box, is not culled while parts of it are
        // still on screen.
        return super.getBoundingBoxForCulling(entity).inflate(3.5D, 3.2D, 3.5D);
    }

    /**
     * Filled on every frame by extractRenderState and read by submit and by
     * HeroRewindModel.setupAnim.
     */
    public static final class RewindState extends EntityRenderState {
        public float age;
        public float duration;
        public float progress;
        public float facingYaw;
    }
}
