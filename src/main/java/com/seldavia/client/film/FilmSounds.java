package com.seldavia.client.film;

import com.seldavia.client.sound.SoundCues;
import com.seldavia.registry.ModSounds;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

/**
 * Audio for the film. Every music / sfx / impact sound goes through here
 * so it can be re-timed onto the film's timeline, then the {@link SoundCues} layer
 * expands it into its underlying Minecraft events.
 *
 * <p><b>Timing.</b> With the film speed at {@code 1.0} cues play as authored.
 */
public final class FilmSounds {

    /** Dev observer: told when a sound starts and when it fades out. */
    public interface Trace {
        void start(int id, String file, float volume, float pitch, boolean looping, int stopAt, int stopFade);
        void fadeOut(int id, int fadeTicks);
    }
    @Nullable
    private static Trace trace;
    /**
     * Keyed by identity so that two distinct sounds never share an entry. Ids are the insertion
     * count since the last trace() call.
     */
    private static final Map<Sound, Integer> TRACED = new IdentityHashMap<>();

    /** Attach a dev observer (or {@code null}); resets the id counter. */
    public static void trace(@Nullable Trace listener) {
        trace = listener;
        TRACED.clear();
    }

    private static void traced(Sound sound) {
        Trace t = trace;
        // A sound skipped here gets no id, so a later fadeOut on it still fades but never reaches
        // the observer.
        if (t == null || sound.m_5891_() == null) {
            return;
        }
        ResourceLocation rl = sound.m_5891_().m_119790_();
        // Entries are only removed by trace(), so ids run 0, 1, 2… without reuse within one
        // observer session.
        int id = TRACED.size();
        TRACED.put(sound, id);
        t.start(id, rl.m_135827_() + ":" + rl.m_135815_(), sound.m_7769_(), sound.m_7783_(),
                sound.m_7775_(), sound.stopAt, sound.stopFade);
    }

    private static void fadeOut(Sound sound, int fadeTicks) {
        Trace t = trace;
        Integer id = TRACED.get(sound);
        if (t != null && id != null) {
            t.fadeOut(id, fadeTicks);
        }
        sound.fadeOut(fadeTicks);
    }

    /** Seconds into the riser where its peak lands at normal pitch. */
    private static final float RISER_PEAK = 3.2f;
    /** Same for the suck. */
    private static final float SUCK_PEAK = 1.3f;

    /**
     * Loops are kept apart from film sounds. endFilm always fades loops but fades FILM only on a
     * cut.
     */
    private static final List<Sound> LOOPS = new ArrayList<>();
    private static final List<Sound> FILM = new ArrayList<>();
    private static final List<Pending> PENDING = new ArrayList<>();
    /** Film seconds per real second; 1.0 passes the source through unchanged. */
    private static float speed = 1;
    /** {@code true} while cues belong to the film, so {@link #endFilm} can cut them. */
    private static boolean filmCues;

    private FilmSounds() {
    }

    /** A sound emitted on the film's timeline. Its volume carries the playback fade. */
    public static final class Sound extends AbstractTickableSoundInstance {
        private float targetVolume;
        private int fadeTicks;
        private int fadeLeft;
        private float fadeFrom;
        private boolean stopping;
        private int age;
        /**
         * -1 means no scheduled stop; age starts at 1 on the first tick, so it never matches.
         */
        private int stopAt = -1;
        private int stopFade;
        /** A build-up cue; {@link #duck()} leaves it playing. */
        boolean leadIn;

        Sound(SoundEvent event, float volume, float pitch, boolean looping) {
            super(event, SoundSource.MASTER, RandomSource.m_216327_());
            this.f_119573_ = volume;
            this.targetVolume = volume;
            this.f_119574_ = pitch;
            this.f_119578_ = looping;
            this.f_119582_ = true;
            this.f_119580_ = SoundInstance.Attenuation.NONE;
            this.f_119575_ = this.f_119576_ = this.f_119577_ = 0;
        }

        @Override
        public void m_7788_() {
            // Age is bumped before the comparison, so stopAt 1 triggers on the very first tick.
            this.age++;
            if (this.age == this.stopAt) {
                fadeOut(this.stopFade);
            }
            if (this.fadeLeft > 0) {
                this.fadeLeft--;
                // The fraction reaches exactly 1 on the last step, landing on targetVolume. With
                // fadeTicks 4, p runs 0.25, 0.5, 0.75, 1.
                float p = 1f - (float) this.fadeLeft / this.fadeTicks;
                this.f_119573_ = Mth.m_14179_(p, this.fadeFrom, this.targetVolume);
                // stopping is never cleared, so once fadeOut was called the sound stops at the end
                // of whatever fade finishes next.
                if (this.fadeLeft == 0 && this.stopping) {
                    m_119609_();
                }
            }
        }

