/*
 * Builds and animates the crystal golem model: a torso and head, a left arm carrying a crystal
 * shield cluster, a crystal-studded right arm, two legs, and crystals on the back and shoulder.
 * `createLayer` defines the part tree, and the constructor keeps the parts that `setupAnim`
 * changes. Torso and shield_cluster are not kept; the cluster hangs from the left arm and moves
 * with it. Each frame, `setupAnim` swings legs and arms from the walk values and raises both arms
 * while an attack count is above zero. It also sways the head and crystals from `ageInTicks`.
 */
package com.alvevo.herogenesis.client.render;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.util.Mth;

public final class CrystalGolemModel extends EntityModel<CrystalGolemRenderer.CrystalGolemRenderState> {
	private final ModelPart head;
	private final ModelPart leftArm;
	private final ModelPart rightArm;
	private final ModelPart leftLeg;
	private final ModelPart rightLeg;
	private final ModelPart backCrystal;
	private final ModelPart shoulderCrystal;

	/**
	 * Names here must match those given in `createLayer`.
	 */
	public CrystalGolemModel(ModelPart root) {
		super(root);
		this.head = root.getChild("head");
		this.leftArm = root.getChild("left_arm");
		this.rightArm = root.getChild("right_arm");
		this.leftLeg = root.getChild("left_leg");
		this.rightLeg = root.getChild("right_leg");
		this.backCrystal = root.getChild("back_crystal");
		this.shoulderCrystal = root.getChild("shoulder_crystal");
	}

	public static LayerDefinition createLayer() {
		MeshDefinition mesh = new MeshDefinition();
		PartDefinition root = mesh.getRoot();

		root.addOrReplaceChild(
			"torso",
			CubeListBuilder.create()
				.texOffs(0, 0).addBox(-8.0f, -7.0f, -4.0f, 16.0f, 15.0f, 8.0f)
				.texOffs(0, 80).addBox(-6.0f, 6.0f, -3.0f, 12.0f, 6.0f, 6.0f)
				.texOffs(128, 80).addBox(-3.0f, -3.0f, -4.8f, 6.0f, 7.0f, 1.5f),
			PartPose.offset(0.0f, 5.0f, 0.0f)
		);
		root.addOrReplaceChild(
			"head",
			CubeListBuilder.create()
				.texOffs(0, 0).addBox(-5.0f, -4.0f, -4.0f, 10.0f, 8.0f, 8.0f)
				.texOffs(0, 80).addBox(-6.0f, -2.0f, -2.5f, 2.0f, 5.0f, 5.0f)
				.texOffs(128, 80).addBox(-3.2f, -1.0f, -4.7f, 2.0f, 1.5f, 1.0f)
				.texOffs(128, 80).addBox(1.2f, -1.0f, -4.7f, 2.0f, 1.5f, 1.0f),
			PartPose.offset(0.0f, -5.0f, -1.0f)
		);

		// Kept as a `PartDefinition` so the shield cluster can be attached as its child.
		PartDefinition leftArm = root.addOrReplaceChild(
			"left_arm",
			CubeListBuilder.create()
				.texOffs(0, 0).addBox(-2.5f, -2.0f, -3.0f, 6.0f, 13.0f, 6.0f)
				.texOffs(0, 80).addBox(-4.0f, 8.0f, -4.0f, 9.0f, 8.0f, 8.0f),
			PartPose.offsetAndRotation(8.0f, 3.0f, 0.0f, 0.0f, 0.0f, -0.08f)
		);
		leftArm.addOrReplaceChild(
			"shield_cluster",
			CubeListBuilder.create()
				.texOffs(128, 0).addBox(-2.0f, -5.0f, -3.0f, 7.0f, 15.0f, 5.0f)
				.texOffs(128, 0).addBox(1.0f, -9.0f, -2.0f, 5.0f, 10.0f, 3.9f)
				.texOffs(0, 160).addBox(3.0f, 5.0f, -1.95f, 4.0f, 9.0f, 3.85f),
			PartPose.offsetAndRotation(1.5f, 3.0f, -3.0f, -0.12f, 0.0f, -0.25f)
		);

		root.addOrReplaceChild(
			"right_arm",
			CubeListBuilder.create()
				.texOffs(0, 0).addBox(-3.5f, -2.0f, -3.0f, 6.0f, 13.0f, 6.0f)
				.texOffs(128, 0).addBox(-5.0f, 8.0f, -4.0f, 9.0f, 8.0f, 8.0f)
				.texOffs(128, 0).addBox(-3.0f, 13.0f, -5.0f, 3.0f, 7.0f, 3.0f)
				.texOffs(128, 0).addBox(0.5f, 12.0f, -4.1f, 3.0f, 6.0f, 3.0f),
			PartPose.offsetAndRotation(-8.0f, 3.0f, 0.0f, 0.0f, 0.0f, 0.08f)
		);

		root.addOrReplaceChild(
			"left_leg",
			CubeListBuilder.create()
				.texOffs(0, 0).addBox(-4.0f, 0.0f, -3.5f, 7.0f, 11.0f, 7.0f)
				.texOffs(0, 80).addBox(-4.0f, 8.0f, -5.0f, 7.5f, 5.0f, 9.0f)
				.texOffs(128, 0).addBox(1.5f, 2.0f, -4.0f, 3.0f, 6.0f, 3.0f),
			PartPose.offset(4.0f, 11.08f, 0.0f)
		);
		root.addOrReplaceChild(
			"right_leg",
			CubeListBuilder.create()
				.texOffs(0, 0).addBox(-3.0f, 0.0f, -3.5f, 7.0f, 11.0f, 7.0f)
				.texOffs(0, 80).addBox(-3.5f, 8.0f, -5.0f, 7.5f, 5.0f, 9.0f)
				.texOffs(128, 0).addBox(-4.5f, 3.0f, -3.6f, 3.0f, 5.0f, 3.0f),
			PartPose.offset(-4.0f, 11.08f, 0.0f)
		);

		// The 0.22 pitch is not animated, but the 0.18 roll is the base that `setupAnim` sways
		// around; change both together.
		root.addOrReplaceChild(
			"back_crystal",
			CubeListBuilder.create()
				.texOffs(128, 0).addBox(-2.5f, -10.0f, -2.5f, 5.0f, 13.0f, 5.0f)
				.texOffs(0, 160).addBox(-1.5f, -14.0f, -1.5f, 3.0f, 5.0f, 3.0f),
			PartPose.offsetAndRotation(3.0f, 1.0f, 3.5f, 0.22f, 0.0f, 0.18f)
		);
		root.addOrReplaceChild(
			"shoulder_crystal",
			CubeListBuilder.create()
				.texOffs(128, 0).addBox(-2.0f, -8.0f, -2.0f, 4.0f, 10.0f, 4.0f)
				.texOffs(0, 160).addBox(-1.0f, -12.0f, -1.0f, 2.0f, 5.0f, 2.0f),
			PartPose.offsetAndRotation(-6.0f, 0.0f, 1.5f, -0.14f, 0.0f, -0.32f)
		);

		// 256 by 256 must match the golem texture's size.
		return LayerDefinition.create(mesh, 256, 256);
	}

