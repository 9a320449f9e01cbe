/*
 * Composes the impact-frame render state for one frame from whichever timed sequences are playing.
 * Each beginFrame call picks the target Frame (the film's frame while a film plays, otherwise a
 * shared frame reset every call) and rebuilds the list of playing sequences. That list is fed by
 * the held preview, by sun-ray strikes (filmed or seen in person) and by queued ruptures. The
 * sequence with the least elapsed time writes the full state, while the others only add zoom,
 * chroma and punch. rupture() and preview() only store state for the next beginFrame, and frame(),
 * time() and flashScale() report what the last beginFrame composed.
 */
package com.seldavia.client.film;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.seldavia.client.ClientConfig;
import com.seldavia.client.render.Projection;
import com.seldavia.client.render.SpaceCanvas;
import com.seldavia.client.render.fx.Blasts;
import com.seldavia.client.strike.ClientStrike;
import com.seldavia.client.strike.ClientStrikes;
import com.seldavia.skill.Skill;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;
import org.joml.Vector3fc;

/**
 * The client-only sequencer for impact frames: each frame it collects the
 * sequences currently playing (film shots, strikes seen in person, ground
 * ruptures, a preview) and writes the winning one into the current
 * {@link Frame}.
 */
public final class ImpactDirector {

    /**
     * After the seven leading values, beats come in groups of four; here they are (0, 0.05),
     * (0.05, 0.07), (0.12, 0.06) and (0.18, 0.06), so beatsEnd is 0.24 s and end() is 0.24 + 0.6 =
     * 0.84 s.
     */
    private static final Sequence SOLAR = new Sequence(1707008, 16762944, 16777200, 0.0f, 0.7f, 0.8f, 0.6f, 0.0f, 0.05f,
            3.0f, 0.0f, 0.05f, 0.07f, 1.0f, 0.0f, 0.12f, 0.06f, 2.0f, 0.0f, 0.18f, 0.06f, 0.0f, 0.0f);
    private static final Sequence GOLD = new Sequence(1312768, 16753692, 16775396, 0.0f, 0.9f, 1.0f, 1.0f, 0.0f, 0.05f,
            3.0f, 0.0f, 0.05f, 0.07f, 1.0f, 0.0f, 0.12f, 0.06f, 2.0f, 0.0f, 0.18f, 0.07f, 0.0f, 0.0f, 0.3f, 0.06f, 1.0f,
            0.0f, 0.36f, 0.06f, 0.0f, 1.0f, 0.42f, 0.07f, 2.0f, 0.0f);
    private static final Sequence GOLD_FAR = new Sequence(1312768, 16753692, 16775396, 0.0f, 0.4f, 0.6f, 0.6f, 0.0f,
            0.05f, 3.0f, 0.0f, 0.05f, 0.07f, 1.0f, 0.0f, 0.12f, 0.06f, 2.0f, 0.0f);
    private static final Sequence CORE = new Sequence(786432, 13636620, 16770780, 1.0f, 1.0f, 1.0f, 1.6f, 0.0f, 0.06f,
            3.0f, 0.0f, 0.06f, 0.08f, 1.0f, 0.0f, 0.14f, 0.06f, 2.0f, 0.0f, 0.24f, 0.08f, 0.0f, 0.0f, 0.32f, 0.06f,
            1.0f, 0.0f, 0.38f, 0.05f, 3.0f, 0.0f, 0.43f, 0.08f, 2.0f, 0.0f, 0.55f, 0.07f, 0.0f, 1.0f, 0.62f, 0.08f,
            1.0f, 0.0f);
    /**
     * Shares CORE's beats (beatsEnd 0.70 s) but settles over 0.8 s instead of 1.6, so the sequence
     * ends at 1.5 s rather than 2.3 s.
     */
    private static final Sequence CORE_FILM = CORE.withTail(0.8f);
    private static final Sequence ERUPT = new Sequence(1049600, 16734736, 16773836, 0.0f, 1.0f, 0.9f, 0.9f, 0.0f, 0.05f,
            3.0f, 0.0f, 0.05f, 0.07f, 2.0f, 0.0f, 0.12f, 0.07f, 1.0f, 0.0f, 0.19f, 0.06f, 0.0f, 1.0f, 0.25f, 0.06f,
            1.0f, 0.0f);
    private static final Sequence SHOCK = new Sequence(1708554, 14200960, 16774368, 0.0f, 1.0f, 0.8f, 0.7f, 0.0f, 0.05f,
            2.0f, 0.0f, 0.05f, 0.06f, 1.0f, 0.0f, 0.15f, 0.06f, 0.0f, 1.0f);
    private static final Sequence RUPTURE = new Sequence(1180672, 16742944, 16771264, 0.0f, 0.45f, 0.6f, 0.3f, 0.0f,
            0.045f, 1.0f, 0.0f, 0.045f, 0.045f, 2.0f, 0.0f, 0.09f, 0.05f, 0.0f, 0.0f);
    private static final Sequence RUPTURE_FAR = new Sequence(1180672, 16742944, 16771264, 0.0f, 0.25f, 0.4f, 0.25f,
            0.0f, 0.05f, 1.0f, 0.0f);

