/*
 * Builds and animates a layered vortex model: a spinning core ringed by eight tilted blocks, three
 * broken orbit rings at different tilts, a three-ring ground depression, eight leaning pillars and
 * eleven floating shards. createLayer places every piece by its angle around the vertical axis.
 * The constructor looks up the top-level groups by the names createLayer gave them, and setupAnim
 * passes the state's age to animate. animate sets each group's rotation or height directly from
 * age rather than adding to it, so a given age always yields the same pose.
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

public final class HeroVortexModel extends Model<HeroFieldRenderer.FieldState> {
    /**
     * These are handles to the groups that animate moves. Children such as the event-horizon
     * blocks turn with their parent, and the lensing_pillars group has no handle, so it keeps its
     * built pose.
     */
    private final ModelPart singularity;
    private final ModelPart orbitFlat;
    private final ModelPart orbitTiltA;
    private final ModelPart orbitTiltB;
    private final ModelPart fragments;
    private final ModelPart groundWell;

    public HeroVortexModel(ModelPart root) {
        super(root, RenderTypes::entityTranslucent);
        // Each name must match one given in createLayer, or the lookup fails when the model is
        // built.
        singularity = root.getChild("singularity");
        orbitFlat = root.getChild("orbit_flat");
        orbitTiltA = root.getChild("orbit_tilt_a");
        orbitTiltB = root.getChild("orbit_tilt_b");
        fragments = root.getChild("levitating_fragments");
        groundWell = root.getChild("ground_well");
    }

    public static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // The 8x8x8 core cube is centred on its pivot, with two 6x2x6 caps just beyond it on y
        // that share one texture region. The pivot sits 10 units off the origin on y, the same
        // height as the three orbit groups.
        PartDefinition core = root.addOrReplaceChild("singularity", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-4.0F, -4.0F, -4.0F, 8.0F, 8.0F, 8.0F)
                .texOffs(0, 20).addBox(-3.0F, -6.0F, -3.0F, 6.0F, 2.0F, 6.0F)
                .texOffs(0, 20).addBox(-3.0F, 4.0F, -3.0F, 6.0F, 2.0F, 6.0F),
                PartPose.offset(0.0F, -10.0F, 0.0F));

        // Eight blocks sit at 45° steps on a 4.4 radius; for example, i = 2 gives angle π/2, so x
        // ≈ 0 and z = 4.4. A yaw of -angle turns each block by its own position, and as children
        // of the core they spin with it.
        for (int i = 0; i < 8; i++) {
            double angle = Math.PI * 2.0 * i / 8.0;
            core.addOrReplaceChild("event_horizon_step_" + i, CubeListBuilder.create()
                    .texOffs(24, 0).addBox(-1.35F, -2.0F, -1.35F, 2.7F, 4.0F, 2.7F),
                    PartPose.offsetAndRotation((float) Math.cos(angle) * 4.4F, 0.0F, (float) Math.sin(angle) * 4.4F,
                            0.25F, (float) -angle, 0.3F));
        }

        // The three orbit groups share the core's centre but differ in fixed tilt, so their rings
        // cross; their spin comes only from animate.
        PartDefinition flat = root.addOrReplaceChild("orbit_flat", CubeListBuilder.create(), PartPose.offset(0.0F, -10.0F, 0.0F));
        PartDefinition tiltA = root.addOrReplaceChild("orbit_tilt_a", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -10.0F, 0.0F, 0.78F, 0.0F, 0.28F));
        PartDefinition tiltB = root.addOrReplaceChild("orbit_tilt_b", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -10.0F, 0.0F, -0.58F, 0.0F, -0.72F));
        // After gaps, 18 segments skipping 5, 11 and 17 leave 15 pieces; 20 skipping 6 and 13
        // leave 18; 22 skipping 7 and 15 leave 20.
        addBrokenOrbit(flat, "flat_arc", 10.0F, 18, 6, 24, 24);
        addBrokenOrbit(tiltA, "tilt_a_arc", 12.3F, 20, 7, 24, 24);
        addBrokenOrbit(tiltB, "tilt_b_arc", 14.4F, 22, 8, 24, 24);

        PartDefinition ground = root.addOrReplaceChild("ground_well", CubeListBuilder.create(), PartPose.ZERO);
        // The inner ring keeps 8 of 10 pieces, the middle 12 of 15 and the outer 18 of 21.
        addGroundLayer(ground, "inner", 5.4F, 10, 4);
        addGroundLayer(ground, "middle", 10.2F, 15, 5);
        addGroundLayer(ground, "outer", 15.4F, 21, 6);

        PartDefinition pillars = root.addOrReplaceChild("lensing_pillars", CubeListBuilder.create(), PartPose.ZERO);
        // Eight pillars stand at radius 12.7 and y -6.2, each 12 tall and centred on its pivot.
        // Their 0.17 rad lean is split between x and z by the cosine and sine of the angle.
        for (int i = 0; i < 8; i++) {
            double angle = Math.PI * 2.0 * i / 8.0;
            float x = (float) Math.cos(angle) * 12.7F;
            float z = (float) Math.sin(angle) * 12.7F;
            pillars.addOrReplaceChild("bent_light_" + i, CubeListBuilder.create()
                    .texOffs(56, 0).addBox(-0.7F, -6.0F, -0.7F, 1.4F, 12.0F, 1.4F),
                    PartPose.offsetAndRotation(x, -6.2F, z, (float) Math.cos(angle) * 0.17F,
                            (float) -angle, (float) Math.sin(angle) * 0.17F));
        }

        PartDefinition rocks = root.addOrReplaceChild("levitating_fragments", CubeListBuilder.create(), PartPose.ZERO);
        for (int i = 0; i < 11; i++) {
            // The 0.18 shifts every shard by that fraction of its 2π/11 step.
            double angle = Math.PI * 2.0 * (i + 0.18) / 11.0;
            // Radius cycles 12, 13.6, 15.2 and size cycles 1.7, 2.4, 3.1 with i % 3. y = -4 - (i *
            // 5 % 9), so i = 1 gives -9, i = 2 gives -5 and i = 3 gives -10, always within -4 to
            // -12.
            float radius = 12.0F + (i % 3) * 1.6F;
            float x = (float) Math.cos(angle) * radius;
            float z = (float) Math.sin(angle) * radius;
            float y = -4.0F - (i * 5 % 9);
            float size = 1.7F + (i % 3) * 0.7F;
            // Each shard is twice as tall as it is wide and centred vertically on its pivot.
            rocks.addOrReplaceChild("gravity_shard_" + i, CubeListBuilder.create()
                    .texOffs(40, 40).addBox(-size / 2.0F, -size, -size / 2.0F, size, size * 2.0F, size),
                    PartPose.offsetAndRotation(x, y, z, i * 0.27F, (float) -angle, i * 0.41F));
        }
        // All texOffs regions above must fit this 64x64 texture.
        return LayerDefinition.create(mesh, 64, 64);
    }

    /**
     * Segments are spaced evenly around the circle, and every slot where i % gapEvery == gapEvery
     * - 1 is skipped. A gapEvery of 1 leaves no pieces, and 0 throws ArithmeticException from the
     * modulo. Each piece is a 5.2-long bar at y 0 in the group's plane, named by its slot index,
     * so the names keep their gaps.
     */
    private static void addBrokenOrbit(PartDefinition group, String prefix, float radius, int segments, int gapEvery, int u, int v) {
        for (int i = 0; i < segments; i++) {
            if (i % gapEvery == gapEvery - 1) {
                continue;
            }
            double angle = Math.PI * 2.0 * i / segments;
            float x = (float) Math.cos(angle) * radius;
            float z = (float) Math.sin(angle) * radius;
            group.addOrReplaceChild(prefix + "_" + i, CubeListBuilder.create()
                    .texOffs(u, v).addBox(-2.6F, -0.55F, -0.65F, 5.2F, 1.1F, 1.3F),
                    PartPose.offsetAndRotation(x, 0.0F, z, 0.0F, (float) -angle, 0.0F));
        }
    }

    /**
     * Uses the same spacing and gap rule as addBrokenOrbit, but with wider, flatter slabs on one
     * fixed texture region; neighbouring slabs roll ±0.08 rad in turn.
     */
    private static void addGroundLayer(PartDefinition group, String prefix, float radius, int segments, int gapEvery) {
        for (int i = 0; i < segments; i++) {
            if (i % gapEvery == gapEvery - 1) {
                continue;
            }
            double angle = Math.PI * 2.0 * i / segments;
            float x = (float) Math.cos(angle) * radius;
            float z = (float) Math.sin(angle) * radius;
            // Wider rings sit lower: y = -0.25 - radius * 0.018, which gives about -0.347 for the
            // inner 5.4 radius and about -0.527 for the outer 15.4.
            group.addOrReplaceChild(prefix + "_collapse_" + i, CubeListBuilder.create()
                    .texOffs(24, 40).addBox(-2.6F, -0.45F, -1.35F, 5.2F, 0.9F, 2.7F),
                    PartPose.offsetAndRotation(x, -0.25F - radius * 0.018F, z, 0.0F, (float) -angle, (i % 2 == 0) ? 0.08F : -0.08F));
        }
    }

    @Override
    public void setupAnim(HeroFieldRenderer.FieldState state) {
        // The super call runs first, so the values animate writes are the last ones set before
        // drawing.
        super.setupAnim(state);
        animate(state.age);
    }

    public void animate(float age) {
        // The core turns 0.035 rad per unit of age, about 180 units per full turn, and nods ±0.08
        // rad at the same rate.
        singularity.yRot = age * 0.035F;
        singularity.xRot = (float) Math.sin(age * 0.035F) * 0.08F;
        // The orbit rates 0.055, -0.082 and 0.11 alternate direction, so neighbouring rings
        // counter-rotate.
        orbitFlat.yRot = age * 0.055F;
        orbitTiltA.yRot = -age * 0.082F;
        orbitTiltB.yRot = age * 0.11F;
        fragments.yRot = -age * 0.031F;
        // This overwrites the group's y, which createLayer left at 0; shards bob ±0.55 in a cycle
        // of about 70 units of age.
        fragments.y = (float) Math.sin(age * 0.09F) * 0.55F;
        groundWell.yRot = -age * 0.018F;
    }
}
