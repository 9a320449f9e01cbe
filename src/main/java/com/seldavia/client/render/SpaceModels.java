package com.seldavia.client.render;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

import org.joml.Vector3f;

/**
 * Box-built geometry for the space set pieces. Every model takes a solid and
 * a self-lit vertex consumer: the solid pass carries the hull, the self-lit
 * pass carries lights, glow strips and emitters.
 */
public final class SpaceModels {
    private SpaceModels() {}

    /**
     * These axes are shared by every model. Only read them or copy them (new Vector3f(..),
     * set(..)); a mutating call on one would skew every later box.
     */
    private static final Vector3f X = new Vector3f(1f, 0f, 0f);
    private static final Vector3f Y = new Vector3f(0f, 1f, 0f);
    private static final Vector3f Z = new Vector3f(0f, 0f, 1f);

    /** Muzzle point of the railgun along its local +Z (projectile spawn). */
    public static final float RAILGUN_MUZZLE = 68f;
    /** Half width of the dock opening cut into the accelerator ring. */
    public static final float DOCK_HALF = 28f;
    /** Outer radius of the Helios array. */
    public static final float HELIOS_RADIUS = 260f;
    /** Distance of the Helios focus behind the array's hub. */
    public static final float HELIOS_FOCUS = 330f;

    // ---------------------------------------------------------------- railgun
    /**
     * The railgun: a carriage block with side fins, four rails running out to
     * the muzzle, a bank of coils that light up one after another as
     * {@code charge} builds, and four spikes around the muzzle.
     */
    public static void railgun(VertexConsumer solid, VertexConsumer glow, float charge, float time) {
        int hull = 0x2C2F37;
        int dark = 0x1A1C22;
        int mid = 0x3B3F49;
        int pale = 0x50555F;
        int red = 0xFF2E45;
        // Lights keep a quarter of their brightness even at zero charge.
        float lit = 0.25f + 0.75f * charge;
        // The pulse swings between 0.7 and 1.0.
        float pulse = 0.85f + 0.15f * Mth.m_14031_(time * 9f);

        // Carriage block.
        Geo.box(solid, -7, -6, -20, 7, 6, 2, hull, 1f);
        Geo.box(solid, -5, 6, -18, 5, 9, -3, mid, 1f);
        Geo.box(solid, -2, 9, -16, 2, 14, -8, dark, 1f);
        Geo.box(solid, -4, -9, -16, 4, -6, 0, dark, 1f);
        Geo.box(solid, -12, -3.5f, -17, -7, 3.5f, -2, dark, 1f);
        Geo.box(solid, 7, -3.5f, -17, 12, 3.5f, -2, dark, 1f);
        // Breech.
        Geo.box(solid, -6, -5, -24, 6, 5, -20, mid, 1f);
        // Rear ports with a red eye on each side.
        for (int i = -1; i <= 1; i += 2) {
            Geo.box(solid, i * 9.5f - 2f, -2f, -21f, i * 9.5f + 2f, 2f, -17f, pale, 1f);
            Geo.box(glow, i * 9.5f - 1.4f, -1.4f, -21.3f, i * 9.5f + 1.4f, 1.4f, -21f, red, 0.5f * lit);
        }

        // Side fins: four thin slats per side with a red strip on each,
        // joined to the carriage by a dark bracket.
        for (int s = -1; s <= 1; s += 2) {
            for (int f = 0; f < 4; f++) {
                float z = -16f + f * 3.4f;
                // The two sides mirror each other: the fins span 12..38 and -38..-12.
                float r0 = s > 0 ? 12f : -38f;
                Geo.box(solid, r0, -0.3f, z, r0 + 26f, 0.3f, z + 2.6f, f % 2 == 0 ? hull : mid, 1f);
                Geo.box(glow, r0 + 1f, 0.31f, z + 1.1f, r0 + 25f, 0.36f, z + 1.5f, red, 0.35f * lit);
            }
            Geo.box(solid, s > 0 ? 12f : -14f, -1.2f, -17f, s > 0 ? 14f : -12f, 1.2f, -2f, dark, 1f);
        }

        // The four rails, each with a thin pulsing glow strip on its inner edge.
        float rod = 2.7f;
        for (int sx = -1; sx <= 1; sx += 2) {
            for (int sy = -1; sy <= 1; sy += 2) {
                float x = sx * rod;
                float y = sy * rod;
                Geo.box(solid, x - 0.8f, y - 0.8f, 2, x + 0.8f, y + 0.8f, 64, mid, 1f);
                // Stepping 0.85 toward the bore puts the strip centre 0.05 inside the rail's inner
                // face (2.7 - 0.8 = 1.9), so the strip stands just proud of the rail.
                float cx = x - sx * 0.85f;
                float cy = y - sy * 0.85f;
                Geo.box(glow, cx - 0.12f, cy - 0.12f, 2, cx + 0.12f, cy + 0.12f, 64, red, 0.9f * lit * pulse);
            }
        }

        // Coil bank along the rails (z 4 → 59). The coils light up from the
        // muzzle end backwards as the charge builds.
        for (int f = 0; f < 12; f++) {
            float z = 4f + f * 5f;
            // Each coil has its own charge window 1/14 wide, starting at (11 - f)/14. The
            // muzzle-end coil (f = 11) starts at charge 0, and the rear coil (f = 0) is full only
            // at 12/14. Example: at charge 0.5, coils 5..11 are full and coils 0..4 sit at the
            // 0.15 floor.
            float g = Mth.m_14036_(charge * 14f - (11 - f), 0f, 1f);
            coil(solid, glow, z, 4.6f, 1f, 1.4f, f % 3 == 0 ? pale : hull, red, (0.15f + 0.85f * g) * lit);
        }

        // Dorsal spine with a row of small ribs, and the larger muzzle coil.
        Geo.box(solid, -0.5f, 5.5f, -2, 0.5f, 6.4f, 56f, dark, 1f);
        for (int f = 0; f < 14; f++) {
            float z = f * 4f;
            Geo.box(solid, -0.3f, 4.4f, z, 0.3f, 5.6f, z + 0.6f, dark, 1f);
        }
        coil(solid, glow, 64f, 6.2f, 1.6f, 2.4f, pale, red, lit);

        // Muzzle: four spikes at 45deg, splayed slightly outwards, each with
        // a glowing tip.
        for (int i = 0; i < 4; i++) {
            // The spikes lie on the same diagonals as the rails (±2.7, ±2.7), just outside them.
            float ang = i * 1.5707964f + 0.7853982f;
            Vector3f r = new Vector3f(Mth.m_14089_(ang), Mth.m_14031_(ang), 0f);
            // Mixing 0.28 of the radial into +Z splays each spike about 16° outward.
            Vector3f axis = new Vector3f(r).mul(0.28f).add(0f, 0f, 1f).normalize();
            Vector3f right = new Vector3f(axis).cross(r).normalize();
            Vector3f up = new Vector3f(right).cross(axis).normalize();
            Vector3f centre = new Vector3f(r).mul(5.4f).add(0f, 0f, 66.5f);
            Geo.orientedBox(solid, centre, right, up, axis, 0.9f, 0.6f, 3.4f, mid, 1f);
            Vector3f tip = new Vector3f(r).mul(6.3f).add(0f, 0f, 69.5f);
            Geo.orientedBox(glow, tip, right, up, axis, 0.3f, 0.3f, 0.6f, red, lit);
        }

        // Deterministic greeble scattered over the carriage faces.
        RandomSource rng = RandomSource.m_216335_(42L);
        for (int i = 0; i < 70; i++) {
            int face = rng.m_188503_(4);
            float u = rng.m_188501_();
            float v = rng.m_188501_();
            float wUnits = 0.4f + rng.m_188501_() * 1.8f;
            float lUnits = 0.4f + rng.m_188501_() * 2.2f;
            float thick = 0.2f + rng.m_188501_() * 0.8f;
            float z = Mth.m_14179_(v, -19f, 1f);
            int tint = rng.m_188503_(3) == 0 ? pale : (rng.m_188499_() ? mid : dark);
            switch (face) {
                // Faces 0 and 1 are the carriage top and bottom (y ±6); faces 2 and 3 are its
                // sides (x ±7).
                case 0 -> Geo.box(solid, Mth.m_14179_(u, -6, 6) - wUnits / 2f, 6f, z,
                        Mth.m_14179_(u, -6, 6) + wUnits / 2f, 6f + thick, z + lUnits, tint, 1f);
                case 1 -> Geo.box(solid, Mth.m_14179_(u, -6, 6) - wUnits / 2f, -6f - thick, z,
                        Mth.m_14179_(u, -6, 6) + wUnits / 2f, -6f, z + lUnits, tint, 1f);
                case 2 -> Geo.box(solid, 7f, Mth.m_14179_(u, -5, 5) - wUnits / 2f, z, 7f + thick,
                        Mth.m_14179_(u, -5, 5) + wUnits / 2f, z + lUnits, tint, 1f);
                default -> Geo.box(solid, -7f - thick, Mth.m_14179_(u, -5, 5) - wUnits / 2f, z, -7f,
                        Mth.m_14179_(u, -5, 5) + wUnits / 2f, z + lUnits, tint, 1f);
            }
            if (rng.m_188503_(5) == 0) { // blinking running light
                // Each light gets its own rate from an extra draw and a phase of i. It is lit
                // about 30% of the time (sin > 0.6).
                float on = Mth.m_14031_(time * (2f + rng.m_188501_() * 3f) + i) > 0.6f ? 1f : 0.2f;
                // The light sits on the outer face of its greeble.
                float lx = face == 2 ? 7f + thick : face == 3 ? -7f - thick : Mth.m_14179_(u, -6, 6);
                float ly = face == 0 ? 6f + thick : face == 1 ? -6f - thick : Mth.m_14179_(u, -5, 5);
                Geo.box(glow, lx - 0.15f, ly - 0.15f, z, lx + 0.15f, ly + 0.15f, z + 0.3f, red, on * lit);
            }
        }

        // Red trim strips along the carriage flanks and the dorsal block.
        Geo.box(glow, -7.05f, 2f, -19f, -7f, 2.3f, 1f, red, 0.8f * lit);
        Geo.box(glow, 7f, 2f, -19f, 7.05f, 2.3f, 1f, red, 0.8f * lit);
        Geo.box(glow, -5f, 9f, -17f, 5f, 9.05f, -16.6f, red, 0.8f * lit);
    }

