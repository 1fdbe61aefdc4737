/*
 * Draws each field entity as one of four models, chosen by its type and scaled by its radius. Each
 * frame, extractRenderState copies the type, radius, smoothed age and life progress from the
 * entity into a FieldState. submit then fades the size in and out across that progress, applies
 * per-type orientation, stretch and a brief scale pulse, and queues the model. The same FieldState
 * is handed to the model, where HeroDomeModel reads its age for animation.
 */
package com.alvevo.herogenesis.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.alvevo.herogenesis.powerfx.HeroField;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;

public final class HeroFieldRenderer extends EntityRenderer<HeroField, HeroFieldRenderer.FieldState> {
    public static final ModelLayerLocation LAYER_DOME = new ModelLayerLocation(Identifier.fromNamespaceAndPath("herogenesis", "field_dome"), "main");
    public static final ModelLayerLocation LAYER_VORTEX = new ModelLayerLocation(Identifier.fromNamespaceAndPath("herogenesis", "field_vortex"), "main");
    public static final ModelLayerLocation LAYER_CHRONO = new ModelLayerLocation(Identifier.fromNamespaceAndPath("herogenesis", "chrono_boundary"), "main");
    public static final ModelLayerLocation LAYER_STORM = new ModelLayerLocation(Identifier.fromNamespaceAndPath("herogenesis", "storm_field"), "main");
    private static final Identifier TEX_DOME = Identifier.fromNamespaceAndPath("herogenesis", "textures/entity/time_field.png");
    private static final Identifier TEX_VORTEX = Identifier.fromNamespaceAndPath("herogenesis", "textures/entity/gravity_well.png");
    private static final Identifier TEX_CHRONO = Identifier.fromNamespaceAndPath("herogenesis", "textures/entity/time_prison.png");
    private static final Identifier TEX_STORM = Identifier.fromNamespaceAndPath("herogenesis", "textures/entity/living_lightning.png");
    private final HeroDomeModel dome;
    private final HeroVortexModel vortex;
    private final HeroChronoBoundaryModel chronoBoundary;
    private final HeroStormFieldModel storm;

    public HeroFieldRenderer(EntityRendererProvider.Context context) {
        super(context);
        // Each model is baked once here and reused for every field entity this renderer draws.
        dome = new HeroDomeModel(context.bakeLayer(LAYER_DOME));
        vortex = new HeroVortexModel(context.bakeLayer(LAYER_VORTEX));
        chronoBoundary = new HeroChronoBoundaryModel(context.bakeLayer(LAYER_CHRONO));
        storm = new HeroStormFieldModel(context.bakeLayer(LAYER_STORM));
    }

    @Override
    public FieldState createRenderState() {
        return new FieldState();
    }

    @Override
    public void extractRenderState(HeroField entity, FieldState state, float partialTicks) {
        super.extractRenderState(entity, state, partialTicks);
        state.type = entity.fieldType();
        state.radius = entity.radius();
        // Age includes the partial tick so the animation moves smoothly between ticks.
        state.age = entity.tickCount + partialTicks;
        // Duration is floored at 1, so a zero or negative duration cannot divide by zero. Progress
        // is capped at 1; for example, age 20 of a 200-tick duration gives 0.1.
        int duration = Math.max(1, entity.duration());
        state.progress = Math.min(1.0F, state.age / duration);
        // full brightness
        state.lightCoords = 0xF000F0;
    }

    @Override
    public void submit(FieldState state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        float t = state.progress;
        // fade in over the first 10% of the lifetime and out over the last 10%
        float fade = t < 0.1F ? t / 0.1F : t > 0.9F ? (1.0F - t) / 0.1F : 1.0F;
        // At a progress of 0.05 or 0.95 the fade is 0.5, which halves the radius; at a progress of
        // 1 the fade is 0.
        float radius = state.radius * fade;
        // Below this size no model is drawn. This also covers a field past its duration, since its
        // progress stays at 1. The base submit still runs either way.
        if (radius <= 0.05F) {
            super.submit(state, poseStack, collector, camera);
            return;
        }
        // Type 1 is the vortex, 2 the chrono boundary and 3 the storm; any other value falls
        // through to the dome.
        boolean vortexType = state.type == 1;
        boolean chronoType = state.type == 2;
        boolean stormType = state.type == 3;
        // The push and pop keep the rotation and scale from reaching the base submit call below.
        poseStack.pushPose();
        if (stormType) {
            poseStack.mulPose(Axis.ZP.rotationDegrees(180.0F));
            poseStack.scale(radius, radius, radius);
            collector.order(0).submitModel(storm, state, poseStack, TEX_STORM, state.lightCoords, OverlayTexture.NO_OVERLAY, state.outlineColor, null);
        } else if (chronoType) {
            // The pulse is a triangle that peaks when age equals the dome's wind-up end and lasts
            // three ticks either side. At age 20.5 the clamp gives 0.5, so the scale grows by
            // 2.25%. This is the only branch without the 180-degree flip.
            float lockPulse = 1.0F + Mth.clamp(1.0F - Math.abs(state.age - HeroDomeModel.WIND_UP_TICKS) / 3.0F, 0.0F, 1.0F) * 0.045F;
            poseStack.scale(radius * lockPulse, radius * lockPulse, radius * lockPulse);
            collector.order(0).submitModel(chronoBoundary, state, poseStack, TEX_CHRONO, state.lightCoords, OverlayTexture.NO_OVERLAY, state.outlineColor, null);
        } else if (vortexType) {
            poseStack.mulPose(Axis.ZP.rotationDegrees(180.0F));
            // The vortex is squashed to 72% of the radius vertically.
            poseStack.scale(radius, radius * 0.72F, radius);
            collector.order(0).submitModel(vortex, state, poseStack, TEX_VORTEX, state.lightCoords, OverlayTexture.NO_OVERLAY, state.outlineColor, null);
        } else {
            poseStack.mulPose(Axis.ZP.rotationDegrees(180.0F));
            // Uses the same timed pulse as the chrono branch, but it reaches up to 5.5%, peaking
            // as the dome's hands stop.
            float lockPulse = 1.0F + Mth.clamp(1.0F - Math.abs(state.age - HeroDomeModel.WIND_UP_TICKS) / 3.0F, 0.0F, 1.0F) * 0.055F;
            poseStack.scale(radius * lockPulse, radius * lockPulse, radius * lockPulse);
            collector.order(0).submitModel(dome, state, poseStack, TEX_DOME, state.lightCoords, OverlayTexture.NO_OVERLAY, state.outlineColor, null);
        }
        poseStack.popPose();
        super.submit(state, poseStack, collector, camera);
    }

    @Override
    protected AABB getBoundingBoxForCulling(HeroField entity) {
        // The culling box is widened by 1.75 times the radius plus 2, for example by 9 for a
        // radius of 4, so the scaled model is not culled merely because the entity's own box is
        // off screen.
        return super.getBoundingBoxForCulling(entity).inflate(entity.radius() * 1.75F + 2.0F);
    }

    /**
     * Per-frame snapshot filled by extractRenderState: type picks the model, radius is the unfaded
     * size, progress is the life fraction in 0..1, and age counts ticks including the partial
     * tick.
     */
    public static final class FieldState extends EntityRenderState {
        public int type;
        public float radius;
        public float progress;
        public float age;
    }
}
