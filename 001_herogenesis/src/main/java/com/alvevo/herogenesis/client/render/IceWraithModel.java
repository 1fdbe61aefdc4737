/*
 * Builds the floating ice wraith's geometry and sways it each frame. createLayer describes a mesh
 * of named cuboid parts and their rest poses on a 256 by 256 texture sheet. The renderer bakes
 * that definition and passes the root part to the constructor, which keeps handles to the nine
 * parts that move. setupAnim then rewrites those parts' heights and rotations from the render
 * state's age in ticks alone. It uses slow sine and cosine waves centred on the same rest values
 * createLayer gives, so the figure keeps bobbing whether or not it moves.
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

public final class IceWraithModel extends EntityModel<LivingEntityRenderState> {
    /**
     * Handles to the animated parts. The hood and core are not kept, so nothing here changes them
     * after they are built.
     */
    private final ModelPart mask;
    private final ModelPart leftArm;
    private final ModelPart rightArm;
    private final ModelPart leftClaws;
    private final ModelPart rightClaws;
    private final ModelPart tail;
    private final ModelPart tailTip;
    private final ModelPart mantleLeft;
    private final ModelPart mantleRight;

    public IceWraithModel(ModelPart root) {
        super(root);
        this.mask = root.getChild("mask");
        this.leftArm = root.getChild("left_arm");
        this.rightArm = root.getChild("right_arm");
        // The claws are children of the arms and the tail tip is a child of the tail, so each is
        // looked up through its parent and its rotation adds to the parent's. Every name must
        // match the one used in createLayer or the lookup fails.
        this.leftClaws = leftArm.getChild("left_claws");
        this.rightClaws = rightArm.getChild("right_claws");
        this.tail = root.getChild("tail");
        this.tailTip = tail.getChild("tail_tip");
        this.mantleLeft = root.getChild("mantle_left");
        this.mantleRight = root.getChild("mantle_right");
    }

    /**
     * Positions are in model units, and y grows downward in entity models. So the mask at y 5 sits
     * above the core at 13 and the tail at 17. Each texOffs sets the texture corner used by the
     * boxes added after it.
     */
    public static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // Ice mask / focus
        root.addOrReplaceChild(
                "mask",
                CubeListBuilder.create()
                        .texOffs(0, 0)
                        .addBox(-3.5F, -4.0F, -2.2F, 7.0F, 8.0F, 3.0F)
                        .texOffs(128, 80)
                        .addBox(-2.25F, -1.2F, -2.8F, 1.5F, 1.0F, 1.0F)
                        .texOffs(128, 80)
                        .addBox(0.75F, -1.2F, -2.8F, 1.5F, 1.0F, 1.0F)
                        .texOffs(0, 80)
                        .addBox(-1.0F, 2.5F, -2.65F, 2.0F, 3.0F, 2.0F),
                PartPose.offset(0.0F, 5.0F, -1.0F)
        );

        // Hood
        root.addOrReplaceChild(
                "hood",
                CubeListBuilder.create()
                        .texOffs(0, 160)
                        .addBox(-5.0F, -5.0F, -1.0F, 10.0F, 10.0F, 5.0F)
                        .texOffs(0, 160)
                        .addBox(-6.0F, 3.0F, -0.5F, 12.0F, 4.0F, 5.0F),
                PartPose.offset(0.0F, 5.0F, 0.0F)
        );

        // Body core
        root.addOrReplaceChild(
                "core",
                CubeListBuilder.create()
                        .texOffs(128, 0)
                        .addBox(-3.0F, -4.0F, -2.0F, 6.0F, 9.0F, 4.0F)
                        .texOffs(128, 80)
                        .addBox(-1.5F, -2.5F, -2.5F, 3.0F, 5.0F, 1.0F),
                PartPose.offset(0.0F, 13.0F, 0.0F)
        );

        // Shoulder mantles
        root.addOrReplaceChild(
                "mantle_left",
                CubeListBuilder.create()
                        .texOffs(0, 160)
                        .addBox(-1.0F, -2.0F, -2.0F, 8.0F, 4.0F, 6.0F)
                        .texOffs(0, 160)
                        .addBox(3.0F, 2.0F, -1.0F, 3.0F, 8.0F, 3.0F),
                PartPose.offsetAndRotation(3.0F, 10.0F, 0.0F, 0.08F, 0.0F, 0.18F)
        );

        // Mirror of mantle_left: the box spans x -7 to 1 instead of -1 to 7, and the z tilt is
        // negated, so the two mantles lean apart symmetrically.
        root.addOrReplaceChild(
                "mantle_right",
                CubeListBuilder.create()
                        .texOffs(0, 160)
                        .addBox(-7.0F, -2.0F, -2.0F, 8.0F, 4.0F, 6.0F)
                        .texOffs(0, 160)
                        .addBox(-6.0F, 2.0F, -1.0F, 3.0F, 8.0F, 3.0F),
                PartPose.offsetAndRotation(-3.0F, 10.0F, 0.0F, 0.08F, 0.0F, -0.18F)
        );

        // Left arm
        PartDefinition leftArm = root.addOrReplaceChild(
                "left_arm",
                CubeListBuilder.create()
                        .texOffs(128, 0)
                        .addBox(-1.5F, 0.0F, -1.5F, 3.0F, 10.0F, 3.0F)
                        .texOffs(0, 160)
                        .addBox(-2.25F, -1.5F, -2.0F, 4.5F, 5.0F, 4.0F),
                PartPose.offsetAndRotation(8.0F, 11.0F, 0.0F, -0.15F, 0.0F, -0.18F)
        );
        // Offset 9 hangs the claws near the bottom of the 10-unit arm box. The -0.18 x rotation is
        // the rest value that setupAnim swings around.
        leftArm.addOrReplaceChild(
                "left_claws",
                CubeListBuilder.create()
                        .texOffs(128, 80)
                        .addBox(-2.2F, 0.0F, -1.2F, 1.0F, 7.0F, 1.0F)
                        .texOffs(128, 80)
                        .addBox(-0.5F, 0.0F, -1.4F, 1.0F, 8.0F, 1.0F)
                        .texOffs(128, 80)
                        .addBox(1.2F, 0.0F, -1.2F, 1.0F, 6.0F, 1.0F),
                PartPose.offsetAndRotation(0.0F, 9.0F, 0.0F, -0.18F, 0.0F, 0.0F)
        );

        // Right arm
        PartDefinition rightArm = root.addOrReplaceChild(
                "right_arm",
                CubeListBuilder.create()
                        .texOffs(128, 0)
                        .addBox(-1.5F, 0.0F, -1.5F, 3.0F, 10.0F, 3.0F)
                        .texOffs(0, 160)
                        .addBox(-2.25F, -1.5F, -2.0F, 4.5F, 5.0F, 4.0F),
                PartPose.offsetAndRotation(-8.0F, 11.0F, 0.0F, -0.15F, 0.0F, 0.18F)
        );
        // Same three claws as the left side, with the outer lengths swapped (6, 8, 7 instead of 7,
        // 8, 6) so the hands mirror each other.
        rightArm.addOrReplaceChild(
                "right_claws",
                CubeListBuilder.create()
                        .texOffs(128, 80)
                        .addBox(-2.2F, 0.0F, -1.2F, 1.0F, 6.0F, 1.0F)
                        .texOffs(128, 80)
                        .addBox(-0.5F, 0.0F, -1.4F, 1.0F, 8.0F, 1.0F)
                        .texOffs(128, 80)
                        .addBox(1.2F, 0.0F, -1.2F, 1.0F, 7.0F, 1.0F),
                PartPose.offsetAndRotation(0.0F, 9.0F, 0.0F, -0.18F, 0.0F, 0.0F)
        );

        // Tail / lower hover body
        PartDefinition tail = root.addOrReplaceChild(
                "tail",
                CubeListBuilder.create()
                        .texOffs(128, 0)
                        .addBox(-3.08F, 0.0F, -2.08F, 6.16F, 6.0F, 4.16F)
                        .texOffs(128, 0)
                        .addBox(-2.25F, 5.0F, -1.5F, 4.5F, 6.0F, 3.0F),
                PartPose.offset(0.0F, 17.0F, 0.0F)
        );
        // The tip hangs 10 units below the tail's pivot, inside the second tail box (y 5 to 11).
        // It starts bent by 0.22 radians, which setupAnim keeps as the midpoint of its swing.
        tail.addOrReplaceChild(
                "tail_tip",
                CubeListBuilder.create()
                        .texOffs(128, 0)
                        .addBox(-1.5F, 0.0F, -1.0F, 3.0F, 6.0F, 2.0F)
                        .texOffs(128, 80)
                        .addBox(-0.75F, 5.5F, -0.75F, 1.5F, 5.0F, 1.5F),
                PartPose.offsetAndRotation(0.0F, 10.0F, 0.0F, 0.0F, 0.0F, 0.22F)
        );

        // All texOffs values above are laid out on this 256 by 256 sheet.
        return LayerDefinition.create(mesh, 256, 256);
    }

    @Override
    public void setupAnim(LivingEntityRenderState state) {
        // The base call runs first, so the per-part values written below override anything it
        // sets.
        super.setupAnim(state);

        // drift grows by 0.09 per tick, so sin(drift) repeats about every 2π/0.09 ≈ 70 ticks. The
        // multipliers below (0.65, 1.2, 1.4 and so on) give each part its own period so the parts
        // drift out of step.
        float drift = state.ageInTicks * 0.09F;
        // The mask bobs ±0.4 around 5.0, reaching y = 5.4 when sin(drift) is 1. 5.0 equals the
        // mask's built offset, so the bob is centred where createLayer placed it.
        this.mask.y = 5.0F + Mth.sin(drift) * 0.4F;
        this.mask.yRot = Mth.sin(drift * 0.65F) * 0.12F;

        // The right arm subtracts what the left adds, so the arms swing in opposite directions.
        // When drift + 0.7 = π/2, left xRot is -0.15 + 0.17 = 0.02 and right is -0.15 - 0.17 =
        // -0.32.
        this.leftArm.xRot = -0.15F + Mth.sin(drift + 0.7F) * 0.17F;
        this.rightArm.xRot = -0.15F - Mth.sin(drift + 0.7F) * 0.17F;
        // The two z rotations are exact negatives of each other, so the arms spread and close
        // symmetrically, between 0.09 and 0.27 radians from vertical.
        this.leftArm.zRot = -0.18F + Mth.cos(drift) * 0.09F;
        this.rightArm.zRot = 0.18F - Mth.cos(drift) * 0.09F;

        // Claw rotation is relative to its arm and so adds to the arm swing. The faster 1.4 rate
        // keeps the claws from moving in step with the arms.
        this.leftClaws.xRot = -0.18F + Mth.sin(drift * 1.4F) * 0.12F;
        this.rightClaws.xRot = -0.18F - Mth.sin(drift * 1.4F) * 0.12F;

        // The mantles flap ±0.06 around the ±0.18 tilt from createLayer, mirrored like the arms.
        this.mantleLeft.zRot = 0.18F + Mth.sin(drift * 1.2F) * 0.06F;
        this.mantleRight.zRot = -0.18F - Mth.sin(drift * 1.2F) * 0.06F;

        // The tail sways ±0.11 around straight down. Its child tip adds 0.22 + 0.22·sin, which
        // ranges from 0 to 0.44, so relative to the tail it only ever curls to one side.
        this.tail.zRot = Mth.sin(drift * 0.8F) * 0.11F;
        this.tailTip.zRot = 0.22F + Mth.sin(drift * 1.1F + 1.0F) * 0.22F;
    }
}
