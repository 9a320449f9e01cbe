/*
 * Turns blast payloads received from the network into client-side effects that are drawn each
 * frame and dropped by age. receive seeds a generator from the payload and adds debris pieces,
 * plus for most kinds a blast record and a sound; TOPPLE payloads instead become tree falls. draw
 * walks the three shared static lists, removing expired entries as it goes, and hands one
 * block-textured buffer to both the pieces and the falls. shake and flash read the same blast list
 * for camera shake and screen flash. Every timestamp comes from now(), so entries stored in
 * receive and read in draw share one clock in seconds.
 */
package com.seldavia.client.render.fx;

import com.mojang.blaze3d.vertex.VertexConsumer;
import com.seldavia.client.film.Ease;
import com.seldavia.client.render.Geo;
import com.seldavia.client.render.Textures;
import com.seldavia.client.render.WorldCanvas;
import com.seldavia.client.strike.ClientStrikes;
import com.seldavia.network.Net;
import com.seldavia.registry.ModSounds;
import com.seldavia.world.Topple;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Client-side blast effects: flying block debris, toppling trees, fire, smoke, embers and shockwave rings,
 * plus the camera shake and screen flash they cause.
 */
public final class Blasts {
    private Blasts() {}

    /**
     * One active blast. kind selects its lifetime and whether it is drawn, start is the now()
     * value at receipt, and seed re-seeds the generator on every frame so each frame draws the
     * same random layout.
     */
    private record Blast(int kind, Vec3 pos, float size, long seed, float start) {}

    private static final int SMOKE_SHADOW = 0x1F1A17;
    private static final int SMOKE_LIT = 0x8E8074;
    private static final int FIRE_WHITE = 0xFFF4D8;
    private static final int FIRE_YELLOW = 0xFFC040;
    private static final int FIRE_ORANGE = 0xFF6A10;
    private static final int FIRE_RED = 0xC02808;
    /**
     * Shared by receive, draw, shake and flash; draw removes entries once they pass their
     * lifetime, and clear empties it.
     */
    private static final List<Blast> BLASTS = new ArrayList<>();

    /**
     * One debris cube whose position is computed in closed form from its age rather than stepped,
     * so any frame time can be drawn directly; tint multiplies the texture color and shrink marks
     * gust pieces.
     */
    private static final class Piece {
        final BlockState state;
        final Vec3 origin;
        final Vec3 vel;
        final float gravity;
        final float scale;
        final float start;
        final float life;
        final Vector3f axis;
        final float spin;
        boolean shrink;
        int tint = 0xFFFFFF;

        Piece(BlockState state, Vec3 origin, Vec3 vel, float gravity, float scale, float start, float life, Vector3f axis, float spin) {
            this.state = state;
            this.origin = origin;
            this.vel = vel;
            this.gravity = gravity;
            this.scale = scale;
            this.start = start;
            this.life = life;
            this.axis = axis;
            this.spin = spin;
        }

        /**
         * Position t seconds after start: origin plus vel times t, with 0.5 times gravity times t
         * squared added to y; e.g. origin y 64, vy 5, gravity -14, t 0.5 gives 64 + 2.5 - 1.75 =
         * 64.75.
         */
        Vec3 at(float t) {
            return origin.m_82549_(vel.m_82490_(t)).m_82520_(0, 0.5 * gravity * t * t, 0);
        }
    }

    private static final List<Piece> PIECES = new ArrayList<>();

    /**
     * Client ticks plus the partial tick, divided by 20 ticks per second; tick 100 with pt 0.5
     * gives 5.025 s.
     */
    public static float now(float pt) { return (ClientStrikes.clientTick() + pt) / 20f; }

