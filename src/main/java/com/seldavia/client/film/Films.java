package com.seldavia.client.film;

import com.seldavia.client.strike.ClientStrike;

/**
 * Maps a firing {@link ClientStrike} to its {@link Film}. To add a movie: write a
 * {@code Film} subclass and add one case here.
 */
public final class Films {

    private Films() {
    }

    public static Film create(ClientStrike strike) {
        // An exhaustive switch over the skill constants with no default. A null skill throws
        // NullPointerException.
        return switch (strike.skill) {
            case RAILGUN -> new RailgunFilm(strike);
            case EVENT_HORIZON -> new EventHorizonFilm(strike);
            case GUNGNIR -> new GungnirFilm(strike);
            case SEVEN_STARS -> new SevenStarsFilm(strike);
            case SUN_RAY -> new SunRayFilm(strike);
        };
    }
}
