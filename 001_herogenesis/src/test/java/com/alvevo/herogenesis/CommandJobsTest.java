/*
 * Runs the mod's admin and player commands through the console harness as the player Dev, and
 * checks the text they print. Tests run in method-name order and share one server. Powers,
 * alignment and events left by an earlier test carry into later ones, so power choices go through
 * unowned. A second player, Rival, joins once before all tests for the leaderboard and
 * non-operator checks.
 */
package com.alvevo.herogenesis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.herogenesis.player.PlayerPowers;
import com.alvevo.herogenesis.player.PlayerPowersProvider;
import com.alvevo.herogenesis.power.PowerRegistry;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.resources.Identifier;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** J4-J12: the /herogenesis, /hgevent, /hglegendary and /hgnpc commands typed at the console, in job order. */
@TestMethodOrder(MethodOrderer.MethodName.class)
class CommandJobsTest extends ConsoleHarness {
    /**
     * Runs once before any test, so Rival is present for every test in the class.
     */
    @BeforeAll
    static void joinRival() { run("join Rival"); }

    /**
     * Dev's power data from the capability, or null if the player lacks it.
     */
    private static PlayerPowers powers() { return console.player().getCapability(PlayerPowersProvider.CAPABILITY).orElse(null); }

    /** The first of the given powers Dev does not own (an earlier test of this class may have given it). */
    private static String unowned(String... paths) {
        // Turns each bare path into a "herogenesis:" id and keeps the first Dev does not own. If
        // all are owned, orElseThrow fails the test.
        return Arrays.stream(paths).map(p -> "herogenesis:" + p)
                .filter(id -> !powers().owns(Identifier.parse(id))).findFirst().orElseThrow();
    }

    /**
     * Sets the world's absolute game time, which the day-based unlocks below read.
     */
    private static void clockTo(long gameTime) { console.server().overworld().setGameTime(gameTime); }

    @Test
    void j04PowersShowListAndDetails() {
        String p = unowned("firebolt", "frost");
        String out = run("/herogenesis give power " + p + " 5", "/herogenesis powers show", "/herogenesis powers list",
                "/herogenesis power details " + p);
        // Level 5 and the Awakened origin come from the give command. An unknown id must answer
        // "Unknown power.".
        assertTrue(out.contains("Lv.5  ") && out.contains("  ✓") && out.contains("Level: 5 / 50") && out.contains("Origin: Awakened"), out);
        assertTrue(run("/herogenesis power details herogenesis:nope").contains("Unknown power."));
    }

    @Test
    void j05RankStatsAlignmentFollowAlignment() {
        String before = run("/herogenesis rank show", "/herogenesis stats show", "/herogenesis alignment show");
        // Before the change, the fresh alignment gives a 0% boost and the Citizen title.
        assertTrue(before.contains("Alignment boost: +0%") && before.contains("ATR Level: 1/100") && before.contains("Title: Citizen"), before);
        String after = run("/herogenesis set alignment 300", "/herogenesis rank show", "/herogenesis alignment show");
        // An alignment of 300 must show the Beloved Hero title, a +300 history entry marked as set
        // by command, and a +4% boost.
        assertTrue(after.contains("Alignment: 300") && after.contains("Title: Beloved Hero") && after.contains("+300  Set by command")
                && after.contains("Alignment boost: +4%"), after);
    }

    @Test
    void j06TrainingFocusSetRefusedAndCleared() {
        String p = unowned("stormcall", "maelstrom");
        run("/herogenesis give power " + p + " 1");
        assertTrue(run("/herogenesis training show").contains("Training focus: None"));
        // "herogenesis:" is 12 characters, so index 12 is the path's first letter. For example,
        // "herogenesis:stormcall" is expected as "Stormcall".
        assertTrue(run("/herogenesis training focus " + p).contains("Training focus: " + Character.toUpperCase(p.charAt(12)) + p.substring(13)));
        // Focus on a power Dev does not own is refused with "Unknown power.".
        assertTrue(run("/herogenesis training focus " + unowned("chrono_lock", "worldbreaker")).contains("Unknown power."));
        assertTrue(run("/herogenesis training focus clear").contains("Training focus: None"));
    }

