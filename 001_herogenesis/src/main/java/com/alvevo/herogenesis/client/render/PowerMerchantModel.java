/*
 * Defines and animates a robed standing figure built from cubes: a head, body, mantles, arms, robe
 * halves, legs, a satchel, a scroll case and a crystal held in a frame. createLayer lays the parts
 * out on a 256 by 256 texture, the constructor caches the ones that move, and setupAnim runs per
 * frame from the standard living-entity render state. The head follows the state's yaw and pitch,
 * and limbs swing with walk progress. Mantles and robes shift slightly, and the crystal spins and
 * bobs inside its frame, which itself stays fixed.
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

public final class PowerMerchantModel extends EntityModel<LivingEntityRenderState> {
    private final ModelPart head;
    private final ModelPart leftArm;
    private final ModelPart rightArm;
    private final ModelPart leftLeg;
    private final ModelPart rightLeg;
    private final ModelPart leftMantle;
    private final ModelPart rightMantle;
    private final ModelPart crystal;
    private final ModelPart leftRobe;
    private final ModelPart rightRobe;

    /**
     * Only moving parts are cached. body, ledger_satchel, scroll_case and the cage frame are never
     * touched after creation, so they keep the pose set in createLayer. The crystal is reached
     * through crystal_cage because it was added as the cage's child.
     */
    public PowerMerchantModel(ModelPart root) {
        super(root);
        this.head = root.getChild("head");
        this.leftArm = root.getChild("left_arm");
        this.rightArm = root.getChild("right_arm");
        this.leftLeg = root.getChild("left_leg");
        this.rightLeg = root.getChild("right_leg");
        this.leftMantle = root.getChild("left_mantle");
        this.rightMantle = root.getChild("right_mantle");
        this.crystal = root.getChild("crystal_cage").getChild("crystal");
        this.leftRobe = root.getChild("left_robe");
        this.rightRobe = root.getChild("right_robe");
    }

    public static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(0, 128).addBox(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F)
                .texOffs(0, 0).addBox(-4.4F, -8.5F, -4.4F, 8.8F, 2.0F, 8.8F)
                .texOffs(128, 0).addBox(-4.5F, -6.8F, -4.65F, 9.0F, 1.0F, 1.0F)
                .texOffs(128, 64).addBox(-1.0F, -7.2F, -4.9F, 2.0F, 2.0F, 0.8F),
                PartPose.offset(0.0F, 5.0F, 0.0F));

        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(64, 0).addBox(-4.0F, 0.0F, -2.7F, 8.0F, 10.5F, 5.4F)
                .texOffs(128, 0).addBox(-4.4F, 0.5F, -3.15F, 8.8F, 1.1F, 6.3F)
                .texOffs(64, 64).addBox(-1.5F, 2.0F, -3.45F, 3.0F, 3.0F, 0.8F)
                .texOffs(0, 64).addBox(-4.5F, 8.5F, -3.0F, 9.0F, 2.0F, 6.0F),
                PartPose.offset(0.0F, 5.0F, 0.0F));

        root.addOrReplaceChild("left_mantle", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-1.0F, -1.5F, -3.0F, 6.0F, 3.5F, 6.0F)
                .texOffs(128, 0).addBox(1.0F, -2.7F, -2.4F, 4.5F, 2.0F, 4.8F),
                PartPose.offsetAndRotation(4.0F, 6.0F, 0.0F, 0.0F, 0.0F, 0.16F));

        root.addOrReplaceChild("right_mantle", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-5.0F, -1.5F, -3.0F, 6.0F, 3.5F, 6.0F)
                .texOffs(128, 0).addBox(-5.5F, -2.7F, -2.4F, 4.5F, 2.0F, 4.8F),
                PartPose.offsetAndRotation(-4.0F, 6.0F, 0.0F, 0.0F, 0.0F, -0.16F));

        root.addOrReplaceChild("left_arm", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-1.5F, -1.0F, -2.2F, 4.2F, 8.5F, 4.4F)
                .texOffs(64, 0).addBox(-1.7F, 6.8F, -2.35F, 4.6F, 3.3F, 4.7F)
                .texOffs(0, 128).addBox(-1.3F, 10.0F, -1.8F, 3.8F, 3.0F, 3.6F),
                PartPose.offset(5.3F, 7.0F, 0.0F));
        root.addOrReplaceChild("right_arm", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-2.7F, -1.0F, -2.2F, 4.2F, 8.5F, 4.4F)
                .texOffs(64, 0).addBox(-2.9F, 6.8F, -2.35F, 4.6F, 3.3F, 4.7F)
                .texOffs(0, 128).addBox(-2.5F, 10.0F, -1.8F, 3.8F, 3.0F, 3.6F),
                PartPose.offset(-5.3F, 7.0F, 0.0F));

        // The robe halves hang from pivots 0.1 either side of centre and are tilted 0.03 in
        // opposite directions. setupAnim rewrites these same rest angles each frame and widens
        // them with speed.
        root.addOrReplaceChild("left_robe", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-0.2F, 0.0F, -2.7F, 4.8F, 11.5F, 5.4F)
                .texOffs(128, 0).addBox(3.5F, 2.0F, -2.95F, 1.0F, 8.0F, 5.9F),
                PartPose.offsetAndRotation(-0.1F, 13.0F, 0.0F, 0.0F, 0.0F, -0.03F));
        root.addOrReplaceChild("right_robe", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-4.6F, 0.0F, -2.7F, 4.8F, 11.5F, 5.4F)
                .texOffs(128, 0).addBox(-4.5F, 2.0F, -2.95F, 1.0F, 8.0F, 5.9F),
                PartPose.offsetAndRotation(0.1F, 13.0F, 0.0F, 0.0F, 0.0F, 0.03F));

        root.addOrReplaceChild("left_leg", CubeListBuilder.create()
                .texOffs(0, 64).addBox(-2.0F, 0.0F, -2.0F, 4.0F, 5.0F, 4.0F)
                .texOffs(0, 64).addBox(-2.3F, 4.5F, -3.0F, 4.6F, 4.0F, 5.0F),
                PartPose.offset(2.1F, 16.0F, 0.0F));
        root.addOrReplaceChild("right_leg", CubeListBuilder.create()
                .texOffs(0, 64).addBox(-2.0F, 0.0F, -2.0F, 4.0F, 5.0F, 4.0F)
                .texOffs(0, 64).addBox(-2.3F, 4.5F, -3.0F, 4.6F, 4.0F, 5.0F),
                PartPose.offset(-2.1F, 16.0F, 0.0F));

        root.addOrReplaceChild("ledger_satchel", CubeListBuilder.create()
                .texOffs(0, 64).addBox(-3.5F, -3.0F, -1.2F, 7.0F, 6.0F, 2.4F)
                .texOffs(128, 0).addBox(-1.0F, -0.8F, -1.7F, 2.0F, 1.6F, 0.8F),
                PartPose.offsetAndRotation(5.0F, 13.0F, 1.8F, 0.0F, -0.18F, 0.08F));
        root.addOrReplaceChild("scroll_case", CubeListBuilder.create()
                .texOffs(64, 0).addBox(-1.5F, -4.0F, -1.5F, 3.0F, 8.0F, 3.0F)
                .texOffs(128, 0).addBox(-1.7F, -4.3F, -1.7F, 3.4F, 1.0F, 3.4F)
                .texOffs(128, 0).addBox(-1.7F, 3.3F, -1.7F, 3.4F, 1.0F, 3.4F),
                PartPose.offsetAndRotation(-5.2F, 13.0F, 1.8F, 0.08F, 0.0F, -0.12F));

        // The cage frame is two 14-tall side bars at x -5 and 4, joined by 8-wide top and bottom
        // bars, forming a rectangle around its origin. The crystal sits at that origin with
        // PartPose.ZERO, so setupAnim can move it relative to the frame.
        PartDefinition cage = root.addOrReplaceChild("crystal_cage", CubeListBuilder.create()
                .texOffs(128, 0).addBox(-5.0F, -7.0F, -0.6F, 1.0F, 14.0F, 1.2F)
                .texOffs(128, 0).addBox(4.0F, -7.0F, -0.6F, 1.0F, 14.0F, 1.2F)
                .texOffs(128, 0).addBox(-4.0F, -7.0F, -0.6F, 8.0F, 1.0F, 1.2F)
                .texOffs(128, 0).addBox(-4.0F, 6.0F, -0.6F, 8.0F, 1.0F, 1.2F),
                PartPose.offset(0.0F, 6.0F, 4.7F));
        cage.addOrReplaceChild("crystal", CubeListBuilder.create()
                .texOffs(64, 64).addBox(-2.4F, -4.0F, -2.0F, 4.8F, 8.0F, 4.0F, new CubeDeformation(0.05F))
                .texOffs(128, 64).addBox(-1.5F, -5.2F, -1.3F, 3.0F, 1.5F, 2.6F)
                .texOffs(128, 64).addBox(-1.5F, 3.7F, -1.3F, 3.0F, 1.5F, 2.6F),
                PartPose.ZERO);

        return LayerDefinition.create(mesh, 256, 256);
    }

    @Override
    public void setupAnim(LivingEntityRenderState state) {
        super.setupAnim(state);
        // Yaw and pitch are multiplied by DEG_TO_RAD because part rotations are in radians.
        this.head.yRot = state.yRot * Mth.DEG_TO_RAD;
        this.head.xRot = state.xRot * Mth.DEG_TO_RAD;
        float walk = state.walkAnimationPos * 0.6662F;
        // Walk speed is capped at 1.0, so arm swing tops out at 0.55 radians around a constant
        // -0.08 offset (-0.63 to 0.47), and leg swing tops out at 0.65. Each arm uses the opposite
        // cosine sign to the leg on its side, so they move against each other.
        float speed = Math.min(state.walkAnimationSpeed, 1.0F);
        this.leftArm.xRot = Mth.cos(walk) * speed * 0.55F - 0.08F;
        this.rightArm.xRot = -Mth.cos(walk) * speed * 0.55F - 0.08F;
        this.leftLeg.xRot = -Mth.cos(walk) * speed * 0.65F;
        this.rightLeg.xRot = Mth.cos(walk) * speed * 0.65F;
        // Breathing adds up to 0.025 radians to each mantle's 0.16 rest tilt, with mirrored signs.
        // This keeps the pair symmetric, between 0.135 and 0.185 on either side.
        float breathe = Mth.sin(state.ageInTicks * 0.08F) * 0.025F;
        this.leftMantle.zRot = 0.16F + breathe;
        this.rightMantle.zRot = -0.16F - breathe;
        // The robe halves start from the same ±0.03 used in createLayer and part further with
        // speed, reaching ±0.055 at full speed.
        this.leftRobe.zRot = -0.03F - speed * 0.025F;
        this.rightRobe.zRot = 0.03F + speed * 0.025F;
        // Crystal yaw grows linearly with age, about one radian every 28.6 ticks. Its y offset
        // replaces the zero placement from createLayer with a bob of ±0.35 units.
        this.crystal.yRot = state.ageInTicks * 0.035F;
        this.crystal.y = Mth.sin(state.ageInTicks * 0.09F) * 0.35F;
    }
}
