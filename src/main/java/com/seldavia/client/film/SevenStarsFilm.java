/*
 * Plays a 30-second cinematic for the Seven Stars strike. The camera starts on the ground figure,
 * rises into space to show the seven stars at their true depths, leaves Sol so parallax breaks the
 * shape, fires the array around Dubhe, rushes back, and then follows each impact and the finale on
 * the ground. frame sets the camera, flash and shake, drawSpace paints the space pass, drawOverlay
 * paints the HUD, and cues plays sounds as the playhead passes timeline markers. Each of these
 * reads the same time constants and, where it branches by time band, tests the bands in ascending
 * order and returns at the first match, so each band needs only its upper bound. STARS and
 * DIPPER_CENTER are computed once for all instances, while the ground vectors come from the strike
 * given to the constructor.
 */
package com.seldavia.client.film;

import com.mojang.blaze3d.vertex.VertexConsumer;
import com.seldavia.client.Keys;
import com.seldavia.client.render.Geo;
import com.seldavia.client.render.SpaceCanvas;
import com.seldavia.client.render.SpaceModels;
import com.seldavia.client.render.fx.SevenStarsFx;
import com.seldavia.client.strike.ClientStrike;
import com.seldavia.registry.ModSounds;
import com.seldavia.skill.BigDipper;
import com.seldavia.skill.Timings;

import java.util.Locale;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3d;
import org.joml.Vector3f;

/** SS-04 — Seven Stars. Ursa Major builds on the ground, rips off into space and re-forms on Sol-3. */
public final class SevenStarsFilm extends Film {

    // one light year in space units
    private static final double LY = 100.0;

    // positions in space from real right ascension / declination and distance, scaled to LY
    private static final Vector3d[] STARS = new Vector3d[BigDipper.STARS];
    /**
     * Starts at zero; the static block below adds every star into it and then divides by the
     * count, leaving the mean star position.
     */
    private static final Vector3d DIPPER_CENTER = new Vector3d();

    static {
        // The block runs after STARS and DIPPER_CENTER are initialized because it comes after them
        // in source order; moving it above them would fill arrays that are not yet created.
        for (int i = 0; i < BigDipper.STARS; i++) {
            var s = BigDipper.STAR_DATA[i];
            double ra = Math.toRadians(s.raDeg());
            double dec = Math.toRadians(s.decDeg());
            double d = s.lightYears() * LY;
            // Spherical to Cartesian with y as the declination axis and z negated. For example, ra
            // 0, dec 0 at 100 LY lands at (10000, 0, 0), and ra 90 degrees moves it to -z.
            STARS[i] = FilmKit.v(d * Math.cos(dec) * Math.cos(ra), d * Math.sin(dec), -d * Math.cos(dec) * Math.sin(ra));
            DIPPER_CENTER.add(STARS[i]);
        }
        DIPPER_CENTER.div(BigDipper.STARS);
    }

    /**
     * Plain RGB values; Geo.argb adds the alpha at each use.
     */
    private static final int VIOLET = 0xA77BFF;
    private static final int HUD = 0xB9A2FF;
    private static final int TEXT = 0xE6E0F8;

    // on-ground section
    private static final float PRESS = 0.8f;
    private static final float PROJECT_END = 1.7f;
    /**
     * Space markers chain from the last lock, star index 6. Summing the offsets gives REFORMED =
     * LINKED + 10.9 = lock(6) + 11.25. This must stay below the fixed IMPACTS time of 15.9, or
     * frame and drawOverlay will jump to the ground bands before the space section ends.
     */
    private static final float LINKED = Timings.SevenStars.lock(6) + 0.35f;
    private static final float RISE = LINKED + 0.8f;
    private static final float RISE_END = RISE + 0.8f;
    // in space
    private static final float DIPPER = RISE_END + 1.0f;
    private static final float EARTH_BACK = DIPPER + 0.6f;
    private static final float PARALLAX = EARTH_BACK + 1.6f;
    private static final float TITLE = PARALLAX + 1.1f;
    private static final float ARRAY = TITLE + 1.3f;
    private static final float FIRE = ARRAY + 0.8f;
    private static final float RETURN = FIRE + 1.5f;
    private static final float REFORMED = RETURN + 1.4f;
    // back on the ground
    private static final float IMPACTS = 15.9f;
    private static final float LINKS = 21.4f;
    private static final float FINALE = 24.2f;
    private static final float BEAMS = 25.5f;
    private static final float AFTER = 27.5f;

    private final Vec3 base;
    private final float span;
    private final Vec3 toward;
    private final Vec3 side;
    private final Vec3 figureCenter;

