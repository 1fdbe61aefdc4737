// Stand-in for Minecraft's ModelFeatureRenderer: only its block-breaking overlay type is used.
package net.minecraft.client.renderer.feature;

public final class ModelFeatureRenderer {
    private ModelFeatureRenderer() {}

    /** How far a block is broken (0..9), drawn as cracks over a model. */
    public record CrumblingOverlay(int progress) {}
}
