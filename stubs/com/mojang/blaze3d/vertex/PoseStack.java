// Stand-in for Minecraft's com.mojang.blaze3d.vertex.PoseStack: a stack of pose and normal matrices (JOML).
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.add(new Pose(new Matrix4f(), new Matrix3f()));
    }

    /** pushPose */
    public void m_85836_() {
        Pose top = poses.getLast();
        poses.addLast(new Pose(new Matrix4f(top.pose), new Matrix3f(top.normal)));
    }

    /** popPose */
    public void m_85849_() { poses.removeLast(); }

    /** last */
    public Pose m_85850_() { return poses.getLast(); }

    /** setIdentity */
    public void m_166856_() {
        poses.getLast().pose.identity();
        poses.getLast().normal.identity();
    }

    /** mulPoseMatrix */
    public void m_252931_(Matrix4f matrix) { poses.getLast().pose.mul(matrix); }

    /** translate */
    public void m_252880_(float x, float y, float z) { poses.getLast().pose.translate(x, y, z); }

    /** scale: the normal matrix takes the inverse scale, or only the sign when it is uniform */
    public void m_85841_(float x, float y, float z) {
        Pose top = poses.getLast();
        top.pose.scale(x, y, z);
        if (x == y && y == z) {
            if (x < 0) top.normal.scale(-1);
        } else {
            top.normal.scale(1 / x, 1 / y, 1 / z);
        }
    }

    /** mulPose (rotate) */
    public void m_252781_(Quaternionf rotation) {
        poses.getLast().pose.rotate(rotation);
        poses.getLast().normal.rotate(rotation);
    }

    public static final class Pose {
        final Matrix4f pose;
        final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        /** pose */
        public Matrix4f m_252922_() { return pose; }

        /** normal */
        public Matrix3f m_252943_() { return normal; }
    }
}
