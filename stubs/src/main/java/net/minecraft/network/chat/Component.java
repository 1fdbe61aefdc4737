// Stand-in for Minecraft's Component: a piece of chat text (literal or translatable) with style and siblings.
package net.minecraft.network.chat;

import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.util.FormattedCharSequence;
import java.util.List;

public interface Component extends FormattedText {
    ComponentContents getContents();
    List<Component> getSiblings();
    @Override Style getStyle();

    /** Own text (translation resolved through Language) followed by the siblings' text. */
    @Override default String getString() {
        StringBuilder sb = new StringBuilder(getContents().resolve());
        for (Component c : getSiblings()) sb.append(c.getString());
        return sb.toString();
    }
    /**
     * Copies each sibling deeply, whereas Minecraft's copy puts the same sibling objects into a
     * new list.
     */
    default MutableComponent copy() {
        MutableComponent m = new MutableComponent(getContents()).setStyle(getStyle());
        for (Component c : getSiblings()) m.append(c.copy());
        return m;
    }

    static MutableComponent literal(String text) { return new MutableComponent(new PlainTextContents(text)); }
    static MutableComponent empty() { return new MutableComponent(PlainTextContents.EMPTY); }
    static MutableComponent translatable(String key) { return new MutableComponent(new TranslatableContents(key, null, new Object[0])); }
    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(new TranslatableContents(key, null, args)); }
}
