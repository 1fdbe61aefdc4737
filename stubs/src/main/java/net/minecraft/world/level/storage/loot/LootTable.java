// Stand-in for Minecraft's LootTable: a loot table read from data/<ns>/loot_table/ (item entries, set_count, random_chance), rolled for chests, blocks and mobs.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import java.util.ArrayList;
import java.util.List;

public class LootTable {
    public static final LootTable EMPTY = new LootTable(Identifier.withDefaultNamespace("empty"), List.of());

    private record Entry(Item item, int weight, JsonElement count) {}
    private record Pool(JsonElement rolls, float chance, List<Entry> entries) {}

    private final Identifier id;
    private final List<Pool> pools;

    private LootTable(Identifier id, List<Pool> pools) { this.id = id; this.pools = pools; }
    public Identifier id() { return id; }

    /** Plumbing: the loaded table under the key, or EMPTY when there is none. */
    public static LootTable get(ResourceKey<LootTable> key) {
        LootTable table = Registry.of(Registries.LOOT_TABLE).getValue(key.identifier());
        return table == null ? EMPTY : table;
    }

    /** Plumbing: reads the pools of a loot table file; an unknown item name fails the file. */
    public static LootTable parse(Identifier id, JsonObject json) {
        List<Pool> pools = new ArrayList<>();
        for (JsonElement p : json.has("pools") ? json.getAsJsonArray("pools") : new com.google.gson.JsonArray()) {
            JsonObject pool = p.getAsJsonObject();
            float chance = 1f;
            if (pool.has("conditions")) for (JsonElement c : pool.getAsJsonArray("conditions")) {
                JsonObject condition = c.getAsJsonObject();
                if (!condition.get("condition").getAsString().equals("minecraft:random_chance"))
                    throw new IllegalArgumentException("unsupported condition " + condition.get("condition"));
                chance *= condition.get("chance").getAsFloat();
            }
            List<Entry> entries = new ArrayList<>();
            for (JsonElement e : pool.getAsJsonArray("entries")) {
                JsonObject entry = e.getAsJsonObject();
                Item item = Registry.of(Registries.ITEM).getValue(Identifier.parse(entry.get("name").getAsString()));
                if (item == null) throw new IllegalArgumentException("unknown item " + entry.get("name"));
                JsonElement count = null;
                if (entry.has("functions")) for (JsonElement f : entry.getAsJsonArray("functions"))
                    if (f.getAsJsonObject().get("function").getAsString().equals("minecraft:set_count")) count = f.getAsJsonObject().get("count");
                // Every entry is read as an item by its name and weight; the entry type, quality
                // and any function but set_count are ignored, though Minecraft applies them.
                entries.add(new Entry(item, entry.has("weight") ? entry.get("weight").getAsInt() : 1, count));
            }
            // Only rolls is kept; bonus_rolls, which Minecraft adds by luck, is ignored.
            pools.add(new Pool(pool.get("rolls"), chance, entries));
        }
        return new LootTable(id, pools);
    }

    /** Each pool whose chance passes rolls its rolls times, each roll taking one entry by weight. */
    public List<ItemStack> getRandomItems(RandomSource random) {
        List<ItemStack> out = new ArrayList<>();
        for (Pool pool : pools) {
            if (pool.chance() < 1f && random.nextFloat() >= pool.chance()) continue;
            int total = pool.entries().stream().mapToInt(Entry::weight).sum();
            for (int n = number(pool.rolls(), random); n > 0 && total > 0; n--) {
                int pick = random.nextInt(total);
                for (Entry entry : pool.entries()) {
                    if ((pick -= entry.weight()) >= 0) continue;
                    int count = entry.count() == null ? 1 : number(entry.count(), random);
                    // One stack holds the whole count here, while Minecraft splits counts above
                    // the item's stack size.
                    if (count > 0) out.add(new ItemStack(entry.item(), count));
                    break;
                }
            }
        }
        return out;
    }

    /** A constant or a uniform {min, max} number, inclusive. */
    private static int number(JsonElement value, RandomSource random) {
        if (value.isJsonPrimitive()) return value.getAsInt();
        // Any object is read as a uniform min/max; Minecraft also knows other number providers,
        // such as binomial.
        JsonObject uniform = value.getAsJsonObject();
        int min = Math.round(uniform.get("min").getAsFloat()), max = Math.round(uniform.get("max").getAsFloat());
        return random.nextInt(min, max + 1);
    }
}
