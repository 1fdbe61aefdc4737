/*
 * Draws a tornado entity as a stack of scaled models. extractRenderState copies radius, height,
 * age and lifetime progress from the entity. submit fades the size in and out, then draws two
 * nested towers. Each tower is the ground model scaled to at most 30 blocks tall, then overlapping
 * column sections up to the full height, each scaled to the funnel width at its midpoint. The last
 * section uses the crowned column model. Both passes share the ground model and the two column
 * models.
 */
package com.alvevo.herogenesis.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.alvevo.herogenesis.powerfx.HeroTornado;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;

public final class HeroTornadoRenderer extends EntityRenderer<HeroTornado, HeroTornadoRenderer.TornadoState> {
	public static final ModelLayerLocation LAYER = new ModelLayerLocation(
			Identifier.fromNamespaceAndPath("herogenesis", "tornado"), "main");
	public static final ModelLayerLocation LAYER_COLUMN = new ModelLayerLocation(
			Identifier.fromNamespaceAndPath("herogenesis", "tornado_column"), "main");
	private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath("herogenesis",
			"textures/entity/tornado.png");

	/**
	 * The layered ground model covers up to BASE_SECTION_HEIGHT blocks. Beyond that height overlapping
	 * column sections, scaled to the funnel radius at their midpoint, continue the tornado upward.
	 */
	private static final float BASE_SECTION_HEIGHT = 30.0F;
	/**
	 * Sections are 28 blocks tall but start 23 apart, so neighbours overlap by 5 blocks; the first
	 * starts at 25, also 5 blocks inside the ground section.
	 */
	private static final float COLUMN_SECTION_HEIGHT = 28.0F;
	private static final float COLUMN_STEP = 23.0F;

	private final HeroTornadoModel groundModel;
	private final HeroTornadoColumnModel columnModel;
	/**
	 * Same column layer with the cloud crown shown, used only for the topmost section.
	 */
	private final HeroTornadoColumnModel crownModel;

	public HeroTornadoRenderer(EntityRendererProvider.Context context) {
		super(context);
		this.groundModel = new HeroTornadoModel(context.bakeLayer(LAYER));
		this.columnModel = new HeroTornadoColumnModel(context.bakeLayer(LAYER_COLUMN), false);
		this.crownModel = new HeroTornadoColumnModel(context.bakeLayer(LAYER_COLUMN), true);
	}

	public static LayerDefinition createLayer() {
		return HeroTornadoModel.createLayer();
	}

	public static LayerDefinition createColumnLayer() {
		return HeroTornadoColumnModel.createLayer();
	}

	@Override
	public TornadoState createRenderState() {
		return new TornadoState();
	}

	@Override
	public void extractRenderState(HeroTornado entity, TornadoState state, float partialTick) {
		super.extractRenderState(entity, state, partialTick);
		state.radius = entity.radius();
		state.height = entity.height();
		// age is ticks plus the frame fraction; duration is raised to at least 1 so it can't
		// divide by zero, and progress is capped at 1.
		state.age = entity.tickCount + partialTick;
		int duration = Math.max(1, entity.duration());
		state.progress = Math.min(1.0F, state.age / duration);
	}

	@Override
	public void submit(TornadoState state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
		float t = state.progress;
		// Size ramps over the first and last 8% of the lifetime: progress 0.04 or 0.96 gives fade
		// 0.5, and anything from 0.08 to 0.92 gives 1.
		float fade = t < 0.08F ? t / 0.08F : t > 0.92F ? (1.0F - t) / 0.08F : 1.0F;
		float radius = state.radius * fade;
		float height = state.height * fade;
		// Below 0.05 blocks no tornado model is drawn, but the base submit still runs.
		if (radius <= 0.05F || height <= 0.05F) {
			super.submit(state, poseStack, collector, camera);
			return;
		}

		// The ground crown shows only when the height stays within the base section, where no
		// column sections are stacked on top.
		groundModel.setStormCrownVisible(height <= BASE_SECTION_HEIGHT + 0.01F);

		// The order bases are 0 and 64; each pass uses at most base to base + 16, so the two
		// passes never share an order value.
		submitTowerPass(state, poseStack, collector, radius, height, 1.0F, 0.0F, 0);
		// A second, slightly thinner funnel around the same center adds a layered inner vortex while
		// staying inside the configured outer diameter.
		submitTowerPass(state, poseStack, collector, radius, height, 0.910F, 11.0F, 64);
		super.submit(state, poseStack, collector, camera);
	}