    /** One charge coil: a hollow square band around the rails, self-lit on its top and bottom inner walls. */
    private static void coil(VertexConsumer solid, VertexConsumer glow, float z, float r, float t,
                             float depth, int coilArgb, int lightArgb, float litAlpha) {
        // With the railgun's coils (r = 4.6, t = 1) the bore is 3.6 wide. The rails reach 2.7 +
        // 0.8 = 3.5, so they pass through without touching.
        float inner = r - t;
        // The top and bottom bands span the full width; the side bands fill only between them, so
        // the four parts do not overlap.
        Geo.box(solid, -r, inner, z, r, r, z + depth, coilArgb, 1f);
        Geo.box(solid, -r, -r, z, r, -inner, z + depth, coilArgb, 1f);
        Geo.box(solid, -r, -inner, z, -inner, inner, z + depth, coilArgb, 1f);
        Geo.box(solid, inner, -inner, z, r, inner, z + depth, coilArgb, 1f);
        Geo.box(glow, -inner, inner - 0.15f, z + depth * 0.3f, inner, inner, z + depth * 0.7f, lightArgb, litAlpha);
        Geo.box(glow, -inner, -inner, z + depth * 0.3f, inner, -inner + 0.15f, z + depth * 0.7f, lightArgb, litAlpha);
    }

