/*
 * Builds and animates the corona layer: two broken rings tilted at fixed angles, a crown of twelve
 * flares around the Z axis, and two flares pointing along Z. createLayer defines the named parts
 * and the constructor looks them up by the same names, so the two must change together. On each
 * draw, setupAnim hands the render state's age to animate, which spins the halos in opposite
 * directions, turns the crown slowly and makes each crown flare stretch and sway on its own phase.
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

public final class HeroSolarCoronaModel extends Model<HeroSolarCoreRenderer.SunState> {
    /**
     * Each entry is one crown flare's length; the array length sets how many flares createLayer
     * builds and how many the constructor looks up as flare_0 onward.
     */
    private static final float[] FLARE_LENGTHS = {
            7.5F, 4.8F, 9.2F, 5.7F, 7.0F, 10.0F,
            5.2F, 8.4F, 6.1F, 9.5F, 5.6F, 7.8F
    };

    private final ModelPart haloA;
    private final ModelPart haloB;
    private final ModelPart flares;
    private final ModelPart[] flareParts = new ModelPart[FLARE_LENGTHS.length];

    public HeroSolarCoronaModel(ModelPart root) {
        super(root, RenderTypes::entityTranslucentEmissive);
        this.haloA = root.getChild("prominence_halo_a");
        this.haloB = root.getChild("prominence_halo_b");
        this.flares = root.getChild("fire_crown");
        for (int i = 0; i < flareParts.length; i++) {
            flareParts[i] = flares.getChild("flare_" + i);
        }
    }

    public static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        PartDefinition haloA = root.addOrReplaceChild("prominence_halo_a", CubeListBuilder.create(),
                PartPose.rotation(0.72F, 0.18F, 0.12F));
        PartDefinition haloB = root.addOrReplaceChild("prominence_halo_b", CubeListBuilder.create(),
                PartPose.rotation(-0.48F, 0.82F, -0.2F));
        addBrokenHalo(haloA, "arc_a", 15.4F, 20, 6, 0, 0);
        addBrokenHalo(haloB, "arc_b", 17.2F, 22, 5, 24, 0);

        PartDefinition crown = root.addOrReplaceChild("fire_crown", CubeListBuilder.create(), PartPose.ZERO);
        for (int i = 0; i < FLARE_LENGTHS.length; i++) {
            // Flares sit 30 degrees apart; radius cycles 12.2, 12.55, 12.9 with i % 3, and z
            // staggers them in depth: i = 1 gives (5 - 3) * 0.52 = 1.04 and i = 3 gives (15 % 7 -
            // 3) * 0.52 = -1.04, always within ±1.56.
            float angle = (float) (Math.PI * 2.0D * i / FLARE_LENGTHS.length);
            float radius = 12.2F + (i % 3) * 0.35F;
            float z = ((i * 5) % 7 - 3) * 0.52F;
            addFlare(crown, "flare_" + i, Mth.cos(angle) * radius, Mth.sin(angle) * radius,
                    z, angle, FLARE_LENGTHS[i]);
        }
        // These two hang off the root rather than fire_crown, so animate neither spins nor
        // stretches them.
        addAxialFlare(root, "front_flare", -Mth.HALF_PI, 12.0F, 8.5F);
        addAxialFlare(root, "rear_flare", Mth.HALF_PI, -12.0F, 6.8F);

        return LayerDefinition.create(mesh, 64, 64);
    }

    private static void addBrokenHalo(PartDefinition group, String prefix, float radius, int segments,
                                      int gapEvery, int u, int v) {
        // Each segment covers 68% of its share of the circumference, leaving small gaps; radius
        // 15.4 over 20 segments gives a width of about 3.29.
        float width = (float) (Math.PI * 2.0D * radius / segments * 0.68D);
        for (int i = 0; i < segments; i++) {
            // Drops extra segments for a broken look: for arc_a (20 segments, gap every 6) i = 5,
            // 9, 11 and 17 are skipped, leaving 16; arc_b keeps 17 of its 22.
            if (i % gapEvery == gapEvery - 1 || (i + 2) % 11 == 0) {
                continue;
            }
            float angle = (float) (Math.PI * 2.0D * i / segments);
            // Rotating by angle plus a quarter turn lays each box's long X side along the tangent
            // of the circle.
            group.addOrReplaceChild(prefix + "_" + i,
                    CubeListBuilder.create().texOffs(u, v).addBox(-width / 2.0F, -0.72F, -0.52F, width, 1.44F, 1.04F),
                    PartPose.offsetAndRotation(Mth.cos(angle) * radius, Mth.sin(angle) * radius, 0.0F,
                            0.0F, 0.0F, angle + Mth.HALF_PI));
        }
    }

    private static void addFlare(PartDefinition crown, String name, float x, float y, float z,
                                 float angle, float length) {
        // The group turns by angle about Z, so boxes built along +X point radially outward from
        // the centre.
        PartDefinition flare = crown.addOrReplaceChild(name, CubeListBuilder.create(),
                PartPose.offsetAndRotation(x, y, z, 0.0F, 0.0F, angle));
        // Base, middle and tip overlap so they read as one tapering tongue; for length 10 they
        // span -0.4 to 4.8, 4 to 7.8 and 7 to 10.
        flare.addOrReplaceChild("base", CubeListBuilder.create().texOffs(0, 24)
                        .addBox(-0.4F, -1.75F, -1.5F, length * 0.48F, 3.5F, 3.0F), PartPose.ZERO);
        flare.addOrReplaceChild("middle", CubeListBuilder.create().texOffs(16, 24)
                        .addBox(length * 0.4F, -1.16F, -1.0F, length * 0.38F, 2.32F, 2.0F),
                PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.12F, 0.0F, 0.08F));
        flare.addOrReplaceChild("tip", CubeListBuilder.create().texOffs(32, 24)
                        .addBox(length * 0.7F, -0.62F, -0.55F, length * 0.3F, 1.24F, 1.1F),
                PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, -0.16F, 0.0F, -0.13F));
    }

    private static void addAxialFlare(PartDefinition root, String name, float yRotation, float z,
                                      float length) {
        PartDefinition flare = root.addOrReplaceChild(name, CubeListBuilder.create(),
                PartPose.offsetAndRotation(0.0F, 0.0F, z, 0.0F, yRotation, 0.0F));
        flare.addOrReplaceChild("base", CubeListBuilder.create().texOffs(0, 36)
                .addBox(0.0F, -1.55F, -1.55F, length * 0.62F, 3.1F, 3.1F), PartPose.ZERO);
        flare.addOrReplaceChild("tip", CubeListBuilder.create().texOffs(20, 36)
                .addBox(length * 0.55F, -0.68F, -0.68F, length * 0.45F, 1.36F, 1.36F), PartPose.ZERO);
    }

    @Override
    public void setupAnim(HeroSolarCoreRenderer.SunState state) {
        super.setupAnim(state);
        animate(state.age);
    }

    /**
     * Rates are in radians per tick of age, and each halo turns the opposite way from the other.
     */
    public void animate(float age) {
        haloA.zRot = age * 0.063F;
        haloB.zRot = -age * 0.087F;
        flares.zRot = age * 0.018F;
        for (int i = 0; i < flareParts.length; i++) {
            // Phases differ by 1.37 rad from one flare to the next, so neighbouring flares never
            // move in step.
            float lick = Mth.sin(age * 0.42F + i * 1.37F);
            // X is the flare's radial axis, so this lengthens the flare while the y scale below
            // thins it.
            flareParts[i].xScale = 1.0F + lick * 0.14F;
            flareParts[i].yScale = 1.0F - lick * 0.055F;
            // The wobble is added to the initial pose each frame, so the flare's angle stays
            // anchored and does not build up drift.
            flareParts[i].zRot = flareParts[i].getInitialPose().zRot() + lick * 0.018F;
        }
    }
}
