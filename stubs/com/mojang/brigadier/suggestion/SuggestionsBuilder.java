// Stand-in for brigadier's com.mojang.brigadier.suggestion.SuggestionsBuilder: collects completions from a position.
package com.mojang.brigadier.suggestion;

import java.util.concurrent.CompletableFuture;

/** Nothing here asks an argument for completions, so the builder keeps none. */
public class SuggestionsBuilder {
    public SuggestionsBuilder suggest(String text) { return this; }

    public CompletableFuture<Suggestions> buildFuture() { return CompletableFuture.completedFuture(new Suggestions()); }
}