    /** Minimum seconds between two rupture bursts. */
    private static final float BURST_GAP = 1.1f;

    /**
     * Reused and reset on every frame in which no film supplies its own Frame.
     */
    private static final Frame WORLD = new Frame();
    private static Frame frame = WORLD;
    private static float time;
    private static float flashScale = 1.0f;

    /**
     * Rebuilt from scratch on each beginFrame call.
     */
    private static final List<Playing> PLAYING = new ArrayList<>();
    /**
     * Filled by rupture() and pruned in eruptions(); entries older than 0.3 s are dropped.
     */
    private static final List<Eruption> ERUPTIONS = new ArrayList<>();
    @Nullable
    private static Eruption burst;
    private static boolean burstNear;
    /**
     * Starts far in the past so the first rupture is not held back by BURST_GAP.
     */
    private static float burstStart = -100.0f;

    @Nullable
    private static String previewName;
    private static float previewAt;
    @Nullable
    private static Vec3 previewCenter;

    private ImpactDirector() {}

    /** Holds the named sequence at {@code at} seconds; a null name stops the preview. */
    public static void preview(@Nullable String name, float at, @Nullable Vec3 center) {
        previewName = name;
        previewAt = at;
        previewCenter = center;
    }

    @Nullable
    private static Sequence named(String name) {
        // An unknown name yields null, which makes beginFrame ignore the preview.
        return switch (name) {
            case "solar" -> SOLAR;
            case "gold" -> GOLD;
            case "gold_far" -> GOLD_FAR;
            case "core" -> CORE;
            case "erupt" -> ERUPT;
            case "shock" -> SHOCK;
            case "rupture" -> RUPTURE;
            case "rupture_far" -> RUPTURE_FAR;
            default -> null;
        };
    }

    /**
     * A palette, effect strengths, a settle tail and a list of beats packed
     * 4 floats each: start, length, style, invert.
     */
    private static final class Sequence {
        final int dark;
        final int mid;
        final int light;
        final float cracks;
        final float zoom;
        final float chroma;
        final float tail;
        final float[] beats;
        /** End of the last beat, in seconds after the sequence starts. */
        final float beatsEnd;

        /**
         * The beats array must hold a multiple of four values, since each group reads the entry
         * after its start; with no beats, beatsEnd is 0. beatsEnd is the largest start plus
         * length, so the groups need not be in order.
         */
        Sequence(int dark, int mid, int light, float cracks, float zoom, float chroma, float tail, float... beats) {
            this.dark = dark;
            this.mid = mid;
            this.light = light;
            this.cracks = cracks;
            this.zoom = zoom;
            this.chroma = chroma;
            this.tail = tail;
            this.beats = beats;
            float end = 0;
            for (int i = 0; i < beats.length; i += 4) {
                end = Math.max(end, beats[i] + beats[i + 1]);
            }
            beatsEnd = end;
        }

