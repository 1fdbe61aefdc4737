/*
 * Builds and animates a box-shaped creature whose lid hinges open, with teeth, a tongue and four
 * legs that show only while the render state reports it awake. createLayer defines the part tree
 * on a 256 by 256 texture, and the constructor looks up the animated parts by the same names.
 * setupAnim then runs per frame to set the lid angle, part visibility, leg gait and tongue sway.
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

public final class MimicModel extends EntityModel<MimicRenderer.MimicRenderState> {
    private final ModelPart lid;
    private final ModelPart upperTeeth;
    private final ModelPart lowerTeeth;
    private final ModelPart tongue;
    private final ModelPart frontLeftLeg;
    private final ModelPart frontRightLeg;
    private final ModelPart rearLeftLeg;
    private final ModelPart rearRightLeg;

    /**
     * Each getChild name must match a name given in createLayer. upper_teeth is fetched from the
     * lid, not the root, because it was added as the lid's child, which is what makes it swing
     * with the lid.
     */
    public MimicModel(ModelPart root) {
        super(root);
        this.lid = root.getChild("lid");
        this.upperTeeth = this.lid.getChild("upper_teeth");
        this.lowerTeeth = root.getChild("lower_teeth");
        this.tongue = root.getChild("tongue");
        this.frontLeftLeg = root.getChild("front_left_leg");
        this.frontRightLeg = root.getChild("front_right_leg");
        this.rearLeftLeg = root.getChild("rear_left_leg");
        this.rearRightLeg = root.getChild("rear_right_leg");
    }

    public static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        root.addOrReplaceChild("base", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-8.0F, -8.0F, -7.0F, 16.0F, 8.0F, 14.0F)
                .texOffs(128, 0).addBox(-8.5F, -8.5F, -7.5F, 17.0F, 2.0F, 15.0F)
                .texOffs(128, 0).addBox(-8.5F, -2.0F, -7.5F, 17.0F, 2.08F, 15.0F)
                .texOffs(128, 0).addBox(-1.5F, -8.8F, -8.0F, 3.0F, 9.0F, 1.0F),
                PartPose.offset(0.0F, 23.0F, 0.0F));

        // The lid pivot sits at z 7, the rear edge of the base, and its main box runs from z -14
        // to 0 around that pivot. It therefore covers the base from z -7 to 7, and a rotation
        // about x hinges it at the back.
        PartDefinition lid = root.addOrReplaceChild("lid", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-8.0F, -6.0F, -14.0F, 16.0F, 6.0F, 14.0F, new CubeDeformation(0.04F))
                .texOffs(128, 0).addBox(-8.5F, -6.5F, -14.5F, 17.0F, 2.0F, 15.0F)
                .texOffs(128, 0).addBox(-8.5F, -1.5F, -14.5F, 17.0F, 2.0F, 15.0F, new CubeDeformation(0.06F))
                .texOffs(128, 0).addBox(-1.5F, -7.0F, -15.0F, 3.0F, 8.0F, 1.0F)
                .texOffs(0, 80).addBox(-5.5F, -3.2F, -15.1F, 3.0F, 1.5F, 1.0F)
                .texOffs(0, 80).addBox(2.5F, -3.2F, -15.1F, 3.0F, 1.5F, 1.0F),
                PartPose.offset(0.0F, 16.0F, 7.0F));
        lid.addOrReplaceChild("upper_teeth", toothRow(true), PartPose.offset(0.0F, -0.5F, -14.3F));

        root.addOrReplaceChild("lower_teeth", toothRow(false), PartPose.offset(0.0F, 16.0F, -7.3F));
        root.addOrReplaceChild("tongue", CubeListBuilder.create()
                .texOffs(128, 80).addBox(-3.0F, -1.0F, -6.0F, 6.0F, 1.5F, 9.0F)
                .texOffs(128, 80).addBox(-2.0F, -1.0F, -13.0F, 4.0F, 1.25F, 7.0F),
                PartPose.offsetAndRotation(0.0F, 16.0F, 0.0F, 0.18F, 0.0F, 0.0F));

        addLeg(root, "front_left_leg", 7.0F, 18.0F, -5.0F, false);
        addLeg(root, "front_right_leg", -7.0F, 18.0F, -5.0F, true);
        addLeg(root, "rear_left_leg", 7.0F, 18.0F, 5.0F, false);
        addLeg(root, "rear_right_leg", -7.0F, 18.0F, 5.0F, true);
        return LayerDefinition.create(mesh, 256, 256);
    }

    /**
     * Builds seven teeth spaced 2.0 apart, from x -6.7 to 5.3. The two outer teeth are 4.0 tall,
     * the even inner ones (2 and 4) are 3.0 and the odd ones are 2.5. Boxes start at y 0 for the
     * upper row and at y -3.0 for the lower row.
     */
    private static CubeListBuilder toothRow(boolean upper) {
        float y = upper ? 0.0F : -3.0F;
        CubeListBuilder teeth = CubeListBuilder.create();
        for (int index = 0; index < 7; index++) {
            float height = index == 0 || index == 6 ? 4.0F : index % 2 == 0 ? 3.0F : 2.5F;
            teeth.texOffs(0, 160).addBox(-6.7F + index * 2.0F, y, -0.6F, 1.2F, height, 1.2F);
        }
        return teeth;
    }

    /**
     * The upper part is tilted about z by 0.38, sign flipped when mirrored, and its lower child is
     * offset 4.5 sideways and tilted by the opposite angle. Both turns are about z, so they cancel
     * and the lower segment ends up untilted relative to the body. Mirroring also flips the x
     * ranges of the upper boxes so they extend toward the same side as that offset.
     */
    private static void addLeg(PartDefinition root, String name, float x, float y, float z, boolean mirrored) {
        float outward = mirrored ? -0.38F : 0.38F;
        PartDefinition leg = root.addOrReplaceChild(name, CubeListBuilder.create()
                .texOffs(0, 0).addBox(mirrored ? -3.5F : -1.5F, -1.5F, -1.5F, 5.0F, 3.0F, 3.0F)
                .texOffs(128, 0).addBox(mirrored ? -5.5F : 1.5F, -2.0F, -2.0F, 4.0F, 4.0F, 4.0F),
                PartPose.offsetAndRotation(x, y, z, 0.0F, 0.0F, outward));
        leg.addOrReplaceChild("lower", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-1.5F, 0.0F, -1.5F, 3.0F, 6.0F, 3.0F)
                .texOffs(0, 160).addBox(-2.2F, 5.0F, -3.5F, 1.2F, 1.2F, 4.0F)
                .texOffs(0, 160).addBox(0.2F, 5.0F, -3.5F, 1.2F, 1.2F, 4.0F),
                PartPose.offsetAndRotation(mirrored ? -4.5F : 4.5F, 0.0F, 0.0F, 0.0F, 0.0F, -outward));
    }

    @Override
    public void setupAnim(MimicRenderer.MimicRenderState state) {
        super.setupAnim(state);
        // When awake the opening is 0.78 plus 0.16 times a sine, so it stays between 0.62 and 0.94
        // radians. Asleep it is 0, which leaves the lid closed while teeth, tongue and legs are
        // hidden.
        float open = state.awake ? 0.78F + Mth.sin(state.ageInTicks * 0.28F) * 0.16F : 0.0F;
        this.lid.xRot = -open;
        this.upperTeeth.visible = state.awake;
        this.lowerTeeth.visible = state.awake;
        this.tongue.visible = state.awake;
        this.frontLeftLeg.visible = state.awake;
        this.frontRightLeg.visible = state.awake;
        this.rearLeftLeg.visible = state.awake;
        this.rearRightLeg.visible = state.awake;

        if (state.awake) {
            float walk = state.walkAnimationPos * 0.8F;
            // Capping speed at 1.0 limits each leg swing to 0.45 radians. Front-left and
            // rear-right use cos(walk) while the other diagonal pair is shifted by PI, so the two
            // diagonals move in opposite phase.
            float swing = Math.min(state.walkAnimationSpeed, 1.0F) * 0.45F;
            this.frontLeftLeg.xRot = Mth.cos(walk) * swing;
            this.rearRightLeg.xRot = Mth.cos(walk) * swing;
            this.frontRightLeg.xRot = Mth.cos(walk + Mth.PI) * swing;
            this.rearLeftLeg.xRot = Mth.cos(walk + Mth.PI) * swing;
            // The tongue sways 0.09 either side of the 0.18 rest tilt given in createLayer,
            // between 0.09 and 0.27.
            this.tongue.xRot = 0.18F + Mth.sin(state.ageInTicks * 0.2F) * 0.09F;
        }
    }
}
