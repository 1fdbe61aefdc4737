/*
 * Drives the client through console commands passed to run (key presses, numbered widget clicks,
 * server commands, ticks) and checks the text dumps that come back from the screen, hud and look
 * commands. The button and rowButton helpers find a widget's number in a screen dump by its label
 * and row, so some clicks follow the drawn layout instead of fixed numbers. All tests share one
 * world and one run folder. For that reason equipFirebolt empties loadout slot 1 before equipping,
 * and the HUD and preferences tests reset or delete the saved settings first. Several tests end by
 * pressing Escape or resetting settings so that the next test starts clean.
 */
package com.alvevo.herogenesis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.herogenesis.item.HeroItems;
import com.alvevo.herogenesis.network.CreativeGearArtifactPacket;
import com.alvevo.herogenesis.network.HeroNetwork;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

/** J32-J36: the client's screens, HUD, preferences, inventory artifact slots and renderers, as a player meets them. */
class ClientJobsTest extends ConsoleHarness {
    /** Closes any screen (the intro at login), empties slot 1 and equips Firebolt there; an earlier test may have filled the slot. */
    private static void equipFirebolt() {
        // The first esc closes whatever screen is open, such as the intro. Widget 11 of the
        // loadout screen is the one that empties slot 1, and the closing tick lets the equip take
        // effect before the caller reads anything.
        run("esc", "key key.herogenesis.loadout", "click 11", "esc", "/herogenesis give power herogenesis:firebolt",
                "/herogenesis loadout equip herogenesis:firebolt", "tick");
    }

    /** The number of the first button labelled {@code label} whose position ends with {@code at} (e.g. ",119"). */
    private static String button(String screen, String label, String at) {
        // label and at are inserted as regex text, not literals, and at must follow the x digits
        // directly. For example, button(screen, "3", ",299") on a line such as [16] button "3" at
        // 162,299 size 20x14 returns "16". An empty at matches any position, so the first button
        // with that label is returned.
        Matcher button = Pattern.compile("\\[(\\d+)] button \"" + label + "\" at \\d+" + at).matcher(screen);
        // Passing the whole dump as the message means a failed lookup shows the screen it
        // searched.
        assertTrue(button.find(), screen);
        return button.group(1);
    }

    /** The number of the button labelled {@code label} on the row whose text starts with {@code row}. */
    private static String rowButton(String screen, String row, String label) {
        // This takes the y of the first text record that starts with row. For a record like text
        // 20,119 #FFFFFF "Firebolt ..." it returns 119, and ",119 " with its trailing space is
        // then used so that y 1190 cannot match.
        Matcher text = Pattern.compile("text \\d+,(\\d+) #\\w+ \"" + row).matcher(screen);
        assertTrue(text.find(), screen);
        return button(screen, label, "," + text.group(1) + " ");
    }

    @Test
    void powersAndDetailsButtonsReachTheServer() { // J32
        equipFirebolt();
        // Level 17 is what the powers screen must show as Lv.17/50, along with the Adept label.
        run("/herogenesis set level herogenesis:firebolt 17", "tick");
        String powers = run("key key.herogenesis.powers", "screen");
        assertTrue(powers.contains("Lv.17/50") && powers.contains("Adept"), powers);
        String details = run("click " + rowButton(powers, "Firebolt", "Details"), "screen");
        assertTrue(details.contains("[1/3] Fire Bolt - Active [Selected]") && details.contains("[16] button \"3\" at 162,299 size 20x14 (inactive)"), details);
        // These four clicks are checked only through their server-side effects: ability 2 (Flame
        // Burst) selected, training focus set to Firebolt, and slot 1 emptied.
        run("click 15", "click 16", "click 11", "click 10", "tick");
        assertTrue(run("/herogenesis power details herogenesis:firebolt").contains("[2] Flame Burst (Active)  <Selected>"));
        assertTrue(run("/herogenesis training show").contains("Training focus: Firebolt"));
        assertTrue(run("/herogenesis loadout show").contains("Slot 1: Empty"));
        powers = run("esc", "screen");
        // Because slot 1 was emptied above, the Firebolt row's second button now has to read
        // Equip.
        int equip = Integer.parseInt(rowButton(powers, "Firebolt", "Details")) + 1; // each row: Details, then Equip/Unequip
        assertTrue(powers.contains("[" + equip + "] button \"Equip\""), powers);
        run("click " + equip, "tick");
        assertTrue(run("/herogenesis loadout show").contains("Slot 1: Firebolt"));
    }

