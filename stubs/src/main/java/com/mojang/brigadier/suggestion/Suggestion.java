// Stand-in for Brigadier's Suggestion: one completion text for the part of the input starting at `start`.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.Message;

public record Suggestion(int start, String getText, Message getTooltip) {
    /**
     * Everything from start to the end of the input is replaced. Brigadier's Suggestion keeps
     * whatever input lies past its range end.
     */
    public String apply(String input) { return input.substring(0, start) + getText; }
}
