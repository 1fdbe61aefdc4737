/*
 * Builds and animates a crystal dome out of many small boxes. createLayer places flat panels on
 * nine latitude bands, rib pieces along twelve meridians, a ring seal at the base, an apex cap and
 * hanging icicles, each group under its own child of the root. The constructor looks up those four
 * children by the same names createLayer gives them, so the names in both places must stay in
 * step. Each frame, setupAnim passes the state's age to animate, which spins all four groups
 * together about the vertical axis. The dome rises along negative model Y.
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
 * Segmented crystal dome rendered with the translucent entity material.
 */
public final class HeroFrostDomeModel extends Model<HeroFrostDomeRenderer.DomeState> {
	/**
	 * Dome radius in model units. A model part's 16 units span one block, so the renderer's scale
	 * by the entity radius gives a dome radius in blocks.
	 */
	private static final float RADIUS = 16.0F;
	/**
	 * Band boundaries, in degrees of elevation from the rim. This array needs exactly one more
	 * entry than BAND_SEGMENTS, because band n reads edges n and n + 1.
	 */
	private static final float[] LATITUDE_EDGES = {
			0.0F, 10.0F, 20.0F, 30.0F, 40.0F, 50.0F,
			60.0F, 70.0F, 80.0F, 89.5F
	};
	/**
	 * Panels per band. There are fewer toward the top, where the rings are smaller.
	 */
	private static final int[] BAND_SEGMENTS = {36, 36, 34, 32, 28, 24, 20, 14, 8};

	private final ModelPart shell;
	private final ModelPart ribs;
	private final ModelPart crown;
	private final ModelPart icicles;

	public HeroFrostDomeModel(ModelPart root) {
		super(root, RenderTypes::entityTranslucent);
		this.shell = root.getChild("faceted_shell");
		this.ribs = root.getChild("frost_ribs");
		this.crown = root.getChild("apex_crown");
		this.icicles = root.getChild("hanging_icicles");
	}

