/*
 * Builds and animates a ground-impact effect: forty fault bars along ten rays, a ring of twenty
 * raised blocks, a crown of twelve two-part spikes and fourteen debris cubes. createLayer places
 * each piece from its index with small modulo patterns, so the layout looks irregular but is
 * fixed. The constructor keeps handles to the four groups and to each debris cube. animate maps
 * progress, from 0 to 1, to a fast opening phase and a late fading phase that scale the groups,
 * while age drives slow spins. Every value it writes comes from progress, age or a part's initial
 * pose, never from the current one.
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
 * Impact effect model; setupAnim runs animate for each draw, because it writes part poses in
 * place.
 */
public final class HeroWorldbreakerImpactModel extends Model<HeroWorldbreakerImpactRenderer.ImpactState> {
    /**
     * This constant sizes both the debris loop in createLayer and the handle array, so the names
     * debris_0 onward that the constructor looks up always exist.
     */
    private static final int DEBRIS_COUNT = 14;

    private final ModelPart faults;
    private final ModelPart upliftedRing;
    private final ModelPart forceCrown;
    private final ModelPart debris;
    /**
     * Cached so animate can move each cube by its own offsets without looking up names on every
     * draw.
     */
    private final ModelPart[] debrisParts = new ModelPart[DEBRIS_COUNT];

    public HeroWorldbreakerImpactModel(ModelPart root) {
        super(root, RenderTypes::entityTranslucentEmissive);
        faults = root.getChild("radial_faults");
        upliftedRing = root.getChild("uplifted_ring");
        forceCrown = root.getChild("force_crown");
        debris = root.getChild("airborne_debris");
        for (int i = 0; i < debrisParts.length; i++) {
            debrisParts[i] = debris.getChild("debris_" + i);
        }
    }

    public static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        PartDefinition faults = root.addOrReplaceChild("radial_faults", CubeListBuilder.create(), PartPose.ZERO);
        PartDefinition ring = root.addOrReplaceChild("uplifted_ring", CubeListBuilder.create(), PartPose.ZERO);
        PartDefinition crown = root.addOrReplaceChild("force_crown", CubeListBuilder.create(), PartPose.ZERO);
        PartDefinition debris = root.addOrReplaceChild("airborne_debris", CubeListBuilder.create(), PartPose.ZERO);

        float[] faultDistances = new float[]{2.0F, 5.6F, 9.6F, 14.0F};
        float[] faultLengths = new float[]{3.6F, 4.2F, 4.8F, 5.4F};
        // Odd rays are shifted by 0.075 rad, and each ray's four bars go out from 2 to 14 while
        // growing longer. lateral = (((ray * 7 + segment * 3) % 5) - 2) * 0.22 lies in -0.44 to
        // 0.44; for example, ray 0 segment 1 gives 0.22 and ray 1 segment 0 gives 0.
        for (int ray = 0; ray < 10; ray++) {
            float baseAngle = Mth.TWO_PI * ray / 10.0F + (ray % 2) * 0.075F;
            for (int segment = 0; segment < faultDistances.length; segment++) {
                float lateral = (((ray * 7 + segment * 3) % 5) - 2) * 0.22F;
                float distance = faultDistances[segment];
                // x and z rotate the point (distance, lateral) by baseAngle, so distance runs
                // along the ray and lateral runs across it.
                float x = Mth.cos(baseAngle) * distance - Mth.sin(baseAngle) * lateral;
                float z = Mth.sin(baseAngle) * distance + Mth.cos(baseAngle) * lateral;
                float width = 0.72F + ((ray + segment) % 3) * 0.22F;
                // Bars sink 0.055 per segment, from y -0.28 to -0.445, and roll ±0.055 rad by the
                // parity of ray + segment. Widths cycle 0.72, 0.94 and 1.16.
                faults.addOrReplaceChild("fault_" + ray + "_" + segment, CubeListBuilder.create()
                        .texOffs(24, (segment % 2) * 12).addBox(-faultLengths[segment] / 2.0F, -0.42F,
                                -width / 2.0F, faultLengths[segment], 0.84F, width),
                        PartPose.offsetAndRotation(x, -0.28F - segment * 0.055F, z,
                                0.0F, -baseAngle, ((ray + segment) % 2 == 0) ? 0.055F : -0.055F));
            }
        }

        int ringSegments = 20;
        for (int i = 0; i < ringSegments; i++) {
            float angle = Mth.TWO_PI * i / ringSegments;
            float radius = 12.6F + (i % 3) * 0.72F;
            // Each block is 78% of its 1/20 share of the circumference at its own radius: r = 12.6
            // gives 2π · 12.6 / 20 · 0.78 ≈ 3.09.
            float width = (float) (Math.PI * 2.0 * radius / ringSegments * 0.78);
            // Heights run from 1.3 to 2.32 by i % 4. Each box spans y from -height to 0, so it
            // stands on the negative-y side of its pivot.
            float height = 1.3F + (i % 4) * 0.34F;
            ring.addOrReplaceChild("upheaval_" + i, CubeListBuilder.create()
                    .texOffs(0, (i % 2) * 14).addBox(-width / 2.0F, -height, -2.15F, width, height, 4.3F),
                    PartPose.offsetAndRotation(Mth.cos(angle) * radius, 0.15F, Mth.sin(angle) * radius,
                            (i % 2 == 0) ? 0.11F : -0.08F, angle + Mth.HALF_PI, (i % 3 - 1) * 0.075F));
        }

