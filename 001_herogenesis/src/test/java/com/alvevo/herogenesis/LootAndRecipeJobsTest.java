/*
 * Drives the console through loot and recipe scenarios and checks the results from command output
 * and the player's inventory. Shrine chests are placed at separate x positions under opposite
 * alignments, and their contents are parsed into item names that must fall within the hero or
 * villain set. The test then checks a placed structure's other chests, ore breaking with and
 * without a pickaxe, and a monster kill. A second test crafts from a cleared inventory. Both tests
 * share one console and player, so game mode and held item carry over from one command batch to
 * the next.
 */
package com.alvevo.herogenesis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.herogenesis.crystal.CrystalOres;
import com.alvevo.herogenesis.item.HeroItems;
import java.util.List;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import org.junit.jupiter.api.Test;

/** J38: what the host does with the mod's loot tables and recipes. */
class LootAndRecipeJobsTest extends ConsoleHarness {
    /**
     * Display names a shrine chest may hold at positive alignment; the check is containment, so a
     * chest need not hold every one.
     */
    private static final Set<String> HERO = Set.of("Training Manual", "Manual of the Returning Light", "Resonant Crystal",
            "The Grand History", "Phoenix Feather", "Angel Wing", "Power Crystal");
    /**
     * Names allowed at negative alignment; it is kept apart from HERO so a chest filled from the
     * wrong table fails the check.
     */
    private static final Set<String> VILLAIN = Set.of("Void Residue", "Sacrificial Binding Rope", "Manual of the Blood Tithe",
            "Contraband Ledger", "Pact Sigil", "Void Eye");

    /** J38: shrine chests fill by alignment and the other chests from their tables; ores and monsters drop their tables. */
    @Test
    void lootFromChestsBlocksAndMonsters() {
        assertTrue(HERO.containsAll(shrineChest(100, 12200)));
        assertTrue(VILLAIN.containsAll(shrineChest(-100, 12520)));
        run("/herogenesis set alignment 0", "/place structure herogenesis:floating_island 12800 200 0");
        // Scans every placed chest in the overworld and keeps those whose block entity still has a
        // loot table, so the count of ten covers any such chest left by earlier commands in this
        // JVM, not only the island's.
        List<BlockPos> chests = console.server().overworld().findPlacedBlocks(s -> s.is(Blocks.CHEST)).stream()
                .filter(p -> console.server().overworld().getBlockEntity(p) instanceof ChestBlockEntity c && c.getLootTable() != null).toList();
        assertEquals(10, chests.size());
        // Opens each chest through useon; the phrase "chest holds nothing" marks one that rolled
        // empty.
        for (BlockPos p : chests) assertFalse(run("useon " + p.getX() + " " + p.getY() + " " + p.getZ()).contains("chest holds nothing"));

        Inventory inventory = console.player().getInventory();
        // The first ore is broken bare-handed and the second with the moonstone pickaxe; moving
        // onto the second spot and ticking lets drops be picked up, so a count of exactly one raw
        // moonstone means only the pickaxe break dropped.
        run("/tp 12600 64 0", "/setblock 12601 64 0 herogenesis:moonstone_ore", "hand minecraft:air", "break 12601 64 0",
                "/setblock 12602 64 0 herogenesis:moonstone_ore", "hand herogenesis:moonstone_pickaxe", "break 12602 64 0", "/tp 12602 64 0", "tick 20");
        assertEquals(1, inventory.countItem(CrystalOres.RAW_MOONSTONE.get()));

        // The attack must leave an Ember Fang item entity in the world, which the entities listing
        // then shows.
        run("/summon herogenesis:ember_beast 12605 64 0", "hand herogenesis:voidstone_sword", "attack herogenesis:ember_beast 40");
        assertTrue(run("entities").contains("minecraft:item \"Ember Fang\""));
    }

    /** J38: smelting and crafting take the ingredients and give the result; a missing ingredient refuses. */
    @Test
    void recipesCraftFromTheInventory() {
        Inventory inventory = console.player().getInventory();
        // Clearing first makes the counts below exact; the three raw moonstone become three ingots
        // through three crafts.
        inventory.clearContent();
        run("/give Dev herogenesis:raw_moonstone 3");
        for (int i = 0; i < 3; i++) run("craft herogenesis:moonstone_ingot");
        // The refusal message is the whole output, naming the two missing sticks.
        assertEquals("craft refused: missing 2 x Stick", run("craft herogenesis:moonstone_pickaxe"));
        run("/give Dev minecraft:stick 2", "craft herogenesis:moonstone_pickaxe", "/give Dev herogenesis:gale_scale 4", "craft herogenesis:gale_ring");
        // Expected counts are 0 ingots and 0 raw ore, since the pickaxe used every ingot, plus one
        // pickaxe and one ring.
        assertEquals(List.of(0, 0, 1, 1), List.of(inventory.countItem(CrystalOres.MOONSTONE_INGOT.get()), inventory.countItem(CrystalOres.RAW_MOONSTONE.get()),
                inventory.countItem(CrystalOres.MOONSTONE_PICKAXE.get()), inventory.countItem(HeroItems.GALE_RING.get())));
    }

    /** Places a shrine, opens its alignment chest with the given alignment and returns the names of what it holds. */
    private static Set<String> shrineChest(int alignment, int x) {
        // Alignment is set before the shrine is placed, so the chest rolls for it; the player then
        // stands beside the chest at a fixed offset from x and ticks before opening it.
        run("/gamemode survival", "/herogenesis set alignment " + alignment, "/place structure herogenesis:ancient_shrine " + x + " 64 0",
                "/tp " + x + " 66 -9", "tick 5", "hand minecraft:air");
        // The greedy match drops everything up to the last "chest holds ", leaving a list such as
        // "2 Phoenix Feather, 1 Angel Wing".
        String held = run("useon " + x + " 66 -11").replaceAll("(?s).*chest holds ", "");
        // Removing each number and its trailing space and then splitting on comma-space turns that
        // example into {Phoenix Feather, Angel Wing}; Set.copyOf collapses repeated names.
        return Set.copyOf(List.of(held.replaceAll("\\d+ ", "").split(", ")));
    }
}