    // ---------------------------------------------------------------- ring
    /**
     * The accelerator ring built from per-segment oriented boxes, with a hub
     * in the centre and six spoke galleries. {@code chase} (0..1) moves a
     * bright band around the ring; {@code power} scales all field lights.
     * Origin at the ring centre; the dock gap lies at local +X.
     */
    public static void acceleratorRing(VertexConsumer solid, VertexConsumer glow, float radius,
                                       int segments, float chase, float power, float time) {
        int hull = 0x25262B;
        int panel = 0x34363D;
        int seam = 0x4A4D57;
        int ember = 0xFF7A1E;
        // With segments = 0 the loop is skipped and only the hub and spokes are drawn.
        float segmentAngle = 6.2831855f / segments;
        float thick = radius * 0.012f;
        for (int i = 0; i < segments; i++) {
            float ang = i * segmentAngle;
            // This maps the angle into (-π, π] so segments just below a full turn count as close
            // to +X, the dock side.
            float dAng = ang > 3.1415927f ? ang - 6.2831855f : ang;
            // Segments within DOCK_HALF plus half a segment's arc of +X lose the outer wall and
            // fins. Example: radius 200 and 120 segments give an arc of about 10.5 per segment and
            // a threshold of about 33.2, so segments 0, ±1, ±2 and ±3 are opened.
            boolean inDockGap = Math.abs(dAng) * radius < DOCK_HALF + segmentAngle * radius * 0.5f;
            Vector3f out = new Vector3f(Mth.m_14089_(ang), 0f, Mth.m_14031_(ang));
            Vector3f tan = new Vector3f(-Mth.m_14031_(ang), 0f, Mth.m_14089_(ang));
            Vector3f base = new Vector3f(out).mul(radius);
            // The 0.92 factor leaves an 8% gap between neighbouring segments, which shows as a
            // seam.
            float half = radius * segmentAngle * 0.5f * 0.92f;
            // Floor plate, alternating shades.
            Geo.orientedBox(solid, base, out, Y, tan, radius * 0.018f, radius * 0.006f, half,
                    i % 2 == 0 ? hull : panel, 1f);
            // Outer wall (left open where the dock cuts it).
            if (!inDockGap) {
                Geo.orientedBox(solid, new Vector3f(out).mul(radius * 1.02f).add(0, thick, 0),
                        out, Y, tan, radius * 0.003f, thick, half, panel, 1f);
            }
            // Inner wall.
            Geo.orientedBox(solid, new Vector3f(out).mul(radius * 0.98f).add(0, thick, 0),
                    out, Y, tan, radius * 0.003f, thick, half, panel, 1f);
            // Rail along the top of the inner wall.
            Geo.orientedBox(solid, new Vector3f(out).mul(radius * 0.972f).add(0, thick * 1.6f, 0),
                    out, Y, tan, radius * 0.0035f, radius * 0.0035f, half * 1.02f, seam, 1f);
            // Field coil blocks on every third segment.
            if (i % 3 == 0) {
                Geo.orientedBox(solid, new Vector3f(base).add(0, thick, 0), out, Y, tan,
                        radius * 0.03f, radius * 0.026f, radius * 0.006f, hull, 1f);
                Geo.orientedBox(glow, new Vector3f(base).add(0, thick + radius * 0.0266f, 0), out, Y, tan,
                        radius * 0.024f, radius * 0.0006f, radius * 0.004f, ember, 0.35f * power);
            }
            // Outboard fins on odd segments.
            if (i % 2 == 1 && !inDockGap) {
                Geo.orientedBox(solid, new Vector3f(out).mul(radius * 1.045f).add(0, thick, 0),
                        out, Y, tan, radius * 0.022f, radius * 0.0015f, half * 0.5f, hull, 1f);
                Geo.orientedBox(glow, new Vector3f(out).mul(radius * 1.045f)
                                .add(0, thick + radius * 0.0016f, 0), out, Y, tan,
                        radius * 0.02f, radius * 0.0002f, half * 0.08f, ember, 0.3f * power);
            }
            // Blinking marker lights on the outer wall.
            if (i % 4 == 2) {
                float eye = Mth.m_14031_(time * 3f + i * 0.7f) > 0.3f ? 1f : 0.25f;
                Geo.orientedBox(glow, new Vector3f(out).mul(radius * 1.02f).add(0, thick * 2.05f, 0),
                        out, Y, tan, radius * 0.003f, radius * 0.002f, radius * 0.003f, ember, eye);
            }
            // Chasing light strip: brightest at the chase head, fading behind it.
            float head = ((((float) i / segments) - chase) % 1f + 1f) % 1f;
            // Brightness falls off as (1 - head)^6 above a floor of a quarter of power. At head 0
            // it is power; at head 0.1 it is about 0.65 × power; from head 0.5 on it is about 0.26
            // × power.
            float light = power * (0.25f + 0.75f * (float) Math.pow(1f - head, 6f));
            Geo.orientedBox(glow, new Vector3f(base).add(0, radius * 0.0065f, 0), out, Y, tan,
                    radius * 0.006f, radius * 0.0005f, half, ember, light);
        }

        // Central hub.
        Geo.box(solid, -16, -9, -16, 16, 9, 16, hull, 1f);
        Geo.box(solid, -10, 9, -10, 10, 15, 10, panel, 1f);
        Geo.box(solid, -10, -15, -10, 10, -9, 10, panel, 1f);
        // Mast with a blinking beacon on top.
        Geo.box(solid, -3, 15, -3, 3, 32, 3, seam, 1f);
        Geo.box(glow, -16.1f, -1, -16.1f, 16.1f, 1, 16.1f, ember, 0.5f + 0.5f * power);
        Geo.box(glow, -0.6f, 32, -0.6f, 0.6f, 33.2f, 0.6f, 0xFF3020,
                Mth.m_14031_(time * 4f) > 0f ? 1f : 0.2f);

        // Six spoke galleries from the hub out to the ring.
        for (int row = 0; row < 6; row++) {
            // The spokes sit at 30°, 90° … 330°. None lies at 0°, so they stay clear of the dock
            // gap at +X.
            float ang = 0.5235988f + row * 3.1415927f / 3f;
            Vector3f rin = new Vector3f(Mth.m_14089_(ang), 0f, Mth.m_14031_(ang));
            Vector3f rt = new Vector3f(-Mth.m_14031_(ang), 0f, Mth.m_14089_(ang));
            float inner = 16f;
            float outer = radius * 0.97f;
            float offset = 1.6f;
            for (int v = -1; v <= 1; v += 2) {
                Vector3f mid = new Vector3f(rin).mul((inner + outer) * 0.5f).add(new Vector3f(rt).mul(v * offset));
                Geo.orientedBox(solid, mid, rt, Y, rin, 0.45f, 0.45f, (outer - inner) * 0.5f,
                        row % 2 == 0 ? hull : panel, 1f);
            }
            for (float r = inner + 10f; r < outer; r += 14f) {
                Geo.orientedBox(solid, new Vector3f(rin).mul(r), rin, Y, rt, 0.3f, 0.3f, 1.9f, hull, 1f);
            }
            // Blinking status light partway along each gallery.
            float eye = Mth.m_14031_(time * 2f + row) > 0.5f ? 1f : 0.2f;
            Geo.orientedBox(glow, new Vector3f(rin).mul(outer * 0.55f).add(0, 0.6f, 0),
                    rt, Y, rin, 0.4f, 0.4f, 0.4f, ember, eye);
        }
    }

