/*
 * Draws a water beam entity. extractRenderState copies the entity's look direction, its length and
 * an eight-tick growth progress into a BeamState. submit uses these to rotate the beam model's +z
 * axis onto the look direction, stretch it along that axis by length and thin it as progress
 * rises. The culling box is widened so the long beam is still drawn when the entity's own box is
 * out of view.
 */
package com.alvevo.herogenesis.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.alvevo.herogenesis.powerfx.HeroWaterBeam;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Unit;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

public final class HeroWaterBeamRenderer extends EntityRenderer<HeroWaterBeam, HeroWaterBeamRenderer.BeamState> {
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(Identifier.fromNamespaceAndPath("herogenesis", "water_beam"), "main");
    private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath("herogenesis", "textures/entity/water_beam.png");

    private final HeroWaterBeamModel model;

    public HeroWaterBeamRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.model = new HeroWaterBeamModel(context.bakeLayer(LAYER));
    }

    public static LayerDefinition createLayer() {
        return HeroWaterBeamModel.createLayer();
    }

    @Override
    public BeamState createRenderState() {
        return new BeamState();
    }

    @Override
    public void extractRenderState(HeroWaterBeam entity, BeamState state, float partialTicks) {
        super.extractRenderState(entity, state, partialTicks);
        Vec3 direction = entity.getLookAngle();
        state.dirX = (float) direction.x;
        state.dirY = (float) direction.y;
        state.dirZ = (float) direction.z;
        state.length = entity.length();
        // Progress ramps over 8 ticks: tickCount 4 with partialTicks 0.5 gives 4.5 / 8 ≈ 0.56, and
        // from 8 ticks on it stays 1.
        state.progress = Math.min(1.0F, (entity.tickCount + partialTicks) / 8.0F);
    }

    @Override
    public void submit(BeamState state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        // Thickness falls from 1.2 at progress 0 to 0.7 at progress 1.
        float thickness = 0.7F + 0.5F * (1.0F - state.progress);
        poseStack.pushPose();
        // Rotation comes before scale, so the scale acts in the model's own axes: x and y stay
        // across the beam and z runs along it.
        poseStack.mulPose(new Quaternionf().rotationTo(0.0F, 0.0F, 1.0F, state.dirX, state.dirY, state.dirZ));
        poseStack.scale(thickness, thickness, state.length);
        // Passing Unit.INSTANCE as the model state means no per-beam data reaches the model; the
        // pose stack carries all of it.
        collector.order(0).submitModel(this.model, Unit.INSTANCE, poseStack, TEXTURE, state.lightCoords,
                OverlayTexture.NO_OVERLAY, state.outlineColor, null);
        // popPose undoes the rotation and scale before super.submit draws anything of its own.
        poseStack.popPose();
        super.submit(state, poseStack, collector, camera);
    }

    @Override
    protected AABB getBoundingBoxForCulling(HeroWaterBeam entity) {
        // inflate grows every side by length plus 2, so a beam pointing in any direction from the
        // entity stays inside the box.
        return super.getBoundingBoxForCulling(entity).inflate(entity.length() + 2.0);
    }

    public static final class BeamState extends EntityRenderState {
        /**
         * Holds the unit look vector, the beam length, and progress from 0 to 1.
         */
        public float dirX;
        public float dirY;
        public float dirZ;
        public float length;
        public float progress;
    }
}
