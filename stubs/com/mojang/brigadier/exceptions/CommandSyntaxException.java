// Stand-in for brigadier's com.mojang.brigadier.exceptions.CommandSyntaxException: a command that can't run.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;
import com.mojang.brigadier.StringReader;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(Message message) {
        super(message.getString(), null, false, false);
    }

    /** A parse error at the reader's cursor. */
    public CommandSyntaxException(String text, StringReader reader) {
        super(text + " at position " + reader.getCursor() + ": " + reader.getString(), null, false, false);
    }
}