        /**
         * The new sequence reuses the same beats array.
         */
        Sequence withTail(float newTail) {
            return new Sequence(dark, mid, light, cracks, zoom, chroma, newTail, beats);
        }

        /** Total length, settle tail included. */
        float end() {
            return beatsEnd + tail;
        }

        /** Writes the full render state at sequence time {@code u}. */
        void play(Frame f, float u, Vector3f center, float seed, float scale) {
            f.impactPalette(dark, mid, light);
            f.impactX = center.x;
            f.impactY = center.y;
            f.impactSeed = seed;
            f.impact = 0;
            // When beats overlap, the last matching group sets the style and invert. Outside every
            // beat, impact stays 0 and style and invert keep their earlier values.
            for (int i = 0; i < beats.length; i += 4) {
                if (u >= beats[i] && u < beats[i] + beats[i + 1]) {
                    f.impact = 1;
                    f.impactStyle = (int) beats[i + 2];
                    f.impactInvert = beats[i + 3] > 0.5f;
                }
            }
            // The ring expands over the beats and disappears shortly after.
            float ringEnd = beatsEnd + 0.12f;
            // The ring runs until 0.12 s after the last beat; for SOLAR that is 0.36 s, after
            // which it is 0.
            f.impactRing = u < ringEnd ? 0.03f + 1.6f * Ease.out(u / ringEnd) : 0;
            // Cracks grow during the beats, then fade out over the tail.
            if (cracks > 0) {
                // For CORE, the cracks grow from 0.05 s to 0.61 s (80% of 0.70). They fade from
                // 0.70 + 0.64 = 1.34 s to the end at 2.3 s.
                f.impactCracks = cracks * Ease.out(Ease.span(u, 0.05f, 0.05f + beatsEnd * 0.8f));
                f.impactCrackAlpha = 1 - Ease.span(u, beatsEnd + tail * 0.4f, end());
            } else {
                f.impactCracks = 0;
            }
            // Math.max keeps any stronger speed-line value already in the frame.
            f.speedLines = Math.max(f.speedLines, 1 - Ease.span(u, beatsEnd, beatsEnd + 0.3f));
            blur(f, u, scale);
        }

        /** Only the continuous screen effects: zoom, chroma and the opening punch. */
        void blur(Frame f, float u, float scale) {
            // Squaring the remaining fraction makes the zoom and chroma fall off faster toward the
            // end. Math.max lets non-owning sequences raise these effects but never lower them.
            float decay = 1 - Ease.span(u, 0, end());
            decay *= decay;
            f.impactZoom = Math.max(f.impactZoom, zoom * scale * decay);
            f.impactChroma = Math.max(f.impactChroma, chroma * scale * decay);
            // The punch fades over the first 0.35 s, or over the beats if they are shorter.
            float punch = 1 - Ease.out(Ease.span(u, 0, Math.min(0.35f, beatsEnd)));
            f.impactPunch = Math.max(f.impactPunch, 0.09f * zoom * scale * punch);
        }

        /** Scale for the film flash: held at 0 during the beats, back to 1 over 0.4 s. */
        float flash(float u) {
            return Ease.span(u, beatsEnd, beatsEnd + 0.4f);
        }
    }

    /**
     * u is seconds since the sequence started, already divided by the strike speed; center is a
     * screen point whose z is 1 when visible.
     */
    private record Playing(Sequence sequence, float u, Vector3f center, float seed, float scale) {}

    private record Eruption(Vec3 pos, float size, float at) {}

    /** Screen position, computed only when the sequence actually plays. */
    private interface Center {
        Vector3f get();
    }