    /**
     * Uses now(0), the start of the current tick, as the start time of everything it adds; the
     * payload seed makes axes, spins and sound pitches repeat for the same payload.
     */
    public static void receive(Net.BlastPayload p) {
        float now = now(0);
        RandomSource rnd = RandomSource.m_216335_(p.seed());
        if (p.kind() == Net.BlastPayload.TOPPLE) {
            topple(p, now, rnd);
            return;
        }
        boolean gust = p.kind() == Net.BlastPayload.GUST;
        // Vertical acceleration per kind: RUPTURE rises at 3, TEAR rises gently at 1.2, GUST falls at
        // -3, and every other kind falls at -14 blocks per second squared.
        float gravity = p.kind() == Net.BlastPayload.RUPTURE ? 3f
            : p.kind() == Net.BlastPayload.TEAR ? 1.2f
            : gust ? -3f : -14f;
        for (Net.Piece pc : p.pieces()) {
            BlockState state = Block.m_49803_(pc.state());
            Vec3 origin = p.pos().m_82520_(pc.x(), pc.y(), pc.z());
            // Random spin axis from three values centred on zero, normalised to unit length.
            Vector3f axis = new Vector3f(rnd.m_188501_() - 0.5f, rnd.m_188501_() - 0.5f, rnd.m_188501_() - 0.5f).normalize();
            // Base spin of 0.6 to 3.6 radians per second, scaled to 0.24 to 1.44 for TEAR and 1.8
            // to 10.8 for gust pieces.
            float spin = 0.6f + rnd.m_188501_() * 3f;
            if (p.kind() == Net.BlastPayload.TEAR) spin *= 0.4f;
            else if (gust) spin *= 3f;
            Piece piece = new Piece(state, origin, new Vec3(pc.vx(), pc.vy(), pc.vz()), gravity, pc.scale(), now, pc.life(), axis, spin);
            // Lets draw fade gust pieces over their last 1.2 s instead of keeping them full size.
            piece.shrink = gust;
            piece.tint = state.m_204336_(BlockTags.f_13035_) ? leafTint(state, origin) : 0xFFFFFF; // leaves take their biome color
            PIECES.add(piece);
        }
        // Gust blasts add only their pieces: no blast record and no sound.
        if (gust) return;
        // TEAR gets pieces and a sound but no blast record, so it adds no fireball, smoke, shake
        // or flash.
        if (p.kind() != Net.BlastPayload.TEAR) BLASTS.add(new Blast(p.kind(), p.pos(), p.size(), p.seed(), now));
        if (p.kind() == Net.BlastPayload.RUPTURE) {
            com.seldavia.client.film.ImpactDirector.rupture(p.pos(), p.size());
        }
        com.seldavia.client.film.FilmSounds.speed(1f);
        switch (p.kind()) {
            case Net.BlastPayload.RUPTURE -> com.seldavia.client.film.FilmSounds.world(
                    ModSounds.SUNRAY_RUPTURE, p.pos(), 1.8f, 0.85f + rnd.m_188501_() * 0.3f, 420);
            case Net.BlastPayload.TEAR -> {
                // The TEAR sound sits at the first piece's horizontal offset at the payload
                // height, or at the payload position when there are no pieces.
                Vec3 anchor = p.pieces().isEmpty() ? p.pos()
                    : p.pos().m_82520_(p.pieces().get(0).x(), 0, p.pieces().get(0).z());
                com.seldavia.client.film.FilmSounds.world(
                        ModSounds.SUNRAY_TEAR, anchor, 0.7f, 0.8f + rnd.m_188501_() * 0.5f, 48);
            }
            case Net.BlastPayload.CRASH -> com.seldavia.client.film.FilmSounds.world(
                    ModSounds.SUNRAY_DEBRIS, p.pos(), 1.4f, 0.8f + rnd.m_188501_() * 0.4f, 320);
            default -> { }
        }
    }

    /**
     * Drops every blast, piece and fall at once.
     */
    public static void clear() {
        BLASTS.clear();
        PIECES.clear();
        FALLS.clear();
    }

    /** Biome tint for a leaf block at {@code at}; white when the block has no tint. */
    private static int leafTint(BlockState state, Vec3 at) {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        // Without a level the color query is made with null level and position.
        int color = mc.f_91073_ != null
            ? mc.m_91298_().m_92577_(state, mc.f_91073_, net.minecraft.core.BlockPos.m_274446_(at), 0)
            : mc.m_91298_().m_92577_(state, null, null, 0);
        // A result of -1 means no tint and becomes white; otherwise the top alpha byte is masked
        // off so mul and Geo.argb see plain RGB.
        return color == -1 ? 0xFFFFFF : color & 0xFFFFFF;
    }

