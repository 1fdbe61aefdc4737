// The stand-in's recipes: data/<ns>/recipe/*.json (shaped crafting and smelting), crafted from the inventory as the host's recipe book click does.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads shaped-crafting and smelting recipe files into a static map, clearing it on each load, and
 * crafts straight from a player's inventory. Unlike the game, each key entry must be a single item
 * id, with no tags or alternatives, and any other recipe type makes its file fail. Smelting here
 * also completes at once, with no furnace, fuel or cooking time.
 */
public final class Recipes {
    private static final Logger LOGGER = LoggerFactory.getLogger("Recipes");
    /** What a recipe takes (item → count) and what it gives. */
    public record Recipe(Map<Item, Integer> ingredients, ItemStack result) {}
    private static final Map<Identifier, Recipe> RECIPES = new LinkedHashMap<>();

    private Recipes() {}

    /** Reads minecraft:crafting_shaped (pattern, key, result) and minecraft:smelting (ingredient, result); a file that fails is skipped. */
    public static void load(ResourceManager rm) {
        RECIPES.clear();
        for (Map.Entry<Identifier, Resource> e : rm.listResources("recipe", id -> id.getPath().endsWith(".json")).entrySet()) {
            String path = e.getKey().getPath();
            Identifier id = Identifier.fromNamespaceAndPath(e.getKey().getNamespace(), path.substring("recipe/".length(), path.length() - ".json".length()));
            try (Reader r = e.getValue().openAsReader()) {
                RECIPES.put(id, parse(JsonParser.parseReader(r).getAsJsonObject()));
            } catch (Exception ex) {
                LOGGER.error("Couldn't read recipe {}: {}", id, ex.getMessage());
            }
        }
    }

    private static Recipe parse(JsonObject json) {
        Map<Item, Integer> ingredients = new LinkedHashMap<>();
        switch (json.get("type").getAsString()) {
            case "minecraft:crafting_shaped" -> {
                JsonObject key = json.getAsJsonObject("key");
                for (JsonElement row : json.getAsJsonArray("pattern"))
                    for (char c : row.getAsString().toCharArray())
                        if (c != ' ') ingredients.merge(item(key.get(String.valueOf(c)).getAsString()), 1, Integer::sum);
            }
            case "minecraft:smelting" -> ingredients.put(item(json.get("ingredient").getAsString()), 1);
            default -> throw new IllegalArgumentException("unsupported type " + json.get("type"));
        }
        JsonObject result = json.getAsJsonObject("result");
        return new Recipe(ingredients, new ItemStack(item(result.get("id").getAsString()), result.has("count") ? result.get("count").getAsInt() : 1));
    }

    private static Item item(String id) {
        Item item = Registry.of(Registries.ITEM).getValue(Identifier.parse(id));
        if (item == null) throw new IllegalArgumentException("unknown item " + id);
        return item;
    }

    /** Takes the ingredients from the player's inventory and gives the result; returns the first missing ingredient instead when one is short. */
    public static String craft(Player player, Identifier id) {
        Recipe recipe = RECIPES.get(id);
        if (recipe == null) throw new IllegalArgumentException("unknown recipe " + id);
        Inventory inv = player.getInventory();
        for (Map.Entry<Item, Integer> need : recipe.ingredients().entrySet()) {
            int have = inv.countItem(need.getKey());
            if (have < need.getValue()) return "missing " + (need.getValue() - have) + " x " + new ItemStack(need.getKey()).getHoverName().getString();
        }
        recipe.ingredients().forEach((item, count) -> {
            for (int slot = 0; slot < inv.getContainerSize() && count > 0; slot++)
                if (inv.getItem(slot).is(item)) count -= inv.removeItem(slot, count).getCount();
        });
        ItemStack result = recipe.result().copy();
        if (!inv.add(result)) player.drop(result, false);
        return null;
    }
}