        /** Fade over {@code ticks} to {@code volume}. */
        public void fadeTo(float volume, int ticks) {
            // Starts from the current volume, so a fade that interrupts another continues without
            // a jump.
            this.fadeFrom = this.f_119573_;
            this.targetVolume = volume;
            // At least 1 so the division in the tick never divides by zero.
            this.fadeTicks = Math.max(1, ticks);
            this.fadeLeft = this.fadeTicks;
        }

        /** Fade to silence and stop. */
        public void fadeOut(int ticks) {
            fadeTo(0, ticks);
            this.stopping = true;
        }

        /**
         * Schedule a fade-out over {@code fade} ticks once the sound has played {@code ticks} ticks.
         */
        void stopAfter(int ticks, int fade) {
            // Clamped to 1 because age is already 1 on the first tick; 0 would never match.
            this.stopAt = Math.max(1, ticks);
            this.stopFade = fade;
        }

        /** Re-pitch a running loop. */
        public void setPitch(float pitch) {
            this.f_119574_ = pitch;
        }

        @Override
        public boolean m_7784_() {
            return true;
        }
    }

    /**
     * The single-element array is the mutable countdown inside an otherwise immutable record. film
     * is captured when queued.
     */
    private record Pending(Runnable action, boolean film, int[] ticks) {
    }

    /** Set the film speed in film seconds per real second (at least 0.05). */
    public static void speed(float filmSecondsPerSecond) {
        // The floor keeps the later divisions by speed finite.
        speed = Math.max(0.05f, filmSecondsPerSecond);
    }

    /**
     * Marks sounds cued from now on as the film's, so {@link #endFilm} can cut them.
     */
    public static void filmCues(boolean film) {
        filmCues = film;
    }

    /** A plain 2D one-shot. */
    public static void play(Holder<SoundEvent> event, float volume, float pitch) {
        cue(event.m_203334_(), Math.min(1, volume), pitch, 0, false);
    }

    /**
     * A one-shot emitted at a world point: quieter and slightly lower the farther
     * it is from the camera.
     *
     * @param range blocks past which it is silent
     */
    public static void world(Holder<SoundEvent> event, Vec3 source, float volume, float pitch, double range) {
        Vec3 listener = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_();
        double dist = listener.m_82554_(source);
        if (dist > range) {
            return;
        }
        // t runs 0..1. With range 32 and dist 16, t is 0.5, volume scales by about 0.33 and pitch
        // by 0.925.
        double t = dist / range;
        // Falloff easing to silence at the range.
        float vol = Math.min(1f, volume * (float) Math.pow(1 - t, 1.6));
        if (vol < 0.01f) {
            return;
        }
        // Pitch drops slightly with distance.
        float pitchFalloff = (float) (1 - 0.15 * t);
        cue(event.m_203334_(), vol, pitch * pitchFalloff, 0, false);
    }

    /** Riser and suck peaking {@code filmSeconds} from now, ducking the other film sounds just before. */
    public static void buildUp(float filmSeconds, float volume) {
        leadIn(ModSounds.FILM_RISER, RISER_PEAK, volume, filmSeconds);
        leadIn(ModSounds.FILM_SUCK, SUCK_PEAK, volume * 0.80F, filmSeconds);
        // Ducks 0.15 real seconds before the peak. With filmSeconds 2 at speed 1 that is 37 ticks.
        // duck() spares lead-ins, so the riser and suck keep playing.
        int cutAt = Math.max(0, Math.round((filmSeconds / speed - 0.15F) * 20));
        later(cutAt, FilmSounds::duck);
    }

    /**
     * A lead-in sound whose peak lands {@code filmSeconds} from now. Pitched up (at most 2x)
     * when there is too little time, otherwise delayed.
     *
     * @param peak seconds into the sound where its peak lies at normal pitch
     */
    public static void leadIn(Holder<SoundEvent> event, float peak, float volume, float filmSeconds) {
        // Peak 3.2: with 2 s, pitch 1.6 and no delay. With 5 s, pitch 1 and a 36-tick delay. With
        // 1 s, pitch caps at 2 and the peak lands late at 1.6 s.
        float realLength = filmSeconds / speed;
        // Pitch needed to reach the peak in time.
        float rate = peak / Math.max(realLength, 0.05F);
        float pitch = Mth.m_14036_(rate, 1, 2);
        int delay = Math.max(0, Math.round((realLength - peak / pitch) * 20));
        cue(event.m_203334_(), Math.min(1, volume), pitch, delay, true);
    }

