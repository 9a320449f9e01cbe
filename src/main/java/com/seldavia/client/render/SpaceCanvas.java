package com.seldavia.client.render;

import com.mojang.blaze3d.vertex.VertexConsumer;
import com.seldavia.client.film.Frame;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Quaternionfc;
import org.joml.Vector3d;
import org.joml.Vector3f;
import org.joml.Vector4f;

/**
 * Immediate rendering into space. Every emitter writes straight into a batch, and the
 * vertex shader does the view * model transform on the GPU. Positions are taken relative
 * to the camera so that bodies far from the origin keep their precision.
 */
public final class SpaceCanvas {
    /**
     * The three batches are flushed in this order (backdrop, solid, light), so which one an
     * emitter writes to decides what it draws over.
     */
    final FxBatch backdrop;
    final FxBatch solid;
    final FxBatch light;
    private final Frame frame;
    private final Vector3d camera;
    private final Matrix4f view;

    /** Camera basis, usable by sprite callers without another trip through the frame. */
    public final Vector3f right = new Vector3f();
    public final Vector3f up = new Vector3f();
    public final Vector3f forward = new Vector3f();

    /** Near clipping plane distance. */
    public static final float NEAR = 0.05f;

    /** Far clipping plane distance. */
    public static final float FAR = 50_000_000f;

    SpaceCanvas(FxBatch backdrop, FxBatch solid, FxBatch light, Frame frame) {
        this.backdrop = backdrop;
        this.solid = solid;
        this.light = light;
        this.frame = frame;
        this.camera = new Vector3d(frame.spacePos);
        // Rotation only, inverted through the conjugate. There is no translation because every
        // position handed to the batches is already camera-relative.
        this.view = new Matrix4f().rotation(new Quaternionf(frame.spaceRotation).conjugate());

        // The camera basis is the rotated +X, +Y and -Z axes. Forward is -Z because the camera
        // looks down negative Z.
        frame.spaceRotation.transform(right.set(1, 0, 0));
        frame.spaceRotation.transform(up.set(0, 1, 0));
        frame.spaceRotation.transform(forward.set(0, 0, -1));
    }

    public Matrix4f view() {
        return view;
    }

    // --- Coordinates -----------------------------------------------------------------------

    /**
     * Camera-relative, but NOT snapped: keep the fraction.
     */
    public Vector3f rel(double x, double y, double z) {
        // Subtract in double and cast afterwards. Casting each coordinate first would lose the
        // small offsets of bodies far from the origin.
        return new Vector3f(
                (float) (x - camera.x),
                (float) (y - camera.y),
                (float) (z - camera.z));
    }

    public Vector3f rel(Vector3d p) {
        return rel(p.x, p.y, p.z);
    }

    public Vector3d cameraPos() {
        // Returns a copy, so callers cannot move the camera the canvas draws from.
        return new Vector3d(camera);
    }

    public double distance(double x, double y, double z) {
        return camera.distance(x, y, z);
    }

    // --- Backdrop --------------------------------------------------------------------------

    /**
     * A sky texture wrapped onto the far sphere. It does not move with the camera:
     * it has to read as being at infinity.
     */
    public void panorama(ResourceLocation texture, Quaternionfc orientation, float brightness, float alpha) {
        // Only the view rotation, with no camera translation, so the sphere stays centred on the
        // eye however far the camera travels.
        Matrix4f m = new Matrix4f(view).rotate(orientation);
        VertexConsumer vc = backdrop.begin(FxPipelines.SPACE_BACKDROP_TEX, texture, m,
                new Vector4f(brightness, brightness, brightness, alpha), true);
        // The radius of 1,000,000 has to stay inside FAR (50,000,000), or the sphere is clipped
        // away.
        Geo.sphere(vc, new Vector3f(), 1_000_000f, 24, 48,
                new Vector3f(0, 1, 0), 1f, 0xFFFFFF, 1f, 0f);
    }