    @Test
    void j07LoadoutAndAbilitySelect() {
        String p = unowned("blink", "gravity_field");
        run("/herogenesis give power " + p + " 40");
        // Empties every filled slot first, so the equip below lands in slot 1 whatever earlier
        // tests equipped.
        for (Identifier slot : powers().slots()) if (slot != null) run("/herogenesis loadout unequip " + slot);
        String out = run("/herogenesis loadout equip " + p, "/herogenesis loadout selectslot 2", "/herogenesis loadout selectslot 1",
                "/herogenesis ability select 3");
        assertTrue(out.contains("Slot 2: Empty  <Selected>") && out.contains("Level: 40 / 50")
                && Pattern.compile("\\[3\\] [^\\n]*<Selected>").matcher(out).find(), out);
        assertTrue(run("/herogenesis loadout unequip " + p).contains("Slot 1: Empty  <Selected>"));
        // Equipping an unowned power prints the refusal instead of changing slots.
        assertTrue(run("/herogenesis loadout equip " + unowned("chrono_lock", "worldbreaker")).contains("Could not equip that power."));
    }

    @Test
    void j08LeaderboardListsBothPlayers() {
        String out = run("/herogenesis leaderboard show", "as Rival /herogenesis leaderboard show");
        assertTrue(out.contains("[chat Rival] ═══ Top Heroes ═══") && out.contains(". Dev  ") && out.contains(". Rival  "), out);
    }

    @Test
    void j09AdminCommandsAndNonOpRefusal() {
        // Power count before the rolled innate power and p are added; the equals check below
        // expects exactly two more.
        int owned = powers().powers().size();
        String out = run("/herogenesis roll innate power", "/herogenesis give statpoints 5");
        String p = unowned("spark", "stone_skin", "minor_heal");
        out += run("/herogenesis give power " + p + " 20 innate", "/herogenesis set level " + p + " 30", "/herogenesis set alignment -250");
        assertTrue(out.contains("Gained 5 ATR levels. Attribute points: 5.") && out.contains("Origin: Innate")
                && out.contains("Level: 30 / 50") && out.contains("Title: Villain"), out);
        assertEquals(owned + 2, powers().powers().size());
        // 500 XP, doubled as the power's first XP of the day.
        out = run("/herogenesis set xp " + p + " 500");
        assertTrue(out.contains("XP: 1000 / "), out);
        // An evolution replaces the power; the details shown are those of its evolved form.
        run("/herogenesis give power herogenesis:minor_flight 1");
        assertTrue(run("/herogenesis set level herogenesis:minor_flight 50").contains("[chat Dev]   Windrunner\n"));
        // "give all 10" grants every registered power, so Dev's count must equal the registry size
        // afterwards.
        out = run("/herogenesis give statpoints all", "/herogenesis stats show", "/herogenesis give all 10");
        assertTrue(out.contains("ATR Level: 100/100") && out.contains("Available points: 0"), out);
        assertEquals(PowerRegistry.all().size(), powers().powers().size());
        out = run("as Rival /herogenesis give all", "as Rival /hgnpc status");
        // Rival is not an operator, so the admin argument and the /hgnpc command are both
        // rejected.
        assertTrue(out.contains("[chat Rival] Incorrect argument for command") && out.contains("[chat Rival] Unknown or incomplete command"), out);
    }

