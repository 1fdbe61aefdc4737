// Stand-in for Minecraft's Language: translation key -> text, loaded from a lang file (en_us.json).
package net.minecraft.locale;

import java.util.HashMap;
import java.util.Map;

public class Language {
    private static volatile Language instance = new Language(Map.of());
    private final Map<String, String> entries;

    protected Language(Map<String, String> entries) { this.entries = Map.copyOf(entries); }

    public static Language getInstance() { return instance; }
    /** Replaces the current language with these entries (what the console does with en_us.json). */
    public static void load(Map<String, String> entries) { instance = new Language(entries); }
    /** Adds entries on top of the current language. */
    public static void add(Map<String, String> more) { Map<String, String> m = new HashMap<>(instance.entries); m.putAll(more); instance = new Language(m); }

    public String getOrDefault(String key) { return getOrDefault(key, key); }
    public String getOrDefault(String key, String fallback) { String v = entries.get(key); return v != null ? v : fallback; }
    public boolean has(String key) { return entries.containsKey(key); }
    public Map<String, String> entries() { return entries; }
}
