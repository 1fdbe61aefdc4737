/*
 * Builds and animates a glowing punch effect out of many small boxes. createLayer lays out four
 * groups (wrist cuff, strike path, fist and impact wave) along a shared +Z strike axis. Each
 * frame, animate reshapes those groups from the punch's age in ticks and its strike length. The
 * path is modelled 16 units long, so scaling its z by the travelled fraction and placing the fist
 * at that fraction times 16 keeps the fist at the path's tip. Rings are built from tangent boxes
 * by addAxialRing. The renderer bakes the layer and poses it through setupAnim before each draw.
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
 * Emissive model of a kinetic punch: a wrist cuff at the source, pressure
 * rails and compression rings along the strike path, a bevelled fist as the
 * impact head and a ring-and-fin impact wave at the end of the strike.
 */
public final class HeroKineticPunchModel extends Model<HeroKineticPunchRenderer.PunchState> {
	/**
	 * Number of boxes per pressure rail; with a one-unit step per box the rails span z 0 to 16,
	 * the length animate assumes when it multiplies by 16.
	 */
	private static final int PATH_SEGMENTS = 16;

	/**
	 * Handles to the four top-level groups; animate scales, moves and hides only these parts,
	 * never their children.
	 */
	private final ModelPart sourceCuff;
	private final ModelPart strikePath;
	private final ModelPart impactHead;
	private final ModelPart impactWave;

	public HeroKineticPunchModel(ModelPart root) {
		// Each name looked up below must match a child created in createLayer.
		super(root, RenderTypes::entityTranslucentEmissive);
		this.sourceCuff = root.getChild("source_cuff");
		this.strikePath = root.getChild("strike_path");
		this.impactHead = root.getChild("impact_head");
		this.impactWave = root.getChild("impact_wave");
	}