    @Test
    void j10WorldEventsRunToTheirEnd() {
        // Cult Ritual is started before any player is in creative, so it must be refused. The 3700
        // ticks let the power storm run to its end before the stop.
        String out = run("/herogenesis event status", "/hgevent start cult_ritual", "/gamemode creative", "/gamemode creative Rival",
                "/herogenesis event start power_storm", "/herogenesis event actors", "tick 3700", "/herogenesis event stop",
                "/hgevent start meteor_shower", "/hgevent info", "/hgevent stop");
        assertTrue(out.contains("World events unlock on day 20") && out.contains("6x LivingLightningEntity")
                && out.contains("Power Storm at 0, 0 is over. Well done!") && out.contains("No world event is active.")
                && out.contains("Pending meteors:") && out.contains("was stopped.")
                && out.contains("Cult Ritual is unfinished and can only be started in creative mode."), out);
        // The bell and villager give the siege a village. Killing its three attacker types, then
        // 120 more ticks, must end it with the thanks message.
        out = run("/herogenesis set alignment 0", "/setblock 5 64 5 minecraft:bell", "/summon minecraft:villager 30 64 30",
                "/hgevent start village_siege", "tick 20", "/kill @e[type=herogenesis:stone_titan]",
                "/kill @e[type=herogenesis:crystal_golem]", "/kill @e[type=herogenesis:mimic]", "tick 120");
        assertTrue(out.contains("Village Siege has begun") && out.contains("The village thanks you for your defence."), out);
        clockTo(480_000 - 100); // as if the world had run to just before day 20 (/time add moves only the day time)
        // The 140 ticks cross into day 20, so an event starts on its own. Reset is refused while
        // it runs and succeeds once it is stopped.
        out = run("tick 140", "/herogenesis event reset", "/herogenesis event stop", "/herogenesis event reset");
        assertTrue(out.contains("has begun at") && out.contains("Cannot reset while an event is active")
                && out.contains("All event cooldowns cleared."), out);
    }

    @Test
    void j11LegendaryRelicManifestPickupRelocateReset() {
        String out = run("/hglegendary status", "/hglegendary locate sword_of_humanity", "/hglegendary manifest nope",
                "/herogenesis legendary manifest crown_of_shadows", "/hglegendary manifest sword_of_humanity", "/hglegendary locate sword_of_humanity");
        assertTrue(out.contains("sword_of_humanity: dormant, generation 1") && out.contains("sword_of_humanity has not manifested")
                && out.contains("Unknown legendary artifact: nope") && out.contains("must be present in minecraft:the_nether")
                && out.contains("Sword of Humanity has appeared in the Overworld near"), out);
        // Captures the x, y and z the locate command printed, to teleport Dev onto the sword.
        Matcher at = Pattern.compile("is in minecraft:overworld near (-?\\d+), (-?\\d+), (-?\\d+)").matcher(out);
        assertTrue(at.find(), out);
        // Standing on the sword for 40 ticks makes it held. Relocate fades it, and it becomes an
        // echo in generation 2 before the reset.
        out = run("/tp " + at.group(1) + " " + at.group(2) + " " + at.group(3), "tick 40", "/hglegendary status",
                "/hglegendary relocate sword_of_humanity", "tick 20", "/hglegendary status", "/hglegendary reset sword_of_humanity");
        assertTrue(out.contains("sword_of_humanity: held") && out.contains("Sword of Humanity has faded")
                && out.contains("only an echo") && out.contains("sword_of_humanity: relocating, generation 2"), out);
        clockTo(720_000 - 100); // just before day 30, the sword's unlock day
        out = run("tick 140", "/hglegendary status");
        // After reset and crossing its unlock day, the sword manifests again at generation 1.
        assertTrue(out.contains("Sword of Humanity has appeared") && out.contains("sword_of_humanity: manifested, generation 1"), out);
    }

    @Test
    void j12TestNpcsSummonStatusClear() {
        String out = run("/hgnpc clear", "/hgnpc summon wanderer", "/hgnpc summon power_merchant", "/hgnpc summon black_market_dealer",
                "/hgnpc summon goblin", "/hgnpc status", "/hgnpc clear", "/hgnpc status");
        // The invalid "goblin" is reported rather than spawned. The status must count one of each
        // real NPC, and clear removes exactly those three.
        assertTrue(out.contains("Spawned wanderer id=") && out.contains("real MerchantOffers") && out.contains("Unknown Tier 2 NPC: goblin")
                && out.contains("wanderers=1, power_merchants=1, black_market_dealers=1") && out.contains("Removed 3 Tier 2 test NPCs")
                && out.contains("wanderers=0, power_merchants=0, black_market_dealers=0"), out);
    }
}
