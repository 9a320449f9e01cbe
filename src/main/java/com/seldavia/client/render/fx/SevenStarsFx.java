/*
 * Renders the Seven Stars strike as a pure function of the strike time t, and supplies its sound
 * cues, camera shake and screen flash. draw rebuilds every element each frame from the
 * ClientStrike, the BigDipper layout and the Timings.SevenStars marks, so it keeps no state
 * between frames. Each effect (ground projection, sky stars, falls and impacts, trenches, finale)
 * has its own time window, and these windows may overlap. cues must be given the previous and
 * current times so that each cue fires once as time passes it, while shake and flash sum the
 * per-star contributions, weighted by distance from the camera.
 */
package com.seldavia.client.render.fx;

import com.seldavia.client.film.Ease;
import com.seldavia.client.film.FilmSounds;
import com.seldavia.client.render.Geo;
import com.seldavia.client.render.Textures;
import com.seldavia.client.render.WorldCanvas;
import com.seldavia.client.strike.ClientStrike;
import com.seldavia.registry.ModSounds;
import com.seldavia.skill.BigDipper;
import com.seldavia.skill.Timings;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

/**
 * The Seven Stars strike: the Big Dipper formation burns in on the ground and in the sky,
 * each star locks and then falls onto its node, the nodes are linked by burning trenches,
 * and a final flare joins every node back to its sky star.
 *
 * <p>Sky stars that lie beyond the render distance are drawn at a proxy point pulled in
 * towards the camera and scaled down accordingly.
 */
public final class SevenStarsFx {

    /**
     * Packed RGB colours that are only ever passed to Geo.argb together with an alpha.
     */
    public static final int VIOLET = 10976255;
    public static final int LILAC = 14272767;
    public static final int WHITE = 16184063;
    public static final int DEEP = 5975510;

    /** Seconds a star takes to fall from the sky to its node. */
    public static final float FALL = 0.62F;

    /**
     * Holds static helpers only, so no instance can be made.
     */
    private SevenStarsFx() {}

    /** Where a meteor of the formation hangs before it falls. */
    public static Vec3 skyStar(ClientStrike s, int star) {
        float size = s.params.size();
        // The sky pattern is the ground layout at 1.5 times the strike size, turned by the same
        // yaw, so each sky star sits above and outward of its node.
        Vec2[] layout = BigDipper.layout(size * 1.5F, s.yaw);
        // For example, a size of 360 puts the stars 380 + 198 = 578 blocks above surfaceY.
        double height = 380.0 + size * 0.55;
        return new Vec3(s.target.f_82479_ + layout[star].f_82470_, s.surfaceY + height,
                s.target.f_82481_ + layout[star].f_82471_);
    }

    /**
     * Writes the point to draw into out[0] and returns the size factor to apply. Points within the
     * limit are returned unchanged with factor 1. For example, if the option gives 12, the limit
     * is 12 * 16 * 3.2 = 614.4. A star 1228.8 away is then placed at half its offset from the
     * camera and drawn at half size, so it keeps the same on-screen direction and apparent size.
     */
    private static double proxy(WorldCanvas c, Vec3 point, Vec3[] out) {
        Vec3 offset = point.m_82546_(c.camera);
        double distance = offset.m_82553_();
        Minecraft mc = Minecraft.m_91087_();
        double limit = mc.f_91066_.m_193772_() * 16.0 * 3.2;
        if (distance <= limit) {
            out[0] = point;
            return 1;
        }
        double scale = limit / distance;
        out[0] = c.camera.m_82549_(offset.m_82490_(scale));
        return scale;
    }

