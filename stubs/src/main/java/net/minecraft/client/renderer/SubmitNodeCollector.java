// Stand-in for Minecraft's SubmitNodeCollector: records each submitted model/item (texture, pose) as text.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.resources.Identifier;
import org.jspecify.annotations.Nullable;

public class SubmitNodeCollector {
    private final List<String> records;
    private final int order;

    public SubmitNodeCollector() { this(new ArrayList<>(), 0); }

    private SubmitNodeCollector(List<String> records, int order) {
        this.records = records;
        this.order = order;
    }

    /** A collector whose submissions are drawn in the given order; same record list. */
    public SubmitNodeCollector order(int order) { return new SubmitNodeCollector(records, order); }

    public <S> void submitModel(Model<? super S> model, S state, PoseStack pose, Identifier texture, int light,
                                int overlay, int outlineColor, ModelFeatureRenderer.@Nullable CrumblingOverlay crumbling) {
        int total = (int) model.root().getAllParts().mapToLong(p -> p.cubes.size()).sum();
        records.add(String.format("model %s order %d type %s texture %s %s boxes %d/%d light %x%s",
                model.getClass().getSimpleName(), order, model.renderType(texture), texture, pose.describe(),
                model.root().visibleCubes(), total, light, outlineColor != 0 ? " outline " + Integer.toHexString(outlineColor) : ""));
    }

    /** Plumbing for item render states. */
    public void submitItem(String item, PoseStack pose, int light) {
        records.add(String.format("item %s order %d %s light %x", item, order, pose.describe(), light));
    }

    public List<String> records() { return records; }
}
