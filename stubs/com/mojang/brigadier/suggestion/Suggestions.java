// Stand-in for brigadier's com.mojang.brigadier.suggestion.Suggestions: the completions offered.
package com.mojang.brigadier.suggestion;

public class Suggestions {
}