    /**
     * Ground geometry is fixed at construction. The frame code uses side only to swing the impact
     * camera left or right.
     */
    public SevenStarsFilm(ClientStrike strike) {
        super(strike);
        base = new Vec3(strike.target.f_82479_, strike.surfaceY, strike.target.f_82481_);
        span = strike.params.size();
        toward = FilmKit.flatDirection(caster, base, casterYaw);
        side = new Vec3(-toward.f_82481_, 0, toward.f_82479_);
        Vec3 sum = Vec3.f_82478_;
        for (Vec3 n : strike.nodes) {
            sum = sum.m_82549_(n);
        }
        // The factor is 1 / BigDipper.STARS, not 1 / nodes.size(), so this is a mean only when the
        // strike carries exactly one node per star.
        figureCenter = sum.m_82490_(1.0 / BigDipper.STARS);
    }

    @Override
    public float length() {
        // Matches the last band, which runs to 30 and fades out between 29.3 and 29.85.
        return 30.0f;
    }

    /**
     * Counts the stars whose lock time has passed and does not assume the lock times are sorted.
     * For example, with only locks 0 to 2 passed, it returns 3.
     */
    private static int locked(float t) {
        int n = 0;
        for (int i = 0; i < BigDipper.STARS; i++) {
            if (t >= Timings.SevenStars.lock(i)) {
                n++;
            }
        }
        return n;
    }

    /**
     * Each star owns the window from 0.5 s before its impact to 0.25 s after. For an impact at
     * 17.0, that is 16.5 up to 17.25. If two windows overlap, the lower index wins. Between
     * windows it returns -1.
     */
    private static int impactStar(float t) {
        for (int i = 0; i < BigDipper.STARS; i++) {
            float at = Timings.SevenStars.impact(i);
            if (t >= at - 0.5f && t < at + 0.25f) {
                return i;
            }
        }
        return -1;
    }

    /** Center of the figure as it hangs in the sky. */
    private Vec3 skyCenter() {
        // Recomputed from SevenStarsFx.skyStar on every call, so it follows wherever that places
        // the sky stars.
        Vec3 sum = Vec3.f_82478_;
        for (int i = 0; i < BigDipper.STARS; i++) {
            sum = sum.m_82549_(SevenStarsFx.skyStar(strike, i));
        }
        return sum.m_82490_(1.0 / BigDipper.STARS);
    }

    private Vec3 watchPoint(double up) {
        // A point 12 units back along toward from the caster, raised by up. Several ground shots
        // use it as their eye.
        return caster.m_82549_(toward.m_82490_(-12)).m_82520_(0, up, 0);
    }

