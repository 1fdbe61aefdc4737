/*
 * Builds and animates a cage model. createLayer fills four group parts (frame, rune bands, chains
 * and clock seal) using ring, rib, knuckle, chain and support helpers that place boxes around the
 * vertical axis. The constructor keeps handles to the rune bands, the chains and the two clock
 * hands nested under the clock seal. setupAnim passes only the state's age to animate, which eases
 * the hands and rune bands to fixed end angles over WIND_UP_TICKS and then holds them; the frame
 * group is never changed after baking.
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
 * A cage assembled from metal ribs, collars and hanging chains, topped by a clock seal.
 */
public final class HeroTimePrisonModel extends Model<HeroTimePrisonRenderer.PrisonState> {
    /**
     * Public because HeroTimePrisonRenderer times its lock pulse to peak at this same age.
     */
    public static final float WIND_UP_TICKS = 18.0f;

    private static final int RIBS = 12;
    private static final float CAGE_RADIUS = 10.4f;
    /**
     * y of the crown rail. The chains end 1.35 short of it, and the clock supports start from it.
     */
    private static final float CAGE_HEIGHT = 31.5f;
    /**
     * 3.8 beyond CAGE_HEIGHT; the clock supports bridge that gap.
     */
    private static final float CLOCK_Y = 35.3f;

    private final ModelPart runeBands;
    private final ModelPart minuteHand;
    private final ModelPart hourHand;
    private final ModelPart chains;

    public HeroTimePrisonModel(ModelPart root) {
        super(root, RenderTypes::entityTranslucentEmissive);
        this.runeBands = root.getChild("rune_bands");
        // The hands are looked up under clock_seal because createLayer adds them as children of
        // that group, not of the root.
        ModelPart clock = root.getChild("clock_seal");
        this.minuteHand = clock.getChild("minute_hand");
        this.hourHand = clock.getChild("hour_hand");
        this.chains = root.getChild("chain_restraints");
    }

    public static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        PartDefinition frame = root.addOrReplaceChild("connected_frame", CubeListBuilder.create(), PartPose.ZERO);
        PartDefinition runes = root.addOrReplaceChild("rune_bands", CubeListBuilder.create(), PartPose.ZERO);
        PartDefinition chains = root.addOrReplaceChild("chain_restraints", CubeListBuilder.create(), PartPose.ZERO);
        PartDefinition clock = root.addOrReplaceChild("clock_seal", CubeListBuilder.create(), PartPose.ZERO);

        // A closed cage: rails and collars joined by ribs, with knuckles where ribs meet the collars.
        addRing(frame, "foot_rail", CAGE_RADIUS, 0.65f, 28, 0.88f, 1.18f, 0, 0);
        // The collars sit inside the rails (9.65 against 10.4), at the two y values that the rib
        // joins and knuckles line up with.
        addRing(frame, "lower_collar", 9.65f, 9.65f, 24, 0.62f, 0.82f, 0, 8);
        addRing(frame, "upper_collar", 9.65f, 21.85f, 24, 0.62f, 0.82f, 0, 8);
        addRing(frame, "crown_rail", CAGE_RADIUS, CAGE_HEIGHT, 28, 0.88f, 1.18f, 0, 0);
        // The lower rib section spans y 1.05 to 10.05, the middle 9.4 to 22.2 and the upper 21.5
        // to 31.15. Each overlaps the next by 0.65 or 0.7 across a collar, and the middle section
        // is pulled in to radius 9.48.
        for (int i = 0; i < RIBS; i++) {
            float angle = Mth.TWO_PI * i / RIBS;
            addRibSection(frame, "rib_lower_" + i, angle, 10.18f, 1.05f, 9.0f);
            addRibSection(frame, "rib_middle_" + i, angle, 9.48f, 9.4f, 12.8f);
            addRibSection(frame, "rib_upper_" + i, angle, 10.18f, 21.5f, 9.65f);
            addKnuckle(frame, "lower_knuckle_" + i, angle, 9.82f, 9.65f);
            addKnuckle(frame, "upper_knuckle_" + i, angle, 9.82f, 21.85f);
        }
        for (int i = 0; i < 4; i++) {
            // Cardinal angles match ribs 0, 3, 6 and 9. The lock is centred at 15.75, half of
            // CAGE_HEIGHT, and its clasps at ±2.18 sit just inside the lock's 2.3 half-height.
            float angle = Mth.HALF_PI * i;
            float x = Mth.cos(angle) * 10.22f;
            float z = Mth.sin(angle) * 10.22f;
            PartDefinition lock = frame.addOrReplaceChild("cardinal_lock_" + i,
                    CubeListBuilder.create().texOffs(16, 20).addBox(-1.25f, -2.3f, -0.75f, 2.5f, 4.6f, 1.5f),
                    PartPose.offsetAndRotation(x, 15.75f, z, 0f, Mth.HALF_PI - angle, 0f));
            lock.addOrReplaceChild("rune_core", CubeListBuilder.create().texOffs(36, 0)
                    .addBox(-0.72f, -1.28f, -0.84f, 1.44f, 2.56f, 0.32f), PartPose.ZERO);
            lock.addOrReplaceChild("upper_clasp", CubeListBuilder.create().texOffs(0, 20)
                    .addBox(-1.55f, -0.34f, -0.92f, 3.1f, 0.68f, 1.84f), PartPose.offset(0f, -2.18f, 0f));
            lock.addOrReplaceChild("lower_clasp", CubeListBuilder.create().texOffs(0, 20)
                    .addBox(-1.55f, -0.34f, -0.92f, 3.1f, 0.68f, 1.84f), PartPose.offset(0f, 2.18f, 0f));
        }

