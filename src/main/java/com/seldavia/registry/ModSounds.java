/*
 * Builds the mod's sound events as static holder constants and gathers the underlying events in
 * one list, so they can all be handed to a registrar in a single pass. Each constant is made by
 * create while the class initializes, in declaration order. create wraps the event in a Holder for
 * callers and also appends it to ALL. register then walks ALL and passes each event to the
 * supplied Registrar. Calling register initializes the class first, so every create has already
 * run and the list is complete before the loop starts.
 */
package com.seldavia.registry;

import com.seldavia.ShootingStar;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;

/** Every sound the mod plays: remote, UI, film cues and the skills' own sounds. */
public final class ModSounds {
    /**
     * Filled as a side effect of each create call. It must stay declared above the constants:
     * static fields initialize top to bottom, and a constant created before this line would hit a
     * null list.
     */
    private static final List<SoundEvent> ALL = new ArrayList<>();

    /**
     * Makes the event from the id built by ShootingStar.id and records the bare event in ALL for
     * later registration. It hands back a Holder wrapping that same event for playback code.
     */
    private static Holder<SoundEvent> create(String id) {
        SoundEvent se = SoundEvent.m_262824_(ShootingStar.id(id));
        ALL.add(se);
        return Holder.m_205709_(se);
    }

    /**
     * Every constant below reaches the registrar in the order written here. An id passed to create
     * twice would put two entries in ALL and be handed to the registrar twice.
     */
    public static final Holder<SoundEvent> REMOTE_FLIP = create("remote.flip");
    public static final Holder<SoundEvent> REMOTE_PRESS = create("remote.press");
    public static final Holder<SoundEvent> REMOTE_DENY = create("remote.deny");

    public static final Holder<SoundEvent> UI_OPEN = create("ui.open");
    public static final Holder<SoundEvent> UI_CLOSE = create("ui.close");
    public static final Holder<SoundEvent> UI_SELECT = create("ui.select");
    public static final Holder<SoundEvent> UI_HOVER = create("ui.hover");
    public static final Holder<SoundEvent> UI_BLIP = create("ui.blip");

    public static final Holder<SoundEvent> FILM_WHOOSH = create("film.whoosh");
    public static final Holder<SoundEvent> FILM_WARP = create("film.warp");
    public static final Holder<SoundEvent> FILM_CLOUDS = create("film.clouds");
    public static final Holder<SoundEvent> IMPACT_FRAME = create("film.impact_frame");
    public static final Holder<SoundEvent> FILM_RISER = create("film.riser");
    public static final Holder<SoundEvent> FILM_SUCK = create("film.suck");
    public static final Holder<SoundEvent> FILM_RING = create("film.ring");

    public static final Holder<SoundEvent> LASER_MARK = create("laser.mark");
    public static final Holder<SoundEvent> RAILGUN_CHARGE = create("railgun.charge");
    public static final Holder<SoundEvent> RAILGUN_FIRE = create("railgun.fire");

    public static final Holder<SoundEvent> BEAM_IMPACT = create("beam.impact");
    public static final Holder<SoundEvent> BEAM_ROAR = create("beam.roar");

    public static final Holder<SoundEvent> GUNGNIR_HATCH = create("gungnir.hatch");
    public static final Holder<SoundEvent> GUNGNIR_SLIDE = create("gungnir.slide");
    public static final Holder<SoundEvent> GUNGNIR_LOAD = create("gungnir.load");
    public static final Holder<SoundEvent> GUNGNIR_LAP = create("gungnir.lap");
    public static final Holder<SoundEvent> GUNGNIR_LAUNCH = create("gungnir.launch");
    public static final Holder<SoundEvent> GUNGNIR_BOOM = create("gungnir.boom");
    public static final Holder<SoundEvent> GUNGNIR_SHOCK = create("gungnir.shock");

    public static final Holder<SoundEvent> STAR_LOCK = create("star.lock");
    public static final Holder<SoundEvent> STAR_ARRAY = create("star.array");
    public static final Holder<SoundEvent> STAR_FIRE = create("star.fire");
    public static final Holder<SoundEvent> STAR_FALL = create("star.fall");
    public static final Holder<SoundEvent> STAR_IMPACT = create("star.impact");
    public static final Holder<SoundEvent> LINE_IGNITE = create("star.line");
    public static final Holder<SoundEvent> CONSTELLATION_FLARE = create("star.flare");

    public static final Holder<SoundEvent> HORIZON_FORM = create("horizon.form");
    public static final Holder<SoundEvent> HORIZON_FALL = create("horizon.fall");
    public static final Holder<SoundEvent> HORIZON_FEED = create("horizon.feed");
    public static final Holder<SoundEvent> HORIZON_EVAPORATE = create("horizon.evaporate");

    public static final Holder<SoundEvent> SUNRAY_CHARGE = create("sunray.charge");
    public static final Holder<SoundEvent> SUNRAY_FIRE = create("sunray.fire");
    public static final Holder<SoundEvent> SUNRAY_IMPACT = create("sunray.impact");
    public static final Holder<SoundEvent> SUNRAY_CORE = create("sunray.core");
    public static final Holder<SoundEvent> SUNRAY_QUAKE = create("sunray.quake");
    public static final Holder<SoundEvent> SUNRAY_RUPTURE = create("sunray.rupture");
    public static final Holder<SoundEvent> SUNRAY_TEAR = create("sunray.tear");
    public static final Holder<SoundEvent> SUNRAY_DEBRIS = create("sunray.debris");
    public static final Holder<SoundEvent> SUNRAY_FINAL = create("sunray.final");
    public static final Holder<SoundEvent> SUNRAY_MIRRORS = create("sunray.mirrors");
    public static final Holder<SoundEvent> SUNRAY_BLAST = create("sunray.blast");
    public static final Holder<SoundEvent> SUNRAY_SHOCKWAVE = create("sunray.shockwave");
    public static final Holder<SoundEvent> SUNRAY_CRACK = create("sunray.crack");
    public static final Holder<SoundEvent> SUNRAY_TIMBER = create("sunray.timber");
    public static final Holder<SoundEvent> SUNRAY_TIMBER_FALL = create("sunray.timber_fall");

    public static final Holder<SoundEvent> WORLD_DEAD = create("world.dead");
    /** Geiger counter clicks for radiation. */
    public static final Holder<SoundEvent> GEIGER = create("radiation.geiger");
    /** Slag solidifying. */
    public static final Holder<SoundEvent> SLAG_COOL = create("block.slag_cool");

    private ModSounds() {}

    /**
     * Expects a registrar for sound events. Each event is registered under the string obtained
     * from it through m_11660_ and m_135815_, so the key comes from the event itself rather than
     * from the constant's name.
     */
    public static void register(Registrar<SoundEvent> r) {
        for (SoundEvent se : ALL) {
            r.register(se.m_11660_().m_135815_(), se);
        }
    }
}
