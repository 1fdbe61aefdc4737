// Stand-in for Minecraft's Advancement: parent, display title/description and named criteria (read from the advancement JSON).
package net.minecraft.advancements;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import java.util.*;

public record Advancement(Optional<Identifier> parent, Optional<Component> title, Optional<Component> description,
                          boolean announceToChat, Set<String> criteria) {
    public static Advancement fromJson(JsonObject json) {
        Optional<Identifier> parent = json.has("parent") ? Optional.of(Identifier.parse(json.get("parent").getAsString())) : Optional.empty();
        JsonObject display = json.has("display") ? json.getAsJsonObject("display") : null;
        Optional<Component> title = display != null && display.has("title") ? Optional.of(text(display.get("title"))) : Optional.empty();
        Optional<Component> desc = display != null && display.has("description") ? Optional.of(text(display.get("description"))) : Optional.empty();
        boolean announce = display != null && (!display.has("announce_to_chat") || display.get("announce_to_chat").getAsBoolean());
        Set<String> criteria = new LinkedHashSet<>(json.has("criteria") ? json.getAsJsonObject("criteria").keySet() : Set.of());
        return new Advancement(parent, title, desc, announce, Collections.unmodifiableSet(criteria));
    }
    private static Component text(JsonElement e) {
        if (e.isJsonPrimitive()) return Component.literal(e.getAsString());
        JsonObject o = e.getAsJsonObject();
        // Only a plain string, a translate key or a text value is read; Minecraft's component
        // codec also keeps translate arguments, extra parts and styles.
        return o.has("translate") ? Component.translatable(o.get("translate").getAsString()) : Component.literal(o.has("text") ? o.get("text").getAsString() : "");
    }
}
