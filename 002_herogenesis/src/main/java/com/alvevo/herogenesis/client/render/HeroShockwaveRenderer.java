/*
 * Draws each HeroShockwave as a flat ring that expands to the entity's maximum radius over 12
 * ticks. extractRenderState copies the element, maximum radius and tick age into a ShockwaveState,
 * and submit scales a model by the current radius. Element 2 is drawn with HeroSnowRingModel and
 * every other element with HeroShockwaveModel. The state is passed on to the chosen model so it
 * can pose itself from age and progress. Both layers are baked in the constructor, so LAYER and
 * LAYER_SNOW must already be registered.
 */
package com.alvevo.herogenesis.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.alvevo.herogenesis.powerfx.HeroShockwave;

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

public final class HeroShockwaveRenderer
        extends EntityRenderer<HeroShockwave, HeroShockwaveRenderer.ShockwaveState> {
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("herogenesis", "shockwave"), "main");
    /**
     * Baked into snowModel; createLayer below supplies only the main layer's geometry, so this one
     * needs HeroSnowRingModel's definition.
     */
    public static final ModelLayerLocation LAYER_SNOW = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("herogenesis", "shockwave_snow"), "main");
    /**
     * Indexed by element after clamping; index 2 is also the element that switches to the snow
     * model.
     */
    private static final Identifier[] TEXTURES = {
            Identifier.fromNamespaceAndPath("herogenesis", "textures/entity/shockwave_kinetic.png"),
            Identifier.fromNamespaceAndPath("herogenesis", "textures/entity/shockwave_fire.png"),
            Identifier.fromNamespaceAndPath("herogenesis", "textures/entity/shockwave_ice.png"),
            Identifier.fromNamespaceAndPath("herogenesis", "textures/entity/shockwave_spark.png")
    };

    private final HeroShockwaveModel model;
    private final HeroSnowRingModel snowModel;

    public HeroShockwaveRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.model = new HeroShockwaveModel(context.bakeLayer(LAYER));
        this.snowModel = new HeroSnowRingModel(context.bakeLayer(LAYER_SNOW));
    }

    public static LayerDefinition createLayer() {
        return HeroShockwaveModel.createLayer();
    }

    @Override
    public ShockwaveState createRenderState() {
        return new ShockwaveState();
    }

    @Override
    public void extractRenderState(HeroShockwave entity, ShockwaveState state, float partialTickTime) {
        super.extractRenderState(entity, state, partialTickTime);
        state.element = entity.element();
        state.maxRadius = entity.maxRadius();
        // Full size at tick 12; at tick 6 with no partial tick progress is 0.5.
        state.progress = Math.min(1.0F, (entity.tickCount + partialTickTime) / 12.0F);
        state.age = entity.tickCount + partialTickTime;
        // Packed maximum block and sky light, so the ring renders at full brightness.
        state.lightCoords = 0xF000F0;
    }

    @Override
    public void submit(ShockwaveState state, PoseStack pose,
                       SubmitNodeCollector submitNodeCollector, CameraRenderState camera) {
        // With maxRadius 6 and progress 0.5 the ring is 3 blocks out; after tick 12 it holds at
        // maxRadius.
        float radius = state.maxRadius * state.progress;
        // Skips drawing while the ring would be a near-invisible speck at the very start,
        // including tick 0 where the radius is exactly 0.
        if (radius > 0.05F) {
            // Out-of-range elements fall back to the nearest end, so -1 uses the first texture and
            // 7 uses the last.
            Identifier texture = TEXTURES[Mth.clamp(state.element, 0, TEXTURES.length - 1)];
            pose.pushPose();
            // Scales only the horizontal axes, so the ring widens while its wedges, fins and
            // shards keep their height.
            pose.scale(radius, 1F, radius);
            // Flips the X and Y axes of the y-down model space, so parts built at negative y stand
            // above the entity.
            pose.scale(-1.0F, -1.0F, 1.0F);
            // Only the raw element 2 picks the snow model, while the texture uses the clamped
            // index, so out-of-range elements always get the standard ring.
            if (state.element == 2) {
                submitNodeCollector.order(0).submitModel(
                        snowModel, state, pose, texture,
                        state.lightCoords, OverlayTexture.NO_OVERLAY, state.outlineColor, null);
            } else {
                submitNodeCollector.order(0).submitModel(
                        model, state, pose, texture,
                        state.lightCoords, OverlayTexture.NO_OVERLAY, state.outlineColor, null);
            }
            pose.popPose();
        }
        // Runs after popPose so the base renderer sees the entity's own pose, without the ring's
        // scaling.
        super.submit(state, pose, submitNodeCollector, camera);
    }

    @Override
    protected AABB getBoundingBoxForCulling(HeroShockwave entity) {
        // Grows the box by the full maximum radius plus two blocks, so the ring stays visible
        // while only its outer edge is on screen.
        return super.getBoundingBoxForCulling(entity).inflate(entity.maxRadius() + 2.0D);
    }

    public static final class ShockwaveState extends EntityRenderState {
        /**
         * Chooses the texture and, when it equals 2, the snow model.
         */
        public int element;
        public float maxRadius;
        /**
         * Fraction of the 12-tick expansion from 0 to 1; age is the same tick count without the
         * cap.
         */
        public float progress;
        public float age;
    }
}
