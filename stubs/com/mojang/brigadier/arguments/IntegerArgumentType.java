// Stand-in for brigadier's com.mojang.brigadier.arguments.IntegerArgumentType: an int of at least min.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class IntegerArgumentType implements ArgumentType<Integer> {
    private final int minimum;

    private IntegerArgumentType(int minimum) { this.minimum = minimum; }

    public static IntegerArgumentType integer(int min) { return new IntegerArgumentType(min); }

    public static int getInteger(CommandContext<?> context, String name) {
        return context.getArgument(name, Integer.class);
    }

    @Override
    public Integer parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        // Takes the whole unquoted word, so 12abc fails here; brigadier's readInt stops at the
        // first non-number character and returns 12.
        String text = reader.readUnquotedString();
        int result;
        try {
            result = Integer.parseInt(text);
        } catch (NumberFormatException e) {
            reader.setCursor(start);
            throw new CommandSyntaxException(text.isEmpty() ? "Expected integer" : "Invalid integer '" + text + "'", reader);
        }
        if (result < minimum) {
            reader.setCursor(start);
            throw new CommandSyntaxException("Integer must not be less than " + minimum + ", found " + result, reader);
        }
        return result;
    }
}