        // The rune rings run just inside the collars (9.3 against 9.65) and 0.17 further along y,
        // so they show beside the collars rather than inside them.
        addRing(runes, "lower_runes", 9.3f, 9.82f, 24, 0.34f, 0.42f, 36, 8);
        addRing(runes, "upper_runes", 9.3f, 22.02f, 24, 0.34f, 0.42f, 36, 8);

        // Four vertical chain curtains form a second cage slightly outside the ribs.
        for (int i = 0; i < 4; i++) {
            // The π/4 offset places each curtain halfway between two cardinal locks.
            float angle = 0.7853982f + i * Mth.HALF_PI;
            addVerticalChain(chains, "curtain_" + i, angle, 10.78f, 2.0f, CAGE_HEIGHT - 1.35f, 12);
        }

        // The clock seal sits above the cage; its hands wind up in animate.
        addRing(clock, "clock_rim", 6.85f, CLOCK_Y, 24, 0.72f, 0.94f, 0, 32);
        addRing(clock, "clock_inner", 4.85f, CLOCK_Y - 0.1f, 20, 0.34f, 0.48f, 36, 8);
        for (int i = 0; i < 12; i++) {
            float angle = Mth.TWO_PI * i / 12.0f;
            // Marks 0, 3, 6 and 9 are the longer ones (2.55 against 1.75).
            float length = i % 3 == 0 ? 2.55f : 1.75f;
            float x = Mth.cos(angle) * 5.65f;
            float z = Mth.sin(angle) * 5.65f;
            clock.addOrReplaceChild("hour_mark_" + i, CubeListBuilder.create().texOffs(28, 20)
                            .addBox(-length / 2f, -0.34f, -0.43f, length, 0.68f, 0.86f),
                    PartPose.offsetAndRotation(x, CLOCK_Y - 0.32f, z, 0f, Mth.HALF_PI - angle, 0f));
        }
        clock.addOrReplaceChild("clock_hub", CubeListBuilder.create().texOffs(16, 32)
                .addBox(-1.15f, -0.58f, -1.15f, 2.3f, 1.16f, 2.3f), PartPose.offset(0f, CLOCK_Y - 0.62f, 0f));
        // Both hand boxes start just behind the pivot and extend along +x, so yRot swings them
        // around the hub. The minute hand is longer (5.70 against 4.25) and offset 0.26 further
        // along y so the two hands do not overlap.
        clock.addOrReplaceChild("hour_hand", CubeListBuilder.create().texOffs(36, 20)
                .addBox(-0.42f, -0.30f, -0.48f, 4.25f, 0.60f, 0.96f), PartPose.offset(0f, CLOCK_Y - 0.72f, 0f));
        clock.addOrReplaceChild("minute_hand", CubeListBuilder.create().texOffs(36, 28)
                .addBox(-0.32f, -0.25f, -0.38f, 5.70f, 0.50f, 0.76f), PartPose.offset(0f, CLOCK_Y - 0.98f, 0f));

