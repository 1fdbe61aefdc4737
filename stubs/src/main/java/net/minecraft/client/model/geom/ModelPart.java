// Stand-in for Minecraft's ModelPart: a baked tree of boxes with a live pose (offset, rotation, scale, visibility).
package net.minecraft.client.model.geom;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.stream.Stream;

public final class ModelPart {
    /** One baked box: its corner, size and inflation, and where its texture starts. */
    public record Cube(float x, float y, float z, float w, float h, float d, float grow, int u, int v) {}

    public float x, y, z, xRot, yRot, zRot;
    public float xScale = 1, yScale = 1, zScale = 1;
    public boolean visible = true;
    public final List<Cube> cubes;
    private final Map<String, ModelPart> children;
    private PartPose initialPose = PartPose.ZERO;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    public ModelPart getChild(String name) {
        ModelPart part = children.get(name);
        if (part == null) throw new NoSuchElementException("Can't find part " + name);
        return part;
    }

    public Map<String, ModelPart> children() { return children; }
    public PartPose getInitialPose() { return initialPose; }

    public void setInitialPose(PartPose pose) {
        initialPose = pose;
        loadPose(pose);
    }

    /**
     * Scale is reset to 1 here, whereas Minecraft's PartPose carries a scale that loadPose copies.
     */
    public void loadPose(PartPose pose) {
        x = pose.x(); y = pose.y(); z = pose.z();
        xRot = pose.xRot(); yRot = pose.yRot(); zRot = pose.zRot();
        xScale = yScale = zScale = 1;
    }

    /** Back to the initial pose, this part and all below it (visibility too). */
    public void resetPose() {
        getAllParts().forEach(p -> { p.loadPose(p.initialPose); p.visible = true; });
    }

    public Stream<ModelPart> getAllParts() {
        return Stream.concat(Stream.of(this), children.values().stream().flatMap(ModelPart::getAllParts));
    }

    /** Visible boxes, counting only parts whose whole chain is visible. */
    public int visibleCubes() {
        if (!visible) return 0;
        int n = cubes.size();
        for (ModelPart c : children.values()) n += c.visibleCubes();
        return n;
    }

}