    // ---- topple: a standing tree tips over and lies on the terrain ----

    private static final class Fall {
        /**
         * tree holds the integer layout decoded in topple; received is the now() value at receipt,
         * used to time out the wait for the standing trunk.
         */
        final Topple.Fallen tree;
        final float received;
        float start = -1; // set on the first frame the fall may begin
        boolean landed; // set once the landing sound has played
        /**
         * Per-log landing heights, empty until the fall starts; Integer.MIN_VALUE marks a log with
         * no landing height.
         */
        int[] heights = new int[0];

        Fall(Topple.Fallen tree, float received) {
            this.tree = tree;
            this.received = received;
        }
    }

    private static final List<Fall> FALLS = new ArrayList<>();

    /**
     * Each piece carries one tree: x and z are floored from the payload position plus the offset,
     * while y is floored from the piece's y alone, and vx, vz, vy, life and scale are rounded to
     * integers in that order for the tree record.
     */
    private static void topple(Net.BlastPayload p, float now, RandomSource rnd) {
        Vec3 soundAt = null;
        for (Net.Piece pc : p.pieces()) {
            int x = net.minecraft.util.Mth.m_14107_(p.pos().f_82479_ + pc.x());
            int y = net.minecraft.util.Mth.m_14143_(pc.y());
            int z = net.minecraft.util.Mth.m_14107_(p.pos().f_82481_ + pc.z());
            Topple.Fallen tree = new Topple.Fallen(x, y, z, Math.round(pc.vx()), Math.round(pc.vz()),
                    Math.round(pc.vy()), Math.round(pc.life()), Math.round(pc.scale()), Block.m_49803_(pc.state()));
            FALLS.add(new Fall(tree, now));
            if (soundAt == null) soundAt = new Vec3(x + 0.5, y, z + 0.5);
        }
        // One timber sound per payload, at the block centre of the first tree; a payload with no
        // pieces plays nothing.
        if (soundAt != null) {
            com.seldavia.client.film.FilmSounds.speed(1f);
            com.seldavia.client.film.FilmSounds.world(ModSounds.SUNRAY_TIMBER, soundAt, 1.3f, 0.8f + rnd.m_188501_() * 0.35f, 180);
        }
    }

    /** Tip angle over time: an accelerating fall to horizontal, then a small damped rebound. `t` = seconds since the fall began. */
    private static float fallAngle(float t) {
        // u runs 0 to 1 over FALL_TIME and 0.18u + 0.82u² reaches exactly 1 at u = 1; e.g. t 0.475
        // gives u 0.5, 0.09 + 0.205 = 0.295 and about 0.46 rad.
        if (t < FALL_TIME) {
            float u = t / FALL_TIME;
            return (float) (Math.PI / 2) * Math.min(1f, 0.18f * u + 0.82f * u * u);
        }
        // The rebound subtracts at most 0.07 rad and its (1 - u) factor makes it zero after 0.35
        // s, so from then on the angle stays at π/2.
        float u = Math.min(1f, (t - FALL_TIME) / 0.35f);
        return (float) (Math.PI / 2) - 0.07f * net.minecraft.util.Mth.m_14031_(u * (float) Math.PI) * (1 - u);
    }

    /**
     * Seconds to reach horizontal; drawFalls also treats this moment as touchdown for the landing
     * sound, snapping and dust.
     */
    private static final float FALL_TIME = 0.95f;