    /**
     * The per-frame entry point; every section below tests t against its own window and draws
     * nothing outside it.
     */
    public static void draw(WorldCanvas c, ClientStrike s, float t) {
        float size = s.params.size();
        // Sizes scale against a reference size of 360, so a size of 720 gives 2.
        float scale = size / 360F;
        Vec3[] nodes = new Vec3[BigDipper.STARS];
        // Fills nodes once per frame so every section uses the same ground positions.
        for (int i = 0; i < BigDipper.STARS; i++) nodes[i] = s.node(i);

        // The constellation burns in on the ground while the stars are still overhead,
        // then the stars fall into it.
        if (t >= Timings.SevenStars.PROJECT && t < Timings.SevenStars.FINALE) {
            float on = Ease.span(t, Timings.SevenStars.PROJECT, 1.1F);
            for (int l = 0; l < BigDipper.LINES.length; l++) {
                int a = BigDipper.LINES[l][0];
                int b = BigDipper.LINES[l][1];
                // Each line starts 0.07 later than the one before, so the pattern draws itself out
                // line by line.
                float reach = Ease.out(Ease.span(t, Timings.SevenStars.PROJECT + l * 0.07F, 1.3F + l * 0.07F));
                float burned = Ease.span(t, Timings.SevenStars.link(l), Timings.SevenStars.link(l) + 0.4F);
                // burned fades each projected line as its trench ignites, and the phase offset l
                // keeps the lines from flickering in step.
                float alpha = on * (1 - burned) * (0.75F + 0.25F * Mth.m_14031_(t * 3 + l));
                c.groundLine(nodes[a], nodes[b], 0.9F * Math.max(0.6F, scale), reach,
                        Geo.argb(alpha, WHITE), 0.35);
            }
            for (int i = 0; i < BigDipper.STARS; i++) {
                float struck = Ease.span(t, Timings.SevenStars.impact(i), Timings.SevenStars.impact(i) + 0.3F);
                float alpha = on * (1 - struck);
                float r = (float) s.craterRadius[i];
                // Line width never drops below 0.6 of the base width, even for small strikes, so
                // the marks stay visible.
                c.groundCircle(nodes[i], r, 0.5F * Math.max(0.6F, scale), Geo.argb(0.8F * alpha, WHITE),
                        0.35, 0, 1F, 0);
                c.groundCircle(nodes[i], r * 0.6F, 0.3F, Geo.argb(0.45F * alpha, LILAC), 0.3,
                        18, 0.55F, t * 0.05F * (i % 2 == 0 ? 1 : -1));
                c.glow(nodes[i].m_82520_(0, 1.0, 0), 3.0F + r * 0.2F, Geo.argb(0.8F * alpha, LILAC));
            }
        }

        // ---- Sky constellation: stars lock one by one in their formation ----
        Vec3[] proxy = new Vec3[1];
        if (t >= Timings.SevenStars.PROJECT && t < 28.5F) {
            float sky = Ease.span(t, Timings.SevenStars.PROJECT, 1.6F) * (1 - Ease.span(t, 27.5F, 28.5F));
            float linked = Ease.span(t, Timings.SevenStars.lock(6) + 0.3F, Timings.SevenStars.lock(6) + 0.9F);
            for (int i = 0; i < BigDipper.STARS; i++) {
                // The single-slot proxy array is overwritten by each call, so proxy[0] must be
                // read before the next star is processed.
                double shrink = proxy(c, skyStar(s, i), proxy);
                float locked = Ease.span(t, Timings.SevenStars.lock(i), Timings.SevenStars.lock(i) + 0.15F);
                float lockFlash = Ease.pulse(t, Timings.SevenStars.lock(i), 0, 0.6F);
                float fired = Ease.pulse(t, Timings.SevenStars.impact(i) - FALL, 0.05F, 0.5F);
                float bright = (0.35F + 0.65F * locked) * sky;
                // Worked case: a locked star with no flash or fall, at scale 1 and shrink 1, gives
                // 20 * 1.6 = 32, so the glow sprite drawn under it is 51.2.
                float starSize = (float) ((10 + 10 * locked + 40 * lockFlash + 30 * fired) * scale * shrink * 1.6);
                c.sprite(Textures.GLOW, proxy[0], starSize * 1.6F, 0, Geo.argb(0.55F * bright, VIOLET));
                c.sprite(Textures.FLARE, proxy[0], starSize, 0.3F, Geo.argb(bright, WHITE));
            }
            // Faint sky lines once locked, so the formation reads as a constellation.
            if (linked > 0) {
                for (int[] line : BigDipper.LINES) {
                    Vec3 pa = proxyPoint(c, skyStar(s, line[0]));
                    Vec3 pb = proxyPoint(c, skyStar(s, line[1]));
                    // The beam width uses only the proxy factor of the first endpoint, which may
                    // differ from the second endpoint's factor when only one of them is pulled in.
                    c.beam(pa, pb, (float) (1.2F * scale * proxyScale(c, skyStar(s, line[0]))),
                            Geo.argb(0.45F * linked * sky, LILAC));
                }
            }
        }

        // ---- Falling stars, impacts, shockwaves ----
        for (int i = 0; i < BigDipper.STARS; i++) {
            float impact = Timings.SevenStars.impact(i);
            Vec3 node = nodes[i];
            float r = (float) s.craterRadius[i];
            // The fall starts FALL (0.62) before impact, so the streak reaches the node at the
            // impact time.
            if (t >= impact - FALL && t < impact) {
                float u = Ease.in(Ease.span(t, impact - FALL, impact));
                Vec3 from = skyStar(s, i);
                Vec3 head = from.m_165921_(node, u);
                // The tail trails 0.35 of the path behind the head and is held at the sky star
                // until the head has gone that far.
                Vec3 tail = from.m_165921_(node, Math.max(0, u - 0.35F));
                c.beam(head, tail, 3.5F * Math.max(1, scale), 0.4F,
                        Geo.argb(0.95F, WHITE), Geo.argb(0, VIOLET));
                c.beam(head, tail, 9.0F * Math.max(1, scale), 1.0F,
                        Geo.argb(0.5F, VIOLET), Geo.argb(0, DEEP));
                c.glow(head, 14.0F * Math.max(1, scale), Geo.argb(0.9F, LILAC));
                c.flare(head, 22.0F * Math.max(1, scale), t * 2.0F, Geo.argb(0.9F, WHITE));
            }
            // Impact effects last 12 seconds, and each has a shorter window inside that span.
            if (t >= impact && t < impact + 12.0F) {
                float flash = Ease.pulse(t, impact, 0, 0.8F);
                if (flash > 0) c.glow(node.m_82520_(0, r * 0.3, 0), r * 3.5F * flash + 10, Geo.argb(0.9F * flash, WHITE));
                float ringT = Ease.span(t, impact, impact + 1.3F);
                if (ringT < 1) {
                    // The ring grows from the crater radius out to 3.4 times it over 1.3 seconds,
                    // while its alpha fades.
                    float rr = r * (1 + 2.4F * Ease.out(ringT));
                    c.flatRing(Textures.RING, node.m_82520_(0, 1, 0), rr * 0.85F, rr, 96,
                            Geo.argb(0, VIOLET), Geo.argb(0.8F * (1 - ringT), LILAC), 0, 1F, 0);
                }
                // column falls from 1 to 0 between 0.2 and 2.6 seconds after impact and the beam
                // is skipped once it reaches 0.
                float column = 1 - Ease.span(t, impact + 0.2F, impact + 2.6F);
                if (column > 0) {
                    c.beam(node.m_82520_(0, -r * 0.4, 0), node.m_82520_(0, 260, 0), r * 0.5F * column, r * 0.1F,
                            Geo.argb(0.8F * column, LILAC), Geo.argb(0, VIOLET));
                }
                float ember = (1 - Ease.span(t, impact + 2.0F, impact + 12.0F)) * (0.7F + 0.3F * Mth.m_14031_(t * 4 + i));
                c.glow(node.m_82520_(0, -r * 0.25, 0), r * 1.3F, Geo.argb(0.45F * ember, VIOLET));
                // Debris sparks thrown out from the impact on a ballistic arc.
                float debris = Ease.span(t, impact, impact + 2.5F);
                if (debris < 1) {
                    for (int k = 0; k < 24; k++) {
                        // The hash seeds fix each spark's direction across frames. Angle seeds for
                        // star i run from i*100 to i*100+23 and speed seeds from i*100+50 to
                        // i*100+73, so they never collide within a star or with the next star.
                        float angle = s.hash(i * 100L + k) * (float) (Math.PI * 2);
                        float speed = 0.6F + s.hash(i * 100L + k + 50) * 0.8F;
                        // Horizontal distance runs from 0.3r outward to (0.3 + 1.6 * speed) r as
                        // debris goes from 0 to 1.
                        double d = r * (0.3 + 1.6 * debris * speed);
                        // 4 * (debris - debris squared) is 0 at the start and end and peaks at 1
                        // when debris is 0.5, so each spark reaches a height of 1.2 * r * speed
                        // and lands again.
                        double h = r * 1.2 * speed * (debris - debris * debris) * 4;
                        Vec3 p = node.m_82520_(Math.cos(angle) * d, h, Math.sin(angle) * d);
                        c.glow(p, 1.5F + 2F * scale, Geo.argb(0.9F * (1 - debris), WHITE));
                    }
                }
            }
        }

        // ---- The trench: lines between the nodes ignite and keep burning ----
        for (int l = 0; l < BigDipper.LINES.length; l++) {
            float start = Timings.SevenStars.link(l);
            // Each trench is drawn for 14 seconds after it ignites and is skipped outside that
            // window.
            if (t < start || t > start + 14.0F) continue;
            Vec3 a = nodes[BigDipper.LINES[l][0]];
            Vec3 b = nodes[BigDipper.LINES[l][1]];
            float reach = Ease.out(Ease.span(t, start, start + 0.3F));
            float hot = 1 - Ease.span(t, start + 0.3F, start + 2.0F);
            float burn = (1 - Ease.span(t, start + 3.0F, start + 14.0F))
                    * (0.75F + 0.25F * Mth.m_14031_(t * 9 + l * 1.3F));
            // The trench width depends only on strike size, so every line shares it.
            float width = BigDipper.trenchHalfWidth(size);
            // Hot core between the bodies, then the cooler molten scar that lingers.
            c.groundLine(a, b, width * (1 + hot), reach, Geo.argb(0.9F * Math.max(hot, 0.4F * burn), WHITE), -0.5);
            c.groundLine(a, b, width * 2.4F, reach, Geo.argb(0.55F * Math.max(hot, burn * 0.6F), VIOLET), 0.4);
            // The link front races between neighbouring bodies.
            if (hot > 0) {
                Vec3 front = a.m_165921_(b, reach);
                // The front is lifted to 2 above c.ground at its position, so the glow follows the
                // terrain instead of the straight line between nodes.
                front = new Vec3(front.f_82479_, c.ground(front.f_82479_, front.f_82481_, front.f_82480_) + 2,
                        front.f_82481_);
                c.glow(front, 10.0F + width * 3.0F, Geo.argb(0.9F * hot, WHITE));
                c.flare(front, 16.0F + width * 3.0F, t, Geo.argb(0.8F * hot, LILAC));
            }
        }

        // ---- Final flare: every node beams back up to its sky star ----
        if (t >= 24.4F && t < 28.5F) {
            // The finale fades in over 0.35 seconds from 24.4 and out between 27.0 and 28.5.
            float on = Ease.span(t, 24.4F, 24.75F)
                    * (1 - Ease.span(t, 27.0F, 28.5F));
            float pulse = 0.85F + 0.15F * Mth.m_14031_(t * 14);
            for (int i = 0; i < BigDipper.STARS; i++) {
                Vec3 from = skyStar(s, i);
                Vec3 to = nodes[i];
                // Beam width follows each node's crater radius, so larger craters send thicker
                // columns.
                float w = (float) s.craterRadius[i] * 0.45F;
                // A wide faint violet sheath is drawn first, then a narrow pulsing white core.
                c.beam(to, from, w * 2.2F, w * 0.3F, Geo.argb(0.35F * on, VIOLET), Geo.argb(0.05F * on, VIOLET));
                c.beam(to, from, w * pulse, w * 0.15F, Geo.argb(0.9F * on, WHITE), Geo.argb(0.2F * on, LILAC));
                c.glow(to.m_82520_(0, 2, 0), w * 4.0F, Geo.argb(0.7F * on, LILAC));
            }
            for (int[] line : BigDipper.LINES) {
                c.groundLine(nodes[line[0]], nodes[line[1]], BigDipper.trenchHalfWidth(size) * 1.6F, 1,
                        Geo.argb(0.8F * on * pulse, WHITE), 0.6);
            }
        }
    }

