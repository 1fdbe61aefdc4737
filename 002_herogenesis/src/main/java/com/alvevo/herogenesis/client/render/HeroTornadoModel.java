/*
 * Builds and animates the ground section of the tornado in model units. It has 17 panel rings
 * whose radius follows funnelRadius, two spiral sets that follow the same profile, a cloud crown,
 * and a low ring of suction boxes near the axis. createLayer bakes every box once, and the
 * constructor finds the rings by their "level_" names for animate. animate drives twist, sway and
 * a build-up scale from the state's age and lifetime progress. The renderer scales the whole model
 * to blocks and can hide the crown.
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
 * A layered storm model with discrete funnel shells instead of one cylinder, plus inner and outer spiral
 * bands, a cloud crown and a ground skirt. Sine-based offsets on segment radii and rolls keep the
 * silhouette irregular instead of mechanically regular.
 */
public final class HeroTornadoModel extends Model<HeroTornadoRenderer.TornadoState> {
	/**
	 * Shared by createLayer and the constructor; the "level_" names looked up must match those
	 * built.
	 */
	private static final int LEVEL_COUNT = 17;
	private static final int SHELL_SEGMENTS = 20;

	private final ModelPart coreFunnel;
	private final ModelPart innerSpirals;
	private final ModelPart outerSpirals;
	private final ModelPart stormCrown;
	private final ModelPart groundSkirt;
	private final ModelPart[] levels = new ModelPart[LEVEL_COUNT];

	public HeroTornadoModel(ModelPart root) {
		super(root, RenderTypes::entityTranslucent);
		this.coreFunnel = root.getChild("core_funnel");
		this.innerSpirals = root.getChild("inner_spirals");
		this.outerSpirals = root.getChild("outer_spirals");
		this.stormCrown = root.getChild("storm_crown");
		this.groundSkirt = root.getChild("ground_skirt");
		for (int i = 0; i < LEVEL_COUNT; i++) {
			levels[i] = coreFunnel.getChild("level_" + i);
		}
	}