    // ---------------------------------------------------------------------------------------------------------------
    // Camera
    // ---------------------------------------------------------------------------------------------------------------
    @Override
    public void frame(Frame f, float t) {
        // Set before any band is chosen, so every shot shares the same impact palette.
        f.impactPalette(0x08040F, 0x7B4DE0, 0xF4EEFF);

        if (t < PRESS) {
            FilmKit.pressShot(f, caster, casterYaw, FilmKit.shot(t, 0, PRESS));
            return;
        }

        if (t < PROJECT_END) {
            // high behind the caster, pulling back while the figure is projected
            float u = FilmKit.shot(t, PRESS, PROJECT_END);
            Vec3 aim = figureCenter;
            // As u goes from 0 to 1, the eye backs off from 30 to 50 and climbs by 10. With span
            // 100 its height goes from 62 to 72.
            Vec3 eye = caster.m_165921_(aim, 0.35).m_82549_(toward.m_82490_(-30 - 20 * u)).m_82520_(0, 40 + span * 0.22 + 10 * u, 0);
            f.camera.at(eye, aim);
            f.camera.fov = 75;
            return;
        }

        if (t < RISE) {
            // from behind the caster, watching the stars lock in the sky
            float u = FilmKit.shot(t, PROJECT_END, RISE);
            Vec3 eye = watchPoint(4 + 3 * u);
            f.camera.at(eye, skyCenter());
            // The lens narrows from 70 to 56 between 0.4 s before LINKED and RISE.
            f.camera.fov = 70 - 14 * Ease.smooth(Ease.span(t, LINKED - 0.4f, RISE));
            f.speedLines = Ease.window(t, LINKED, RISE, 0.15f);
            return;
        }

        if (t < RISE_END) {
            // torn off into the sky: 600 blocks up
            float u = FilmKit.shot(t, RISE, RISE_END);
            FilmKit.riseShot(f, watchPoint(7), skyCenter(), 600, u, 10f);
            // Overrides the aim that riseShot set, so the look target climbs with Ease.expIn(u) to
            // 600 above the sky center.
            f.camera.lookAt(skyCenter().m_82520_(0, 600 * Ease.expIn(u), 0));
            return;
        }

        // From here to IMPACTS the camera works in space coordinates, where Sol is the origin and
        // the stars sit at STARS.
        if (t < EARTH_BACK) {
            // the Dipper, seen from the real sky: Sol is not in it, its stars are at different depths
            f.space = true;
            if (t < DIPPER) {
                float u = FilmKit.shot(t, RISE_END, DIPPER);
                f.spacePos.set(0, 0, 0);
                f.spaceLookAt(DIPPER_CENTER.x, DIPPER_CENTER.y, DIPPER_CENTER.z, 0);
                f.spaceFov = 34 - 6 * u;
                // A white-out that clears over the first 0.35 s after the cut into space.
                f.flash = 1 - Ease.span(t, RISE_END, RISE_END + 0.35f);
            } else {
                float u = FilmKit.shot(t, DIPPER, EARTH_BACK);
                Vector3d out = new Vector3d(DIPPER_CENTER).normalize();
                // Slides outward along the direction of the Dipper, from 30 to 280 units, with a
                // fixed sideways offset, looking back at the origin where drawSpace draws the
                // Earth and Sun during this band.
                f.spacePos.set(new Vector3d(out).mul(30 + 250 * u).add(18, 6, 0));
                f.spaceLookAt(0, 0, 0, -6);
                f.spaceFov = 50;
            }
            return;
        }

        if (t < TITLE) {
            f.space = true;
            if (t < PARALLAX) {
                // leaving Sol: the stars shift against each other and the figure loses its shape — parallax
                float u = FilmKit.shot(t, EARTH_BACK, PARALLAX);
                // The eye travels toward 62% of the way to the Dipper center, plus a smoothed
                // offset of (0, 1500, 900). Moving off the Sol line shifts the near and far stars
                // against each other.
                Vector3d p = new Vector3d(DIPPER_CENTER).mul(0.62 * Ease.inOut(u)).add(FilmKit.v(0, 1500, 900).mul(Ease.smooth(u)));
                f.spacePos.set(p);
                f.spaceLookAt(DIPPER_CENTER.x, DIPPER_CENTER.y, DIPPER_CENTER.z, 8 * u);
                f.spaceFov = 55 + 10 * u;
                f.speedLines = 0.6f;
            } else {
                float u = FilmKit.shot(t, PARALLAX, TITLE);
                // The eye sits 35% of the way from STARS[3] to STARS[2], lifted and offset, and
                // looks back at Sol for the title.
                Vector3d eye = new Vector3d(STARS[3]).lerp(STARS[2], 0.35).add(-200, 300 + 100 * u, 0);
                f.spacePos.set(eye);
                f.spaceLookAt(0, 0, 0, 0);
                f.spaceFov = 60;
            }
            return;
        }

        if (t < FIRE) {
            // the title holds orbiting Dubhe, then the whole array lights off
            f.space = true;
            float u = FilmKit.shot(t, TITLE, FIRE);
            // Orbits Dubhe at radius 130 as the angle sweeps from 2.3 to 3.7 rad, while the height
            // above it drops from 40 to 10.
            float a = 2.3f + u * 1.4f;
            Vector3d dubhe = STARS[0];
            f.spacePos.set(dubhe.x + Math.cos(a) * 130, dubhe.y + 40 - 30 * u, dubhe.z + Math.sin(a) * 130);
            f.spaceLookAt(dubhe.x, dubhe.y, dubhe.z, 6);
            f.spaceFov = 62;
            // The larger of two flashes. One fades out over 0.25 s after TITLE. The other jumps up
            // at ARRAY and then dims to 65% by FIRE. At ARRAY + 0.15 it is 1. At FIRE it is 1 × (1
            // − 0.35) = 0.65.
            f.flash = Math.max(1 - Ease.span(t, TITLE, TITLE + 0.25f), Ease.span(t, ARRAY, ARRAY + 0.15f) * (1 - 0.35f * Ease.span(t, ARRAY + 0.3f, FIRE)));
            f.flashColor = 0xF8F4FF;
            return;
        }

        if (t < IMPACTS) {
            f.space = true;
            if (t < REFORMED) {
                // rushing back in toward Sol with the stars streaking along
                float u = FilmKit.shot(t, FIRE, REFORMED);
                // When Ease.in(u) reaches 1, the factor bottoms out at 0.002, so the eye stays
                // just off the origin it is looking at. The x offset of 300 shrinks to 0 over the
                // shot.
                Vector3d eye = new Vector3d(DIPPER_CENTER).mul(0.9 * (1 - Ease.in(u)) + 0.002);
                f.spacePos.set(eye.x + 300 * (1 - u), eye.y, eye.z);
                f.spaceLookAt(0, 0, 0, 20 * u);
                f.spaceFov = 75;
                f.speedLines = 1f;
                f.flash = 0.8f * (1 - Ease.span(t, FIRE, FIRE + 0.4f));
                f.flashColor = 0xF8F4FF;
            } else {
                // back at Sol, slowly closing in on the re-formed figure
                float u = FilmKit.shot(t, REFORMED, IMPACTS);
                f.spacePos.set(0, 0, 0);
                f.spaceLookAt(DIPPER_CENTER.x, DIPPER_CENTER.y, DIPPER_CENTER.z, 0);
                f.spaceFov = 36 - 4 * u;
                // Ramps to a full flash over the last 0.25 s. The ground band below then starts
                // its own flash at 1 and clears it by 16.15, giving a cut through white.
                f.flash = Ease.span(t, IMPACTS - 0.25f, IMPACTS);
            }
            return;
        }

        if (t < LINKS) {
            // 7 impacts, 7 cuts — each shot tilts from the sky star down to its node as the beam lands
            int s = impactStar(t);
            if (s < 0) {
                // Between impact windows the shot holds on a star. Before 16.4 it is star 0,
                // otherwise star 6.
                s = t < 16.4f ? 0 : 6;
            }
            float at = Timings.SevenStars.impact(s);
            // Goes from 0 to 1 over the half second before landing, tilting the aim from the sky
            // star down to its node.
            float u = Ease.span(t, at - 0.5f, at);
            Vec3 node = strike.node(s);
            float r = (float) strike.craterRadius[s];
            Vec3 from = watchPoint(10 + r * 0.6);
            // Even stars are filmed from one side and odd stars from the other. Bigger craters
            // push the camera further: r = 10 gives a 22-unit side offset and a 25-unit lift.
            Vec3 eye = from.m_165921_(node, 0.45).m_82549_(side.m_82490_((s % 2 == 0 ? 1 : -1) * (12.0 + r))).m_82520_(0, 16 + r * 0.9, 0);
            Vec3 sky = SevenStarsFx.skyStar(strike, s);
            Vec3 aim = sky.m_165921_(node, Ease.inOut(u));
            f.camera.at(eye, aim);
            f.camera.fov = 66;
            // The impact frame lasts 0.22 s from landing, and it is inverted for odd-numbered
            // stars.
            boolean on = t >= at && t < at + 0.22f;
            f.impact = on ? 1f : 0f;
            f.impactInvert = (s % 2) == 1;
            f.speedLines = on ? 1f : 0f;
            f.shake = 1.6f * Ease.pulse(t, at, 0.02f, 0.3f);
            f.flash = 1 - Ease.span(t, IMPACTS, 16.15f);
            return;
        }

        if (t < FINALE) {
            // the links, seen from high behind the caster...
            float u = FilmKit.shot(t, LINKS, FINALE);
            Vec3 eye = caster.m_165921_(figureCenter, 0.3).m_82549_(toward.m_82490_(-30)).m_82520_(0, 30 + span * 0.3 + 20 * u, 0);
            f.camera.at(eye, figureCenter.m_82549_(toward.m_82490_(10 * u)));
            f.camera.fov = 80;
            return;
        }

        if (t < BEAMS) {
            // ...then a wide over the whole array, at the moment it is complete
            float u = FilmKit.shot(t, FINALE, BEAMS);
            Vec3 eye = watchPoint(6);
            f.camera.at(eye, skyCenter().m_165921_(figureCenter, 0.25 + 0.2 * u));
            f.camera.fov = 78;
            // Seconds since the finale strike. Three bursts follow: 0 to 0.14, 0.24 to 0.36
            // (inverted), and 0.5 to 0.58.
            float s = t - (FINALE + 0.4f);
            boolean on = (s >= 0 && s < 0.14f) || (s >= 0.24f && s < 0.36f) || (s >= 0.5f && s < 0.58f);
            f.impact = on ? 1f : 0f;
            f.impactInvert = s >= 0.24f && s < 0.36f;
            f.speedLines = Ease.window(t, FINALE + 0.4f, FINALE + 1.1f, 0.1f);
            f.shake = 1.8f * Ease.pulse(t, FINALE + 0.4f, 0.02f, 0.8f);
            return;
        }

        if (t < AFTER) {
            Vec3 eye = watchPoint(3);
            f.camera.at(eye, skyCenter().m_165921_(figureCenter, 0.55));
            f.camera.fov = 74;
            f.shake = 0.35f;
            return;
        }

        // pull back and up over the figure, then fade out
        float u = FilmKit.shot(t, AFTER, 30f);
        Vec3 eye = caster.m_165921_(figureCenter, 0.25).m_82549_(toward.m_82490_(-24 - 30 * u)).m_82520_(0, 24 + span * 0.25 + 30 * u, 0);
        f.camera.at(eye, figureCenter);
        f.camera.fov = 78;
        // The fade finishes at 29.85, 0.15 s before the film length of 30.
        f.fade = Ease.span(t, 29.3f, 29.85f);
    }

