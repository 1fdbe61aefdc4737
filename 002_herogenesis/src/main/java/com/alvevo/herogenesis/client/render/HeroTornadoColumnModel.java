/*
 * Builds and animates one cylindrical storm section about 16 model units tall. It has fifteen
 * stacked rings of thin overlapping panels, four helical wisp streaks just outside them, and an
 * optional ring of cloud slabs at the top. createLayer lays out every box once; the constructor
 * finds the rings by the same "level_" names. animate only changes rotations and horizontal
 * scales, so the section keeps its baked height and the renderer sets how tall and wide it is
 * drawn.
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
 * Column section of the tornado. Position, scale, and yaw of the whole section are left to the renderer,
 * which stacks consecutive sections into one tornado column.
 */
public final class HeroTornadoColumnModel extends Model<HeroTornadoRenderer.TornadoState> {
	/** Mid-height ring radius in block units; used to scale sections to the configured width. */
	public static final float NORMALIZED_MID_RADIUS = 0.928125F;

	/**
	 * Shared by createLayer and the constructor; the "level_" names looked up must match the rings
	 * built, or getChild fails.
	 */
	private static final int LEVEL_COUNT = 15;
	private static final int SHELL_SEGMENTS = 32;

	private final ModelPart body;
	private final ModelPart wisps;
	private final ModelPart crown;
	/**
	 * Ring parts kept so animate can twist and scale each ring on its own.
	 */
	private final ModelPart[] levels = new ModelPart[LEVEL_COUNT];

	public HeroTornadoColumnModel(ModelPart root, boolean crownVisible) {
		super(root, RenderTypes::entityTranslucent);
		this.body = root.getChild("atmospheric_body");
		this.wisps = root.getChild("atmospheric_wisps");
		this.crown = root.getChild("cloud_crown");
		// The renderer holds one instance with the crown hidden for lower sections and one with it
		// shown for the topmost.
		crown.visible = crownVisible;
		for (int i = 0; i < LEVEL_COUNT; i++) {
			levels[i] = body.getChild("level_" + i);
		}
	}

