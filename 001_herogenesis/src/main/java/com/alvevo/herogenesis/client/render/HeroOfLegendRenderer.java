/*
 * Draws the legend entity with HeroOfLegendModel and one fixed texture, at 1.24 times model size.
 * Each frame, extractRenderState copies the base living-entity fields and the entity's sparring
 * flag into a LegendRenderState, which the model's setupAnim then reads. createLayer supplies the
 * definition registered under LAYER, which the constructor bakes.
 */
package com.alvevo.herogenesis.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.alvevo.herogenesis.entity.HeroOfLegendEntity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.resources.Identifier;

public final class HeroOfLegendRenderer
		extends MobRenderer<HeroOfLegendEntity, HeroOfLegendRenderer.LegendRenderState, HeroOfLegendModel> {
	public static final ModelLayerLocation LAYER = new ModelLayerLocation(
			Identifier.fromNamespaceAndPath("herogenesis", "hero_of_legend"),
			"main");
	private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath(
			"herogenesis",
			"textures/entity/hero_of_legend.png");

	public HeroOfLegendRenderer(EntityRendererProvider.Context context) {
		// 0.72F is the shadow radius passed to MobRenderer.
		super(context, new HeroOfLegendModel(context.bakeLayer(LAYER)), 0.72F);
	}

	public static LayerDefinition createLayer() {
		return HeroOfLegendModel.createLayer();
	}

	@Override
	public Identifier getTextureLocation(LegendRenderState state) {
		return TEXTURE;
	}

	@Override
	public LegendRenderState createRenderState() {
		return new LegendRenderState();
	}

	@Override
	public void extractRenderState(HeroOfLegendEntity entity, LegendRenderState state, float partialTicks) {
		super.extractRenderState(entity, state, partialTicks);
		state.sparring = entity.isSparring();
	}

	@Override
	protected void scale(LegendRenderState state, PoseStack poseStack) {
		// The same factor on all three axes enlarges the model evenly, without stretching it.
		poseStack.scale(1.24F, 1.24F, 1.24F);
	}

	/**
	 * sparring starts false and is set by extractRenderState.
	 */
	public static final class LegendRenderState extends LivingEntityRenderState {
		public boolean sparring;
	}
}
