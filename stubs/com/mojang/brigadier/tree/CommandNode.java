// Stand-in for brigadier's com.mojang.brigadier.tree.CommandNode: a literal word or a typed argument, with children.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

public class CommandNode<S> {
    private final String name;
    private final ArgumentType<?> type;
    private final Command<S> command;
    private final Predicate<S> requirement;
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();

    /** A literal when type is null, else an argument. */
    public CommandNode(String name, ArgumentType<?> type, Command<S> command, Predicate<S> requirement) {
        this.name = name;
        this.type = type;
        this.command = command;
        this.requirement = requirement;
    }

    public String getName() { return name; }

    public boolean isLiteral() { return type == null; }

    public Command<S> getCommand() { return command; }

    public boolean canUse(S source) { return requirement.test(source); }

    public Collection<CommandNode<S>> getChildren() { return children.values(); }

    public CommandNode<S> getChild(String name) { return children.get(name); }

    /** Adds a child; one of the same name takes over the new one's children. */
    public void addChild(CommandNode<S> node) {
        CommandNode<S> old = children.get(node.name);
        if (old == null) children.put(node.name, node);
        else node.getChildren().forEach(old::addChild);
    }

    /** Reads this node's word: the argument's value, or null for a matching literal. */
    public Object parse(StringReader reader) throws CommandSyntaxException {
        if (type != null) return type.parse(reader);
        int start = reader.getCursor();
        if (!reader.readUnquotedString().equals(name)) {
            reader.setCursor(start);
            throw new CommandSyntaxException("Expected literal " + name, reader);
        }
        return null;
    }
}
