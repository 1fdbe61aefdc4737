/*
 * Builds and animates an opaque, knobbly sun-like core. At its centre is a 17-unit cube, with a
 * lobe on each face, bars rounding its twelve edges and blocks filling its eight corners. All of
 * these are children of solar_body, so they share its pulse and spin. Two tilted rings of broken
 * segments sit outside it as separate root children; they turn about their own axes and do not
 * pulse. setupAnim passes only the state's age to animate, so the animation loops with time alone.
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

public final class HeroSolarCoreModel extends Model<HeroSolarCoreRenderer.SunState> {
    private final ModelPart body;
    private final ModelPart currentA;
    private final ModelPart currentB;

    public HeroSolarCoreModel(ModelPart root) {
        // Solid render type, unlike the translucent shockwave models.
        super(root, RenderTypes::entitySolid);
        this.body = root.getChild("solar_body");
        this.currentA = root.getChild("surface_current_a");
        this.currentB = root.getChild("surface_current_b");
    }

    public static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        PartDefinition body = root.addOrReplaceChild(
                "solar_body",
                CubeListBuilder.create().texOffs(0, 0)
                        .addBox(-8.5F, -8.5F, -8.5F, 17.0F, 17.0F, 17.0F),
                PartPose.ZERO);

        // Each lobe is 4.5 units thick and flush with a face of the body; the east lobe, for
        // example, spans x 8.5 to 13.0 and covers the middle 13.4 units of that face.
        body.addOrReplaceChild("east_lobe", lobe().addBox(8.5F, -6.7F, -6.7F, 4.5F, 13.4F, 13.4F),
                PartPose.ZERO);
        body.addOrReplaceChild("west_lobe", lobe().addBox(-13.0F, -6.7F, -6.7F, 4.5F, 13.4F, 13.4F),
                PartPose.ZERO);
        body.addOrReplaceChild("upper_lobe", lobe().addBox(-6.7F, -13.0F, -6.7F, 13.4F, 4.5F, 13.4F),
                PartPose.ZERO);
        body.addOrReplaceChild("lower_lobe", lobe().addBox(-6.7F, 8.5F, -6.7F, 13.4F, 4.5F, 13.4F),
                PartPose.ZERO);
        body.addOrReplaceChild("front_lobe", lobe().addBox(-6.7F, -6.7F, -13.0F, 13.4F, 13.4F, 4.5F),
                PartPose.ZERO);
        body.addOrReplaceChild("rear_lobe", lobe().addBox(-6.7F, -6.7F, 8.5F, 13.4F, 13.4F, 4.5F),
                PartPose.ZERO);

        // One shared counter across the three orientations gives names 0 through 11, so no edge
        // bar overwrites another.
        int edge = 0;
        for (int sx = -1; sx <= 1; sx += 2) {
            for (int sy = -1; sy <= 1; sy += 2) {
                // Each bar is 10.8 long on the axis its name leaves out and 4.2 across, centred at
                // 8.15; it spans 6.05 to 10.25 and straddles the body's 8.5 edge.
                body.addOrReplaceChild("edge_xy_" + edge++, cell(24, 0, 4.2F, 4.2F, 10.8F),
                        PartPose.offset(sx * 8.15F, sy * 8.15F, 0.0F));
                body.addOrReplaceChild("edge_xz_" + edge++, cell(24, 0, 4.2F, 10.8F, 4.2F),
                        PartPose.offset(sx * 8.15F, 0.0F, sy * 8.15F));
                body.addOrReplaceChild("edge_yz_" + edge++, cell(24, 0, 10.8F, 4.2F, 4.2F),
                        PartPose.offset(0.0F, sx * 8.15F, sy * 8.15F));
            }
        }
        int corner = 0;
        for (int sx = -1; sx <= 1; sx += 2) {
            // Eight 4-unit blocks centred at 7.65 span 5.65 to 9.65 on each axis and fill the
            // corners the edge bars leave open.
            for (int sy = -1; sy <= 1; sy += 2) {
                for (int sz = -1; sz <= 1; sz += 2) {
                    body.addOrReplaceChild("corner_" + corner++, cell(40, 0, 4.0F, 4.0F, 4.0F),
                            PartPose.offset(sx * 7.65F, sy * 7.65F, sz * 7.65F));
                }
            }
        }

        PartDefinition currentA = root.addOrReplaceChild(
                "surface_current_a", CubeListBuilder.create(), PartPose.rotation(0.48F, 0.18F, 0.0F));
        PartDefinition currentB = root.addOrReplaceChild(
                "surface_current_b", CubeListBuilder.create(), PartPose.rotation(-0.36F, 0.72F, 0.0F));
        // With 16 segments and every fifth dropped (4, 9, 14), the first ring keeps 13 segments on
        // texture offset 48, 0.
        addBrokenCurrent(currentA, "hot_a", 13.55F, 16, 5, 48, 0);
        // With 18 segments and every seventh dropped (6, 13), the second ring keeps 16 segments on
        // texture offset 48, 12.
        addBrokenCurrent(currentB, "hot_b", 13.85F, 18, 7, 48, 12);
        return LayerDefinition.create(mesh, 64, 64);
    }

    private static CubeListBuilder lobe() {
        return CubeListBuilder.create().texOffs(0, 20);
    }

    /**
     * Centres the box on the part's pivot, so the offsets used above place each cell's midpoint.
     */
    private static CubeListBuilder cell(int u, int v, float width, float height, float depth) {
        return CubeListBuilder.create().texOffs(u, v)
                .addBox(-width / 2.0F, -height / 2.0F, -depth / 2.0F, width, height, depth);
    }

    private static void addBrokenCurrent(PartDefinition group, String prefix, float radius,
                                         int segments, int gapEvery, int u, int v) {
        // Each segment spans 72 percent of its share of the circumference; for radius 13.55 and 16
        // segments that is about 3.83 units.
        float segmentWidth = (float) (Math.PI * 2.0D * radius / segments * 0.72D);
        for (int i = 0; i < segments; i++) {
            // Same gap rule as the snow ribbons; gapEvery must be positive.
            if (i % gapEvery == gapEvery - 1) {
                continue;
            }
            float angle = (float) (Math.PI * 2.0D * i / segments);
            group.addOrReplaceChild(
                    prefix + "_" + i,
                    CubeListBuilder.create().texOffs(u, v)
                            .addBox(-segmentWidth / 2.0F, -0.62F, -0.58F,
                                    segmentWidth, 1.24F, 1.16F),
                    PartPose.offsetAndRotation(
                            Mth.cos(angle) * radius, Mth.sin(angle) * radius,
                            0.0F, 0.0F, 0.0F, angle + Mth.HALF_PI));
        }
    }

    @Override
    public void setupAnim(HeroSolarCoreRenderer.SunState state) {
        super.setupAnim(state);
        animate(state.age);
    }

    public void animate(float age) {
        // Swings by up to 2.5 percent with a period of about 13 ticks.
        float pulse = Mth.sin(age * 0.48F) * 0.025F;
        this.body.xScale = 1.0F + pulse;
        // Height moves opposite to width at 0.55 of the rate, so when the body is 2.5 percent
        // wider it is about 1.4 percent shorter.
        this.body.yScale = 1.0F - pulse * 0.55F;
        this.body.zScale = 1.0F + pulse;
        // Spins the body and everything attached to it slowly, 0.24 rad every 20 ticks.
        this.body.yRot = age * 0.012F;
        this.currentA.zRot = age * 0.052F;
        // The rings turn in opposite directions at different speeds; at age 20 they are at 1.04
        // and -1.42 rad.
        this.currentB.zRot = -age * 0.071F;
    }
}
