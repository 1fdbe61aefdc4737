/*
 * Builds and animates a large humanoid model with hair, beard, a layered coat, split cloak, two
 * shoulder pieces and a floating five-segment halo. createLayer builds the part tree and returns
 * it as a layer with a 256x256 texture. The constructor then picks out the nine moving parts from
 * the baked root by name, so those names must match the ones added in createLayer. setupAnim runs
 * on each render state: it turns the head from the state's degree angles and swings the limbs from
 * the walk cycle. It also moves the halo, the solar shoulder and the cloaks with a slow sine of
 * the entity's age.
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
import net.minecraft.util.Mth;

/**
 * setupAnim moves only the parts held in fields. Body, mantle, ward shoulder, coat panels and
 * tabard keep the pose given in createLayer, and the face and hair pieces follow the head because
 * they are its children.
 */
public final class HeroOfLegendModel extends EntityModel<HeroOfLegendRenderer.LegendRenderState> {
	private final ModelPart head;
	private final ModelPart leftArm;
	private final ModelPart rightArm;
	private final ModelPart leftLeg;
	private final ModelPart rightLeg;
	private final ModelPart leftCloak;
	private final ModelPart rightCloak;
	private final ModelPart halo;
	private final ModelPart solarShoulder;

	/**
	 * The root must be baked from the layer that createLayer builds; the renderer does this
	 * through context.bakeLayer(LAYER). Passing the root to super lets the base class draw the
	 * whole tree.
	 */
	public HeroOfLegendModel(ModelPart root) {
		super(root);
		this.head = root.getChild("head");
		this.leftArm = root.getChild("left_arm");
		this.rightArm = root.getChild("right_arm");
		this.leftLeg = root.getChild("left_leg");
		this.rightLeg = root.getChild("right_leg");
		this.leftCloak = root.getChild("left_cloak");
		this.rightCloak = root.getChild("right_cloak");
		this.halo = root.getChild("halo");
		this.solarShoulder = root.getChild("solar_shoulder");
	}