	public static LayerDefinition createLayer() {
		MeshDefinition mesh = new MeshDefinition();
		PartDefinition root = mesh.getRoot();
		PartDefinition core = root.addOrReplaceChild("core_funnel", CubeListBuilder.create(), PartPose.ZERO);
		PartDefinition inner = root.addOrReplaceChild("inner_spirals", CubeListBuilder.create(), PartPose.ZERO);
		PartDefinition outer = root.addOrReplaceChild("outer_spirals", CubeListBuilder.create(), PartPose.ZERO);
		PartDefinition crown = root.addOrReplaceChild("storm_crown", CubeListBuilder.create(), PartPose.ZERO);
		PartDefinition skirt = root.addOrReplaceChild("ground_skirt", CubeListBuilder.create(), PartPose.ZERO);

		// Rings climb from 0.45 to 15.45 units, 0.9375 apart, while panels are 1.82 to 2.10 tall,
		// so consecutive rings overlap vertically.
		for (int level = 0; level < LEVEL_COUNT; level++) {
			float progress = level / (float) (LEVEL_COUNT - 1);
			float y = 0.45F + progress * 15.00F;
			float ringRadius = funnelRadius(progress);
			// Segment arc length is widened by 28%, so side-by-side panels overlap and the shell
			// reads as closed.
			float panelWidth = Mth.TWO_PI * ringRadius / SHELL_SEGMENTS * 1.28F;
			float panelHeight = 1.82F + progress * 0.28F;
			PartDefinition band = core.addOrReplaceChild("level_" + level, CubeListBuilder.create(), PartPose.ZERO);
			for (int segment = 0; segment < SHELL_SEGMENTS; segment++) {
				// Odd rings shift by half a segment so seams stagger; the sine term moves each
				// panel's radius by at most 2.2%.
				float angle = Mth.TWO_PI * segment / SHELL_SEGMENTS + (level % 2) * (Mth.PI / SHELL_SEGMENTS);
				float irregularity = 1.0F + Mth.sin(level * 2.37F + segment * 1.71F) * 0.022F;
				float shellRadius = ringRadius * irregularity;
				// (segment * 7 + level * 3) % 4 picks one of four 8-pixel texture columns; yaw
				// pi/2 - angle lays the wide side along the ring, and the roll adds a tilt that
				// varies around it.
				band.addOrReplaceChild("panel_" + segment,
						CubeListBuilder.create()
								.texOffs((segment * 7 + level * 3) % 4 * 8, (level % 4) * 8)
								.addBox(-panelWidth / 2.0F, -panelHeight / 2.0F, -0.17F,
										panelWidth, panelHeight, 0.34F),
						PartPose.offsetAndRotation(Mth.cos(angle) * shellRadius, y, Mth.sin(angle) * shellRadius,
								0.0F, Mth.HALF_PI - angle, Mth.sin(angle * 3.0F + level) * 0.035F));
			}
		}

		// Four inner helices a quarter turn apart, 19 steps each over 2.35 turns, sit 0.42 units
		// outside the shell and widen from 2.45 to 4.80 units toward the top.
		for (int helix = 0; helix < 4; helix++) {
			for (int step = 0; step < 19; step++) {
				float progress = step / 18.0F;
				float angle = helix * Mth.HALF_PI + progress * Mth.TWO_PI * 2.35F;
				float radius = funnelRadius(progress) + 0.42F;
				float y = 0.65F + progress * 14.55F;
				float width = 2.45F + progress * 2.35F;
				inner.addOrReplaceChild("inner_" + helix + "_" + step,
						CubeListBuilder.create()
								.texOffs(32, (helix % 2) * 12)
								.addBox(-width / 2.0F, -0.34F, -0.10F, width, 0.68F, 0.20F),
						PartPose.offsetAndRotation(Mth.cos(angle) * radius, y, Mth.sin(angle) * radius,
								0.0F, Mth.HALF_PI - angle, -0.28F));
			}
		}

		// Three looser outer helices 2.07 rad apart wind 1.72 turns; their gap outside the funnel
		// grows from 1.05 to 1.70 units with height.
		for (int helix = 0; helix < 3; helix++) {
			for (int step = 0; step < 15; step++) {
				float progress = step / 14.0F;
				float angle = helix * 2.07F + progress * Mth.TWO_PI * 1.72F;
				float radius = funnelRadius(progress) + 1.05F + progress * 0.65F;
				float y = 0.45F + progress * 15.00F;
				float width = 2.80F + progress * 3.10F;
				outer.addOrReplaceChild("outer_" + helix + "_" + step,
						CubeListBuilder.create()
								.texOffs(32, 24)
								.addBox(-width / 2.0F, -0.24F, -0.08F, width, 0.48F, 0.16F),
						PartPose.offsetAndRotation(Mth.cos(angle) * radius, y, Mth.sin(angle) * radius,
								0.0F, Mth.HALF_PI - angle, -0.22F));
			}
		}

		// 28 cloud slabs at y 14.65 to 15.94 and radius 9.20 to 17.20; the periods 5, 4, 3 and 4
		// vary radius, width, depth and height, so neighbours differ.
		for (int i = 0; i < 28; i++) {
			float angle = Mth.TWO_PI * i / 28.0F;
			float radius = 9.20F + (i % 5) * 2.00F;
			float width = 5.20F + (i % 4) * 1.00F;
			float depth = 1.35F + (i % 3) * 0.45F;
			float y = 14.65F + (i % 4) * 0.43F;
			crown.addOrReplaceChild("cloud_" + i,
					CubeListBuilder.create()
							.texOffs(32, 36)
							.addBox(-width / 2.0F, -0.54F, -depth / 2.0F, width, 1.08F, depth),
					PartPose.offsetAndRotation(Mth.cos(angle) * radius, y, Mth.sin(angle) * radius,
							Mth.sin(angle * 2.0F) * 0.08F, Mth.HALF_PI - angle,
							Mth.cos(angle * 3.0F) * 0.06F));
		}

		// 22 boxes close to the axis (radius 1.45 to 4.35) and near the ground (y 0.34 to 0.66)
		// form the suction skirt.
		for (int i = 0; i < 22; i++) {
			float angle = Mth.TWO_PI * i / 22.0F;
			float radius = 1.45F + (i % 6) * 0.58F;
			float width = 2.15F + (i % 4) * 0.62F;
			skirt.addOrReplaceChild("suction_" + i,
					CubeListBuilder.create()
							.texOffs(48, 48)
							.addBox(-width / 2.0F, -0.31F, -0.48F, width, 0.62F, 0.96F),
					PartPose.offsetAndRotation(Mth.cos(angle) * radius, 0.34F + (i % 3) * 0.16F,
							Mth.sin(angle) * radius, 0.0F, Mth.HALF_PI - angle,
							Mth.sin(angle * 2.0F) * 0.08F));
		}
		return LayerDefinition.create(mesh, 64, 64);
	}

