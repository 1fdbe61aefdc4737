// Stand-in for Minecraft's FormattedCharSequence: a line of styled characters ready to draw (kept as text + style).
package net.minecraft.util;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import java.util.List;

public interface FormattedCharSequence {
    FormattedCharSequence EMPTY = forward("", Style.EMPTY);
    /** The plain characters of this sequence. */
    String getString();
    default Style getStyle() { return Style.EMPTY; }

    static FormattedCharSequence forward(String text, Style style) {
        return new FormattedCharSequence() {
            @Override public String getString() { return text; }
            @Override public Style getStyle() { return style; }
            @Override public String toString() { return text; }
        };
    }
    static FormattedCharSequence of(FormattedText text) { return forward(text.getString(), text.getStyle()); }
    /**
     * Only the first part's style is kept; Minecraft keeps each part's.
     */
    static FormattedCharSequence composite(List<FormattedCharSequence> parts) {
        StringBuilder sb = new StringBuilder(); for (FormattedCharSequence p : parts) sb.append(p.getString());
        return forward(sb.toString(), parts.isEmpty() ? Style.EMPTY : parts.get(0).getStyle());
    }
}
