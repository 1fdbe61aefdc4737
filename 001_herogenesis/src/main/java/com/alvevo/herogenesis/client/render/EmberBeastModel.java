/*
 * Defines the ember beast's four-legged mesh on a 256 by 256 texture and animates it from an
 * EmberBeastRenderState. createLayer builds named parts, the constructor fetches the animated ones
 * by those same names, and setupAnim sets their rotations each frame from walk progress, age in
 * ticks and the aggressive flag. jaw hangs off head and tail_tip off tail, so each follows its
 * parent's rotation. Body, side manes and back flames are built but never stored in fields, so
 * setupAnim never turns them.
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

public final class EmberBeastModel extends EntityModel<EmberBeastRenderer.EmberBeastRenderState> {
    private final ModelPart head;
    private final ModelPart jaw;
    private final ModelPart frontLeftLeg;
    private final ModelPart frontRightLeg;
    private final ModelPart rearLeftLeg;
    private final ModelPart rearRightLeg;
    private final ModelPart tail;
    private final ModelPart tailTip;
    private final ModelPart maneTop;

    /**
     * Each string must match a name given in createLayer. jaw and tail_tip are looked up on their
     * parents, not on root, because createLayer adds them there.
     */
    public EmberBeastModel(ModelPart root) {
        super(root);
        this.head = root.getChild("head");
        this.jaw = head.getChild("jaw");
        this.frontLeftLeg = root.getChild("front_left_leg");
        this.frontRightLeg = root.getChild("front_right_leg");
        this.rearLeftLeg = root.getChild("rear_left_leg");
        this.rearRightLeg = root.getChild("rear_right_leg");
        this.tail = root.getChild("tail");
        this.tailTip = tail.getChild("tail_tip");
        this.maneTop = root.getChild("mane_top");
    }

    public static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        root.addOrReplaceChild("body", CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-5.5F, -6.0F, -8.0F, 11.0F, 12.0F, 17.0F)
                        .texOffs(0, 80).addBox(-6.5F, -5.0F, -8.5F, 13.0F, 8.0F, 8.0F)
                        .texOffs(128, 80).addBox(-2.0F, -3.0F, -9.1F, 4.0F, 6.08F, 1.0F),
                PartPose.offset(0.0F, 12.5F, 2.0F));

        PartDefinition head = root.addOrReplaceChild("head", CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-5.0F, -5.0F, -6.0F, 10.0F, 9.0F, 8.0F)
                        .texOffs(0, 80).addBox(-4.0F, -1.5F, -9.0F, 8.0F, 5.0F, 4.0F)
                        .texOffs(128, 80).addBox(-3.4F, -2.0F, -9.5F, 2.0F, 1.5F, 1.0F)
                        .texOffs(128, 80).addBox(1.4F, -2.0F, -9.5F, 2.0F, 1.5F, 1.0F)
                        .texOffs(0, 160).addBox(-4.5F, -10.0F, -1.0F, 2.5F, 7.0F, 3.1F)
                        .texOffs(0, 160).addBox(2.0F, -10.0F, -1.0F, 2.5F, 7.0F, 3.1F),
                PartPose.offset(0.0F, 10.5F, -6.5F));

        head.addOrReplaceChild("jaw", CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-4.0F, 0.0F, -8.0F, 8.0F, 3.0F, 8.0F)
                        .texOffs(128, 160).addBox(-3.0F, -0.5F, -7.5F, 1.0F, 2.0F, 1.0F)
                        .texOffs(128, 160).addBox(-0.5F, -0.5F, -8.1F, 1.0F, 2.5F, 1.0F)
                        .texOffs(128, 160).addBox(2.0F, -0.5F, -7.5F, 1.0F, 2.0F, 1.0F),
                PartPose.offset(0.0F, 3.0F, 0.0F));

        root.addOrReplaceChild("mane_top", CubeListBuilder.create()
                        .texOffs(128, 0).addBox(-3.0F, -8.0F, -2.0F, 6.0F, 9.0F, 4.0F)
                        .texOffs(128, 0).addBox(-2.0F, -12.0F, -1.5F, 4.0F, 5.0F, 3.0F),
                PartPose.offset(0.0F, 8.0F, -1.5F));

        root.addOrReplaceChild("mane_left", CubeListBuilder.create()
                        .texOffs(128, 0).addBox(0.0F, -4.0F, -2.0F, 4.0F, 10.0F, 4.0F)
                        .texOffs(128, 0).addBox(3.0F, 2.0F, -1.5F, 3.0F, 6.0F, 3.0F),
                PartPose.offsetAndRotation(4.0F, 10.0F, -2.5F, 0.0F, 0.0F, 0.18F));

        root.addOrReplaceChild("mane_right", CubeListBuilder.create()
                        .texOffs(128, 0).addBox(-4.0F, -4.0F, -2.0F, 4.0F, 10.0F, 4.0F)
                        .texOffs(128, 0).addBox(-6.0F, 2.0F, -1.5F, 3.0F, 6.0F, 3.0F),
                PartPose.offsetAndRotation(-4.0F, 10.0F, -2.5F, 0.0F, 0.0F, -0.18F));

        root.addOrReplaceChild("back_flames", CubeListBuilder.create()
                        .texOffs(128, 0).addBox(-2.0F, -6.0F, -2.0F, 4.0F, 7.0F, 4.0F)
                        .texOffs(128, 0).addBox(-1.5F, -9.0F, -1.5F, 3.0F, 4.0F, 3.0F),
                PartPose.offsetAndRotation(0.0F, 8.0F, 5.0F, -0.18F, 0.0F, 0.0F));

        // Legs sit at x ±4 for left and right and at z -3.5 for the front pair or 7 for the rear
        // pair, all pivoting at y 16.
        addLeg(root, "front_left_leg", 4.0F, 16.0F, -3.5F);
        addLeg(root, "front_right_leg", -4.0F, 16.0F, -3.5F);
        addLeg(root, "rear_left_leg", 4.0F, 16.0F, 7.0F);
        addLeg(root, "rear_right_leg", -4.0F, 16.0F, 7.0F);

        // The -0.35 xRot gives the tail a fixed tilt, and tail_tip adds its own 0.28. setupAnim
        // only changes the yRot of both, so these tilts stay.
        PartDefinition tail = root.addOrReplaceChild("tail", CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-2.0F, -2.0F, 0.0F, 4.0F, 4.0F, 8.0F)
                        .texOffs(128, 0).addBox(-3.0F, -3.5F, 5.0F, 6.0F, 6.0F, 6.0F),
                PartPose.offsetAndRotation(0.0F, 12.0F, 10.0F, -0.35F, 0.0F, 0.0F));

        tail.addOrReplaceChild("tail_tip", CubeListBuilder.create()
                        .texOffs(128, 0).addBox(-2.5F, -2.5F, 0.0F, 5.0F, 5.0F, 7.0F)
                        .texOffs(128, 80).addBox(-1.2F, -1.2F, 6.0F, 2.4F, 2.4F, 4.0F),
                PartPose.offsetAndRotation(0.0F, 0.0F, 9.0F, 0.28F, 0.0F, 0.0F));

        return LayerDefinition.create(mesh, 256, 256);
    }

    /**
     * Every leg gets the same four boxes, all starting at y 0 and reaching downward, so the pivot
     * at the given offset is the top of the leg that setupAnim swings about xRot.
     */
    private static void addLeg(PartDefinition root, String name, float x, float y, float z) {
        root.addOrReplaceChild(name, CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-2.25F, 0.0F, -2.25F, 4.5F, 7.0F, 4.5F)
                        .texOffs(0, 80).addBox(-2.75F, 5.5F, -3.25F, 5.5F, 3.0F, 6.0F)
                        .texOffs(128, 80).addBox(-2.0F, 7.5F, -4.5F, 1.0F, 1.5F, 3.0F)
                        .texOffs(128, 80).addBox(1.0F, 7.5F, -4.5F, 1.0F, 1.5F, 3.0F),
                PartPose.offset(x, y, z));
    }

    @Override
    public void setupAnim(EmberBeastRenderer.EmberBeastRenderState state) {
        super.setupAnim(state);

        // Phase advances 0.7 rad per unit of walkAnimationPos, and amplitude is speed capped at 1,
        // times 0.9, so legs swing at most ±0.9 rad. For example, pos 0 and speed 2 give cos 0 = 1
        // and stride 0.9, so front-left and rear-right get xRot 0.9 and the other pair -0.9.
        float walk = state.walkAnimationPos * 0.7F;
        float stride = Math.min(state.walkAnimationSpeed, 1.0F) * 0.9F;
        this.frontLeftLeg.xRot = Mth.cos(walk) * stride;
        this.rearRightLeg.xRot = Mth.cos(walk) * stride;
        // Adding π puts front-right and rear-left half a cycle from the other diagonal pair, so
        // diagonal legs move together in a trot.
        this.frontRightLeg.xRot = Mth.cos(walk + (float) Math.PI) * stride;
        this.rearLeftLeg.xRot = Mth.cos(walk + (float) Math.PI) * stride;

        // When aggressive, the jaw opens to 0.32 rad and wobbles by ±0.12, ranging 0.20 to 0.44;
        // when calm it sits at 0.05 ± 0.025. The head is held at -0.12 while aggressive and only
        // bobs ±0.03 when calm.
        float snarl = state.aggressive ? 0.32F : 0.05F;
        this.jaw.xRot = snarl + Mth.sin(state.ageInTicks * 0.22F) * (state.aggressive ? 0.12F : 0.025F);
        this.head.xRot = state.aggressive ? -0.12F : Mth.sin(state.ageInTicks * 0.06F) * 0.03F;
        // Tail and tip sway on yRot at different rates, with a 0.8 rad phase offset on the tip.
        // Since the tip is a child of the tail, the two rotations combine, so the tip bends
        // against the tail instead of moving rigidly with it.
        this.tail.yRot = Mth.sin(state.ageInTicks * 0.12F) * 0.28F;
        this.tailTip.yRot = Mth.sin(state.ageInTicks * 0.16F + 0.8F) * 0.35F;
        this.maneTop.zRot = Mth.sin(state.ageInTicks * 0.2F) * 0.035F;
    }
}
