// Stand-in for Forge's ForgeLayeredDraw: the HUD's ordered layers, grouped in named stacks; mods add layers into a stack.
package net.minecraftforge.client.gui.overlay;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

public final class ForgeLayeredDraw {
    public static final Identifier PRE_SLEEP_STACK = Identifier.fromNamespaceAndPath("forge", "pre_sleep_stack");

    @FunctionalInterface
    public interface Layer { void render(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker); }

    public record Entry(Identifier id, Layer layer) {}

    private final Map<Identifier, List<Entry>> stacks = new LinkedHashMap<>();

    public ForgeLayeredDraw() {
        stacks.put(PRE_SLEEP_STACK, new ArrayList<>());
    }

    /** Adds the layer at the end of the anchor's stack (a new stack, drawn last, when the anchor is unknown). */
    public ForgeLayeredDraw add(Identifier anchor, Identifier id, Layer layer) {
        for (List<Entry> s : stacks.values()) for (Entry e : s) if (e.id().equals(id)) throw new IllegalArgumentException("Duplicate HUD layer " + id);
        stacks.computeIfAbsent(anchor, a -> new ArrayList<>()).add(new Entry(id, layer));
        return this;
    }

    /** Every layer in drawing order. */
    public List<Entry> layers() {
        List<Entry> all = new ArrayList<>();
        stacks.values().forEach(all::addAll);
        return all;
    }

    public void render(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        for (Entry e : layers()) e.layer().render(graphics, deltaTracker);
    }
}
