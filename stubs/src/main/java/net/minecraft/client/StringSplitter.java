// Stand-in for Minecraft's StringSplitter: greedy word wrap using the stand-in Font's widths.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;
import java.util.function.ToIntFunction;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

public class StringSplitter {
    private final ToIntFunction<String> width;

    public StringSplitter(ToIntFunction<String> width) { this.width = width; }

    /**
     * The style is ignored here, whereas Minecraft measures and styles the lines with it.
     */
    public List<FormattedText> splitLines(String text, int maxWidth, Style style) {
        return wrap(text, maxWidth).stream().map(FormattedText::of).toList();
    }

    /** Breaks at newlines, then between words so each line fits maxWidth (a word longer than a line is cut). */
    public List<String> wrap(String text, int maxWidth) {
        List<String> lines = new ArrayList<>();
        for (String paragraph : text.split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ", -1)) {
                String candidate = line.isEmpty() ? word : line + " " + word;
                if (width.applyAsInt(candidate) <= maxWidth || line.isEmpty() && word.isEmpty()) {
                    line.setLength(0);
                    line.append(candidate);
                    continue;
                }
                if (!line.isEmpty()) lines.add(line.toString());
                line.setLength(0);
                while (width.applyAsInt(word) > maxWidth && word.length() > 1) {
                    int n = Math.max(1, word.length() * maxWidth / Math.max(1, width.applyAsInt(word)));
                    lines.add(word.substring(0, n));
                    word = word.substring(n);
                }
                line.append(word);
            }
            lines.add(line.toString());
        }
        return lines;
    }
}
