/*
 * Checks that each data-driven registry holds a known entry once the shared harness has started
 * the console, then runs the powers list command and expects two power names in its output. The
 * registry lookups read static state that startup already filled, so no command has to run first.
 * Only the last step goes through the harness output collector.
 */
package com.alvevo.herogenesis;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.herogenesis.alignmentworld.AlignmentMissionDefinition;
import com.alvevo.herogenesis.alignmentworld.AlignmentMissionRegistry;
import com.alvevo.herogenesis.dialog.DialogRegistry;
import com.alvevo.herogenesis.dialog.QuestRegistry;
import com.alvevo.herogenesis.power.PowerRegistry;
import com.alvevo.herogenesis.ritual.RitualRegistry;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import org.junit.jupiter.api.Test;

/** J2: the six reload listeners fill their registries. */
class DataLoadTest extends ConsoleHarness {
    /**
     * Builds an identifier in the mod's namespace, so id("firebolt") names the mod's own firebolt
     * entry rather than one from another namespace.
     */
    private static Identifier id(String path) { return Identifier.fromNamespaceAndPath(HeroGenesis.MODID, path); }

    @Test
    void everyDataDirectoryLoads() {
        assertNotNull(PowerRegistry.get(id("firebolt")));
        assertFalse(PowerRegistry.allSynergies().isEmpty());
        assertNotNull(DialogRegistry.dialog(id("trainer/meteor/greet")));
        // The seeded random source makes the quest pick the same on every run; the test only needs
        // some quest to exist for stage 0 of meteor.
        assertNotNull(QuestRegistry.forStage("meteor", 0, RandomSource.create(42)));
        assertNotNull(AlignmentMissionRegistry.forStage(AlignmentMissionDefinition.Path.HERO, 0));
        assertNotNull(RitualRegistry.get(id("purification")));
        String list = run("/herogenesis powers list");
        assertTrue(list.contains("Firebolt") && list.contains("Chrono Lock"), list);
    }
}