    /**
     * Stamps the eruption with the engine time at partial tick 0.
     */
    public static void rupture(Vec3 pos, float size) {
        ERUPTIONS.add(new Eruption(pos, size, Blasts.now(0.0f)));
    }

    /** Composes this frame's impact state. Call once per frame. */
    public static void beginFrame(float partialTick) {
        // Cleared before any early return, so a skipped frame never replays stale sequences or
        // flash scaling.
        PLAYING.clear();
        flashScale = 1.0f;
        Minecraft mc = Minecraft.m_91087_();
        Frame filmFrame = FilmPlayer.currentFrame();
        if (filmFrame != null) {
            frame = filmFrame;
            time = FilmPlayer.currentTime();
        } else {
            WORLD.reset();
            frame = WORLD;
            time = Blasts.now(partialTick);
        }
        // With no level loaded, the frame keeps only its reset or film state.
        if (mc.f_91073_ == null) {
            return;
        }
        // Disabling impact frames drops queued ruptures and zeroes the impact fields, even on a
        // film's frame.
        if (!ClientConfig.get().impactFrames) {
            ERUPTIONS.clear();
            frame.impact = 0;
            frame.impactRing = 0;
            frame.impactCracks = 0;
            frame.impactZoom = 0;
            frame.impactChroma = 0;
            frame.impactPunch = 0;
            return;
        }
        String preview = previewName;
        Sequence held = preview == null ? null : named(preview);
        if (held != null) {
            Vec3 at = previewCenter;
            // Without a center, the preview sits mid-screen and counts as visible. previewAt is
            // not checked against the sequence length.
            PLAYING.add(new Playing(held, previewAt, at == null ? new Vector3f(0.5f, 0.5f, 1.0f) : screen(at), 11.0f,
                    1.0f));
        }
        Film playing = FilmPlayer.film();
        // Only sun-ray strikes play. With no film, every such strike plays in person; during a
        // film, only the film's own strike is filmed.
        for (ClientStrike strike : ClientStrikes.all()) {
            if (strike.skill != Skill.SUN_RAY) {
                continue;
            }
            float t = strike.time(partialTick);
            if (playing == null) {
                inPerson(strike, t);
                continue;
            }
            if (playing.strike() == strike) {
                filmed(frame, strike, t);
            }
        }
        // Ruptures may start only when nothing else plays and the frame is not a space scene.
        // eruptions() still runs to prune the queue and expire a finished burst.
        eruptions(partialTick, PLAYING.isEmpty() && !frame.space);
        // The sequence that started most recently owns the frame; the rest only blur.
        Playing owner = null;
        for (Playing p : PLAYING) {
            if (owner == null || p.u() < owner.u()) {
                owner = p;
            }
        }
        for (Playing p : PLAYING) {
            if (p == owner) {
                p.sequence().play(frame, p.u(), p.center(), p.seed(), p.scale());
            } else {
                p.sequence().blur(frame, p.u(), p.scale());
            }
            // The lowest flash value among all playing sequences wins, so any sequence in its
            // beats holds the flash at 0.
            flashScale = Math.min(flashScale, p.sequence().flash(p.u()));
        }
        // Only a film frame's flash is scaled; the world frame is left alone.
        if (filmFrame != null) {
            filmFrame.flash *= flashScale;
        }
    }

    /** The state composed this frame. */
    public static Frame frame() {
        return frame;
    }

    /** The time {@link #frame()} was composed at: film time while a film plays, engine time otherwise. */
    public static float time() {
        return time;
    }

    /** How much the film flash is held back by the sequences playing this frame. */
    public static float flashScale() {
        return flashScale;
    }

