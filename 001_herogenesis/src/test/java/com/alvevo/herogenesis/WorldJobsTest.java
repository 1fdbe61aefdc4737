/*
 * Runs village, bounty, mission, dialog, trainer, ritual, arrival and merchant scenarios in the
 * shared console, each at its own x coordinate so one test's blocks and mobs stay away from
 * another's. Only the arrivals test carries an order, which puts it first, because its spawn
 * timers count from server start. Dialog screens are driven through choose, which finds an option
 * in the printed screen and clicks it. Mission rules are also checked by calling the mission
 * service directly on the player's PlayerPowers.
 */
package com.alvevo.herogenesis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.herogenesis.alignmentworld.AlignmentMissionService;
import com.alvevo.herogenesis.dialog.DialogNpc;
import com.alvevo.herogenesis.entity.HeroTrainerEntity;
import com.alvevo.herogenesis.player.PlayerPowers;
import com.alvevo.herogenesis.player.PlayerPowersProvider;
import com.alvevo.herogenesis.ritual.RitualRegistry;
import com.alvevo.herogenesis.worldevent.WorldEventType;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** J18-J25: village reactions, bounties, missions, dialog, trainers, rituals, NPC arrivals, merchants. Each test in its own spot. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class WorldJobsTest extends ConsoleHarness {
    /**
     * Matches a screen line such as text 40,120 #ffffff "3. Missions"; groups 1 and 2 give the
     * drawn position of the option text, here 40 and 120.
     */
    private static final Pattern OPTION = Pattern.compile("text (\\d+),(\\d+) #\\w+ \"\\d+\\. ");

    /** Clicks the dialog option with this label where the screen draws it, then lets the answer type out. */
    private static String choose(String label) {
        // An option counts only if its line ends with ". label" plus the closing quote, so "Back"
        // does not match an option labelled "Go Back".
        for (String line : run("screen").split("\n")) {
            Matcher m = OPTION.matcher(line);
            if (m.find() && line.endsWith(". " + label + "\"")) {
                // Clicks five right and three down from the text origin, so 40,120 becomes click
                // 45 123; a hundred ticks let the reply type out, and the new screen is appended
                // to the click output.
                return run("click " + (Integer.parseInt(m.group(1)) + 5) + " " + (Integer.parseInt(m.group(2)) + 3), "tick 100") + "\n" + run("screen");
            }
        }
        // On failure, the current screen is printed so the missing option can be seen.
        throw new AssertionError("no option " + label + " in\n" + run("screen"));
    }

    private static PlayerPowers powers() {
        // Reads the capability directly; orElseThrow fails the test if the player has none.
        return console.player().getCapability(PlayerPowersProvider.CAPABILITY).resolve().orElseThrow();
    }

    @Test
    @Order(1) // first, on a fresh server: the spawn timers start with it
    void npcsArriveOverTicks() {
        run("/tp Dev 7000 64 0", "/setblock 7003 64 3 minecraft:bell", "/herogenesis set alignment -100", "/time set night");
        // After 12401 ticks, the arrival messages must name all three traders.
        String arrivals = run("tick 12401");
        assertTrue(arrivals.contains("Power Merchant arrived near") && arrivals.contains("Black Market Dealer arrived near")
                && arrivals.contains("Wanderer arrived near"), arrivals);
        StringBuilder trainer = new StringBuilder();
        // Trainer settling is retried at up to fifteen new spots 200 blocks apart, each with its
        // own bell and 201 ticks, stopping once the settle message appears.
        for (int v = 1; v <= 15 && !trainer.toString().contains("has settled in this village"); v++) {
            trainer.append(run("/tp Dev " + (7000 + 200 * v) + " 64 0", "/setblock " + (7003 + 200 * v) + " 64 3 minecraft:bell", "tick 201"));
        }
        assertTrue(trainer.toString().contains("Trainer has settled in this village."), trainer.toString());
    }

    @Test
    void villageReactsToAlignment() {
        // A villager and a golem are summoned near a bell, and alignment 250 must bring a
        // villager's gift within 120 ticks.
        run("/tp Dev 2000 64 0", "/gamemode survival", "/setblock 2003 64 3 minecraft:bell", "/summon minecraft:villager 2002 64 2",
                "/summon minecraft:iron_golem 2008 64 8", "/herogenesis set alignment 250");
        String hero = run("tick 120");
        assertTrue(hero.contains("A grateful villager gives you"), hero);
        Villager villager = console.player().level().getEntitiesOfClass(Villager.class, console.player().getBoundingBox().inflate(32)).getFirst();
        // The villager's distance is recorded before alignment flips to -250; after 40 ticks the
        // golem must target Dev and the villager must be more than three blocks farther away.
        double before = villager.distanceTo(console.player());
        run("/herogenesis set alignment -250", "tick 40");
        IronGolem golem = console.player().level().getEntitiesOfClass(IronGolem.class, console.player().getBoundingBox().inflate(32)).getFirst();
        assertEquals(console.player(), golem.getTarget());
        assertTrue(villager.distanceTo(console.player()) > before + 3);
    }

    @Test
    void bountyPostedAcceptedAndClaimed() {
        // Dev is at alignment 100 and Rival is in survival at -250, both near a bell, so a bounty
        // on Rival gets posted.
        run("/tp Dev 1000 64 0", "/gamemode survival", "/herogenesis set alignment 100", "/setblock 1003 64 3 minecraft:bell",
                "join Rival", "/op Rival", "/tp Rival 1000 64 1", "as Rival /herogenesis set alignment -250", "as Rival /gamemode survival");
        // The post message gives the stand coordinates, possibly negative, which are reused for
        // useon and block.
        Matcher stand = Pattern.compile("A bounty is posted on Rival.*Stand at (-?\\d+), (-?\\d+), (-?\\d+)\\.").matcher(run("tick 40"));
        assertTrue(stand.find());
        String pos = stand.group(1) + " " + stand.group(2) + " " + stand.group(3);
        assertTrue(run("useon " + pos).contains("You accepted the bounty on Rival."));
        // Killing Rival with the bounty accepted pays it out; afterwards the stand's block state
        // must show occupied=false.
        assertTrue(run("attack minecraft:player 30").contains("Bounty on Rival claimed: 13 emeralds"));
        assertTrue(run("block " + pos).contains("occupied=false"));
    }

    @Test
    void bountyRefusesNeutralHunterAndIsWithdrawn() {
        // Same setup as the claimed bounty but with Dev at alignment 0, so accepting must be
        // refused.
        run("/tp Dev 3000 64 0", "/herogenesis set alignment 0", "/setblock 3003 64 3 minecraft:bell",
                "join Rogue", "/op Rogue", "/tp Rogue 3000 64 1", "as Rogue /herogenesis set alignment -250", "as Rogue /gamemode survival");
        Matcher stand = Pattern.compile("Stand at (-?\\d+), (-?\\d+), (-?\\d+)\\.").matcher(run("tick 40"));
        assertTrue(stand.find());
        String pos = stand.group(1) + " " + stand.group(2) + " " + stand.group(3);
        assertTrue(run("useon " + pos).contains("Only heroes may hunt bounties"));
        // Raising Rogue to alignment 0 withdraws the bounty, after which the stand reads as empty.
        assertTrue(run("as Rogue /herogenesis set alignment 0").contains("The bounty on you was withdrawn."));
        assertTrue(run("useon " + pos).contains("This bounty stand is empty."));
    }

    @Test
    void missionTakenAbandonedAndCompletedByKills() {
        // Clearing the inventory makes the emerald count below come from the reward alone.
        console.player().getInventory().clearContent();
        run("/tp Dev 5000 64 0", "/gamemode creative", "/herogenesis set alignment 100", "/setblock 5003 64 3 minecraft:bell",
                "/summon herogenesis:hero_trainer 5002 64 2", "interact herogenesis:hero_trainer", "tick 100");
        // The first Missions choice starts Village Watch; abandoning it, going back and choosing
        // again restarts it at 0/3.
        assertTrue(choose("Missions").contains("New mission: Village Watch"));
        assertTrue(choose("Abandon mission").contains("The mission is dropped."));
        assertTrue(choose("Back").contains("Ready to train?"));
        assertTrue(choose("Missions").contains("Progress: 0/3."));
        run("esc", "/tp Dev 5030 64 30", "hand minecraft:netherite_sword");
        // Three zombies are summoned and attacked, one per loop, at a spot away from the trainer
        // to fill the 0/3 progress.
        for (int i = 0; i < 3; i++) run("/summon minecraft:zombie 5033 64 33", "attack minecraft:zombie 5");
        run("/tp Dev 5000 64 0", "interact herogenesis:hero_trainer", "tick 100");
        String done = choose("Missions");
        assertTrue(done.contains("Mission done. Here is your reward."), done);
        // The reward is checked as exactly two emeralds.
        assertEquals(2, console.player().getInventory().countItem(Items.EMERALD));
    }

    @Test
    void missionProgressRules() {
        ServerPlayer dev = console.player();
        PlayerPowers powers = powers();
        dev.getInventory().clearContent();
        run("/tp Dev 5500 64 0", "hand minecraft:air", "/summon herogenesis:hero_trainer 5502 64 2");
        DialogNpc npc = dev.level().getEntitiesOfClass(HeroTrainerEntity.class, dev.getBoundingBox().inflate(8)).getFirst();
        // Direct calls skip the dialog: the stage 3 villain mission counts a meteor shower but not
        // a power storm, and stage 2 counts the blood tithe ritual but not purification.
        powers.startAlignmentMission("herogenesis:villain/stage3", 1);
        AlignmentMissionService.recordEvent(dev, WorldEventType.POWER_STORM);
        assertEquals(0, powers.alignmentMissionProgress());
        AlignmentMissionService.recordEvent(dev, WorldEventType.METEOR_SHOWER);
        assertEquals(1, powers.alignmentMissionProgress());
        powers.startAlignmentMission("herogenesis:villain/stage2", 1);
        AlignmentMissionService.recordRitual(dev, RitualRegistry.get(Identifier.parse("herogenesis:purification")));
        assertEquals(0, powers.alignmentMissionProgress());
        AlignmentMissionService.recordRitual(dev, RitualRegistry.get(Identifier.parse("herogenesis:blood_tithe")));
        assertEquals(1, powers.alignmentMissionProgress());
        // Stage 1 with target 5 reports progress while Dev holds no emeralds, and completes once
        // five are given, taking all five.
        powers.startAlignmentMission("herogenesis:villain/stage1", 5);
        assertEquals("herogenesis:mission/progress", AlignmentMissionService.interact(dev, npc).toString());
        run("/give Dev minecraft:emerald 5");
        assertEquals("herogenesis:mission/complete", AlignmentMissionService.interact(dev, npc).toString());
        assertEquals(0, dev.getInventory().countItem(Items.EMERALD));
        // Abandoning returns the abandoned dialog id and leaves no active mission.
        powers.startAlignmentMission("herogenesis:villain/stage1", 5);
        assertEquals("herogenesis:mission/abandoned", AlignmentMissionService.abandon(dev).toString());
        assertEquals(null, powers.activeAlignmentMission());
    }

    @Test
    void dialogOptionsRunTheirActions() {
        run("/tp Dev 6000 64 0", "/summon herogenesis:hero_trainer 6002 64 2", "interact herogenesis:hero_trainer", "tick 100");
        String greet = run("screen");
        // The greeting lists seven options, the seventh being Farewell.
        assertTrue(greet.contains("Ready to train?") && greet.contains("7. Farewell"), greet);
        assertTrue(choose("How strong am I?").contains("Your score is 0, rank F."));
        assertTrue(choose("Back").contains("Ready to train?"));
        assertTrue(choose("Training").contains("screen TrainingScreen"));
        run("esc", "interact herogenesis:hero_trainer", "tick 100");
        assertTrue(choose("Farewell").contains("no screen open"));
    }

    @Test
    void trainerSparsQuestsAndApprentices() {
        run("/tp Dev 8000 64 0", "/gamemode creative", "/herogenesis give power herogenesis:firebolt", "hand minecraft:netherite_sword",
                "/give Dev minecraft:snow_block 8", "/give Dev minecraft:iron_ingot 8", "/give Dev minecraft:copper_ingot 8",
                "/summon herogenesis:hero_trainer 8002 64 2", "interact herogenesis:hero_trainer", "tick 100");
        // The first ask names an 8-item delivery; the 8-item stacks given beforehand let the
        // second ask complete it.
        assertTrue(choose("Any tasks?").contains("Bring me 8 "));
        choose("Back");
        assertTrue(choose("Any tasks?").contains("Well done!"));
        choose("Back");
        choose("Spar");
        // The spar chosen just before must end as won after the attack, as the HUD reports.
        assertTrue(run("attack herogenesis:hero_trainer 12", "hud").contains("You won the spar with"));
        // A full day of 24000 ticks passes before the next spar; without attacking, 2405 ticks
        // must end it as lost.
        run("tick 24000", "/tp Dev 8000 64 0", "interact herogenesis:hero_trainer", "tick 100");
        choose("Spar");
        assertTrue(run("tick 2405", "hud").contains("You lost the spar with"));
        run("interact herogenesis:hero_trainer", "tick 100");
        // After the spars the trainer must accept Dev as a student; the current screen is the
        // failure message.
        assertTrue(choose("Become a student").contains("From today you are my student."), run("screen"));
    }

    @Test
    void ritualsRunFromTheirManuals() {
        run("/tp Dev 9000 64 0", "/gamemode creative", "/setblock 9000 63 3 minecraft:gold_block", "/setblock 9001 63 3 minecraft:candle",
                "/setblock 8999 63 3 minecraft:candle", "/setblock 9000 63 4 minecraft:candle", "hand herogenesis:purification_manual", "sneak on");
        // The gold block has candles on three sides, and the manual must name the missing candle
        // at the fourth side.
        assertTrue(run("useon 9000 63 3").contains("The sun pattern is incomplete: Candle is missing."));
        run("/setblock 9000 63 2 minecraft:candle");
        // Once the pattern is complete, the manual asks for two glowstone dust.
        assertTrue(run("useon 9000 63 3").contains("Missing 2 x Glowstone Dust."));
        run("/give Dev minecraft:glowstone_dust 2");
        String out = "";
        // The ritual is retried up to six times, 101 ticks apart, until the success message
        // appears.
        for (int i = 0; i < 6 && !out.contains("succeeded"); i++) out = run("useon 9000 63 3", "tick 101");
        assertTrue(out.contains("Ritual of Purification succeeded!"), out);
        run("/setblock 9010 63 3 minecraft:crying_obsidian", "/setblock 9011 63 3 minecraft:obsidian", "/setblock 9009 63 3 minecraft:obsidian",
                "/setblock 9010 63 4 minecraft:obsidian", "/setblock 9010 63 2 minecraft:obsidian", "/setblock 9012 64 4 minecraft:spruce_fence",
                "/summon minecraft:villager 9012 64 2", "sneak off", "hand herogenesis:binding_rope");
        // The binding rope is used on the villager, then on the fence post, tying the villager
        // beside the obsidian pattern for the blood tithe.
        assertTrue(run("interact minecraft:villager").contains("The villager is bound."));
        assertTrue(run("useon 9012 64 4").contains("You tie the villager to the post."));
        run("hand herogenesis:blood_tithe_manual", "/give Dev minecraft:rotten_flesh 4", "sneak on");
        // Up to eight tries, 101 ticks apart; the final output must show both a gain message and
        // success.
        for (int i = 0; i < 8 && !out.contains("Blood Tithe succeeded"); i++) out = run("useon 9010 63 3", "tick 101");
        assertTrue(out.contains("You gain") && out.contains("Blood Tithe succeeded!"), out);
        run("/setblock 9020 63 3 minecraft:anvil", "/setblock 9021 63 3 minecraft:iron_block", "/setblock 9019 63 3 minecraft:iron_block",
                "/setblock 9020 63 4 minecraft:iron_block", "/setblock 9020 63 2 minecraft:iron_block", "hand herogenesis:binding_manual",
                "/give Dev minecraft:diamond", "/give Dev minecraft:gold_ingot 4");
        out = run("useon 9020 63 3");
        // Artifact forging may succeed or fail, and either outcome passes.
        assertTrue(out.matches("(?s).*Artifact Forging (succeeded|failed)!.*"), out);
        run("sneak off");
    }

    @Test
    void merchantsTradeThroughTheirOffers() {
        console.player().getInventory().clearContent();
        run("/tp Dev 10000 64 0", "/herogenesis set alignment 0", "/time set day", "hand minecraft:air",
                "/summon herogenesis:power_merchant 10002 64 2", "interact herogenesis:power_merchant", "tick 100");
        // Trading opens a screen of nine offers; offer 1 must be refused without ten emeralds.
        assertTrue(choose("Trade").contains("[screen trade] Power Merchant — 9 offers"));
        assertTrue(run("trade 1").contains("trade refused: missing 10 Emerald"));
        run("/give Dev minecraft:emerald 10", "/give Dev minecraft:book 1");
        // With the emeralds and a book the trade goes through and is logged as an alignment
        // reason.
        assertTrue(run("trade 1").contains("traded"));
        assertTrue(run("/herogenesis alignment show").contains("Traded with the power merchant"));
        // After a day, the trade listing shows the manual offer at 0/3.
        assertTrue(run("tick 24000", "trade").contains("herogenesis:training_manual (0/3)"));
        run("esc", "tick 2");
        // After closing the trade and ticking, no power merchant may remain in the entity list.
        assertTrue(!run("entities").contains("power_merchant"));
        run("/summon herogenesis:black_market_dealer 10004 64 4", "/time set day", "interact herogenesis:black_market_dealer", "tick 100");
        // The black market dealer must refuse trading by day.
        assertTrue(choose("Trade").contains("Not in daylight."));
    }
}