    @Test
    void detailsScreenShowsThePassiveAsTheServerToggledIt() { // J14, J32
        String powers = run("esc", "/herogenesis give power herogenesis:frost 20", "key key.herogenesis.powers", "screen");
        // Widget 15 on the details screen toggles the passive. A second click below must flip it
        // back, and each redraw must show the state the server now holds.
        String details = run("click " + rowButton(powers, "Frost", "Details"), "click 15", "screen");
        assertTrue(details.contains("Chill Aura - Passive [On]"), details);
        assertTrue(run("click 15", "screen").contains("Chill Aura - Passive [Off]"));
        run("esc");
    }

    @Test
    void everyTabOpensItsScreenAndItsButtonsAct() { // J32
        equipFirebolt();
        // The spare stat point gives the Stats tab something to spend. The tabs are then reached
        // from the Rank screen.
        run("/herogenesis give statpoints 1", "tick", "key key.herogenesis.rank");
        List<String> names = List.of("Powers", "Rank", "Stats", "Training", "Alignment", "Loadout", "Leaderboard", "Settings");
        // Tab widgets 1 to 8 follow the order of names. Each click must open the screen whose
        // class name is that name plus Screen, so clicking tab 3 must open StatsScreen.
        for (int tab = 1; tab <= names.size(); tab++) {
            assertTrue(run("click " + tab, "screen").startsWith("screen " + names.get(tab - 1) + "Screen"));
        }
        // Tab 3 opens Stats, and its widget 10 spends the point given above. The tick is needed
        // before the server value can appear as Mining: 2 / 25.
        String stats = run("click 3", "click 10", "tick", "screen");
        assertTrue(stats.contains("Mining: 2 / 25"), stats);
        String training = run("click 4", "screen");
        // An empty position argument takes the first button labelled Firebolt anywhere on the
        // training screen.
        assertTrue(run("click " + button(training, "Firebolt", ""), "tick", "/herogenesis training show").contains("Training focus: Firebolt"));
        assertTrue(run("click " + button(training, "Clear Focus", ""), "tick", "/herogenesis training show").contains("Training focus: None"));
        // Tab 7 is the leaderboard, which must list rank 1. ahead of the player Dev.
        assertTrue(run("click 7", "screen").matches("(?s).*\"1\\.\".*\"Dev\".*"));
    }

    @Test
    void hudShowsSlotsCooldownWarningPopupsAndStatsEachHiddenByItsSetting() { // J33
        equipFirebolt();
        run("key key.herogenesis.settings", "click 25", "esc"); // Reset: the run folder keeps the preferences between runs
        // A single use of ability 1 must show the selected slot marker, the Abilities row and the
        // colour #FFFF5555.
        String hud = run("key key.herogenesis.use_ability_1", "tick", "hud");
        assertTrue(hud.contains("\"> Firebolt <\"") && hud.contains("\"Abilities: \"") && hud.contains("#FFFF5555"), hud);
        // The second use falls inside the cooldown. Setting 500 XP lifts Firebolt to level 5,
        // which produces the popup.
        hud = run("key key.herogenesis.use_ability_1", "tick", "/herogenesis set xp herogenesis:firebolt 500", "tick", "hud");
        assertTrue(hud.contains("On cooldown: ") && hud.contains("Firebolt reached level 5") && hud.contains("\"Next: E\""), hud);
        // Settings widgets 17 and 19 hide the cooldown warning and the level popups. The assertion
        // below checks that the slots and the Next line survive.
        hud = run("key key.herogenesis.settings", "click 17", "click 19", "esc", "hud");
        assertFalse(hud.contains("On cooldown: ") || hud.contains("reached level"), hud);
        assertTrue(hud.contains("\"> Firebolt <\"") && hud.contains("\"Next: E\""), hud);
        // Widget 16 is the stats panel toggle, the same click the preferences test finds saved as
        // showStatsPanel=false. Widget 15 hides the Abilities row.
        hud = run("key key.herogenesis.settings", "click 15", "click 16", "esc", "hud");
        assertFalse(hud.contains("Abilities") || hud.contains("Next: "), hud);
        // Widget 25 resets the settings so later tests see the default HUD.
        run("key key.herogenesis.settings", "click 25", "esc");
    }

