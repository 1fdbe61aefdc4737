/*
 * Draws a HeroFrostDome with the dome model. extractRenderState copies the entity's radius, its
 * age including the partial tick, and its progress through its duration into a DomeState. submit
 * turns that progress into a fade-in and fade-out scale. The constructor bakes LAYER, whose
 * definition createLayer forwards from the model.
 */
package com.alvevo.herogenesis.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.alvevo.herogenesis.powerfx.HeroFrostDome;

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

public final class HeroFrostDomeRenderer
		extends EntityRenderer<HeroFrostDome, HeroFrostDomeRenderer.DomeState> {
	public static final ModelLayerLocation LAYER = new ModelLayerLocation(
			Identifier.fromNamespaceAndPath("herogenesis", "frost_dome"), "main");
	private static final Identifier TEXTURE =
			Identifier.fromNamespaceAndPath("herogenesis", "textures/entity/frost_dome.png");
	private final HeroFrostDomeModel model;

	public HeroFrostDomeRenderer(EntityRendererProvider.Context context) {
		super(context);
		this.model = new HeroFrostDomeModel(context.bakeLayer(LAYER));
	}

	public static LayerDefinition createLayer() {
		return HeroFrostDomeModel.createLayer();
	}

	@Override
	public DomeState createRenderState() {
		return new DomeState();
	}

	@Override
	public void extractRenderState(HeroFrostDome entity, DomeState state, float frame) {
		super.extractRenderState(entity, state, frame);
		state.radius = entity.radius();
		state.age = entity.tickCount + frame;
		// Duration is floored at 1 so the division is never by zero, and progress is capped at 1
		// once age passes the duration.
		int duration = Math.max(1, entity.duration());
		state.progress = Math.min(1.0F, state.age / duration);
		// Full-bright packed light
		state.lightCoords = 15728880;
	}

	@Override
	public void submit(DomeState state, PoseStack poseStack,
			SubmitNodeCollector collector, CameraRenderState camera) {
		// Scale ramps over the first and last 8% of progress. Progress 0.04 gives 0.5, 0.5 gives
		// 1, 0.96 gives 0.5, and 1 gives 0.
		float fadeEdge = 0.08F;
		float eased = state.progress < fadeEdge
				? state.progress / fadeEdge
				: state.progress > 1.0F - fadeEdge ? (1.0F - state.progress) / fadeEdge : 1.0F;
		float scale = state.radius * eased;
		// The model is skipped at sizes up to 0.05, including at full progress, where eased is 0.
		// super.submit still runs either way.
		if (scale > 0.05F) {
			poseStack.pushPose();
			// A 180° turn about Z negates X and Y, so the dome, built along negative model Y,
			// stands upright.
			poseStack.mulPose(Axis.ZP.rotationDegrees(180.0F));
			// The model radius is 16 units, or one block, so scaling by radius × eased gives that
			// radius in blocks.
			poseStack.scale(scale, scale, scale);
			collector.order(0).submitModel(model, state, poseStack,
					TEXTURE, state.lightCoords, OverlayTexture.NO_OVERLAY,
					state.outlineColor, null);
			poseStack.popPose();
		}
		super.submit(state, poseStack, collector, camera);
	}

	@Override
	protected AABB getBoundingBoxForCulling(HeroFrostDome entity) {
		// Culling uses a box grown by the dome radius plus a 2-block margin, so it encloses the
		// whole dome.
		return super.getBoundingBoxForCulling(entity).inflate(entity.radius() + 2.0);
	}

	/**
	 * Per-frame snapshot holding the radius in blocks, progress from 0 to 1, and age in ticks
	 * including the partial tick.
	 */
	public static final class DomeState extends EntityRenderState {
		public float radius;
		public float progress;
		public float age;
	}
}
