/*
 * Draws a sun-like effect entity as two separately posed models, a core and a surrounding corona,
 * each textured with one of six animation frames. extractRenderState copies the entity's size and
 * its age in ticks into a SunState, and submit reads only that state, so every spin, tilt, pulse
 * and frame choice follows from age and size. The core and corona are posed inside separate
 * push/pop blocks so their rotations never compound. The culling box grows with size so the
 * enlarged visuals are not clipped at the edges.
 */
package com.alvevo.herogenesis.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.alvevo.herogenesis.powerfx.HeroSolarCore;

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

public final class HeroSolarCoreRenderer extends EntityRenderer<HeroSolarCore, HeroSolarCoreRenderer.SunState> {
    private static final int FRAME_COUNT = 6;
    private static final float TICKS_PER_FRAME = 2.0F;
    private static final float VISUAL_SCALE = 0.84F;

    public static final ModelLayerLocation LAYER = new ModelLayerLocation(Identifier.fromNamespaceAndPath("herogenesis", "solar_core"), "main");
    public static final ModelLayerLocation LAYER_CORONA = new ModelLayerLocation(Identifier.fromNamespaceAndPath("herogenesis", "solar_core"), "corona");
    /**
     * Built once when the class loads; index i names textures/entity/solar_core_i.png (and
     * solar_corona_i.png), for i from 0 to 5.
     */
    private static final Identifier[] CORE_TEXTURES = frames("solar_core");
    private static final Identifier[] CORONA_TEXTURES = frames("solar_corona");

    private final HeroSolarCoreModel coreModel;
    private final HeroSolarCoronaModel coronaModel;

    public HeroSolarCoreRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.coreModel = new HeroSolarCoreModel(context.bakeLayer(LAYER));
        this.coronaModel = new HeroSolarCoronaModel(context.bakeLayer(LAYER_CORONA));
    }

    private static Identifier[] frames(String prefix) {
        Identifier[] textures = new Identifier[FRAME_COUNT];
        for (int i = 0; i < FRAME_COUNT; i++) {
            textures[i] = Identifier.fromNamespaceAndPath("herogenesis",
                    "textures/entity/" + prefix + "_" + i + ".png");
        }
        return textures;
    }

    public static LayerDefinition createLayer() {
        return HeroSolarCoreModel.createLayer();
    }

    public static LayerDefinition createCoronaLayer() {
        return HeroSolarCoronaModel.createLayer();
    }

    @Override
    public SunState createRenderState() {
        return new SunState();
    }

    @Override
    public void extractRenderState(HeroSolarCore entity, SunState state, float partialTicks) {
        super.extractRenderState(entity, state, partialTicks);
        state.size = entity.currentSize();
        // Including the partial tick lets rotations and frame changes advance smoothly between
        // game ticks.
        state.age = entity.tickCount + partialTicks;
        // Full brightness
        state.lightCoords = 15728880;
    }

    @Override
    public void submit(SunState state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        // Each frame holds for two ticks and the sequence wraps every twelve: age 13.4 gives
        // floor(6.7) = 6, and 6 % 6 selects frame 0.
        int frame = Mth.floor(state.age / TICKS_PER_FRAME) % FRAME_COUNT;
        // Size 0.1 would give 0.084, so the 0.2 floor keeps a barely grown core visible.
        float scale = Math.max(0.2F, state.size * VISUAL_SCALE);
        float coronaPulse = 1.0F + Mth.sin(state.age * 0.38F) * 0.035F;

        poseStack.pushPose();
        poseStack.mulPose(Axis.YP.rotationDegrees(state.age * 1.35F));
        poseStack.mulPose(Axis.XP.rotationDegrees(16.0F + Mth.sin(state.age * 0.075F) * 5.0F));
        poseStack.scale(scale, scale, scale);
        collector.order(0).submitModel(coreModel, state, poseStack, CORE_TEXTURES[frame], state.lightCoords,
                OverlayTexture.NO_OVERLAY, state.outlineColor, null);
        poseStack.popPose();

        poseStack.pushPose();
        // Spins opposite to the core and faster, with its tilt oscillating at another rate, so the
        // two layers drift against each other rather than turning as one.
        poseStack.mulPose(Axis.YP.rotationDegrees(-state.age * 2.15F));
        poseStack.mulPose(Axis.ZP.rotationDegrees(11.0F + Mth.sin(state.age * 0.11F) * 4.0F));
        poseStack.scale(scale * coronaPulse, scale * coronaPulse, scale * coronaPulse);
        // The corona runs two frames ahead of the core, so core frame 5 pairs with corona frame 1.
        collector.order(1).submitModel(coronaModel, state, poseStack, CORONA_TEXTURES[(frame + 2) % FRAME_COUNT],
                state.lightCoords, OverlayTexture.NO_OVERLAY, state.outlineColor, null);
        poseStack.popPose();

        super.submit(state, poseStack, collector, camera);
    }

    @Override
    protected AABB getBoundingBoxForCulling(HeroSolarCore entity) {
        // The margin grows with size: size 4 inflates each side by 4 * 1.45 + 2 = 7.8 blocks.
        return super.getBoundingBoxForCulling(entity).inflate(entity.currentSize() * 1.45F + 2.0F);
    }

    public static final class SunState extends EntityRenderState {
        public float size;
        public float age;
    }
}
