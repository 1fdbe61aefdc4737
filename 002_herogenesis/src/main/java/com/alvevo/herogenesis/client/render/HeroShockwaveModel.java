/*
 * Builds and animates the ring geometry for the non-ice shockwave: a broken leading wall of
 * wedges, a set of leaning fins and a ring of small shards just inside it. createLayer lays the
 * three groups out around a 16-unit radius on one 64 by 64 texture, each group at its own texture
 * offset. The constructor looks the groups up by name, so those names must match the ones
 * createLayer uses. setupAnim feeds the renderer's age and progress into animate, which spins each
 * group and lifts the fins and shards for the wave's lifetime.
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

public final class HeroShockwaveModel extends Model<HeroShockwaveRenderer.ShockwaveState> {
    /**
     * Divides the circle into 18-degree steps that the wedge and fin loops share.
     */
    private static final int SEGMENTS = 20;
    /**
     * Sixteen model units is one block, so unscaled the front sits one block out and the
     * renderer's radius scale puts it at that many blocks.
     */
    private static final float RADIUS = 16.0F;

    private final ModelPart pressureFront;
    private final ModelPart fins;
    private final ModelPart innerBreaks;

    public HeroShockwaveModel(ModelPart root) {
        // Translucent render type, so the shockwave textures can fade.
        super(root, RenderTypes::entityTranslucent);
        this.pressureFront = root.getChild("pressure_front");
        this.fins = root.getChild("fins");
        this.innerBreaks = root.getChild("inner_breaks");
    }

    public static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        PartDefinition front = root.addOrReplaceChild(
                "pressure_front", CubeListBuilder.create(), PartPose.ZERO);
        PartDefinition fins = root.addOrReplaceChild(
                "fins", CubeListBuilder.create(), PartPose.ZERO);
        PartDefinition breaks = root.addOrReplaceChild(
                "inner_breaks", CubeListBuilder.create(), PartPose.ZERO);

        // The leading wall leaves out every sixth wedge, giving it gaps.
        for (int index = 0; index < SEGMENTS; index++) {
            // Skips indices 5, 11 and 17, leaving 17 of the 20 wedges.
            if (index % 6 == 5) {
                continue;
            }
            double angle = Math.PI * 2.0D * index / SEGMENTS;
            float x = (float) Math.cos(angle) * RADIUS;
            float z = (float) Math.sin(angle) * RADIUS;
            // Indices divisible by 3 get the wider 6.4-unit wedge, so wide and narrow wedges form
            // an uneven rhythm.
            float segmentWidth = index % 3 == 0 ? 6.4F : 5.4F;
            front.addOrReplaceChild(
                    "wedge_" + index,
                    CubeListBuilder.create()
                            .texOffs(0, 0)
                            .addBox(
                                    -segmentWidth / 2.0F, -1.15F, -2.0F,
                                    segmentWidth, 2.3F, 4.0F),
                    PartPose.offsetAndRotation(
                            x, -0.35F, z, 0.0F, (float) -angle, 0.0F));
        }

        // Vertical fins on every second segment, alternating tall and short with opposite lean.
        for (int index = 0; index < SEGMENTS; index++) {
            // Only even indices pass, so there are 10 fins.
            if (index % 2 != 0) {
                continue;
            }
            // The 0.35-step offset places each fin about 6.3 degrees past its wedge, and the
            // 0.9-unit pull-in sets them just inside the front.
            double angle = Math.PI * 2.0D * (index + 0.35D) / SEGMENTS;
            float x = (float) Math.cos(angle) * (RADIUS - 0.9F);
            float z = (float) Math.sin(angle) * (RADIUS - 0.9F);
            // Indices 0, 4, 8, 12 and 16 get the tall 7.0-unit fin leaning +0.34 rad; 2, 6, 10, 14
            // and 18 get 4.8 units leaning -0.24 rad.
            float height = index % 4 == 0 ? 7.0F : 4.8F;
            float lean = index % 4 == 0 ? 0.34F : -0.24F;
            fins.addOrReplaceChild(
                    "force_fin_" + index,
                    CubeListBuilder.create()
                            .texOffs(24, 0)
                            .addBox(-1.0F, -height, -1.25F, 2.0F, height, 2.5F),
                    PartPose.offsetAndRotation(
                            x, 0.2F, z, 0.0F, (float) -angle, lean));
        }

        // Compressed debris sits just inside the front.
        for (int index = 0; index < 10; index++) {
            // Ten shards at 36-degree steps, each offset by 7.2 degrees; even ones sit at radius
            // 10.8 and odd ones at 12.2.
            double angle = Math.PI * 2.0D * (index + 0.2D) / 10.0D;
            float radius = index % 2 == 0 ? 10.8F : 12.2F;
            float x = (float) Math.cos(angle) * radius;
            float z = (float) Math.sin(angle) * radius;
            breaks.addOrReplaceChild(
                    "compressed_shard_" + index,
                    CubeListBuilder.create()
                            .texOffs(40, 0)
                            .addBox(-1.8F, -0.65F, -0.9F, 3.6F, 1.3F, 1.8F),
                    PartPose.offsetAndRotation(
                            x, -0.10F, z, 0.0F, (float) -angle,
                            index % 2 == 0 ? 0.20F : -0.20F));
        }

        // The 64 by 64 size must cover the texture offsets 0, 24 and 40 used above.
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(HeroShockwaveRenderer.ShockwaveState state) {
        super.setupAnim(state);
        // Only age and progress from the state drive the pose, so animate can also be called
        // directly with the same two values.
        animate(state.age, state.progress);
    }

    public void animate(float age, float progress) {
        // Each layer spins at its own rate.
        this.pressureFront.yRot = age * 0.015F;
        // The three groups turn at different rates and the fins turn the opposite way; at age 20
        // the front is at 0.3 rad, the fins at -0.64 and the shards at 1.1.
        this.fins.yRot = -age * 0.032F;
        this.innerBreaks.yRot = age * 0.055F;
        // Fins and shards rise and settle once over the wave's lifetime.
        float snap = (float) Math.sin(progress * Math.PI);
        this.fins.y = -0.8F * snap;
        this.innerBreaks.y = -0.35F * snap;
    }
}
