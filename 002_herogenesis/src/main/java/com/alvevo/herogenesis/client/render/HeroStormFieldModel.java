/*
 * Builds and animates a storm-dome model. createLayer adds five empty group parts and fills them
 * with rings of boxes placed around the vertical axis, using three ring helpers plus an inline
 * loop for ten zigzag lightning forks. The constructor looks the same five groups up by name, so
 * the child names in both methods must match. Each frame, setupAnim passes the state's age and
 * progress to animate, which only spins, scales, bobs or hides whole groups; no single box moves
 * after baking.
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

/** Storm dome built from cloud canopy slabs, storm wall panels, lightning forks, and ground static slabs. */
public final class HeroStormFieldModel extends Model<HeroFieldRenderer.FieldState> {
    /**
     * Base radius that every ring is scaled from: the outer wall uses it directly, the inner wall
     * uses 0.77 of it (12.32), and the canopy rings use fractions from 1.05 down to 0.31.
     */
    private static final float RADIUS = 16.0F;

    private final ModelPart cloudCanopy;
    private final ModelPart outerWall;
    private final ModelPart innerWall;
    private final ModelPart lightningForks;
    private final ModelPart groundStatic;

    public HeroStormFieldModel(ModelPart root) {
        super(root, RenderTypes::entityTranslucentEmissive);
        this.cloudCanopy = root.getChild("cloud_canopy");
        this.outerWall = root.getChild("outer_storm_wall");
        this.innerWall = root.getChild("inner_storm_wall");
        this.lightningForks = root.getChild("lightning_forks");
        this.groundStatic = root.getChild("ground_static");
    }

    public static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        PartDefinition canopy = root.addOrReplaceChild("cloud_canopy", CubeListBuilder.create(), PartPose.ZERO);
        PartDefinition outer = root.addOrReplaceChild("outer_storm_wall", CubeListBuilder.create(), PartPose.ZERO);
        PartDefinition inner = root.addOrReplaceChild("inner_storm_wall", CubeListBuilder.create(), PartPose.ZERO);
        PartDefinition forks = root.addOrReplaceChild("lightning_forks", CubeListBuilder.create(), PartPose.ZERO);
        PartDefinition ground = root.addOrReplaceChild("ground_static", CubeListBuilder.create(), PartPose.ZERO);

        // Both walls start at y 0 and grow toward negative y, the side where the canopy rings sit;
        // the inner wall is shorter and has fewer panels.
        addStormWall(outer, "outer", RADIUS, 30, 0f, 15.8f, 0, 0);
        addStormWall(inner, "inner", RADIUS * 0.77f, 24, 0f, 11.8f, 0, 0);

        // Each successive ring sits further toward negative y on a smaller radius (16.8, 14.72,
        // 9.92, 4.96), which stacks the rings into a dome.
        addCanopyRing(canopy, "storm_lip", RADIUS * 1.05f, -13.9f, 30, 0, 0, 2.35f);
        addCanopyRing(canopy, "low_cloud", RADIUS * 0.92f, -16.2f, 26, 0, 0, 2.05f);
        addCanopyRing(canopy, "high_cloud", RADIUS * 0.62f, -19.3f, 18, 0, 0, 1.86f);
        addCanopyRing(canopy, "eye_cloud", RADIUS * 0.31f, -21.5f, 10, 0, 0, 1.65f);
        // The cap is 9.8 wide, about the diameter of the 4.96-radius eye ring, so it closes the
        // top of the dome.
        canopy.addOrReplaceChild("eye_cloud_cap", CubeListBuilder.create().texOffs(0, 0)
                .addBox(-4.9f, -1.35f, -4.9f, 9.8f, 2.7f, 9.8f), PartPose.offsetAndRotation(0, -21.95f, 0, 0, 0, 0.08f));

        addGroundRing(ground, "static_outer", RADIUS * 0.96f, 26, 128, 80);
        addGroundRing(ground, "static_inner", RADIUS * 0.58f, 18, 128, 80);