    // ---------------------------------------------------------------- dock
    /**
     * The dock set into the ring's outer wall at local +X: walls, sliding
     * doors opened by {@code open} (0..1), guide rails, warning lights and a
     * status bar that turns hot once {@code sealed} passes one half.
     */
    public static void ringDock(VertexConsumer solid, VertexConsumer glow, float radius,
                                float open, float sealed, float time) {
        int shell = 0x25262B;
        int panel = 0x34363D;
        int seam = 0x4A4D57;
        int gap = 0x2E2B2A;
        int ember = 0xFF7A1E;
        int amber = 0xFFB020;
        int hot = 0xFFF1D8;
        // This equals the radius of the ring's outer wall, so the dock sits in the gap left by the
        // segments in the dock gap.
        float r = radius * 1.02f;
        // This is twice the ring's wall half-height (0.012 × radius), so the door pockets match
        // the full height of the ring's outer wall.
        float thick = radius * 0.024f;

        // Dock walls, roof and floor.
        Geo.box(solid, r - 1.5f, -16, -38, r + 16f, 28f, -31, shell, 1f);
        Geo.box(solid, r - 1.5f, -16, 31, r + 16f, 28f, 38, shell, 1f);
        Geo.box(solid, r - 1.5f, 23, -38, r + 16f, 29f, 38, panel, 1f);
        Geo.box(solid, r - 6f, -16, -38, r + 16f, -10f, 38, panel, 1f);
        // Door pockets on both sides of the opening.
        Geo.box(solid, r + 0.2f, -1.5f, -62, r + 3.4f, thick + 2f, -28, seam, 1f);
        Geo.box(solid, r + 0.2f, -1.5f, 28, r + 3.4f, thick + 2f, 62, seam, 1f);

        // Door leaves slide outward from the centreline as `open` rises.
        float slide = 28f * open;
        Geo.box(solid, r + 0.6f, -0.8f, -28f - slide, r + 2.6f, thick + 0.8f, -slide, gap, 1f);
        Geo.box(solid, r + 0.6f, -0.8f, slide, r + 2.6f, thick + 0.8f, 28f + slide, gap, 1f);
        // Light stripes on the door leaves.
        for (int rib = 0; rib < 4; rib++) {
            float z = -24f + rib * 6f;
            // The stripes move with the leaves and span -24..-3, so they stay on the leaf at every
            // opening.
            Geo.box(glow, r + 2.62f, thick * 0.3f, z - slide, r + 2.7f, thick * 0.36f, z + 3f - slide, ember, 0.6f);
            Geo.box(glow, r + 2.62f, thick * 0.3f, -z - 3f + slide, r + 2.7f, thick * 0.36f, -z + slide, ember, 0.6f);
        }
        // Glow in the gap behind the doors (only while open).
        if (open > 0.01f) {
            Geo.box(glow, r - 1.0f, 0.2f, -27f, r - 0.8f, thick - 0.2f, 27f, ember, 0.35f * open);
        }

        // Guide rails leading into the dock; their lights fade once sealed.
        for (int rail = -1; rail <= 1; rail += 2) {
            float z = rail * 18f;
            Geo.box(solid, r + 2f, -1.6f, z - 1.2f, r + 44f, -0.4f, z + 1.2f, panel, 1f);
            // These lights go fully dark at sealed = 1.
            Geo.box(glow, r + 4f, -0.39f, z - 0.2f, r + 42f, -0.35f, z + 0.2f,
                    amber, 0.5f * (1f - sealed));
        }
        // Blinking warning lights on the dock front while the doors are open.
        float crawl = Mth.m_14031_(time * 10f) > 0f ? 1f : 0.15f;
        for (int flank = -1; flank <= 1; flank += 2) {
            Geo.box(glow, r + 16f, 20f, flank * 34.5f - 1f, r + 16.3f, 22f, flank * 34.5f + 1f,
                    amber, open * crawl);
            Geo.box(glow, r + 16f, -8f, flank * 34.5f - 1f, r + 16.3f, -6f,
                    flank * 34.5f + 1f, amber, open * crawl);
        }
        // Status bar across the top of the dock front.
        boolean cradled = sealed > 0.5f;
        Geo.box(glow, r + 16f, 25f, -30f, r + 16.3f, 26.5f, 30f,
                cradled ? hot : ember, 0.4f + 0.6f * sealed);
        // Overhead gantry and its hanging spine.
        Geo.box(solid, r + 2f, 18f, -6f, r + 12f, 23f, 6f, seam, 1f);
        Geo.box(solid, r + 6f, 9f, -0.5f, r + 7f, 18f, 0.5f, shell, 1f); // spine
        // Deterministic greeble on the dock front.
        RandomSource rng = RandomSource.m_216335_(1337L);
        for (int i = 0; i < 30; i++) {
            float z = Mth.m_14179_(rng.m_188501_(), -36f, 36f);
            float y = Mth.m_14179_(rng.m_188501_(), -15f, 27f);
            float h = 0.5f + rng.m_188501_() * 2f;
            Geo.box(solid, r + 16f, y, z, r + 16f + 0.3f + rng.m_188501_() * 1.2f, y + h,
                    z + h * 1.4f, rng.m_188499_() ? panel : seam, 1f);
        }
    }

