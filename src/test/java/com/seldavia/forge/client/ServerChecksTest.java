package com.seldavia.forge.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.seldavia.client.ClientConfig;
import com.seldavia.client.film.FilmPlayer;
import com.seldavia.config.ServerConfig;
import com.seldavia.skill.Skill;
import com.seldavia.strike.Strike;
import com.seldavia.strike.StrikeManager;
import com.seldavia.world.DeadWorld;

import example.ModHost;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.GameType;

import org.junit.jupiter.api.Test;

class ServerChecksTest {
    private final ModHost host = new ModHost(GameType.CREATIVE);

    /** Uses the remote on the client and lets the server handle the cast: whether it showed the refusal, if any. */
    private boolean refused(String reason) {
        String shown = host.play("use", "tick");
        return reason == null ? !shown.contains("action bar: ")
                : shown.contains("action bar: " + Component.m_237115_("message.shootingstar.denied." + reason).getString());
    }

    @Test
    void eachRefusedCastShowsItsReasonOnTheCastersActionBar() {
        ClientConfig cfg = ClientConfig.get();
        cfg.selected = Skill.RAILGUN.ordinal();
        cfg.settings(Skill.RAILGUN).size = Skill.RAILGUN.minSize;
        cfg.cutscenes = true;
        host.play("look 0 30", "op 1");
        assertTrue(refused("op"));
        host.play("op 2");

        ServerConfig.get().allowSurvival = false;
        host.play("gamemode survival");
        assertTrue(refused("survival"));
        host.play("gamemode creative");

        ServerConfig.get().maxTargetDistance = 2;
        assertTrue(refused("range"));
        ServerConfig.get().maxTargetDistance = 1040;

        // A cast that goes out recharges the remote, then its film keeps the server busy though the client has let
        // go of it.
        assertTrue(refused(null));
        Strike filming = StrikeManager.activeFilmOf(host.player);
        assertEquals(Skill.RAILGUN, filming.skill);
        FilmPlayer.stop(false);
        assertTrue(refused("recharging"));
        host.tick(20);
        assertTrue(refused("busy"));
        StrikeManager.filmDone(host.player, filming.id);

        // Sun Ray asks for a second press before it goes out.
        cfg.selected = Skill.SUN_RAY.ordinal();
        DeadWorld.kill(host.overworld);
        assertFalse(refused("already_dead"));
        assertTrue(refused("already_dead"));
        DeadWorld.heal(host.server);

        host.play("dimension the_nether", "look 0 30", "tick");
        assertFalse(refused("no_sun"));
        assertTrue(refused("no_sun"));
    }
}