    /** Draws each falling tree: every log rotates about the trunk's base edge, then eases down onto the recorded landing heights. */
    private static void drawFalls(WorldCanvas c, float now, com.mojang.blaze3d.vertex.VertexConsumer blocks) {
        net.minecraft.client.multiplayer.ClientLevel level = net.minecraft.client.Minecraft.m_91087_().f_91073_;
        // With no level loaded, pending falls cannot be checked against blocks, so all of them are
        // dropped.
        if (level == null) {
            FALLS.clear();
            return;
        }
        // Block lookup for Topple.heights that returns null when the check on the chunk
        // coordinates (block coordinate >> 4) fails.
        Topple.BlockLookup solid = (bx, by, bz) -> level.m_7232_(bx >> 4, bz >> 4)
                ? level.m_8055_(new net.minecraft.core.BlockPos(bx, by, bz)) : null;
        // One mutable position reused for every block query in the loop.
        net.minecraft.core.BlockPos.MutableBlockPos m = new net.minecraft.core.BlockPos.MutableBlockPos();
        for (java.util.Iterator<Fall> it = FALLS.iterator(); it.hasNext(); ) {
            Fall f = it.next();
            Topple.Fallen t = f.tree;
            // A fall waits while the base block still matches the tag, but at most 1.4 s after
            // receipt; its start time and landing heights are then fixed once.
            if (f.start < 0) {
                boolean standing = level.m_8055_(m.m_122178_(t.x(), t.y(), t.z())).m_204336_(BlockTags.f_13106_);
                if (standing && now - f.received < 1.4f) continue; // give the standing trunk up to 1.4 s to be removed
                f.start = now;
                f.heights = Topple.heights(t, solid);
            }
            float time = now - f.start;
            // Falls end 3.45 s after their start; a pending fall cannot expire here because its
            // time is counted only from its start.
            if (time > 3.45f) {
                it.remove();
                continue;
            }
            // Plays once, on the first frame within 0.05 s after touchdown, and only for trees where
            // (31x + z) mod 4 is 0, about one in four. floorMod keeps negative coordinates in range.
            // Pitch runs from 0.8 to 1.08 by x & 7.
            if (!f.landed && time >= FALL_TIME && time - FALL_TIME < 0.05f && Math.floorMod(t.x() * 31 + t.z(), 4) == 0) {
                f.landed = true;
                com.seldavia.client.film.FilmSounds.world(ModSounds.SUNRAY_TIMBER_FALL,
                        new Vec3(t.x() + 0.5 + t.stepX() * t.length() * 0.5, t.y(), t.z() + 0.5 + t.stepZ() * t.length() * 0.5),
                        0.9f, 0.8f + (t.x() & 7) * 0.04f, 90);
            }
            float a = fallAngle(time);
            float s = net.minecraft.util.Mth.m_14031_(a), co = net.minecraft.util.Mth.m_14089_(a);
            // The axis (stepZ, 0, -stepX) lies flat and perpendicular to the step, so a positive
            // angle tips the trunk toward the step direction; the pivot px, pz is the base block's
            // edge on that side.
            org.joml.Quaternionf q = new org.joml.Quaternionf().fromAxisAngleRad(t.stepZ(), 0, -t.stepX(), a);
            double px = t.x() + 0.5 + t.stepX() * 0.5, py = t.y(), pz = t.z() + 0.5 + t.stepZ() * 0.5;
            float u = Math.min(1f, time / FALL_TIME);
            for (int k = 0; k < t.length(); k++) {
                // Centre of log k relative to the pivot, rotated by the angle: at a = 0, log 0
                // sits at along -0.5, up 0.5, the base block's centre; at π/2 it sits at along k +
                // 0.5, up 0.5, the centre of block k + 1 beyond the base, which matches ix and iz
                // below.
                float along = -0.5f * co + (k + 0.5f) * s;
                float up = (k + 0.5f) * co + 0.5f * s;
                boolean grounded = k < f.heights.length && f.heights[k] != Integer.MIN_VALUE;
                float half = 0.49f;
                double drop;
                if (grounded) {
                    // ease the log down onto its recorded landing height near the end of the fall
                    drop = (t.y() - f.heights[k]) * Ease.smooth(Ease.span(u, 0.7f, 1f));
                    if (time >= FALL_TIME) {
                        int ix = t.x() + t.stepX() * (k + 1), iz = t.z() + t.stepZ() * (k + 1), surf = f.heights[k];
                        // skip the log once a real log occupies its landing spot or nothing lies beneath it
                        if (level.m_8055_(m.m_122178_(ix, surf, iz)).m_204336_(BlockTags.f_13106_)
                                || level.m_8055_(m.m_122178_(ix, surf - 1, iz)).m_60795_()) continue;
                    }
                } else {
                    // no landing height: the log sinks toward the stump and shrinks away
                    drop = (t.stump() + 1.0) * Ease.span(u, 0.7f, 1f);
                    half *= 1f - Ease.span(time, 0.7125f, 1.15f);
                    if (half < 0.02f) continue;
                }
                Vec3 wc = new Vec3(px + t.stepX() * along, py + up - drop, pz + t.stepZ() * along);
                cube(c, blocks, t.log(), wc, half, q, 0xFFFFFF);
            }
            // Dust appears only between 0.8075 s and 1.25 s, shaped by a pulse at FALL_TIME.
            if (time < 1.25f && time > 0.8075f) {
                // impact dust at three points along the trunk
                float k = Ease.pulse(time, FALL_TIME, 0.1f, 0.3f);
                for (int b = 0; b < 3; b++) {
                    // Puffs sit at 0.3, 0.6 and 0.9 of the trunk length from the base, growing
                    // larger with each.
                    double run = t.length() * (0.3 + 0.3 * b);
                    c.billows.smoke(c, t.x() + 0.5 + t.stepX() * run,
                            t.y() - t.stump() + 0.8, t.z() + 0.5 + t.stepZ() * run,
                            1.6f + b * 0.4f, b * 1.7f, (t.x() + b) & 15,
                            Geo.argb(0.5f * k, 0xB8A890), Geo.argb(0.5f * k, 0x6A5A48));
                }
            }
        }
    }

