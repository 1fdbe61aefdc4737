// Stand-in for Minecraft's SharedSuggestionProvider: helpers that offer the candidates matching what was typed.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;
import net.minecraft.resources.Identifier;

public interface SharedSuggestionProvider {
    /** True when `candidate` starts with `input`, or a part of it after '_', ':', '/' or '.' does. */
    static boolean matchesSubStr(String input, String candidate) {
        for (int i = 0; i >= 0; ) {
            if (candidate.startsWith(input, i)) return true;
            int next = -1;
            // Minecraft starts a new match only after '_'; the breaks at ':', '/' and '.' exist
            // only in this stub.
            for (char sep : new char[] {'_', ':', '/', '.'}) {
                int j = candidate.indexOf(sep, i);
                if (j >= 0 && (next < 0 || j < next)) next = j;
            }
            i = next < 0 ? -1 : next + 1;
        }
        return false;
    }

    static CompletableFuture<Suggestions> suggest(Iterable<String> candidates, SuggestionsBuilder builder) {
        String remaining = builder.getRemaining().toLowerCase(Locale.ROOT);
        for (String c : candidates) if (matchesSubStr(remaining, c.toLowerCase(Locale.ROOT))) builder.suggest(c);
        return builder.buildFuture();
    }
    static CompletableFuture<Suggestions> suggest(Stream<String> candidates, SuggestionsBuilder builder) {
        return suggest((Iterable<String>) candidates::iterator, builder);
    }
    static CompletableFuture<Suggestions> suggest(String[] candidates, SuggestionsBuilder builder) {
        return suggest(Arrays.asList(candidates), builder);
    }
}
