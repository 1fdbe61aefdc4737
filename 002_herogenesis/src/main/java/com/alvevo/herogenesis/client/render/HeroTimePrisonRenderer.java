/*
 * Draws the time prison entity in two steps. extractRenderState copies its scale, interpolated age
 * and lifetime progress into a PrisonState. submit then scales the baked cage model by that scale
 * times a fade and a short pulse before passing it to the collector. HeroTimePrisonModel.setupAnim
 * reads age from the same state, so the age set here drives both the pulse and the clock wind-up.
 */
package com.alvevo.herogenesis.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.alvevo.herogenesis.powerfx.HeroTimePrison;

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

/** Renders the Time Prison cage, fading it in and out over its lifetime. */
public final class HeroTimePrisonRenderer
        extends EntityRenderer<HeroTimePrison, HeroTimePrisonRenderer.PrisonState> {
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("herogenesis", "time_prison"), "main");
    private static final Identifier TEXTURE =
            Identifier.fromNamespaceAndPath("herogenesis", "textures/entity/time_prison.png");

    private final HeroTimePrisonModel model;

    public HeroTimePrisonRenderer(EntityRendererProvider.Context context) {
        super(context);
        // bakeLayer looks the mesh up by LAYER, so the definition from createLayer has to be the
        // one registered under it.
        this.model = new HeroTimePrisonModel(context.bakeLayer(LAYER));
    }

    public static LayerDefinition createLayer() {
        return HeroTimePrisonModel.createLayer();
    }

    @Override
    public PrisonState createRenderState() {
        return new PrisonState();
    }

    @Override
    public void extractRenderState(HeroTimePrison entity, PrisonState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        state.scale = entity.prisonScale();
        state.age = entity.tickCount + partialTick;
        // Clamping the duration to at least 1 avoids dividing by zero. Age can run past the
        // duration, so progress is capped at 1.
        int duration = Math.max(1, entity.duration());
        state.progress = Math.min(1f, state.age / duration);
        // 0xF000F0 is full block and sky light, so the cage is drawn at full brightness whatever
        // the world lighting.
        state.lightCoords = 0xF000F0;
    }

    @Override
    public void submit(PrisonState state, PoseStack stack, SubmitNodeCollector collector,
                       CameraRenderState camera) {
        float t = state.progress;
        // The fade rises from 0 to 1 over the first 10% of progress and falls back over the last
        // 10%. Progress 0.05 or 0.95 gives 0.5, and 1.0 gives 0.
        float fade = t < 0.1f ? t / 0.1f : t > 0.9f ? (1f - t) / 0.1f : 1f;
        float scale = state.scale * fade;
        // Below 0.05 nothing is pushed or submitted, so a faded-out cage costs no model draw.
        if (scale > 0.05f) {
            stack.pushPose();
            // Brief pulse as the lock snaps at the end of the wind-up.
            float lock = Mth.clamp(1f - Math.abs(state.age - HeroTimePrisonModel.WIND_UP_TICKS) / 2.5f, 0f, 1f);
            float seatPulse = 1f + lock * 0.055f;
            stack.scale(scale * seatPulse, scale * seatPulse, scale * seatPulse);
            collector.order(0).submitModel(model, state, stack, TEXTURE, state.lightCoords,
                    OverlayTexture.NO_OVERLAY, state.outlineColor, null);
            // Popping here drops the fade and pulse scale, so super.submit works on the unscaled
            // pose.
            stack.popPose();
        }
        super.submit(state, stack, collector, camera);
    }

    @Override
    protected AABB getBoundingBoxForCulling(HeroTimePrison entity) {
        // Grows the box by prisonScale × 3 + 1 on every side, so a scale of 2 adds 7 blocks.
        return super.getBoundingBoxForCulling(entity).inflate(entity.prisonScale() * 3.0d + 1.0d);
    }

    /**
     * Per-frame copy of entity data: scale and progress feed the fade, and age feeds both the
     * pulse and the model's wind-up.
     */
    public static final class PrisonState extends EntityRenderState {
        public float scale;
        public float progress;
        public float age;
    }
}