    public static void draw(WorldCanvas c) {
        float now = now(c.partialTick);
        for (java.util.Iterator<Blast> it = BLASTS.iterator(); it.hasNext(); ) {
            Blast b = it.next();
            float age = now - b.start;
            // CRASH lasts 6 s and the others 12 s. FINAL is kept for its lifetime but is never
            // drawn or counted in shake or flash.
            float life = b.kind == Net.BlastPayload.CRASH ? 6f : 12f;
            if (age > life) {
                it.remove();
                continue;
            }
            if (b.kind != Net.BlastPayload.FINAL) drawBlast(c, b, age);
        }
        // one block-textured buffer shared by the pieces and the fallen trees
        VertexConsumer blocks = (PIECES.isEmpty() && FALLS.isEmpty()) ? null : c.blocks();
        if (!FALLS.isEmpty()) drawFalls(c, now, blocks);
        for (java.util.Iterator<Piece> it = PIECES.iterator(); it.hasNext(); ) {
            Piece pc = it.next();
            float age = now - pc.start;
            // Pieces whose start lies ahead of the frame time are kept but not drawn; only those
            // past their life are removed.
            if (age > pc.life || age < 0) {
                if (age > pc.life) it.remove();
                continue;
            }
            Vec3 at = pc.at(age);
            // rising pieces fade over their last two seconds, shrinking (gust) pieces over their last 1.2
            float settle = pc.gravity > 0f ? 1f - Ease.span(age, pc.life - 2f, pc.life) : pc.shrink ? 1f - Ease.span(age, pc.life - 1.2f, pc.life) : 1f;
            float s = 0.5f * pc.scale * settle;
            if (s < 0.02f) continue;
            // Rotation angle grows linearly, spin times age radians about the fixed axis.
            Quaternionf rot = new Quaternionf().fromAxisAngleRad(pc.axis, pc.spin * age);
            cube(c, blocks, pc.state, at, s, rot, pc.tint);
            if (pc.gravity < 0 && pc.scale > 1.5f) {
                // large falling pieces carry a fading glow
                c.glow(at, 1.6f * pc.scale, Geo.argb(0.55f * (1f - Ease.span(age, 0, pc.life)), FIRE_ORANGE));
            }
        }
    }

