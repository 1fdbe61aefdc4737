// Stand-in for Minecraft's ModelPart: a baked tree of boxes with a live pose (offset, rotation, scale, visibility).
package net.minecraft.client.model.geom;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.stream.Stream;
import org.joml.Matrix4f;
import org.joml.Vector3f;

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

    public void loadPose(PartPose pose) {
        x = pose.x(); y = pose.y(); z = pose.z();
        xRot = pose.xRot(); yRot = pose.yRot(); zRot = pose.zRot();
        xScale = yScale = zScale = 1;
    }

    /** Back to the initial pose, this part and all below it; visibility stays as it was set, as in the host. */
    public void resetPose() {
        getAllParts().forEach(p -> p.loadPose(p.initialPose));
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

    /** Grows box (min x, y, z, then max) by the corners of the visible boxes, drawn through pose and each part's own pose. */
    public void bounds(Matrix4f pose, float[] box) {
        if (!visible) return;
        Matrix4f m = new Matrix4f(pose).translate(x / 16, y / 16, z / 16).rotateZYX(zRot, yRot, xRot).scale(xScale, yScale, zScale);
        Vector3f v = new Vector3f();
        for (Cube c : cubes) {
            for (int i = 0; i < 8; i++) {
                m.transformPosition((c.x() - c.grow() + (i & 1) * (c.w() + 2 * c.grow())) / 16,
                        (c.y() - c.grow() + (i >> 1 & 1) * (c.h() + 2 * c.grow())) / 16,
                        (c.z() - c.grow() + (i >> 2) * (c.d() + 2 * c.grow())) / 16, v);
                box[0] = Math.min(box[0], v.x); box[1] = Math.min(box[1], v.y); box[2] = Math.min(box[2], v.z);
                box[3] = Math.max(box[3], v.x); box[4] = Math.max(box[4], v.y); box[5] = Math.max(box[5], v.z);
            }
        }
        for (ModelPart child : children.values()) child.bounds(m, box);
    }

}
