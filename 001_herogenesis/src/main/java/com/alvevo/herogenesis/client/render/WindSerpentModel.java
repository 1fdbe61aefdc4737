/*
 * Builds and animates a flying serpent: a head with a hinged jaw, a neck, a body, two broad fins,
 * and a chain of four tail segments that ends in a vapor tip. Each tail segment is a child of the
 * one before it, so rotations add up down the chain. All motion comes from ageInTicks alone, not
 * movement. The tail segments share one wave with growing phase lag and amplitude, which sends an
 * undulation toward the tip. The neck, body and tip are not kept as fields and stay in their rest
 * pose relative to their parents.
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

public final class WindSerpentModel extends EntityModel<LivingEntityRenderState> {
    private final ModelPart head;
    private final ModelPart jaw;
    private final ModelPart leftFin;
    private final ModelPart rightFin;
    private final ModelPart tailOne;
    private final ModelPart tailTwo;
    private final ModelPart tailThree;
    private final ModelPart tailFour;

    public WindSerpentModel(ModelPart root) {
        super(root);
        this.head = root.getChild("head");
        // The jaw is the head's child, so it opens relative to wherever the head is turned.
        this.jaw = head.getChild("jaw");
        this.leftFin = root.getChild("left_fin");
        this.rightFin = root.getChild("right_fin");
        this.tailOne = root.getChild("tail_one");
        // Each segment is fetched from its parent, matching the nesting in createLayer.
        this.tailTwo = tailOne.getChild("tail_two");
        this.tailThree = tailTwo.getChild("tail_three");
        this.tailFour = tailThree.getChild("tail_four");
    }

    public static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        PartDefinition head = root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-4.5F, -4.0F, -7.0F, 9.0F, 8.0F, 9.0F)
                .texOffs(0, 80).addBox(-3.5F, -1.0F, -11.0F, 7.0F, 4.0F, 5.0F)
                .texOffs(128, 80).addBox(-3.4F, -1.7F, -11.5F, 1.5F, 1.5F, 1.0F)
                .texOffs(128, 80).addBox(1.9F, -1.7F, -11.5F, 1.5F, 1.5F, 1.0F)
                .texOffs(128, 160).addBox(-4.0F, -9.0F, -2.0F, 1.5F, 6.0F, 2.0F)
                .texOffs(128, 160).addBox(2.5F, -9.0F, -2.0F, 1.5F, 6.0F, 2.0F),
                PartPose.offset(0.0F, 12.0F, -10.0F));
        // The jaw pivot is 3 units below the head pivot, and its box runs forward to z -10, so a
        // positive xRot drops the front of the jaw.
        head.addOrReplaceChild("jaw", CubeListBuilder.create()
                .texOffs(128, 0).addBox(-3.5F, 0.0F, -10.0F, 7.0F, 2.5F, 10.0F)
                .texOffs(0, 160).addBox(-2.5F, -0.5F, -9.5F, 1.0F, 2.0F, 1.0F)
                .texOffs(0, 160).addBox(-0.5F, -0.5F, -10.1F, 1.0F, 2.0F, 1.0F)
                .texOffs(0, 160).addBox(1.5F, -0.5F, -9.5F, 1.0F, 2.0F, 1.0F),
                PartPose.offset(0.0F, 3.0F, 0.0F));

        root.addOrReplaceChild("neck", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-4.0F, -4.0F, -6.0F, 8.0F, 8.0F, 12.0F)
                .texOffs(128, 0).addBox(-2.5F, 2.5F, -5.0F, 5.0F, 2.0F, 11.1F)
                .texOffs(0, 160).addBox(-1.0F, -7.0F, -2.0F, 2.0F, 4.0F, 4.0F),
                PartPose.offset(0.0F, 12.0F, 0.0F));

        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-5.0F, -5.0F, -5.0F, 10.0F, 10.0F, 12.0F)
                .texOffs(128, 0).addBox(-3.0F, 3.5F, -4.0F, 6.0F, 2.0F, 11.1F)
                .texOffs(128, 160).addBox(-6.0F, -1.5F, -1.0F, 12.0F, 3.0F, 3.0F),
                PartPose.offset(0.0F, 12.0F, 10.0F));

        // The fins are mirror images. Their rest zRot of ∓0.32 is the centre value that setupAnim
        // flaps around.
        root.addOrReplaceChild("left_fin", CubeListBuilder.create()
                .texOffs(0, 160).addBox(0.0F, -1.0F, -4.0F, 16.0F, 1.0F, 12.0F)
                .texOffs(0, 160).addBox(11.0F, -1.0F, 8.0F, 10.0F, 1.0F, 4.0F)
                .texOffs(128, 160).addBox(1.0F, -1.5F, -2.5F, 12.0F, 2.0F, 2.0F),
                PartPose.offsetAndRotation(4.0F, 10.0F, 8.0F, 0.05F, -0.1F, -0.32F));
        root.addOrReplaceChild("right_fin", CubeListBuilder.create()
                .texOffs(0, 160).addBox(-16.0F, -1.0F, -4.0F, 16.0F, 1.0F, 12.0F)
                .texOffs(0, 160).addBox(-21.0F, -1.0F, 8.0F, 10.0F, 1.0F, 4.0F)
                .texOffs(128, 160).addBox(-13.0F, -1.5F, -2.5F, 12.0F, 2.0F, 2.0F),
                PartPose.offsetAndRotation(-4.0F, 10.0F, 8.0F, 0.05F, 0.1F, 0.32F));

        // tail_one starts at z 16, and its children follow at offsets of 9, 9, 8 and 8 along z.
        // Each segment's box is one unit longer than the offset to its child (10, 10, 9 and 9), so
        // neighbouring segments overlap by one unit.
        PartDefinition one = root.addOrReplaceChild("tail_one", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-4.5F, -4.5F, 0.0F, 9.0F, 9.0F, 10.0F)
                .texOffs(128, 0).addBox(-2.5F, 3.5F, 1.0F, 5.0F, 1.5F, 9.1F),
                PartPose.offset(0.0F, 12.0F, 16.0F));
        PartDefinition two = one.addOrReplaceChild("tail_two", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-4.0F, -4.0F, 0.0F, 8.0F, 8.0F, 10.0F)
                .texOffs(0, 160).addBox(-1.0F, -7.0F, 2.0F, 2.0F, 4.0F, 4.0F),
                PartPose.offset(0.0F, 0.0F, 9.0F));
        PartDefinition three = two.addOrReplaceChild("tail_three", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-3.2F, -3.2F, 0.0F, 6.4F, 6.4F, 9.0F)
                .texOffs(0, 160).addBox(-7.0F, -0.5F, 2.0F, 14.0F, 1.0F, 8.0F),
                PartPose.offset(0.0F, 0.0F, 9.0F));
        PartDefinition four = three.addOrReplaceChild("tail_four", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-2.5F, -2.5F, 0.0F, 5.0F, 5.0F, 9.0F)
                .texOffs(0, 160).addBox(-9.0F, -0.5F, 3.0F, 18.0F, 1.0F, 10.0F),
                PartPose.offset(0.0F, 0.0F, 8.0F));
        // The tip has no field and no animation of its own; it only follows tail_four.
        four.addOrReplaceChild("vapor_tip", CubeListBuilder.create()
                .texOffs(128, 0).addBox(-1.5F, -1.5F, 0.0F, 3.0F, 3.0F, 10.0F)
                .texOffs(0, 160).addBox(-4.5F, -0.5F, 6.0F, 9.0F, 1.0F, 8.0F),
                PartPose.offset(0.0F, 0.0F, 8.0F));

        return LayerDefinition.create(mesh, 256, 256);
    }

    @Override
    public void setupAnim(LivingEntityRenderState state) {
        super.setupAnim(state);
        // Advances 0.12 rad per tick, so sin(wave) repeats about every 52.4 ticks.
        float wave = state.ageInTicks * 0.12F;
        // Head pitch and yaw use slower factors of 0.45 and 0.35, repeating about every 116 and
        // 150 ticks, so the two motions drift out of step.
        head.xRot = Mth.sin(wave * 0.45F) * 0.08F;
        head.yRot = Mth.sin(wave * 0.35F) * 0.12F;
        // The jaw rests 0.14 rad open and moves between 0.08 and 0.20.
        jaw.xRot = 0.14F + Mth.sin(wave * 0.8F) * 0.06F;
        // Both fins use the same sine with mirrored signs, so they flap together. At a peak, left
        // reaches -0.56 and right 0.56.
        leftFin.zRot = -0.32F - Mth.sin(wave) * 0.24F;
        rightFin.zRot = 0.32F + Mth.sin(wave) * 0.24F;
        // Each later segment lags by another 0.65 rad and swings wider (0.18, 0.24, 0.30, 0.38).
        // Because the rotations compound through the nesting, the chain bends more toward its end.
        tailOne.yRot = Mth.sin(wave) * 0.18F;
        tailTwo.yRot = Mth.sin(wave + 0.65F) * 0.24F;
        tailThree.yRot = Mth.sin(wave + 1.3F) * 0.30F;
        tailFour.yRot = Mth.sin(wave + 1.95F) * 0.38F;
        // Segments two and three also bob vertically at 0.7 of the speed, 0.8 rad apart.
        tailTwo.xRot = Mth.cos(wave * 0.7F) * 0.06F;
        tailThree.xRot = Mth.cos(wave * 0.7F + 0.8F) * 0.08F;
    }
}
