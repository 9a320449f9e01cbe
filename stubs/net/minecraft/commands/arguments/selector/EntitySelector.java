// Stand-in for Minecraft's net.minecraft.commands.arguments.selector.EntitySelector: a parsed player name or
// @s / @p, resolved against the command source; members by their SRG names.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Comparator;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class EntitySelector {
    private final String token;

    public EntitySelector(String token) { this.token = token; }

    /** findSinglePlayer */
    public ServerPlayer m_121163_(CommandSourceStack source) throws CommandSyntaxException {
        // No permission level is checked here. The game refuses selectors such as @s and @p from a
        // source below level 2.
        if (token.equals("@s")) return source.m_81375_();
        ServerPlayer found = token.equals("@p")
                ? source.m_81377_().m_6846_().m_11314_().stream()
                        .min(Comparator.comparingDouble(p -> p.m_20182_().m_82554_(source.m_81371_()))).orElse(null)
                : source.m_81377_().m_6846_().m_11255_(token);
        if (found == null) throw new CommandSyntaxException(Component.m_237115_("argument.entity.notfound.player"));
        return found;
    }
}
