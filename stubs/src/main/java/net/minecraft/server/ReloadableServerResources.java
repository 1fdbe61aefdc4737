// Stand-in for Minecraft's ReloadableServerResources: loads tags, worldgen structures and loot tables from data/ into the registries.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.storage.loot.LootTable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.Reader;
import java.util.*;

public final class ReloadableServerResources {
    private static final Logger LOGGER = LoggerFactory.getLogger("ServerResources");
    private ReloadableServerResources() {}

    /** data/<ns>/tags/<registry>/<name>.json (registry "worldgen/x" takes two segments); #nested tags are resolved. */
    public static void loadTags(ResourceManager rm) {
        Map<TagKey<?>, List<String>> raw = new LinkedHashMap<>();
        for (Map.Entry<Identifier, Resource> e : rm.listResources("tags", id -> id.getPath().endsWith(".json")).entrySet()) {
            String path = e.getKey().getPath();
            String[] parts = path.substring("tags/".length(), path.length() - ".json".length()).split("/");
            // The registry folder is split by a fixed rule, where only "worldgen" takes two
            // segments; Minecraft reads each registry's own tag folder, so other nested registry
            // folders land in the wrong registry here.
            int regLen = parts[0].equals("worldgen") && parts.length > 2 ? 2 : 1;
            if (parts.length <= regLen) continue;
            String reg = String.join("/", Arrays.copyOfRange(parts, 0, regLen));
            String name = String.join("/", Arrays.copyOfRange(parts, regLen, parts.length));
            TagKey<Object> tag = TagKey.create(ResourceKey.createRegistryKey(Identifier.withDefaultNamespace(reg)), Identifier.fromNamespaceAndPath(e.getKey().getNamespace(), name));
            try (Reader r = e.getValue().openAsReader()) {
                JsonObject json = JsonParser.parseReader(r).getAsJsonObject();
                List<String> values = raw.computeIfAbsent(tag, k -> new ArrayList<>());
                // Each entry adds only its id: the "required" flag of object entries and the
                // file's "replace" field are ignored, whereas Minecraft lets replace drop earlier
                // entries and lets optional entries be missing.
                for (JsonElement v : json.getAsJsonArray("values")) values.add(v.isJsonObject() ? v.getAsJsonObject().get("id").getAsString() : v.getAsString());
            } catch (Exception ex) {
                LOGGER.error("Couldn't read tag {} from {}: {}", tag.location(), e.getKey(), ex.getMessage());
            }
        }
        for (TagKey<?> tag : raw.keySet()) TagKey.add(tag, resolve(tag, raw, new HashSet<>()));
    }

    private static Set<Identifier> resolve(TagKey<?> tag, Map<TagKey<?>, List<String>> raw, Set<TagKey<?>> visiting) {
        Set<Identifier> out = new LinkedHashSet<>();
        if (!visiting.add(tag)) return out;
        for (String v : raw.getOrDefault(tag, List.of())) {
            if (v.startsWith("#")) {
                TagKey<?> inner = TagKey.create(tag.registry(), Identifier.parse(v.substring(1)));
                out.addAll(raw.containsKey(inner) ? resolve(inner, raw, visiting) : inner.members());
            } else out.add(Identifier.parse(v));
        }
        return out;
    }

    /** data/<ns>/worldgen/structure/<name>.json: "type" picks the StructureType whose codec decodes the rest. */
    @SuppressWarnings("unchecked")
    public static void loadStructures(ResourceManager rm) {
        Registry<StructureType<?>> types = Registry.of(Registries.STRUCTURE_TYPE);
        for (Map.Entry<Identifier, Resource> e : rm.listResources("worldgen/structure", id -> id.getPath().endsWith(".json")).entrySet()) {
            String path = e.getKey().getPath();
            Identifier id = Identifier.fromNamespaceAndPath(e.getKey().getNamespace(), path.substring("worldgen/structure/".length(), path.length() - ".json".length()));
            try (Reader r = e.getValue().openAsReader()) {
                JsonObject json = JsonParser.parseReader(r).getAsJsonObject();
                StructureType<?> type = types.getValue(Identifier.parse(json.get("type").getAsString()));
                if (type == null) { LOGGER.error("Structure {}: unknown type {}", id, json.get("type")); continue; }
                Optional<? extends Structure> s = type.codec().codec().parse(JsonOps.INSTANCE, json)
                        .resultOrPartial(err -> LOGGER.error("Structure {}: {}", id, err));
                s.ifPresent(structure -> Registry.of(Registries.STRUCTURE).register(id, structure));
            } catch (Exception ex) {
                LOGGER.error("Couldn't read structure {}: {}", id, ex.getMessage());
            }
        }
    }

    /** data/<ns>/loot_table/<path>.json, registered as <ns>:<path>; a file that fails to read is skipped. */
    public static void loadLootTables(ResourceManager rm) {
        for (Map.Entry<Identifier, Resource> e : rm.listResources("loot_table", id -> id.getPath().endsWith(".json")).entrySet()) {
            String path = e.getKey().getPath();
            Identifier id = Identifier.fromNamespaceAndPath(e.getKey().getNamespace(), path.substring("loot_table/".length(), path.length() - ".json".length()));
            try (Reader r = e.getValue().openAsReader()) {
                Registry.of(Registries.LOOT_TABLE).register(id, LootTable.parse(id, JsonParser.parseReader(r).getAsJsonObject()));
            } catch (Exception ex) {
                LOGGER.error("Couldn't read loot table {}: {}", id, ex.getMessage());
            }
        }
    }
}
