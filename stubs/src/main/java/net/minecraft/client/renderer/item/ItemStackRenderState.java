// Stand-in for Minecraft's ItemStackRenderState: which item model to draw (empty until resolved).
package net.minecraft.client.renderer.item;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.phys.AABB;

public class ItemStackRenderState {
    String item;
    AABB bounds = new AABB(0, 0, 0, 1, 1, 1);

    public boolean isEmpty() { return item == null; }
    public void clear() { item = null; }
    public AABB getModelBoundingBox() { return bounds; }

    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int light, int overlay, int outlineColor) {
        // Ignores overlay and outlineColor, which Minecraft passes on to each layer.
        if (item != null) collector.submitItem(item, poseStack, light);
    }
}
