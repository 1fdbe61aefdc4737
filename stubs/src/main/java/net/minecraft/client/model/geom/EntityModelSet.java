// Stand-in for Minecraft's EntityModelSet: every registered model layer, baked on request into a ModelPart tree.
package net.minecraft.client.model.geom;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.client.model.geom.builders.LayerDefinition;

public final class EntityModelSet {
    /** Filled through Forge's RegisterLayerDefinitions. */
    private static final Map<ModelLayerLocation, Supplier<LayerDefinition>> DEFINITIONS = new LinkedHashMap<>();
    private static final Map<ModelLayerLocation, LayerDefinition> BUILT = new LinkedHashMap<>();

    private EntityModelSet() {}

    public static Map<ModelLayerLocation, Supplier<LayerDefinition>> definitions() { return DEFINITIONS; }

    /** Builds every registered layer and bakes it once, so a broken layer fails here; returns how many. */
    public static int bakeAll() {
        BUILT.clear();
        DEFINITIONS.forEach((location, definition) -> BUILT.put(location, definition.get()));
        BUILT.values().forEach(LayerDefinition::bakeRoot);
        return BUILT.size();
    }

    public static ModelPart bakeLayer(ModelLayerLocation location) {
        LayerDefinition definition = BUILT.get(location);
        if (definition == null && DEFINITIONS.containsKey(location)) BUILT.put(location, definition = DEFINITIONS.get(location).get());
        if (definition == null) throw new IllegalArgumentException("No model for layer " + location);
        return definition.bakeRoot();
    }
}