    // ---------------------------------------------------------------- carrier
    /**
     * The carrier: a keel, a cabin block with a lit window, twin engines and
     * four clamp arms. {@code clamp} (0..1) closes the clamps, {@code reach}
     * sets how far out along -X they sit, and {@code thrust} drives the
     * engine flames.
     */
    public static void carrier(VertexConsumer solid, VertexConsumer glow, float clamp,
                               float reach, float thrust, float time) {
        int hull = 0x2B2C31;
        int panel = 0x3A3C44;
        int medium = 0x555964;
        int ember = 0xFF7A1E;
        // Keel and cabin block.
        Geo.box(solid, 2, 5, -27, 8, 9, 27, hull, 1f);
        Geo.box(solid, 8, 2, -12, 20, 14, 12, panel, 1f);
        // Cockpit with its lit window.
        Geo.box(solid, 11, 14, -6, 18, 17, 4, medium, 1f);
        Geo.box(glow, 11.2f, 15, 4, 17.8f, 16.4f, 4.1f, 0xFFE0B0, 0.8f);
        // Twin engines at +X.
        for (int sx = -1; sx <= 1; sx += 2) {
            Geo.box(solid, 20, 4, sx * 5f - 3.5f, 28, 11, sx * 5f + 3.5f, hull, 1f);
            Geo.box(glow, 28, 5, sx * 5f - 2.5f, 28.3f, 10, sx * 5f + 2.5f, ember, 0.2f + 0.8f * thrust);
            // Flame grows with thrust.
            Geo.box(glow, 28.3f, 5.8f, sx * 5f - 1.7f, 31 + 9f * thrust, 9.2f, sx * 5f + 1.7f, 0xFFC070, 0.6f * thrust);
        }
        // Clamp jaws and the arms that carry them.
        for (int rib = 0; rib < 4; rib++) {
            float z = -20f + rib * 13.3f;
            // The jaw gap is 4 + 2 × open: 4 when clamp = 1 and 12 when clamp = 0.
            float open = (1f - clamp) * 4f;
            Geo.box(solid, -reach - 3.4f - open, -2.6f, z - 1.2f, -reach - 2f - open, 7f, z + 1.2f, medium, 1f);
            Geo.box(solid, -reach + 2f + open, -2.6f, z - 1.2f, -reach + 3.4f + open, 7f, z + 1.2f, medium, 1f);
            // The arm runs from the outer jaw to x = 2, the keel's -X face, so it stays attached
            // at any reach.
            Geo.box(solid, -reach - 3.4f - open, 5f, z - 1f, 2f, 6.5f, z + 1f, panel, 1f);
            Geo.box(glow, -reach - 2f - open, 1f, z - 0.3f, -reach - 1.9f - open, 3f, z + 0.3f, ember, clamp);
        }
        // Red and green navigation lights at the keel ends, strobing.
        boolean strobe = Mth.m_14031_(time * 6f) > 0.4f;
        Geo.box(glow, 2f, 9f, -27.5f, 3f, 10f, -27f, 0xFF2020, strobe ? 1f : 0.2f);
        Geo.box(glow, 2f, 9f, 27f, 3f, 10f, 27.5f, 0x20FF40, strobe ? 1f : 0.2f);
    }

