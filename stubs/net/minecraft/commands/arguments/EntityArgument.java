// Stand-in for Minecraft's net.minecraft.commands.arguments.EntityArgument (the single-player form): reads a
// player name or @s / @p, members by their SRG names.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<EntitySelector> {
    private EntityArgument() {}

    /** player() */
    public static EntityArgument m_91466_() { return new EntityArgument(); }

    /** getPlayer(context, name) */
    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        return context.getArgument(name, EntitySelector.class).m_121163_(context.getSource());
    }

    @Override
    public EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        String token = reader.readUnquotedString();
        // The game's player argument also takes UUIDs, @r, @a and @e that match one player, and
        // options in brackets. Here any other @ token is refused.
        if (token.isEmpty() || token.startsWith("@") && !token.equals("@s") && !token.equals("@p")) {
            reader.setCursor(start);
            throw new CommandSyntaxException("Invalid name or UUID", reader);
        }
        return new EntitySelector(token);
    }
}
