// Stand-in for Minecraft's KeyMapping: a named key binding in a category, with queued clicks and a held flag.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.resources.Identifier;
import net.minecraftforge.client.settings.KeyConflictContext;
import org.jspecify.annotations.Nullable;

public class KeyMapping implements Comparable<KeyMapping> {
    private static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();
    private final String name;
    private final KeyConflictContext context;
    private final InputConstants.Key key;
    private final Category category;
    private final int order;
    private int clickCount;
    private boolean down;

    public KeyMapping(String name, KeyConflictContext context, InputConstants.Type type, int keyCode, Category category, int order) {
        this.name = name;
        this.context = context;
        this.key = new InputConstants.Key(type, keyCode);
        this.category = category;
        this.order = order;
        ALL.put(name, this);
    }

    public String getName() { return name; }
    public Category getCategory() { return category; }
    public InputConstants.Key getKey() { return key; }
    public boolean isUnbound() { return key.getValue() == InputConstants.UNKNOWN.getValue(); }

    /** True once per queued press. */
    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /** Plumbing: the key goes down (one queued click) until {@link #releaseAll()}. */
    public void click() {
        clickCount++;
        down = true;
    }

    @Override
    public int compareTo(KeyMapping other) {
        int c = category.id().toString().compareTo(other.category.id().toString());
        return c != 0 ? c : Integer.compare(order, other.order);
    }

    /** Plumbing: every mapping ever built, by name. */
    public static Collection<KeyMapping> all() { return ALL.values(); }

    /** Plumbing: a mapping by its full name ("key.herogenesis.powers") or its last part ("powers"). */
    public static @Nullable KeyMapping byName(String name) {
        KeyMapping exact = ALL.get(name);
        if (exact != null) return exact;
        for (KeyMapping m : ALL.values()) if (m.name.endsWith("." + name)) return m;
        return null;
    }

    /** Plumbing: the mappings bound to a key code. */
    public static List<KeyMapping> boundTo(int keyCode) {
        List<KeyMapping> out = new ArrayList<>();
        for (KeyMapping m : ALL.values()) if (!m.isUnbound() && m.key.getValue() == keyCode) out.add(m);
        return out;
    }

    /** Plumbing: after a client tick every key is up and unconsumed clicks are dropped. */
    public static void releaseAll() {
        for (KeyMapping m : ALL.values()) {
            m.down = false;
            m.clickCount = 0;
        }
    }

    /** A group of mappings in the controls list; its label is key.category.<namespace>.<path>. */
    public record Category(Identifier id) {
        private static final List<Category> CATEGORIES = new ArrayList<>();

        public static Category register(Identifier id) {
            Category category = new Category(id);
            // A duplicate id is added again here; Minecraft throws IllegalArgumentException for an
            // already registered category.
            CATEGORIES.add(category);
            return category;
        }

        public String label() { return "key.category." + id.getNamespace() + "." + id.getPath(); }
    }
}
