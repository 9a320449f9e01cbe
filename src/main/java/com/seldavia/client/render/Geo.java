/*
 * Static helpers that turn shape parameters into vertices written straight to a VertexConsumer,
 * plus colour arithmetic on packed ints. Every shape routine funnels through the two vertex
 * methods, which unpack an ARGB int into channel bytes. The colour helpers build that int: scale
 * and mix return bare RGB, and argb or argbInt then add an alpha byte. Shapes emit four vertices
 * per face in a fixed order, so each group of four is meant as one quad. The textured shapes write
 * UV, while box, orientedBox and quad write position and colour only, and no state is kept between
 * calls.
 */
package com.seldavia.client.render;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.util.Mth;

import org.joml.Vector3f;
import org.joml.Vector3fc;

/** Geometry helpers that write quads to a vertex consumer. */
public final class Geo {

    private Geo() {}

    public static void vertex(VertexConsumer vc, float x, float y, float z, float u, float v, int argb) {
        // Splits argb into red, green, blue and alpha bytes in that argument order; alpha uses >>>
        // so 0x80FF0000 yields 128 rather than a negative number, and the other channels are
        // masked with 0xFF for the same reason.
        vc.m_5483_(x, y, z).m_7421_(u, v).m_6122_((argb >> 16) & 0xFF, (argb >> 8) & 0xFF, argb & 0xFF, argb >>> 24).m_5752_();
    }

    public static void vertex(VertexConsumer vc, float x, float y, float z, int argb) {
        // Same as the textured form but writes no UV, so it only suits consumers whose vertex
        // format has no texture coordinate.
        vc.m_5483_(x, y, z).m_6122_((argb >> 16) & 0xFF, (argb >> 8) & 0xFF, argb & 0xFF, argb >>> 24).m_5752_();
    }

    /** Sets alpha (0-255) on an RGB int. */
    public static int argbInt(int alpha, int rgb) {
        // Only the low 24 bits of rgb are kept, so any alpha already in it is replaced; alpha goes
        // through Mth.m_14045_ with 0 and 255 before the shift.
        return (Mth.m_14045_(alpha, 0, 255) << 24) | (rgb & 0xFFFFFF);
    }

    public static int argb(float a, int rgb) {
        // a is multiplied by 255 and truncated before the same Mth.m_14045_ call, so argb(0.5f,
        // 0x336699) gives 0x7F336699.
        return (Mth.m_14045_((int)(a * 255), 0, 255) << 24) | (rgb & 0xFFFFFF);
    }

    public static int scale(int rgb, float s) {
        // Each channel is multiplied by s and truncated: for 0x804020 and s = 0.5 the channels
        // 128, 64, 32 become 64, 32, 16, giving 0x402010. The result has no alpha byte, so wrap it
        // with argb before passing it to vertex or alpha reads as 0.
        int r = Mth.m_14045_((int)(((rgb >> 16) & 0xFF) * s), 0, 255);
        int g = Mth.m_14045_((int)(((rgb >> 8) & 0xFF) * s), 0, 255);
        int b = Mth.m_14045_((int)((rgb & 0xFF) * s), 0, 255);
        return (r << 16) | (g << 8) | b;
    }

    public static int mix(int a, int b, float t) {
        // t passes through Mth.m_14036_ with 0 and 1 before the per-channel blend; like scale, the
        // result is RGB with the top byte zero, so add alpha before use.
        t = Mth.m_14036_(t, 0, 1);
        int r = (int) Mth.m_14179_(t, (a >> 16) & 0xFF, (b >> 16) & 0xFF);
        int g = (int) Mth.m_14179_(t, (a >> 8) & 0xFF, (b >> 8) & 0xFF);
        int bl = (int) Mth.m_14179_(t, a & 0xFF, b & 0xFF);
        return (r << 16) | (g << 8) | bl;
    }