	public static LayerDefinition createLayer() {
		MeshDefinition mesh = new MeshDefinition();
		PartDefinition root = mesh.getRoot();
		PartDefinition body = root.addOrReplaceChild("atmospheric_body", CubeListBuilder.create(), PartPose.ZERO);
		PartDefinition wisps = root.addOrReplaceChild("atmospheric_wisps", CubeListBuilder.create(), PartPose.ZERO);
		PartDefinition crown = root.addOrReplaceChild("cloud_crown", CubeListBuilder.create(), PartPose.ZERO);
		for (int level = 0; level < LEVEL_COUNT; level++) {
			// progress runs 0 to 1 over the 15 rings, so y climbs from 0.28 to 15.72 units; rings
			// 1.10 units apart with 1.52-unit panels overlap vertically.
			float progress = level / (float) (LEVEL_COUNT - 1);
			float y = 0.28F + progress * 15.44F;
			// Level 7 sits at progress 0.5 with radius 14.85 units, and 14.85 / 16 units per block
			// is the 0.928125 stored in NORMALIZED_MID_RADIUS.
			float ringRadius = 14.20F + progress * 1.30F;
			// Arc length of one segment widened by 24%, so neighbouring panels overlap sideways.
			float panelWidth = Mth.TWO_PI * ringRadius / SHELL_SEGMENTS * 1.24F;
			float panelHeight = 1.52F;
			PartDefinition band = body.addOrReplaceChild("level_" + level, CubeListBuilder.create(), PartPose.ZERO);
			for (int segment = 0; segment < SHELL_SEGMENTS; segment++) {
				// Odd rings turn by half a segment (pi/32) so their seams fall between the panels
				// above and below; the noise below moves each radius by at most 1.8%.
				float angle = Mth.TWO_PI * segment / SHELL_SEGMENTS + (level % 2) * Mth.PI / SHELL_SEGMENTS;
				float noise = 1.0F + Mth.sin(level * 1.83F + segment * 2.21F) * 0.018F;
				float radius = ringRadius * noise;
				// Yaw pi/2 - angle lays each panel's wide x side along the ring; the texture u is
				// one of 0, 8, 16 or 24.
				band.addOrReplaceChild("panel_" + segment,
						CubeListBuilder.create()
								.texOffs((segment * 5 + level * 3) % 4 * 8, (level % 4) * 8)
								.addBox(-panelWidth / 2.0F, -panelHeight / 2.0F, -0.18F, panelWidth, panelHeight, 0.36F),
						PartPose.offsetAndRotation(Mth.cos(angle) * radius, y, Mth.sin(angle) * radius,
								0.0F, Mth.HALF_PI - angle, Mth.sin(angle * 3.0F + level) * 0.026F));
			}
		}
		// Four helices a quarter turn apart, 20 steps each over 2.7 turns, at radius 15.25 to
		// 15.67 just outside the rings.
		for (int helix = 0; helix < 4; helix++) {
			for (int step = 0; step < 20; step++) {
				float progress = step / 19.0F;
				float angle = helix * Mth.HALF_PI + progress * Mth.TWO_PI * 2.70F;
				float radius = 15.25F + Mth.sin(progress * Mth.PI) * 0.42F;
				float y = 0.42F + progress * 15.12F;
				float width = 3.40F + (step % 4) * 0.38F;
				wisps.addOrReplaceChild("wisp_" + helix + "_" + step,
						CubeListBuilder.create()
								.texOffs(32, (helix % 2) * 12)
								.addBox(-width / 2.0F, -0.26F, -0.10F, width, 0.52F, 0.20F),
						PartPose.offsetAndRotation(Mth.cos(angle) * radius, y, Mth.sin(angle) * radius,
								0.0F, Mth.HALF_PI - angle, -0.22F));
			}
		}
		// Clouds sit at y 15.05 to 15.89 and radius 16.2 to 24.45; the modulo terms use periods 6,
		// 5, 3 and 4, so neighbours differ.
		for (int i = 0; i < 32; i++) {
			float angle = Mth.TWO_PI * i / 32.0F;
			float radius = 16.20F + (i % 6) * 1.65F;
			float width = 5.0F + (i % 5) * 0.82F;
			float depth = 1.25F + (i % 3) * 0.48F;
			float y = 15.05F + (i % 4) * 0.28F;
			crown.addOrReplaceChild("cloud_" + i,
					CubeListBuilder.create()
							.texOffs(32, 36)
							.addBox(-width / 2.0F, -0.48F, -depth / 2.0F, width, 0.96F, depth),
					PartPose.offsetAndRotation(Mth.cos(angle) * radius, y, Mth.sin(angle) * radius,
							Mth.sin(angle * 2.0F) * 0.06F, Mth.HALF_PI - angle, Mth.cos(angle * 3.0F) * 0.045F));
		}
		return LayerDefinition.create(mesh, 64, 64);
	}

	@Override
	public void setupAnim(HeroTornadoRenderer.TornadoState state) {
		super.setupAnim(state);
		animate(state.age);
	}

	/**
	 * age is in ticks with a partial-tick fraction; each ring has a fixed twist of 0.019 rad per
	 * level plus a wobble of up to 0.02 rad, and breathes by up to 2.2% out of step with its
	 * neighbours.
	 */
	public void animate(float age) {
		for (int i = 0; i < levels.length; i++) {
			ModelPart level = levels[i];
			level.yRot = i * 0.019F + Mth.sin(age * 0.027F + i * 0.19F) * 0.020F;
			float breathe = 1.0F + Mth.sin(age * 0.110F + i * 0.77F) * 0.022F;
			level.xScale = breathe;
			level.zScale = breathe;
		}
		// The wisps spin at 0.068 rad per tick, faster than the crown; the rings only wobble.
		wisps.yRot = age * 0.068F;
		crown.yRot = age * 0.025F;
		crown.xScale = crown.zScale = 1.0F + Mth.sin(age * 0.050F) * 0.035F;
	}
}
