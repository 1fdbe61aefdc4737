/*
 * Hooks the mod's client side into Forge's event buses. init only attaches listeners; Forge calls
 * them later during client startup to add two HUD layers, register model layer definitions and
 * bind renderer factories to entity and block-entity types. A renderer that bakes one of the LAYER
 * locations depends on the matching definition registered in onRegisterLayers, so adding a
 * renderer with a new model usually means touching both handlers. The class keeps no state and
 * only hands method references to Forge, so init has to run before those events are posted or none
 * of the handlers ever fire.
 */
package com.alvevo.herogenesis.client;

import com.alvevo.herogenesis.block.HeroBlocks;
import com.alvevo.herogenesis.client.hud.PowerHudOverlay;
import com.alvevo.herogenesis.client.hud.StatsPanelOverlay;
import com.alvevo.herogenesis.client.render.BlackMarketDealerRenderer;
import com.alvevo.herogenesis.client.render.BountyStandRenderer;
import com.alvevo.herogenesis.client.render.EmberBeastRenderer;
import com.alvevo.herogenesis.client.render.HeroChronoBoundaryModel;
import com.alvevo.herogenesis.client.render.HeroDomeModel;
import com.alvevo.herogenesis.client.render.HeroFieldRenderer;
import com.alvevo.herogenesis.client.render.HeroFireballRenderer;
import com.alvevo.herogenesis.client.render.HeroFrostDomeRenderer;
import com.alvevo.herogenesis.client.render.HeroIceShardRenderer;
import com.alvevo.herogenesis.client.render.HeroKineticPunchRenderer;
import com.alvevo.herogenesis.client.render.HeroOfLegendRenderer;
import com.alvevo.herogenesis.client.render.HeroRewindRenderer;
import com.alvevo.herogenesis.client.render.HeroRiftRenderer;
import com.alvevo.herogenesis.client.render.HeroShockwaveRenderer;
import com.alvevo.herogenesis.client.render.HeroSnowRingModel;
import com.alvevo.herogenesis.client.render.HeroSolarCoreRenderer;
import com.alvevo.herogenesis.client.render.HeroStaticSkinArcRenderer;
import com.alvevo.herogenesis.client.render.HeroStormFieldModel;
import com.alvevo.herogenesis.client.render.HeroTimePrisonRenderer;
import com.alvevo.herogenesis.client.render.HeroTornadoRenderer;
import com.alvevo.herogenesis.client.render.HeroTrainerRenderer;
import com.alvevo.herogenesis.client.render.HeroVortexModel;
import com.alvevo.herogenesis.client.render.HeroWaterBeamRenderer;
import com.alvevo.herogenesis.client.render.HeroWorldbreakerImpactRenderer;
import com.alvevo.herogenesis.client.render.LivingLightningRenderer;
import com.alvevo.herogenesis.client.render.PowerMerchantRenderer;
import com.alvevo.herogenesis.client.render.WandererRenderer;
import com.alvevo.herogenesis.entity.HeroEntities;
import com.alvevo.herogenesis.powerfx.PowerFxEntities;

import net.minecraftforge.client.event.AddGuiOverlayLayersEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.gui.overlay.ForgeLayeredDraw;

/**
 * Client-only setup: key mappings, overlay layers, and entity-renderer bindings.
 */
public final class ClientSetup {

    /**
     * Private constructor with no body, so the class cannot be instantiated and is used only
     * through its static methods.
     */
    private ClientSetup() {}

    /**
     * Each addListener call only subscribes a handler; nothing is registered until Forge posts the
     * matching event. Calling init more than once would add each listener again, so every handler
     * would then run once per call.
     */
    public static void init() {
        // Key mappings are handled by HeroKeyBindings itself; this class just connects that
        // handler to the key-mapping event.
        RegisterKeyMappingsEvent.BUS.addListener(HeroKeyBindings::onRegisterKeyMappings);
        AddGuiOverlayLayersEvent.BUS.addListener(ClientSetup::onAddOverlayLayers);
        EntityRenderersEvent.RegisterLayerDefinitions.BUS.addListener(ClientSetup::onRegisterLayers);
        EntityRenderersEvent.RegisterRenderers.BUS.addListener(ClientSetup::onRegisterRenderers);
        // Unlike the four lines above, these two calls are direct rather than event listeners, so
        // whatever they register happens right away, when init runs.
        ClientInputHandler.register();
        ArtifactInventoryScreenIntegration.register();
    }

    /**
     * Both overlays go under the same PRE_SLEEP_STACK anchor with their own LAYER_ID, and the
     * order of these two add calls decides their order within that group. Each render method
     * reference becomes the layer's draw callback.
     */
    private static void onAddOverlayLayers(AddGuiOverlayLayersEvent event) {
        event.getLayeredDraw().add(
                ForgeLayeredDraw.PRE_SLEEP_STACK, PowerHudOverlay.LAYER_ID, PowerHudOverlay::render);
        event.getLayeredDraw().add(
                ForgeLayeredDraw.PRE_SLEEP_STACK, StatsPanelOverlay.LAYER_ID, StatsPanelOverlay::render);
    }