    /** Billboard quad (camera-facing) centred at {@code c}, half-size {@code s}, rolled by {@code roll}, UV 0..1. */
    public static void billboard(VertexConsumer vc, Vector3fc c, Vector3fc right, Vector3fc up,
                                 float s, float roll, int argb) {
        // Uniform form: one half-size for both axes and the full texture, so the quad is 2*s wide
        // and 2*s tall.
        billboard(vc, c, right, up, s, s, roll, argb, 0.0f, 0.0f, 1.0f, 1.0f);
    }

    /** Non uniform camera-facing quad; {@code width} and {@code height} are half extents. */
    public static void billboard(VertexConsumer vc, Vector3fc c, Vector3fc right, Vector3fc up,
                                 float width, float height, float roll, int argb,
                                 float u0, float v0, float u1, float v1) {
        float cr = Mth.m_14089_(roll), sr = Mth.m_14031_(roll);
        // The right and up axes are combined through the roll angle, and each edge vector is
        // scaled by its half extent so it reaches from the centre to an edge; the quad spans twice
        // width by twice height.
        float rx = (right.x() * cr + up.x() * sr) * width, ry = (right.y() * cr + up.y() * sr) * width, rz = (right.z() * cr + up.z() * sr) * width;
        float ux = (up.x() * cr - right.x() * sr) * height, uy = (up.y() * cr - right.y() * sr) * height, uz = (up.z() * cr - right.z() * sr) * height;
        float x = c.x(), y = c.y(), z = c.z();
        // Corners go -r-u, +r-u, +r+u, -r+u around the centre; V is flipped so the -up edge takes
        // v1 and the +up edge v0, putting the texture's top row along up.
        vertex(vc, x - rx - ux, y - ry - uy, z - rz - uz, u0, v1, argb);
        vertex(vc, x + rx - ux, y + ry - uy, z + rz - uz, u1, v1, argb);
        vertex(vc, x + rx + ux, y + ry + uy, z + rz + uz, u1, v0, argb);
        vertex(vc, x - rx + ux, y - ry + uy, z - rz + uz, u0, v0, argb);
    }

    /** Camera-facing light ribbon between two world points. UVs follow the segment length. */
    public static void beam(VertexConsumer vc, Vector3fc a, Vector3fc b, float wa, float wb,
                            int colorA, int colorB, float vOffset, float vPerBlock) {
        // Direction and length run from a to b; a segment shorter than 0.00001 emits nothing,
        // which also keeps the div below from dividing by zero.
        Vector3f dir = new Vector3f(b).sub(a);
        float len = dir.length();
        if (len < 0.00001f) return;
        dir.div(len);
        // The midpoint of a and b serves as the view vector, so side is perpendicular to both the
        // segment and the line from the origin to the midpoint; the ribbon faces a viewer at the
        // origin when coordinates are camera-relative.
        Vector3f view = new Vector3f(a).add(b).mul(0.5f);
        Vector3f side = new Vector3f(dir).cross(view);
        // When the segment points along the midpoint direction the cross product vanishes; world
        // up (0,1,0) is tried next, and for a vertical segment the x axis is used, so normalize
        // never sees a zero vector.
        if (side.lengthSquared() < 0.00000001f) {
            side.set(dir).cross(0, 1, 0);
            if (side.lengthSquared() < 0.00000001f) side.set(1, 0, 0);
        }
        side.normalize();

        // V runs along the segment: with vOffset 0.25, vPerBlock 0.5 and length 4, v goes from
        // 0.25 at a to 2.25 at b, while U spans 0 to 1 across the width.
        float v0 = vOffset;
        float v1 = vOffset + len * vPerBlock;
        // wa and wb are half-widths: each end is offset by side*w in both directions, so the
        // ribbon is 2*wa wide at a and 2*wb at b, and each end takes its own colour.
        vertex(vc, a.x() - side.x * wa, a.y() - side.y * wa, a.z() - side.z * wa, 0.0f, v0, colorA);
        vertex(vc, a.x() + side.x * wa, a.y() + side.y * wa, a.z() + side.z * wa, 1.0f, v0, colorA);
        vertex(vc, b.x() + side.x * wb, b.y() + side.y * wb, b.z() + side.z * wb, 1.0f, v1, colorB);
        vertex(vc, b.x() - side.x * wb, b.y() - side.y * wb, b.z() - side.z * wb, 0.0f, v1, colorB);
    }

