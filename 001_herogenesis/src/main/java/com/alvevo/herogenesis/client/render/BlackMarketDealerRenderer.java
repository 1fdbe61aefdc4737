/*
 * Draws the dealer entity with `BlackMarketDealerModel`, baked from `LAYER` and paired with one
 * fixed texture. It uses the plain living render state, so the model animates only from standard
 * fields.
 */
package com.alvevo.herogenesis.client.render;

import com.alvevo.herogenesis.entity.BlackMarketDealerEntity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.resources.Identifier;

public final class BlackMarketDealerRenderer extends MobRenderer<BlackMarketDealerEntity, LivingEntityRenderState, BlackMarketDealerModel> {
	/**
	 * The layer baked in the constructor; a definition from `createLayer` must be registered under
	 * this same location first.
	 */
	public static final ModelLayerLocation LAYER = new ModelLayerLocation(
		Identifier.fromNamespaceAndPath("herogenesis", "black_market_dealer"),
		"main"
	);
	private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath(
		"herogenesis",
		"textures/entity/black_market_dealer.png"
	);

	public BlackMarketDealerRenderer(EntityRendererProvider.Context context) {
		// 0.56 is the shadow radius passed to `MobRenderer`.
		super(context, new BlackMarketDealerModel(context.bakeLayer(LAYER)), 0.56f);
	}

	public static LayerDefinition createLayer() {
		return BlackMarketDealerModel.createLayer();
	}

	@Override
	public Identifier getTextureLocation(LivingEntityRenderState state) {
		// Same texture for every state; nothing in the entity changes its skin.
		return TEXTURE;
	}

	@Override
	public LivingEntityRenderState createRenderState() {
		return new LivingEntityRenderState();
	}
}
