/*
 * Draws kinetic punch entities with the punch model. extractRenderState copies the punch's
 * direction, strike length and interpolated age into a PunchState. submit then turns the pose so
 * the model's +Z strike axis follows that direction before queuing the model, which poses itself
 * from the state. The culling box is widened so the long effect still draws when the entity's own
 * box is off screen.
 */
package com.alvevo.herogenesis.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.alvevo.herogenesis.powerfx.HeroKineticPunch;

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

public final class HeroKineticPunchRenderer extends EntityRenderer<HeroKineticPunch, HeroKineticPunchRenderer.PunchState> {
	/**
	 * Layer key under which createLayer's definition must be registered for bakeLayer in the
	 * constructor to find it.
	 */
	public static final ModelLayerLocation LAYER = new ModelLayerLocation(Identifier.fromNamespaceAndPath("herogenesis",
		"kinetic_punch"), "main");
	private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath("herogenesis",
		"textures/entity/shockwave_kinetic.png");
	private final HeroKineticPunchModel model;

	public HeroKineticPunchRenderer(EntityRendererProvider.Context context) {
		super(context);
		this.model = new HeroKineticPunchModel(context.bakeLayer(LAYER));
	}

	public static LayerDefinition createLayer() {
		return HeroKineticPunchModel.createLayer();
	}

	@Override
	public PunchState createRenderState() {
		return new PunchState();
	}

	@Override
	public void extractRenderState(HeroKineticPunch entity, PunchState state, float partialTicks) {
		super.extractRenderState(entity, state, partialTicks);
		Vec3 direction = entity.direction();
		state.dirX = (float) direction.x;
		state.dirY = (float) direction.y;
		state.dirZ = (float) direction.z;
		state.length = entity.strikeLength();
		// Adding partialTicks to the whole-tick count gives a fractional age, so the fist's travel
		// and the wave's growth move smoothly between ticks.
		state.age = entity.tickCount + partialTicks;
		// Full brightness
		state.lightCoords = 15728880;
	}

	@Override
	public void submit(PunchState state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
		poseStack.pushPose();
		// Rotates the model's +Z axis onto the punch direction, since the rails, fist and wave are
		// all laid out along +Z.
		poseStack.mulPose(new Quaternionf().rotationTo(0.0F, 0.0F, 1.0F, state.dirX, state.dirY, state.dirZ));
		// The model is posed from this punch's state when it is drawn, because one model instance
		// is shared by all punches this renderer draws.
		collector.order(0).submitModel(this.model, state, poseStack, TEXTURE,
			state.lightCoords, OverlayTexture.NO_OVERLAY, state.outlineColor, null);
		// The pose is popped before super.submit, so whatever the base renderer draws is not
		// rotated with the punch.
		poseStack.popPose();
		super.submit(state, poseStack, collector, camera);
	}

	@Override
	protected AABB getBoundingBoxForCulling(HeroKineticPunch entity) {
		// The drawn effect reaches strikeLength beyond the entity plus the wave's spread, so the
		// box grows by that length and a margin of 2.
		return super.getBoundingBoxForCulling(entity).inflate(entity.strikeLength() + 2.0F);
	}

	/**
	 * Per-frame snapshot filled by extractRenderState: direction components on world axes, strike
	 * length, and age in ticks including the partial tick.
	 */
	public static final class PunchState extends EntityRenderState {
		public float dirX;
		public float dirY;
		public float dirZ;
		public float length;
		public float age;
	}
}
