// Stand-in for brigadier's com.mojang.brigadier.suggestion.Suggestions: the completions offered.
package com.mojang.brigadier.suggestion;

import java.util.List;

public class Suggestions {
    private final List<String> list;

    public Suggestions(List<String> list) { this.list = List.copyOf(list); }

    /** The completion texts. */
    public List<String> getList() { return list; }
}