    @Test
    void preferencesAreSavedAndReadBackForTheProfile() throws Exception { // J34
        // Each profile's settings live in a file named by its profile id, here the offline profile
        // for the name Prefs.
        Path file = runDir.resolve("config/herogenesis/player_settings/" + User.offline("Prefs").getProfileId() + ".properties");
        Files.deleteIfExists(file); // the run folder is kept between runs
        Minecraft.getInstance().setUser(User.offline("Prefs"));
        // Widget 16 turns the stats panel off and widget 22 sets the HUD scale. The file check
        // below shows the result as 1.25.
        run("esc", "key key.herogenesis.settings", "click 16", "click 22", "esc");
        assertTrue(Files.readString(file).contains("showStatsPanel=false") && Files.readString(file).contains("hudScale=1.25"));
        // The HUD is drawn as Dev between the two Prefs sessions. As a result, the Off and 1.25
        // values seen afterwards are checked as values read back for Prefs.
        Minecraft.getInstance().setUser(User.offline("Dev"));
        run("hud");
        Minecraft.getInstance().setUser(User.offline("Prefs"));
        String settings = run("key key.herogenesis.settings", "screen");
        assertTrue(settings.contains("\"Stats panel: Off\"") && settings.contains("\"HUD scale: 1.25\""), settings);
        // Reset (widget 25) has to write its defaults straight back to the file as well as showing
        // them.
        assertTrue(run("click 25", "screen").contains("\"Stats panel: On\""));
        assertTrue(Files.readString(file).contains("showStatsPanel=true"));
        run("esc");
        // Later tests expect the player to be Dev again.
        Minecraft.getInstance().setUser(User.offline("Dev"));
    }

    @Test
    void inventoriesDrawArtifactFramesAndCreativeSlotsTakeThePacket() { // J35
        String survival = run("esc", "/gamemode survival", "tick", "key key.inventory", "screen");
        // split leaves one more piece than there are matches, so three artifact frames give 4
        // pieces and a count of 3.
        assertEquals(3, survival.split("texture minecraft:textures/gui/container/inventory.png uv 7,83").length - 1, survival);
        run("esc", "/gamemode creative", "tick");
        // The packet is sent directly instead of through a click. Index 1 must land in inventory
        // slot 47, the second artifact slot, while in creative.
        HeroNetwork.sendToServer(CreativeGearArtifactPacket.of(1, new ItemStack(HeroItems.GALE_RING.get())));
        String creative = run("tick", "key key.inventory", "screen");
        assertEquals(3, creative.split("creative_inventory/tab_inventory.png uv 53,5").length - 1, creative);
        assertTrue(creative.contains("slot 47 at 349,131: herogenesis:gale_ring x1"), creative);
        run("esc", "/gamemode survival", "tick");
        // Once back in survival, the same packet for index 2 must be refused, which leaves slot 48
        // unlisted.
        HeroNetwork.sendToServer(CreativeGearArtifactPacket.of(2, new ItemStack(HeroItems.TITAN_SIGNET.get())));
        assertFalse(run("tick", "key key.inventory", "screen").contains("slot 48"));
        run("esc");
    }