    private static void filmed(Frame f, ClientStrike s, float t) {
        Vec3 base = new Vec3(s.target.f_82479_, s.surfaceY, s.target.f_82481_);
        // Keeps the low ten bits, giving a seed from 0 to 1023.
        float seed = s.seed & 0x3ffL;
        float speed = s.params.speed();
        // Dividing by speed stretches or shrinks the schedule. At speed 2 and strike time 35, for
        // example, GOLD (cued at 25) is at u = 5 s.
        start(SOLAR, (t - 14.5f) / speed, () -> new Vector3f(0.5f, 0.5f, 1.0f), seed, 1.0f);
        start(GOLD, (t - 25.0f) / speed, () -> screen(base.m_82520_(0.0, 4.0, 0.0)), seed, 1.0f);
        if (f.space) {
            start(CORE_FILM, (t - 98.5f) / speed, () -> space(f, 0.0, 0.0, 0.0), seed, 1.0f);
        }
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        // Anchors the eruption four blocks above the level's minimum height, or above -64 without
        // a level.
        double floor = (level == null ? -64 : level.m_141937_()) + 4.0;
        start(ERUPT, (t - 100.0f) / speed, () -> screen(new Vec3(base.f_82479_, floor, base.f_82481_)), seed + 3.0f,
                1.0f);
    }

    private static void inPerson(ClientStrike s, float t) {
        Vec3 base = new Vec3(s.target.f_82479_, s.surfaceY, s.target.f_82481_);
        float seed = s.seed & 0x3ffL;
        float speed = s.params.speed();
        Vec3 eye = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_();
        double distance = eye.m_82554_(base);
        // Beyond 1800 blocks, the shorter and weaker GOLD_FAR replaces GOLD.
        start(distance > 1800.0 ? GOLD_FAR : GOLD, (t - 25.0f) / speed, () -> screen(base.m_82520_(0.0, 6.0, 0.0)),
                seed, 1.0f);
        start(CORE, (t - 100.0f) / speed, () -> screen(base.m_82520_(0.0, 30.0, 0.0)), seed, 1.0f);
        // Horizontal distance only, ignoring height.
        double flat = Math.sqrt((eye.f_82479_ - base.f_82479_) * (eye.f_82479_ - base.f_82479_)
                + (eye.f_82481_ - base.f_82481_) * (eye.f_82481_ - base.f_82481_));
        if (flat > 60.0) {
            // The shock wave reaches distant viewers later.
            float arrival = 100.0f + (float) (flat / 140.0);
            start(SHOCK, (t - arrival) / speed, () -> screen(base.m_82520_(0.0, 20.0, 0.0)), seed + 7.0f, 1.0f);
        }
    }

    private static void start(Sequence sequence, float u, Center center, float seed, float scale) {
        // Outside 0..end(), nothing is added and the center is never computed.
        if (u >= 0 && u <= sequence.end()) {
            PLAYING.add(new Playing(sequence, u, center.get(), seed, scale));
        }
    }

    private static void eruptions(float partialTick, boolean allowed) {
        float now = Blasts.now(partialTick);
        // Also drops eruptions stamped more than a second ahead of now.
        ERUPTIONS.removeIf(e -> now - e.at() > 0.3f || e.at() > now + 1.0f);
        // Expiry runs before the allowed check, so a burst ends even while ruptures are blocked.
        // RUPTURE lasts 0.14 + 0.3 = 0.44 s and RUPTURE_FAR lasts 0.05 + 0.25 = 0.30 s.
        if (burst != null && now - burstStart > (burstNear ? RUPTURE : RUPTURE_FAR).end()) {
            burst = null;
        }
        if (!allowed) {
            return;
        }
        Vec3 eye = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_();
        // A new burst needs at least BURST_GAP seconds since the last one started.
        if (burst == null && now - burstStart >= BURST_GAP) {
            for (Eruption e : ERUPTIONS) {
                // An eruption of size 5 counts within 90 blocks and as near under 45. Its point
                // half a size above must also project on screen (z of 1); the first queued match
                // wins.
                double range = 50.0 + e.size() * 8.0;
                double distance = eye.m_82554_(e.pos());
                if (!(distance > range) && !(screen(e.pos().m_82520_(0.0, e.size() * 0.5, 0.0)).z < 0.5f)) {
                    burst = e;
                    burstNear = distance < range * 0.5;
                    burstStart = now;
                    break;
                }
            }
            if (burst != null) {
                // Removed so the same eruption cannot start a second burst.
                ERUPTIONS.remove(burst);
            }
        }
        Eruption current = burst;
        if (current != null) {
            // The seed comes from the eruption's horizontal position, folded into 0..996 by
            // floorMod even for negative coordinates.
            start(burstNear ? RUPTURE : RUPTURE_FAR, now - burstStart,
                    () -> screen(current.pos().m_82520_(0.0, current.size() * 0.5, 0.0)),
                    Math.floorMod((long) (current.pos().f_82479_ * 31.0 + current.pos().f_82481_), 997L), 1.0f);
        }
    }

