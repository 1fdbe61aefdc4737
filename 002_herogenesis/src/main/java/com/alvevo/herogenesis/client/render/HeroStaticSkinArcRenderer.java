package com.alvevo.herogenesis.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.alvevo.herogenesis.powerfx.HeroStaticSkinArc;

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
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

public final class HeroStaticSkinArcRenderer extends EntityRenderer<HeroStaticSkinArc, HeroStaticSkinArcRenderer.StaticArcState> {
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("herogenesis", "static_skin_arc"), "main");

    private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath(
            "herogenesis", "textures/entity/living_lightning.png");

    private final HeroStaticSkinArcModel model;

    public HeroStaticSkinArcRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.model = new HeroStaticSkinArcModel(context.bakeLayer(LAYER));
    }

    public static LayerDefinition createLayer() {
        return HeroStaticSkinArcModel.createLayer();
    }

    @Override
    public StaticArcState createRenderState() {
        return new StaticArcState();
    }

    @Override
    public void extractRenderState(HeroStaticSkinArc entity, StaticArcState state, float partialTicks) {
        super.extractRenderState(entity, state, partialTicks);
        // Direction is stored as floats so submit can build a rotation without touching the
        // entity.
        Vec3 direction = entity.direction();
        state.dirX = (float) direction.x;
        state.dirY = (float) direction.y;
        state.dirZ = (float) direction.z;
        state.length = entity.arcLength();
        state.age = entity.tickCount + partialTicks;
        // Full brightness
        state.lightCoords = 15728880;
    }

    @Override
    public void submit(StaticArcState state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        // First draw the charged shell around the entity.
        poseStack.pushPose();
        // The shell pass is posed on the shared model when it is drawn, since the arc pass reuses
        // the same parts with other visibility.
        collector.order(0).submitModel(model, new Pass(state, false), poseStack, TEXTURE,
                state.lightCoords, OverlayTexture.NO_OVERLAY, state.outlineColor, null);
        poseStack.popPose();

        // Then draw the discharge, rotated from local +Z toward the arc direction.
        poseStack.pushPose();
        // rotationTo turns local +Z, along which the whole arc was built, to the entity's
        // direction; a zero direction vector has no defined rotation.
        poseStack.mulPose(new Quaternionf().rotationTo(0.0F, 0.0F, 1.0F, state.dirX, state.dirY, state.dirZ));
        // The arc pass is posed when it is drawn too, so it changes visibility and scale only for
        // its own draw.
        collector.order(1).submitModel(model, new Pass(state, true), poseStack, TEXTURE,
                state.lightCoords, OverlayTexture.NO_OVERLAY, state.outlineColor, null);
        poseStack.popPose();

        super.submit(state, poseStack, collector, camera);
    }

    @Override
    protected AABB getBoundingBoxForCulling(HeroStaticSkinArc entity) {
        // Culling box grows by arc length plus 2 blocks so the bolt and impact still render while
        // the entity itself is off screen.
        return super.getBoundingBoxForCulling(entity).inflate(entity.arcLength() + 2.0F);
    }

    /** One draw of the shared model: the shell, or the discharge along the arc. */
    public record Pass(StaticArcState state, boolean arc) {
    }

    public static final class StaticArcState extends EntityRenderState {
        public float dirX;
        public float dirY;
        public float dirZ;
        public float length;
        public float age;
    }
}
