/*
 * Builds and animates a translucent, emissive model made entirely of small boxes: floor rails and
 * spokes, an armillary sphere with hanging chains, two helical ribbons, and two clock faces set at
 * right angles to each other. createLayer creates seven empty root groups, and the private helpers
 * fill them by placing short boxes along circles, lines and spirals, overlapping neighbouring
 * boxes so that each shape reads as continuous. The constructor looks up the animated groups and
 * the four clock hands by name, so those names must match the ones createLayer uses. Each frame,
 * setupAnim passes the render state's age and duration to animate, which rewrites the rotation
 * fields of those parts; the frame and chain groups are never animated.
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

public final class HeroRewindModel extends Model<HeroRewindRenderer.RewindState> {
    /**
     * CENTER_Y is the shared centre height of the armillary meridians, the equator and both clock
     * faces, so moving it shifts all of them together.
     */
    private static final float CENTER_Y = 20.2F;
    /**
     * ARMILLARY_RADIUS is used by both meridians and the equator, FLOOR_RADIUS by the outer floor
     * rail, and RING_SEGMENTS by all four of those rings plus the spoke-free outer rail.
     */
    private static final float ARMILLARY_RADIUS = 19.2F;
    private static final float FLOOR_RADIUS = 15.2F;
    private static final int RING_SEGMENTS = 40;

    /**
     * animate overwrites the rotations of these parts on every frame; the other groups keep their
     * baked pose.
     */
    private final ModelPart armillary;
    private final ModelPart floorRunes;
    private final ModelPart ribbons;
    private final ModelPart frontMinuteHand;
    private final ModelPart frontHourHand;
    private final ModelPart sideMinuteHand;
    private final ModelPart sideHourHand;

    /**
     * The front and side hands both have the names minute_hand and hour_hand, which only works
     * because each set is a child of its own clock group.
     */
    public HeroRewindModel(ModelPart root) {
        // Every part is drawn with the emissive translucent entity render type, using the texture
        // the renderer supplies.
        super(root, RenderTypes::entityTranslucentEmissive);
        this.armillary = root.getChild("armillary");
        this.floorRunes = root.getChild("floor_runes");
        this.ribbons = root.getChild("rewind_ribbons");
        ModelPart frontClock = root.getChild("front_clock");
        this.frontMinuteHand = frontClock.getChild("minute_hand");
        this.frontHourHand = frontClock.getChild("hour_hand");
        ModelPart sideClock = root.getChild("side_clock");
        this.sideMinuteHand = sideClock.getChild("minute_hand");
        this.sideHourHand = sideClock.getChild("hour_hand");
    }

    public static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // Every group is posed at PartPose.ZERO, so child offsets are in model space and a group's
        // yRot spins all of its children about the vertical axis through the model origin.
        PartDefinition base = root.addOrReplaceChild("grounded_frame", CubeListBuilder.create(), PartPose.ZERO);
        PartDefinition floorRunes = root.addOrReplaceChild("floor_runes", CubeListBuilder.create(), PartPose.ZERO);
        PartDefinition armillary = root.addOrReplaceChild("armillary", CubeListBuilder.create(), PartPose.ZERO);
        PartDefinition chains = root.addOrReplaceChild("anchored_chains", CubeListBuilder.create(), PartPose.ZERO);
        PartDefinition ribbons = root.addOrReplaceChild("rewind_ribbons", CubeListBuilder.create(), PartPose.ZERO);
        PartDefinition frontClock = root.addOrReplaceChild("front_clock", CubeListBuilder.create(), PartPose.ZERO);
        PartDefinition sideClock = root.addOrReplaceChild("side_clock", CubeListBuilder.create(), PartPose.ZERO);

        // The helper's argument order is radius, y, segments, height, depth, so 0.42 here is the
        // ring's height above the origin and 0.62 is its box height.
        addHorizontalRing(base, "outer_floor_rail", FLOOR_RADIUS, 0.42F, RING_SEGMENTS, 0.62F, 0.72F, 0, 0);
        addHorizontalRing(base, "inner_floor_rail", 6.4F, 0.32F, 28, 0.42F, 0.52F, 0, 8);
        addHorizontalRing(floorRunes, "rewind_rune_track", 11.0F, 0.18F, 36, 0.20F, 0.28F, 36, 8);
        base.addOrReplaceChild("center_socket", CubeListBuilder.create().texOffs(16, 20)
                        .addBox(-1.85F, 0.0F, -1.85F, 3.7F, 1.18F, 3.7F),
                PartPose.ZERO);
        // Spokes bridging the inner and outer floor rails
        for (int i = 0; i < 12; i++) {
            // The 12 spokes sit every 30 degrees with their centres at 10.8, halfway between the
            // inner rail (6.4) and the outer rail (15.2); the box length 9.68 equals that 8.8 gap
            // times 1.10, so each spoke overlaps both rails, and yRot of -angle turns its long x
            // axis outward along the radius.
            float angle = (float) Math.PI * 2.0F * i / 12.0F;
            float midpoint = 10.8F;
            base.addOrReplaceChild("ground_spoke_" + i, CubeListBuilder.create().texOffs(8, 28)
                            .addBox(-4.8399997F, -0.19F, -0.24F, 9.679999F, 0.38F, 0.48F),
                    PartPose.offsetAndRotation(
                            Mth.cos(angle) * midpoint,
                            0.38F,
                            Mth.sin(angle) * midpoint,
                            0.0F,
                            -angle,
                            0.0F
                    ));
        }

        // One meridian lies in the z = 0 plane and the other in the x = 0 plane, both centred at
        // CENTER_Y, and the equator circles them at the same height and radius.
        addVerticalRingXY(armillary, "north_south_meridian", ARMILLARY_RADIUS, CENTER_Y, 0.0F, RING_SEGMENTS, 0, 0);
        addVerticalRingZY(armillary, "east_west_meridian", ARMILLARY_RADIUS, CENTER_Y, 0.0F, RING_SEGMENTS, 0, 8);
        addHorizontalRing(armillary, "time_equator", ARMILLARY_RADIUS, CENTER_Y, RING_SEGMENTS, 0.52F, 0.62F, 0, 0);
        addHorizontalRing(armillary, "upper_convergence", 5.0F, CENTER_Y + 18.75F, 24, 0.46F, 0.56F, 0, 32);
        // The four chains hang from 0.82 up to 19.95 (CENTER_Y - 0.25) at distance 15.58 on each
        // axis; the north and south chains pass true so their zig-zag tilt is turned a quarter
        // turn to face the other way.
        addVerticalChain(chains, "east_chain", 15.58F, 0.0F, 0.82F, CENTER_Y - 0.25F, 14, false);
        addVerticalChain(chains, "west_chain", -15.58F, 0.0F, 0.82F, CENTER_Y - 0.25F, 14, false);
        addVerticalChain(chains, "south_chain", 0.0F, 15.58F, 0.82F, CENTER_Y - 0.25F, 14, true);
        addVerticalChain(chains, "north_chain", 0.0F, -15.58F, 0.82F, CENTER_Y - 0.25F, 14, true);

        // Both ribbons span the same height range, and the inner one starts half a turn later
        // (phase π), so at any height it sits on the opposite side from the outer one.
        addHelix(ribbons, "outer_stream", 13.5F, 1.2F, 38.4F, 52, 0.0F);
        addHelix(ribbons, "inner_stream", 9.7F, 1.2F, 38.4F, 46, (float)Math.PI);

        // The front clock is built in layers at decreasing z: rims at -0.72 and -0.96, marks at
        // -1.28, hub at -1.38, hour hand at -1.72 and minute hand at -2.05, so no two layers share
        // a depth.
        addVerticalRingXY(frontClock, "front_outer_rim", 8.7F, CENTER_Y, -0.72F, 32, 0, 32);
        addVerticalRingXY(frontClock, "front_inner_rim", 6.7F, CENTER_Y, -0.96F, 28, 36, 8);
        addFrontHourMarks(frontClock);
        frontClock.addOrReplaceChild("hub", CubeListBuilder.create().texOffs(16, 32)
                        .addBox(-1.12F, -1.12F, -0.55F, 2.24F, 2.24F, 1.10F),
                PartPose.offset(0.0F, CENTER_Y, -1.38F));
        // The hand boxes start just behind the pivot (x = -0.38) and run out to about 4.97, so a
        // zRot on the part swings the hand around the clock centre the way a real hand turns.
        frontClock.addOrReplaceChild("hour_hand", CubeListBuilder.create().texOffs(36, 20)
                        .addBox(-0.38F, -0.34F, -0.34F, 5.35F, 0.68F, 0.68F),
                PartPose.offset(0.0F, CENTER_Y, -1.72F));
        frontClock.addOrReplaceChild("minute_hand", CubeListBuilder.create().texOffs(36, 28)
                        .addBox(-0.30F, -0.27F, -0.28F, 7.15F, 0.54F, 0.56F),
                PartPose.offset(0.0F, CENTER_Y, -2.05F));

        // The side clock repeats the front clock in the ZY plane at positive x, with each box's
        // long side laid along z, so its hands turn with xRot instead of zRot.
        addVerticalRingZY(sideClock, "side_outer_rim", 8.7F, CENTER_Y, 0.72F, 32, 0, 32);
        addVerticalRingZY(sideClock, "side_inner_rim", 6.7F, CENTER_Y, 0.96F, 28, 36, 8);
        addSideHourMarks(sideClock);
        sideClock.addOrReplaceChild("hub", CubeListBuilder.create().texOffs(16, 32)
                        .addBox(-0.55F, -1.12F, -1.12F, 1.10F, 2.24F, 2.24F),
                PartPose.offset(1.38F, CENTER_Y, 0.0F));
        sideClock.addOrReplaceChild("hour_hand", CubeListBuilder.create().texOffs(36, 20)
                        .addBox(-0.34F, -0.34F, -0.38F, 0.68F, 0.68F, 5.35F),
                PartPose.offset(1.72F, CENTER_Y, 0.0F));
        sideClock.addOrReplaceChild("minute_hand", CubeListBuilder.create().texOffs(36, 28)
                        .addBox(-0.28F, -0.27F, -0.30F, 0.56F, 0.54F, 7.15F),
                PartPose.offset(2.05F, CENTER_Y, 0.0F));

        // The UV offsets passed to texOffs assume this 64 by 64 texture size.
        return LayerDefinition.create(mesh, 64, 64);
    }

    /**
     * Approximates a horizontal circle of the given radius at height y by placing segments boxes
     * evenly around it, each with yRot of π/2 - angle so its width lies along the tangent; for
     * example, radius 15.2 with 40 segments gives an arc of about 2.39 per box, widened to about
     * 2.63; with zero segments the loop does not run and no boxes are added.
     */
    private static void addHorizontalRing(
            PartDefinition parent,
            String prefix,
            float radius,
            float y,
            int segments,
            float height,
            float depth,
            int u,
            int v
    ) {
        // Segments are slightly longer than the arc they cover so neighbours overlap
        float width = (float) Math.PI * 2.0F * radius / segments * 1.10F;
        for (int i = 0; i < segments; i++) {
            float angle = (float) Math.PI * 2.0F * i / segments;
            // Child names are prefix_i, so reusing a prefix under the same parent replaces the
            // earlier boxes instead of adding more.
            parent.addOrReplaceChild(prefix + "_" + i, CubeListBuilder.create().texOffs(u, v)
                            .addBox(-width / 2.0F, -height / 2.0F, -depth / 2.0F, width, height, depth),
                    PartPose.offsetAndRotation(
                            Mth.cos(angle) * radius,
                            y,
                            Mth.sin(angle) * radius,
                            0.0F,
                            ((float) Math.PI / 2.0F) - angle,
                            0.0F
                    ));
        }
    }

    /**
     * Places a ring in the plane of constant z around (0, centerY); segment i sits at angle
     * i/segments of a full turn, starting at +x, with zRot of angle + π/2 so the 0.56-thick box
     * runs along the tangent.
     */
    private static void addVerticalRingXY(
            PartDefinition parent,
            String prefix,
            float radius,
            float centerY,
            float z,
            int segments,
            int u,
            int v
    ) {
        float length = (float) Math.PI * 2.0F * radius / segments * 1.10F;
        for (int i = 0; i < segments; i++) {
            float angle = (float) Math.PI * 2.0F * i / segments;
            parent.addOrReplaceChild(prefix + "_" + i, CubeListBuilder.create().texOffs(u, v)
                            .addBox(-length / 2.0F, -0.28F, -0.28F, length, 0.56F, 0.56F),
                    PartPose.offsetAndRotation(
                            Mth.cos(angle) * radius,
                            centerY + Mth.sin(angle) * radius,
                            z,
                            0.0F,
                            0.0F,
                            angle + ((float) Math.PI / 2.0F)
                    ));
        }
    }

    /**
     * Mirror of the XY ring in the plane of constant x: y uses cos and z uses sin, so segment 0
     * sits radius away from centerY in y rather than in the horizontal direction, and xRot = angle
     * keeps the z-long box along the tangent.
     */
    private static void addVerticalRingZY(
            PartDefinition parent,
            String prefix,
            float radius,
            float centerY,
            float x,
            int segments,
            int u,
            int v
    ) {
        float length = (float) Math.PI * 2.0F * radius / segments * 1.10F;
        for (int i = 0; i < segments; i++) {
            float angle = (float) Math.PI * 2.0F * i / segments;
            parent.addOrReplaceChild(prefix + "_" + i, CubeListBuilder.create().texOffs(u, v)
                            .addBox(-0.28F, -0.28F, -length / 2.0F, 0.56F, 0.56F, length),
                    PartPose.offsetAndRotation(
                            x,
                            centerY + Mth.cos(angle) * radius,
                            Mth.sin(angle) * radius,
                            angle,
                            0.0F,
                            0.0F
                    ));
        }
    }

    private static void addVerticalChain(
            PartDefinition parent,
            String prefix,
            float x,
            float z,
            float bottomY,
            float topY,
            int links,
            boolean sidePlane
    ) {
        // The links split the height evenly and each link's box is 1.14 times that step, so
        // neighbours overlap; for the chains above, (19.95 - 0.82) / 14 ≈ 1.37 per link, with
        // centres at odd half steps. links must be positive.
        float step = (topY - bottomY) / links;
        for (int i = 0; i < links; i++) {
            float y = bottomY + (i + 0.5F) * step;
            // Alternate the tilt of each link so the chain zig-zags
            parent.addOrReplaceChild(prefix + "_" + i, CubeListBuilder.create().texOffs(48, 36)
                            .addBox(-0.40F, -step * 0.57F, -0.18F, 0.80F, step * 1.14F, 0.36F),
                    PartPose.offsetAndRotation(
                            x,
                            y,
                            z,
                            i % 2 == 0 ? 0.66F : -0.66F,
                            sidePlane ? ((float) Math.PI / 2.0F) : 0.0F,
                            0.0F
                    ));
        }
    }

    /**
     * Winds segments boxes through 2.35 full turns while rising linearly from bottomY to topY. For
     * the outer stream, the arc step is 2π × 13.5 × 2.35 / 52 ≈ 3.83 (width ≈ 4.33 after the 1.13
     * overlap) and the vertical step is 37.2 / 52 ≈ 0.72.
     */
    private static void addHelix(
            PartDefinition parent,
            String prefix,
            float radius,
            float bottomY,
            float topY,
            int segments,
            float phase
    ) {
        float turns = 2.35F;
        float verticalStep = (topY - bottomY) / segments;
        float arcStep = (float) Math.PI * 2.0F * radius * turns / segments;
        float width = arcStep * 1.13F;
        for (int i = 0; i < segments; i++) {
            // Sampling at segment midpoints keeps the first and last boxes within the bottomY to
            // topY range.
            float t = (i + 0.5F) / segments;
            float angle = phase + t * ((float) Math.PI * 2.0F) * turns;
            parent.addOrReplaceChild(prefix + "_" + i, CubeListBuilder.create().texOffs(36, 8)
                            .addBox(-width / 2.0F, -verticalStep * 0.67F, -0.16F, width, verticalStep * 1.34F, 0.32F),
                    PartPose.offsetAndRotation(
                            Mth.cos(angle) * radius,
                            Mth.lerp(t, bottomY, topY),
                            Mth.sin(angle) * radius,
                            0.0F,
                            ((float) Math.PI / 2.0F) - angle,
                            0.0F
                    ));
        }
    }

    /**
     * Twelve marks sit at radius 7.55, between the rims at 6.7 and 8.7, at z -1.28; their zRot is
     * the plain angle, a quarter turn less than the rim segments use, so they point across the rim
     * instead of along it.
     */
    private static void addFrontHourMarks(PartDefinition clock) {
        for (int i = 0; i < 12; i++) {
            float angle = (float) Math.PI * 2.0F * i / 12.0F;
            // Every third mark (quarter hours) is longer
            float length = i % 3 == 0 ? 2.45F : 1.55F;
            float radius = 7.55F;
            clock.addOrReplaceChild("front_hour_mark_" + i, CubeListBuilder.create().texOffs(28, 20)
                            .addBox(-length / 2.0F, -0.28F, -0.22F, length, 0.56F, 0.44F),
                    PartPose.offsetAndRotation(
                            Mth.cos(angle) * radius,
                            CENTER_Y + Mth.sin(angle) * radius,
                            -1.28F,
                            0.0F,
                            0.0F,
                            angle
                    ));
        }
    }

    /**
     * Uses the same placement as addVerticalRingZY, but at x = 1.28 with the fixed 7.55 radius;
     * marks 0, 3, 6 and 9 get the longer 2.45 length.
     */
    private static void addSideHourMarks(PartDefinition clock) {
        for (int i = 0; i < 12; i++) {
            float angle = (float) Math.PI * 2.0F * i / 12.0F;
            float length = i % 3 == 0 ? 2.45F : 1.55F;
            float radius = 7.55F;
            clock.addOrReplaceChild("side_hour_mark_" + i, CubeListBuilder.create().texOffs(28, 20)
                            .addBox(-0.22F, -0.28F, -length / 2.0F, 0.44F, 0.56F, length),
                    PartPose.offsetAndRotation(
                            1.28F,
                            CENTER_Y + Mth.cos(angle) * radius,
                            Mth.sin(angle) * radius,
                            angle,
                            0.0F,
                            0.0F
                    ));
        }
    }

    @Override
    public void setupAnim(HeroRewindRenderer.RewindState state) {
        // The super call runs first; animate then sets the hand, ribbon, rune and armillary
        // rotations from the state's timing.
        super.setupAnim(state);
        animate(state.age, state.duration);
    }

    /**
     * Worked example: with duration 100, rewindEnd is 82, and at age 41 t = 0.5 and eased = 0.875,
     * so the minute hands have turned 0.875 × 5.25 ≈ 4.6 turns backwards. Once age reaches
     * rewindEnd, t clamps to 1 and every part holds its final angle.
     */
    public void animate(float age, float duration) {
        // The rewind finishes 18 ticks before the effect ends, easing out (cubic)
        float rewindEnd = Math.max(1.0F, duration - 18.0F);
        float t = Mth.clamp(age / rewindEnd, 0.0F, 1.0F);
        float eased = 1.0F - (float)Math.pow(1.0F - t, 3.0D);
        this.frontMinuteHand.zRot = -eased * (float)(Math.PI * 2.0D) * 5.25F;
        this.frontHourHand.zRot = -eased * (float)(Math.PI * 2.0D) * 1.12F;
        this.sideMinuteHand.xRot = -eased * (float)(Math.PI * 2.0D) * 5.25F;
        this.sideHourHand.xRot = -eased * (float)(Math.PI * 2.0D) * 1.12F;
        this.ribbons.yRot = -eased * (float)(Math.PI * 2.0D) * 1.85F;
        this.floorRunes.yRot = -eased * (float)(Math.PI * 2.0D) * 0.42F;
        // Unlike the lines above, the armillary rotation is not multiplied by 2π, so its total
        // swing is 0.38 radians rather than 0.38 turns.
        this.armillary.yRot = -eased * 0.38F;
    }
}