    public static void beam(VertexConsumer vc, Vector3fc a, Vector3fc b, float width, int argb) {
        // vPerBlock 0 keeps V at 0 along the whole length.
        beam(vc, a, b, width, width, argb, argb, 0.0f, 0.0f);
    }

    /** Ring in the plane spanned by {@code u} and {@code v}. Dashes rotate with {@code phase}. */
    public static void ring(VertexConsumer vc, Vector3fc center, Vector3fc u, Vector3fc v,
                            float inner, float outer, int segments,
                            int innerColor, int outerColor, int dashes, float dashFill, float phase) {
        // One quad per segment, so segments of zero or less draw nothing; u and v are used
        // unnormalised, so inner and outer are measured in their lengths.
        for (int i = 0; i < segments; i++) {
            float t0 = i / (float)segments;
            float t1 = (i + 1) / (float)segments;
            if (dashes > 0) {
                // local is the position inside the current dash period, and Java's % keeps the
                // sign of a negative dividend, hence the +1. With 16 segments, 4 dashes and
                // dashFill 0.5, segments at local 0, 0.25 and 0.5 are drawn and 0.75 is skipped,
                // so three of every four show.
                float local = ((t0 + phase) * dashes) % 1f;
                if (local < 0) local += 1f;
                if (local > dashFill) continue;
            }
            // phase is added to the angle too, so dashes and geometry turn together, but U uses t0
            // and t1 without phase, so texture coordinates stay tied to the segment index.
            float a0 = (t0 + phase) * 6.2831855f;
            float a1 = (t1 + phase) * 6.2831855f;
            float c0 = Mth.m_14089_(a0), s0 = Mth.m_14031_(a0);
            float c1 = Mth.m_14089_(a1), s1 = Mth.m_14031_(a1);
            // The inner edge gets V 0 and innerColor, the outer edge V 1 and outerColor, giving a
            // radial gradient across the band.
            ringVertex(vc, center, u, v, c0 * inner, s0 * inner, t0, 0f, innerColor);
            ringVertex(vc, center, u, v, c1 * inner, s1 * inner, t1, 0f, innerColor);
            ringVertex(vc, center, u, v, c1 * outer, s1 * outer, t1, 1f, outerColor);
            ringVertex(vc, center, u, v, c0 * outer, s0 * outer, t0, 1f, outerColor);
        }
    }

    private static void ringVertex(VertexConsumer vc, Vector3fc center, Vector3fc u, Vector3fc v,
                                   float a, float b, float tu, float tv, int color) {
        // Maps 2D coordinates in the u,v plane to world space as center + u*a + v*b.
        vertex(vc, center.x() + u.x() * a + v.x() * b,
                      center.y() + u.y() * a + v.y() * b,
                      center.z() + u.z() * a + v.z() * b, tu, tv, color);
    }

    /** Side faces of a vertical cylinder with a bottom-to-top colour gradient; V scrolls with {@code vOffset}. */
    public static void cylinder(VertexConsumer vc, float cx, float cz, float y0, float y1,
                                float radius, int segments,
                                int colorBottom, int colorTop, float vPerBlock, float vOffset) {
        // Only side walls are emitted, no caps; U wraps from 0 to 1 around the circumference, one
        // slice per segment.
        for (int i = 0; i < segments; i++) {
            float a0 = i / (float)segments * 6.2831855f;
            float a1 = (i + 1) / (float)segments * 6.2831855f;
            float x0 = cx + Mth.m_14089_(a0) * radius, z0 = cz + Mth.m_14031_(a0) * radius;
            float x1 = cx + Mth.m_14089_(a1) * radius, z1 = cz + Mth.m_14031_(a1) * radius;
            float u0 = i / (float)segments, u1 = (i + 1) / (float)segments;
            vertex(vc, x0, y0, z0, u0, vOffset, colorBottom);
            vertex(vc, x1, y0, z1, u1, vOffset, colorBottom);
            // Top V grows with height: y0 64, y1 80 and vPerBlock 0.1 put the top edge 1.6 above
            // vOffset, so the texture repeats with height instead of stretching.
            vertex(vc, x1, y1, z1, u1, vOffset + (y1 - y0) * vPerBlock, colorTop);
            vertex(vc, x0, y1, z0, u0, vOffset + (y1 - y0) * vPerBlock, colorTop);
        }
    }

