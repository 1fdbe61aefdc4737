/*
 * Checks after startup that the mod's entries are in several game registries and that exactly
 * twenty test functions carry its namespace. It also checks that the config value written by the
 * harness reads back as zero, and that a client key mapping and an entity renderer were set up.
 * Everything is read from static state, so the test depends only on the harness having started the
 * console.
 */
package com.alvevo.herogenesis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import org.junit.jupiter.api.Test;

/** J1: the host builds the mod, which registers its content, reads its config and sets up its client side. */
class ModLoadTest extends ConsoleHarness {
    private static Identifier id(String path) { return Identifier.fromNamespaceAndPath(HeroGenesis.MODID, path); }

    @Test
    void modRegistersContentConfigAndClient() {
        assertTrue(Registry.of(Registries.BLOCK).containsKey(id("bounty_stand")));
        assertTrue(Registry.of(Registries.ITEM).containsKey(id("power_crystal")));
        assertTrue(Registry.of(Registries.ENTITY_TYPE).containsKey(id("hero_trainer")));
        assertTrue(Registry.of(Registries.BLOCK_ENTITY_TYPE).containsKey(id("hero_monument")));
        assertTrue(Registry.of(Registries.STRUCTURE_TYPE).containsKey(id("house_of_legend")));
        // Counting by namespace ignores test functions from any other source; this twenty matches
        // the pass count expected when all game tests are run.
        assertEquals(20, Registry.of(Registries.TEST_FUNCTION).keySet().stream().filter(k -> k.getNamespace().equals(HeroGenesis.MODID)).count());
        assertEquals(0.0, HeroGenesisConfig.innateChance());
        assertNotNull(KeyMapping.byName("key.herogenesis.powers"));
        assertNotNull(EntityRenderers.get(Registry.of(Registries.ENTITY_TYPE).getValue(id("hero_trainer"))));
    }
}
