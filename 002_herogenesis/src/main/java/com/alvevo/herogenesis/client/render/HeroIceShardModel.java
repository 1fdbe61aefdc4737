/*
 * Builds a solid ice shard from boxes hung directly on the root. Seven square prisms stacked along
 * Y form the body. Slanted bars, made by addXFin in the XY plane and addZFin in the ZY plane,
 * stick out as fins and tail splinters. The model has no animation state, so it is typed on Unit,
 * and all orientation comes from the renderer.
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

/** Code-defined sharp iceberg fragment with a broken, non-uniform silhouette. */
public final class HeroIceShardModel extends Model<Unit> {
	public HeroIceShardModel(ModelPart root) {
		super(root, RenderTypes::entitySolid);
	}

	public static LayerDefinition createLayer() {
		MeshDefinition mesh = new MeshDefinition();
		PartDefinition root = mesh.getRoot();
		// The sections meet end to end from y = -14 to 8.5 (needle -14 to -11, tip -11 to -8, down
		// to broken tail 6 to 8.5). Width peaks at 3.35 in the core. The narrow negative-Y end is
		// the point the renderer aims forward.
		addSection(root, "needle", -12.5F, 3.0F, 0.45F, 32, 0);
		addSection(root, "tip", -9.5F, 3.0F, 0.9F, 32, 0);
		addSection(root, "forward_facet", -6.5F, 3.0F, 1.65F, 16, 0);
		addSection(root, "shoulder", -3.0F, 4.0F, 2.55F, 0, 0);
		addSection(root, "core", 1.0F, 4.0F, 3.35F, 0, 0);
		addSection(root, "rear", 4.5F, 3.0F, 2.2F, 16, 0);
		addSection(root, "broken_tail", 7.25F, 2.5F, 1.15F, 32, 0);
		addXFin(root, "fin_right", 1.2F, -0.8F, 5.3F, 5.2F, 24, 24);
		addXFin(root, "fin_left", -1.2F, -0.8F, -5.3F, 5.2F, 24, 24);
		addZFin(root, "fin_front", 1.2F, -0.8F, 5.3F, 5.2F, 40, 24);
		addZFin(root, "fin_back", -1.2F, -0.8F, -5.3F, 5.2F, 40, 24);
		addXFin(root, "tail_splinter_right", 0.7F, 4.6F, 3.2F, 8.4F, 32, 40);
		addXFin(root, "tail_splinter_left", -0.7F, 4.6F, -2.8F, 7.8F, 32, 40);
		return LayerDefinition.create(mesh, 64, 64);
	}

	/**
	 * Square prism, width × height × width, centred on (0, centerY, 0).
	 */
	private static void addSection(PartDefinition root, String name,
			float centerY, float height, float width, int u, int v) {
		root.addOrReplaceChild(name, CubeListBuilder.create().texOffs(u, v)
						.addBox(-width * 0.5F, -height * 0.5F, -width * 0.5F,
								width, height, width),
				PartPose.offset(0.0F, centerY, 0.0F));
	}

	/**
	 * A bar between two XY points. Its length is their distance, its centre is their midpoint, and
	 * a Z rotation of atan2(dy, dx) lays the box's X axis along the segment. For fin_right, from
	 * (1.2, -0.8) to (5.3, 5.2), dx is 4.1 and dy is 6, giving a length ≈ 7.27 and an angle ≈ 0.97
	 * rad, centred at (3.25, 2.2).
	 */
	private static void addXFin(PartDefinition root, String name,
			float startX, float startY, float endX, float endY, int u, int v) {
		float dx = endX - startX;
		float dy = endY - startY;
		float length = (float) Math.sqrt(dx * dx + dy * dy);
		root.addOrReplaceChild(name, CubeListBuilder.create().texOffs(u, v)
						.addBox(-length * 0.5F, -0.42F, -0.46F,
								length, 0.84F, 0.92F),
				PartPose.offsetAndRotation((startX + endX) * 0.5F,
						(startY + endY) * 0.5F, 0.0F, 0.0F, 0.0F, (float) Math.atan2(dy, dx)));
	}

	private static void addZFin(PartDefinition root, String name,
			float startZ, float startY, float endZ, float endY, int u, int v) {
		// The same construction in the ZY plane, rotated about X instead. The angle is negated
		// because a positive X rotation turns +Z toward -Y, so -atan2(dy, dz) is what tips the
		// box's Z axis toward +dy.
		float dz = endZ - startZ;
		float dy = endY - startY;
		float length = (float) Math.sqrt(dz * dz + dy * dy);
		root.addOrReplaceChild(name, CubeListBuilder.create().texOffs(u, v)
						.addBox(-0.46F, -0.42F, -length * 0.5F,
								0.92F, 0.84F, length),
				PartPose.offsetAndRotation(0.0F, (startY + endY) * 0.5F,
						(startZ + endZ) * 0.5F,
						(float) -Math.atan2(dy, dz), 0.0F, 0.0F));
	}
}