	/**
	 * Sizes and offsets are in model pixels, and every box is placed relative to its part's pivot.
	 * texOffs picks the corner of the box's UV patch on the 256x256 sheet, so parts that share an
	 * offset, such as the hair, brows and beard at (64, 128), sample the same texels.
	 */
	public static LayerDefinition createLayer() {
		MeshDefinition mesh = new MeshDefinition();
		PartDefinition root = mesh.getRoot();

		// The head box runs from -8 up to 0, so its base rests on the pivot at y 3.3. Children
		// added with PartPose.ZERO share that pivot and turn with the head.
		PartDefinition head = root.addOrReplaceChild("head",
				CubeListBuilder.create().texOffs(0, 128).addBox(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F),
				PartPose.offset(0.0F, 3.3F, 0.0F));
		head.addOrReplaceChild("hair_crown",
				CubeListBuilder.create().texOffs(64, 128).addBox(-4.35F, -8.75F, -4.25F, 8.7F, 1.65F, 8.5F),
				PartPose.ZERO);
		head.addOrReplaceChild("hair_left",
				CubeListBuilder.create().texOffs(64, 128).addBox(-4.5F, -7.4F, -4.15F, 1.1F, 5.8F, 8.3F),
				PartPose.ZERO);
		head.addOrReplaceChild("hair_right",
				CubeListBuilder.create().texOffs(64, 128).addBox(3.4F, -7.4F, -4.15F, 1.1F, 5.8F, 8.3F),
				PartPose.ZERO);
		head.addOrReplaceChild("hair_back",
				CubeListBuilder.create().texOffs(64, 128).addBox(-3.5F, -7.35F, 3.65F, 7.0F, 6.7F, 0.85F),
				PartPose.ZERO);
		// Small angular forelock teeth.
		head.addOrReplaceChild("forelock_left",
				CubeListBuilder.create().texOffs(64, 128).addBox(-2.75F, -8.3F, -4.48F, 2.1F, 3.6F, 0.75F),
				PartPose.rotation(0.0F, 0.0F, -0.12F));
		head.addOrReplaceChild("forelock_right",
				CubeListBuilder.create().texOffs(64, 128).addBox(0.35F, -8.45F, -4.48F, 2.3F, 3.1F, 0.75F),
				PartPose.rotation(0.0F, 0.0F, 0.1F));
		head.addOrReplaceChild("brow_left",
				CubeListBuilder.create().texOffs(64, 128).addBox(-3.05F, -5.75F, -4.62F, 2.45F, 0.65F, 0.55F),
				PartPose.ZERO);
		head.addOrReplaceChild("brow_right",
				CubeListBuilder.create().texOffs(64, 128).addBox(0.6F, -5.75F, -4.62F, 2.45F, 0.65F, 0.55F),
				PartPose.ZERO);
		head.addOrReplaceChild("eyes",
				CubeListBuilder.create().texOffs(224, 128).addBox(-2.7F, -4.95F, -4.55F, 1.35F, 0.72F, 0.5F)
						.addBox(1.35F, -4.95F, -4.55F, 1.35F, 0.72F, 0.5F),
				PartPose.ZERO);
		head.addOrReplaceChild("nose",
				CubeListBuilder.create().texOffs(0, 128).addBox(-0.7F, -4.65F, -4.82F, 1.4F, 2.65F, 1.0F),
				PartPose.ZERO);
		// Each moustache half gets its own pivot at the lip, at (-1.80, -4.25) inside the head.
		// This makes the ±0.16 z tilt swing each half about its inner end instead of about the
		// head's centre.
		head.addOrReplaceChild("moustache_left",
				CubeListBuilder.create().texOffs(64, 128).addBox(-2.65F, -0.40F, -0.45F, 2.75F, 0.85F, 0.90F),
				PartPose.offsetAndRotation(-0.05F, -1.80F, -4.25F, 0.0F, 0.0F, -0.16F));
		head.addOrReplaceChild("moustache_right",
				CubeListBuilder.create().texOffs(64, 128).addBox(-0.10F, -0.40F, -0.45F, 2.75F, 0.85F, 0.90F),
				PartPose.offsetAndRotation(0.05F, -1.80F, -4.25F, 0.0F, 0.0F, 0.16F));
		// The three stacked boxes narrow from 6.90 to 5.40 to 3.60 wide as they drop from y -1.55
		// to 2.00, so the beard tapers toward its tip.
		head.addOrReplaceChild("beard",
				CubeListBuilder.create().texOffs(64, 128)
						.addBox(-3.45F, -1.55F, -4.45F, 6.90F, 2.40F, 1.05F)
						.addBox(-2.70F, 0.25F, -4.20F, 5.40F, 2.30F, 1.30F)
						.addBox(-1.80F, 2.00F, -3.95F, 3.60F, 2.00F, 1.45F),
				PartPose.ZERO);

		// The body pivot at y 3.5 with an 11-tall box spans y 3.5 to 14.5. Each front layer sits a
		// little further forward (z -3.05, -3.32, -3.35) so it shows over the one behind it.
		PartDefinition body = root.addOrReplaceChild("body",
				CubeListBuilder.create().texOffs(0, 64).addBox(-5.0F, 0.0F, -2.7F, 10.0F, 11.0F, 5.4F)
						.texOffs(64, 0).addBox(-4.65F, 0.35F, -3.05F, 9.30F, 7.0F, 1.0F)
						.texOffs(128, 128).addBox(-2.80F, 2.20F, -3.32F, 5.60F, 8.2F, 0.72F)
						.texOffs(128, 64).addBox(-1.15F, 0.7F, -3.35F, 2.3F, 8.4F, 0.65F)
						.texOffs(64, 64).addBox(-5.25F, 8.6F, -3.0F, 10.5F, 2.7F, 6.0F),
				PartPose.offset(0.0F, 3.5F, 0.0F));
		// A centre square with four small boxes above, below, left and right of it. The offset z
		// -3.35 puts it at the body's front face.
		body.addOrReplaceChild("sun_core",
				CubeListBuilder.create().texOffs(192, 128).addBox(-1.25F, -1.25F, -0.35F, 2.5F, 2.5F, 0.7F)
						.addBox(-0.35F, -2.15F, -0.30F, 0.7F, 0.75F, 0.6F)
						.addBox(-0.35F, 1.40F, -0.30F, 0.7F, 0.75F, 0.6F)
						.addBox(-2.15F, -0.35F, -0.30F, 0.75F, 0.7F, 0.6F)
						.addBox(1.40F, -0.35F, -0.30F, 0.75F, 0.7F, 0.6F),
				PartPose.offset(0.0F, 3.7F, -3.35F));

		root.addOrReplaceChild("mantle",
				CubeListBuilder.create().texOffs(0, 0).addBox(-7.2F, -1.2F, -3.45F, 14.4F, 3.2F, 6.9F)
						.texOffs(64, 0).addBox(-6.80F, -1.55F, -3.10F, 13.60F, 1.00F, 6.20F),
				PartPose.offset(0.0F, 4.2F, 0.0F));
		// The -0.10 z tilt here is also the base that setupAnim rebuilds zRot from each frame, so
		// change both together.
		root.addOrReplaceChild("solar_shoulder",
				CubeListBuilder.create().texOffs(192, 0).addBox(-2.6F, -2.5F, -3.2F, 6.2F, 5.5F, 6.4F)
						.texOffs(64, 0).addBox(2.90F, -1.20F, -2.00F, 2.30F, 2.40F, 4.00F)
						.texOffs(192, 64).addBox(-0.60F, -4.10F, -1.10F, 1.20F, 2.10F, 2.20F),
				PartPose.offsetAndRotation(7.1F, 5.1F, 0.0F, 0.0F, 0.0F, -0.10F));
		root.addOrReplaceChild("ward_shoulder",
				CubeListBuilder.create().texOffs(0, 64).addBox(-3.5F, -1.75F, -3.0F, 6.0F, 3.8F, 6.0F)
						.texOffs(64, 0).addBox(-3.75F, -2.0F, -2.65F, 6.50F, 0.80F, 5.30F),
				PartPose.offsetAndRotation(-6.8F, 5.0F, 0.0F, 0.0F, 0.0F, 0.08F));

		// Both arms pivot at the shoulder, y 5.0, and their boxes hang downward, so xRot swings
		// each arm about its top. The right arm's boxes mirror the left's in x.
		root.addOrReplaceChild("left_arm",
				CubeListBuilder.create().texOffs(0, 64).addBox(-1.8F, -1.0F, -2.3F, 4.5F, 8.0F, 4.6F)
						.texOffs(64, 0).addBox(-2.05F, 6.40F, -2.55F, 5.00F, 4.60F, 5.10F)
						.texOffs(0, 128).addBox(-1.70F, 10.70F, -2.00F, 4.30F, 2.60F, 4.00F),
				PartPose.offset(5.4F, 5.0F, 0.0F));
		root.addOrReplaceChild("right_arm",
				CubeListBuilder.create().texOffs(0, 64).addBox(-2.7F, -1.0F, -2.3F, 4.5F, 8.0F, 4.6F)
						.texOffs(64, 0).addBox(-2.95F, 6.40F, -2.55F, 5.00F, 4.60F, 5.10F)
						.texOffs(0, 128).addBox(-2.60F, 10.70F, -2.00F, 4.30F, 2.60F, 4.00F),
				PartPose.offset(-5.4F, 5.0F, 0.0F));
		// The two legs are identical boxes pivoted at hip height y 13.5, placed 2.35 either side
		// of centre.
		root.addOrReplaceChild("left_leg",
				CubeListBuilder.create().texOffs(0, 0).addBox(-2.15F, 0.0F, -2.2F, 4.3F, 7.4F, 4.4F)
						.texOffs(64, 64).addBox(-2.45F, 6.80F, -3.10F, 4.90F, 6.30F, 5.30F),
				PartPose.offset(2.35F, 13.5F, 0.0F));
		root.addOrReplaceChild("right_leg",
				CubeListBuilder.create().texOffs(0, 0).addBox(-2.15F, 0.0F, -2.2F, 4.3F, 7.4F, 4.4F)
						.texOffs(64, 64).addBox(-2.45F, 6.80F, -3.10F, 4.90F, 6.30F, 5.30F),
				PartPose.offset(-2.35F, 13.5F, 0.0F));

		// The cloak halves pivot at the back (z 3.05) and extend outward from near the centre
		// line. Their starting angles (x 0.05, z ∓0.035) equal the bases in setupAnim, so at rest
		// (stride 0, swing 0) the pose matches.
		root.addOrReplaceChild("left_cloak",
				CubeListBuilder.create().texOffs(0, 0).addBox(-5.0F, 0.0F, -0.8F, 5.0F, 15.5F, 1.6F)
						.texOffs(128, 64).addBox(-4.55F, 4.50F, -1.05F, 3.70F, 7.50F, 0.70F),
				PartPose.offsetAndRotation(-0.15F, 5.0F, 3.05F, 0.05F, 0.0F, -0.035F));
		root.addOrReplaceChild("right_cloak",
				CubeListBuilder.create().texOffs(0, 0).addBox(0.0F, 0.0F, -0.8F, 5.0F, 15.5F, 1.6F)
						.texOffs(192, 64).addBox(0.85F, 4.50F, -1.05F, 3.70F, 7.50F, 0.70F),
				PartPose.offsetAndRotation(0.15F, 5.0F, 3.05F, 0.05F, 0.0F, 0.035F));

		// The front coat panels and the tabard are not held in fields, so they stay fixed while
		// the legs behind them swing.
		root.addOrReplaceChild("front_left_coat",
				CubeListBuilder.create().texOffs(0, 0).addBox(-3.20F, 0.0F, -0.75F, 1.50F, 10.50F, 1.50F)
						.texOffs(128, 64).addBox(-3.00F, 1.20F, -1.02F, 0.60F, 8.30F, 0.65F),
				PartPose.offsetAndRotation(-0.20F, 13.2F, -2.6F, 0.02F, 0.0F, -0.035F));
		root.addOrReplaceChild("front_right_coat",
				CubeListBuilder.create().texOffs(0, 0).addBox(1.70F, 0.0F, -0.75F, 1.50F, 10.50F, 1.50F)
						.texOffs(192, 64).addBox(2.40F, 1.20F, -1.02F, 0.60F, 8.30F, 0.65F),
				PartPose.offsetAndRotation(0.20F, 13.2F, -2.6F, 0.02F, 0.0F, 0.035F));

		// Central long front tabard
		root.addOrReplaceChild("long_tabard",
				CubeListBuilder.create().texOffs(128, 128).addBox(-1.65F, 0.0F, -0.6F, 3.3F, 9.6F, 1.2F),
				PartPose.offset(0.0F, 13.3F, -3.0F));

		// The halo root has no boxes of its own. It is only a pivot behind the head whose rotation
		// and height setupAnim changes, carrying the five segments with it.
		PartDefinition halo = root.addOrReplaceChild("halo", CubeListBuilder.create(), PartPose.offset(0.0F, 3.0F, 4.5F));
		// Each segment is offset around the pivot and tilted in z so that together they trace an
		// arc. CubeDeformation(0.08F) grows each box by 0.08 on every side without changing its UV
		// size.
		halo.addOrReplaceChild("top",
				CubeListBuilder.create().texOffs(192, 0).addBox(-3.4F, -0.55F, -0.45F, 6.8F, 1.1F, 0.9F, new CubeDeformation(0.08F)),
				PartPose.offsetAndRotation(0.0F, -6.7F, 0.0F, 0.0F, 0.0F, 0.04F));
		halo.addOrReplaceChild("upper_left",
				CubeListBuilder.create().texOffs(192, 0).addBox(-2.8F, -0.5F, -0.45F, 5.6F, 1.0F, 0.9F, new CubeDeformation(0.08F)),
				PartPose.offsetAndRotation(-5.2F, -4.6F, 0.0F, 0.0F, 0.0F, -0.72F));
		halo.addOrReplaceChild("lower_left",
				CubeListBuilder.create().texOffs(192, 64).addBox(-2.2F, -0.5F, -0.45F, 4.4F, 1.0F, 0.9F, new CubeDeformation(0.08F)),
				PartPose.offsetAndRotation(-6.8F, -0.8F, 0.0F, 0.0F, 0.0F, -1.25F));
		halo.addOrReplaceChild("upper_right",
				CubeListBuilder.create().texOffs(192, 0).addBox(-2.35F, -0.5F, -0.45F, 4.7F, 1.0F, 0.9F, new CubeDeformation(0.08F)),
				PartPose.offsetAndRotation(5.4F, -4.5F, 0.0F, 0.0F, 0.0F, 0.78F));
		halo.addOrReplaceChild("lower_right",
				CubeListBuilder.create().texOffs(192, 64).addBox(-1.45F, -0.5F, -0.45F, 2.9F, 1.0F, 0.9F, new CubeDeformation(0.08F)),
				PartPose.offsetAndRotation(7.0F, -1.3F, 0.0F, 0.0F, 0.0F, 1.28F));

		// The 256x256 size must match the texture's dimensions, or the texOffs patches will land
		// in the wrong places.
		return LayerDefinition.create(mesh, 256, 256);
	}

