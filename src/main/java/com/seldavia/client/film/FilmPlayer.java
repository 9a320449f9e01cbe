package com.seldavia.client.film;

import com.seldavia.client.ClientConfig;
import com.seldavia.client.platform.ClientPlatform;
import com.seldavia.client.strike.ClientStrike;
import com.seldavia.network.Net;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * Plays a strike's film on the strike's clock and tells the server when it is done.
 */
public final class FilmPlayer {
    private FilmPlayer() {}

    private static @Nullable Film film;
    private static float lastCue;

    private static final Frame FRAME = new Frame();
    private static float frameTime;

    public static void start(ClientStrike strike) {
        // With films off the server still gets the done message at once, so it is not left
        // waiting.
        if (!ClientConfig.get().cutscenes) {
            ClientPlatform.INSTANCE.sendToServer(new Net.FilmDonePayload(strike.id));
            return;
        }
        // Ends any film already playing without reporting it to the server.
        stop(false);
        film = Films.create(strike);
        if (film == null) {
            /* No film for this strike: report it as done right away. */
            ClientPlatform.INSTANCE.sendToServer(new Net.FilmDonePayload(strike.id));
            return;
        }
        // Starting just before the current time lets crossed() (from < at) fire a cue set exactly
        // at the start on the first tick.
        lastCue = strike.time(0f) - 0.001f;
    }

    public static boolean isPlaying() {
        return film != null;
    }

    /** Whether the film on screen belongs to this strike. */
    public static boolean isPlaying(ClientStrike strike) {
        return film != null && film.strike() == strike;
    }

    /** The film on screen, if any. */
    public static @Nullable Film film() {
        return film;
    }

    public static void skip() {
        if (film != null) {
            Minecraft.m_91087_().m_91106_().m_120367_(
                SimpleSoundInstance.m_119755_(SoundEvents.f_12490_.m_203334_(), 0.7f, 0.4f));

            stop(true, true);
        }
    }

    /** Stop, optionally telling the server the film has been seen; treated as cut short. */
    public static void stop(boolean tellServer) {
        stop(tellServer, true);
    }

    /** @param cut whether the film was cut short rather than played to its end. */
    public static void stop(boolean tellServer, boolean cut) {
        Film current = film;
        // Cleared before sounds and the message, so isPlaying is already false for anything they
        // trigger, and a nested stop does nothing.
        film = null;
        if (current != null) {
            FilmSounds.endFilm(cut);

            if (tellServer && Minecraft.m_91087_().m_91403_() != null) {
                ClientPlatform.INSTANCE.sendToServer(new Net.FilmDonePayload(current.strike().id));
            }
        }
    }

    public static void tick() {
        Film current = film;
        if (current == null) {
            return;
        }
        float t = current.strike().time(0f);

        /* Cues fire from the strike's clock, covering everything crossed since the last tick. */
        if (t > lastCue) {
            FilmSounds.speed(current.strike().params.speed());

            /* Mark sounds played from cues as belonging to the film. */
            FilmSounds.filmCues(true);
            try {
                current.cues(lastCue, t);
            } finally {
                FilmSounds.filmCues(false);
            }
            lastCue = t;
        }

        if (t >= current.length()) {
            // Reached the end: report to the server as not cut short.
            stop(true, false);
        }
    }

    /**
     * Compose this frame: the film's pose and effects, impact bursts, terrain lift and camera shake.
     */
    public static void beginFrame(float partialTick) {
        Film current = film;
        if (current == null) {
            return;
        }
        // Capped at the length, so the last frame holds until tick() stops the film.
        frameTime = Math.min(current.strike().time(partialTick), current.length());
        FRAME.reset();
        current.frame(FRAME, frameTime);

        // Runs after frame(), and impactBursts skips when the film already set an impact.
        FilmKit.impactBursts(FRAME, frameTime, current.accents());

        /* Keep world cameras out of terrain; space shots are left alone. */
        if (!FRAME.space && FRAME.liftCamera) {
            // The lift comes before shake, so it re-aims from the unshaken pose.
            lift(FRAME.camera);
        }

        if (FRAME.shake > 0f) {
            // Each axis sums two waves at unrelated rates, the second at half weight, so the
            // wobble does not visibly repeat.
            float n = frameTime * 37f;
            FRAME.camera.yaw += FRAME.shake * (Mth.m_14031_(n * 1.7f) + 0.5f * Mth.m_14031_(n * 3.1f));
            FRAME.camera.pitch += FRAME.shake * (Mth.m_14089_(n * 2.3f) + 0.5f * Mth.m_14031_(n * 4.7f));
        }
    }

    /**
     * Keep the lens above ground by pushing it up and re-aiming at what was being looked at. Does
     * nothing when the column's chunk is not loaded.
     */
    private static void lift(CameraPose camera) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) {
            return;
        }
        int x = Mth.m_14107_(camera.x), z = Mth.m_14107_(camera.z);
        // >> 4 turns block coordinates into 16-block chunk coordinates, and floors negatives too:
        // x = -1 gives chunk -1.
        if (!level.m_7232_(x >> 4, z >> 4)) {
            return;
        }
        // The camera is kept at least 2.5 above the top surface block.
        double floor = level.m_6924_(Heightmap.Types.WORLD_SURFACE, x, z) + 2.5;
        if (camera.y < floor) {
            // The point 64 ahead is taken before raising, so the camera tilts to keep it in view.
            Vec3 look = camera.pos().m_82549_(camera.forward().m_82490_(64));
            camera.y = floor;
            camera.lookAt(look);
        }
    }

    /** The frame being played, once {@link #beginFrame} has composed it; null when nothing is. */
    public static @Nullable Frame currentFrame() {
        return film == null ? null : FRAME;
    }

    public static float currentTime() {
        return frameTime;
    }
}
