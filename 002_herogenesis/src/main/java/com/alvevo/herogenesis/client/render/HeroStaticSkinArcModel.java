/*
 * Builds one mesh with three part groups: a body shell of rings, vertical charge bars and sparks;
 * a bolt 16 units long along local +Z; and an impact flare of rings and rays. setupAnim receives a
 * Pass and poses the shared parts for it, showing either the shell alone or the bolt with its
 * impact, so each draw must go through setupAnim to get the right visibility. Arc length scales
 * the bolt along Z and moves the impact to the bolt's end. Age drives every pulse, spin and flash.
 */
package com.alvevo.herogenesis.client.render;

import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.util.Mth;

/**
 * One model draws two effects: a shell around the body and a directional arc; prepareShell and
 * prepareArc toggle which group is visible before each pass is drawn.
 */
public final class HeroStaticSkinArcModel extends Model<HeroStaticSkinArcRenderer.Pass> {
    /**
     * The 16-unit bolt is split into this many boxes, giving step = 16 / 12 ≈ 1.33 units each.
     */
    private static final int ARC_SEGMENTS = 12;

    private final ModelPart shell;
    private final ModelPart arc;
    private final ModelPart impact;

    /**
     * The three child names must match those created in createLayer, or getChild fails to find
     * them.
     */
    public HeroStaticSkinArcModel(ModelPart root) {
        super(root, RenderTypes::entityTranslucentEmissive);
        this.shell = root.getChild("charged_shell");
        this.arc = root.getChild("shock_arc");
        this.impact = root.getChild("impact_flare");
    }

    public static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        PartDefinition shell = root.addOrReplaceChild("charged_shell", CubeListBuilder.create(), PartPose.ZERO);
        PartDefinition arc = root.addOrReplaceChild("shock_arc", CubeListBuilder.create(), PartPose.ZERO);
        PartDefinition impact = root.addOrReplaceChild("impact_flare", CubeListBuilder.create(), PartPose.ZERO);

        // Three horizontal rings plus vertical charges and sparks form a fitted shell
        // around the body.
        addHorizontalRing(shell, "waist_shell", 11.2F, 4.0F, 28, 0.68F, 0.62F, 0, 80);
        addHorizontalRing(shell, "chest_shell", 10.2F, -3.4F, 26, 0.58F, 0.56F, 0, 80);
        // The crown ring uses texture offset 128,80, while the waist and chest rings use 0,80.
        addHorizontalRing(shell, "crown_shell", 7.4F, -10.0F, 20, 0.50F, 0.50F, 128, 80);
        // Ten bars 16.8 tall alternate between radius 9.6 and 11.0 and lean ±0.16 rad, so the
        // shell's outline looks uneven.
        for (int i = 0; i < 10; i++) {
            float angle = Mth.TWO_PI * i / 10.0F;
            float radius = i % 2 == 0 ? 9.6F : 11.0F;
            shell.addOrReplaceChild("vertical_charge_" + i,
                    CubeListBuilder.create().texOffs(128, 80).addBox(-0.28F, -8.4F, -0.28F, 0.56F, 16.8F, 0.56F),
                    PartPose.offsetAndRotation(Mth.cos(angle) * radius, -2.4F, Mth.sin(angle) * radius,
                            0.0F, -angle, i % 2 == 0 ? 0.16F : -0.16F));
        }
        for (int i = 0; i < 12; i++) {
            // The extra quarter step places each spark between bar positions; heights cycle -2.0,
            // 1.2, 4.4, 7.6 with i % 4.
            float angle = Mth.TWO_PI * (i + 0.25F) / 12.0F;
            shell.addOrReplaceChild("skin_spark_" + i,
                    CubeListBuilder.create().texOffs(128, 80).addBox(-1.8F, -0.22F, -0.22F, 3.6F, 0.44F, 0.44F),
                    PartPose.offsetAndRotation(Mth.cos(angle) * 12.2F, -2.0F + (i % 4) * 3.2F,
                            Mth.sin(angle) * 12.2F, 0.0F, -angle, i % 2 == 0 ? 0.42F : -0.42F));
        }

        // Directional Static Arc: a pulsing main bolt, irregular steps, and branches all
        // remain centered on local +Z so the entity can point in any flight direction.
        arc.addOrReplaceChild("continuous_core",
                CubeListBuilder.create().texOffs(128, 80).addBox(-0.18F, -0.18F, 0.0F, 0.36F, 0.36F, 16.35F),
                PartPose.ZERO);
        // A small cuff around the Z axis marks where the bolt leaves the body.
        addAxialRing(arc, "source_cuff", 2.55F, 0.14F, 16, 0.42F, 0.38F, 128, 80);
        float step = 16.0F / ARC_SEGMENTS;
        for (int i = 0; i < ARC_SEGMENTS; i++) {
            // t is the segment's centre along the bolt (i = 0 gives 0.042, z = 0.67); x makes two
            // full wiggles and y one and a half, so the path never repeats.
            float t = (i + 0.5F) / ARC_SEGMENTS;
            float x = Mth.sin(t * Mth.TWO_PI * 2.0F) * 0.68F;
            float y = Mth.cos(t * Mth.TWO_PI * 1.5F) * 0.48F;
            // Each box is 1.72 steps long around its centre, so neighbouring boxes overlap by
            // about 0.96 and the bolt has no breaks.
            arc.addOrReplaceChild("main_bolt_" + i,
                    CubeListBuilder.create().texOffs(128, 80)
                            .addBox(-0.38F, -0.38F, -step * 0.86F, 0.76F, 0.76F, step * 1.72F),
                    PartPose.offsetAndRotation(x, y, (i + 0.5F) * step, 0.0F, 0.0F,
                            i % 2 == 0 ? 0.42F : -0.42F));
        }
        // Six forks at z 2.2, 4.4, up to 13.2 alternate sides and sit at heights -1, 0, 1 in turn.
        for (int i = 0; i < 6; i++) {
            float z = 2.2F + i * 2.2F;
            float side = i % 2 == 0 ? 1.0F : -1.0F;
            arc.addOrReplaceChild("fork_" + i,
                    CubeListBuilder.create().texOffs(128, 80).addBox(-0.2F, -0.18F, -0.18F, 4.2F, 0.36F, 0.36F),
                    PartPose.offsetAndRotation(side * 0.34F, (i % 3) - 1.0F, z,
                            0.0F, side * 0.28F, side * 0.55F));
        }

