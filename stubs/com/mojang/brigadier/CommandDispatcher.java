// Stand-in for brigadier's com.mojang.brigadier.CommandDispatcher: the command tree, parsing and running input.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, s -> true);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return root.getChild(node.getName());
    }

    /** Matches the input word by word: a literal child before argument children, only those the source may use. */
    public ParseResults<S> parse(String input, S source) {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new LinkedHashMap<>();
        CommandNode<S> node = root;
        CommandSyntaxException error = null;
        while (reader.canRead()) {
            int start = reader.getCursor();
            List<CommandNode<S>> children = new ArrayList<>();
            for (CommandNode<S> child : node.getChildren())
                if (child.isLiteral() && child.canUse(source)) children.add(child);
            for (CommandNode<S> child : node.getChildren())
                if (!child.isLiteral() && child.canUse(source)) children.add(child);
            CommandNode<S> next = null;
            for (CommandNode<S> child : children) {
                reader.setCursor(start);
                try {
                    Object value = child.parse(reader);
                    if (reader.canRead() && reader.peek() != ' ')
                        throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data", reader);
                    if (value != null) arguments.put(child.getName(), value);
                    next = child;
                    break;
                } catch (CommandSyntaxException e) {
                    if (error == null || !child.isLiteral()) error = e;
                }
            }
            if (next == null) {
                reader.setCursor(start);
                break;
            }
            error = null;
            node = next;
            if (reader.canRead()) reader.skip();
        }
        return new ParseResults<>(source, input, arguments, node, reader.getCursor(), error);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    /**
     * Redirects, forks and result callbacks from brigadier's execute are not handled here: the
     * last matched node's command runs once with the parsed arguments.
     */
    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        StringReader at = new StringReader(parse.input());
        at.setCursor(parse.cursor());
        if (parse.cursor() < parse.input().length()) {
            if (parse.error() != null && parse.node() != root) throw parse.error();
            throw new CommandSyntaxException(parse.node() == root ? "Unknown or incomplete command"
                    : "Incorrect argument for command", at);
        }
        if (parse.node().getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command", at);
        return parse.node().getCommand().run(new CommandContext<>(parse.source(), parse.arguments()));
    }
}