    // ---------------------------------------------------------------------------------------------------------------
    // The sky pass
    // ---------------------------------------------------------------------------------------------------------------
    @Override
    public void drawSpace(SpaceCanvas c, Frame f, float t) {
        // The galaxy brightens slightly from RETURN onward.
        FilmKit.milkyWay(c, t < RETURN ? 0.75f : 0.85f);

        // the Earth at the origin, the Sun off to the side
        if (t >= DIPPER && t < EARTH_BACK) {
            FilmKit.earth(c, 0, 0, 0, 6, 0.15f);
            FilmKit.sun(c, -900, 120, 400, 18, t);
        }
        // Sol as a flare, scaled with its distance
        if (t >= PARALLAX && t < TITLE) {
            float earthD = (float) c.distance(0, 0, 0);
            c.flare(0, 0, 0, earthD * 0.02f, 0f, Geo.argb(0.95f, 0xFFF0D0));
        }

        float linkedF = t >= LINKED ? 1f : 0f;
        for (int i = 0; i < BigDipper.STARS; i++) {
            Vector3d p = STARS[i];
            double d = c.distance(p.x, p.y, p.z);
            // Sizes scale with camera distance to each star, so far stars do not shrink to
            // nothing.
            float size = (float) (d * 0.028);
            var s = BigDipper.STAR_DATA[i];
            // Brightness is relative to magnitude 1.77, which maps to 1. Each magnitude fainter
            // multiplies it by 10^-0.25, about 0.56, so magnitude 2.27 gives about 0.75.
            float bright = (float) Math.pow(10, -0.25 * (s.magnitude() - 1.77));
            boolean fired = t >= ARRAY && t < FIRE;
            c.glow(p.x, p.y, p.z, size * (1.6f + (fired ? 2f : 0f)), Geo.argb(0.55f * bright, VIOLET));
            c.flare(p.x, p.y, p.z, size * (1f + (fired ? 1.5f : 0f)), 0.2f, Geo.argb(bright, 0xF8F4FF));
            // the stellar array around Dubhe, with six beams sweeping out of it
            if (t >= TITLE && t < FIRE && i == 0) {
                VertexConsumer arrayGlow = c.glowAt(p.x, p.y, p.z, new Quaternionf().rotateX(0.35f), 1f);
                SpaceModels.stellarArray(arrayGlow, 34f, t, Ease.span(t, TITLE, TITLE + 0.5f));
                for (int e = 0; e < 6; e++) {
                    // Six beams spaced 60 degrees apart turn at 0.1 rad per second. Each reaches
                    // 80 units out and wobbles 12 units vertically at twice the angle.
                    float a = e / 6f * 6.2831855f + t * 0.1f;
                    c.beam(p.x, p.y, p.z, p.x + Math.cos(a) * 80, p.y + Math.sin(a * 2) * 12, p.z + Math.sin(a) * 80, 0.4f, 0.1f, Geo.argb(0.6f, 0xF2EEFF), Geo.argb(0f, 0xF2EEFF));
                }
            }
        }
        // the figure's lines, shown once linked and again once re-formed
        if (t < TITLE || t >= REFORMED) {
            for (int[] l : BigDipper.LINES) {
                Vector3d a = STARS[l[0]];
                Vector3d b = STARS[l[1]];
                // Width scales with distance, clamped to at least 1 so a line through the camera
                // keeps a positive width.
                double w = Math.max(c.distance(a.x, a.y, a.z), 1) * 0.0025;
                c.beam(a.x, a.y, a.z, b.x, b.y, b.z, (float) w, Geo.argb(0.4f * Math.max(linkedF, t >= REFORMED ? 1f : 0f), 0xE6DEFF));
            }
        }
        // the leap out of Sol: hyper-tunnel
        if (t >= EARTH_BACK && t < PARALLAX) {
            Vector3d out = new Vector3d(DIPPER_CENTER).normalize();
            c.warp(41, 90, 0.7f, t, new Vector3f((float) out.x, (float) out.y, (float) out.z), 0xFFFFFF, 0.6f);
        }
        // the re-formation: every star streaks in toward Sol
        if (t >= FIRE && t < REFORMED) {
            float g = FilmKit.shot(t, FIRE, REFORMED);
            for (int i = 0; i < BigDipper.STARS; i++) {
                Vector3d p = STARS[i];
                // Head a and tail b of each streak, as fractions of the way from the star to Sol.
                // Each star starts 0.02 later than the one before it, and the tail lags by 0.25.
                // For star 0 at g = 0.5, the head is at 0.425 of the star's position and the tail
                // at 0.675.
                Vector3d a = new Vector3d(p).mul(1 - Math.min(1, g * 1.15 + i * 0.02));
                Vector3d b = new Vector3d(p).mul(1 - Math.max(0, g * 1.15 + i * 0.02 - 0.25));
                double d = c.distance(a.x, a.y, a.z);
                float s = (float) Math.max(5, d * 0.004);
                c.beam(a.x, a.y, a.z, b.x, b.y, b.z, s * 2f, 0f, Geo.argb(0.95f, 0xFFFFFF), Geo.argb(0f, VIOLET));
                c.glow(a.x, a.y, a.z, s * 4f, Geo.argb(0.8f, VIOLET));
            }
            // A space-direction local that shadows the ground field toward; it points from the
            // Dipper back to Sol.
            Vector3d toward = new Vector3d(DIPPER_CENTER).normalize().negate();
            c.warp(42, 110, 1f, t, new Vector3f((float) toward.x, (float) toward.y, (float) toward.z), 0xE6DEFF, 0.7f);
        }
    }

