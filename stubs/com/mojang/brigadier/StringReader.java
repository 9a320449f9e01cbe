// Stand-in for brigadier's com.mojang.brigadier.StringReader: a cursor over the command input.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) { this.string = string; }

    public String getString() { return string; }

    public int getCursor() { return cursor; }

    public void setCursor(int cursor) { this.cursor = cursor; }

    public boolean canRead() { return cursor < string.length(); }

    public char peek() { return string.charAt(cursor); }

    public void skip() { cursor++; }

    /** Reads up to the next space. */
    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && peek() != ' ') cursor++;
        return string.substring(start, cursor);
    }

    /**
     * The whole word goes to Float.parseFloat, so 1e3 gives 1000 here; brigadier reads only
     * digits, dots and minus signs.
     */
    public float readFloat() throws CommandSyntaxException {
        int start = cursor;
        String text = readUnquotedString();
        if (text.isEmpty()) throw new CommandSyntaxException("Expected float", this);
        try {
            return Float.parseFloat(text);
        } catch (NumberFormatException e) {
            cursor = start;
            throw new CommandSyntaxException("Invalid float '" + text + "'", this);
        }
    }
}
