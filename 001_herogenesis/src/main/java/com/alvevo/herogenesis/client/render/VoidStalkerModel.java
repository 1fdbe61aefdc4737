/*
 * Builds the void stalker's box mesh and animates it from the plain living-entity render state.
 * createLayer lays out crown, spine, ribs, shoulders, arms with child hands, and legs on a 256 by
 * 256 texture. The constructor keeps the nine parts that setupAnim moves. setupAnim combines a
 * time-driven drift, which bobs the crown and shoulders and flexes the hands, with a walk cycle
 * that swings arms and legs, and it writes absolute values each frame.
 */
package com.alvevo.herogenesis.client.render;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.util.Mth;

public final class VoidStalkerModel extends EntityModel<LivingEntityRenderState> {

    private final ModelPart crown;
    private final ModelPart leftShoulder;
    private final ModelPart rightShoulder;
    private final ModelPart leftArm;
    private final ModelPart rightArm;
    private final ModelPart leftHand;
    private final ModelPart rightHand;
    private final ModelPart leftLeg;
    private final ModelPart rightLeg;

    /**
     * The hands are looked up through their arms because createLayer attaches them as arm
     * children, not root children.
     */
    public VoidStalkerModel(ModelPart root) {
        super(root);
        this.crown = root.getChild("crown");
        this.leftShoulder = root.getChild("left_shoulder");
        this.rightShoulder = root.getChild("right_shoulder");
        this.leftArm = root.getChild("left_arm");
        this.rightArm = root.getChild("right_arm");
        this.leftHand = leftArm.getChild("left_hand");
        this.rightHand = rightArm.getChild("right_hand");
        this.leftLeg = root.getChild("left_leg");
        this.rightLeg = root.getChild("right_leg");
    }

