// Stand-in for Minecraft's net.minecraft.commands.CommandSourceStack: who runs a command, where, with which
// permission level; its feedback is told to the source. Members by SRG names.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    private final CommandSource source;
    private final Vec3 worldPosition;
    private final Vec2 rotation;
    private final ServerLevel level;
    private final int permissionLevel;
    private final String textName;
    private final Component displayName;
    private final MinecraftServer server;
    private final Entity entity;

    public CommandSourceStack(CommandSource source, Vec3 worldPosition, Vec2 rotation, ServerLevel level,
                              int permissionLevel, String textName, Component displayName, MinecraftServer server,
                              @Nullable Entity entity) {
        this.source = source;
        this.worldPosition = worldPosition;
        this.rotation = rotation;
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.textName = textName;
        this.displayName = displayName;
        this.server = server;
        this.entity = entity;
    }

    /** withSuppressedOutput: the same source telling nobody */
    public CommandSourceStack m_81324_() {
        return new CommandSourceStack(CommandSource.f_80164_, worldPosition, rotation, level, permissionLevel, textName,
                displayName, server, entity);
    }

    /** hasPermission(level) */
    public boolean m_6761_(int level) { return permissionLevel >= level; }

    /** getPlayerOrException */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) return player;
        throw new CommandSyntaxException(Component.m_237115_("permissions.requires.player"));
    }

    /** getServer */
    public MinecraftServer m_81377_() { return server; }

    /** getPosition */
    public Vec3 m_81371_() { return worldPosition; }

    /** sendSuccess(message, allowLogging) */
    public void m_288197_(Supplier<Component> message, boolean allowLogging) {
        // allowLogging is ignored here, and the message always reaches the source. In the game,
        // sendSuccess first checks that the source accepts success output, and with allowLogging
        // it also tells operators.
        source.m_213846_(message.get());
    }

    /** sendFailure: told in red */
    public void m_81352_(Component message) {
        source.m_213846_(Component.m_237113_("").m_7220_(message).m_130940_(ChatFormatting.RED));
    }
}
