package com.seldavia.client.strike;

import com.seldavia.client.film.FilmPlayer;
import com.seldavia.client.film.FilmSounds;
import com.seldavia.network.Net;

import it.unimi.dsi.fastutil.ints.Int2ObjectLinkedOpenHashMap;

import java.util.Collection;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;

/**
 * Live strikes as the client sees them. Counts its own {@code client ticks}, which stop while
 * the game is paused.
 */
public final class ClientStrikes {
    /**
     * The map is linked, so all() yields strikes in arrival order.
     */
    private static final Int2ObjectLinkedOpenHashMap<ClientStrike> STRIKES = new Int2ObjectLinkedOpenHashMap<>();

    private static long tick;
    private static boolean held;
    private static int steps;

    private ClientStrikes() {
    }

    public static long clientTick() {
        return tick;
    }

    /** Hold effect time so it only advances one step at a time. */
    public static void hold(boolean on) {
        held = on;
        // This clears queued steps, so steps requested before a hold don't leak into it.
        steps = 0;
    }

    public static void step() {
        steps++;
    }

    /** Whether effect time moves this frame; consumes a queued step while held. */
    public static boolean moves() {
        if (!held) return true;
        if (steps > 0) {
            steps--;
            return true;
        }
        return false;
    }

    public static void receive(Net.StrikePayload payload) {
        ClientStrike strike = new ClientStrike(payload, tick);
        // A start message with an id that is already held replaces that strike.
        STRIKES.put(strike.id, strike);
        if (strike.film && Minecraft.m_91087_().f_91074_ != null
                && strike.caster.equals(Minecraft.m_91087_().f_91074_.m_20148_())) {
            FilmPlayer.start(strike);
        }
    }

    public static void tick(Minecraft mc) {
        // While paused, neither the clock nor expiry moves, so strikes don't vanish behind the
        // pause screen.
        if (mc.m_91104_()) return;
        tick++;
        // A strike outlives its end while its film is still playing.
        STRIKES.values().removeIf(s -> s.isOver(0) && !FilmPlayer.isPlaying(s));
    }

    public static Collection<ClientStrike> all() {
        return STRIKES.values();
    }

    public static @Nullable ClientStrike get(int id) {
        return STRIKES.get(id);
    }

    public static void clear() {
        STRIKES.clear();
        FilmPlayer.stop(false);
        FilmSounds.clear();
    }
}