    /** UV sphere shaded by a single light direction plus ambient. */
    public static void sphere(VertexConsumer vc, Vector3fc center, float radius, int stacks, int slices,
                              Vector3fc lightDir, float ambient, int fillColor, float alpha, float uOffset) {
        // Stacks split phi from -pi/2 to pi/2 and slices split U from 0 to 1 around; each cell
        // becomes one quad from four sphereVertex calls, giving stacks*slices quads.
        for (int i = 0; i < stacks; i++) {
            float v0 = i / (float)stacks, v1 = (i + 1) / (float)stacks;
            float phi0 = (v0 - 0.5f) * 3.1415927f, phi1 = (v1 - 0.5f) * 3.1415927f;
            for (int j = 0; j < slices; j++) {
                float u0 = j / (float)slices, u1 = (j + 1) / (float)slices;
                sphereVertex(vc, center, radius, u0, v0, phi0, lightDir, ambient, fillColor, alpha, uOffset);
                sphereVertex(vc, center, radius, u1, v0, phi0, lightDir, ambient, fillColor, alpha, uOffset);
                sphereVertex(vc, center, radius, u1, v1, phi1, lightDir, ambient, fillColor, alpha, uOffset);
                sphereVertex(vc, center, radius, u0, v1, phi1, lightDir, ambient, fillColor, alpha, uOffset);
            }
        }
    }

    /** Like {@link #sphere}, but skips the quads whose normal points along {@code cut}. */
    public static void sphereCut(VertexConsumer vc, Vector3fc center, float radius, int stacks, int slices,
                                 Vector3fc lightDir, float ambient, int fillColor, float alpha,
                                 float uOffset, Vector3fc cut) {
        for (int i = 0; i < stacks; i++) {
            float v0 = i / (float)stacks, v1 = (i + 1) / (float)stacks;
            float phi0 = (v0 - 0.5f) * 3.1415927f, phi1 = (v1 - 0.5f) * 3.1415927f;
            // The quad is kept or dropped as a whole, using the normal at the middle of its stack
            // and slice; only the sign of the dot product matters, so cut need not be unit length.
            float phiMid = (phi0 + phi1) * 0.5f;
            for (int j = 0; j < slices; j++) {
                float u0 = j / (float)slices, u1 = (j + 1) / (float)slices;
                float theta = ((u0 + u1) * 0.5f) * 6.2831855f;
                float nx = Mth.m_14089_(theta) * Mth.m_14089_(phiMid);
                float ny = -Mth.m_14031_(phiMid);
                float nz = Mth.m_14031_(theta) * Mth.m_14089_(phiMid);
                // Quads whose normal has a positive component along cut are skipped. A quad whose
                // normal is exactly perpendicular to cut is kept.
                if (nx * cut.x() + ny * cut.y() + nz * cut.z() > 0.0f) continue;

                sphereVertex(vc, center, radius, u0, v0, phi0, lightDir, ambient, fillColor, alpha, uOffset);
                sphereVertex(vc, center, radius, u1, v0, phi0, lightDir, ambient, fillColor, alpha, uOffset);
                sphereVertex(vc, center, radius, u1, v1, phi1, lightDir, ambient, fillColor, alpha, uOffset);
                sphereVertex(vc, center, radius, u0, v1, phi1, lightDir, ambient, fillColor, alpha, uOffset);
            }
        }
    }