        // Four supports carry the clock up from the crown rail.
        addRing(frame, "clock_support_collar", 8.1f, CLOCK_Y - 2.18f, 24, 0.40f, 0.50f, 0, 8);
        for (int i = 0; i < 4; i++) {
            float angle = Mth.HALF_PI * i;
            // Each support climbs from radius 9.72 at crown height to 6.48 at clock height in 9
            // segments per rail.
            addClockSupport(frame, "clock_support_" + i, angle, 9.72f, CAGE_HEIGHT,
                    6.48f, CLOCK_Y, 9);
        }
        return LayerDefinition.create(mesh, 64, 64);
    }

    private static void addRing(PartDefinition parent, String prefix, float radius, float y, int segments,
                                float height, float depth, int u, int v) {
        // Width is the arc spacing times 1.10, so neighbours overlap by 10%; for the foot rail,
        // 2π·10.4/28 ≈ 2.33 gives 2.57. The yaw of HALF_PI minus the angle lays each segment's
        // long x axis along the tangent; at angle 0 that is a quarter turn onto z.
        float width = Mth.TWO_PI * radius / segments * 1.10f;
        for (int i = 0; i < segments; i++) {
            float angle = Mth.TWO_PI * i / segments;
            parent.addOrReplaceChild(prefix + "_" + i, CubeListBuilder.create().texOffs(u, v)
                            .addBox(-width / 2f, -height / 2f, -depth / 2f, width, height, depth),
                    PartPose.offsetAndRotation(Mth.cos(angle) * radius, y, Mth.sin(angle) * radius,
                            0f, Mth.HALF_PI - angle, 0f));
        }
    }

    private static void addRibSection(PartDefinition parent, String name, float angle, float radius,
                                      float y, float height) {
        // The box runs from the pivot by height along +y, so y is where the section starts, not
        // its centre.
        parent.addOrReplaceChild(name, CubeListBuilder.create().texOffs(8, 28)
                        .addBox(-0.34f, 0f, -0.40f, 0.68f, height, 0.80f),
                PartPose.offsetAndRotation(Mth.cos(angle) * radius, y, Mth.sin(angle) * radius,
                        0f, Mth.HALF_PI - angle, 0f));
    }

    private static void addKnuckle(PartDefinition parent, String name, float angle, float radius, float y) {
        parent.addOrReplaceChild(name, CubeListBuilder.create().texOffs(16, 20)
                        .addBox(-0.72f, -0.72f, -0.62f, 1.44f, 1.44f, 1.24f),
                PartPose.offsetAndRotation(Mth.cos(angle) * radius, y, Mth.sin(angle) * radius,
                        0f, Mth.HALF_PI - angle, 0f));
    }

    private static void addVerticalChain(PartDefinition parent, String prefix, float angle, float radius,
                                         float bottomY, float topY, int links) {
        // For the curtains, step = (30.15 - 2.0) / 12 ≈ 2.35. Links are centred at (i + 0.5) steps
        // and are 1.14 steps long, so each overlaps its neighbours.
        float step = (topY - bottomY) / links;
        float x = Mth.cos(angle) * radius;
        float z = Mth.sin(angle) * radius;
        for (int i = 0; i < links; i++) {
            // Alternating tilt on each link makes the column read as a chain.
            float y = bottomY + (i + 0.5f) * step;
            parent.addOrReplaceChild(prefix + "_" + i, CubeListBuilder.create().texOffs(48, 36)
                            .addBox(-0.46f, -step * 0.57f, -0.22f, 0.92f, step * 1.14f, 0.44f),
                    PartPose.offsetAndRotation(x, y, z, i % 2 == 0 ? 0.72f : -0.72f,
                            Mth.HALF_PI - angle, i % 2 == 0 ? 0.12f : -0.12f));
        }
    }

    private static void addClockSupport(PartDefinition parent, String prefix, float angle,
                                        float startRadius, float startY, float endRadius, float endY, int segments) {
        // For these supports the radial step is -0.36 and the vertical step is about 0.422. That
        // gives a segment length of √0.308 ≈ 0.555, times 1.30 ≈ 0.72, so segments overlap, and a
        // slope of -atan2(0.422, 0.36) ≈ -0.86.
        float radialStep = (endRadius - startRadius) / segments;
        float verticalStep = (endY - startY) / segments;
        float length = Mth.sqrt(radialStep * radialStep + verticalStep * verticalStep) * 1.30f;
        // Clamping the second argument to at least 0.001 keeps it positive when the radial step is
        // zero or outward. atan2 then stays within a quarter turn instead of flipping the tilt.
        float slope = -(float) Math.atan2(verticalStep, Math.max(0.001f, -radialStep));
        for (int rail = 0; rail < 2; rail++) {
            float lateral = rail == 0 ? -0.24f : 0.24f;
            for (int i = 0; i < segments; i++) {
                float t = (i + 0.5f) / segments;
                float radius = Mth.lerp(t, startRadius, endRadius);
                float y = Mth.lerp(t, startY, endY);
                // The lateral offset runs along the tangent (-sin, cos), so the two rails run
                // parallel 0.48 apart on either side of the radial line.
                float x = Mth.cos(angle) * radius - Mth.sin(angle) * lateral;
                float z = Mth.sin(angle) * radius + Mth.cos(angle) * lateral;
                parent.addOrReplaceChild(prefix + "_rail_" + rail + "_" + i,
                        CubeListBuilder.create().texOffs(48, 36)
                                .addBox(-length / 2f, -0.13f, -0.13f, length, 0.26f, 0.26f),
                        PartPose.offsetAndRotation(x, y, z, 0f, -angle, slope));
            }
        }
    }

    @Override
    public void setupAnim(HeroTimePrisonRenderer.PrisonState state) {
        super.setupAnim(state);
        animate(state.age);
    }

    /** Age is the entity's tick count plus partial ticks. */
    public void animate(float age) {
        // A cubic ease-out, so the hands start fast and settle. At age 9, t = 0.5 and locked =
        // 0.875. From age 18 on, locked = 1 and the hands stop at -3.65 turns (minute) and -0.72
        // turns (hour). A negative age clamps to t = 0.
        float t = Mth.clamp(age / WIND_UP_TICKS, 0f, 1f);
        float locked = 1f - (float) Math.pow(1f - t, 3.0);
        minuteHand.yRot = -locked * Mth.TWO_PI * 3.65f;
        hourHand.yRot = -locked * Mth.TWO_PI * 0.72f;
        runeBands.yRot = locked * 0.34f;
        // Chains are held still.
        chains.zRot = 0f;
    }
}