    /**
     * Scattered points at the edge of the sky. Deterministic - the same star goes to the
     * same place every render, so nothing crawls.
     */
    public void starfield(long seed, int count, float brightness, float radius) {
        VertexConsumer vc = backdrop.begin(FxPipelines.SPACE_BACKDROP_TEX, Textures.GLOW, view,
                new Vector4f(1, 1, 1, 1), false);
        // Every star consumes the same fixed sequence of draws. Adding or reordering a draw moves
        // every star after it.
        RandomSource r = RandomSource.m_216335_(seed);
        float far = 500_000f;
        Vector3f p = new Vector3f();

        for (int i = 0; i < count; i++) {
            // A uniform height in [-1, 1] plus a uniform angle gives points spread evenly over the
            // sphere. For example, zz = 0 puts the star on the equator, at full radius far.
            float zz = r.m_188501_() * 2f - 1f;
            float a = r.m_188501_() * 6.2831855F;
            float k = Mth.m_14116_(1f - zz * zz);
            p.set(Mth.m_14089_(a) * k, zz, Mth.m_14031_(a) * k).mul(far);

            float mag = r.m_188501_();
            // Size grows with distance, so the apparent size depends only on radius. mag 0 gives
            // 0.6 * radius * far; mag 1 gives 2.8 * radius * far.
            float size = radius * far * (0.6f + mag * mag * 2.2f);
            int tone = stellarColor(r.m_188501_());
            // Brightness ranges from 0.35x at mag 0 to 1.0x at mag 1, so the faintest stars never
            // vanish.
            float b = brightness * (0.35f + 0.65f * mag);
            Geo.billboard(vc, p, right, up, size, 0f, Geo.argb(b, tone));
        }
    }

    /** Stellar tint by weighted bucket: bluish, white, yellow-white, orange. */
    public static int stellarColor(float x) {
        // For uniform x the buckets come out as 20% bluish, 40% white, 25% yellow-white and 15%
        // orange.
        if (x < 0.20f) return 0xAFC8FF;
        if (x < 0.60f) return 0xFFFFFF;
        if (x < 0.85f) return 0xFFF2D6;
        return 0xFFD2A0;
    }

    // --- Bodies ----------------------------------------------------------------------------

    /**
     * A lit planet. {@code tilt} matters: lighting has to be computed in the object's own
     * frame, or the continents slide under the terminator as it turns.
     */
    public void planet(ResourceLocation diffuse, double x, double y, double z, float radius,
            Vector3f towardSun, float minLight, float spin, int tint, Quaternionfc tilt) {
        Vector3f c = rel(x, y, z);
        // Translate, then rotate, so the tilt turns the body about its own centre rather than
        // about the camera.
        Matrix4f m = new Matrix4f(view).translate(c).rotate(tilt);

        // The conjugate of the tilt maps the world sun direction into the object frame. The copy
        // keeps the caller's vector unchanged.
        Vector3f inObject = new Quaternionf(tilt).conjugate().transform(new Vector3f(towardSun).normalize());

        VertexConsumer vc = solid.begin(FxPipelines.SPACE_SOLID_TEX, diffuse, m,
                new Vector4f(1, 1, 1, 1), true);
        Geo.sphere(vc, new Vector3f(), radius, 32, 64, inObject, minLight, tint, 1f, spin);
    }

    /**
     * A translucent shell lit the same way - the atmosphere. The planet underneath must be
     * drawn first, or the shell's own back faces composite over nothing.
     */
    public void shell(ResourceLocation map, double x, double y, double z, float radius,
            Vector3f towardSun, float minLight, float spin, float alpha, Quaternionfc tilt) {
        Vector3f c = rel(x, y, z);
        Matrix4f m = new Matrix4f(view).translate(c).rotate(tilt);
        Vector3f inObject = new Quaternionf(tilt).conjugate().transform(new Vector3f(towardSun).normalize());
        VertexConsumer vc = light.begin(FxPipelines.SPACE_TRANSLUCENT_TEX, map, m,
                new Vector4f(1, 1, 1, alpha), true);
        Geo.sphere(vc, new Vector3f(), radius, 32, 64, inObject, minLight, 0xFFFFFF, 1f, spin);
    }

