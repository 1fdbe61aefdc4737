// Stand-in for Minecraft's GuiGraphicsExtractor: records what would be drawn (texts, boxes, textures, widgets) as lines.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class GuiGraphicsExtractor {
    private final int width, height;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final List<String> records = new ArrayList<>();
    private List<?> numbered = List.of();

    public GuiGraphicsExtractor(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() { return width; }
    public int guiHeight() { return height; }
    public Matrix3x2fStack pose() { return pose; }

    /** Everything recorded so far, in drawing order. */
    public List<String> records() { return records; }

    public void record(String line) { records.add(line); }

    /** Plumbing: widgets drawn from this list are recorded with their number (from 1). */
    public void numberWidgets(List<?> widgets) { numbered = widgets; }

    public void widget(Object widget, String description) {
        int n = numbered.indexOf(widget);
        records.add((n >= 0 ? "[" + (n + 1) + "] " : "") + description);
    }

    private String at(float x, float y) {
        Vector2f p = pose.transformPosition(x, y, new Vector2f());
        return Math.round(p.x) + "," + Math.round(p.y);
    }

    private static String color(int argb) { return String.format("#%08X", argb); }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        records.add("box " + at(Math.min(x1, x2), Math.min(y1, y2)) + " to " + at(Math.max(x1, x2), Math.max(y1, y2)) + " " + color(color));
    }

    /**
     * The shadow flag is ignored; Minecraft draws a darker copy offset by one pixel when it is
     * true.
     */
    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        if (text == null || text.isEmpty()) return;
        records.add("text " + at(x, y) + " " + color(color) + ((color >>> 24) == 0 ? " (transparent)" : "") + " \"" + text + "\"");
    }

    public void text(Font font, String text, int x, int y, int color) { text(font, text, x, y, color, true); }
    public void text(Font font, Component text, int x, int y, int color, boolean shadow) { text(font, text.getString(), x, y, color, shadow); }
    public void text(Font font, Component text, int x, int y, int color) { text(font, text.getString(), x, y, color, true); }
    public void text(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) { text(font, Font.plain(text), x, y, color, shadow); }
    public void text(Font font, FormattedCharSequence text, int x, int y, int color) { text(font, Font.plain(text), x, y, color, true); }

    public void centeredText(Font font, String text, int x, int y, int color) { text(font, text, x - font.width(text) / 2, y, color, true); }
    public void centeredText(Font font, Component text, int x, int y, int color) { centeredText(font, text.getString(), x, y, color); }

    public void textWithWordWrap(Font font, FormattedText text, int x, int y, int width, int color, boolean shadow) {
        for (String line : font.getSplitter().wrap(text.getString(), width)) {
            text(font, line, x, y, color, shadow);
            y += font.lineHeight;
        }
    }

    public void textWithWordWrap(Font font, FormattedText text, int x, int y, int width, int color) {
        textWithWordWrap(font, text, x, y, width, color, false);
    }

    /**
     * Records the call without drawing; the pipeline and the texture size, which Minecraft uses to
     * map u and v, are ignored.
     */
    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int w, int h, int texW, int texH) {
        records.add("texture " + texture + " uv " + (int) u + "," + (int) v + " at " + at(x, y) + " size " + w + "x" + h);
    }
}
