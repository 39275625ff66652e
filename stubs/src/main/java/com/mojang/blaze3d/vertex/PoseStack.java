// Stand-in for Mojang's PoseStack: a stack of translations (no rotation or scale).
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public final class PoseStack {
    private final Deque<float[]> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new float[3]);
    }

    public void pushPose() {
        poses.push(poses.peek().clone());
    }

    public void popPose() {
        poses.pop();
    }

    public void translate(float x, float y, float z) {
        float[] pose = poses.peek();
        pose[0] += x;
        pose[1] += y;
        pose[2] += z;
    }

    /** The current offset: x, y and z. */
    public float[] last() {
        // This stub gives a copy of the offset, unlike Minecraft, whose last() gives the live Pose
        // with its matrices.
        return poses.peek().clone();
    }
}