	public static LayerDefinition createLayer() {
		MeshDefinition mesh = new MeshDefinition();
		PartDefinition root = mesh.getRoot();
		PartDefinition shell = root.addOrReplaceChild(
				"faceted_shell", CubeListBuilder.create(), PartPose.ZERO);
		PartDefinition ribs = root.addOrReplaceChild(
				"frost_ribs", CubeListBuilder.create(), PartPose.ZERO);

		// Latitude-band plates, enlarged slightly so neighbours overlap into a continuous shell.
		for (int band = 0; band < BAND_SEGMENTS.length; band++) {
			float startRad = LATITUDE_EDGES[band] * Mth.DEG_TO_RAD;
			float endRad = LATITUDE_EDGES[band + 1] * Mth.DEG_TO_RAD;
			// Panels sit at their band's middle elevation. For band 0 (0° to 10°) the middle is
			// 5°, so ringRadius ≈ 15.94, y ≈ -1.39, bandHeight ≈ 16 × 0.1745 × 1.14 ≈ 3.18 and
			// width ≈ 2π × 15.94 / 36 × 1.14 ≈ 3.17. The 1.14 factor is the overlap.
			float midRad = (startRad + endRad) * 0.5F;
			float ringRadius = Mth.cos(midRad) * RADIUS;
			float y = -Mth.sin(midRad) * RADIUS;
			float bandHeight = RADIUS * (endRad - startRad) * 1.14F;
			int segments = BAND_SEGMENTS[band];
			float width = (float) (2.0 * Math.PI * ringRadius / segments * 1.14);

			for (int i = 0; i < segments; i++) {
				// xRot = midRad tilts the plate to follow the curve, and yRot = HALF_PI - yaw
				// turns its face outward at angle yaw. The 0.92-thick box is centred on the
				// surface. texOffs picks one of nine tiles in a 3 × 3 grid, with band % 3 as the
				// column and band / 3 as the row.
				float yaw = Mth.TWO_PI * i / segments;
				shell.addOrReplaceChild("panel_" + band + "_" + i,
						CubeListBuilder.create().texOffs((band % 3) * 12, (band / 3) * 16)
								.addBox(-width * 0.5F, -bandHeight * 0.5F,
										-0.46F, width, bandHeight, 0.92F),
						PartPose.offsetAndRotation(Mth.cos(yaw) * ringRadius, y,
								Mth.sin(yaw) * ringRadius, midRad,
								Mth.HALF_PI - yaw, 0.0F));
			}
		}

		// Meridian ribs sit just outside the shell to give a faceted silhouette.
		for (int meridian = 0; meridian < 12; meridian++) {
			float yaw = Mth.TWO_PI * meridian / 12.0F;
			for (int band = 0; band < BAND_SEGMENTS.length; band++) {
				float startRad = LATITUDE_EDGES[band] * Mth.DEG_TO_RAD;
				float endRad = LATITUDE_EDGES[band + 1] * Mth.DEG_TO_RAD;
				float midRad = (startRad + endRad) * 0.5F;
				// Ribs use radius 16.52, beyond the panels' outer face at 16 + 0.46, so they stand
				// out from the shell. Twelve meridians times nine bands makes 108 pieces, each as
				// long as that band's panels are tall.
				float ringRadius = Mth.cos(midRad) * (RADIUS + 0.52F);
				float y = -Mth.sin(midRad) * (RADIUS + 0.52F);
				float ribLength = RADIUS * (endRad - startRad) * 1.14F;
				ribs.addOrReplaceChild("meridian_" + meridian + "_" + band,
						CubeListBuilder.create().texOffs(40, 0)
								.addBox(-0.38F, -ribLength * 0.5F, -0.40F, 0.76F, ribLength, 0.80F),
						PartPose.offsetAndRotation(Mth.cos(yaw) * ringRadius, y,
								Mth.sin(yaw) * ringRadius, midRad, Mth.HALF_PI - yaw, 0.0F));
			}
		}

		// Forty overlapping blocks ring the base at the full radius, each 2π × 16 / 40 × 1.12 ≈
		// 2.81 wide. They are children of the ribs group, so they spin with it.
		int sealSegments = 40;
		float sealWidth = (float) (2.0 * Math.PI * RADIUS / sealSegments * 1.12);
		for (int i = 0; i < sealSegments; i++) {
			float yaw = Mth.TWO_PI * i / sealSegments;
			ribs.addOrReplaceChild("base_seal_" + i,
					CubeListBuilder.create().texOffs(40, 16)
							.addBox(-sealWidth * 0.5F, -0.86F, -0.70F, sealWidth, 1.72F, 1.40F),
					PartPose.offsetAndRotation(Mth.cos(yaw) * RADIUS, -0.35F,
							Mth.sin(yaw) * RADIUS, 0.0F, Mth.HALF_PI - yaw, 0.0F));
		}

		PartDefinition crown = root.addOrReplaceChild(
				"apex_crown", CubeListBuilder.create(), PartPose.ZERO);
		// Centred 0.20 below the apex, at y = -15.8.
		crown.addOrReplaceChild("cap",
				CubeListBuilder.create().texOffs(52, 0)
						.addBox(-1.9F, -0.48F, -1.9F, 3.8F, 0.96F, 3.8F),
				PartPose.offset(0.0F, -RADIUS + 0.20F, 0.0F));

		PartDefinition icicles = root.addOrReplaceChild(
				"hanging_icicles", CubeListBuilder.create(), PartPose.ZERO);
		// The centre icicle starts 0.65 inside the apex and is 4.6 long.
		addHangingIcicle(icicles, "center", 0.0F, -RADIUS + 0.65F, 0.0F, 4.6F);
		float[] ringRadii = {5.2F, 10.2F};
		int[] ringCounts = {8, 14};
		for (int ring = 0; ring < ringRadii.length; ring++) {
			float ringRadius = ringRadii[ring];
			// baseY is the shell's height above a ring of this radius (from x² + y² = R²), moved
			// 0.42 inward. Ring 0 (5.2) gives ≈ -15.13 + 0.42 = -14.71, and ring 1 (10.2) gives ≈
			// -11.91.
			float baseY = -Mth.sqrt(RADIUS * RADIUS - ringRadius * ringRadius) + 0.42F;
			for (int i = 0; i < ringCounts[ring]; i++) {
				// Adding ring × 0.5 rotates the outer ring by half of its own step. Lengths cycle
				// with i % 4, so ring 0 gets 3.2, 3.62, 4.04 and 4.46, and ring 1 starts from 2.5.
				float yaw = Mth.TWO_PI * (i + ring * 0.5F) / ringCounts[ring];
				float length = (ring == 0 ? 3.2F : 2.5F) + (i % 4) * 0.42F;
				addHangingIcicle(icicles, "icicle_" + ring + "_" + i,
						Mth.cos(yaw) * ringRadius, baseY,
						Mth.sin(yaw) * ringRadius, length);
			}
		}

		return LayerDefinition.create(mesh, 64, 64);
	}

	/**
	 * Splits length into a body and a thinner tip that is 28% of the length, capped at 0.9. For
	 * example, 4.6 gives a tip of 0.9 and a body of 3.7, while 3.2 gives a tip of 0.896 and a body
	 * of 2.304. Both boxes extend along +Y from their offset, toward the base. The tip is a child
	 * placed at the body's end, so it moves with the body.
	 */
	private static void addHangingIcicle(PartDefinition parent, String name,
			float x, float y, float z, float length) {
		float tipLength = Math.min(0.9F, length * 0.28F);
		float bodyLength = length - tipLength;
		PartDefinition body = parent.addOrReplaceChild(name,
				CubeListBuilder.create().texOffs(52, 8)
						.addBox(-0.43F, 0.0F, -0.43F, 0.86F, bodyLength, 0.86F),
				PartPose.offset(x, y, z));
		body.addOrReplaceChild("tip",
				CubeListBuilder.create().texOffs(58, 8)
						.addBox(-0.24F, 0.0F, -0.24F, 0.48F, tipLength, 0.48F),
				PartPose.offset(0.0F, bodyLength, 0.0F));
	}

	@Override
	public void setupAnim(HeroFrostDomeRenderer.DomeState state) {
		super.setupAnim(state);
		animate(state.age);
	}

	/**
	 * Spin grows by 0.0035 radians per tick of age, a full turn about every 1795 ticks. It is set
	 * on the four groups rather than the root, and because all share one value they turn as one.
	 */
	public void animate(float age) {
		float spin = age * 0.0035F;
		this.shell.yRot = spin;
		this.ribs.yRot = spin;
		this.crown.yRot = spin;
		this.icicles.yRot = spin;
	}
}