    // ---------------------------------------------------------------- depot
    /**
     * The depot: an open-sided armoured shell holding three cell racks, with
     * a panel array at each end and a mast with a blinking beacon.
     */
    public static void depot(VertexConsumer solid, VertexConsumer glow, float time) {
        int hull = 0x24252A;
        int panel = 0x33353C;
        int window = 0x18213A;
        int ember = 0xFF7A1E;
        // The armoured shell: roof, floor, back wall and end caps.
        Geo.box(solid, -30, 22, -62, 34, 28, 62, hull, 1f);
        Geo.box(solid, -30, -28, -62, 34, -22, 62, hull, 1f);
        Geo.box(solid, 28, -22, -62, 34, 22, 62, panel, 1f);
        Geo.box(solid, -30, -22, -62, 34, 22, -56, panel, 1f);
        Geo.box(solid, -30, -22, 56, 34, 22, 62, panel, 1f);
        Geo.box(glow, 27.8f, -18, -52, 28, 18, 52, ember, 0.35f);
        // Three cell racks with glowing bands and a shelf under each.
        for (int k = -1; k <= 1; k++) {
            Geo.box(solid, 2.4f, k * 12f - 1.6f, -23f, 5.6f, k * 12f + 1.6f, 23f, 0x0D0B0F, 1f);
            for (int seg = 1; seg < 8; seg++) {
                // The seven bands split the 46-long rack into eighths, about 5.75 apart.
                float z = -23f + seg * 46f / 8f;
                Geo.box(glow, 2.35f, k * 12f - 1.65f, z, 5.65f, k * 12f + 1.65f, z + 0.9f, ember, 0.5f);
            }
            Geo.box(solid, 6f, k * 12f - 3f, -24f, 26f, k * 12f - 2f, 24f, panel, 1f);
        }
        // Panel arrays off both ends, each on a short boom.
        for (int sx = -1; sx <= 1; sx += 2) {
            // The arrays span 64..150 and -150..-64; the boom bridges each end cap to its array.
            float z0 = sx > 0 ? 64f : -150f;
            Geo.box(solid, -2f, -1f, sx > 0 ? 62f : -64f, 2f, 1f, sx > 0 ? 64f : -62f, panel, 1f);
            Geo.box(solid, -24f, -0.4f, z0, 24f, 0.4f, z0 + 86f, window, 1f);
            for (int ridge = 1; ridge < 6; ridge++) {
                Geo.box(glow, -24f, 0.41f, z0 + ridge * 86f / 6f, 24f, 0.45f, z0 + ridge * 86f / 6f + 0.3f,
                        0x4060C0, 0.25f);
            }
        }
        // Mast and beacon.
        Geo.box(solid, 0, 28f, -1f, 2f, 52f, 1f, panel, 1f);
        Geo.box(glow, -0.2f, 52f, -1.2f, 2.2f, 54f, 1.2f, 0xFF3020,
                Mth.m_14031_(time * 3f) > 0f ? 1f : 0.15f);
    }

    // ---------------------------------------------------------------- needle
    /** A dark needle with a tapered tip and glowing bands that brighten with {@code heat}. */
    public static void needle(VertexConsumer solid, VertexConsumer glow, float length, float width, float heat) {
        int body = 0x0D0B0F;
        int glowColor = 0xFF7A1E;
        Geo.box(solid, -width, -width, 0, width, width, length, body, 1f);
        Geo.box(solid, -width * 0.6f, -width * 0.6f, length, width * 0.6f, width * 0.6f, length + width * 3f, body, 1f);
        int seams = 24;
        for (int s = 1; s < seams; s++) {
            float z = length * s / seams;
            // At 1.02 × width the bands stand proud of the body. They stay at half brightness even
            // at zero heat.
            Geo.box(glow, -width * 1.02f, -width * 1.02f, z, width * 1.02f, width * 1.02f, z + width * 0.6f,
                    glowColor, 0.5f + 0.5f * heat);
        }
    }

    // ---------------------------------------------------------------- hero FX
    /**
     * The stellar array — three tilted light rings around the origin,
     * alternately spinning in opposite directions.
     */
    public static void stellarArray(VertexConsumer light, float radius, float time, float power) {
        int argb = 0xF2EEFF;
        Vector3f center = new Vector3f();
        for (int ring = 0; ring < 3; ring++) {
            float tilt = 0.25f + ring * 0.18f;
            float spin = time * (0.15f + ring * 0.07f) * (ring % 2 == 0 ? 1 : -1);
            // Both axes are unit length and at right angles to each other, so the ring stays
            // circular. axV lifts the plane by tilt from the XZ plane: about 0.25, 0.43 and 0.61
            // rad for the three rings.
            Vector3f axU = new Vector3f(Mth.m_14089_(spin), 0f, Mth.m_14031_(spin));
            Vector3f axV = new Vector3f(-Mth.m_14031_(spin) * Mth.m_14089_(tilt),
                    Mth.m_14031_(tilt), Mth.m_14089_(spin) * Mth.m_14089_(tilt));
            float maj = radius * (1f + ring * 0.42f);
            Geo.ring(light, center, axU, axV, maj, maj * 1.035f, 160,
                    Geo.argb(0.9f * power, argb), Geo.argb(0.9f * power, argb), 28 + ring * 8, 0.62f, time * 0.01f);
            Geo.ring(light, center, axU, axV, maj * 1.07f, maj * 1.08f, 160,
                    Geo.argb(0.4f * power, argb), Geo.argb(0.4f * power, argb), 0, 1f, 0f);
        }
    }

