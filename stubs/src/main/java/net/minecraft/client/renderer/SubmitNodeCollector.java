// Stand-in for Minecraft's SubmitNodeCollector: keeps each submitted model/item and draws the frame as text once all is submitted.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.resources.Identifier;
import org.joml.Matrix4f;
import org.jspecify.annotations.Nullable;

public class SubmitNodeCollector {
    private final List<String> records;
    private final int order;
    private final List<Runnable> frame;

    public SubmitNodeCollector() { this(new ArrayList<>(), 0, new ArrayList<>()); }

    private SubmitNodeCollector(List<String> records, int order, List<Runnable> frame) {
        this.records = records;
        this.order = order;
        this.frame = frame;
    }

    /** A collector whose submissions are drawn in the given order; same record list. */
    public SubmitNodeCollector order(int order) { return new SubmitNodeCollector(records, order, frame); }

    /** A collector with its own record list, drawn with this one's frame. */
    public SubmitNodeCollector next() { return new SubmitNodeCollector(new ArrayList<>(), 0, frame); }

    /** As the host: the model is posed from its state only when the frame is drawn, after every submit. */
    public <S> void submitModel(Model<? super S> model, S state, PoseStack pose, Identifier texture, int light,
                                int overlay, int outlineColor, ModelFeatureRenderer.@Nullable CrumblingOverlay crumbling) {
        Matrix4f matrix = new Matrix4f(pose.last());
        String where = pose.describe();
        frame.add(() -> {
            model.setupAnim(state);
            int total = (int) model.root().getAllParts().mapToLong(p -> p.cubes.size()).sum();
            float[] box = {Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
            model.root().bounds(matrix, box);
            String spans = box[0] > box[3] ? "" : String.format(java.util.Locale.ROOT, " spans %.2f x %.2f x %.2f", box[3] - box[0], box[4] - box[1], box[5] - box[2]);
            records.add(String.format("model %s order %d type %s texture %s %s boxes %d/%d%s light %x%s",
                    model.getClass().getSimpleName(), order, model.renderType(texture), texture, where,
                    model.root().visibleCubes(), total, spans, light, outlineColor != 0 ? " outline " + Integer.toHexString(outlineColor) : ""));
        });
    }

    /** Plumbing for item render states. */
    public void submitItem(String item, PoseStack pose, int light) {
        String where = pose.describe();
        frame.add(() -> records.add(String.format("item %s order %d %s light %x", item, order, where, light)));
    }

    /** Draws what the frame holds, then gives this collector's records. */
    public List<String> records() {
        frame.forEach(Runnable::run);
        frame.clear();
        return records;
    }
}
