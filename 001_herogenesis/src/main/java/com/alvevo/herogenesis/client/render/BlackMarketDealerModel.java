/*
 * Builds and animates the dealer's block model, a humanoid with a lens on the head, armored arms,
 * two coat tails, two side cases and a reliquary frame on the back that holds a core and a
 * diagonal chain. `createLayer` defines the part tree once, and the constructor looks up by name
 * only the parts that `setupAnim` moves. Each frame, `setupAnim` reads a `LivingEntityRenderState`
 * to turn the head toward the look direction and swing the limbs with the walk cycle. It also
 * flares the tails and drives idle pulses on the lens, core and chain from `ageInTicks`.
 */
package com.alvevo.herogenesis.client.render;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.util.Mth;

public final class BlackMarketDealerModel extends EntityModel<LivingEntityRenderState> {
	private final ModelPart head;
	/**
	 * Child of head, so it turns with the head and only its scale is animated here.
	 */
	private final ModelPart lens;
	private final ModelPart leftArm;
	private final ModelPart rightArm;
	private final ModelPart leftLeg;
	private final ModelPart rightLeg;
	private final ModelPart leftTail;
	private final ModelPart rightTail;
	/**
	 * Child of the reliquary part, so its y offset is relative to the reliquary pivot.
	 */
	private final ModelPart reliquaryCore;
	private final ModelPart chain;

	/**
	 * Every name looked up here must match a name given in `createLayer`; body, left_case and
	 * right_case are not kept, so they render only through the root and never move.
	 */
	public BlackMarketDealerModel(ModelPart root) {
		super(root);
		this.head = root.getChild("head");
		this.lens = this.head.getChild("lens");
		this.leftArm = root.getChild("left_arm");
		this.rightArm = root.getChild("right_arm");
		this.leftLeg = root.getChild("left_leg");
		this.rightLeg = root.getChild("right_leg");
		this.leftTail = root.getChild("left_tail");
		this.rightTail = root.getChild("right_tail");
		ModelPart reliquary = root.getChild("reliquary");
		this.reliquaryCore = reliquary.getChild("core");
		this.chain = reliquary.getChild("chain");
	}