    /**
     * Convenience wrapper that keeps the proxy position and drops the size factor.
     */
    private static Vec3 proxyPoint(WorldCanvas c, Vec3 point) {
        Vec3[] out = new Vec3[1];
        proxy(c, point, out);
        return out[0];
    }

    /**
     * Convenience wrapper that keeps the size factor and drops the position; it repeats the full
     * computation.
     */
    private static double proxyScale(WorldCanvas c, Vec3 point) {
        Vec3[] out = new Vec3[1];
        return proxy(c, point, out);
    }

    // -------------------------------------------------------------------------
    //  Event cues — fired whenever t crosses a cue time.
    // -------------------------------------------------------------------------

    public static void cues(ClientStrike s, float from, float to, boolean filming) {
        // Sounds carry 600 blocks beyond the strike size, and the finale flare reaches 1.5 times
        // that range.
        double range = s.params.size() + 600.0;
        for (int i = 0; i < BigDipper.STARS; i++) {
            // Lock clicks only play outside filming.
            if (!filming && crossed(from, to, Timings.SevenStars.lock(i))) {
                // Pitch rises by 0.06 for each star, so the seven locks climb from 0.8 to 1.16.
                FilmSounds.world(ModSounds.STAR_LOCK, s.target, 0.5F, 0.8F + i * 0.06F, range);
            }
            // The fall sound leads the impact by 1.4 times the strike speed.
            if (crossed(from, to, Timings.SevenStars.impact(i) - 1.4F * s.params.speed())) {
                FilmSounds.world(ModSounds.STAR_FALL, s.node(i), 1.0F, 1.0F, range);
            }
            if (crossed(from, to, Timings.SevenStars.impact(i))) {
                // Pitch cycles through 0.95, 1.0 and 1.05 by star index modulo 3.
                FilmSounds.world(ModSounds.STAR_IMPACT, s.node(i), 1.6F, 0.95F + i % 3 * 0.05F, range);
            }
        }
        for (int l = 0; l < BigDipper.LINES.length; l++) {
            if (crossed(from, to, Timings.SevenStars.link(l))) {
                FilmSounds.world(ModSounds.LINE_IGNITE, s.node(BigDipper.LINES[l][0]), 1.2F, 0.9F + l * 0.04F, range);
            }
        }
        if (crossed(from, to, Timings.SevenStars.FINALE)) {
            FilmSounds.world(ModSounds.CONSTELLATION_FLARE, s.target, 1.8F, 1.0F, range * 1.5);
        }
    }