    /**
     * Pairs each model layer location with the factory that builds its LayerDefinition; Forge
     * bakes these so renderers can look them up later by the same location. A location used by a
     * renderer but missing here would have no baked model.
     */
    private static void onRegisterLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        event.registerLayerDefinition(HeroTrainerRenderer.LAYER, HeroTrainerRenderer::createLayer);
        event.registerLayerDefinition(HeroOfLegendRenderer.LAYER, HeroOfLegendRenderer::createLayer);
        event.registerLayerDefinition(WandererRenderer.LAYER, WandererRenderer::createLayer);
        event.registerLayerDefinition(PowerMerchantRenderer.LAYER, PowerMerchantRenderer::createLayer);
        event.registerLayerDefinition(BlackMarketDealerRenderer.LAYER, BlackMarketDealerRenderer::createLayer);
        event.registerLayerDefinition(LivingLightningRenderer.LAYER, LivingLightningRenderer::createLayer);
        event.registerLayerDefinition(EmberBeastRenderer.LAYER, EmberBeastRenderer::createLayer);
        // Fully qualified names are used for these renderer classes because they are not imported;
        // the effect is the same as the imported entries above.
        event.registerLayerDefinition(com.alvevo.herogenesis.client.render.IceWraithRenderer.LAYER, com.alvevo.herogenesis.client.render.IceWraithRenderer::createLayer);
        event.registerLayerDefinition(com.alvevo.herogenesis.client.render.CrystalGolemRenderer.LAYER, com.alvevo.herogenesis.client.render.CrystalGolemRenderer::createLayer);
        event.registerLayerDefinition(com.alvevo.herogenesis.client.render.StoneTitanRenderer.LAYER, com.alvevo.herogenesis.client.render.StoneTitanRenderer::createLayer);
        event.registerLayerDefinition(com.alvevo.herogenesis.client.render.WindSerpentRenderer.LAYER, com.alvevo.herogenesis.client.render.WindSerpentRenderer::createLayer);
        event.registerLayerDefinition(com.alvevo.herogenesis.client.render.VoidStalkerRenderer.LAYER, com.alvevo.herogenesis.client.render.VoidStalkerRenderer::createLayer);
        event.registerLayerDefinition(com.alvevo.herogenesis.client.render.MimicRenderer.LAYER, com.alvevo.herogenesis.client.render.MimicRenderer::createLayer);
        event.registerLayerDefinition(HeroFireballRenderer.LAYER, HeroFireballRenderer::createLayer);
        event.registerLayerDefinition(HeroIceShardRenderer.LAYER, HeroIceShardRenderer::createLayer);
        event.registerLayerDefinition(HeroShockwaveRenderer.LAYER, HeroShockwaveRenderer::createLayer);
        // The shockwave renderer has a second location, LAYER_SNOW, whose geometry comes from
        // HeroSnowRingModel rather than from the renderer class.
        event.registerLayerDefinition(HeroShockwaveRenderer.LAYER_SNOW, HeroSnowRingModel::createLayer);
        event.registerLayerDefinition(HeroKineticPunchRenderer.LAYER, HeroKineticPunchRenderer::createLayer);
        event.registerLayerDefinition(HeroRiftRenderer.LAYER, HeroRiftRenderer::createLayer);
        event.registerLayerDefinition(HeroWaterBeamRenderer.LAYER, HeroWaterBeamRenderer::createLayer);
        // HeroFieldRenderer owns four locations, each filled by a separate model class: dome,
        // vortex, chrono boundary and storm field. The single FIELD entity bound later draws with
        // these.
        event.registerLayerDefinition(HeroFieldRenderer.LAYER_DOME, HeroDomeModel::createLayer);
        event.registerLayerDefinition(HeroFieldRenderer.LAYER_VORTEX, HeroVortexModel::createLayer);
        event.registerLayerDefinition(HeroFieldRenderer.LAYER_CHRONO, HeroChronoBoundaryModel::createLayer);
        event.registerLayerDefinition(HeroFieldRenderer.LAYER_STORM, HeroStormFieldModel::createLayer);
        event.registerLayerDefinition(HeroSolarCoreRenderer.LAYER, HeroSolarCoreRenderer::createLayer);
        // Solar core uses two layers from the same class, the main one and a corona built by a
        // separate factory method.
        event.registerLayerDefinition(HeroSolarCoreRenderer.LAYER_CORONA, HeroSolarCoreRenderer::createCoronaLayer);
        event.registerLayerDefinition(HeroFrostDomeRenderer.LAYER, HeroFrostDomeRenderer::createLayer);
        event.registerLayerDefinition(
                HeroWorldbreakerImpactRenderer.LAYER, HeroWorldbreakerImpactRenderer::createLayer);
        event.registerLayerDefinition(HeroTornadoRenderer.LAYER, HeroTornadoRenderer::createLayer);
        // The tornado likewise has a second column layer from its own createColumnLayer method.
        event.registerLayerDefinition(HeroTornadoRenderer.LAYER_COLUMN, HeroTornadoRenderer::createColumnLayer);
        event.registerLayerDefinition(HeroTimePrisonRenderer.LAYER, HeroTimePrisonRenderer::createLayer);
        event.registerLayerDefinition(HeroRewindRenderer.LAYER, HeroRewindRenderer::createLayer);
        event.registerLayerDefinition(
                HeroStaticSkinArcRenderer.LAYER, HeroStaticSkinArcRenderer::createLayer);
    }

    /**
     * Renderer factories are passed as constructor references and are called by Forge with a
     * renderer context when it builds renderers. The .get() calls resolve registered types, and
     * they run here inside the event, after registration has finished, not in init.
     */
    private static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // The bounty stand is the only block entity bound here; its renderer goes through
        // registerBlockEntityRenderer, not registerEntityRenderer.
        event.registerBlockEntityRenderer(
                HeroBlocks.BOUNTY_STAND_ENTITY.get(), BountyStandRenderer::new);
        // Entries from here to the mimic bind HeroEntities types, NPCs and creatures, each to its
        // own renderer, and each of these renderers has a LAYER registered above.
        event.registerEntityRenderer(HeroEntities.HERO_TRAINER.get(), HeroTrainerRenderer::new);
        event.registerEntityRenderer(HeroEntities.HERO_OF_LEGEND.get(), HeroOfLegendRenderer::new);
        event.registerEntityRenderer(HeroEntities.WANDERER.get(), WandererRenderer::new);
        event.registerEntityRenderer(
                HeroEntities.POWER_MERCHANT.get(), PowerMerchantRenderer::new);
        event.registerEntityRenderer(
                HeroEntities.BLACK_MARKET_DEALER.get(), BlackMarketDealerRenderer::new);
        event.registerEntityRenderer(
                HeroEntities.LIVING_LIGHTNING.get(), LivingLightningRenderer::new);
        event.registerEntityRenderer(HeroEntities.EMBER_BEAST.get(), EmberBeastRenderer::new);
        event.registerEntityRenderer(HeroEntities.ICE_WRAITH.get(), com.alvevo.herogenesis.client.render.IceWraithRenderer::new);
        event.registerEntityRenderer(HeroEntities.CRYSTAL_GOLEM.get(), com.alvevo.herogenesis.client.render.CrystalGolemRenderer::new);
        event.registerEntityRenderer(HeroEntities.STONE_TITAN.get(), com.alvevo.herogenesis.client.render.StoneTitanRenderer::new);
        event.registerEntityRenderer(HeroEntities.WIND_SERPENT.get(), com.alvevo.herogenesis.client.render.WindSerpentRenderer::new);
        event.registerEntityRenderer(HeroEntities.VOID_STALKER.get(), com.alvevo.herogenesis.client.render.VoidStalkerRenderer::new);
        event.registerEntityRenderer(HeroEntities.MIMIC.get(), com.alvevo.herogenesis.client.render.MimicRenderer::new);
        // From here on, PowerFxEntities types, the visual effects of powers, are bound one to one
        // to their renderers, in the same order as their layers above.
        event.registerEntityRenderer(PowerFxEntities.FIREBALL.get(), HeroFireballRenderer::new);
        event.registerEntityRenderer(PowerFxEntities.ICE_SHARD.get(), HeroIceShardRenderer::new);
        event.registerEntityRenderer(PowerFxEntities.SHOCKWAVE.get(), HeroShockwaveRenderer::new);
        event.registerEntityRenderer(
                PowerFxEntities.KINETIC_PUNCH.get(), HeroKineticPunchRenderer::new);
        event.registerEntityRenderer(PowerFxEntities.RIFT.get(), HeroRiftRenderer::new);
        event.registerEntityRenderer(PowerFxEntities.WATER_BEAM.get(), HeroWaterBeamRenderer::new);
        // One entity type covers all four field layers registered earlier, so the renderer, not
        // the registration, decides which model to draw.
        event.registerEntityRenderer(PowerFxEntities.FIELD.get(), HeroFieldRenderer::new);
        event.registerEntityRenderer(PowerFxEntities.SOLAR_CORE.get(), HeroSolarCoreRenderer::new);
        event.registerEntityRenderer(PowerFxEntities.FROST_DOME.get(), HeroFrostDomeRenderer::new);
        event.registerEntityRenderer(
                PowerFxEntities.WORLDBREAKER_IMPACT.get(), HeroWorldbreakerImpactRenderer::new);
        event.registerEntityRenderer(PowerFxEntities.TORNADO.get(), HeroTornadoRenderer::new);
        event.registerEntityRenderer(PowerFxEntities.TIME_PRISON.get(), HeroTimePrisonRenderer::new);
        event.registerEntityRenderer(PowerFxEntities.REWIND.get(), HeroRewindRenderer::new);
        // Last binding; a new effect entity needs a line here and, if its renderer bakes a model,
        // a matching registerLayerDefinition line in onRegisterLayers.
        event.registerEntityRenderer(
                PowerFxEntities.STATIC_SKIN_ARC.get(), HeroStaticSkinArcRenderer::new);
    }
}