    /**
     * Draws a cube of half size s as six quads, each mapped to the full sprite of the state's
     * model; corner index bits 0, 1 and 2 pick -s or +s on x, y and z, and the faces and norms
     * arrays share one order.
     */
    private static void cube(WorldCanvas c, VertexConsumer vc, BlockState state, Vec3 center, float s, Quaternionf rot, int tint) {
        var sprite = net.minecraft.client.Minecraft.m_91087_().m_91289_().m_110907_().m_110882_(state);
        float u0 = sprite.m_118409_(), u1 = sprite.m_118410_(), v0 = sprite.m_118411_(), v1 = sprite.m_118412_();
        // Corners are offset from the centre in the canvas's rel frame, so vertices use the same
        // space as the canvas.
        Vector3f o = c.rel(center);
        Vector3f[] corners = new Vector3f[8];
        for (int i = 0; i < 8; i++) {
            Vector3f v = new Vector3f((i & 1) == 0 ? -s : s, (i & 2) == 0 ? -s : s, (i & 4) == 0 ? -s : s);
            rot.transform(v);
            corners[i] = v.add(o);
        }
        int[][] faces = {{0, 2, 3, 1}, {4, 5, 7, 6}, {0, 1, 5, 4}, {2, 6, 7, 3}, {0, 4, 6, 2}, {1, 3, 7, 5}};
        Vector3f[] norms = {new Vector3f(0, 0, -1), new Vector3f(0, 0, 1), new Vector3f(0, -1, 0),
                new Vector3f(0, 1, 0), new Vector3f(-1, 0, 0), new Vector3f(1, 0, 0)};
        for (int f = 0; f < 6; f++) {
            Vector3f n = rot.transform(new Vector3f(norms[f]));
            // Shade stays within 0.55 to 1: an unrotated top face gets 1, bottom and -x faces
            // 0.55, +x about 0.73 and the z faces 0.64.
            float l = 0.55f + 0.45f * Math.max(0.0f, n.y * 0.8f + 0.2f + n.x * 0.2f); // simple directional shading
            int col = Geo.argb(1, mul(tint, l));
            int[] fc = faces[f];
            Geo.vertex(vc, corners[fc[0]].x, corners[fc[0]].y, corners[fc[0]].z, u0, v1, col);
            Geo.vertex(vc, corners[fc[1]].x, corners[fc[1]].y, corners[fc[1]].z, u0, v0, col);
            Geo.vertex(vc, corners[fc[2]].x, corners[fc[2]].y, corners[fc[2]].z, u1, v0, col);
            Geo.vertex(vc, corners[fc[3]].x, corners[fc[3]].y, corners[fc[3]].z, u1, v1, col);
        }
    }

    /**
     * Scales each channel by k, truncates and clamps to 0..255 and drops alpha; 0xFFFFFF at 0.55
     * gives 140 per channel.
     */
    private static int mul(int rgb, float k) {
        int r = net.minecraft.util.Mth.m_14045_((int) (((rgb >> 16) & 0xFF) * k), 0, 255);
        int g = net.minecraft.util.Mth.m_14045_((int) (((rgb >> 8) & 0xFF) * k), 0, 255);
        int b = net.minecraft.util.Mth.m_14045_((int) ((rgb & 0xFF) * k), 0, 255);
        return (r << 16) | (g << 8) | b;
    }

