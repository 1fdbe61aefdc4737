/*
 * Builds the hovering living lightning figure and animates it from elapsed time. createLayer
 * defines a head with two crown spikes, a core, a chest cage, two clawed arms and a two-part tail
 * on a 256 by 256 texture sheet. The renderer bakes this definition, and the constructor keeps
 * handles to the seven parts that move. setupAnim then drives their heights and rotations with
 * sine and cosine waves of ageInTicks, centred on the rest poses from createLayer. Its base rate
 * is twice that of the ice wraith, so the motion is quicker.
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

public final class LivingLightningModel extends EntityModel<LivingEntityRenderState> {
    /**
     * Only animated parts are kept. The core, chest cage and claws get no handle, so they move
     * only through their parents, if at all.
     */
    private final ModelPart head;
    private final ModelPart leftArm;
    private final ModelPart rightArm;
    private final ModelPart tail;
    private final ModelPart tailTip;
    private final ModelPart crownLeft;
    private final ModelPart crownRight;

    public LivingLightningModel(ModelPart root) {
        super(root);
        this.head = root.getChild("head");
        this.leftArm = root.getChild("left_arm");
        this.rightArm = root.getChild("right_arm");
        this.tail = root.getChild("tail");
        // The tail tip and crown spikes are fetched from their parents because createLayer
        // attaches them there. Their names must match those in createLayer or the lookup fails.
        this.tailTip = tail.getChild("tail_tip");
        this.crownLeft = head.getChild("crown_left");
        this.crownRight = head.getChild("crown_right");
    }

    public static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // Head
        PartDefinition head = root.addOrReplaceChild(
                "head",
                CubeListBuilder.create()
                        .texOffs(128, 0)
                        .addBox(-3.5F, -4.0F, -2.55F, 7.0F, 8.0F, 5.1F)
                        .texOffs(0, 0)
                        .addBox(-5.0F, -3.5F, -3.25F, 2.0F, 6.0F, 6.0F)
                        .texOffs(0, 0)
                        .addBox(3.0F, -3.5F, -3.25F, 2.0F, 6.0F, 6.0F)
                        .texOffs(0, 80)
                        .addBox(-4.5F, -4.75F, -3.0F, 9.0F, 2.0F, 6.0F)
                        .texOffs(128, 80)
                        .addBox(-2.75F, -1.5F, -3.6F, 2.0F, 2.0F, 1.0F)
                        .texOffs(128, 80)
                        .addBox(0.75F, -1.5F, -3.6F, 2.0F, 2.0F, 1.0F),
                PartPose.offset(0.0F, 5.0F, -0.5F)
        );

        // The crown spikes are children of the head, so they follow its bob and turn. They sit at
        // the head's top corners (x ±3, y -4) with opposite 0.35 radian tilts, which setupAnim
        // keeps as their rest values.
        head.addOrReplaceChild(
                "crown_left",
                CubeListBuilder.create()
                        .texOffs(0, 80)
                        .addBox(-1.0F, -6.0F, -1.0F, 2.0F, 7.0F, 2.0F),
                PartPose.offsetAndRotation(-3.0F, -4.0F, 0.0F, 0.0F, 0.0F, -0.35F)
        );

        head.addOrReplaceChild(
                "crown_right",
                CubeListBuilder.create()
                        .texOffs(0, 80)
                        .addBox(-1.0F, -6.0F, -1.0F, 2.0F, 7.0F, 2.0F),
                PartPose.offsetAndRotation(3.0F, -4.0F, 0.0F, 0.0F, 0.0F, 0.35F)
        );

        // Upper torso / central core
        root.addOrReplaceChild(
                "core",
                CubeListBuilder.create()
                        .texOffs(128, 0)
                        .addBox(-3.0F, -5.0F, -2.0F, 6.0F, 10.0F, 4.0F)
                        .texOffs(128, 80)
                        .addBox(-1.5F, -3.5F, -2.6F, 3.0F, 7.0F, 1.0F),
                PartPose.offset(0.0F, 13.0F, 0.0F)
        );

        // Chest cage / energy harness
        root.addOrReplaceChild(
                "chest_cage",
                CubeListBuilder.create()
                        .texOffs(0, 0)
                        .addBox(-6.0F, -4.0F, -3.25F, 12.0F, 2.0F, 3.0F)
                        .texOffs(0, 0)
                        .addBox(-6.0F, 2.0F, -3.25F, 12.0F, 2.0F, 3.0F)
                        .texOffs(0, 80)
                        .addBox(-1.0F, -3.0F, -3.5F, 2.0F, 6.0F, 2.0F),
                PartPose.offset(0.0F, 13.0F, 0.0F)
        );

        // Left arm
        PartDefinition leftArm = root.addOrReplaceChild(
                "left_arm",
                CubeListBuilder.create()
                        .texOffs(0, 80)
                        .addBox(-1.0F, -2.5F, -2.5F, 4.0F, 5.0F, 5.0F)
                        .texOffs(0, 0)
                        .addBox(0.0F, 4.0F, -1.75F, 3.0F, 7.0F, 3.5F),
                PartPose.offsetAndRotation(7.0F, 10.0F, 0.0F, 0.0F, 0.0F, -0.14F)
        );
        // The claw has no field, so it only moves as part of its arm. The three claw lengths are
        // 5, 6 and 4, mirrored on the right arm.
        leftArm.addOrReplaceChild(
                "left_claw",
                CubeListBuilder.create()
                        .texOffs(128, 80)
                        .addBox(-0.5F, 0.0F, -1.5F, 1.0F, 5.0F, 1.0F)
                        .texOffs(128, 80)
                        .addBox(1.2F, 0.0F, -1.5F, 1.0F, 6.0F, 1.0F)
                        .texOffs(128, 80)
                        .addBox(2.9F, 0.0F, -1.5F, 1.0F, 4.0F, 1.0F),
                PartPose.offset(0.0F, 11.0F, 0.0F)
        );

        // Right arm
        PartDefinition rightArm = root.addOrReplaceChild(
                "right_arm",
                CubeListBuilder.create()
                        .texOffs(0, 80)
                        .addBox(-3.0F, -2.5F, -2.5F, 4.0F, 5.0F, 5.0F)
                        .texOffs(0, 0)
                        .addBox(-3.0F, 4.0F, -1.75F, 3.0F, 7.0F, 3.5F),
                PartPose.offsetAndRotation(-7.0F, 10.0F, 0.0F, 0.0F, 0.0F, 0.14F)
        );
        rightArm.addOrReplaceChild(
                "right_claw",
                CubeListBuilder.create()
                        .texOffs(128, 80)
                        .addBox(-0.5F, 0.0F, -1.5F, 1.0F, 5.0F, 1.0F)
                        .texOffs(128, 80)
                        .addBox(-2.2F, 0.0F, -1.5F, 1.0F, 6.0F, 1.0F)
                        .texOffs(128, 80)
                        .addBox(-3.9F, 0.0F, -1.5F, 1.0F, 4.0F, 1.0F),
                PartPose.offset(0.0F, 11.0F, 0.0F)
        );

        // Lightning tail / lower body
        PartDefinition tail = root.addOrReplaceChild(
                "tail",
                CubeListBuilder.create()
                        .texOffs(128, 0)
                        .addBox(-2.5F, 0.0F, -1.75F, 5.0F, 6.0F, 3.5F)
                        .texOffs(128, 80)
                        .addBox(-1.5F, 6.0F, -1.25F, 3.0F, 4.0F, 2.5F),
                PartPose.offset(0.0F, 18.0F, 0.0F)
        );
        // The tip hangs 9 units below the tail pivot, at the bottom of the second tail box (y 6 to
        // 10). Its 0.28 z tilt is the midpoint setupAnim swings around.
        tail.addOrReplaceChild(
                "tail_tip",
                CubeListBuilder.create()
                        .texOffs(128, 80)
                        .addBox(-1.0F, 0.0F, -1.0F, 2.0F, 5.0F, 2.0F)
                        .texOffs(128, 80)
                        .addBox(-2.75F, 4.0F, -0.75F, 3.0F, 1.5F, 1.5F),
                PartPose.offsetAndRotation(0.0F, 9.0F, 0.0F, 0.0F, 0.0F, 0.28F)
        );

        // Every texOffs value above is placed on this 256 by 256 sheet.
        return LayerDefinition.create(mesh, 256, 256);
    }

    @Override
    public void setupAnim(LivingEntityRenderState state) {
        super.setupAnim(state);
        // pulse advances 0.18 per tick, so a full sin(pulse) cycle takes about 2π/0.18 ≈ 35 ticks.
        float pulse = state.ageInTicks * 0.18F;

        // The head bobs between 4.55 and 5.45 around its built offset of 5, carrying the crown
        // spikes with it.
        this.head.y = 5.0F + Mth.sin(pulse) * 0.45F;
        this.head.yRot = Mth.sin(pulse * 0.7F) * 0.12F;

        // The arm z rotations mirror each other: right is always the negative of left. For
        // example, when pulse + 1.2 = π/2, left is -0.14 + 0.2 = 0.06 and right is 0.14 - 0.2 =
        // -0.06.
        this.leftArm.zRot = -0.14F + Mth.sin(pulse + 1.2F) * 0.2F;
        this.rightArm.zRot = 0.14F - Mth.sin(pulse + 1.2F) * 0.2F;
        this.leftArm.xRot = Mth.cos(pulse * 0.8F) * 0.13F;
        // This reads the left arm's value set on the line above, so these two assignments must
        // keep this order. Otherwise the right arm would mirror the previous frame's value.
        this.rightArm.xRot = -this.leftArm.xRot;

        // The crowns wiggle ±0.08 around their ±0.35 tilt, opposite each other, at 1.7 times the
        // base rate.
        this.crownLeft.zRot = -0.35F + Mth.sin(pulse * 1.7F) * 0.08F;
        this.crownRight.zRot = 0.35F - Mth.sin(pulse * 1.7F) * 0.08F;

        this.tail.zRot = Mth.sin(pulse * 0.9F) * 0.13F;
        // The tip's tilt is 0.28 ± 0.25, ranging from 0.03 to 0.53 on top of the tail's ±0.13
        // sway, so it always bends the same way relative to the tail.
        this.tailTip.zRot = 0.28F + Mth.sin(pulse * 1.15F + 0.7F) * 0.25F;
    }
}