    // ---------------------------------------------------------------------------------------------------------------
    // The glass
    // ---------------------------------------------------------------------------------------------------------------
    @Override
    public void drawOverlay(FilmOverlay o, Frame f, float t) {
        if (t < PRESS) {
            o.textCenter(FilmOverlay.typed("SS-04 · SEVEN STARS", t, 0.1f, 30), o.width / 2f, o.height - 34, 0.9f, HUD, 1f);
            return;
        }

        if (t < PROJECT_END) {
            o.textCenter(String.format(Locale.ROOT, "PROJECTING URSA MAJOR · %d BLOCKS", Math.round(span)), o.width / 2f, o.height - 34, 0.75f, TEXT, Ease.span(t, PRESS, PRESS + 0.2f));
            groundLabels(o, t, 1f);
            return;
        }

        if (t < RISE) {
            // Drives the count shown before LINKED. From LINKED on, the callout switches to the
            // linked message.
            int locked = locked(t);
            if (t < LINKED) {
                o.callout("STELLAR LOCK " + locked + " / 7", 12, 0.75f, HUD, 1f);
            } else {
                o.callout("URSA MAJOR · ARRAY LINKED", 12, 0.75f, HUD, 1f);
            }
            // label the stars that have been locked so far
            for (int i = 0; i < BigDipper.STARS; i++) {
                if (t >= Timings.SevenStars.lock(i)) {
                    Vector3f p = o.project(SevenStarsFx.skyStar(strike, i));
                    // Stars for which project returns null get no label this frame.
                    if (p != null) {
                        var s = BigDipper.STAR_DATA[i];
                        // Each label fades in over 0.15 s from its own lock time.
                        float a = Ease.span(t, Timings.SevenStars.lock(i), Timings.SevenStars.lock(i) + 0.15f);
                        o.label(p.x, p.y, s.name() + " " + s.greek(), String.format(Locale.ROOT, "%.0f LY · MAG %.2f", s.lightYears(), s.magnitude()), HUD, a);
                    }
                }
            }
            return;
        }

        if (t < RISE_END) {
            // The bands below share the corner brackets from RISE_END to the end of the film.
            return; // nothing on screen during the rise
        }
        o.brackets(HUD, 0.75f);

        if (t < IMPACTS) {
            o.uplink("SS-04", "SEVEN STARS", t, HUD, 1f);
            // Counts down to 16.4, the same moment frame uses to switch its fallback star and cues
            // uses to end the first build-up.
            o.topRight("IMPACT T-" + FilmOverlay.clock(16.4f - t), HUD, 1f);
            o.bottomRight("FIGURE " + coords(), "[" + Keys.skipName() + "] skip", HUD, 0.9f);
        }

        if (t < EARTH_BACK) {
            // Star labels show only in the first shot, from the center of Sol.
            if (t < DIPPER) {
                spaceLabels(o, 1f);
            }
            return;
        }

        if (t < TITLE) {
            if (t < PARALLAX) {
                o.callout("PARALLAX · THE FIGURE ONLY HOLDS FROM SOL", 26, 0.75f, HUD, 1f);
                spaceLabels(o, 1f);
            } else {
                o.title("THE SHOOTING STAR", "SS-04 SEVEN STARS · STELLAR ARRAY · URSA MAJOR · 79-123 LY",
                        o.height * 0.3f, HUD, Ease.window(t, PARALLAX + 0.1f, TITLE - 0.2f, 0.2f));
                Vector3f earth = o.projectSpace(0, 0, 0);
                if (earth != null) {
                    o.label(earth.x, earth.y, "SOL", "TARGET SOL-3", 0x8CF0FF, 1f);
                }
                spaceLabels(o, 0.6f);
            }
            return;
        }

        if (t < FIRE) {
            if (t < ARRAY) {
                o.callout("STELLAR ARRAY · DUBHE α", 26, 0.75f, HUD, 1f);
            } else {
                // Stays on screen for the 0.8 s between ARRAY and FIRE.
                o.callout("FIRE", o.height * 0.45f, 1.6f, 0x8A6AD8, 1f);
            }
            spaceLabels(o, t < ARRAY ? 0.8f : 0.3f);
            return;
        }

        if (t < IMPACTS) {
            // During the rush back, only the uplink and corner text from above are on screen.
            if (t >= REFORMED) {
                o.callout("FIGURE RE-FORMED · SOL-3", 26, 0.75f, HUD, 1f);
                spaceLabels(o, 0.9f);
            }
            return;
        }

        if (t < LINKS) {
            int s = impactStar(t);
            if (s >= 0) {
                float at = Timings.SevenStars.impact(s);
                // The text appears 0.05 s before landing. Its alpha never drops below 0.6 while
                // the star's window lasts.
                if (t >= at - 0.05f) {
                    var star = BigDipper.STAR_DATA[s];
                    float a = Ease.window(t, at, at + 0.22f, 0.05f);
                    o.textCenter("IMPACT " + (s + 1) + " · " + star.name(), o.width / 2f, o.height * 0.42f, 1.5f, f.impact > 0 ? 0xFFFFFF : HUD, Math.max(a, 0.6f));
                    // The crater value is the diameter, rounded and zero-padded to three digits. A
                    // radius of 12.4 prints as 025.
                    o.textCenter(String.format(Locale.ROOT, "%s URSAE MAJORIS · %.0f LY · CRATER %03d", star.greek(), star.lightYears(), Math.round(strike.craterRadius[s] * 2)), o.width / 2f, o.height * 0.42f + 17, 0.7f, TEXT, Math.max(a, 0.6f));
                }
            }
            return;
        }

        if (t < FINALE) {
            int n = 0;
            // Takes the highest link index already passed, so the link times must rise with the
            // index. Math.max below shows at least 1.
            for (int i = 0; i < BigDipper.LINES.length; i++) {
                if (t >= Timings.SevenStars.link(i)) {
                    n = i + 1;
                }
            }
            o.callout("LINK " + Math.max(1, n) + " / 7", 12, 0.75f, HUD, 1f);
            return;
        }

        // Appears 0.3 s before BEAMS and stays to the end, dimmed by the fade. Between FINALE and
        // this point, only the brackets are drawn.
        if (t >= BEAMS - 0.3f) {
            float a = Ease.span(t, BEAMS - 0.3f, BEAMS) * (1 - f.fade);
            o.callout("CONSTELLATION BURNED", o.height * 0.74f, 1.1f, HUD, a);
            o.textCenter(String.format(Locale.ROOT, "URSA MAJOR · 7 STARS · 7 LINES · %d BLOCKS", Math.round(span)), o.width / 2f, o.height * 0.74f + 14, 0.7f, TEXT, a);
        }
    }