    @FunctionalInterface
    public interface SphereAlpha {
        /**
         * Receives the unit direction from the sphere centre to the vertex and returns alpha as a
         * fraction that argb multiplies by 255, so 0.5 gives 127.
         */
        float at(float x, float y, float z);
    }

    /**
     * Same tessellation as sphere but unlit: the colour stays flat and only alpha varies, and
     * alphaAt is asked once per vertex, four times per quad, even where quads share corners.
     */
    public static void sphereMasked(VertexConsumer vc, Vector3fc center, float radius, int stacks, int slices,
                                    int color, float uOffset, SphereAlpha alphaAt) {
        for (int i = 0; i < stacks; i++) {
            float v0 = i / (float)stacks, v1 = (i + 1) / (float)stacks;
            float phi0 = (v0 - 0.5f) * 3.1415927f, phi1 = (v1 - 0.5f) * 3.1415927f;
            for (int j = 0; j < slices; j++) {
                float u0 = j / (float)slices, u1 = (j + 1) / (float)slices;
                maskedVertex(vc, center, radius, u0, v0, phi0, color, uOffset, alphaAt);
                maskedVertex(vc, center, radius, u1, v0, phi0, color, uOffset, alphaAt);
                maskedVertex(vc, center, radius, u1, v1, phi1, color, uOffset, alphaAt);
                maskedVertex(vc, center, radius, u0, v1, phi1, color, uOffset, alphaAt);
            }
        }
    }

    private static void maskedVertex(VertexConsumer vc, Vector3fc center, float radius, float u, float v,
                                     float phi, int color, float uOffset, SphereAlpha alphaAt) {
        // The direction (nx, ny, nz) has unit length and doubles as the position offset before
        // scaling by radius; uOffset shifts only the texture, not the geometry.
        float theta = u * 6.2831855f;
        float ny = -Mth.m_14031_(phi), rr = Mth.m_14089_(phi);
        float nx = Mth.m_14089_(theta) * rr, nz = Mth.m_14031_(theta) * rr;
        vertex(vc, center.x() + nx * radius, center.y() + ny * radius, center.z() + nz * radius,
                u + uOffset, v, argb(alphaAt.at(nx, ny, nz), color));
    }

    private static void sphereVertex(VertexConsumer vc, Vector3fc center, float radius, float u, float v,
                                     float phi, Vector3fc lightDir, float ambient, int fillColor,
                                     float alpha, float uOffset) {
        float theta = u * 6.2831855f;
        float ny = -Mth.m_14031_(phi), rr = Mth.m_14089_(phi);
        float nx = Mth.m_14089_(theta) * rr, nz = Mth.m_14031_(theta) * rr;
        // lightDir is used as given, so its length scales this dot product.
        float light = nx * lightDir.x() + ny * lightDir.y() + nz * lightDir.z();
        // Light is multiplied by 1.2 and raised by 0.1 before the Mth call with 0 and 1; with
        // ambient 0.3 and light 0.5 that term is 0.7 and brightness is 0.3 + 0.7 * 0.7 = 0.79.
        float brightness = ambient + (1f - ambient) * Mth.m_14036_(light * 1.2f + 0.1f, 0, 1);
        vertex(vc, center.x() + nx * radius, center.y() + ny * radius, center.z() + nz * radius,
                u + uOffset, v, argb(alpha, scale(fillColor, brightness)));
    }