	@Override
	public void setupAnim(HeroOfLegendRenderer.LegendRenderState state) {
		super.setupAnim(state);
		// The state's angles are in degrees and parts take radians. For example, a yRot of 90
		// becomes about 1.571.
		this.head.yRot = state.yRot * Mth.DEG_TO_RAD;
		this.head.xRot = state.xRot * Mth.DEG_TO_RAD;

		// Example with walkAnimationPos 0 and speed 1: the cosine is 1, so the left arm gets 0.72,
		// the right arm -0.72, the left leg -0.85 and the right leg 0.85. Each leg moves opposite
		// the arm on its own side.
		float walkPhase = state.walkAnimationPos * 0.6662F;
		// Capping the speed at 1 keeps the swings within 0.72 rad for the arms and 0.85 rad for
		// the legs. A speed of 0 leaves all four at 0.
		float stride = Math.min(state.walkAnimationSpeed, 1.0F);
		float arm = Mth.cos(walkPhase) * stride * 0.72F;
		this.leftArm.xRot = arm;
		this.rightArm.xRot = -arm;
		this.leftLeg.xRot = -Mth.cos(walkPhase) * stride * 0.85F;
		this.rightLeg.xRot = Mth.cos(walkPhase) * stride * 0.85F;

		// The swing runs from -1 to 1 and repeats about every 84 ticks (2π / 0.075).
		float swing = Mth.sin(state.ageInTicks * 0.075F);
		// This angle keeps growing with age; at 0.008 rad per tick the halo makes a full turn in
		// about 785 ticks.
		this.halo.yRot = state.ageInTicks * 0.008F;
		this.halo.zRot = swing * 0.025F;
		// The halo bobs ±0.15 around the y 3.0 pivot set in createLayer.
		this.halo.y = 3.0F + swing * 0.15F;
		this.solarShoulder.zRot = -0.10F + swing * 0.018F;

		// Both halves tilt back from 0.05 at rest to 0.16 at full stride. Their zRot changes are
		// mirrored, so the halves open and close together.
		this.leftCloak.xRot = 0.05F + stride * 0.11F;
		this.rightCloak.xRot = 0.05F + stride * 0.11F;
		this.leftCloak.zRot = -0.035F - swing * 0.020F;
		this.rightCloak.zRot = 0.035F + swing * 0.020F;

		// The else branch resets the arms explicitly so that a non-sparring entity never keeps the
		// ±0.11 spread left by an earlier call on this model.
		if (state.sparring) {
			this.leftArm.zRot = -0.11F;
			this.rightArm.zRot = 0.11F;
		} else {
			this.leftArm.zRot = 0.0F;
			this.rightArm.zRot = 0.0F;
		}
	}
}