    /**
     * A lit planet, sliced along a cut direction. The cut vector is taken out of the world
     * frame into the tilted object frame the same way the light is.
     */
    public void planetCut(ResourceLocation diffuse, double x, double y, double z, float radius,
            Vector3f towardSun, float minLight, float spin, int tint,
            Quaternionfc tilt, Vector3f cutDir) {
        Vector3f c = rel(x, y, z);
        Matrix4f m = new Matrix4f(view).translate(c).rotate(tilt);
        Quaternionf inv = new Quaternionf(tilt).conjugate();
        Vector3f lit = inv.transform(new Vector3f(towardSun).normalize());
        // The same inverse is used for the cut, so the slice and the lighting stay in one frame.
        Vector3f cut = inv.transform(new Vector3f(cutDir).normalize());
        VertexConsumer vc = solid.begin(FxPipelines.SPACE_SOLID_TEX, diffuse, m,
                new Vector4f(1, 1, 1, 1), true);
        // Finer tessellation than planet (48x96 rather than 32x64).
        Geo.sphereCut(vc, new Vector3f(), radius, 48, 96, lit, minLight, tint, 1f, spin, cut);
    }

    /**
     * A sphere whose opacity is defined by a texture of its own, so part of it is see-through
     * by design. {@code additive} is for dark maps, where the contrast has to become light
     * rather than density.
     */
    public void shellMasked(ResourceLocation map, double x, double y, double z, float radius,
            float spin, Quaternionfc tilt, int tint, boolean additive, Geo.SphereAlpha alpha) {
        Vector3f c = rel(x, y, z);
        Matrix4f m = new Matrix4f(view).translate(c).rotate(tilt);
        VertexConsumer vc = light.begin(
                additive ? FxPipelines.SPACE_GLOW_TEX : FxPipelines.SPACE_TRANSLUCENT_TEX,
                map, m, new Vector4f(1, 1, 1, 1), true);
        Geo.sphereMasked(vc, new Vector3f(), radius, 48, 96, tint, spin, alpha);
    }

    /**
     * The glow at a planet's rim. Additive: it is emission, not surface.
     */
    public void atmosphere(double x, double y, double z, float radius, int colour, float strength) {
        Vector3f c = rel(x, y, z);
        // No model rotation: the halo is a camera-facing billboard, 1.32 times the body radius.
        VertexConsumer vc = light.begin(FxPipelines.SPACE_GLOW_TEX, Textures.HALO, view);
        Geo.billboard(vc, c, right, up, radius * 1.32f, 0f, Geo.argb(strength, colour));
    }

    /** A textured flat ring around a body. */
    public void texturedRing(ResourceLocation map, double x, double y, double z, Quaternionfc orientation,
            float inner, float outer, float alpha) {
        Vector3f c = rel(x, y, z);
        Matrix4f m = new Matrix4f(view).translate(c).rotate(orientation);
        VertexConsumer vc = light.begin(FxPipelines.SPACE_TRANSLUCENT_TEX, map, m, new Vector4f(1, 1, 1, alpha), false);
        // The ring lies in the object's XZ plane, so orientation alone sets its tilt.
        Geo.ring(vc, new Vector3f(), new Vector3f(1, 0, 0), new Vector3f(0, 0, 1),
                inner, outer, 128, -1, -1, 0, 1f, 0f);
    }

    /**
     * An open-ended consumer in the space system of coordinates, for meshed surfaces.
     * Scale is applied last.
     */
    public VertexConsumer solidAt(double x, double y, double z, Quaternionfc orientation, float scale) {
        // Translate, rotate, scale: the scale acts on the mesh in its own frame and never
        // stretches the anchor offset.
        Matrix4f m = new Matrix4f(view).translate(rel(x, y, z)).rotate(orientation).scale(scale);
        return solid.begin(FxPipelines.SPACE_SOLID, null, m);
    }

