// Stand-in for Minecraft's com.mojang.blaze3d.vertex.PoseStack: a stack of pose matrices (JOML).
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.add(new Pose(new Matrix4f()));
    }

    /** pushPose */
    public void m_85836_() {
        poses.addLast(new Pose(new Matrix4f(poses.getLast().pose)));
    }

    /** popPose */
    public void m_85849_() { poses.removeLast(); }

    /** last */
    public Pose m_85850_() { return poses.getLast(); }

    /** setIdentity */
    public void m_166856_() { poses.getLast().pose.identity(); }

    /** mulPoseMatrix */
    public void m_252931_(Matrix4f matrix) { poses.getLast().pose.mul(matrix); }

    /** translate */
    public void m_252880_(float x, float y, float z) { poses.getLast().pose.translate(x, y, z); }

    /** scale */
    public void m_85841_(float x, float y, float z) { poses.getLast().pose.scale(x, y, z); }

    /**
     * Only the position matrix is held; Minecraft's pose also carries a normal matrix that scaling
     * and rotations update.
     */
    public static final class Pose {
        final Matrix4f pose;

        Pose(Matrix4f pose) { this.pose = pose; }

        /** pose */
        public Matrix4f m_252922_() { return pose; }
    }
}