        for (int i = 0; i < 10; i++) {
            float angle = Mth.TWO_PI * i / 10.0f;
            // Even forks stand at 14.88 and odd forks at 11.52, so neighbouring bolts alternate
            // between the outer and inner rings, and their z tilts alternate too.
            float base = i % 2 == 0 ? RADIUS * 0.93f : RADIUS * 0.72f;
            PartDefinition bolt = forks.addOrReplaceChild("fork_" + i, CubeListBuilder.create(),
                    PartPose.offsetAndRotation(Mth.cos(angle) * base, 0f, Mth.sin(angle) * base,
                            0f, -angle, i % 2 == 0 ? 0.08f : -0.08f));
            // Segment centres run -14.2, -11.05, -7.9, -4.75, -1.6. Each segment is 4.32 tall
            // against a 3.15 step, so neighbours overlap by 1.17. The side offset of ±0.38 times
            // (i % 3 + 1) gives zigzag widths of 0.38, 0.76 or 1.14 depending on the fork.
            for (int segment = 0; segment < 5; segment++) {
                float side = segment % 2 == 0 ? -0.38f : 0.38f;
                bolt.addOrReplaceChild("segment_" + segment, CubeListBuilder.create().texOffs(128, 80)
                                .addBox(-0.28f, -2.16f, -0.28f, 0.56f, 4.32f, 0.56f),
                        PartPose.offsetAndRotation(side * (i % 3 + 1), -14.2f + segment * 3.15f, 0f,
                                0f, 0f, segment % 2 == 0 ? 0.34f : -0.34f));
            }
            // A flat bar at the fork's base, turned about z by the fork's own angle so that each
            // fork's bar leans differently.
            bolt.addOrReplaceChild("ground_strike", CubeListBuilder.create().texOffs(128, 80)
                    .addBox(-1.7f, -0.26f, -0.26f, 3.4f, 0.52f, 0.52f), PartPose.offsetAndRotation(0, -0.06f, 0, 0, 0, angle));
        }
        // The 256 by 256 texture size has to cover texOffs(128, 80), which the forks and ground
        // rings use.
        return LayerDefinition.create(mesh, 256, 256);
    }

    @Override
    public void setupAnim(HeroFieldRenderer.FieldState state) {
        super.setupAnim(state);
        animate(state.age, state.progress);
    }

    public void animate(float age, float strikeAmount) {
        // The pulse swings between 0.965 and 1.035 and scales only x and z, so the outer wall
        // breathes in width but keeps its height.
        float pulse = 1f + Mth.sin(age * 0.22f) * 0.035f;
        outerWall.yRot = age * 0.035f;
        outerWall.xScale = pulse;
        outerWall.zScale = pulse;
        innerWall.yRot = -age * 0.056f;
        cloudCanopy.yRot = age * 0.022f;
        cloudCanopy.y = Mth.sin(age * 0.08f) * 0.44f;

        lightningForks.yRot = -age * 0.12f;
        // Forks show while age mod 9 is below 6, which is 6 ticks out of every 9. For example, age
        // 10 gives 1 and the forks show, while age 16 gives 7 and they are hidden unless
        // strikeAmount is below 0.12, which keeps them shown throughout.
        lightningForks.visible = (age % 9.0f < 6.0f) || strikeAmount < 0.12f;
        groundStatic.yRot = age * 0.09f;
        // The ring scale stays between 0.74 and 0.90, so the ground static is always drawn inside
        // its built radius.
        float ring = 0.82f + Mth.sin(age * 0.55f) * 0.08f;
        groundStatic.xScale = ring;
        groundStatic.zScale = ring;
    }

    private static void addStormWall(PartDefinition parent, String prefix, float radius, int segments,
                                     float y, float height, int u, int v) {
        // Width is the arc spacing times 1.34. For the outer wall, 2π·16/30 ≈ 3.35, giving 4.49.
        float width = Mth.TWO_PI * radius / segments * 1.34f;
        for (int i = 0; i < segments; i++) {
            float angle = Mth.TWO_PI * i / segments;
            // The height factor cycles 0.82 to 1.0 over every five panels. The pivot is set half a
            // panel below y and the box is centred on it, so each panel spans from y to y minus
            // its height; outer panels run from 12.96 to 15.8.
            float panelHeight = height * (0.82f + (i % 5) * 0.045f);
            parent.addOrReplaceChild(prefix + "_panel_" + i, CubeListBuilder.create().texOffs(u, v)
                            .addBox(-width / 2f, -panelHeight / 2f, -0.88f, width, panelHeight, 1.76f),
                    PartPose.offsetAndRotation(Mth.cos(angle) * radius, y - panelHeight * 0.5f,
                            Mth.sin(angle) * radius, 0f, -angle, i % 2 == 0 ? 0.04f : -0.04f));
        }
    }

    private static void addCanopyRing(PartDefinition parent, String prefix, float radius, float y,
                                      int segments, int u, int v, float overlap) {
        float width = Mth.TWO_PI * radius / segments * overlap;
        for (int i = 0; i < segments; i++) {
            // The 0.18-segment phase shift and the y stagger of 0, 0.32 or 0.64 (i % 3) keep
            // stacked rings from lining up slab for slab.
            float angle = Mth.TWO_PI * (i + 0.18f) / segments;
            float height = 2.0f + (i % 4) * 0.36f;
            float depth = 5.6f + (i % 3) * 1.0f;
            parent.addOrReplaceChild(prefix + "_" + i, CubeListBuilder.create().texOffs(u, v)
                            .addBox(-width / 2f, -height / 2f, -depth / 2f, width, height, depth),
                    PartPose.offsetAndRotation(Mth.cos(angle) * radius, y + (i % 3) * 0.32f,
                            Mth.sin(angle) * radius, 0f, -angle, i % 2 == 0 ? 0.05f : -0.05f));
        }
    }

    private static void addGroundRing(PartDefinition parent, String prefix, float radius, int segments, int u, int v) {
        // Strips are only 0.64 by 0.72 in section and sit at y -0.08, forming a flat band at the
        // base.
        float width = Mth.TWO_PI * radius / segments * 1.14f;
        for (int i = 0; i < segments; i++) {
            float angle = Mth.TWO_PI * i / segments;
            parent.addOrReplaceChild(prefix + "_" + i, CubeListBuilder.create().texOffs(u, v)
                            .addBox(-width / 2f, -0.32f, -0.36f, width, 0.64f, 0.72f),
                    PartPose.offsetAndRotation(Mth.cos(angle) * radius, -0.08f,
                            Mth.sin(angle) * radius, 0f, -angle, 0f));
        }
    }
}