    private void spaceLabels(FilmOverlay o, float alpha) {
        for (int i = 0; i < BigDipper.STARS; i++) {
            Vector3d p = STARS[i];
            Vector3f s = o.projectSpace(p.x, p.y, p.z);
            // Skips stars more than 20 pixels off any screen edge, as well as those projectSpace
            // cannot place.
            if (s == null || s.x <= -20 || s.x >= o.width + 20 || s.y <= -20 || s.y >= o.height + 20) {
                continue;
            }
            var star = BigDipper.STAR_DATA[i];
            o.label(s.x, s.y, star.name() + " " + star.greek(), String.format(Locale.ROOT, "%.0f LY", star.lightYears()), HUD, alpha);
        }
    }

    private void groundLabels(FilmOverlay o, float t, float alpha) {
        for (int i = 0; i < BigDipper.STARS; i++) {
            Vector3f s = o.project(strike.node(i));
            if (s == null) {
                continue;
            }
            // Nodes fade in one after another, 0.08 s apart, each over 0.2 s. Node 3 fades from
            // 1.04 to 1.24.
            float a = Ease.span(t, PRESS + i * 0.08f, PRESS + 0.2f + i * 0.08f) * alpha;
            o.label(s.x, s.y, BigDipper.STAR_DATA[i].name(), "NODE " + (i + 1), TEXT, a);
        }
    }