    public static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // The crown's pivot y of 3 and the shoulders' 8 are repeated as base values in setupAnim,
        // which overwrites y each frame, so change both places together.
        root.addOrReplaceChild("crown",
                CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-3.5f, -4.0f, -2.5f, 7.0f, 8.0f, 5.0f)
                        .texOffs(0, 80).addBox(-5.0f, -5.0f, -2.0f, 2.0f, 7.0f, 4.0f)
                        .texOffs(0, 80).addBox(3.0f, -5.0f, -2.0f, 2.0f, 7.0f, 4.0f)
                        .texOffs(0, 80).addBox(-1.0f, -8.0f, -1.5f, 2.0f, 5.0f, 3.0f)
                        .texOffs(128, 80).addBox(-2.6f, -1.0f, -3.0f, 2.0f, 1.5f, 1.0f)
                        .texOffs(128, 80).addBox(0.6f, -1.0f, -3.0f, 2.0f, 1.5f, 1.0f),
                PartPose.offset(0.0f, 3.0f, 0.0f));

        // Spine and rib armor are not kept as fields, so they stay at these baked poses.
        root.addOrReplaceChild("void_spine",
                CubeListBuilder.create()
                        .texOffs(128, 0).addBox(-1.75f, -5.0f, -1.5f, 3.5f, 15.0f, 3.0f)
                        .texOffs(128, 80).addBox(-1.0f, -4.0f, -2.0f, 2.0f, 12.0f, 1.0f),
                PartPose.offset(0.0f, 12.0f, 0.0f));

        root.addOrReplaceChild("rib_armor",
                CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-6.0f, -4.08f, -2.5f, 5.0f, 3.08f, 5.0f)
                        .texOffs(0, 0).addBox(1.0f, -4.08f, -2.5f, 5.0f, 3.08f, 5.0f)
                        .texOffs(0, 80).addBox(-5.0f, 1.0f, -2.75f, 4.0f, 3.0f, 5.5f)
                        .texOffs(0, 80).addBox(1.0f, 1.0f, -2.75f, 4.0f, 3.0f, 5.5f),
                PartPose.offset(0.0f, 11.0f, 0.0f));

        // Shoulders are separate root parts, not parents of the arms, so their bobbing never moves
        // the arms. Each is rolled 0.12 radians, mirrored on the right.
        root.addOrReplaceChild("left_shoulder",
                CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-1.0f, -2.5f, -3.0f, 6.0f, 5.0f, 6.0f)
                        .texOffs(0, 80).addBox(2.0f, -5.0f, -2.0f, 3.1f, 4.0f, 4.0f),
                PartPose.offsetAndRotation(6.0f, 8.0f, 0.0f, 0.0f, 0.0f, 0.12f));
        root.addOrReplaceChild("right_shoulder",
                CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-5.0f, -2.5f, -3.0f, 6.0f, 5.0f, 6.0f)
                        .texOffs(0, 80).addBox(-5.1f, -5.0f, -2.0f, 3.1f, 4.0f, 4.0f),
                PartPose.offsetAndRotation(-6.0f, 8.0f, 0.0f, 0.0f, 0.0f, -0.12f));

        // The -0.12 tilt baked here equals the base that setupAnim adds to the arm swing, so the
        // resting angle holds when speed is zero.
        PartDefinition leftArm = root.addOrReplaceChild("left_arm",
                CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-1.5f, 0.0f, -1.75f, 3.5f, 8.0f, 3.5f)
                        .texOffs(128, 0).addBox(-0.75f, 8.5f, -1.0f, 2.0f, 5.0f, 2.0f),
                PartPose.offsetAndRotation(8.5f, 10.0f, 0.0f, -0.12f, 0.0f, -0.08f));
        // The hand pivot is 13 down the arm, inside the forearm box that spans 8.5 to 13.5. Its
        // finger boxes hang from y 3.
        leftArm.addOrReplaceChild("left_hand",
                CubeListBuilder.create()
                        .texOffs(0, 80).addBox(-1.75f, 0.0f, -1.75f, 4.0f, 4.0f, 3.5f)
                        .texOffs(0, 0).addBox(-1.5f, 3.0f, -1.0f, 1.0f, 6.0f, 1.0f)
                        .texOffs(0, 0).addBox(0.2f, 3.0f, -1.2f, 1.0f, 7.0f, 1.0f)
                        .texOffs(0, 0).addBox(1.9f, 3.0f, -1.0f, 1.0f, 5.0f, 1.0f),
                PartPose.offset(0.0f, 13.0f, 0.0f));

        PartDefinition rightArm = root.addOrReplaceChild("right_arm",
                CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-2.0f, 0.0f, -1.75f, 3.5f, 8.0f, 3.5f)
                        .texOffs(128, 0).addBox(-1.25f, 8.5f, -1.0f, 2.0f, 5.0f, 2.0f),
                PartPose.offsetAndRotation(-8.5f, 10.0f, 0.0f, -0.12f, 0.0f, 0.08f));
        rightArm.addOrReplaceChild("right_hand",
                CubeListBuilder.create()
                        .texOffs(0, 80).addBox(-2.25f, 0.0f, -1.75f, 4.0f, 4.0f, 3.5f)
                        .texOffs(0, 0).addBox(-2.9f, 3.0f, -1.0f, 1.0f, 5.0f, 1.0f)
                        .texOffs(0, 0).addBox(-1.2f, 3.0f, -1.2f, 1.0f, 7.0f, 1.0f)
                        .texOffs(0, 0).addBox(0.5f, 3.0f, -1.0f, 1.0f, 6.0f, 1.0f),
                PartPose.offset(0.0f, 13.0f, 0.0f));

        root.addOrReplaceChild("left_leg",
                CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-3.0f, 0.0f, -2.0f, 5.08f, 8.0f, 4.0f)
                        .texOffs(128, 0).addBox(-2.0f, 8.5f, -1.55f, 3.0f, 5.0f, 3.1f)
                        .texOffs(0, 80).addBox(-2.5f, 12.5f, -3.5f, 4.0f, 3.0f, 6.0f),
                PartPose.offset(3.0f, 11.0f, 0.0f));
        root.addOrReplaceChild("right_leg",
                CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-2.08f, 0.0f, -2.0f, 5.08f, 8.0f, 4.0f)
                        .texOffs(128, 0).addBox(-1.0f, 8.5f, -1.55f, 3.0f, 5.0f, 3.1f)
                        .texOffs(0, 80).addBox(-1.5f, 12.5f, -3.5f, 4.0f, 3.0f, 6.0f),
                PartPose.offset(-3.0f, 11.0f, 0.0f));

        return LayerDefinition.create(mesh, 256, 256);
    }

    @Override
    public void setupAnim(LivingEntityRenderState state) {
        // The base call restores the baked poses first, and the values below are then set outright
        // rather than added.
        super.setupAnim(state);
        // drift depends only on age, with a period of about 57 ticks, so the idle motion continues
        // while standing. walk and speed come from movement, and speed is capped at 1.
        float drift = state.ageInTicks * 0.11f;
        float walk = state.walkAnimationPos * 0.65f;
        float speed = Math.min(state.walkAnimationSpeed, 1.0f);

        // The crown bobs ±0.28 pixel around 3 and turns ±0.1 radians at 0.6 of the drift rate. The
        // shoulders bob by ±0.35 but are offset 1.7 radians in phase, so they rise and fall out of
        // step.
        crown.y = 3.0f + Mth.sin(drift) * 0.28f;
        crown.yRot = Mth.sin(drift * 0.6f) * 0.1f;
        leftShoulder.y = 8.0f + Mth.sin(drift + 0.8f) * 0.35f;
        rightShoulder.y = 8.0f + Mth.sin(drift + 2.5f) * 0.35f;
        // Arms swing ±0.55 radians around -0.12 in opposite phase, and each leg swings ±0.65
        // against its same-side arm. At walk 0 and full speed the left arm is at 0.43, the right
        // arm at -0.67, the left leg at -0.65 and the right leg at 0.65.
        leftArm.xRot = -0.12f + Mth.cos(walk) * speed * 0.55f;
        rightArm.xRot = -0.12f - Mth.cos(walk) * speed * 0.55f;
        // The hands roll ±0.12 radians in mirror image at 1.3 times the drift rate, on top of the
        // swing they inherit from the arms.
        leftHand.zRot = Mth.sin(drift * 1.3f) * 0.12f;
        rightHand.zRot = -Mth.sin(drift * 1.3f) * 0.12f;
        leftLeg.xRot = -Mth.cos(walk) * speed * 0.65f;
        rightLeg.xRot = Mth.cos(walk) * speed * 0.65f;
    }
}