	/**
	 * Box coordinates are in model pixels relative to each part's pivot, and later boxes in a
	 * chain share the same part and move with it.
	 */
	public static LayerDefinition createLayer() {
		MeshDefinition mesh = new MeshDefinition();
		PartDefinition root = mesh.getRoot();

		PartDefinition head = root.addOrReplaceChild(
			"head",
			CubeListBuilder.create()
				.texOffs(0, 0).addBox(-4.0f, -8.0f, -4.0f, 8.0f, 8.0f, 8.0f)
				.texOffs(0, 128).addBox(-4.3f, -7.5f, -4.55f, 4.1f, 7.2f, 0.9f)
				.texOffs(0, 128).addBox(-0.1f, -7.5f, -4.45f, 4.2f, 2.0f, 0.8f)
				.texOffs(64, 0).addBox(-4.8f, -1.0f, -4.3f, 9.6f, 3.0f, 8.6f),
			PartPose.offset(0.0f, 5.0f, 0.0f)
		);
		// Pivots at the head's front face, so scaling in `setupAnim` grows the lens around its own
		// centre.
		head.addOrReplaceChild(
			"lens",
			CubeListBuilder.create()
				.texOffs(64, 64).addBox(-1.2f, -1.2f, -0.7f, 2.4f, 2.4f, 1.4f, new CubeDeformation(0.08f))
				.texOffs(128, 0).addBox(-1.6f, -1.6f, -0.45f, 3.2f, 0.5f, 0.9f)
				.texOffs(128, 0).addBox(-1.6f, 1.1f, -0.45f, 3.2f, 0.5f, 0.9f),
			PartPose.offset(2.0f, -4.0f, -4.5f)
		);

		root.addOrReplaceChild(
			"body",
			CubeListBuilder.create()
				.texOffs(0, 0).addBox(-4.2f, 0.0f, -2.7f, 8.4f, 10.0f, 5.4f)
				.texOffs(64, 0).addBox(-5.0f, -1.5f, -3.2f, 10.0f, 3.5f, 6.4f)
				.texOffs(128, 0).addBox(-4.6f, 5.8f, -3.15f, 9.2f, 1.3f, 6.3f)
				.texOffs(64, 64).addBox(-1.1f, 2.2f, -3.5f, 2.2f, 2.2f, 0.8f),
			PartPose.offset(0.0f, 5.0f, 0.0f)
		);

		root.addOrReplaceChild(
			"left_arm",
			CubeListBuilder.create()
				.texOffs(0, 0).addBox(-1.5f, -1.0f, -2.2f, 4.2f, 8.0f, 4.4f)
				.texOffs(128, 0).addBox(-1.7f, 1.5f, -2.4f, 4.6f, 1.0f, 4.8f)
				.texOffs(128, 0).addBox(-1.7f, 4.5f, -2.4f, 4.6f, 1.0f, 4.8f)
				.texOffs(0, 64).addBox(-1.6f, 7.0f, -2.3f, 4.4f, 5.5f, 4.6f),
			PartPose.offset(5.0f, 7.0f, 0.0f)
		);
		root.addOrReplaceChild(
			"right_arm",
			CubeListBuilder.create()
				.texOffs(0, 0).addBox(-2.7f, -1.0f, -2.2f, 4.2f, 8.0f, 4.4f)
				.texOffs(128, 0).addBox(-2.9f, 1.5f, -2.4f, 4.6f, 1.0f, 4.8f)
				.texOffs(128, 0).addBox(-2.9f, 4.5f, -2.4f, 4.6f, 1.0f, 4.8f)
				.texOffs(0, 64).addBox(-2.8f, 7.0f, -2.3f, 4.4f, 5.5f, 4.6f),
			PartPose.offset(-5.0f, 7.0f, 0.0f)
		);

		// The -0.04 roll here equals the rest value `setupAnim` writes, so the tail does not jump
		// when animation starts.
		root.addOrReplaceChild(
			"left_tail",
			CubeListBuilder.create()
				.texOffs(0, 0).addBox(0.0f, 0.0f, -2.6f, 4.8f, 12.0f, 5.2f)
				.texOffs(64, 0).addBox(0.5f, 8.0f, -2.85f, 3.8f, 5.0f, 0.8f),
			PartPose.offsetAndRotation(-0.1f, 12.0f, 0.0f, 0.02f, 0.0f, -0.04f)
		);
		root.addOrReplaceChild(
			"right_tail",
			CubeListBuilder.create()
				.texOffs(0, 0).addBox(-4.8f, 0.0f, -2.6f, 4.8f, 12.0f, 5.2f)
				.texOffs(64, 0).addBox(-4.3f, 8.0f, -2.85f, 3.8f, 5.0f, 0.8f),
			PartPose.offsetAndRotation(0.1f, 12.0f, 0.0f, 0.02f, 0.0f, 0.04f)
		);

		root.addOrReplaceChild(
			"left_leg",
			CubeListBuilder.create()
				.texOffs(0, 64).addBox(-2.0f, 0.0f, -2.0f, 4.0f, 6.0f, 4.0f)
				.texOffs(128, 0).addBox(-2.3f, 5.3f, -3.0f, 4.6f, 4.0f, 5.0f),
			PartPose.offset(2.1f, 15.0f, 0.0f)
		);
		root.addOrReplaceChild(
			"right_leg",
			CubeListBuilder.create()
				.texOffs(0, 64).addBox(-2.0f, 0.0f, -2.0f, 4.0f, 6.0f, 4.0f)
				.texOffs(128, 0).addBox(-2.3f, 5.3f, -3.0f, 4.6f, 4.0f, 5.0f),
			PartPose.offset(-2.1f, 15.0f, 0.0f)
		);

		root.addOrReplaceChild(
			"left_case",
			CubeListBuilder.create()
				.texOffs(0, 64).addBox(-3.2f, -2.7f, -1.3f, 6.4f, 5.4f, 2.6f)
				.texOffs(128, 0).addBox(-0.8f, -0.7f, -1.75f, 1.6f, 1.4f, 0.9f),
			PartPose.offsetAndRotation(4.5f, 13.0f, 1.8f, 0.0f, -0.15f, 0.08f)
		);
		root.addOrReplaceChild(
			"right_case",
			CubeListBuilder.create()
				.texOffs(0, 64).addBox(-3.2f, -2.7f, -1.3f, 6.4f, 5.4f, 2.6f)
				.texOffs(128, 0).addBox(-0.8f, -0.7f, -1.75f, 1.6f, 1.4f, 0.9f),
			PartPose.offsetAndRotation(-4.5f, 13.0f, 1.8f, 0.0f, 0.15f, -0.08f)
		);

		// Offset 4 pixels back on z, behind the body; core and chain are its children and inherit
		// this pivot.
		PartDefinition reliquary = root.addOrReplaceChild(
			"reliquary",
			CubeListBuilder.create()
				.texOffs(128, 0).addBox(-5.0f, -6.0f, -0.7f, 1.0f, 12.0f, 1.4f)
				.texOffs(128, 0).addBox(4.0f, -6.0f, -0.7f, 1.0f, 12.0f, 1.4f)
				.texOffs(128, 0).addBox(-4.0f, -6.0f, -0.7f, 8.0f, 1.0f, 1.4f)
				.texOffs(128, 0).addBox(-4.0f, 5.0f, -0.7f, 8.0f, 1.0f, 1.4f)
				.texOffs(0, 64).addBox(-4.0f, -5.0f, -0.3f, 8.0f, 10.0f, 1.0f),
			PartPose.offset(0.0f, 9.0f, 4.0f)
		);
		reliquary.addOrReplaceChild(
			"core",
			CubeListBuilder.create()
				.texOffs(64, 64).addBox(-2.4f, -3.2f, -1.2f, 4.8f, 6.4f, 2.4f, new CubeDeformation(0.05f)),
			PartPose.offset(0.0f, 0.0f, -0.9f)
		);
		reliquary.addOrReplaceChild(
			"chain",
			CubeListBuilder.create().texOffs(128, 0).addBox(-0.5f, -6.0f, -0.5f, 1.0f, 12.0f, 1.0f),
			PartPose.offsetAndRotation(0.0f, 0.0f, -1.5f, 0.0f, 0.0f, 0.72f)
		);

		// The 256 by 256 size must match the texture file, or every `texOffs` lands on the wrong
		// pixels.
		return LayerDefinition.create(mesh, 256, 256);
	}

