package com.seldavia.forge.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.seldavia.ModHost;
import com.seldavia.client.ClientConfig;
import com.seldavia.client.film.FilmPlayer;
import com.seldavia.config.ServerConfig;
import com.seldavia.skill.Skill;
import com.seldavia.registry.ModItems;
import com.seldavia.strike.Strike;
import com.seldavia.strike.StrikeManager;
import com.seldavia.world.DeadWorld;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

class ServerChecksTest {
    private final ModHost host = new ModHost(GameType.CREATIVE).hold(ModItems.STELLAR_REMOTE);

    /** Uses the remote on the client, lets the server handle the cast; the refusal shown on the action bar, if any. */
    @Nullable
    private String use() {
        ModHost.MC.useItem();
        host.tick(1);
        List<LocalPlayer.Message> shown = ModHost.MC.f_91074_.takeMessages().stream().filter(LocalPlayer.Message::actionBar).toList();
        return shown.isEmpty() ? null : shown.get(shown.size() - 1).text().getString();
    }

    @Test
    void eachRefusedCastShowsItsReasonOnTheCastersActionBar() {
        ClientConfig cfg = ClientConfig.get();
        int selected = cfg.selected;
        float size = cfg.settings(Skill.RAILGUN).size;
        boolean cutscenes = cfg.cutscenes;
        cfg.selected = Skill.RAILGUN.ordinal();
        cfg.settings(Skill.RAILGUN).size = Skill.RAILGUN.minSize;
        cfg.cutscenes = true;
        host.local.m_146926_(30f);
        host.tick(1);
        try {
            host.player.setPermissionLevel(1);
            assertEquals("message.shootingstar.denied.op", use());
            host.player.setPermissionLevel(2);

            ServerConfig.get().allowSurvival = false;
            host.player.m_143403_(GameType.SURVIVAL);
            assertEquals("message.shootingstar.denied.survival", use());
            host.player.m_143403_(GameType.CREATIVE);

            ServerConfig.get().maxTargetDistance = 2;
            assertEquals("message.shootingstar.denied.range", use());
            ServerConfig.get().maxTargetDistance = 1040;

            // A cast that goes out recharges the remote, then its film keeps the server busy though the client
            // has let go of it.
            assertEquals(null, use());
            Strike filming = StrikeManager.activeFilmOf(host.player);
            assertEquals(Skill.RAILGUN, filming.skill);
            FilmPlayer.stop(false);
            assertEquals("message.shootingstar.denied.recharging", use());
            for (int t = 0; t < 20; t++) host.tick(1);
            assertEquals("message.shootingstar.denied.busy", use());
            StrikeManager.filmDone(host.player, filming.id);

            // Sun Ray asks for a second press before it goes out.
            cfg.selected = Skill.SUN_RAY.ordinal();
            DeadWorld.kill(host.server.m_129783_());
            use();
            assertEquals("message.shootingstar.denied.already_dead", use());
            DeadWorld.heal(host.server);

            ServerLevel nether = host.server.m_129880_(Level.f_46429_);
            host.player.m_8999_(nether, 0.5, 70, 0.5, 0, 30);
            ClientLevel level = new ClientLevel(Level.f_46429_, nether.m_141937_(), nether.m_141928_(), host.server.m_206579_(),
                    nether.m_7726_());
            LocalPlayer there = new LocalPlayer(level, host.player.m_20148_(), "Tester");
            there.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.STELLAR_REMOTE));
            ModHost.MC.respawn(level, there, new ClientPacketListener(host.server, host.player));
            host.tick(1);
            use();
            assertEquals("message.shootingstar.denied.no_sun", use());
        } finally {
            ServerConfig.load();
            cfg.selected = selected;
            cfg.settings(Skill.RAILGUN).size = size;
            cfg.cutscenes = cutscenes;
            host.stop();
        }
    }
}
