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

/**
 * Water beam one block long: it runs along +Z from z 0 to z 16, centred on the X/Y axis, and the
 * renderer stretches Z by the beam's length in blocks.
 */
public final class HeroWaterBeamModel extends Model<Unit> {
    /**
     * 16 units is one block, so the renderer's Z scale equals the beam's length in blocks.
     */
    private static final float LENGTH = 16.0F;
    private static final int SPIRAL_SEGMENTS = 16;

    public HeroWaterBeamModel(ModelPart root) {
        // The translucent render type lets the water show through.
        super(root, RenderTypes::entityTranslucent);
    }

    public static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // Dense core and a wider sheath turned 45 degrees around the axis, so the beam looks round
        // from the side.
        root.addOrReplaceChild("core", CubeListBuilder.create().texOffs(0, 0)
                .addBox(-1.25F, -1.25F, 0.0F, 2.5F, 2.5F, LENGTH), PartPose.ZERO);
        root.addOrReplaceChild("sheath", CubeListBuilder.create().texOffs(0, 20)
                        .addBox(-2.0F, -2.0F, 0.0F, 4.0F, 4.0F, LENGTH),
                PartPose.rotation(0.0F, 0.0F, Mth.PI / 4.0F));

        // Two streams wind around the sheath, one segment per axial unit and half a turn apart.
        for (int stream = 0; stream < 2; stream++) {
            for (int i = 0; i < SPIRAL_SEGMENTS; i++) {
                // The angle steps by a turn over 8, not over SPIRAL_SEGMENTS, so each stream winds
                // twice per block. Adding PI puts stream 1 opposite stream 0.
                float angle = stream * Mth.PI + Mth.TWO_PI * i / 8.0F;
                // Segments sit at z i + 0.5 and are 1.2 long, so neighbours overlap by 0.2. Each
                // is turned to follow its own angle.
                root.addOrReplaceChild("spiral_" + stream + "_" + i, CubeListBuilder.create().texOffs(40, 0)
                                .addBox(-0.45F, -0.45F, -0.6F, 0.9F, 0.9F, 1.2F),
                        PartPose.offsetAndRotation(Mth.cos(angle) * 2.6F, Mth.sin(angle) * 2.6F, i + 0.5F,
                                0.0F, 0.0F, angle));
            }
        }

        // A splash collar sits at the source end, where the beam leaves the caster.
        root.addOrReplaceChild("collar", CubeListBuilder.create().texOffs(40, 8)
                .addBox(-3.0F, -3.0F, 0.0F, 6.0F, 6.0F, 1.0F), PartPose.ZERO);
        return LayerDefinition.create(mesh, 64, 64);
    }
}