    /**
     * The mirror array — two rings of mirror panels below the origin, each
     * panel turned to face the origin, slowly rotating.
     */
    public static void mirrorArray(VertexConsumer solid, VertexConsumer glow, float radius,
                                   int petals, float time, float power) {
        int silver = 0xC9A04A;
        int seam = 0x2E2B26;
        int wash = 0x62E6FF;
        for (int ring = 0; ring < 2; ring++) {
            // petals is the inner ring's count; the outer ring always has six more.
            int count = petals + ring * 6;
            float r = radius * (1f + ring * 0.55f);
            float tilt = 0.5f + ring * 0.22f;
            for (int p = 0; p < count; p++) {
                // The outer ring is offset by half a slot, so its panels fall between those of the
                // inner ring.
                float ang = ((p + ring * 0.5f) / count) * 6.2831855f + time * 0.02f;
                // Panels hang below the origin: about 0.29 × radius for ring 0 and 0.61 × radius
                // for ring 1.
                Vector3f pos = new Vector3f(Mth.m_14089_(ang) * r, -r * Mth.m_14031_(tilt) * 0.6f, Mth.m_14031_(ang) * r);
                Vector3f face = new Vector3f(pos).negate().normalize(); // facing the origin
                // face always keeps a horizontal part of length r, so the cross with Y is non-zero
                // while radius > 0.
                Vector3f side = new Vector3f(face).cross(Y).normalize();
                Vector3f up = new Vector3f(side).cross(face).normalize();
                float w = r * 0.16f;
                Geo.orientedBox(solid, pos, side, up, face, w, w * 0.86f, w * 0.04f, silver, 1f);
                // Dark backing frame and a faint glow on the mirror face.
                Geo.orientedBox(solid, new Vector3f(face).mul(-w * 0.08f).add(pos),
                        side, up, face, w * 1.06f, w * 0.9f, w * 0.02f, seam, 1f);
                Geo.orientedBox(glow, new Vector3f(face).mul(w * 0.05f).add(pos),
                        side, up, face, w * 0.9f, w * 0.75f, w * 0.005f, wash, 0.25f * power);
            }
        }
    }

    /**
     * Position of one Helios petal: petals sit on a paraboloid whose focus
     * lies {@link #HELIOS_FOCUS} behind the hub, and neighbouring rings turn
     * in opposite directions.
     */
    public static Vector3f heliosPetal(int ring, int i, float time) {
        int count = HELIOS_COUNTS[ring];
        // Each ring is offset by half a slot, and neighbouring rings turn in opposite directions.
        float a = (i + ring * 0.5f) / count * 6.2831855f + time * 0.004f * (ring % 2 == 0 ? 1 : -1);
        float r = HELIOS_RADIUS * HELIOS_RINGS[ring];
        // The divisor 1320 is 4 × HELIOS_FOCUS (4 × 330), which puts this paraboloid's focus at z
        // = -HELIOS_FOCUS, where heliosArray builds its collector. Change both together. Example:
        // the outer ring, r = 260 × 0.96 = 249.6, sits at z ≈ -47.2.
        return new Vector3f(Mth.m_14089_(a) * r, Mth.m_14031_(a) * r, -r * r / 1320f);
    }

    /**
     * The index matches HELIOS_RINGS; a ring index outside 0..2 throws.
     */
    public static final int[] HELIOS_COUNTS = {9, 15, 21};
    private static final float[] HELIOS_RINGS = {0.36f, 0.66f, 0.96f};