        // The impact group is built at z 0; prepareArc later moves it to the bolt's end.
        addAxialRing(impact, "hit_ring_inner", 4.2F, 0.0F, 18, 0.50F, 0.44F, 128, 80);
        addAxialRing(impact, "hit_ring_outer", 6.1F, 0.28F, 22, 0.36F, 0.34F, 0, 80);
        for (int i = 0; i < 8; i++) {
            float angle = Mth.TWO_PI * i / 8.0F;
            // Rotating each ray by its own angle about Z points its X-long box radially outward
            // from the ring's centre.
            impact.addOrReplaceChild("hit_ray_" + i,
                    CubeListBuilder.create().texOffs(128, 80).addBox(-2.7F, -0.2F, -0.2F, 5.4F, 0.4F, 0.4F),
                    PartPose.offsetAndRotation(Mth.cos(angle) * 4.6F, Mth.sin(angle) * 4.6F,
                            0.0F, 0.0F, 0.0F, angle));
        }

        return LayerDefinition.create(mesh, 256, 256);
    }

    @Override
    public void setupAnim(HeroStaticSkinArcRenderer.Pass pass) {
        super.setupAnim(pass);
        // The Pass flag decides which group is shown, and the same model instance serves both
        // draws.
        if (pass.arc()) {
            prepareArc(pass.state().age, pass.state().length);
        } else {
            prepareShell(pass.state().age);
        }
    }

    public void prepareShell(float age) {
        shell.visible = true;
        arc.visible = false;
        impact.visible = false;
        // X/Z pulse by ±8% while Y swells at a different rate, so the shell breathes unevenly
        // while it turns 0.11 rad per tick.
        float pulse = 1.0F + Mth.sin(age * 0.82F) * 0.08F;
        shell.xScale = shell.zScale = pulse;
        shell.yScale = 0.96F + Mth.sin(age * 1.15F) * 0.05F;
        shell.yRot = age * 0.11F;
    }

    public void prepareArc(float age, float length) {
        shell.visible = false;
        arc.visible = true;
        impact.visible = true;
        // flash falls from 1 at age 0 to 0 at age 10.5; age 5.25 gives 0.5 and a bolt thickness of
        // 0.78 + 0.17 = 0.95.
        float flash = Mth.clamp(1.0F - age / 10.5F, 0.0F, 1.0F);
        // The bolt is built 16 units long, so length acts as a multiplier: length 2 stretches it
        // to 32 units, and impact.z = 32 keeps the flare at its tip.
        arc.zScale = Math.max(0.1F, length);
        arc.xScale = arc.yScale = 0.78F + flash * 0.34F;
        arc.x = Mth.sin(age * 1.9F) * 0.18F;
        arc.y = Mth.cos(age * 1.4F) * 0.12F;
        impact.z = length * 16.0F;
        // The sine over age 0 to 8 swells the impact from 0.55 to 1.17 at age 4, then back to
        // 0.55, where it stays.
        float hitScale = 0.55F + Mth.sin(Mth.clamp(age / 8.0F, 0.0F, 1.0F) * Mth.PI) * 0.62F;
        impact.xScale = impact.yScale = impact.zScale = hitScale;
        impact.zRot = age * 0.34F;
    }

    private static void addHorizontalRing(PartDefinition parent, String prefix, float radius, float y,
                                          int segments, float thickness, float depth, int u, int v) {
        // Widening each box to 1.12 times its share of the circumference makes neighbours overlap
        // into a closed ring; waist radius 11.2 over 28 segments gives about 2.82.
        float width = Mth.TWO_PI * radius / segments * 1.12F;
        for (int i = 0; i < segments; i++) {
            float angle = Mth.TWO_PI * i / segments;
            parent.addOrReplaceChild(prefix + "_" + i,
                    CubeListBuilder.create().texOffs(u, v)
                            .addBox(-width / 2.0F, -thickness / 2.0F, -depth / 2.0F, width, thickness, depth),
                    PartPose.offsetAndRotation(Mth.cos(angle) * radius, y, Mth.sin(angle) * radius,
                            0.0F, -angle, 0.0F));
        }
    }

    /**
     * The same closed-ring layout as addHorizontalRing, but the ring lies in the XY plane at depth
     * z, around the Z axis.
     */
    private static void addAxialRing(PartDefinition parent, String prefix, float radius, float z,
                                     int segments, float thickness, float depth, int u, int v) {
        float width = Mth.TWO_PI * radius / segments * 1.12F;
        for (int i = 0; i < segments; i++) {
            float angle = Mth.TWO_PI * i / segments;
            parent.addOrReplaceChild(prefix + "_" + i,
                    CubeListBuilder.create().texOffs(u, v)
                            .addBox(-width / 2.0F, -thickness / 2.0F, -depth / 2.0F, width, thickness, depth),
                    PartPose.offsetAndRotation(Mth.cos(angle) * radius, Mth.sin(angle) * radius, z,
                            0.0F, 0.0F, angle + Mth.HALF_PI));
        }
    }
}
