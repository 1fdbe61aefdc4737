// Stand-in for Minecraft's FormattedText: a piece of styled text that can be read as a plain string.
package net.minecraft.network.chat;

import java.util.List;

public interface FormattedText {
    FormattedText EMPTY = () -> "";
    String getString();
    default Style getStyle() { return Style.EMPTY; }

    static FormattedText of(String text) { return of(text, Style.EMPTY); }
    static FormattedText of(String text, Style style) {
        return new FormattedText() {
            @Override public String getString() { return text; }
            @Override public Style getStyle() { return style; }
            @Override public String toString() { return text; }
        };
    }
    static FormattedText composite(FormattedText... parts) { return composite(List.of(parts)); }
    static FormattedText composite(List<? extends FormattedText> parts) {
        return () -> { StringBuilder sb = new StringBuilder(); for (FormattedText p : parts) sb.append(p.getString()); return sb.toString(); };
    }
}
