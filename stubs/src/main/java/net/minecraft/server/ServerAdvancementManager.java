// Stand-in for Minecraft's ServerAdvancementManager: the advancements loaded from data/*/advancement/*.json.
package net.minecraft.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.Reader;
import java.util.*;

public class ServerAdvancementManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("Advancements");
    private final Map<Identifier, AdvancementHolder> advancements = new LinkedHashMap<>();

    public void load(ResourceManager rm) {
        advancements.clear();
        for (Map.Entry<Identifier, Resource> e : rm.listResources("advancement", id -> id.getPath().endsWith(".json")).entrySet()) {
            Identifier file = e.getKey();
            String path = file.getPath().substring("advancement/".length(), file.getPath().length() - ".json".length());
            Identifier id = Identifier.fromNamespaceAndPath(file.getNamespace(), path);
            try (Reader r = e.getValue().openAsReader()) {
                JsonObject json = JsonParser.parseReader(r).getAsJsonObject();
                // Entries go straight into a flat map here, whereas Minecraft's manager also links
                // each advancement to its parent to build the advancement tree.
                advancements.put(id, new AdvancementHolder(id, Advancement.fromJson(json)));
            } catch (Exception ex) {
                LOGGER.error("Parsing error loading advancement {}: {}", id, ex.getMessage());
            }
        }
    }
    public @Nullable AdvancementHolder get(Identifier id) { return advancements.get(id); }
}
