/*
 * Builds and animates a translucent, emissive cage model for a field effect: ground and upper
 * rails, twelve pylons, curved ribs with canopy rings rising to a small apex ring, drooping chain
 * curtains and stays, and a clock seal with hands and a pendulum at the top. createLayer places
 * every piece procedurally as rotated boxes around the vertical axis using a few helpers, and the
 * constructor then fetches the parts it animates by name, so those names must match the ones
 * createLayer adds. Each animation call turns the state's age into an eased 0 to 1 progress over
 * the wind-up period and turns the clock hands and rune group with it.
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

public final class HeroChronoBoundaryModel extends Model<HeroFieldRenderer.FieldState> {
    /**
     * Ages at or past 22 ticks leave the animation in its final pose.
     */
    public static final float WIND_UP_TICKS = 22.0F;

    /**
     * OUTER_RADIUS and UPPER_Y are the foot of each rib and APEX_RADIUS and APEX_Y its top; the
     * helper literals follow them, as 11.4 is 15.65 minus 4.25 and 9.4 is 21.2 minus 11.8.
     */
    private static final int PYLONS = 12;
    private static final float OUTER_RADIUS = 15.65F;
    private static final float UPPER_Y = 11.8F;
    private static final float APEX_RADIUS = 4.25F;
    private static final float APEX_Y = 21.2F;

    private final ModelPart runeDial;
    private final ModelPart chainCurtain;
    private final ModelPart minuteHand;
    private final ModelPart hourHand;

    public HeroChronoBoundaryModel(ModelPart root) {
        super(root, RenderTypes::entityTranslucentEmissive);
        // Names must match createLayer, with both hands nested under the clock seal part.
        this.runeDial = root.getChild("temporal_floor_runes");
        this.chainCurtain = root.getChild("anchored_chains");
        ModelPart clock = root.getChild("overhead_clock_seal");
        this.minuteHand = clock.getChild("minute_hand");
        this.hourHand = clock.getChild("hour_hand");
    }

    public static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // Four top-level groups let the runes, chains and clock be rotated as units independently
        // of the frame.
        PartDefinition frame = root.addOrReplaceChild("boundary_frame", CubeListBuilder.create(), PartPose.ZERO);
        PartDefinition runes = root.addOrReplaceChild("temporal_floor_runes", CubeListBuilder.create(), PartPose.ZERO);
        PartDefinition chains = root.addOrReplaceChild("anchored_chains", CubeListBuilder.create(), PartPose.ZERO);
        PartDefinition clock = root.addOrReplaceChild("overhead_clock_seal", CubeListBuilder.create(), PartPose.ZERO);

        // addRing arguments are name prefix, radius, height, segment count, box height, box depth
        // and texture u, v.
        addRing(frame, "outer_ground_rail", 16.0F, 0.34F, 40, 0.50F, 0.60F, 0, 0);
        addRing(frame, "inner_ground_rail", 13.35F, 0.25F, 32, 0.32F, 0.40F, 36, 8);
        addRing(runes, "floor_rune_track", 14.72F, 0.14F, 36, 0.18F, 0.24F, 36, 8);
        // Twelve catch bars at 30-degree steps on radius 14.65; the yaw of minus angle is a
        // quarter turn from the ring segments' yaw, so they lie across the rune track rather than
        // along it.
        for (int side = 0; side < PYLONS; side++) {
            float angle = Mth.TWO_PI * side / PYLONS;
            float x = Mth.cos(angle) * 14.65F;
            float z = Mth.sin(angle) * 14.65F;
            runes.addOrReplaceChild("radial_hour_catch_" + side,
                    CubeListBuilder.create().texOffs(36, 12).addBox(-1.34F, -0.13F, -0.17F, 2.68F, 0.26F, 0.34F),
                    PartPose.offsetAndRotation(x, 0.10F, z, 0.0F, -angle, 0.0F));
        }

        for (int side = 0; side < PYLONS; side++) {
            float angle = Mth.TWO_PI * side / PYLONS;
            float x = Mth.cos(angle) * OUTER_RADIUS;
            float z = Mth.sin(angle) * OUTER_RADIUS;
            // Pylons stand on radius 15.65 from y 0.68 and are 10.95 tall; their children are
            // offset in pylon-local space: foot at the base, clasps at 5.35 and 10.82, and the
            // core box centered at 5.45.
            PartDefinition pylon = frame.addOrReplaceChild("pylon_" + side,
                    CubeListBuilder.create().texOffs(8, 20).addBox(-0.27F, 0.0F, -0.38F, 0.54F, 10.95F, 0.76F),
                    PartPose.offsetAndRotation(x, 0.68F, z, 0.0F, Mth.HALF_PI - angle, 0.0F));
            pylon.addOrReplaceChild("ground_foot",
                    CubeListBuilder.create().texOffs(0, 20).addBox(-0.82F, -0.36F, -0.78F, 1.64F, 0.72F, 1.56F),
                    PartPose.offset(0.0F, 0.0F, 0.0F));
            pylon.addOrReplaceChild("middle_clasp",
                    CubeListBuilder.create().texOffs(16, 20).addBox(-0.68F, -0.42F, -0.64F, 1.36F, 0.84F, 1.28F),
                    PartPose.offset(0.0F, 5.35F, 0.0F));
            pylon.addOrReplaceChild("crown_clasp",
                    CubeListBuilder.create().texOffs(16, 20).addBox(-0.82F, -0.42F, -0.72F, 1.64F, 0.84F, 1.44F),
                    PartPose.offset(0.0F, 10.82F, 0.0F));
            pylon.addOrReplaceChild("time_core",
                    CubeListBuilder.create().texOffs(36, 0).addBox(-0.17F, -3.60F, -0.44F, 0.34F, 7.20F, 0.22F),
                    PartPose.offset(0.0F, 5.45F, 0.0F));
        }

        // The upper rail sits at the same height and radius where every rib starts, so ribs meet
        // it.
        addRing(frame, "upper_prison_rail", OUTER_RADIUS, UPPER_Y, 40, 0.50F, 0.66F, 0, 8);
        addRing(runes, "upper_rune_track", 15.23F, 11.6F, 36, 0.18F, 0.24F, 36, 8);

        for (int rib = 0; rib < 12; rib++) {
            float angle = Mth.TWO_PI * rib / 12.0F;
            addMeridian(frame, "clock_rib_" + rib, angle, 16);
        }
        // The bridges use the ribs' curve at 0.34 and 0.69 of the quarter arc; at 0.34 that is
        // radius about 14.06 and height about 16.59.
        addCanopyBridge(frame, "lower_canopy_bridge", 0.34F);
        addCanopyBridge(frame, "upper_canopy_bridge", 0.69F);

        // One curtain spans each gap between neighbouring pylon angles, seven links per curtain.
        for (int curtain = 0; curtain < PYLONS; curtain++) {
            float start = Mth.TWO_PI * curtain / PYLONS;
            float end = Mth.TWO_PI * (curtain + 1) / PYLONS;
            addPerimeterChain(chains, "curtain_" + curtain, start, end, 7);
        }
        // Four stays at quarter turns run from near the apex (radius 4.4, y 21.1) down to the
        // upper rail (15.6, 11.95).
        for (int stay = 0; stay < 4; stay++) {
            float angle = stay * Mth.HALF_PI;
            addRadialChain(chains, "clock_stay_" + stay, angle,
                    4.4F, 21.10F, 15.599999F, 11.95F, 10);
        }

        addRing(clock, "apex_outer_rim", APEX_RADIUS, APEX_Y, 24, 0.48F, 0.56F, 0, 32);
        addRing(clock, "apex_inner_rim", 3.12F, 21.140001F, 20, 0.24F, 0.30F, 36, 8);
        for (int hour = 0; hour < 12; hour++) {
            float angle = Mth.TWO_PI * hour / 12.0F;
            // Hours 0, 3, 6 and 9 get the longer 1.72 mark; the rest get 1.15.
            float length = hour % 3 == 0 ? 1.72F : 1.15F;
            float x = Mth.cos(angle) * 3.65F;
            float z = Mth.sin(angle) * 3.65F;
            clock.addOrReplaceChild("hour_mark_" + hour,
                    CubeListBuilder.create().texOffs(28, 20).addBox(-length / 2.0F, -0.20F, -0.25F, length, 0.40F, 0.50F),
                    PartPose.offsetAndRotation(x, 20.78F, z, 0.0F, Mth.HALF_PI - angle, 0.0F));
        }
        clock.addOrReplaceChild("clock_hub",
                CubeListBuilder.create().texOffs(16, 32).addBox(-0.76F, -0.34F, -0.76F, 1.52F, 0.68F, 1.52F),
                PartPose.offset(0.0F, 20.60F, 0.0F));
        clock.addOrReplaceChild("hour_hand",
                CubeListBuilder.create().texOffs(36, 20).addBox(-0.28F, -0.17F, -0.30F, 2.55F, 0.34F, 0.60F),
                PartPose.offset(0.0F, 20.50F, 0.0F));
        clock.addOrReplaceChild("minute_hand",
                CubeListBuilder.create().texOffs(36, 28).addBox(-0.22F, -0.14F, -0.24F, 3.45F, 0.28F, 0.48F),
                PartPose.offset(0.0F, 20.300001F, 0.0F));
        clock.addOrReplaceChild("pendulum_spindle",
                CubeListBuilder.create().texOffs(48, 36).addBox(-0.20F, -3.40F, -0.20F, 0.40F, 3.40F, 0.40F),
                PartPose.offset(0.0F, 20.75F, 0.0F));
        clock.addOrReplaceChild("pendulum_weight",
                CubeListBuilder.create().texOffs(36, 0).addBox(-0.68F, -0.30F, -0.68F, 1.36F, 0.60F, 1.36F),
                PartPose.offset(0.0F, 17.35F, 0.0F));

        // Texture size 64 by 64; every texOffs above is given in this space.
        return LayerDefinition.create(mesh, 64, 64);
    }

    private static void addRing(PartDefinition parent, String prefix, float radius, float y, int count,
                                float height, float depth, int textureX, int textureY) {
        // Each segment is the arc length per segment stretched by 1.09 so neighbours overlap at
        // the joints; radius 16 with 40 segments gives about 2.51, stretched to 2.74.
        float length = Mth.TWO_PI * radius / count * 1.09F;
        for (int segment = 0; segment < count; segment++) {
            float angle = Mth.TWO_PI * segment / count;
            parent.addOrReplaceChild(prefix + "_" + segment,
                    CubeListBuilder.create().texOffs(textureX, textureY).addBox(-length / 2.0F, -height / 2.0F, -depth / 2.0F,
                            length, height, depth),
                    PartPose.offsetAndRotation(Mth.cos(angle) * radius, y, Mth.sin(angle) * radius, 0.0F,
                            Mth.HALF_PI - angle, 0.0F));
        }
    }

    private static void addMeridian(PartDefinition parent, String prefix, float angle, int count) {
        for (int segment = 0; segment < count; segment++) {
            // Each rib follows a quarter ellipse: at parameter 0 the radius is 15.65 at height
            // 11.8, at the end 4.25 at height 21.2.
            float t0 = segment / (float) count;
            float t1 = (segment + 1.0F) / count;
            float radians0 = t0 * Mth.HALF_PI;
            float radians1 = t1 * Mth.HALF_PI;
            float radius0 = 4.25F + 11.4F * Mth.cos(radians0);
            float radius1 = 4.25F + 11.4F * Mth.cos(radians1);
            float lowY = 11.8F + 9.400001F * Mth.sin(radians0);
            float highY = 11.8F + 9.400001F * Mth.sin(radians1);
            // Each box sits at the midpoint of its chord and is 1.24 times the chord long so
            // segments overlap.
            float radius = (radius0 + radius1) * 0.5F;
            float y = (lowY + highY) * 0.5F;
            float dr = Math.abs(radius1 - radius0);
            float dy = highY - lowY;
            float length = Mth.sqrt(dr * dr + dy * dy) * 1.24F;
            // Pitch is the rise over the radial run; the run is absolute because the radius
            // shrinks upward, and the 0.001 floor keeps the run above zero near the top.
            float pitch = -(float) Math.atan2(dy, Math.max(0.001F, dr));
            parent.addOrReplaceChild(prefix + "_" + segment,
                    CubeListBuilder.create().texOffs(8, 20).addBox(-length / 2.0F, -0.16F, -0.21F, length, 0.32F, 0.42F),
                    PartPose.offsetAndRotation(Mth.cos(angle) * radius, y, Mth.sin(angle) * radius, 0.0F, -angle, pitch));
        }
    }

    private static void addCanopyBridge(PartDefinition parent, String name, float t) {
        float radians = t * Mth.HALF_PI;
        // Uses the same curve as addMeridian, so the ring passes through every rib at parameter t.
        float radius = 4.25F + 11.4F * Mth.cos(radians);
        float y = 11.8F + 9.400001F * Mth.sin(radians);
        addRing(parent, name, radius, y, 40, 0.34F, 0.44F, 0, 8);
    }

    private static void addPerimeterChain(PartDefinition parent, String prefix, float startAngle, float endAngle, int count) {
        // Link length is the arc per link at the outer radius; with seven links over a 30-degree
        // span that is about 1.17, and the box is 1.18 times that, about 1.38.
        float arc = OUTER_RADIUS * (endAngle - startAngle) / count;
        for (int link = 0; link < count; link++) {
            float t = (link + 0.5F) / count;
            float angle = Mth.lerp(t, startAngle, endAngle);
            // Sag follows sin(t * pi), deepest at mid-span, lowering a link from 11.7 to as low as
            // 9.15.
            float droop = Mth.sin(t * Mth.PI) * 2.55F;
            float y = 11.7F - droop;
            // The link's ends in t are clamped to 0 to 1 before sampling the sag, and the sag
            // difference across the link sets its pitch.
            float dropT0 = Math.max(0.0F, t - 0.5F / count);
            float dropT1 = Math.min(1.0F, t + 0.5F / count);
            float dropA = Mth.sin(dropT0 * Mth.PI) * 2.55F;
            float dropB = Mth.sin(dropT1 * Mth.PI) * 2.55F;
            float pitch = (float) Math.atan2(dropA - dropB, arc);
            parent.addOrReplaceChild(prefix + "_" + link,
                    CubeListBuilder.create().texOffs(48, 36).addBox(-arc * 0.59F, -0.22F, -0.14F, arc * 1.18F, 0.44F, 0.28F),
                    PartPose.offsetAndRotation(Mth.cos(angle) * 15.73F, y, Mth.sin(angle) * 15.73F,
                            link % 2 == 0 ? 0.52F : -0.52F, Mth.HALF_PI - angle, pitch));
        }
    }

    private static void addRadialChain(PartDefinition parent, String prefix, float angle,
                                       float startRadius, float startY, float endRadius, float endY, int count) {
        // Length and pitch come from the straight start-to-end step and are the same for every
        // link; for the stays that step is 1.12 out and 0.915 down, giving a length of about 1.68.
        float dr = (endRadius - startRadius) / count;
        float dy = (endY - startY) / count;
        float length = Mth.sqrt(dr * dr + dy * dy) * 1.16F;
        float pitch = (float) Math.atan2(dy, dr);
        for (int link = 0; link < count; link++) {
            float t = (link + 0.5F) / count;
            float radius = Mth.lerp(t, startRadius, endRadius);
            // A sag of up to 0.65 at mid-chain lowers the links without changing their pitch.
            float y = Mth.lerp(t, startY, endY) - Mth.sin(t * Mth.PI) * 0.65F;
            parent.addOrReplaceChild(prefix + "_" + link,
                    CubeListBuilder.create().texOffs(48, 36).addBox(-length / 2.0F, -0.20F, -0.13F, length, 0.40F, 0.26F),
                    PartPose.offsetAndRotation(Mth.cos(angle) * radius, y, Mth.sin(angle) * radius,
                            link % 2 == 0 ? 0.48F : -0.48F, -angle, pitch));
        }
    }

    @Override
    public void setupAnim(HeroFieldRenderer.FieldState state) {
        super.setupAnim(state);
        // Drives the parts from the state's age after the base setup.
        animate(state.age);
    }

    public void animate(float age) {
        float progression = Mth.clamp(age / WIND_UP_TICKS, 0.0F, 1.0F);
        // Cubic ease-out: age 11 gives 0.5, eased to 0.875.
        progression = 1.0F - (float) Math.pow(1.0F - progression, 3.0D);
        // At full progress the minute hand has turned 4.4 turns and the hour hand 0.82, both in
        // the negative direction; the rune group turns 0.28 radians the other way.
        this.minuteHand.yRot = -progression * Mth.TWO_PI * 4.4F;
        this.hourHand.yRot = -progression * Mth.TWO_PI * 0.82F;
        this.runeDial.yRot = progression * 0.28F;
        // The chain group's roll is set to zero on every call, so the curtain never keeps a
        // rotation between frames.
        this.chainCurtain.zRot = 0.0F;
    }
}