	/**
	 * Power 0.7 widens fast near the ground and then flattens, from 1.15 at progress 0 to 15.30 at
	 * 1. Progress 0.5 gives about 1.15 + 14.15 × 0.616 ≈ 9.86. The renderer's funnelRatio is close
	 * to this curve divided by 15.30.
	 */
	private static float funnelRadius(float progress) {
		return 1.15F + 14.15F * (float) Math.pow(progress, 0.70D);
	}

	/**
	 * The flag stays on this shared instance for every later draw until set again.
	 */
	public void setStormCrownVisible(boolean visible) {
		stormCrown.visible = visible;
	}

	@Override
	public void setupAnim(HeroTornadoRenderer.TornadoState state) {
		super.setupAnim(state);
		animate(state.age, state.progress);
	}

	/**
	 * progress is the lifetime fraction from 0 to 1, and build ramps from 0.05 to 1 over its first
	 * 10%; for example, progress 0.04 gives 0.4. build scales ring widths and the funnel and
	 * spiral heights, but not the crown or skirt.
	 */
	public void animate(float age, float progress) {
		float build = Mth.clamp(progress / 0.10F, 0.05F, 1.0F);
		for (int i = 0; i < levels.length; i++) {
			float heightProgress = i / (float) (levels.length - 1);
			ModelPart level = levels[i];
			// Each ring has a fixed twist of 0.028 rad per level plus a wobble of up to 0.022 rad.
			level.yRot = i * 0.028F + Mth.sin(age * 0.026F + i * 0.16F) * 0.022F;
			// Sway amplitude rises from 0.06 units at the bottom ring to 0.24 at the top, so the
			// upper funnel wanders most; x and z use slightly different rates.
			float sway = 0.06F + heightProgress * 0.18F;
			level.x = Mth.sin(age * 0.022F + i * 0.18F) * sway;
			level.z = Mth.cos(age * 0.020F + i * 0.17F) * sway;
			float breathe = build * (1.0F + Mth.sin(age * 0.120F + i * 0.80F) * 0.025F);
			level.xScale = breathe;
			level.zScale = breathe;
		}
		// Scaling the parent's height about its y 0 origin pulls the rings toward the ground until
		// build reaches 1.
		coreFunnel.yScale = build;
		// Spirals, crown and skirt spin at their own steady rates; the skirt spins fastest, at
		// 0.132 rad per tick, and pulses by up to 6% in width.
		innerSpirals.yRot = age * 0.074F;
		innerSpirals.yScale = build;
		outerSpirals.yRot = age * 0.048F;
		outerSpirals.yScale = build;
		stormCrown.yRot = age * 0.026F;
		stormCrown.xScale = stormCrown.zScale = 1.0F + Mth.sin(age * 0.052F) * 0.035F;
		groundSkirt.yRot = age * 0.132F;
		groundSkirt.xScale = groundSkirt.zScale = 1.0F + Mth.sin(age * 0.160F) * 0.060F;
	}
}
