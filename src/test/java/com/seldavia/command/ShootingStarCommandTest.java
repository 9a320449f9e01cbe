package com.seldavia.command;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.seldavia.ModHost;
import com.seldavia.strike.StrikeManager;
import com.seldavia.world.TerrainEngine;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class ShootingStarCommandTest {
    private static MutableComponent last(CommandSourceStack source) {
        return (MutableComponent) source.feedback().get(source.feedback().size() - 1).message();
    }

    @Test
    void opsOnlyUnknownSkillRefusedStatusAnswers() throws CommandSyntaxException {
        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        ShootingStarCommand.register(dispatcher);
        ServerPlayer player = new MinecraftServer(1L).m_6846_().join("Caster");

        player.setPermissionLevel(1);
        CommandSourceStack below = player.m_20203_();
        assertThrows(CommandSyntaxException.class, () -> dispatcher.execute("shootingstar status", below));
        assertTrue(below.feedback().isEmpty());

        player.setPermissionLevel(2);
        CommandSourceStack op = player.m_20203_();
        assertEquals(0, dispatcher.execute("shootingstar cast nosuchskill", op));
        assertTrue(op.feedback().get(0).failure());
        assertEquals("commands.shootingstar.unknown_skill", last(op).key());
        // The speed argument is bounded to [0.5, 2].
        assertThrows(CommandSyntaxException.class, () -> dispatcher.execute("shootingstar cast railgun 30 3", op));

        assertEquals(1, dispatcher.execute("shootingstar status", op));
        assertEquals("commands.shootingstar.status", last(op).key());
        assertArrayEquals(new Object[] {0, 0}, last(op).args());
    }

    @Test
    void castStrikesAtTheCrosshairShowsInStatusAndAnotherOpUndoesItByName() throws CommandSyntaxException {
        ModHost host = new ModHost(GameType.CREATIVE);
        MinecraftServer server = host.server;
        ServerPlayer caster = host.player;
        CommandDispatcher<CommandSourceStack> dispatcher = server.m_129892_().m_82094_();
        caster.m_146922_(0f);
        caster.m_146926_(60f);
        CommandSourceStack source = caster.m_20203_();
        assertEquals(1, dispatcher.execute("shootingstar cast ss01 24 2", source));
        assertEquals("commands.shootingstar.cast", last(source).key());

        // Looking 60 degrees down along +z, the crosshair rests on the ground ahead of the feet.
        Vec3 target = StrikeManager.activeFilmOf(caster).target;
        double drop = caster.m_20188_() - target.f_82480_;
        assertEquals(server.m_129783_().m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, 0, Mth.m_14107_(target.f_82481_)),
                target.f_82480_);
        assertEquals(0.5 + drop / Math.tan(Math.toRadians(60)), target.f_82481_, 1e-6);

        dispatcher.execute("shootingstar status", source);
        assertEquals(1, last(source).args()[0]);
        assertTrue((Integer) last(source).args()[1] > 0);
        for (int t = 0; t < 1000 && (StrikeManager.activeCount() > 0 || TerrainEngine.pendingJobs() > 0); t++) host.tick(1);

        ServerPlayer otherOp = server.m_6846_().join("Other");
        otherOp.setPermissionLevel(2);
        CommandSourceStack other = otherOp.m_20203_();
        int chunks = dispatcher.execute("shootingstar undo Tester", other);
        assertTrue(chunks > 0);
        assertArrayEquals(new Object[] {"SS-01", chunks}, last(other).args());
        assertEquals(0, dispatcher.execute("shootingstar undo Tester", other));
        assertEquals("commands.shootingstar.undo.none", last(other).key());
        host.stop();
    }
}