	@Override
	public void setupAnim(CrystalGolemRenderer.CrystalGolemRenderState state) {
		super.setupAnim(state);

		float speed = state.walkAnimationPos * 0.65f;
		// Speed is capped at 1, so legs swing at most 0.72 radians and arms at most 0.324.
		float strength = Math.min(state.walkAnimationSpeed, 1.0f) * 0.72f;
		this.leftLeg.xRot = Mth.cos(speed) * strength;
		// Adding PI inverts the cosine, so legs move opposite each other and each arm moves with
		// the opposite leg.
		this.rightLeg.xRot = Mth.cos(speed + Mth.PI) * strength;
		this.leftArm.xRot = Mth.cos(speed + Mth.PI) * strength * 0.45f;
		this.rightArm.xRot = Mth.cos(speed) * strength * 0.45f;

		// Overrides the walk swing for the arms while the count lasts.
		if (state.attackTicksRemaining > 0.0f) {
			// For a count from 10 down to 0: at 10 swing is 0, giving arms -1.65 and -1.8; at 5 it
			// peaks at 1, giving -1.3 and -1.45; near 0 it falls back toward 0.
			float swing = Mth.sin((1.0f - state.attackTicksRemaining / 10.0f) * Mth.PI);
			this.leftArm.xRot = -1.65f + swing * 0.35f;
			this.rightArm.xRot = -1.8f + swing * 0.35f;
		}

		// Idle sway of ±0.08 radians; the head does not follow the state's look angles.
		this.head.yRot = Mth.sin(state.ageInTicks * 0.035f) * 0.08f;
		// Sways ±0.025 around the 0.18 roll set in `createLayer`, so the rest pose matches the
		// layer.
		this.backCrystal.zRot = 0.18f + Mth.sin(state.ageInTicks * 0.08f) * 0.025f;
		// The shoulder crystal moves by a different rate and amount, so the two crystals drift out
		// of step.
		this.shoulderCrystal.zRot = -0.32f - Mth.sin(state.ageInTicks * 0.09f) * 0.03f;
	}
}
