/*
 * Builds and animates a humanoid wanderer on a 256×256 texture sheet. createLayer defines a tree
 * of named parts: head, body, two cloak halves, arms, legs, a backpack holding a bedroll, and a
 * group of five charms. The constructor fetches those parts by the same names, so a child renamed
 * in one place must be renamed in the other. setupAnim runs from the render state each frame: it
 * turns head angles from degrees into radians and swings the limbs in opposite phase from the walk
 * values. It also sways the cloak and bedroll with age in ticks and shows only the charm that
 * matches the state's power style.
 */
package com.alvevo.herogenesis.client.render;

import com.alvevo.herogenesis.entity.WandererPowerStyle;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.util.Mth;

public final class WandererModel extends EntityModel<WandererRenderer.WandererRenderState> {
    private final ModelPart head;
    private final ModelPart leftArm;
    private final ModelPart rightArm;
    private final ModelPart leftLeg;
    private final ModelPart rightLeg;
    private final ModelPart leftCloak;
    private final ModelPart rightCloak;
    private final ModelPart bedroll;

    /**
     * The charms are kept as fields because setupAnim switches their visibility on every frame
     * rather than posing them.
     */
    private final ModelPart emberCharm;
    private final ModelPart stormCharm;
    private final ModelPart frostCharm;
    private final ModelPart gravityCharm;
    private final ModelPart voidCharm;

    public WandererModel(ModelPart root) {
        super(root);
        this.head = root.getChild("head");
        this.leftArm = root.getChild("left_arm");
        this.rightArm = root.getChild("right_arm");
        this.leftLeg = root.getChild("left_leg");
        this.rightLeg = root.getChild("right_leg");
        this.leftCloak = root.getChild("left_cloak");
        this.rightCloak = root.getChild("right_cloak");
        // The bedroll is reached through the backpack because it is defined as the backpack's
        // child, so its pose is relative to the tilted backpack.
        this.bedroll = root.getChild("backpack").getChild("bedroll");

        ModelPart charms = root.getChild("charms");
        this.emberCharm = charms.getChild("ember");
        this.stormCharm = charms.getChild("storm");
        this.frostCharm = charms.getChild("frost");
        this.gravityCharm = charms.getChild("gravity");
        this.voidCharm = charms.getChild("void");
    }

