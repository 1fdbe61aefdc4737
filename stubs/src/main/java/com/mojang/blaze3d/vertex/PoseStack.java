// Stand-in for Blaze3D's PoseStack: a stack of 4x4 transforms (translate, scale, rotate).
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class PoseStack {
    private final Deque<Matrix4f> stack = new ArrayDeque<>();

    public PoseStack() { stack.push(new Matrix4f()); }

    public void pushPose() { stack.push(new Matrix4f(stack.peek())); }

    public void popPose() {
        if (stack.size() == 1) throw new IllegalStateException("Pose stack underflow");
        stack.pop();
    }

    public void translate(float x, float y, float z) { stack.peek().translate(x, y, z); }
    public void translate(double x, double y, double z) { translate((float) x, (float) y, (float) z); }
    public void scale(float x, float y, float z) { stack.peek().scale(x, y, z); }
    public void mulPose(Quaternionf rotation) { stack.peek().rotate(rotation); }

    /** The current transform. */
    public Matrix4f last() { return stack.peek(); }

    public boolean isEmpty() { return stack.size() == 1; }

    /** Text form of the current transform: where the origin lands and the scale along each axis. */
    public String describe() {
        Matrix4f m = stack.peek();
        Vector3f t = m.getTranslation(new Vector3f());
        Vector3f s = m.getScale(new Vector3f());
        return String.format(java.util.Locale.ROOT, "at (%.2f, %.2f, %.2f) scale (%.2f, %.2f, %.2f)", t.x, t.y, t.z, s.x, s.y, s.z);
    }
}
