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
import net.minecraft.util.Unit;

/** Glowing ball of fire centred on the origin: a layered core, a turned shell and flame licks. */
public final class HeroFireballModel extends Model<Unit> {
    /** Radius of the core in model units; the entity box is 0.75 blocks, 12 units, across. */
    private static final float RADIUS = 4.5F;
    /**
     * Bands are 9 / 5 = 1.8 units tall.
     */
    private static final int BANDS = 5;
    private static final int LICKS = 8;

    public HeroFireballModel(ModelPart root) {
        // The translucent emissive render type makes the ball glow.
        super(root, RenderTypes::entityTranslucentEmissive);
    }

    public static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // The core is stacked from square bands whose widths follow a circle, so the ball reads as
        // round from every side once the renderer tumbles it.
        float bandHeight = RADIUS * 2.0F / BANDS;
        // The band widths follow a circle. For example, band 0 has centreY = -4.5 + 0.9 = -3.6 and
        // width 2 * sqrt(20.25 - 12.96) + 1.2 = 6.6, while band 2 has centreY 0 and width 10.2.
        for (int i = 0; i < BANDS; i++) {
            float centreY = -RADIUS + (i + 0.5F) * bandHeight;
            float width = 2.0F * Mth.sqrt(RADIUS * RADIUS - centreY * centreY) + 1.2F;
            // The extra 0.1 of height makes neighbouring bands overlap, so no seam shows between
            // them.
            root.addOrReplaceChild("core_" + i, CubeListBuilder.create().texOffs(0, 0)
                            .addBox(-width / 2.0F, -bandHeight / 2.0F, -width / 2.0F, width, bandHeight + 0.1F, width),
                    PartPose.offset(0.0F, centreY, 0.0F));
        }

        // A slightly larger shell turned 45 degrees on two axes fills the corners between bands.
        root.addOrReplaceChild("shell", CubeListBuilder.create().texOffs(0, 24)
                        .addBox(-3.6F, -3.6F, -3.6F, 7.2F, 7.2F, 7.2F),
                PartPose.rotation(Mth.PI / 4.0F, Mth.PI / 4.0F, 0.0F));

        // Flame licks point outward around the equator and alternate up and down, so the outline
        // flickers as the ball spins.
        for (int i = 0; i < LICKS; i++) {
            float angle = Mth.TWO_PI * i / LICKS;
            // Licks alternate 0.45 radians up and down.
            float tilt = i % 2 == 0 ? 0.45F : -0.45F;
            // Each lick starts 1 unit inside the core, at z 3.5, and reaches z 7.0.
            root.addOrReplaceChild("lick_" + i, CubeListBuilder.create().texOffs(32, 0)
                            .addBox(-1.0F, -1.0F, RADIUS - 1.0F, 2.0F, 2.0F, 3.5F),
                    PartPose.rotation(tilt, angle, 0.0F));
        }
        // The top lick runs from y -7.0 to -3.5. The bottom lick runs from 3.5 to 7.0, again
        // buried 1 unit in the core.
        root.addOrReplaceChild("lick_top", CubeListBuilder.create().texOffs(32, 8)
                .addBox(-1.0F, -RADIUS - 2.5F, -1.0F, 2.0F, 3.5F, 2.0F), PartPose.ZERO);
        root.addOrReplaceChild("lick_bottom", CubeListBuilder.create().texOffs(32, 8)
                .addBox(-1.0F, RADIUS - 1.0F, -1.0F, 2.0F, 3.5F, 2.0F), PartPose.ZERO);
        return LayerDefinition.create(mesh, 64, 64);
    }
}