    /** Oriented box with per-face shading; uniform colour, no texture. */
    public static void orientedBox(VertexConsumer vc, Vector3fc center, Vector3fc ax, Vector3fc ay, Vector3fc az,
                                   float hx, float hy, float hz, int color, float alpha) {
        // Corner index bits pick the sign per axis: bit 0 for ax, bit 1 for ay, bit 2 for az, with
        // a clear bit meaning negative, so corner 6 (binary 110) is -hx, +hy, +hz. The axes are
        // not normalised, so their lengths scale the half extents.
        Vector3f[] p = new Vector3f[8];
        for (int i = 0; i < 8; i++) {
            float sx = (i & 1) == 0 ? -hx : hx;
            float sy = (i & 2) == 0 ? -hy : hy;
            float sz = (i & 4) == 0 ? -hz : hz;
            p[i] = new Vector3f(center).add(
                    ax.x() * sx + ay.x() * sy + az.x() * sz,
                    ax.y() * sx + ay.y() * sy + az.y() * sz,
                    ax.z() * sx + ay.z() * sy + az.z() * sz);
        }
        // Shade factors 1, 0.78, 0.62 and 0.42 give each face pair its own tone; top means the +ay
        // side whatever the box's orientation in the world.
        int top = argb(alpha, scale(color, 1f));
        int s0 = argb(alpha, scale(color, 0.78f));
        int s1 = argb(alpha, scale(color, 0.62f));
        int bottom = argb(alpha, scale(color, 0.42f));
        // Top and bottom use the corners with bit 1 set and clear, s0 goes to the faces with bit 2
        // clear and set, and s1 to those with bit 0 clear and set.
        quad(vc, p[2], p[6], p[7], p[3], top);
        quad(vc, p[0], p[1], p[5], p[4], bottom);
        quad(vc, p[0], p[2], p[3], p[1], s0);
        quad(vc, p[4], p[5], p[7], p[6], s0);
        quad(vc, p[0], p[4], p[6], p[2], s1);
        quad(vc, p[1], p[3], p[7], p[5], s1);
    }

    /**
     * Writes position and colour only, in the order given, so the caller decides the winding.
     */
    private static void quad(VertexConsumer vc, Vector3f a, Vector3f b, Vector3f c, Vector3f d, int argb) {
        vertex(vc, a.x, a.y, a.z, argb);
        vertex(vc, b.x, b.y, b.z, argb);
        vertex(vc, c.x, c.y, c.z, argb);
        vertex(vc, d.x, d.y, d.z, argb);
    }

    /** Axis-aligned box, 24 vertices with per face tint. */
    public static void box(VertexConsumer vc, float x0, float y0, float z0, float x1, float y1, float z1,
                           int color, float alpha) {
        // Same shade factors as orientedBox: top is the y1 face, bot the y0 face, ns the z0 and z1
        // faces, ew the x0 and x1 faces, with no UV written.
        int top = argb(alpha, scale(color, 1.0f));
        int ns = argb(alpha, scale(color, 0.78f));
        int ew = argb(alpha, scale(color, 0.62f));
        int bot = argb(alpha, scale(color, 0.42f));
        vertex(vc, x0, y1, z0, top);
        vertex(vc, x0, y1, z1, top);
        vertex(vc, x1, y1, z1, top);
        vertex(vc, x1, y1, z0, top);
        vertex(vc, x0, y0, z0, bot);
        vertex(vc, x1, y0, z0, bot);
        vertex(vc, x1, y0, z1, bot);
        vertex(vc, x0, y0, z1, bot);
        vertex(vc, x0, y0, z0, ns);
        vertex(vc, x0, y1, z0, ns);
        vertex(vc, x1, y1, z0, ns);
        vertex(vc, x1, y0, z0, ns);
        vertex(vc, x0, y0, z1, ns);
        vertex(vc, x1, y0, z1, ns);
        vertex(vc, x1, y1, z1, ns);
        vertex(vc, x0, y1, z1, ns);
        vertex(vc, x0, y0, z0, ew);
        vertex(vc, x0, y0, z1, ew);
        vertex(vc, x0, y1, z1, ew);
        vertex(vc, x0, y1, z0, ew);
        vertex(vc, x1, y0, z0, ew);
        vertex(vc, x1, y1, z0, ew);
        vertex(vc, x1, y1, z1, ew);
        vertex(vc, x1, y0, z1, ew);
    }
}