    /**
     * Screen position of a world point in 0..1 (y down); z is 1 when the point
     * is on screen, 0 otherwise. Points behind the camera are pushed to the
     * screen edge in their direction.
     */
    private static Vector3f screen(Vec3 world) {
        Camera camera = Minecraft.m_91087_().f_91063_.m_109153_();
        Vec3 offset = world.m_82546_(camera.m_90583_());
        Vector3fc forward = camera.m_253058_();
        // Distance of the point along the camera's facing direction; 0.5 or less counts as beside
        // or behind the camera.
        double ahead = offset.f_82479_ * forward.x() + offset.f_82480_ * forward.y() + offset.f_82481_ * forward.z();
        float x;
        float y;
        boolean seen;
        if (ahead > 0.5) {
            Vec3 ndc = Projection.toScreen(world);
            x = (float) ((ndc.f_82479_ + 1.0) * 0.5);
            // NDC y points up, so it is flipped to give y down from 0 to 1.
            y = (float) ((1.0 - ndc.f_82480_) * 0.5);
            seen = x >= 0 && x <= 1 && y >= 0 && y <= 1;
        } else {
            Vector3fc left = camera.m_252775_();
            Vector3fc up = camera.m_253028_();
            float sx = (float) -(offset.f_82479_ * left.x() + offset.f_82480_ * left.y() + offset.f_82481_ * left.z());
            float sy = (float) (offset.f_82479_ * up.x() + offset.f_82480_ * up.y() + offset.f_82481_ * up.z());
            // The point's direction in the screen plane is normalised and placed 0.75 from the
            // centre, which is past the edge.
            float length = Mth.m_14116_(sx * sx + sy * sy);
            // A point straight behind has no screen-plane direction, so it is sent downward. y
            // becomes 0.5 + 0.75 = 1.25, which the clamp cuts to 1.15.
            if (length < 0.0001f) {
                sx = 0;
                sy = -1;
                length = 1;
            }
            x = 0.5f + sx / length * 0.75f;
            y = 0.5f - sy / length * 0.75f;
            seen = false;
        }
        // Both coordinates are limited to -0.15..1.15, just outside the screen.
        return new Vector3f(Mth.m_14036_(x, -0.15f, 1.15f), Mth.m_14036_(y, -0.15f, 1.15f), seen ? 1 : 0);
    }

    /** Like {@link #screen}, for a point in the film's space scene. */
    private static Vector3f space(Frame f, double x, double y, double z) {
        RenderTarget target = Minecraft.m_91087_().m_91385_();
        // Uses the ratio of the main render target's two dimensions; the divisor is kept at least
        // 1 so a zero size cannot divide by zero.
        Vector3f p = SpaceCanvas.project(f, x, y, z, (float) target.f_83915_ / Math.max(1, target.f_83916_));
        // A point behind the space camera falls back to mid-screen, marked not visible.
        if (p.z < 0) {
            return new Vector3f(0.5f, 0.5f, 0);
        }
        return new Vector3f(Mth.m_14036_(p.x, -0.15f, 1.15f), Mth.m_14036_(p.y, -0.15f, 1.15f), 1);
    }
}
