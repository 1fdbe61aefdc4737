/*
 * Wires up the client side: init adds listeners for key mappings, HUD overlay layers, entity model
 * layer definitions and renderers, then calls the register methods of the client input handler and
 * the artifact inventory screen integration. The listeners do their work only when Forge posts
 * each event, so registry lookups and overlay additions happen then rather than during init. Each
 * entity renderer registered here has a matching model layer definition, keyed by that renderer's
 * own LAYER constant.
 */
package com.alvevo.herogenesis.client;

import com.alvevo.herogenesis.block.HeroBlocks;
import com.alvevo.herogenesis.client.hud.PowerHudOverlay;
import com.alvevo.herogenesis.client.hud.StatsPanelOverlay;
import com.alvevo.herogenesis.client.render.BlackMarketDealerRenderer;
import com.alvevo.herogenesis.client.render.BountyStandRenderer;
import com.alvevo.herogenesis.client.render.CrystalGolemRenderer;
import com.alvevo.herogenesis.client.render.EmberBeastRenderer;
import com.alvevo.herogenesis.client.render.HeroOfLegendRenderer;
import com.alvevo.herogenesis.client.render.HeroTrainerRenderer;
import com.alvevo.herogenesis.client.render.IceWraithRenderer;
import com.alvevo.herogenesis.client.render.LivingLightningRenderer;
import com.alvevo.herogenesis.client.render.MimicRenderer;
import com.alvevo.herogenesis.client.render.PowerMerchantRenderer;
import com.alvevo.herogenesis.client.render.StoneTitanRenderer;
import com.alvevo.herogenesis.client.render.VoidStalkerRenderer;
import com.alvevo.herogenesis.client.render.WandererRenderer;
import com.alvevo.herogenesis.client.render.WindSerpentRenderer;
import com.alvevo.herogenesis.entity.HeroEntities;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.client.event.AddGuiOverlayLayersEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.gui.overlay.ForgeLayeredDraw;

public final class ClientSetup {
    private ClientSetup() {}

    /**
     * Must be called before Forge posts these events, otherwise the listeners miss them.
     */
    public static void init() {
        // The mappings registered are the static fields of HeroKeyBindings, built when that class
        // is first initialized.
        RegisterKeyMappingsEvent.BUS.addListener(HeroKeyBindings::onRegisterKeyMappings);
        AddGuiOverlayLayersEvent.BUS.addListener(ClientSetup::onAddOverlayLayers);
        EntityRenderersEvent.RegisterLayerDefinitions.BUS
                .addListener(ClientSetup::onRegisterLayers);
        EntityRenderersEvent.RegisterRenderers.BUS.addListener(ClientSetup::onRegisterRenderers);
        ClientInputHandler.register();
        ArtifactInventoryScreenIntegration.register();
    }

    /**
     * Adds both overlays at the same anchor among the layered draw's entries, power HUD first and
     * stats panel second, each under its own layer ID.
     */
    private static void onAddOverlayLayers(AddGuiOverlayLayersEvent event) {
        event.getLayeredDraw().add(ForgeLayeredDraw.PRE_SLEEP_STACK, PowerHudOverlay.LAYER_ID,
                PowerHudOverlay::render);
        event.getLayeredDraw().add(ForgeLayeredDraw.PRE_SLEEP_STACK, StatsPanelOverlay.LAYER_ID,
                StatsPanelOverlay::render);
    }

    /**
     * Each renderer class supplies both the layer location and the factory that builds its model
     * definition; a new entity renderer with its own LAYER needs a line here as well as in
     * onRegisterRenderers.
     */
    private static void onRegisterLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        event.registerLayerDefinition(HeroTrainerRenderer.LAYER, HeroTrainerRenderer::createLayer);
        event.registerLayerDefinition(HeroOfLegendRenderer.LAYER, HeroOfLegendRenderer::createLayer);
        event.registerLayerDefinition(WandererRenderer.LAYER, WandererRenderer::createLayer);
        event.registerLayerDefinition(PowerMerchantRenderer.LAYER, PowerMerchantRenderer::createLayer);
        event.registerLayerDefinition(BlackMarketDealerRenderer.LAYER,
                BlackMarketDealerRenderer::createLayer);
        event.registerLayerDefinition(LivingLightningRenderer.LAYER,
                LivingLightningRenderer::createLayer);
        event.registerLayerDefinition(EmberBeastRenderer.LAYER, EmberBeastRenderer::createLayer);
        event.registerLayerDefinition(IceWraithRenderer.LAYER, IceWraithRenderer::createLayer);
        event.registerLayerDefinition(CrystalGolemRenderer.LAYER, CrystalGolemRenderer::createLayer);
        event.registerLayerDefinition(StoneTitanRenderer.LAYER, StoneTitanRenderer::createLayer);
        event.registerLayerDefinition(WindSerpentRenderer.LAYER, WindSerpentRenderer::createLayer);
        event.registerLayerDefinition(VoidStalkerRenderer.LAYER, VoidStalkerRenderer::createLayer);
        event.registerLayerDefinition(MimicRenderer.LAYER, MimicRenderer::createLayer);
    }

    /**
     * Resolves each block entity and entity type with get() only now, at event time, and binds it
     * to its renderer's constructor.
     */
    private static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // The raw casts drop the generic type arguments, so the compiler does not check that a
        // renderer matches its entity class. The bounty stand is the only block entity renderer
        // and has no model layer registered in onRegisterLayers.
        event.registerBlockEntityRenderer((BlockEntityType) HeroBlocks.BOUNTY_STAND_ENTITY.get(),
                BountyStandRenderer::new);
        event.registerEntityRenderer((EntityType) HeroEntities.HERO_TRAINER.get(), HeroTrainerRenderer::new);
        event.registerEntityRenderer((EntityType) HeroEntities.HERO_OF_LEGEND.get(), HeroOfLegendRenderer::new);
        event.registerEntityRenderer((EntityType) HeroEntities.WANDERER.get(), WandererRenderer::new);
        event.registerEntityRenderer((EntityType) HeroEntities.POWER_MERCHANT.get(), PowerMerchantRenderer::new);
        event.registerEntityRenderer((EntityType) HeroEntities.BLACK_MARKET_DEALER.get(),
                BlackMarketDealerRenderer::new);
        event.registerEntityRenderer((EntityType) HeroEntities.LIVING_LIGHTNING.get(),
                LivingLightningRenderer::new);
        event.registerEntityRenderer((EntityType) HeroEntities.EMBER_BEAST.get(), EmberBeastRenderer::new);
        event.registerEntityRenderer((EntityType) HeroEntities.ICE_WRAITH.get(), IceWraithRenderer::new);
        event.registerEntityRenderer((EntityType) HeroEntities.CRYSTAL_GOLEM.get(), CrystalGolemRenderer::new);
        event.registerEntityRenderer((EntityType) HeroEntities.STONE_TITAN.get(), StoneTitanRenderer::new);
        event.registerEntityRenderer((EntityType) HeroEntities.WIND_SERPENT.get(), WindSerpentRenderer::new);
        event.registerEntityRenderer((EntityType) HeroEntities.VOID_STALKER.get(), VoidStalkerRenderer::new);
        event.registerEntityRenderer((EntityType) HeroEntities.MIMIC.get(), MimicRenderer::new);
    }
}
