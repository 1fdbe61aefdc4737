/*
 * Draws a flying HeroIceShard. extractRenderState records the direction to point along and a roll
 * angle. submit turns the shard model so its pointed end faces that direction and spins it about
 * that axis.
 */
package com.alvevo.herogenesis.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.alvevo.herogenesis.powerfx.HeroIceShard;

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

public final class HeroIceShardRenderer
		extends EntityRenderer<HeroIceShard, HeroIceShardRenderer.ShardState> {
	public static final ModelLayerLocation LAYER = new ModelLayerLocation(
			Identifier.fromNamespaceAndPath("herogenesis", "ice_shard"), "main");
	private static final Identifier TEXTURE =
			Identifier.fromNamespaceAndPath("herogenesis", "textures/entity/ice_shard.png");
	private final HeroIceShardModel model;

	public HeroIceShardRenderer(EntityRendererProvider.Context context) {
		super(context);
		this.model = new HeroIceShardModel(context.bakeLayer(LAYER));
	}

	public static LayerDefinition createLayer() {
		return HeroIceShardModel.createLayer();
	}

	@Override
	public ShardState createRenderState() {
		return new ShardState();
	}

	@Override
	public void extractRenderState(HeroIceShard entity, ShardState state, float frame) {
		super.extractRenderState(entity, state, frame);
		Vec3 velocity = entity.getDeltaMovement();
		// Velocity is used only when its squared length exceeds 1e-6, because a near-zero vector
		// has no usable direction. A shard at rest falls back to its look direction.
		Vec3 direction = velocity.lengthSqr() > 1.0E-6
				? velocity.normalize()
				: entity.getLookAngle().normalize();
		state.directionX = (float) direction.x;
		state.directionY = (float) direction.y;
		state.directionZ = (float) direction.z;
		// Rolls 7° per tick of age, including the partial tick, a full turn about every 51 ticks.
		state.roll = (entity.tickCount + frame) * 7.0F;
	}

	@Override
	public void submit(ShardState state, PoseStack poseStack,
			SubmitNodeCollector collector, CameraRenderState camera) {
		poseStack.pushPose();
		// rotationTo maps model -Y, the needle end, onto the travel direction. The roll is applied
		// after it in the already-turned frame, so it spins the shard about its line of travel.
		poseStack.mulPose(new Quaternionf().rotationTo(0.0F, -1.0F, 0.0F,
				state.directionX, state.directionY, state.directionZ));
		poseStack.mulPose(Axis.YP.rotationDegrees(state.roll));
		// At 0.88, the body's 22.5 model units (-14 to 8.5) come to about 1.24 blocks.
		poseStack.scale(0.88F, 0.88F, 0.88F);
		// Unit.INSTANCE is passed because the model takes no state.
		collector.order(0).submitModel(model, Unit.INSTANCE, poseStack,
				TEXTURE, state.lightCoords, OverlayTexture.NO_OVERLAY, state.outlineColor, null);
		poseStack.popPose();
		super.submit(state, poseStack, collector, camera);
	}

	@Override
	protected AABB getBoundingBoxForCulling(HeroIceShard entity) {
		// Culling uses the entity's box grown by 0.75 blocks on every side.
		return super.getBoundingBoxForCulling(entity).inflate(0.75);
	}

	/**
	 * Carries the unit travel direction and the roll in degrees from extractRenderState to submit.
	 */
	public static final class ShardState extends EntityRenderState {
		public float directionX;
		public float directionY;
		public float directionZ;
		public float roll;
	}
}
