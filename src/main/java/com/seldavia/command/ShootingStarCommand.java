/*
 * Builds the /shootingstar command tree on the given dispatcher, with the whole tree behind a
 * level-2 requirement. cast resolves the skill, ray-casts a target from the caster, clamps the
 * strike parameters against ServerConfig and hands them to StrikeManager.start. undo takes the
 * target player's UndoLog from StrikeManager and restores it in the level whose dimension the log
 * recorded. world kill and heal pass a level or the server to DeadWorld, and reload re-reads
 * ServerConfig.
 */
package com.seldavia.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.seldavia.config.ServerConfig;
import com.seldavia.skill.Skill;
import com.seldavia.skill.StrikeParams;
import com.seldavia.strike.StrikeManager;
import com.seldavia.world.DeadWorld;
import com.seldavia.world.TerrainEngine;
import com.seldavia.world.UndoLog;

import java.util.Locale;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * /shootingstar cast <skill> [size] [speed] — aimed along the caster's crosshair
 * /shootingstar undo [player]
 * /shootingstar status
 * /shootingstar world kill | heal
 * /shootingstar reload
 */
public final class ShootingStarCommand {

    private ShootingStarCommand() {}

    public static void register(CommandDispatcher<CommandSourceStack> d) {
        // Every branch below inherits the permission check on the root literal.
        d.register(Commands.m_82127_("shootingstar")
                .requires(s -> s.m_6761_(2))
                .then(Commands.m_82127_("cast")
                        .then(Commands.m_82129_("skill", StringArgumentType.word())
                                .suggests((c, b) -> {
                                    // Only ids are suggested, though skill() also accepts enum
                                    // names and codes.
                                    for (Skill s : Skill.values()) b.suggest(s.id);
                                    return b.buildFuture();
                                })
                                .executes(c -> cast(c, Float.NaN, 1.0f))
                                .then(Commands.m_82129_("size", FloatArgumentType.floatArg(1f))
                                        .executes(c -> cast(c, FloatArgumentType.getFloat(c, "size"), 1.0f))
                                        .then(Commands.m_82129_("speed", FloatArgumentType.floatArg(StrikeParams.MIN_SPEED, StrikeParams.MAX_SPEED))
                                                .executes(c -> cast(c,
                                                        FloatArgumentType.getFloat(c, "size"),
                                                        FloatArgumentType.getFloat(c, "speed")))))))
                .then(Commands.m_82127_("undo")
                        .executes(c -> undo(c, c.getSource().m_81375_()))
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .executes(c -> undo(c, EntityArgument.m_91474_(c, "player")))))
                .then(Commands.m_82127_("status").executes(ShootingStarCommand::status))
                .then(Commands.m_82127_("world")
                        .then(Commands.m_82127_("kill").executes(c -> {
                            // kill acts on one level taken from the server, while heal receives
                            // the whole server.
                            DeadWorld.kill(c.getSource().m_81377_().m_129783_());
                            c.getSource().m_288197_(() -> Component.m_237115_("commands.shootingstar.world.kill"), true);
                            return 1;
                        }))
                        .then(Commands.m_82127_("heal").executes(c -> {
                            DeadWorld.heal(c.getSource().m_81377_());
                            c.getSource().m_288197_(() -> Component.m_237115_("commands.shootingstar.world.heal"), true);
                            return 1;
                        })))
                .then(Commands.m_82127_("reload").executes(c -> {
                    ServerConfig.load();
                    c.getSource().m_288197_(() -> Component.m_237115_("commands.shootingstar.reload"), true);
                    return 1;
                })));
    }

    /**
     * Compares case-insensitively against id, enum name and code, in declaration order, so the
     * first matching constant wins. Returns null when nothing matches, and cast reports that as an
     * unknown skill.
     */
    private static Skill skill(String id) {
        for (Skill s : Skill.values()) {
            if (s.id.equalsIgnoreCase(id) || s.name().equalsIgnoreCase(id) || s.code.equalsIgnoreCase(id)) {
                return s;
            }
        }
        return null;
    }

    private static int cast(CommandContext<CommandSourceStack> c, float size, float speed)
            throws CommandSyntaxException {
        ServerPlayer caster = c.getSource().m_81375_();
        Skill skill = skill(StringArgumentType.getString(c, "skill"));
        if (skill == null) {
            c.getSource().m_81352_(Component.m_237115_("commands.shootingstar.unknown_skill"));
            return 0;
        }

        // The aim point is the location of the hit result from a ray of ServerConfig
        // maxTargetDistance along the caster's view.
        Vec3 target = caster.m_19907_(ServerConfig.get().maxTargetDistance, 1f, false).m_82450_();

        // sanitized clamps against ServerConfig maxRadius, and SEVEN_STARS alone gets four times
        // that: a maxRadius of 32 allows 128.
        StrikeParams params = new StrikeParams(
                Float.isNaN(size) ? skill.defaultSize : size, StrikeParams.INFINITE, speed, true)
                .sanitized(skill, skill == Skill.SEVEN_STARS
                        ? ServerConfig.get().maxRadius * 4
                        : ServerConfig.get().maxRadius);

        StrikeManager.start(caster, skill, target, caster.m_146908_(), params);
        c.getSource().m_288197_(() -> Component.m_237110_("commands.shootingstar.cast",
                skill.code, String.format(Locale.ROOT, "%.0f %.0f %.0f", target.f_82479_, target.f_82480_, target.f_82481_)), true);
        return 1;
    }

    private static int undo(CommandContext<CommandSourceStack> c, ServerPlayer target) {
        // A null or empty log gives the same error as a missing level, and the command returns 0.
        UndoLog log = StrikeManager.popUndo(target.m_20148_());
        if (log == null || log.isEmpty()) {
            c.getSource().m_81352_(Component.m_237115_("commands.shootingstar.undo.none"));
            return 0;
        }
        // The log stores its own dimension, so the restore runs in that level rather than the
        // caller's.
        ServerLevel level = c.getSource().m_81377_().m_129880_(log.dimension);
        if (level == null) {
            c.getSource().m_81352_(Component.m_237115_("commands.shootingstar.undo.none"));
            return 0;
        }
        int chunks = log.restore(level);
        c.getSource().m_288197_(() -> Component.m_237110_("commands.shootingstar.undo", log.label, chunks), true);
        // The restored chunk count becomes the command's result value.
        return chunks;
    }

    private static int status(CommandContext<CommandSourceStack> c) {
        // Reports StrikeManager.activeCount and TerrainEngine.pendingJobs. The second argument is
        // false here, unlike the other success messages in this file.
        c.getSource().m_288197_(() -> Component.m_237110_("commands.shootingstar.status",
                StrikeManager.activeCount(), TerrainEngine.pendingJobs()), false);
        return 1;
    }
}
