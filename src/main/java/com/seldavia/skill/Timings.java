/*
 * Holds each skill's strike timeline as constant times in seconds from strike start, grouped in
 * one nested class per skill. It also maps a Skill to the end of its camera and to the end of its
 * whole strike. Seven-star times are spaced evenly per star or line by index.
 */
package com.seldavia.skill;

/**
 * Strike timelines, in seconds from the start of the strike.
 */
public final class Timings {
    private Timings() {}

    /** SS-01 railgun. */
    public static final class Railgun {
        public static final float LASER_ON = 0.35f;
        public static final float IMPACT = 18f;
        public static final float BEAM_END = 22.5f;
        public static final float FILM_END = 22f;    // camera returns a touch before the beam ends
    }

    /** SS-02 event horizon. */
    public static final class EventHorizon {
        public static final float ARRIVAL = 11f;
        public static final float EVAPORATE = 17.0f;
        /**
         * Resolves to 19.5 seconds, which strikeLength also uses as the whole event-horizon
         * strike.
         */
        public static final float FILM_END = ARRIVAL + 8.5f;
        public static final float MARK = 0.35f;
    }

    /** SS-03 gungnir. */
    public static final class Gungnir {
        public static final float MARK = 0.35f;
        public static final float IMPACT = 15f;
        public static final float RING_TIME = 2.6f;
        /**
         * Resolves to 16.25 seconds, 1.25 after impact.
         */
        public static final float BOOM = IMPACT + 1.25f;
        public static final float FILM_END = 21f;
    }

    /** SS-04 seven stars: one lock, impact and line per star of the Big Dipper. */
    public static final class SevenStars {
        public static final float PROJECT = 0.8f;
        public static final float LOCK_FIRST = 1.7f;
        public static final float LOCK_INTERVAL = 0.27f;
        public static final float IMPACT_FIRST = 16.4f;
        public static final float IMPACT_INTERVAL = 0.75f;
        public static final float LINK_FIRST = 21.6f;
        public static final float LINK_INTERVAL = 0.36f;
        public static final float FINALE = 24.6f;
        public static final float FINALE_END = 27.5f;
        public static final float FILM_END = 30f;

        /**
         * Star i of 0..6 locks at LOCK_FIRST plus i intervals, so star 6 locks at 3.32 s.
         */
        public static float lock(int i) {
            return LOCK_FIRST + i * LOCK_INTERVAL;
        }

        /**
         * Impacts run from 16.4 s for star 0 to 20.9 s for star 6.
         */
        public static float impact(int i) {
            return IMPACT_FIRST + i * IMPACT_INTERVAL;
        }

        public static float link(int i) {
            return LINK_FIRST + i * LINK_INTERVAL;
        }
    }

    /** SS-05 sun ray. */
    public static final class SunRay {
        public static final float MARK = 0.35f;
        public static final float FIRE = 14.5f;
        public static final float IMPACT = 25f;
        public static final float CORE = 36f;
        public static final float RUPTURES = 39f;
        public static final float FINAL = 100.0f;
        public static final float SHOCK_SPEED = 140f;    // shockwave speed
        public static final float DEATH = 134f;
        /**
         * Resolves to 142 seconds.
         */
        public static final float FILM_END = DEATH + 8f;
        private SunRay() {}
    }

    /** When each skill's cinematic camera ends. */
    public static float filmLength(Skill skill) {
        // The switch lists every Skill with no default, so adding a constant fails to compile here
        // until a case is added.
        return switch (skill) {
            case RAILGUN -> Railgun.FILM_END;
            case EVENT_HORIZON -> EventHorizon.FILM_END;
            case GUNGNIR -> Gungnir.FILM_END;
            case SEVEN_STARS -> SevenStars.FILM_END;
            case SUN_RAY -> SunRay.FILM_END;
        };
    }

    /** How long each skill's whole strike runs, which can outlast its cinematic camera. */
    public static float strikeLength(Skill skill) {
        // Example: Railgun runs 22.5 s against a 22 s camera, Gungnir 25 s, and SUN_RAY 184 s,
        // which is 42 s past its camera.
        return switch (skill) {
            case RAILGUN -> Railgun.BEAM_END;
            case EVENT_HORIZON -> EventHorizon.FILM_END;
            case GUNGNIR -> Gungnir.FILM_END + 4f;
            case SEVEN_STARS -> SevenStars.FILM_END;
            case SUN_RAY -> SunRay.FILM_END + 42f;
        };
    }
}