    private String coords() {
        // Each of the three target components is passed through Mth.m_14107_ and joined as "a / b
        // / c".
        return String.format(Locale.ROOT, "%d / %d / %d",
                Mth.m_14107_(strike.target.f_82479_), Mth.m_14107_(strike.target.f_82480_), Mth.m_14107_(strike.target.f_82481_));
    }

    @Override
    public float[][] accents() {
        // Each entry pairs a film time with a value. All times except the fixed 25.2 reuse the
        // timeline markers, so they move with lock(6).
        return new float[][] {{LINKED, 2f}, {ARRAY, 2f}, {FIRE, 1f}, {REFORMED, 1f}, {25.2f, 2f}};
    }

    @Override
    public void cues(float prev, float now) {
        // Each sound is tied to a time and fires when crossed reports that the step from prev to
        // now passed it.
        if (crossed(prev, now, 0.05f)) FilmSounds.play(ModSounds.REMOTE_FLIP, 1, 1.05f);
        if (crossed(prev, now, 0.35f)) FilmSounds.play(ModSounds.REMOTE_PRESS, 1, 1.05f);
        if (crossed(prev, now, PRESS)) FilmSounds.play(ModSounds.UI_OPEN, 0.7f, 1.2f);
        // a lock sound and an impact sound for each star
        for (int i = 0; i < BigDipper.STARS; i++) {
            if (crossed(prev, now, Timings.SevenStars.lock(i))) {
                // The pitch rises by 0.07 per star, reaching 1.22 for the last lock.
                FilmSounds.play(ModSounds.STAR_LOCK, 0.8f, 0.8f + i * 0.07f);
            }
            if (crossed(prev, now, Timings.SevenStars.impact(i))) {
                FilmSounds.play(ModSounds.IMPACT_FRAME, 0.7f, 0.9f + i * 0.03f);
            }
        }
        if (crossed(prev, now, LINKED)) FilmSounds.play(ModSounds.STAR_ARRAY, 0.9f, 1f);
        // the rise into the sky
        if (crossed(prev, now, RISE)) FilmSounds.play(ModSounds.FILM_WHOOSH, 0.9f, 1f);
        if (crossed(prev, now, RISE_END - 0.4f)) FilmSounds.play(ModSounds.FILM_CLOUDS, 0.8f, 1f);
        // leaving Sol
        if (crossed(prev, now, EARTH_BACK)) FilmSounds.play(ModSounds.FILM_WARP, 0.9f, 0.9f);
        if (crossed(prev, now, TITLE)) FilmSounds.play(ModSounds.STAR_ARRAY, 1, 0.8f);
        // the whole sky firing at once: the actual "fire"
        if (crossed(prev, now, ARRAY)) FilmSounds.play(ModSounds.STAR_FIRE, 1.2f, 1f);
        if (crossed(prev, now, FIRE)) FilmSounds.play(ModSounds.FILM_WARP, 1, 1.3f);
        if (crossed(prev, now, REFORMED)) {
            FilmSounds.play(ModSounds.UI_BLIP, 0.6f, 0.9f);
            // A build-up lasting from REFORMED until 16.4, where the first ground impacts are
            // counted down to.
            FilmSounds.buildUp(16.4f - REFORMED, 0.9f);
        }
        // Runs for 2 s and ends at 24.6, where the finale impact sound plays.
        if (crossed(prev, now, 22.6f)) FilmSounds.buildUp(2.0f, 1f);
        if (crossed(prev, now, 24.6f)) FilmSounds.play(ModSounds.IMPACT_FRAME, 1, 0.7f);
    }
}
