/*
 * Renders the fireball entity as a fully lit, tumbling model. extractRenderState only forces full
 * brightness. submit rotates the pose by the render state's age and then queues the model with
 * Unit.INSTANCE, so the model receives no per-entity state and all of its motion comes from the
 * pose rotation.
 */
package com.alvevo.herogenesis.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.alvevo.herogenesis.powerfx.HeroFireball;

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

public final class HeroFireballRenderer extends EntityRenderer<HeroFireball, EntityRenderState> {
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(Identifier.fromNamespaceAndPath("herogenesis", "fireball"), "main");
    private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath("herogenesis", "textures/entity/fireball.png");
    private final HeroFireballModel model;

    public HeroFireballRenderer(EntityRendererProvider.Context context) {
        super(context);
        model = new HeroFireballModel(context.bakeLayer(LAYER));
    }

    public static LayerDefinition createLayer() {
        // Exposes the model's layer definition through the renderer.
        return HeroFireballModel.createLayer();
    }

    @Override
    public EntityRenderState createRenderState() {
        return new EntityRenderState();
    }

    @Override
    public void extractRenderState(HeroFireball entity, EntityRenderState state, float partialTicks) {
        super.extractRenderState(entity, state, partialTicks);
        // full brightness
        state.lightCoords = 0xF000F0;
    }

    @Override
    public void submit(EntityRenderState state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        poseStack.pushPose();
        // The spin grows by 12 degrees per tick about Y, and the rotation about X applied after it
        // is 60% of that; at age 10 that gives 120 and 72 degrees.
        float spin = state.ageInTicks * 12.0F;
        poseStack.mulPose(Axis.YP.rotationDegrees(spin));
        poseStack.mulPose(Axis.XP.rotationDegrees(spin * 0.6F));
        collector.order(0).submitModel(model, Unit.INSTANCE, poseStack, TEXTURE, state.lightCoords, OverlayTexture.NO_OVERLAY, state.outlineColor, null);
        // Popping before the base submit keeps the spin off anything the base submit draws.
        poseStack.popPose();
        super.submit(state, poseStack, collector, camera);
    }
}