    /**
     * The Helios Array: a hub collar, three rings of hexagonal petals on
     * struts, and a collector at the focus held by three long struts.
     * {@code open} (0..1) turns the petals from edge-on to facing the focus;
     * {@code power} scales the glow.
     */
    public static void heliosArray(VertexConsumer solid, VertexConsumer glow, float open, float power, float time) {
        int gold = 0xE0B050;
        int back = 0x26221E;
        int strut = 0x3A3630;
        int hot = 0xFFF0C8;
        Vector3f focus = new Vector3f(0f, 0f, -HELIOS_FOCUS);
        // Smoothstep of the opening progress.
        float swing = open * open * (3f - 2f * open);

        // Hub collar.
        for (int i = 0; i < 28; i++) {
            float a = i / 28f * 6.2831855f;
            // There are 28 blocks, each 10.8 wide, on a circumference of about 276.5, so each gets
            // about 9.9 of it. The overlap closes the collar.
            Vector3f c = new Vector3f(Mth.m_14089_(a) * 44f, Mth.m_14031_(a) * 44f, 0f);
            Vector3f along = new Vector3f(-Mth.m_14031_(a), Mth.m_14089_(a), 0f);
            Vector3f out = new Vector3f(Mth.m_14089_(a), Mth.m_14031_(a), 0f);
            Geo.orientedBox(solid, c, along, out, Z, 5.4f, 7f, 9f, i % 2 == 0 ? strut : back, 1f);
            Geo.orientedBox(glow, new Vector3f(c).add(0f, 0f, 9.2f), along, out, Z, 4f, 1.2f, 0.4f, 0xFFC860,
                    0.3f + 0.7f * power);
        }
        Geo.orientedBox(glow, new Vector3f(), X, Y, Z, 30f, 30f, 1f, hot, 0.15f + 0.85f * power);

        // Petals.
        for (int ring = 0; ring < 3; ring++) {
            int count = HELIOS_COUNTS[ring];
            for (int i = 0; i < count; i++) {
                Vector3f pos = heliosPetal(ring, i, time);
                // Petal rings sit at radius 93.6 or more, so this vector never normalizes from
                // zero.
                Vector3f radial = new Vector3f(pos.x, pos.y, 0f).normalize();
                Vector3f tangent = new Vector3f(-radial.y, radial.x, 0f);
                Vector3f toFocus = new Vector3f(focus).sub(pos).normalize();
                // The lerp shortens the vector, so it must be normalized. It never reaches zero:
                // toFocus always points down -Z (every petal lies above z = -330), while tangent
                // has no Z part.
                Vector3f face = new Vector3f(tangent).lerp(toFocus, swing).normalize();
                Vector3f side = new Vector3f(face).cross(radial);
                // The cross product is zero when face lies along radial. Tangent then stands in so
                // the petal's frame stays defined.
                if (side.lengthSquared() < 0.0001f) {
                    side.set(tangent);
                }
                side.normalize();
                Vector3f up = new Vector3f(side).cross(face).normalize();
                float size = HELIOS_RADIUS * (0.085f + ring * 0.012f);
                // Three slabs turned by 60deg make up the hexagonal petal.
                for (int k = 0; k < 3; k++) {
                    float turn = k * 3.1415927f / 3f;
                    Vector3f ax = new Vector3f(side).mul(Mth.m_14089_(turn))
                            .add(new Vector3f(up).mul(Mth.m_14031_(turn)));
                    Vector3f ay = new Vector3f(up).mul(Mth.m_14089_(turn))
                            .sub(new Vector3f(side).mul(Mth.m_14031_(turn)));
                    // The 0.577 factor is about 1/√3, which puts each slab's corners on the
                    // hexagon's vertices. Three slabs turned by 0°, 60° and 120° then cover the
                    // whole hexagon.
                    Geo.orientedBox(solid, pos, ax, ay, face, size, size * 0.577f, size * 0.03f, gold, 1f);
                    Geo.orientedBox(solid, new Vector3f(face).mul(-size * 0.06f).add(pos), ax, ay, face,
                            size * 1.04f, size * 0.6f, size * 0.02f, back, 1f);
                    Geo.orientedBox(glow, new Vector3f(face).mul(size * 0.04f).add(pos), ax, ay, face,
                            size * 0.92f, size * 0.53f, size * 0.004f, hot, power * (0.35f + 0.65f * swing));
                }
                // Strut from the hub collar out to the petal.
                Vector3f hub = new Vector3f(radial).mul(50f);
                Vector3f mid = new Vector3f(pos).add(hub).mul(0.5f);
                Vector3f arm = new Vector3f(pos).sub(hub);
                float length = arm.length();
                arm.normalize();
                Vector3f armSide = new Vector3f(arm).cross(Z);
                // The fallback to X covers an arm pointing straight along Z, where the cross with
                // Z is zero.
                if (armSide.lengthSquared() < 0.0001f) {
                    armSide.set(X);
                }
                armSide.normalize();
                Vector3f armUp = new Vector3f(armSide).cross(arm).normalize();
                Geo.orientedBox(solid, mid, armSide, armUp, arm, 1.6f, 1.6f, length * 0.5f, strut, 1f);
            }
        }

        // Collector at the focus, held by three struts from the rim.
        float collector = 18f;
        for (int k = 0; k < 3; k++) {
            float turn = k * 3.1415927f / 3f;
            Vector3f ax = new Vector3f(Mth.m_14089_(turn), Mth.m_14031_(turn), 0f);
            Vector3f ay = new Vector3f(-Mth.m_14031_(turn), Mth.m_14089_(turn), 0f);
            Geo.orientedBox(solid, focus, ax, ay, Z, collector, collector * 0.577f, collector * 0.6f, back, 1f);
            Geo.orientedBox(glow, focus, ax, ay, Z, collector * 0.9f, collector * 0.52f, collector * 0.66f, hot,
                    0.2f + 0.8f * power);
            float a = k / 3f * 6.2831855f + 0.3f;
            Vector3f rim = new Vector3f(Mth.m_14089_(a) * HELIOS_RADIUS * 0.98f,
                    Mth.m_14031_(a) * HELIOS_RADIUS * 0.98f, -48.139393f);
            Vector3f mid = new Vector3f(rim).add(focus).mul(0.5f);
            Vector3f along = new Vector3f(focus).sub(rim);
            float length = along.length();
            along.normalize();
            Vector3f s1 = new Vector3f(along).cross(Y).normalize();
            Vector3f s2 = new Vector3f(s1).cross(along).normalize();
            Geo.orientedBox(solid, mid, s1, s2, along, 2.2f, 2.2f, length * 0.5f, strut, 1f);
        }
    }
}
