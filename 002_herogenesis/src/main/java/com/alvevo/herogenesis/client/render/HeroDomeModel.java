/*
 * Builds and animates a translucent clock-and-gear model that is drawn for field entities.
 * createLayer assembles a part tree: a floor dial, two ground anchors, and a lifted clock assembly
 * that holds a rim, hour ticks, hands, gears and two chains. Helper methods lay the boxes out
 * around circles or along curves. The constructor then finds the moving parts by the same child
 * names, so a renamed part must change in both places. Each frame, setupAnim passes the field's
 * age to animate, which eases the moving parts toward fixed end angles over the first
 * WIND_UP_TICKS ticks and then holds them there.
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

public final class HeroDomeModel extends Model<HeroFieldRenderer.FieldState> {
    /**
     * Age in ticks at which the wind-up ends; the field renderer also times its scale pulse to
     * this value.
     */
    public static final float WIND_UP_TICKS = 22.0F;
    private static final float CLOCK_Y = -11.0F;
    private static final float CLOCK_LIFT = -5.0F;
    private static final float GROUND_CHAIN_Y = -1.35F;
    /**
     * Chain ends are built inside clock_assembly, which is lifted by CLOCK_LIFT, so 3.65 plus the
     * -5.0 lift gives -1.35 in root space, the same height as GROUND_CHAIN_Y.
     */
    private static final float GROUND_CHAIN_LOCAL_Y = 3.65F;

    private final ModelPart floorDial;
    private final ModelPart hourHand;
    private final ModelPart minuteHand;
    private final ModelPart gearLarge;
    private final ModelPart gearSmall;
    private final ModelPart chainLeft;
    private final ModelPart chainRight;

    public HeroDomeModel(ModelPart root) {
        super(root, RenderTypes::entityTranslucent);
        // Only the parts that animate are kept as fields; everything else stays fixed under root.
        floorDial = root.getChild("temporal_floor_dial");
        ModelPart assembly = root.getChild("clock_assembly");
        hourHand = assembly.getChild("hour_hand");
        minuteHand = assembly.getChild("minute_hand");
        gearLarge = assembly.getChild("gear_large");
        gearSmall = assembly.getChild("gear_small");
        chainLeft = assembly.getChild("chain_left");
        chainRight = assembly.getChild("chain_right");
    }

    public static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        PartDefinition floor = root.addOrReplaceChild("temporal_floor_dial", CubeListBuilder.create(), PartPose.ZERO);
        // addRing drops every gapEvery-th segment, so the outer rim keeps 20 of 24 segments
        // (skipping 4, 9, 14 and 19) and the inner ring keeps 15 of 18 (skipping 5, 11 and 17).
        addRing(floor, "floor_rim", 15.4F, -0.25F, 24, 0, 0, 5);
        addRing(floor, "floor_inner", 10.8F, -0.32F, 18, 20, 0, 6);
        // Twelve tick boxes sit on a radius of 13, between the two rings, each turned by the
        // negated angle about the vertical axis in the same way as the ring segments.
        for (int i = 0; i < 12; i++) {
            double angle = Math.PI * 2.0 * i / 12.0;
            float x = (float) Math.cos(angle) * 13.0F;
            float z = (float) Math.sin(angle) * 13.0F;
            floor.addOrReplaceChild("floor_tick_" + i,
                    CubeListBuilder.create().texOffs(36, 0).addBox(-0.70F, -0.45F, -2.20F, 1.4F, 0.9F, 4.4F),
                    PartPose.offsetAndRotation(x, -0.42F, z, 0.0F, (float) -angle, 0.0F));
        }

        PartDefinition anchors = root.addOrReplaceChild("clock_ground_anchors", CubeListBuilder.create(), PartPose.ZERO);
        // Anchors sit at the same x and z as the chain end points passed to addChain below, so
        // each chain ends on its anchor.
        addGroundAnchor(anchors, "left_anchor", -14.3F, 2.2F);
        addGroundAnchor(anchors, "right_anchor", 14.3F, -2.2F);

        // Everything under this part is raised by CLOCK_LIFT, and positions inside it are given
        // relative to that offset.
        PartDefinition assembly = root.addOrReplaceChild("clock_assembly", CubeListBuilder.create(),
                PartPose.offset(0.0F, CLOCK_LIFT, 0.0F));
        PartDefinition frame = assembly.addOrReplaceChild("clock_frame", CubeListBuilder.create(), PartPose.ZERO);
        // Rim segments lie in the vertical XY plane around the clock center at CLOCK_Y, and the
        // extra quarter turn on zRot lays each box's long X side along the circle. Segment widths
        // here are fixed constants rather than computed as in addRing.
        for (int i = 0; i < 20; i++) {
            double angle = Math.PI * 2.0 * i / 20.0;
            float x = (float) Math.cos(angle) * 9.0F;
            float y = CLOCK_Y + (float) Math.sin(angle) * 9.0F;
            float segmentWidth = 2.6577873F;
            frame.addOrReplaceChild("rim_" + i,
                    CubeListBuilder.create().texOffs(0, 16).addBox(-segmentWidth / 2.0F, -1.15F, -1.38F,
                            segmentWidth, 2.30F, 2.76F),
                    PartPose.offsetAndRotation(x, y, 0.0F, 0.0F, 0.0F, (float) angle + (float) Math.PI / 2.0F));
        }
        for (int i = 0; i < 16; i++) {
            double angle = Math.PI * 2.0 * i / 16.0;
            float x = (float) Math.cos(angle) * 7.60F;
            float y = CLOCK_Y + (float) Math.sin(angle) * 7.60F;
            float segmentWidth = 2.745752F;
            frame.addOrReplaceChild("inner_rim_" + i,
                    CubeListBuilder.create().texOffs(20, 16).addBox(-segmentWidth / 2.0F, -0.55F, -0.72F,
                            segmentWidth, 1.10F, 1.44F),
                    PartPose.offsetAndRotation(x, y, 0.18F, 0.0F, 0.0F, (float) angle + (float) Math.PI / 2.0F));
        }

        PartDefinition ticks = assembly.addOrReplaceChild("clock_ticks", CubeListBuilder.create(), PartPose.ZERO);
        // Every third tick (i = 0, 3, 6, 9) is 4.0 long and the others are 2.8; rotating by the
        // angle minus a quarter turn points each tick's long Y side toward the center.
        for (int i = 0; i < 12; i++) {
            double angle = Math.PI * 2.0 * i / 12.0;
            float x = (float) Math.cos(angle) * 6.55F;
            float y = CLOCK_Y + (float) Math.sin(angle) * 6.55F;
            float length = i % 3 == 0 ? 4.0F : 2.8F;
            ticks.addOrReplaceChild("hour_tick_" + i,
                    CubeListBuilder.create().texOffs(36, 16).addBox(-0.65F, -length / 2.0F, -1.45F, 1.3F, length, 2.9F),
                    PartPose.offsetAndRotation(x, y, 0.0F, 0.0F, 0.0F, (float) angle - (float) Math.PI / 2.0F));
        }

        // Hands pivot at the clock center and their boxes reach into negative Y from it, so the
        // zRot set in animate swings them around the hub. The hour hand, minute hand and hub sit
        // at z -2.15, -2.7 and -3.1, so they stack rather than overlap.
        PartDefinition hour = assembly.addOrReplaceChild("hour_hand",
                CubeListBuilder.create().texOffs(48, 0).addBox(-0.95F, -4.8F, -0.75F, 1.9F, 5.4F, 1.5F),
                PartPose.offset(0.0F, CLOCK_Y, -2.15F));
        // The tip is a child of the hand, so it turns with the hand.
        hour.addOrReplaceChild("hour_tip",
                CubeListBuilder.create().texOffs(48, 0).addBox(-1.45F, -2.5F, -0.65F, 2.9F, 2.5F, 1.3F),
                PartPose.offset(0.0F, -4.5F, 0.0F));

        PartDefinition minute = assembly.addOrReplaceChild("minute_hand",
                CubeListBuilder.create().texOffs(52, 16).addBox(-0.62F, -7.0F, -0.6F, 1.24F, 7.6F, 1.2F),
                PartPose.offset(0.0F, CLOCK_Y, -2.7F));
        minute.addOrReplaceChild("minute_tip",
                CubeListBuilder.create().texOffs(52, 16).addBox(-1.0F, -2.0F, -0.5F, 2.0F, 2.0F, 1.0F),
                PartPose.offset(0.0F, -6.8F, 0.0F));

        assembly.addOrReplaceChild("clock_hub",
                CubeListBuilder.create().texOffs(40, 32).addBox(-1.8F, -1.8F, -1.4F, 3.6F, 3.6F, 2.8F),
                PartPose.offset(0.0F, CLOCK_Y, -3.1F));

        // Gear parts are empty pivots; addGear hangs the hub, teeth and spokes off them so animate
        // can spin each gear as one piece.
        PartDefinition largeGear = assembly.addOrReplaceChild("gear_large", CubeListBuilder.create(),
                PartPose.offset(-3.4F, -9.4F, 2.0F));
        PartDefinition smallGear = assembly.addOrReplaceChild("gear_small", CubeListBuilder.create(),
                PartPose.offset(3.25F, -13.4F, 2.2F));
        addGear(largeGear, "large", 3.10F, 10);
        addGear(smallGear, "small", 2.25F, 8);

        PartDefinition left = assembly.addOrReplaceChild("chain_left", CubeListBuilder.create(), PartPose.ZERO);
        PartDefinition right = assembly.addOrReplaceChild("chain_right", CubeListBuilder.create(), PartPose.ZERO);
        // Both chains run from near the top of the clock down to the ground anchors, mirrored in x
        // and z.
        addChain(left, "left_link", -7.3F, -17.2F, -14.3F, GROUND_CHAIN_LOCAL_Y, 2.2F, 14);
        addChain(right, "right_link", 7.3F, -17.2F, 14.3F, GROUND_CHAIN_LOCAL_Y, -2.2F, 14);

        // The texture offsets above are laid out on a 64 by 64 texture.
        return LayerDefinition.create(mesh, 64, 64);
    }

    private static void addGroundAnchor(PartDefinition group, String name, float x, float z) {
        PartDefinition anchor = group.addOrReplaceChild(name, CubeListBuilder.create(), PartPose.offset(x, 0.0F, z));
        anchor.addOrReplaceChild("foot",
                CubeListBuilder.create().texOffs(0, 48).addBox(-1.45F, -0.90F, -1.45F, 2.90F, 1.00F, 2.90F),
                PartPose.ZERO);
        anchor.addOrReplaceChild("clamp",
                CubeListBuilder.create().texOffs(16, 48).addBox(-0.78F, -2.20F, -0.72F, 1.56F, 1.50F, 1.44F),
                PartPose.ZERO);
        anchor.addOrReplaceChild("collar",
                CubeListBuilder.create().texOffs(28, 48).addBox(-1.05F, -1.72F, -1.0F, 2.10F, 0.52F, 2.0F),
                PartPose.ZERO);
    }

    /**
     * Places segments evenly around a horizontal circle of the given radius at height y, skipping
     * any index where i % gapEvery equals gapEvery - 1, so a gapEvery of 1 would skip every
     * segment. Each segment is 90% of its share of the circumference, which leaves a small gap
     * between neighbours; for the floor rim that is 2π × 15.4 / 24 × 0.9 ≈ 3.63 wide.
     */
    private static void addRing(PartDefinition group, String prefix, float radius, float y, int segments, int u, int v, int gapEvery) {
        for (int i = 0; i < segments; i++) {
            if (i % gapEvery == gapEvery - 1) continue;
            double angle = Math.PI * 2.0 * i / segments;
            float segmentWidth = (float) (Math.PI * 2.0 * radius / segments * 0.90);
            group.addOrReplaceChild(prefix + "_" + i,
                    CubeListBuilder.create().texOffs(u, v).addBox(-segmentWidth / 2.0F, -0.5F, -0.8F, segmentWidth, 1.0F, 1.6F),
                    PartPose.offsetAndRotation((float) Math.cos(angle) * radius, y, (float) Math.sin(angle) * radius,
                            0.0F, (float) -angle, 0.0F));
        }
    }

    /**
     * Builds a gear in the XY plane: a hub, teeth spaced evenly around the given radius, and eight
     * spokes reaching from the hub toward the teeth.
     */
    private static void addGear(PartDefinition group, String prefix, float radius, int teeth) {
        group.addOrReplaceChild(prefix + "_hub",
                CubeListBuilder.create().texOffs(32, 32).addBox(-1.3F, -1.3F, -0.9F, 2.6F, 2.6F, 1.8F),
                PartPose.ZERO);

        for (int i = 0; i < teeth; i++) {
            double angle = Math.PI * 2.0 * i / teeth;
            float x = (float) Math.cos(angle) * radius;
            float y = (float) Math.sin(angle) * radius;
            group.addOrReplaceChild(prefix + "_tooth_" + i,
                    CubeListBuilder.create().texOffs(0, 36).addBox(-1.0F, -1.45F, -0.7F, 2.0F, 2.9F, 1.4F),
                    PartPose.offsetAndRotation(x, y, 0.0F, 0.0F, 0.0F, (float) angle));
        }

        // Spokes run from 1.35 out to radius - 0.45, and the max keeps them at least 0.35 long on
        // small gears. The large gear (3.10) gets spokes of length 1.3 centred at 2.0, and the
        // small gear (2.25) gets length 0.45 centred at 1.575.
        float spokeStart = 1.35F;
        float spokeEnd = Math.max(spokeStart + 0.35F, radius - 0.45F);
        float spokeLength = spokeEnd - spokeStart;
        float spokeCenter = (spokeStart + spokeEnd) / 2.0F;
        for (int i = 0; i < 8; i++) {
            // Rotating by the angle minus a quarter turn lines each spoke's long Y side up with
            // the direction out from the hub.
            float angle = i * (float) Math.PI / 4.0F;
            group.addOrReplaceChild(prefix + "_spoke_" + i,
                    CubeListBuilder.create().texOffs(16, 36).addBox(-0.42F, -spokeLength / 2.0F, -0.48F, 0.84F, spokeLength, 0.96F),
                    PartPose.offsetAndRotation((float) Math.cos(angle) * spokeCenter, (float) Math.sin(angle) * spokeCenter, -0.08F,
                            0.0F, 0.0F, angle - (float) Math.PI / 2.0F));
        }
    }

    /**
     * Lays links between the start and end points in the XY plane at a fixed z. Each link sits at
     * the midpoint of its own slice of the span, t = (i + 0.5) / links, so neither end point
     * itself gets a link. For the left chain's first link, t ≈ 0.036 and x ≈ -7.55; the linear y
     * is ≈ -16.46, and the sag adds about 0.50.
     */
    private static void addChain(PartDefinition group, String prefix, float startX, float startY, float endX, float endY, float z, int links) {
        float previousX = startX;
        float previousY = startY;
        for (int i = 0; i < links; i++) {
            float t = (i + 0.5F) / links;
            float x = startX + (endX - startX) * t;
            float linearY = startY + (endY - startY) * t;
            // chain sags along a half sine between its ends
            float y = linearY + (float) Math.sin(Math.PI * t) * 4.5F;
            float dx = x - previousX;
            float dy = y - previousY;
            // Each link is aimed along the step from the previous link, or from the start point
            // for the first link; subtracting a quarter turn lines its long Y side up with that
            // step. Consecutive links get xRot of +0.65 and -0.65 in turn, so neighbours tilt
            // opposite ways.
            float rotation = (float) Math.atan2(dy, dx) - (float) Math.PI / 2.0F;
            group.addOrReplaceChild(prefix + "_" + i,
                    CubeListBuilder.create().texOffs(48, 36).addBox(-0.72F, -1.70F, -0.58F, 1.44F, 3.40F, 1.16F),
                    PartPose.offsetAndRotation(x, y, z, i % 2 == 0 ? 0.65F : -0.65F, 0.0F, rotation));
            previousX = x;
            previousY = y;
        }
    }

    @Override
    public void setupAnim(HeroFieldRenderer.FieldState state) {
        super.setupAnim(state);
        // The pose depends only on age, so the same age always gives the same pose.
        animate(state.age);
    }

    /**
     * t is age over WIND_UP_TICKS clamped to 0..1, and stopped = 1 - (1 - t)^3 eases out: it moves
     * fast at first and reaches exactly 1 from age 22 on, where each part holds its end angle. At
     * age 11, t = 0.5 and stopped = 0.875, so the minute hand sits at about -12.37 radians.
     * Negative ages clamp to the start pose.
     */
    public void animate(float age) {
        float t = Math.max(0.0F, Math.min(1.0F, age / WIND_UP_TICKS));
        float stopped = 1.0F - (float) Math.pow(1.0F - t, 3.0);
        float remainingMotion = 1.0F - t;

        // The minute hand, hour hand and small gear turn one way and the large gear turns the
        // other; the floor dial turns about the vertical axis.
        minuteHand.zRot = -stopped * 14.137167F;
        hourHand.zRot = -stopped * 2.261947F;
        gearLarge.zRot = stopped * 8.796459F;
        gearSmall.zRot = -stopped * 12.88053F;
        floorDial.yRot = stopped * 1.3194689F;

        // The chain sway shrinks linearly with remainingMotion and is zero from age 22 on. The two
        // chains get opposite angles, so they sway as mirror images.
        float chainSettle = (float) Math.sin(age * 0.52F) * remainingMotion * 0.065F;
        chainLeft.zRot = chainSettle;
        chainRight.zRot = -chainSettle;
    }
}