    @Test
    void everyEntityAndTheOccupiedBountyStandSubmitTheirModels() { // J36
        // After 100 ticks at alignment -500, the look dump must show the occupied stand as a
        // player head carrying Dev's profile.
        String stand = run("esc", "/setblock 4 64 4 minecraft:bell", "/herogenesis set alignment -500", "tick 100", "look");
        assertTrue(stand.contains("item minecraft:player_head") && stand.contains("profile=ResolvableProfile[Dev/"), stand);
        // The frame is drawn after every submit, and a model that several draws share is posed from each draw's own state.
        run("/tp Dev 0 64 300", "/summon herogenesis:kinetic_punch 0 64 302", "/summon herogenesis:worldbreaker_impact 1 64 303", "tick 2",
                "/summon herogenesis:kinetic_punch 2 64 302", "/summon herogenesis:worldbreaker_impact 3 64 303",
                "/summon herogenesis:static_skin_arc -2 64 303", "tick 1");
        String shared = run("look");
        for (String model : List.of("HeroKineticPunchModel", "HeroWorldbreakerImpactModel", "HeroStaticSkinArcModel")) {
            // The greedy .* stays within one line, so group 1 is that single draw's boxes text.
            List<String> drawn = Pattern.compile("model " + model + " .* (boxes .*) light").matcher(shared).results().map(m -> m.group(1)).toList();
            assertEquals(2, drawn.size(), shared);
            // The two draws of one model come from entities summoned two ticks apart, so equal
            // boxes would mean one draw's pose replaced the other's.
            assertFalse(drawn.get(0).equals(drawn.get(1)), model + "\n" + shared);
        }
        // This clears the stand and alignment, then moves Dev to z 60 so that the grid summoned
        // below lies within look's radius.
        run("/setblock 4 64 4 minecraft:air", "/herogenesis set alignment 0", "/tp Dev 0 64 60", "tick");
        List<String> ids = List.of("hero_trainer", "hero_of_legend", "wanderer", "power_merchant", "black_market_dealer",
                "living_lightning", "ember_beast", "ice_wraith", "crystal_golem", "stone_titan", "wind_serpent", "void_stalker",
                "mimic", "shockwave", "kinetic_punch", "rift", "water_beam", "field", "solar_core", "frost_dome",
                "worldbreaker_impact", "tornado", "time_prison", "rewind", "static_skin_arc");
        // Fireball and ice shard are gone a tick after a bare summon; the other effects grow from nothing over their first ticks.
        StringBuilder looked = new StringBuilder(run("/summon herogenesis:fireball 1 64 62", "/summon herogenesis:ice_shard -1 64 62", "look"));
        // i % 5 - 2 and 63 + i / 5 lay the 25 ids out on a 5 by 5 grid. For example, i = 7 gives x
        // 0 and z 64.
        for (int i = 0; i < ids.size(); i++) run("/summon herogenesis:" + ids.get(i) + " " + (i % 5 - 2) + " 64 " + (63 + i / 5));
        // The look taken right after the fireball and ice shard summons is joined to this one, so
        // all 27 ids are searched in one text.
        looked.append("\n").append(run("tick 2", "look"));
        for (String id : Stream.concat(ids.stream(), Stream.of("fireball", "ice_shard")).toList()) {
            // Each entity line has to be followed directly by a model line with a texture under
            // herogenesis:textures/entity/. An entity without a renderer is followed by (no
            // renderer registered) instead, so it fails.
            assertTrue(Pattern.compile("herogenesis:" + id + " \"[^\"]*\" at [^\n]*\n  model \\w+ order \\d+ type \\w+ texture herogenesis:textures/entity/\\w+\\.png")
                    .matcher(looked).find(), id + "\n" + looked);
        }
    }
}