    /**
     * Re-seeding from the blast seed every frame keeps puffs and embers steady; the embers draw
     * from rnd after the fire loop, so changing the fire's draws or count moves the embers too.
     */
    private static void drawBlast(WorldCanvas c, Blast b, float age) {
        float s = b.size;
        Vec3 p = b.pos;
        RandomSource rnd = RandomSource.m_216335_(b.seed);

        // initial flash
        float flash = Ease.pulse(age, 0, 0.02f, 0.5f);
        if (flash > 0) c.glow(p.m_82520_(0, s * 0.5, 0), s * 6f * flash + 4f, Geo.argb(0.9f * flash, FIRE_WHITE));

        // fireball: a rising glow plus fire puffs
        float fire = 1f - Ease.span(age, 0.3f, 2.6f);
        if (fire > 0) {
            c.glow(p.m_82520_(0, s * (0.4f + age), 0), s * (1.6f + 2.4f * Ease.out(Math.min(1f, age))), Geo.argb(0.7f * fire, FIRE_ORANGE));
            // More puffs for bigger blasts: size 4 gives 14 + 10 = 24.
            int count = 14 + (int) (s * 2.5f);
            for (int i = 0; i < count; i++) {
                Vector3f dir = new Vector3f(rnd.m_188501_() - 0.5f, rnd.m_188501_() * 0.8f, rnd.m_188501_() - 0.5f).normalize();
                float reach = s * (0.2f + 1f * Ease.out(Math.min(1, age * 1.4f))) * (0.4f + rnd.m_188501_() * 0.6f);
                double x = p.f_82479_ + dir.x * reach, y = p.f_82480_ + dir.y * reach + age * s * 0.5f, z = p.f_82481_ + dir.z * reach;
                float pr = s * (0.35f + rnd.m_188501_() * 0.3f) * (0.7f + 0.5f * Ease.out(Math.min(1, age * 2f)));
                // White for the first 0.25 s, then yellow to orange by 0.8 s, then orange to red
                // over the next 1.5 s.
                int color = age < 0.25f ? FIRE_WHITE : age < 0.8f ? Geo.mix(FIRE_YELLOW, FIRE_ORANGE, (age - 0.25f) / 0.55f) : Geo.mix(FIRE_ORANGE, FIRE_RED, Math.min(1f, (age - 0.8f) / 1.5f));
                c.billows.fire(c, x, y, z, pr, rnd.m_188501_() * 6.2831855f + age * 0.8f, rnd.m_188503_(16), Geo.argb(0.8f * fire, color));
            }
        }

        // smoke column: long-lived puffs that rise and spread
        Billows.Sky sky = c.billows.sky;
        // Size 4 gives 8 + 6 = 14 smoke puffs.
        int puffs = 8 + (int) (s * 1.6f);
        for (int i = 0; i < puffs; i++) {
            // Each smoke puff has its own generator, seeded from the blast's seed and its index, so
            // its values do not depend on how many draws the fire or the earlier puffs took.
            RandomSource er = RandomSource.m_216335_(b.seed + i * 0x9E3779B97F4A7C15L);
            // Puffs are born within the first 0.6 s and live 8 to 13 s, so the blast's 12 s life,
            // or 6 s for CRASH, can cut the later ones short.
            float birth = er.m_188501_() * 0.6f;
            float life = 8f + er.m_188501_() * 5f;
            float a = age - birth;
            if (a < 0 || a > life) continue;
            float u = a / life;
            Vector3f d = new Vector3f(er.m_188501_() - 0.5f, 0.25f + er.m_188501_() * 0.75f, er.m_188501_() - 0.5f).normalize();
            // Height grows with the square root of the puff's progress plus a steady climb; x also
            // drifts +0.8 blocks per second.
            float rise = s * (0.6f + 2.6f * (float) Math.sqrt(u)) + a * (1.6f + s * 0.16f);
            float spread = s * 1.3f * Ease.out(Math.min(1f, u * 3f));
            double x = p.f_82479_ + d.x * spread + a * 0.8f, y = p.f_82480_ + rise * d.y + s * 0.3f, z = p.f_82481_ + d.z * spread;
            float pr = s * (0.45f + 0.75f * Ease.out(Math.min(1f, u * 2f))) * (0.8f + 0.4f * er.m_188501_());
            float alpha = 0.85f * Ease.span(a, 0, 0.25f) * (1f - Ease.span(u, 0.55f, 1f));
            float underglow = 1f - Ease.span(a, 0.1f, 2.2f);
            double distance = c.camera.m_82554_(new Vec3(x, y, z));
            // The top and bottom colors come from the sky at two heights along the puff direction;
            // the top gets half the orange underglow, which fades between 0.1 s and 2.2 s.
            int top = sky.smoke(d.x, 0.8f, d.z, SMOKE_SHADOW, SMOKE_LIT, underglow * 0.5f, FIRE_ORANGE, distance);
            int bottom = sky.smoke(d.x, -0.4f, d.z, SMOKE_SHADOW, SMOKE_LIT, underglow, FIRE_ORANGE, distance);
            c.billows.smoke(c, x, y, z, pr, er.m_188501_() * 0.6f - 0.3f, er.m_188503_(16),
                    Geo.argb(alpha, top), Geo.argb(alpha, Geo.scale(bottom, 0.85f)));
        }

        // embers thrown out on ballistic arcs
        float coal = 1f - Ease.span(age, 1f, 2.6f);
        if (coal > 0) {
            VertexConsumer vc = c.glow();
            int count = 24;
            for (int i = 0; i < count; i++) {
                // Ember velocity has length size times 2.2 and leans upward.
                Vector3f d = new Vector3f(rnd.m_188501_() - 0.5f, 0.4f + rnd.m_188501_(), rnd.m_188501_() - 0.5f).normalize()
                        .mul(s * 2.2f);
                // Height falls by 6 times age squared, a constant downward pull of 12 blocks per
                // second squared.
                Vector3f r = c.rel(p.f_82479_ + d.x * age, p.f_82480_ + d.y * age - 6 * age * age, p.f_82481_ + d.z * age);
                float ls = 0.25f;
                Geo.box(vc, r.x - ls, r.y - ls, r.z - ls, r.x + ls, r.y + ls, r.z + ls, FIRE_YELLOW, coal);
            }
        }

        // shockwave ground ring
        float ring = Ease.span(age, 0, 1.2f);
        if (ring < 1) {
            // The ring grows from size to 5 times size over 1.2 s, with its inner edge at 0.85 of
            // the outer radius and alpha fading to zero.
            float rr = s * (1f + 4f * Ease.out(ring));
            c.flatRing(Textures.RING, p.m_82520_(0, 0.6, 0), rr * 0.85f, rr, 64, Geo.argb(0, 0x9A8A7A), Geo.argb(0.5f * (1 - ring), 0xC8B8A0), 0, 1, 0);
        }

    }