	private void submitTowerPass(TornadoState state, PoseStack poseStack, SubmitNodeCollector collector,
			float radius, float height, float radialInset, float rotationOffset, int orderBase) {
		// The ground section covers the lower min(height, 30) blocks, with the funnel width at
		// that fraction of the height. Height 60 gives progress 0.5 and a ratio of about 0.644; 30
		// or less gives 1.
		float baseHeight = Math.min(height, BASE_SECTION_HEIGHT);
		float baseProgress = Mth.clamp(baseHeight / Math.max(0.01F, height), 0.0F, 1.0F);
		float baseRadius = radius * funnelRatio(baseProgress) * radialInset;
		poseStack.pushPose();
		// Spins the tower 10.5 degrees per tick on top of the model's own part rotations;
		// rotationOffset puts the inner pass out of step.
		poseStack.mulPose(Axis.YP.rotationDegrees(state.age * 10.5F + rotationOffset));
		poseStack.scale(baseRadius, baseHeight, baseRadius);
		collector.order(orderBase).submitModel(groundModel, state, poseStack, TEXTURE,
				state.lightCoords, OverlayTexture.NO_OVERLAY, state.outlineColor, null);
		poseStack.popPose();

		if (height <= BASE_SECTION_HEIGHT) {
			return;
		}

		int sectionIndex = 0;
		// There are at most 16 sections, starting at 25, 48, 71 and so on, so drawing stops at 398
		// blocks. Height 60 draws 25 to 53 with the plain column, then 48 to 60 with crownModel.
		for (float sectionStart = BASE_SECTION_HEIGHT - 5.0F;
				sectionStart < height && sectionIndex < 16;
				sectionStart += COLUMN_STEP, ++sectionIndex) {
			float sectionEnd = Math.min(height, sectionStart + COLUMN_SECTION_HEIGHT);
			float sectionHeight = sectionEnd - sectionStart;
			// Sizes the section by the funnel at its midpoint; dividing by NORMALIZED_MID_RADIUS
			// puts the model's mid ring at targetRadius blocks.
			float midpointProgress = Mth.clamp((sectionStart + sectionHeight * 0.5F) / height, 0.0F, 1.0F);
			float targetRadius = radius * funnelRatio(midpointProgress) * radialInset;
			float sectionScale = targetRadius / HeroTornadoColumnModel.NORMALIZED_MID_RADIUS;
			// sectionEnd is clamped to height, so the section that reaches the top is final; the
			// 0.01 margin absorbs float rounding.
			boolean finalSection = sectionEnd >= height - 0.01F;
			HeroTornadoColumnModel sectionModel = finalSection ? crownModel : columnModel;

			poseStack.pushPose();
			// Each section turns a further 7.5 degrees, staggering panel seams between stacked
			// sections.
			poseStack.mulPose(Axis.YP.rotationDegrees(state.age * 10.5F + rotationOffset
					+ sectionIndex * 7.5F));
			poseStack.translate(0.0F, sectionStart, 0.0F);
			poseStack.scale(sectionScale, sectionHeight, sectionScale);
			collector.order(orderBase + 1 + sectionIndex).submitModel(sectionModel, state, poseStack,
					TEXTURE, state.lightCoords, OverlayTexture.NO_OVERLAY, state.outlineColor, null);
			poseStack.popPose();
			if (finalSection) {
				break;
			}
		}
	}

	private static float funnelRatio(float progress) {
		// Same shape as HeroTornadoModel.funnelRadius, normalized so progress 0 gives 0.075 and
		// progress 1 gives 1.
		return 0.075F + 0.925F * (float) Math.pow(progress, 0.70D);
	}

	@Override
	protected AABB getBoundingBoxForCulling(HeroTornado entity) {
		// Inflating by the larger of radius and height plus 2 blocks in every direction covers the
		// drawn storm when deciding whether to cull it.
		return super.getBoundingBoxForCulling(entity).inflate(Math.max(entity.radius(), entity.height()) + 2.0D);
	}

	/**
	 * Per-frame snapshot: radius and height before fading, progress from 0 to 1, and age in ticks
	 * including the partial tick.
	 */
	public static final class TornadoState extends EntityRenderState {
		public float radius;
		public float height;
		public float progress;
		public float age;
	}
}
