/*
 * Builds a static, solid-rendered model of a jagged vertical rift. The parallel Y, LEFT and RIGHT
 * arrays describe its outline; consecutive entries form bands that are filled with flat slabs,
 * edged with rotated bank and seam boxes, and six tilted fragments float outside the edges. The
 * model takes Unit as its state and has no animation of its own.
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
import net.minecraft.util.Unit;

public final class HeroRiftModel extends Model<Unit> {
    // Outline of the rift: left and right edge x at each height
    private static final float[] Y = {-14.0F, -11.0F, -7.0F, -2.0F, 3.0F, 8.0F, 12.0F, 14.0F};
    private static final float[] LEFT = {-0.25F, -2.2F, -4.2F, -3.4F, -5.0F, -2.8F, -1.6F, -0.2F};
    private static final float[] RIGHT = {0.25F, 1.6F, 3.7F, 4.8F, 3.2F, 4.3F, 1.2F, 0.2F};

    public HeroRiftModel(ModelPart root) {
        super(root, RenderTypes::entitySolid);
    }

    public static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        for (int i = 0; i < Y.length - 1; i++) {
            float top = Y[i];
            float bottom = Y[i + 1];
            // Taking the wider of each band's two edge positions, plus a 0.12 height overlap, lets
            // each slab cover the whole band. For band 0, left is -2.2 and right is 1.6, so the
            // slab is 3.8 wide and 3.12 tall, centred at (-0.3, -12.5).
            float left = Math.min(LEFT[i], LEFT[i + 1]);
            float right = Math.max(RIGHT[i], RIGHT[i + 1]);
            float width = right - left;
            float height = bottom - top + 0.12F;

            root.addOrReplaceChild("void_" + i, CubeListBuilder.create().texOffs(0, 0)
                            .addBox(-width / 2.0F, -height / 2.0F, -0.32F, width, height, 0.64F),
                    PartPose.offset((left + right) / 2.0F, (top + bottom) / 2.0F, 0.0F));
        }

        for (int i = 0; i < Y.length - 1; i++) {
            // Seams are set 0.62 inside each bank (added on the left, subtracted on the right) and
            // are thinner but deeper (1.82 against 1.45), so they stand out further in front of
            // and behind the banks.
            addBank(root, "left_bank_" + i, LEFT[i], Y[i], LEFT[i + 1], Y[i + 1], 2.05F, 1.45F, 24, 0);
            addBank(root, "right_bank_" + i, RIGHT[i], Y[i], RIGHT[i + 1], Y[i + 1], 2.05F, 1.45F, 24, 0);
            addBank(root, "left_seam_" + i, LEFT[i] + 0.62F, Y[i], LEFT[i + 1] + 0.62F, Y[i + 1], 0.62F, 1.82F, 40, 0);
            addBank(root, "right_seam_" + i, RIGHT[i] - 0.62F, Y[i], RIGHT[i + 1] - 0.62F, Y[i + 1], 0.62F, 1.82F, 40, 0);
        }

        addFragment(root, "fragment_left_high", -7.1F, -8.8F, 1.7F, 3.0F, -0.28F);
        addFragment(root, "fragment_right_high", 6.7F, -6.0F, 1.35F, 2.3F, 0.42F);
        addFragment(root, "fragment_left_mid", -6.8F, -0.5F, 1.15F, 1.8F, 0.63F);
        addFragment(root, "fragment_right_mid", 7.4F, 1.3F, 1.65F, 2.8F, -0.34F);
        addFragment(root, "fragment_left_low", -6.0F, 7.1F, 1.4F, 2.2F, 0.36F);
        addFragment(root, "fragment_right_low", 5.5F, 9.0F, 1.0F, 1.7F, -0.58F);

        return LayerDefinition.create(mesh, 64, 64);
    }

    // A box stretched and rotated to span from (x1, y1) to (x2, y2)
    private static void addBank(PartDefinition root, String name, float x1, float y1, float x2, float y2,
                                float thickness, float depth, int u, int v) {
        // The extra 0.35 of length makes consecutive banks overlap at their joints. For
        // left_bank_0, from (-0.25, -14) to (-2.2, -11), dx is -1.95 and dy is 3, giving a length
        // of about 3.93 and a zRot of about 2.15 radians.
        float dx = x2 - x1;
        float dy = y2 - y1;
        float length = (float)Math.sqrt(dx * dx + dy * dy) + 0.35F;
        float angle = (float)Math.atan2(dy, dx);
        root.addOrReplaceChild(name, CubeListBuilder.create().texOffs(u, v)
                        .addBox(-length / 2.0F, -thickness / 2.0F, -depth / 2.0F, length, thickness, depth),
                PartPose.offsetAndRotation((x1 + x2) / 2.0F, (y1 + y2) / 2.0F, 0.0F, 0.0F, 0.0F, angle));
    }

    private static void addFragment(PartDefinition root, String name, float x, float y,
                                    float width, float height, float rotation) {
        // Every fragment gets the same small x and y tilts (0.22 and -0.18 rad) and the caller's z
        // rotation, and is 1.60 deep, centred on z = 0.
        root.addOrReplaceChild(name, CubeListBuilder.create().texOffs(24, 24)
                        .addBox(-width / 2.0F, -height / 2.0F, -0.80F, width, height, 1.60F),
                PartPose.offsetAndRotation(x, y, 0.0F, 0.22F, -0.18F, rotation));
    }
}
