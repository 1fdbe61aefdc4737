/*
 * Builds and animates the frost ring drawn for the ice-element shockwave in place of the standard
 * ring. createLayer lays out four groups on one 64 by 64 texture around the centre. The groups are
 * a crown of upright shards with tips, two broken ribbons at different radii and a scatter of
 * splinters further in. setupAnim passes the renderer's age and progress to animate, which spins
 * each group at its own rate and lifts every group except the crown for the wave's lifetime. The
 * constructor finds the groups by the names createLayer gives them, so the two must stay in step.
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

public final class HeroSnowRingModel extends Model<HeroShockwaveRenderer.ShockwaveState> {
    /**
     * Eighteen shards at 20-degree steps.
     */
    private static final int SHARDS = 18;

    private final ModelPart crown;
    private final ModelPart ribbonOuter;
    private final ModelPart ribbonInner;
    private final ModelPart splinters;

    public HeroSnowRingModel(ModelPart root) {
        // Translucent render type, matching the standard shockwave model.
        super(root, RenderTypes::entityTranslucent);
        this.crown = root.getChild("frost_crown");
        this.ribbonOuter = root.getChild("ribbon_outer");
        this.ribbonInner = root.getChild("ribbon_inner");
        this.splinters = root.getChild("frost_splinters");
    }

    public static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        PartDefinition crown =
                root.addOrReplaceChild("frost_crown", CubeListBuilder.create(), PartPose.ZERO);
        PartDefinition outer =
                root.addOrReplaceChild("ribbon_outer", CubeListBuilder.create(), PartPose.ZERO);
        PartDefinition inner =
                root.addOrReplaceChild("ribbon_inner", CubeListBuilder.create(), PartPose.ZERO);
        PartDefinition splinters =
                root.addOrReplaceChild("frost_splinters", CubeListBuilder.create(), PartPose.ZERO);

        // Shard heights, widths and lean vary from one shard to the next.
        for (int i = 0; i < SHARDS; i++) {
            double angle = Math.PI * 2.0D * i / SHARDS;
            // Every third shard, starting at index 0, sits 1.2 units further in, which breaks up
            // the crown's outline.
            float radius = i % 3 == 0 ? 14.4F : 15.6F;
            float x = (float) Math.cos(angle) * radius;
            float z = (float) Math.sin(angle) * radius;
            // Since 7 and 5 share no factor, heights cycle 4.8, 7.1, 9.4, 5.95, 8.25 and repeat
            // every five shards, so neighbours differ.
            float height = 4.8F + ((i * 7) % 5) * 1.15F;
            float width = i % 4 == 0 ? 2.4F : 1.7F;
            float lean = i % 2 == 0 ? 0.30F : -0.18F;
            // Each shard is a square column rising from its pivot toward negative y, turned to
            // keep its orientation relative to the centre.
            PartDefinition shard = crown.addOrReplaceChild(
                    "shard_" + i,
                    CubeListBuilder.create().texOffs(0, 0)
                            .addBox(-width / 2.0F, -height, -width / 2.0F, width, height, width),
                    PartPose.offsetAndRotation(
                            x, 0.0F, z, 0.0F, (float) -angle, lean));
            // As a child of the shard, the tip inherits its position, turn and lean, and its
            // offset of -height puts it on top of the column.
            shard.addOrReplaceChild(
                    "tip",
                    CubeListBuilder.create().texOffs(20, 0)
                            .addBox(
                                    -width * 0.28F,
                                    -2.2F,
                                    -width * 0.28F,
                                    width * 0.56F,
                                    2.2F,
                                    width * 0.56F),
                    PartPose.offset(0.0F, -height, 0.0F));
        }

        // Sixteen segments with every third one dropped (2, 5, 8, 11, 14) leaves 11 gusts just
        // outside the crown at 16.7 units.
        addRibbon(outer, "outer", 16.7F, 16, 3);
        // Thirteen segments with every fourth one dropped (3, 7, 11) leaves 10 gusts inside the
        // crown at 11.8 units.
        addRibbon(inner, "inner", 11.8F, 13, 4);

        for (int i = 0; i < 12; i++) {
            double angle = Math.PI * 2.0D * (i + 0.3D) / 12.0D;
            // Splinter radii cycle through 7.0, 8.3 and 9.6, each set 9 degrees past its 30-degree
            // step.
            float radius = 7.0F + (i % 3) * 1.3F;
            float x = (float) Math.cos(angle) * radius;
            float z = (float) Math.sin(angle) * radius;
            // Heights cycle through -1.5, -2.4, -3.3 and -4.2, so the splinters hang at four
            // levels.
            float y = -1.5F - (i % 4) * 0.9F;
            splinters.addOrReplaceChild(
                    "splinter_" + i,
                    CubeListBuilder.create().texOffs(40, 0)
                            .addBox(-0.55F, -1.8F, -0.55F, 1.1F, 3.6F, 1.1F),
                    PartPose.offsetAndRotation(
                            x, y, z, 0.25F, (float) -angle, i * 0.37F));
        }
        return LayerDefinition.create(mesh, 64, 64);
    }

    private static void addRibbon(
            PartDefinition group, String prefix, float radius, int segments, int gapEvery) {
        for (int i = 0; i < segments; i++) {
            // Drops the last segment of each run of gapEvery. gapEvery must be positive, since
            // zero throws on the modulo and 1 drops every segment.
            if (i % gapEvery == gapEvery - 1) {
                continue;
            }
            double angle = Math.PI * 2.0D * i / segments;
            float x = (float) Math.cos(angle) * radius;
            float z = (float) Math.sin(angle) * radius;
            group.addOrReplaceChild(
                    prefix + "_gust_" + i,
                    CubeListBuilder.create().texOffs(28, 20)
                            .addBox(-3.2F, -0.55F, -0.45F, 6.4F, 1.1F, 0.9F),
                    PartPose.offsetAndRotation(x, -1.2F, z, 0.0F, (float) -angle, 0.0F));
        }
    }

    @Override
    public void setupAnim(HeroShockwaveRenderer.ShockwaveState state) {
        super.setupAnim(state);
        // Only age and progress from the state drive the pose.
        animate(state.age, state.progress);
    }

    public void animate(float age, float progress) {
        // Groups turn at rising speeds in alternating directions; at age 10 the crown is at 0.18
        // rad and the splinters at -1.1.
        this.crown.yRot = age * 0.018F;
        this.ribbonOuter.yRot = -age * 0.065F;
        this.ribbonInner.yRot = age * 0.088F;
        this.splinters.yRot = -age * 0.110F;
        // Peaks at 1.2 units when progress is 0.5 and is zero at both ends, so the ribbons and
        // splinters rise and settle once while the crown stays put.
        float lift = (float) Math.sin(progress * Math.PI) * 1.2F;
        this.ribbonOuter.y = -lift;
        // Scaled lifts make the inner ribbon rise 0.78 units and the splinters 1.08 at the peak,
        // against 1.2 for the outer ribbon.
        this.ribbonInner.y = -lift * 0.65F;
        this.splinters.y = -lift * 0.9F;
    }
}