    /** Fade out the film's playing sounds, except the lead-ins. */
    public static void duck() {
        for (Sound s : FILM) {
            if (!s.leadIn && !s.m_7801_()) {
                fadeOut(s, 3);
            }
        }
    }

    /**
     * A loop whose lifetime the caller manages. Loops are tracked apart from the
     * film's sounds; {@link #endFilm} fades them out.
     */
    public static Sound loop(Holder<SoundEvent> event, float volume, float pitch) {
        return loop(event.m_203334_(), volume, pitch);
    }

    public static Sound loop(SoundEvent event, float volume, float pitch) {
        Sound sound = new Sound(event, Math.min(1, volume), pitch, true);
        Minecraft.m_91087_().m_91106_().m_120367_(sound);
        LOOPS.add(sound);
        traced(sound);
        return sound;
    }

    private static void cue(SoundEvent event, float volume, float pitch, int extraDelay, boolean leadIn) {
        List<SoundCues.Layer> layers = SoundCues.get(event.m_11660_());
        // Captured now so that toggling filmCues before a delayed start does not reclassify the
        // sound.
        boolean film = filmCues;
        // No layers registered: the event itself plays, with no scheduled stop.
        if (layers == null) {
            later(extraDelay, () -> start(event, volume, pitch, -1, 0, film, leadIn));
            return;
        }
        for (SoundCues.Layer l : layers) {
            // Only the layer delay follows film speed. Stop and fade stay in real ticks. A 0.5 s
            // delay at speed 0.5 becomes 20 ticks.
            int delay = extraDelay + Math.round(l.delay() * 20 / speed);
            // A stop that rounds to 0 behaves like no stop, since start() only applies stopAt
            // above 0.
            int stopAt = l.stop() < 0 ? -1 : Math.round(l.stop() * 20);
            int fade = Math.max(1, Math.round(l.fade() * 20));
            later(delay, () -> start(l.event(), volume * l.volume(), pitch * l.pitch(), stopAt, fade, film, leadIn));
        }
    }

    private static void later(int ticks, Runnable action) {
        // Zero or negative delays run at once, inside the caller, not on the next tick.
        if (ticks <= 0) {
            action.run();
        } else {
            PENDING.add(new Pending(action, filmCues, new int[]{ticks}));
        }
    }

    private static void start(SoundEvent event, float volume, float pitch, int stopAt, int stopFade,
            boolean film, boolean leadIn) {
        // Near-silent sounds are never started, tracked or traced.
        if (volume < 0.005f) {
            return;
        }
        Sound sound = new Sound(event, Math.min(1, volume), pitch, false);
        sound.leadIn = leadIn;
        if (stopAt > 0) {
            sound.stopAfter(stopAt, stopFade);
        }
        Minecraft.m_91087_().m_91106_().m_120367_(sound);
        if (film) {
            FILM.add(sound);
        }
        traced(sound);
    }

    /** Fire due cues and expire finished film sounds. Paused (GUIs) holds the queue. */
    public static void tick() {
        // Returns before any countdown, so pause freezes both pending cues and FILM pruning.
        if (Minecraft.m_91087_().m_91104_()) {
            return;
        }
        // Due actions are collected first and run afterwards because they may call later(), which
        // adds to PENDING. Adding during the iteration would break the iterator.
        List<Pending> due = new ArrayList<>();
        Iterator<Pending> it = PENDING.iterator();
        while (it.hasNext()) {
            Pending p = it.next();
            // Decrement before the test: a delay of 1 fires on the next tick.
            if (--p.ticks()[0] <= 0) {
                it.remove();
                due.add(p);
            }
        }
        for (Pending p : due) {
            p.action().run();
        }
        FILM.removeIf(Sound::m_7801_);
    }

    /**
     * End a film: fade out the loops and, on a cut, also drop the film's pending cues
     * and fade out its playing sounds.
     */
    public static void endFilm(boolean cut) {
        // Each loop gets a 10-tick fade. Handles returned by loop() stay usable but are no longer
        // tracked.
        for (Sound s : LOOPS) {
            fadeOut(s, 10);
        }
        LOOPS.clear();
        if (cut) {
            // Pending cues queued while filmCues was false survive a cut.
            PENDING.removeIf(Pending::film);
            for (Sound s : FILM) {
                fadeOut(s, 6);
            }
        }
        FILM.clear();  // they keep fading but are no longer tracked
    }

    /** Cut the film and drop every pending cue. */
    public static void clear() {
        endFilm(true);
        // Unlike endFilm, this also drops cues that were not queued as film cues.
        PENDING.clear();
    }
}
