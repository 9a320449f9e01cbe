// Stand-in for brigadier's com.mojang.brigadier.ParseResults: how far an input was read and what it matched.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.Map;

/** node: the last node matched; cursor: where reading stopped; error: why the next word matched no child. */
public record ParseResults<S>(S source, String input, Map<String, Object> arguments, CommandNode<S> node,
                              int cursor, CommandSyntaxException error) {
}