    /** Additive, same anchor. */
    public VertexConsumer glowAt(double x, double y, double z, Quaternionfc orientation, float scale) {
        Matrix4f m = new Matrix4f(view).translate(rel(x, y, z)).rotate(orientation).scale(scale);
        return light.begin(FxPipelines.SPACE_GLOW, null, m);
    }

    /**
     * Additive, same anchor, sampling a texture.
     */
    public VertexConsumer glowTexAt(ResourceLocation map, double x, double y, double z,
            Quaternionfc orientation, float scale) {
        Matrix4f m = new Matrix4f(view).translate(rel(x, y, z)).rotate(orientation).scale(scale);
        return light.begin(FxPipelines.SPACE_GLOW_TEX, map, m);
    }

    // --- Sprites, all additive except "disc" ------------------------------------------------

    public void glow(double x, double y, double z, float size, int argb) {
        VertexConsumer vc = light.begin(FxPipelines.SPACE_GLOW_TEX, Textures.GLOW, view);
        Geo.billboard(vc, rel(x, y, z), right, up, size, 0f, argb);
    }

    public void flare(double x, double y, double z, float size, float rollRadians, int argb) {
        VertexConsumer vc = light.begin(FxPipelines.SPACE_GLOW_TEX, Textures.FLARE, view);
        Geo.billboard(vc, rel(x, y, z), right, up, size, rollRadians, argb);
    }

    public void disc(double x, double y, double z, float size, int argb) {
        VertexConsumer vc = light.begin(FxPipelines.SPACE_TRANSLUCENT_TEX, Textures.DISC, view);
        Geo.billboard(vc, rel(x, y, z), right, up, size, 0f, argb);
    }

    /** Any billboard texture. */
    public void sprite(ResourceLocation map, double x, double y, double z, float size, float rollRadians, int argb) {
        VertexConsumer vc = light.begin(FxPipelines.SPACE_GLOW_TEX, map, view);
        Geo.billboard(vc, rel(x, y, z), right, up, size, rollRadians, argb);
    }

    /** A world-anchored quad rather than a camera-facing one. */
    public void plane(ResourceLocation map, double x, double y, double z,
            Quaternionfc orientation, float size, int argb, boolean additive) {
        Matrix4f m = new Matrix4f(view).translate(rel(x, y, z)).rotate(orientation);
        VertexConsumer vc = light.begin(
                additive ? FxPipelines.SPACE_GLOW_TEX : FxPipelines.SPACE_TRANSLUCENT_TEX, map, m);
        // The quad lies in the XZ plane of its own frame. Orientation sets which way it faces.
        Geo.billboard(vc, new Vector3f(), new Vector3f(1, 0, 0), new Vector3f(0, 0, 1), size, 0f, argb);
    }

    /** A textured beam of constant width and colour. */
    public void beam(double ax, double ay, double az, double bx, double by, double bz,
            float width, int argb) {
        beam(ax, ay, az, bx, by, bz, width, width, argb, argb);
    }

    /** A textured beam, width and colour running from one end to the other. */
    public void beam(double ax, double ay, double az, double bx, double by, double bz,
            float wa, float wb, int argbA, int argbB) {
        VertexConsumer vc = light.begin(FxPipelines.SPACE_GLOW_TEX, Textures.BEAM, view);
        Geo.beam(vc, rel(ax, ay, az), rel(bx, by, bz), wa, wb, argbA, argbB, 0f, 0f);
    }

    // --- Transit ---------------------------------------------------------------------------