    /**
     * Cue times are matched with from excluded and to included, so a cue at exactly to fires now
     * and not again when the next call starts from that value. If to is not above from, no cue
     * fires, including when time runs backwards.
     */
    static boolean crossed(float from, float to, float at) {
        return from < at && to >= at;
    }

    /** Cumulative shake: seven impact shockwaves plus the final constellation flare. */
    public static float shake(ClientStrike s, float t, Vec3 camera) {
        float total = 0;
        for (int i = 0; i < BigDipper.STARS; i++) {
            double d = camera.m_82554_(s.nodes[i]);
            // Weight is 1 at the node and reaches 0 at 12 crater radii plus 120; for a radius of
            // 10 that is 240 blocks.
            float near = (float) Mth.m_14008_(1 - d / (s.craterRadius[i] * 12 + 120), 0, 1);
            total += near * 2.2F * Ease.pulse(t, Timings.SevenStars.impact(i), 0.02F, 0.9F);
        }
        double d = camera.m_82554_(s.target);
        // The finale counts full strength anywhere inside the strike size and fades out over the
        // next 800 blocks.
        float near = (float) Mth.m_14008_(1 - (d - s.params.size()) / 800, 0, 1);
        // The finale adds at most 0.4 to the total, against 2.2 for each nearby impact.
        total += near * (0.4F * Ease.window(t, Timings.SevenStars.FINALE, 26.9F, 0.3F));
        return total;
    }

    public static float flash(ClientStrike s, float t, Vec3 camera) {
        float total = 0;
        for (int i = 0; i < BigDipper.STARS; i++) {
            double d = camera.m_82554_(s.nodes[i]);
            // The flash reach, 16 crater radii plus 200, is wider than the shake reach.
            float near = (float) Mth.m_14008_(1 - d / (s.craterRadius[i] * 16 + 200), 0, 1);
            total += near * 0.6F * Ease.pulse(t, Timings.SevenStars.impact(i), 0, 0.5F);
        }
        // Seven impacts at 0.6 each could sum to 4.2, so the total is capped at 1.
        return Math.min(1, total);
    }
}