    public static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // The head pivot sits at y 5 and its cubes span y -8 to 0 above it, so the yaw and pitch
        // set in setupAnim turn the head about its base.
        root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(0, 128).addBox(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F)
                .texOffs(0, 0).addBox(-4.7F, -9.0F, -4.7F, 9.4F, 2.0F, 9.4F)
                .texOffs(0, 0).addBox(-5.0F, -7.2F, -4.6F, 1.8F, 7.2F, 9.2F)
                .texOffs(0, 0).addBox(3.2F, -7.2F, -4.6F, 1.8F, 7.2F, 9.2F)
                .texOffs(0, 0).addBox(-3.2F, -7.1F, 3.5F, 6.4F, 7.1F, 1.3F),
                PartPose.offset(0.0F, 5.0F, 0.0F));

        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(128, 0).addBox(-4.0F, 0.0F, -2.6F, 8.0F, 10.0F, 5.2F)
                .texOffs(64, 0).addBox(-4.7F, -0.8F, -3.1F, 9.4F, 3.2F, 6.2F)
                .texOffs(0, 64).addBox(-4.5F, 7.8F, -3.0F, 9.0F, 2.2F, 6.0F),
                PartPose.offset(0.0F, 5.0F, 0.0F));

        // The rest rotations here match what setupAnim produces when idle: with a walk amount of
        // 0, xRot is 0.05 and zRot is ∓0.05 plus a small sway.
        root.addOrReplaceChild("left_cloak", CubeListBuilder.create()
                .texOffs(0, 0).addBox(0.0F, 0.0F, -0.9F, 5.2F, 14.0F, 1.8F)
                .texOffs(64, 0).addBox(0.5F, 8.0F, -1.15F, 4.2F, 7.5F, 1.1F),
                PartPose.offsetAndRotation(-0.1F, 6.0F, 2.8F, 0.05F, 0.0F, -0.05F));
        root.addOrReplaceChild("right_cloak", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-5.2F, 0.0F, -0.9F, 5.2F, 14.0F, 1.8F)
                .texOffs(64, 0).addBox(-4.7F, 8.0F, -1.15F, 4.2F, 7.5F, 1.1F),
                PartPose.offsetAndRotation(0.1F, 6.0F, 2.8F, 0.05F, 0.0F, 0.05F));

        // The arm pivots sit at x ±5, y 6, and the boxes hang downward from there, so xRot swings
        // each arm from the shoulder.
        root.addOrReplaceChild("left_arm", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-1.5F, -1.0F, -2.2F, 4.2F, 8.0F, 4.4F)
                .texOffs(0, 64).addBox(-1.65F, 6.5F, -2.35F, 4.5F, 4.0F, 4.7F)
                .texOffs(0, 128).addBox(-1.3F, 10.3F, -1.8F, 3.8F, 3.0F, 3.6F),
                PartPose.offset(5.0F, 6.0F, 0.0F));
        root.addOrReplaceChild("right_arm", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-2.7F, -1.0F, -2.2F, 4.2F, 8.0F, 4.4F)
                .texOffs(0, 64).addBox(-2.85F, 6.5F, -2.35F, 4.5F, 4.0F, 4.7F)
                .texOffs(0, 128).addBox(-2.5F, 10.3F, -1.8F, 3.8F, 3.0F, 3.6F),
                PartPose.offset(-5.0F, 6.0F, 0.0F));

        root.addOrReplaceChild("left_leg", CubeListBuilder.create()
                .texOffs(0, 64).addBox(-2.0F, 0.0F, -2.1F, 4.0F, 7.0F, 4.2F)
                .texOffs(64, 64).addBox(-2.25F, 6.5F, -3.3F, 4.5F, 6.0F, 5.4F),
                PartPose.offset(2.1F, 12.0F, 0.0F));
        root.addOrReplaceChild("right_leg", CubeListBuilder.create()
                .texOffs(0, 64).addBox(-2.0F, 0.0F, -2.1F, 4.0F, 7.0F, 4.2F)
                .texOffs(64, 64).addBox(-2.25F, 6.5F, -3.3F, 4.5F, 6.0F, 5.4F),
                PartPose.offset(-2.1F, 12.0F, 0.0F));

        // Defining the backpack as its own part lets the bedroll below hang from it at offset (0,
        // -7, 2) in the backpack's slightly tilted frame.
        PartDefinition backpack = root.addOrReplaceChild("backpack", CubeListBuilder.create()
                .texOffs(160, 0).addBox(-4.5F, -5.5F, 0.0F, 9.0F, 12.0F, 4.5F)
                .texOffs(64, 64).addBox(-3.0F, -3.5F, 4.2F, 6.0F, 6.0F, 1.0F),
                PartPose.offsetAndRotation(0.0F, 10.0F, 2.5F, 0.03F, 0.0F, 0.0F));
        backpack.addOrReplaceChild("bedroll", CubeListBuilder.create()
                .texOffs(128, 0).addBox(-5.0F, -2.0F, -2.0F, 10.0F, 4.0F, 4.0F)
                .texOffs(64, 64).addBox(-5.35F, -2.15F, -2.15F, 1.0F, 4.3F, 4.3F)
                .texOffs(64, 64).addBox(4.35F, -2.15F, -2.15F, 1.0F, 4.3F, 4.3F),
                PartPose.offset(0.0F, -7.0F, 2.0F));

        // An empty grouping part at the zero pose, so each charm's offset and tilt read directly
        // in root space.
        PartDefinition charms = root.addOrReplaceChild("charms", CubeListBuilder.create(), PartPose.ZERO);
        charms.addOrReplaceChild("ember", charm(128, 64), PartPose.offsetAndRotation(-4.2F, 11.0F, -3.2F, 0.0F, 0.0F, -0.18F));
        charms.addOrReplaceChild("storm", charm(144, 64), PartPose.offsetAndRotation(-2.2F, 12.0F, -3.3F, 0.0F, 0.0F, 0.12F));
        charms.addOrReplaceChild("frost", charm(160, 64), PartPose.offsetAndRotation(0.0F, 11.3F, -3.35F, 0.0F, 0.0F, -0.08F));
        charms.addOrReplaceChild("gravity", charm(176, 64), PartPose.offsetAndRotation(2.2F, 12.0F, -3.3F, 0.0F, 0.0F, 0.16F));
        charms.addOrReplaceChild("void", charm(192, 64), PartPose.offsetAndRotation(4.2F, 11.0F, -3.2F, 0.0F, 0.0F, -0.12F));

        // Texture coordinates above assume a 256×256 sheet, so the texture images must use that
        // size.
        return LayerDefinition.create(mesh, 256, 256);
    }

    /**
     * Builds one small charm box centred on its pivot, at texture column u and row v, so the
     * charms differ only in texture and placement. The 0.05 deformation grows every face outward,
     * so the 2.2-wide box draws 2.3 wide.
     */
    private static CubeListBuilder charm(int u, int v) {
        return CubeListBuilder.create()
                .texOffs(u, v).addBox(-1.1F, -1.1F, -0.8F, 2.2F, 2.2F, 1.6F, new CubeDeformation(0.05F));
    }

    @Override
    public void setupAnim(WandererRenderer.WandererRenderState state) {
        // The base call runs first so that the assignments below take effect over anything it
        // sets.
        super.setupAnim(state);
        // State angles are in degrees. For example, a yaw of 90 becomes about 1.571 radians.
        head.yRot = state.yRot * ((float) Math.PI / 180.0F);
        head.xRot = state.xRot * ((float) Math.PI / 180.0F);

        // The 0.6662 factor sets stride length: cos repeats every 2π/0.6662 ≈ 9.43 units of walk
        // position.
        float limbSwing = state.walkAnimationPos * 0.6662F;
        // Capping the speed at 1 limits the swing to 0.8 rad for the arms and 0.9 rad for the
        // legs.
        float limbAmount = Math.min(state.walkAnimationSpeed, 1.0F);
        // The left arm and right leg share the sign of cos, and the other pair takes the opposite
        // sign. At limbSwing 0 and full speed this gives left arm 0.8, right arm -0.8, left leg
        // -0.9 and right leg 0.9.
        leftArm.xRot = Mth.cos(limbSwing) * limbAmount * 0.8F;
        rightArm.xRot = -Mth.cos(limbSwing) * limbAmount * 0.8F;
        leftLeg.xRot = -Mth.cos(limbSwing) * limbAmount * 0.9F;
        rightLeg.xRot = Mth.cos(limbSwing) * limbAmount * 0.9F;

        // Idle sway of ±0.035 repeats about every 78.5 ticks (2π/0.08), and walking adds up to
        // 0.04. At full walk the value therefore ranges from 0.005 to 0.075.
        float cloakSwing = Mth.sin(state.ageInTicks * 0.08F) * 0.035F + limbAmount * 0.04F;
        // Opposite signs on the two halves make them flare apart and close together as a pair.
        leftCloak.zRot = -0.05F - cloakSwing;
        rightCloak.zRot = 0.05F + cloakSwing;
        // Each cloak half leans from 0.05 when standing to 0.13 at full walk.
        leftCloak.xRot = 0.05F + limbAmount * 0.08F;
        rightCloak.xRot = 0.05F + limbAmount * 0.08F;
        // The bedroll rocks ±0.02 rad about every 62.8 ticks.
        bedroll.zRot = Mth.sin(state.ageInTicks * 0.1F) * 0.02F;

        // Each charm shows only when the style equals its constant, so at most one is visible at a
        // time. The storm charm follows TEMPEST and the frost charm follows RIME.
        emberCharm.visible = state.style == WandererPowerStyle.EMBER;
        stormCharm.visible = state.style == WandererPowerStyle.TEMPEST;
        frostCharm.visible = state.style == WandererPowerStyle.RIME;
        gravityCharm.visible = state.style == WandererPowerStyle.GRAVITY;
        voidCharm.visible = state.style == WandererPowerStyle.VOID;
    }
}
