// Stand-in for Minecraft's EntityModelSet: every registered model layer, baked on request into a ModelPart tree.
package net.minecraft.client.model.geom;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.client.model.geom.builders.LayerDefinition;

public final class EntityModelSet {
    private static final Map<ModelLayerLocation, LayerDefinition> LAYERS = new LinkedHashMap<>();

    private EntityModelSet() {}

    /** Called for each layer registered through Forge's RegisterLayerDefinitions. */
    public static void register(ModelLayerLocation location, Supplier<LayerDefinition> definition) {
        LAYERS.put(location, definition.get());
    }

    public static Map<ModelLayerLocation, LayerDefinition> layers() { return LAYERS; }

    public static ModelPart bakeLayer(ModelLayerLocation location) {
        LayerDefinition definition = LAYERS.get(location);
        if (definition == null) throw new IllegalArgumentException("No model for layer " + location);
        return definition.bakeRoot();
    }
}