    /** Camera-shake amplitude at `camera` from the active blasts. */
    public static float shake(float partialTick, Vec3 camera) {
        float now = now(partialTick);
        float sum = 0;
        for (Blast b : BLASTS) {
            if (b.kind == Net.BlastPayload.FINAL) continue;
            float age = now - b.start;
            double d = camera.m_82554_(b.pos);
            // Strength falls linearly to zero at size times 18 plus 40 blocks; size 4 at 56 blocks
            // gives 1 - 56/112 = 0.5.
            float near = (float) net.minecraft.util.Mth.m_14008_(1 - d / (b.size * 18.0 + 40.0), 0, 1);
            // The squared distance factor times the weight 0.6 + 0.15 times size: that example
            // gives 0.25 times 1.2 = 0.3 at the pulse peak, and the sum over blasts is not capped.
            sum += near * near * Ease.pulse(age, 0, 0.02f, 1.2f) * (0.6f + b.size * 0.15f);
        }
        return sum;
    }

    /** Screen-flash intensity (0..1) from nearby rupture blasts. */
    public static float flash(float partialTick, Vec3 camera) {
        float now = now(partialTick);
        float sum = 0;
        for (Blast b : BLASTS) {
            if (b.kind != Net.BlastPayload.RUPTURE) continue;
            float age = now - b.start;
            double d = camera.m_82554_(b.pos);
            // The flash reaches size·10 + 20 blocks. Only RUPTURE counts, and the sum is capped at
            // 1.
            float near = (float) net.minecraft.util.Mth.m_14008_(1 - d / (b.size * 10.0 + 20.0), 0, 1);
            // Size 2 at 20 blocks gives near 0.5 and 0.225 at the pulse peak.
            sum += near * 0.45f * Ease.pulse(age, 0, 0.01f, 0.35f);
        }
        return Math.min(1f, sum);
    }
}