        int spikeCount = 12;
        for (int i = 0; i < spikeCount; i++) {
            float angle = Mth.TWO_PI * i / spikeCount;
            // Radius cycles 3, 4.65, 6.3, 7.95 by i % 4. Height = 5 + (i * 7 % 6) * 1.2, so i = 1
            // gives 6.2 and i = 5 gives 11.
            float radius = 3.0F + (i % 4) * 1.65F;
            float height = 5.0F + (i * 7 % 6) * 1.2F;
            PartDefinition spike = crown.addOrReplaceChild("force_spike_" + i, CubeListBuilder.create(),
                    PartPose.offsetAndRotation(Mth.cos(angle) * radius, -0.2F, Mth.sin(angle) * radius,
                            Mth.cos(angle) * 0.15F, -angle, Mth.sin(angle) * 0.15F));
            // The base covers 0.56 of the height up from the pivot, and the tip starts at -height
            // and covers 0.47 of it, so the two overlap by 0.03 of the height. Height 5 gives a
            // base of -2.8 to 0 and a tip of -5 to -2.65.
            spike.addOrReplaceChild("base", CubeListBuilder.create().texOffs(24, 24)
                    .addBox(-0.9F, -height * 0.56F, -0.9F, 1.8F, height * 0.56F, 1.8F), PartPose.ZERO);
            spike.addOrReplaceChild("tip", CubeListBuilder.create().texOffs(40, 24)
                    .addBox(-0.48F, -height, -0.48F, 0.96F, height * 0.47F, 0.96F), PartPose.ZERO);
        }

        for (int i = 0; i < DEBRIS_COUNT; i++) {
            float angle = Mth.TWO_PI * i / DEBRIS_COUNT + (i % 3) * 0.18F;
            // Radius runs from 4.5 to 12.5 (i = 1 gives 9.5, i = 2 gives 5.5), size from 1.4 to
            // 2.66, and y from -2.2 down to -6.54 at i = 1.
            float radius = 4.5F + (i * 5 % 9);
            float size = 1.4F + (i % 4) * 0.42F;
            float y = -2.2F - (i * 7 % 8) * 0.62F;
            debris.addOrReplaceChild("debris_" + i, CubeListBuilder.create()
                    .texOffs(0, 32).addBox(-size / 2.0F, -size / 2.0F, -size / 2.0F, size, size, size),
                    PartPose.offsetAndRotation(Mth.cos(angle) * radius, y, Mth.sin(angle) * radius,
                            i * 0.19F, i * 0.31F, i * -0.14F));
        }
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(HeroWorldbreakerImpactRenderer.ImpactState state) {
        super.setupAnim(state);
        animate(state.age, state.progress);
    }

    public void animate(float age, float progress) {
        // fracture reaches 1 at progress 0.18, with 0.09 giving 0.5. dissipate holds at 1 until
        // 0.62, then falls to its floor at 1, with 0.81 giving 0.5. The 0.02 floors keep every
        // scale above zero.
        float fracture = Mth.clamp(progress / 0.18F, 0.02F, 1.0F);
        float dissipate = progress < 0.62F ? 1.0F : Mth.clamp((1.0F - progress) / 0.38F, 0.02F, 1.0F);
        // Faults spread across the ground as fracture grows and flatten as dissipate falls.
        faults.xScale = fracture;
        faults.zScale = fracture;
        faults.yScale = dissipate;

        // The ring rises to 1.7 units at progress 0.21 and is back down by 0.42, staying there
        // afterwards.
        upliftedRing.y = -Mth.sin(Mth.clamp(progress / 0.42F, 0.0F, 1.0F) * Mth.PI) * 1.7F;
        upliftedRing.yScale = dissipate;
        // The crown grows with fracture and shrinks with dissipate, both at once.
        forceCrown.yScale = fracture * dissipate;
        forceCrown.yRot = age * 0.012F;
        debris.yRot = -age * 0.018F;

        // lift is 0 at the start and end of the effect and 1 at progress 0.5.
        float lift = Mth.sin(progress * Mth.PI);
        for (int i = 0; i < debrisParts.length; i++) {
            ModelPart part = debrisParts[i];
            // Values are measured from the baked initial pose, so repeated calls never accumulate.
            // The peak rise is 2 to 4.16 by i % 4.
            part.y = part.getInitialPose().y() - lift * (2.0F + (i % 4) * 0.72F);
            part.xRot = part.getInitialPose().xRot() + age * (0.018F + (i % 3) * 0.006F);
            part.zRot = part.getInitialPose().zRot() - age * (0.014F + (i % 2) * 0.008F);
            part.xScale = part.yScale = part.zScale = dissipate;
        }
    }
}