	@Override
	public void setupAnim(LivingEntityRenderState state) {
		super.setupAnim(state);
		// Render state angles are in degrees and part rotations in radians, for example 90 becomes
		// about 1.571.
		this.head.yRot = state.yRot * (float) (Math.PI / 180.0);
		this.head.xRot = state.xRot * (float) (Math.PI / 180.0);

		float speed = state.walkAnimationPos * 0.6662f;
		// Capping at 1 keeps the swing from growing past its full-stride size at high speed.
		float amount = Math.min(state.walkAnimationSpeed, 1.0f);
		// Arms swing opposite each other and each leg opposite its own side's arm; at amount 1 and
		// cos 1 this gives left arm 0.52, right arm -0.72, left leg -0.72, right leg 0.72.
		this.leftArm.xRot = Mth.cos(speed) * amount * 0.62f - 0.1f;
		this.rightArm.xRot = -Mth.cos(speed) * amount * 0.62f - 0.1f;
		this.leftLeg.xRot = -Mth.cos(speed) * amount * 0.72f;
		this.rightLeg.xRot = Mth.cos(speed) * amount * 0.72f;
		// Tails roll outward as walking speeds up, from ±0.04 at rest to ±0.075 at amount 1.
		this.leftTail.zRot = -0.04f - amount * 0.035f;
		this.rightTail.zRot = 0.04f + amount * 0.035f;

		// One shared sine with a period of about 48 ticks drives both the lens pulse and the core
		// bob, so they stay in step.
		float phase = Mth.sin(state.ageInTicks * 0.13f);
		// Lens scale swings between 0.95 and 1.05 on all three axes.
		this.lens.yScale = 1.0f + phase * 0.05f;
		this.lens.xScale = 1.0f + phase * 0.05f;
		this.lens.zScale = 1.0f + phase * 0.05f;
		// Written outright rather than added, so the core moves between -0.2 and 0.2 around the
		// reliquary pivot and does not drift.
		this.reliquaryCore.y = phase * 0.2f;
		// Slow sway of ±0.025 around the 0.72 roll set in `createLayer`, with a period of about
		// 105 ticks.
		this.chain.zRot = 0.72f + Mth.sin(state.ageInTicks * 0.06f) * 0.025f;
	}
}
