package com.alvevo.herogenesis.client.render;

import com.alvevo.herogenesis.entity.MimicEntity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.resources.Identifier;

/**
 * Draws the mimic as a chest that opens its lid, shows its teeth and walks on four legs once it
 * is awake.
 */
public final class MimicRenderer extends MobRenderer<MimicEntity, MimicRenderer.MimicRenderState, MimicModel> {
    /**
     * The constructor bakes this layer. createLayer supplies its definition.
     */
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(Identifier.fromNamespaceAndPath("herogenesis", "mimic"), "main");
    private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath("herogenesis", "textures/entity/mimic.png");

    public MimicRenderer(EntityRendererProvider.Context context) {
        // The shadow radius 0.6 matches the chest's footprint of a little under one block.
        super(context, new MimicModel(context.bakeLayer(LAYER)), 0.6F);
    }

    public static LayerDefinition createLayer() {
        return MimicModel.createLayer();
    }

    @Override
    public Identifier getTextureLocation(MimicRenderState state) {
        return TEXTURE;
    }

    @Override
    public MimicRenderState createRenderState() {
        return new MimicRenderState();
    }

    @Override
    public void extractRenderState(MimicEntity entity, MimicRenderState state, float partialTicks) {
        super.extractRenderState(entity, state, partialTicks);
        // The model sees only the render state, so the awake flag is copied from the entity every
        // frame.
        state.awake = entity.isAwake();
    }

    /**
     * Carries the awake flag: asleep, the model is a closed chest with no legs, teeth or tongue.
     */
    public static final class MimicRenderState extends LivingEntityRenderState {
        /**
         * The default false draws the mimic asleep, as a closed chest.
         */
        public boolean awake;
    }
}