    /**
     * Warp streaks: a tunnel of beams around a given direction, all stretched the same way.
     * Because the direction is given, the effect works for any heading.
     *
     * @param direction unit vector from near to far
     */
    public void warp(long seed, int count, float speed, float time, Vector3f direction, int colour, float alpha) {
        // With no speed or no opacity, nothing would be visible, so no batch is opened.
        if (speed <= 0.001f || alpha <= 0.001f) return;

        VertexConsumer vc = light.begin(FxPipelines.SPACE_GLOW_TEX, Textures.BEAM, view);
        // A fixed seed fixes each streak's angle, radius and phase. Only time moves them.
        RandomSource r = RandomSource.m_216335_(seed);

        Vector3f dir = new Vector3f(direction).normalize();
        // A basis around it, rather than the camera axes, so roll does not matter.
        Vector3f side = new Vector3f(dir).cross(
                Math.abs(dir.y) > 0.9f ? new Vector3f(1, 0, 0) : new Vector3f(0, 1, 0)).normalize();
        // dir, side and side2 are mutually perpendicular unit vectors.
        Vector3f side2 = new Vector3f(dir).cross(side).normalize();

        float depth = 400f;

        for (int i = 0; i < count; i++) {
            float a = r.m_188501_() * 6.2831855F;
            // Product of two randoms, so most of the cloud sits near the core.
            float rr = 6f + r.m_188501_() * r.m_188501_() * 120f;

            float phase = r.m_188501_();
            float travel = (phase - time * (0.6f + speed * 4f) * (0.6f + r.m_188501_()));
            // Java's % keeps the sign of the left operand, so the double modulo folds negatives
            // into [0, 1). For example, -0.3 becomes 0.7.
            float t = ((travel % 1f) + 1f) % 1f;
            // along runs from +depth at t = 0 to -depth as t nears 1. As time grows t falls, so
            // streaks move along dir.
            float along = depth * (1f - 2f * t);

            Vector3f head = new Vector3f(side).mul(Mth.m_14089_(a) * rr)
                    .add(new Vector3f(side2).mul(Mth.m_14031_(a) * rr))
                    .add(new Vector3f(dir).mul(along));
            // Length is 6 at speed 0 and 226 at speed 1.
            float length = 6f + speed * speed * 220f;
            Vector3f tail = new Vector3f(head).sub(new Vector3f(dir).mul(length));

            // sin(pi * t) is zero at both ends of the cycle, so a streak wrapping from one end to
            // the other is invisible.
            float fade = Mth.m_14031_(t * 3.1415927F);
            int argb = Geo.argb(alpha * fade, colour);

            // The tail keeps the colour but has zero alpha, so each streak tapers into nothing.
            Geo.beam(vc, head, tail, 0.25f + speed * 0.5f, 0.02f, argb, argb & 0xFFFFFF, 0f, 0f);
        }
    }

    /**
     * Screen position of a world point, from a frame.
     *
     * @return x,y in 0..1 (y down); z is 1 in front of the camera, -1 behind it
     */
    public static Vector3f project(Frame frame, double x, double y, double z, float aspect) {
        Vector3f p = new Vector3f(
                (float) (x - frame.spacePos.x),
                (float) (y - frame.spacePos.y),
                (float) (z - frame.spacePos.z));
        // The conjugate rotation takes the offset into camera space, where the view looks down -Z.
        new Quaternionf(frame.spaceRotation).conjugate().transform(p);

        // A point on or behind the camera plane gets z = -1. Its x and y are meaningless, and the
        // check also avoids dividing by a near-zero depth.
        if (p.z >= -0.0001f) {
            return new Vector3f(0f, 0f, -1f);
        }

        // f = 1 / tan(fov / 2), with fov in degrees. A 90-degree fov gives f = 1.
        float f = 1f / (float) Math.tan(Math.toRadians(frame.spaceFov) / 2.0);
        // For example, with fov 90 and aspect 1, the point (1, 0, -1) gives sx = 1, which is the
        // right edge.
        float sx = (p.x / -p.z) * f / aspect;
        float sy = (p.y / -p.z) * f;
        // The sign is flipped so that y grows downward.
        return new Vector3f(0.5f + sx * 0.5f, 0.5f - sy * 0.5f, 1f);
    }
}
