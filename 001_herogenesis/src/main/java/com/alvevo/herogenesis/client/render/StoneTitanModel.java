/*
 * Builds the stone titan's box mesh and poses it each frame from a render state. createLayer
 * describes each part as boxes placed on a 256 by 256 texture, and the constructor takes the baked
 * root and keeps handles to the six parts that setupAnim moves. setupAnim lets the base class
 * reset the poses, swings legs and arms from the walk values, replaces the arm angles while an
 * attack countdown is positive, and adds a slow idle sway to the head and crown tower. Torso and
 * waist are never stored, so they keep their baked pose.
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

public final class StoneTitanModel extends EntityModel<StoneTitanRenderer.StoneTitanRenderState> {

    private final ModelPart head;
    private final ModelPart leftArm;
    private final ModelPart rightArm;
    private final ModelPart leftLeg;
    private final ModelPart rightLeg;
    private final ModelPart crownTower;

    /**
     * Each part is found by the name createLayer gave it, so a rename must be made in both places
     * or getChild fails when the model is built.
     */
    public StoneTitanModel(ModelPart root) {
        super(root);
        this.head = root.getChild("head");
        this.leftArm = root.getChild("left_arm");
        this.rightArm = root.getChild("right_arm");
        this.leftLeg = root.getChild("left_leg");
        this.rightLeg = root.getChild("right_leg");
        this.crownTower = root.getChild("crown_tower");
    }

    public static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // Units are model pixels with y growing downward. Each offset is the pivot relative to the
        // parent, and each box corner is relative to that pivot. Here the torso pivot is 3 below
        // the root, so its 18-tall main box spans y -5 to 13 in root space.
        root.addOrReplaceChild("torso",
                CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-10.0f, -8.0f, -5.0f, 20.0f, 18.0f, 10.0f)
                        .texOffs(0, 80).addBox(-12.0f, -6.0f, -4.0f, 5.0f, 14.0f, 8.0f)
                        .texOffs(0, 80).addBox(7.0f, -6.0f, -4.0f, 5.0f, 14.0f, 8.0f)
                        .texOffs(128, 80).addBox(-3.5f, -2.5f, -5.8f, 7.0f, 7.0f, 1.5f)
                        .texOffs(128, 160).addBox(-7.0f, -5.0f, -5.4f, 4.0f, 2.0f, 1.0f)
                        .texOffs(128, 160).addBox(3.0f, -5.0f, -5.4f, 4.0f, 2.0f, 1.0f),
                PartPose.offset(0.0f, 3.0f, 0.0f));

        root.addOrReplaceChild("head",
                CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-5.5f, -4.0f, -4.5f, 11.0f, 9.0f, 9.0f)
                        .texOffs(0, 80).addBox(-2.0f, 3.0f, -5.0f, 4.0f, 6.0f, 5.0f)
                        .texOffs(128, 80).addBox(-3.5f, -1.0f, -5.2f, 2.5f, 1.5f, 1.0f)
                        .texOffs(128, 80).addBox(1.0f, -1.0f, -5.2f, 2.5f, 1.5f, 1.0f),
                PartPose.offset(0.0f, -7.0f, -1.5f));

        root.addOrReplaceChild("crown_tower",
                CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-4.0f, -8.0f, -2.5f, 8.0f, 8.0f, 5.0f)
                        .texOffs(0, 80).addBox(-7.0f, -5.0f, -1.5f, 3.0f, 6.0f, 3.0f)
                        .texOffs(0, 80).addBox(4.0f, -6.0f, -1.5f, 3.0f, 7.0f, 3.0f)
                        .texOffs(0, 0).addBox(-1.5f, -12.0f, -1.5f, 3.0f, 5.0f, 3.0f),
                PartPose.offset(0.0f, -8.0f, 2.0f));

        root.addOrReplaceChild("waist",
                CubeListBuilder.create()
                        .texOffs(0, 80).addBox(-7.0f, -2.0f, -4.0f, 14.0f, 5.0f, 8.0f)
                        .texOffs(0, 160).addBox(-3.0f, 2.0f, -3.0f, 6.0f, 5.0f, 6.0f),
                PartPose.offset(0.0f, 12.0f, 0.0f));

        // The arm pivot sits 11 pixels to the side at y 1 and is rolled -0.08 radians. The right
        // arm mirrors it with -11 and +0.08.
        PartDefinition leftArm = root.addOrReplaceChild("left_arm",
                CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-3.0f, -3.0f, -4.0f, 8.0f, 13.0f, 8.0f)
                        .texOffs(0, 80).addBox(-4.0f, 8.0f, -4.5f, 9.1f, 10.0f, 9.0f)
                        .texOffs(128, 160).addBox(-4.4f, 2.0f, -4.8f, 1.0f, 8.0f, 1.0f),
                PartPose.offsetAndRotation(11.0f, 1.0f, 0.0f, 0.0f, 0.0f, -0.08f));
        // The hand is a child of the arm, 17 down its length, so it follows every arm rotation
        // without being animated itself. The boulder fist works the same way at 18.
        leftArm.addOrReplaceChild("left_hand",
                CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-5.0f, -1.0f, -5.0f, 11.0f, 8.0f, 10.0f)
                        .texOffs(0, 80).addBox(-4.5f, 6.0f, -5.5f, 2.5f, 5.0f, 3.0f)
                        .texOffs(0, 80).addBox(-1.5f, 6.0f, -6.0f, 2.5f, 6.0f, 3.0f)
                        .texOffs(0, 80).addBox(1.5f, 6.0f, -5.5f, 2.5f, 5.0f, 3.0f),
                PartPose.offset(0.0f, 17.0f, 0.0f));

        PartDefinition rightArm = root.addOrReplaceChild("right_arm",
                CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-5.0f, -3.0f, -4.0f, 8.0f, 13.0f, 8.0f)
                        .texOffs(0, 80).addBox(-5.1f, 8.0f, -4.5f, 9.1f, 10.0f, 9.0f)
                        .texOffs(128, 160).addBox(3.4f, 2.0f, -4.8f, 1.0f, 8.0f, 1.0f),
                PartPose.offsetAndRotation(-11.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.08f));
        rightArm.addOrReplaceChild("boulder_fist",
                CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-7.0f, -4.0f, -7.0f, 14.0f, 13.0f, 14.0f)
                        .texOffs(0, 80).addBox(-8.0f, -1.0f, -4.0f, 16.0f, 7.0f, 8.0f)
                        .texOffs(128, 160).addBox(-1.0f, -5.0f, -7.5f, 2.0f, 10.0f, 1.0f),
                PartPose.offset(0.0f, 18.0f, 0.0f));

        root.addOrReplaceChild("left_leg",
                CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-5.0f, 0.0f, -4.5f, 9.0f, 12.0f, 9.0f)
                        .texOffs(0, 80).addBox(-5.0f, 9.0f, -6.5f, 9.5f, 6.0f, 12.0f)
                        .texOffs(0, 160).addBox(-5.0f, -2.0f, -5.0f, 8.0f, 5.0f, 10.0f),
                PartPose.offset(5.0f, 9.0f, 0.0f));
        root.addOrReplaceChild("right_leg",
                CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-4.0f, 0.0f, -4.5f, 9.0f, 12.0f, 9.0f)
                        .texOffs(0, 80).addBox(-4.5f, 9.0f, -6.5f, 9.5f, 6.0f, 12.0f)
                        .texOffs(0, 160).addBox(-3.0f, -2.0f, -5.0f, 8.0f, 5.0f, 10.0f),
                PartPose.offset(-5.0f, 9.0f, 0.0f));

        // texOffs values up to 160 address pixels on this 256 by 256 sheet.
        return LayerDefinition.create(mesh, 256, 256);
    }

    @Override
    public void setupAnim(StoneTitanRenderer.StoneTitanRenderState state) {
        // The base call resets every part to its baked pose, so the absolute angles set below do
        // not build up from frame to frame.
        super.setupAnim(state);
        // walk is the phase of the walk cycle. swing is its amplitude, at most 0.55 radians
        // because speed is capped at 1. The legs run half a cycle apart. Each arm moves in step
        // with the opposite leg at 0.28 of the leg amplitude, which is about 0.15 radians at most.
        float walk = state.walkAnimationPos * 0.52f;
        float swing = Math.min(state.walkAnimationSpeed, 1.0f) * 0.55f;
        leftLeg.xRot = Mth.cos(walk) * swing;
        rightLeg.xRot = Mth.cos(walk + (float) Math.PI) * swing;
        leftArm.xRot = Mth.cos(walk + (float) Math.PI) * swing * 0.28f;
        rightArm.xRot = Mth.cos(walk) * swing * 0.28f;

        // During an attack the arm angles are replaced, not added to. progress runs from 0 when 10
        // ticks remain to 1 at zero, and strike rises and falls as a half sine. With 10 remaining
        // the left arm is at -1.55. With 5 remaining it is at -1.30 and the right arm at -1.50.
        // The right arm always stays 0.2 radians further raised.
        if (state.attackTicksRemaining > 0.0f) {
            float progress = 1.0f - state.attackTicksRemaining / 10.0f;
            float strike = Mth.sin(progress * (float) Math.PI);
            leftArm.xRot = -1.55f + strike * 0.25f;
            rightArm.xRot = -1.75f + strike * 0.25f;
        }

        // Idle sway runs on ageInTicks even while standing. The head yaws ±0.055 radians over
        // about 251 ticks, and the tower rolls ±0.012 over about 209.
        head.yRot = Mth.sin(state.ageInTicks * 0.025f) * 0.055f;
        crownTower.zRot = Mth.sin(state.ageInTicks * 0.03f) * 0.012f;
    }
}
