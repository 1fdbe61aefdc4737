// Stand-in for Minecraft's Font: text widths from the string length (6 px a character) and word wrapping.
package net.minecraft.client.gui;

import java.util.List;
import net.minecraft.client.StringSplitter;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public static final int CHAR_WIDTH = 6;
    public final int lineHeight = 9;
    private final StringSplitter splitter = new StringSplitter(this::width);

    /**
     * Each code point is 6 px here; Minecraft's Font uses each glyph's own width.
     */
    public int width(String text) { return text == null ? 0 : text.codePointCount(0, text.length()) * CHAR_WIDTH; }
    public int width(FormattedText text) { return width(text.getString()); }
    public int width(FormattedCharSequence text) { return width(plain(text)); }

    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        return splitter.wrap(text.getString(), maxWidth).stream()
                .map(line -> FormattedCharSequence.forward(line, Style.EMPTY)).toList();
    }

    public StringSplitter getSplitter() { return splitter; }

    /** The characters of a formatted sequence, without styles. */
    public static String plain(FormattedCharSequence text) { return text.getString(); }
}
