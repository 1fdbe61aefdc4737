/*
 * Draws a camera-facing glow for each HeroRift entity that opens, holds and closes over its first
 * 26 ticks. extractRenderState copies the entity's tick age into a RiftState. submit turns that
 * state into a scale envelope, a slight roll wobble and a sideways pulse, then hands the model to
 * the collector. The model is baked once in the constructor from LAYER, whose geometry createLayer
 * supplies.
 */
package com.alvevo.herogenesis.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.alvevo.herogenesis.powerfx.HeroRift;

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
import net.minecraft.util.Unit;
import net.minecraft.world.phys.AABB;

public final class HeroRiftRenderer extends EntityRenderer<HeroRift, HeroRiftRenderer.RiftState> {
    /**
     * The constructor bakes the model by this location, so LAYER must be registered with
     * createLayer's definition before any renderer is built.
     */
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("herogenesis", "rift"), "main");
    private static final Identifier TEXTURE =
            Identifier.fromNamespaceAndPath("herogenesis", "textures/entity/rift_glow.png");

    private final HeroRiftModel model;

    public HeroRiftRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.model = new HeroRiftModel(context.bakeLayer(LAYER));
    }

    public static LayerDefinition createLayer() {
        return HeroRiftModel.createLayer();
    }

    @Override
    public RiftState createRenderState() {
        return new RiftState();
    }

    @Override
    public void extractRenderState(HeroRift entity, RiftState state, float partialTickTime) {
        super.extractRenderState(entity, state, partialTickTime);
        // Reaches 1 at tick 26 and stays there; at tick 13 with no partial tick it is 13 / 26 =
        // 0.5.
        state.progress = Math.min(1.0F, (entity.tickCount + partialTickTime) / 26.0F);
        state.age = entity.tickCount + partialTickTime;
        // Packed maximum block and sky light, so the glow is drawn at full brightness whatever the
        // surrounding light.
        state.lightCoords = 0xF000F0;
    }

    @Override
    public void submit(RiftState state, PoseStack pose, SubmitNodeCollector submitNodeCollector, CameraRenderState camera) {
        // Worked example of the envelope below: progress 0.075 gives opening 0.5, progress 0.925
        // gives 0.5 again, and progress 1.0 gives 0, so the rift draws nothing once it is past
        // tick 26.
        float progress = state.progress;
        // Opens over the first 15% of the lifetime and closes over the last 15%.
        float opening = progress < 0.15F
                ? progress / 0.15F
                : progress > 0.85F ? (1.0F - progress) / 0.15F : 1.0F;
        // Swings between 0.945 and 1.055 and is applied to the width alone, so the rift breathes
        // sideways while its height follows only the opening.
        float asymmetricPulse = 1.0F + Mth.sin(state.age * 0.72F) * 0.055F;
        // Skips the model while it would be almost flat, which happens only for a sliver of
        // progress at the very start and very end.
        if (opening > 0.02F) {
            pose.pushPose();
            // The camera orientation comes first so the model always faces the viewer, and the
            // roll and scale that follow act in that camera-aligned frame.
            pose.mulPose(camera.orientation);
            // A slow roll of at most 2.4 degrees either way about the viewing axis.
            pose.mulPose(Axis.ZP.rotationDegrees(Mth.sin(state.age * 0.31F) * 2.4F));
            // When fully open and the pulse is at 1, the model is scaled 1.28 wide, 1.46 tall and
            // 1.15 deep.
            pose.scale(opening * 1.28F * asymmetricPulse, opening * 1.46F, opening * 1.15F);
            // The model takes Unit as its state, so all animation here comes from the pose and
            // nothing per frame reaches the model itself.
            submitNodeCollector.order(0).submitModel(
                    model,
                    Unit.INSTANCE,
                    pose,
                    TEXTURE,
                    state.lightCoords,
                    OverlayTexture.NO_OVERLAY,
                    state.outlineColor,
                    null);
            pose.popPose();
        }
        // Runs after popPose so the base renderer works with the entity's own pose, free of the
        // rift's rotation and scale.
        super.submit(state, pose, submitNodeCollector, camera);
    }

    @Override
    protected AABB getBoundingBoxForCulling(HeroRift entity) {
        // Grows the culling box by 1.75 blocks on each side so the scaled glow is not culled while
        // the entity's own box is just off screen.
        return super.getBoundingBoxForCulling(entity).inflate(1.75D);
    }

    public static final class RiftState extends EntityRenderState {
        /**
         * Fraction of the 26-tick lifetime in the range 0 to 1; age below is the same tick count
         * without the cap.
         */
        public float progress;
        public float age;
    }
}
