package com.seldavia.strike;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.seldavia.client.ClientConfig;
import com.seldavia.client.film.FilmPlayer;
import com.seldavia.client.strike.ClientStrike;
import com.seldavia.client.strike.ClientStrikes;

import example.ModHost;

import net.minecraft.world.level.GameType;

import org.junit.jupiter.api.Test;

class StrikeReachTest {
    @Test
    void aRunningStrikeReachesThePlayerWhoRejoinsRespawnsOrComesBackWithinReachItsFilmResumingOnTheStrikeClock() {
        ModHost host = new ModHost(GameType.CREATIVE);
        ClientConfig.get().cutscenes = true;
        host.play("look 0 60", "use", "tick 20");
        Strike strike = StrikeManager.activeFilmOf(host.player);
        ClientStrike seen = ClientStrikes.get(strike.id);

        // Back from a disconnect the client has the strike anew, its film playing at the strike's age.
        host.play("rejoin", "tick");
        assertNotSame(seen, seen = ClientStrikes.get(strike.id));
        assertTrue(FilmPlayer.isPlaying(seen));
        assertEquals(strike.age() / 20f * strike.params.speed(), seen.time(0), 0.1f);

        // Made anew alive, and back in its level from another, the player is sent it again; not while away.
        host.play("respawn");
        assertNotSame(seen, seen = ClientStrikes.get(strike.id));
        host.play("dimension the_nether");
        assertSame(seen, ClientStrikes.get(strike.id));
        host.play("dimension overworld");
        assertNotSame(seen, ClientStrikes.get(strike.id));

        // Out of reach it is not.
        host.play("stand 3000 80 0", "tick", "rejoin");
        assertNull(ClientStrikes.get(strike.id));
        host.stop();
    }
}