	public static LayerDefinition createLayer() {
		MeshDefinition mesh = new MeshDefinition();
		PartDefinition root = mesh.getRoot();
		// The four groups start at the origin with no cubes of their own; their offsets and scales
		// come from animate.
		PartDefinition cuff = root.addOrReplaceChild("source_cuff", CubeListBuilder.create(), PartPose.ZERO);
		PartDefinition path = root.addOrReplaceChild("strike_path", CubeListBuilder.create(), PartPose.ZERO);
		PartDefinition head = root.addOrReplaceChild("impact_head", CubeListBuilder.create(), PartPose.ZERO);
		PartDefinition wave = root.addOrReplaceChild("impact_wave", CubeListBuilder.create(), PartPose.ZERO);

		// Wrist cuff: two rings and four clasps around the strike axis.
		addAxialRing(cuff, "cuff_outer", 4.15F, 0.35F, 24, 0.58F, 0.68F, 0, 0);
		addAxialRing(cuff, "cuff_inner", 2.85F, 0.76F, 20, 0.34F, 0.46F, 36, 8);
		// Clasps sit at 0, 90, 180 and 270 degrees, two units out; rotating each by the same angle
		// turns its four-unit length to point outward from the axis.
		for (int i = 0; i < 4; i++) {
			float a = Mth.HALF_PI * i;
			cuff.addOrReplaceChild("cuff_clasp_" + i, CubeListBuilder.create()
				.texOffs(16, 20).addBox(-2.0F, -0.32F, -0.34F, 4.0F, 0.64F, 0.68F),
				PartPose.offsetAndRotation(Mth.cos(a) * 2.0F, Mth.sin(a) * 2.0F, 0.78F, 0.0F, 0.0F, a));
		}

		// Four pressure rails twist and narrow along the strike path.
		float axialStep = 1.0F;
		for (int rail = 0; rail < 4; rail++) {
			float phase = Mth.HALF_PI * rail;
			for (int i = 0; i < PATH_SEGMENTS; i++) {
				// tt is the segment's centre as a fraction of the path, from 1/32 to 31/32, and it
				// drives both the 0.62 radian twist and the narrowing radius: segment 0 sits at a
				// radius of about 3.10 and segment 15 at about 1.47.
				float tt = (i + 0.5F) / PATH_SEGMENTS;
				float twist = phase + tt * 0.62F;
				float startRadius = Mth.lerp(tt, 3.15F, 1.42F);
				// Each box is 1.32 long on a one-unit step, so neighbours overlap by 0.32 and the
				// rail stays continuous when the path is z-scaled.
				path.addOrReplaceChild("pressure_rail_" + rail + "_" + i, CubeListBuilder.create()
					.texOffs(8, 28).addBox(-0.34F, -0.34F, -axialStep * 0.66F,
						0.68F, 0.68F, axialStep * 1.32F),
					PartPose.offset(Mth.cos(twist) * startRadius, Mth.sin(twist) * startRadius, (i + 0.5F) * axialStep));
			}
		}
		// Rings at a quarter, half and three quarters of the 16-unit path; as children of
		// strike_path they stretch and thin with it.
		addAxialRing(path, "first_compression", 2.82F, 4.0F, 20, 0.30F, 0.42F, 36, 8);
		addAxialRing(path, "middle_compression", 2.38F, 8.0F, 20, 0.28F, 0.40F, 36, 8);
		addAxialRing(path, "final_compression", 1.82F, 12.0F, 18, 0.26F, 0.38F, 36, 8);

		// The bevelled fist that travels along the strike path.
		head.addOrReplaceChild("palm", CubeListBuilder.create()
			.texOffs(0, 0).addBox(-3.55F, -3.05F, -2.65F, 7.10F, 6.10F, 3.60F), PartPose.ZERO);
		head.addOrReplaceChild("palm_top_bevel", CubeListBuilder.create()
			.texOffs(24, 0).addBox(-3.05F, -0.55F, -2.34F, 6.10F, 1.10F, 3.75F),
			PartPose.offset(0.0F, 3.18F, 0.0F));
		head.addOrReplaceChild("palm_bottom_bevel", CubeListBuilder.create()
			.texOffs(24, 0).addBox(-3.05F, -0.55F, -2.34F, 6.10F, 1.10F, 3.75F),
			PartPose.offset(0.0F, -3.18F, 0.0F));
		head.addOrReplaceChild("left_bevel", CubeListBuilder.create()
			.texOffs(24, 8).addBox(-0.55F, -2.62F, -2.34F, 1.10F, 5.24F, 3.75F),
			PartPose.offset(-3.62F, 0.0F, 0.0F));
		head.addOrReplaceChild("right_bevel", CubeListBuilder.create()
			.texOffs(24, 8).addBox(-0.55F, -2.62F, -2.34F, 1.10F, 5.24F, 3.75F),
			PartPose.offset(3.62F, 0.0F, 0.0F));
		head.addOrReplaceChild("wrist_socket", CubeListBuilder.create()
			.texOffs(16, 20).addBox(-2.15F, -2.15F, -1.45F, 4.30F, 4.30F, 2.90F),
			PartPose.offset(0.0F, 0.0F, -3.52F));
		for (int i = 0; i < 4; i++) {
			// Knuckles at x = -2.55, -0.85, 0.85 and 2.55, centred across the palm.
			float x = -2.55F + i * 1.70F;
			head.addOrReplaceChild("knuckle_" + i, CubeListBuilder.create()
				.texOffs(40, 0).addBox(-0.92F, -0.88F, -0.82F, 1.84F, 1.76F, 2.45F),
				PartPose.offset(x, 2.63F, 0.62F));
		}
		head.addOrReplaceChild("thumb", CubeListBuilder.create()
			.texOffs(40, 8).addBox(-0.92F, -1.40F, -0.80F, 1.84F, 2.80F, 2.35F),
			PartPose.offset(3.55F, -1.30F, 0.38F));

		// Impact wave: two rings and eight radial fins, placed at the end of the strike.
		addAxialRing(wave, "impact_ring_inner", 5.10F, 1.65F, 28, 0.46F, 0.42F, 0, 32);
		addAxialRing(wave, "impact_ring_outer", 7.25F, 2.15F, 32, 0.38F, 0.34F, 36, 8);
		// Fins every 45 degrees on the outer ring's 7.25 radius, each rotated to lie radially.
		for (int i = 0; i < 8; i++) {
			float a = Mth.TWO_PI * i / 8.0F;
			wave.addOrReplaceChild("radial_fin_" + i, CubeListBuilder.create()
				.texOffs(36, 20).addBox(-2.45F, -0.22F, -0.18F, 4.90F, 0.44F, 0.36F),
				PartPose.offsetAndRotation(Mth.cos(a) * 7.25F, Mth.sin(a) * 7.25F, 2.02F, 0.0F, 0.0F, a));
		}
		// The texture offsets used above assume a 64 by 64 texture.
		return LayerDefinition.create(mesh, 64, 64);
	}

