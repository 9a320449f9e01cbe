package com.seldavia.command;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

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
}
