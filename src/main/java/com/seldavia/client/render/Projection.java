package com.seldavia.client.render;

import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector4f;

/** Projection écran courante, rapportée à la position de caméra utilisée par la passe. */
public final class Projection {

    private static final Matrix4f VIEW_PROJECTION = new Matrix4f();
    private static Vec3 camera = Vec3.f_82478_;

    private Projection() {}

    public static void update(Vec3 cameraPos, Matrix4f view, Matrix4f projection) {
        // The product is projection * view, so view is applied to a point first.
        VIEW_PROJECTION.set(projection).mul(view);
        camera = cameraPos;
    }

    /** Renvoie les coordonnées NDC x, y, z. Un point derrière la caméra est signalé par z = 2. */
    public static Vec3 toScreen(Vec3 world) {
        // Positions are made relative to the stored camera, so update must receive the view matrix
        // meant for camera-relative coordinates.
        Vector4f p = new Vector4f(
                (float) (world.f_82479_ - camera.f_82479_),
                (float) (world.f_82480_ - camera.f_82480_),
                (float) (world.f_82481_ - camera.f_82481_),
                1f);
        VIEW_PROJECTION.transform(p);
        // w at or below about zero means the point is at or behind the camera. z = 2 lies outside
        // the -1..1 range so callers can reject it, and x and y are left undivided in that case.
        if (p.w <= 0.000001f) return new Vec3(p.x, p.y, 2.0);
        return new Vec3(p.x / p.w, p.y / p.w, p.z / p.w);
    }
}