	/**
	 * Builds a closed ring of boxes around the z axis at depth z. Each box is centred on the
	 * circle and turned by a + 90 degrees so its width runs along the tangent, and every segment
	 * uses the same u, v texture region.
	 */
	private static void addAxialRing(PartDefinition parent, String prefix, float radius,
			float z, int segments, float thickness, float depth, int u, int v) {
		// Each box is 12% wider than the arc it covers, so neighbours overlap and no gaps show;
		// radius 4.15 with 24 segments gives 2π·4.15/24 ≈ 1.087, widened to about 1.217.
		float width = Mth.TWO_PI * radius / segments * 1.12F;
		for (int i = 0; i < segments; i++) {
			float a = Mth.TWO_PI * i / segments;
			parent.addOrReplaceChild(prefix + "_" + i, CubeListBuilder.create()
				.texOffs(u, v).addBox(-width / 2.0F, -thickness / 2.0F, -depth / 2.0F,
					width, thickness, depth),
				PartPose.offsetAndRotation(Mth.cos(a) * radius, Mth.sin(a) * radius,
					z, 0.0F, 0.0F, a + Mth.HALF_PI));
		}
	}

	@Override
	public void setupAnim(HeroKineticPunchRenderer.PunchState state) {
		super.setupAnim(state);
		// Only age and length drive the pose, so animate can also be called directly with these
		// two values.
		animate(state.age, state.length);
	}

	public void animate(float age, float length) {
		// The fist eases out along the strike path over the first 3.6 ticks.
		float travel = Mth.clamp(age / 3.6F, 0.0F, 1.0F);
		// Cubic ease-out, fast at first and slowing into full reach; at age 1.8, travel 0.5 gives
		// 1 - 0.5³ = 0.875.
		float easedTravel = 1.0F - (float) Math.pow(1.0F - travel, 3.0);
		// The floor keeps the path's z-scale above zero at age 0, so the path starts as a short
		// stub instead of a flat shape.
		float traveledLength = Math.max(0.035F, length * easedTravel);
		// The impact runs from age 3.2 to 10.2 ticks, overlapping the last 0.4 ticks of travel.
		float impactProgress = Mth.clamp((age - 3.2F) / 7.0F, 0.0F, 1.0F);
		// Rises from 0 to 1 at age 6.7 and falls back to 0 at 10.2, giving the fist a swell that
		// settles.
		float impactHold = Mth.sin(impactProgress * Mth.PI);

		this.strikePath.zScale = traveledLength;
		// The path thins to 54% of its width as the impact completes.
		this.strikePath.xScale = this.strikePath.yScale = 1.0F - impactProgress * 0.46F;
		this.impactHead.z = traveledLength * 16.0F;
		// Scale is 0.72 at launch, 1.0 at full reach and up to 1.13 at the impact peak.
		float headScale = 0.720F + easedTravel * 0.280F + impactHold * 0.130F;
		this.impactHead.zScale = this.impactHead.yScale = this.impactHead.xScale = headScale;

		// The impact wave shows from tick 3 on and widens as the impact progresses.
		this.impactWave.visible = age >= 3.0F;
		// Unlike the fist, the wave is fixed at the full strike length, so it sits at the strike's
		// end from the moment it appears.
		this.impactWave.z = length * 16.0F;
		// Over the impact the wave widens from 0.54 to 1.59 and turns by up to 0.28 radians.
		float waveScale = 0.54F + impactProgress * 1.05F;
		this.impactWave.yScale = this.impactWave.xScale = waveScale;
		this.impactWave.zScale = 1.0F;
		this.impactWave.zRot = -impactProgress * 0.28F;

		// The pulse's input stops growing at age 4, so the cuff swells to 1.07 near age 1.75 and
		// then holds at about 0.97, since sin 3.6 ≈ -0.44.
		float cuffPulse = 1.0F + Mth.sin(Math.min(age, 4.0F) * 0.9F) * 0.070F;
		this.sourceCuff.yScale = this.sourceCuff.xScale = cuffPulse;
		this.sourceCuff.zScale = 1.0F;
	}
}
