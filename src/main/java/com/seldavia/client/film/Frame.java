package com.seldavia.client.film;

import org.joml.Matrix3f;
import org.joml.Quaternionf;
import org.joml.Vector3d;
import org.joml.Vector3f;

/**
 * The screen state a {@link Film} drives for a frame.
 * Reused every frame (cleared via {@link #reset()}) to stay allocation-free.
 */
public final class Frame {

    /** The film's authored camera. */
    public final CameraPose camera = new CameraPose();

    /**
     * Take over the view as a space camera: drawn as if the view came from
     * {@link #spacePos} pointing along {@link #spaceRotation} at {@link #spaceFov}.
     */
    public boolean space;
    /**
     * Only read when space is true.
     */
    public final Vector3d spacePos = new Vector3d();
    /** Full camera orientation; the view looks along its -Z. */
    public final Quaternionf spaceRotation = new Quaternionf();
    public float spaceFov = 70;

    /** Flash strength. */
    public float flash;
    /** Flash tint (RGB). */
    public int flashColor = 0xFFFFFF;
    /** Fade to black, 0..1. */
    public float fade;
    /** Camera shake strength. */
    public float shake;
    /** Strength of the impact post-processing; 0 is off. */
    public float impact;
    /** Dark / mid / light color stops for the impact post-processing, 0xRRGGBB. */
    public int impactDark = 0x0A0612;
    public int impactMid = 0x7B4DE0;
    public int impactLight = 0xF4EEFF;
    public boolean impactInvert;
    /** The center of the radial impact effects, screen-relative 0..1. */
    public float impactX = 0.5f;
    public float impactY = 0.5f;
    /** The impact effect's style. */
    public int impactStyle;
    public float impactRing;
    public float impactCracks;
    /** Opacity of the impact cracks, 0..1. */
    public float impactCrackAlpha = 1;
    public float impactSeed;
    /** Impact zoom. */
    public float impactZoom;
    public float impactChroma;
    public float impactPunch;
    /** Radial speed streaks. */
    public float speedLines;
    /** Cinematic letterbox bars. */
    public float letterbox = 1;
    /** False keeps the camera planted. */
    public boolean liftCamera = true;

    /** Clear to a flat, neutral frame before a {@link Film} writes it. */
    public void reset() {
        this.space = false;
        this.flash = 0;
        this.flashColor = 0xFFFFFF;
        this.fade = 0;
        this.shake = 0;
        this.impact = 0;
        this.impactInvert = false;
        this.impactStyle = 0;
        this.impactRing = 0;
        this.impactCracks = 0;
        this.impactCrackAlpha = 1;
        this.impactSeed = 0;
        this.impactZoom = 0;
        this.impactChroma = 0;
        this.impactPunch = 0;
        this.impactX = 0.5f;
        this.impactY = 0.5f;
        this.speedLines = 0;
        this.letterbox = 1;
        this.liftCamera = true;
        // Only roll and fov of the camera pose are reset here. The impact palette is also left
        // untouched, so a palette set by one film carries over until impactPalette is called
        // again.
        this.camera.roll = 0;
        this.camera.fov = 70;
        this.spaceFov = 70;
        this.spaceRotation.identity();
        this.spacePos.set(0, 0, 0);
    }

    public void impactPalette(int dark, int mid, int light) {
        this.impactDark = dark;
        this.impactMid = mid;
        this.impactLight = light;
    }

    /**
     * Aim the space camera at a world point (and turn it by {@code rollDegrees}) from its
     * current position ({@link #spacePos}). Builds an orthonormal frame whose -Z is the
     * view direction, using +Y as up unless the view is nearly vertical (then +Z); does
     * nothing if the target coincides with the camera.
     */
    public void spaceLookAt(double tx, double ty, double tz, float rollDegrees) {
        Vector3f dir = new Vector3f((float) (tx - spacePos.x), (float) (ty - spacePos.y),
                (float) (tz - spacePos.z));
        // A zero-length direction leaves the previous rotation in place.
        if (dir.lengthSquared() < 1e-12f) {
            return;
        }
        dir.normalize();
        // Swapping the helper axis near vertical keeps the cross product from collapsing to zero
        // when dir is parallel to +Y.
        Vector3f up = Math.abs(dir.y) > 0.999f ? new Vector3f(0, 0, 1) : new Vector3f(0, 1, 0);
        Vector3f right = new Vector3f(dir).cross(up).normalize();
        Vector3f realUp = new Vector3f(right).cross(dir).normalize();
        // Columns right, up, -dir make the camera's -Z point along dir.
        spaceRotation.setFromNormalized(new Matrix3f(right, realUp, new Vector3f(dir).negate()));
        if (rollDegrees != 0) {
            // Applied after the look rotation, so the roll turns about the view axis.
            spaceRotation.rotateZ(rollDegrees * (float) (Math.PI / 180));
        }
    }
}
