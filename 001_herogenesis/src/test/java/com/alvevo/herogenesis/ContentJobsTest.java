/*
 * Checks the mod's content by sending console commands through run and asserting on the text
 * returned or on server objects read through console.server(). The commands place structures,
 * summon mobs, join and act as extra players, use held items and tick the world. Each test works
 * at its own x coordinate, from 1000 up to 9000, so structures and mobs in the one shared world
 * stay apart. fight joins a player on first use, puts Dev 8 blocks away, has that player hit a
 * freshly summoned mob and returns the entity listing after the given ticks. legendNear finds the
 * legend a placed house holds. Tests that change alignment set it back to 0 at the end.
 */
package com.alvevo.herogenesis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.herogenesis.entity.HeroOfLegendEntity;
import com.alvevo.herogenesis.entity.WindSerpentEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import org.junit.jupiter.api.Test;

/** J26–J31: content (legend, monsters, monument, items, crystal gear, structures) run from the console. */
class ContentJobsTest extends ConsoleHarness {

    /** J26 + J31 house: the placed house holds its legend, who warns, talks, and rewards a won spar. */
    @Test
    void houseOfLegendHostsItsLegendAndSpar() {
        // Alignment 0 keeps Dev acceptable to the legend, unlike the -200 villain in the next
        // test.
        run("/gamemode survival", "/herogenesis set alignment 0", "/herogenesis give power herogenesis:spark",
                "/place structure herogenesis:house_of_legend 1000 64 1000");
        HeroOfLegendEntity legend = legendNear(1000);
        // The z + 5 offset stands Dev five blocks south of the legend, so the HUD hint must say
        // the legend lies to the north.
        run("/tp " + legend.getBlockX() + " 64 " + (legend.getBlockZ() + 5), "tick 30");
        assertTrue(run("hud").contains("blocks to the north."));
        run("interact herogenesis:hero_of_legend", "tick 200");
        assertTrue(run("screen").contains("So, you seek the Hero of Legend."));
        // With the dialog screen open, key 1 goes to the screen as the raw character key, not to
        // any key mapping.
        run("key 1");
        // The house gave the legend his home, so his spar protects it.
        assertFalse(HeroOfLegendEntity.protectedHousesDuringSpar(console.server().overworld(), legend.position(), 0.0).isEmpty());
        // Lowering his health to 1 lets a single attack end the spar as a win.
        legend.setHealth(1.0F);
        run("attack herogenesis:hero_of_legend");
        assertTrue(run("hud").contains("You beat the Legend! +"));
    }

    /** J26 refusal: a villain at -200 gets no dialog, and hits outside a spar are refused. */
    @Test
    void legendRefusesVillainsAndUnsparredHits() {
        run("/gamemode survival", "/place structure herogenesis:house_of_legend 1400 64 1400");
        HeroOfLegendEntity legend = legendNear(1400);
        run("/tp " + legend.getBlockX() + " 64 " + (legend.getBlockZ() + 3), "/herogenesis set alignment -200",
                "interact herogenesis:hero_of_legend");
        assertTrue(run("hud").contains("The Hero of Legend will not speak with a villain."));
        assertTrue(run("screen").contains("no screen open"));
        // The villain's hit must leave the legend at full health, 360.0/360.0.
        assertTrue(run("attack herogenesis:hero_of_legend").contains("health 360.0/360.0"));
        run("/herogenesis set alignment 0");
    }

    /** J27: melee monsters hunt their attacker and leave their own mark (fire, frost, darkness). */
    @Test
    void meleeMonstersMarkTheirAttacker() {
        run("/gamemode creative");
        // Each fight uses its own fresh victim and x, so one monster's mark cannot leak into the
        // next check.
        assertTrue(fight("Emb", 3000, "ember_beast", 20).contains("on fire"));
        assertTrue(fight("Ice", 3100, "ice_wraith", 20).contains("effect.minecraft.slowness x 2"));
        // Vile is made an operator so the alignment command can run as him. At -100 he counts as
        // corrupted prey for the void stalker.
        run("join Vile", "/op Vile", "as Vile /herogenesis set alignment -100");
        assertTrue(fight("Vile", 3200, "void_stalker", 20).contains("darkness"));
        // An uncorrupted player is not the void stalker's prey.
        assertFalse(fight("Pure", 3400, "void_stalker", 20).contains("targeting Pure"));
    }

    /** J27: lightning discharges, the titan throws a boulder, the serpent raises a tornado, golems rally. */
    @Test
    void monstersUseTheirPowersOverTicks() {
        run("/gamemode creative");
        // A one-element array lets the listener lambda set the flag. Because of the |=, the flag
        // stays true once any indirect-magic hurt to Zap has been seen.
        boolean[] discharged = {false};
        LivingHurtEvent.BUS.addListener((LivingHurtEvent hurt) -> {
            discharged[0] |= hurt.getEntity().getName().getString().equals("Zap") && hurt.getSource().is(DamageTypes.INDIRECT_MAGIC);
        });
        assertTrue(fight("Zap", 4000, "living_lightning", 40).contains("targeting Zap"));
        assertTrue(discharged[0]);
        // Rock hits the titan and is then moved about 18 blocks off, and Dev watches from 4190.
        // After 75 ticks a falling_block must exist as the thrown boulder.
        run("join Rock", "/tp Rock 4200 64 0", "/summon herogenesis:stone_titan 4203 64 0", "as Rock attack herogenesis:stone_titan",
                "/tp Rock 4185 64 0", "/tp 4190 64 6", "tick 75");
        assertTrue(run("entities").contains("minecraft:falling_block"));
        fight("Gust", 4400, "wind_serpent", 85);
        // Its forced size must not bring its bite down to the base phantom's 6 + size.
        assertEquals(12.0, console.server().overworld().getEntitiesOfClass(WindSerpentEntity.class,
                new AABB(new BlockPos(4400, 64, 0)).inflate(48), e -> true).getFirst().getAttributeValue(Attributes.ATTACK_DAMAGE));
        ServerPlayer gust = console.server().getPlayerList().getPlayerByName("Gust");
        // The health recorded after the bite is the baseline. Any drop over the next 12 ticks is
        // counted as the tornado's hit.
        float bitten = gust.getHealth();
        run("tick 12");
        assertTrue(gust.getHealth() < bitten, "tornado hit " + bitten + " -> " + gust.getHealth());
        // A struck golem rallies another one beyond its own sight range (32).
        run("join Gem", "/tp Gem 4600 64 0", "/tp 4618 64 8", "/summon herogenesis:crystal_golem 4603 64 0",
                "/summon herogenesis:crystal_golem 4635 64 0", "tick 3", "as Gem attack herogenesis:crystal_golem", "tick 1");
        // The two golems stand 32 blocks apart, at 4603 and 4635, and both must end up targeting
        // Gem.
        assertEquals(2, run("entities").lines().filter(l -> l.contains("Crystal Golem") && l.contains("targeting Gem")).count());
    }

    /** J27: a mimic stays a chest until a survival player steps close, then hunts. */
    @Test
    void mimicWakesWhenApproached() {
        // The mimic starts 6 blocks from Box, and 20 ticks at that distance must not wake it.
        // Moving Box to 2 blocks must wake it within 11 ticks.
        run("/gamemode creative", "join Box", "/tp Box 4800 64 0", "/summon herogenesis:mimic 4806 64 0", "/tp 4800 64 6", "tick 20");
        assertFalse(run("entities").contains("targeting Box"));
        run("/tp Box 4804 64 0", "tick 11");
        assertTrue(run("entities").contains("targeting Box"));
    }

    /** J28: the placed monument's aura, inscription, chronicle and the villain's penalty for breaking it. */
    @Test
    void heroMonumentAuraInscriptionsAndPenalty() {
        // Using the monument on 5002 63 0 places it at 5002 64 0, which is the block every later
        // useon and break targets.
        run("/gamemode survival", "/tp 5000 64 0", "/herogenesis set alignment 100", "hand herogenesis:hero_monument",
                "useon 5002 63 0", "tick 20");
        ServerPlayer dev = console.player();
        assertTrue(dev.hasEffect(MobEffects.RESISTANCE) && dev.hasEffect(MobEffects.REGENERATION));
        assertTrue(run("hand minecraft:air", "useon 5002 64 0").contains("The monument glows warmly for a hero."));
        // Sneaking in creative takes the chronicle path instead of the glow message.
        assertTrue(run("sneak on", "/gamemode creative", "useon 5002 64 0").contains("You find an old chronicle at the foot of the monument."));
        String inscription = run("hand minecraft:air", "useon 5002 64 0");
        assertTrue(inscription.contains("[chat Dev] \""), inscription);
        run("sneak off", "/gamemode survival", "/herogenesis set alignment -100");
        assertTrue(run("break 5002 64 0").contains("You destroyed a hero monument."));
        // Breaking a monument as a villain must cost 10 alignment, taking -100 to -110.
        assertTrue(run("/herogenesis alignment show").contains("Alignment: -110"));
        run("/herogenesis set alignment 0");
    }

    /** J29: power items, lore, manual, egg and rope used from the hand. */
    @Test
    void itemsUsedFromTheHand() {
        run("/gamemode survival", "/tp 6000 64 0");
        // Each power the player holds prints one line with " Lv.". This count is the baseline for
        // the three powers the items must add.
        int before = (int) run("/herogenesis powers show").lines().filter(l -> l.contains(" Lv.")).count();
        run("hand herogenesis:phoenix_feather", "use", "hand herogenesis:power_crystal", "use", "hand herogenesis:pact_sigil", "use",
                "hand herogenesis:training_manual", "use");
        String powers = run("/herogenesis powers show");
        assertTrue(powers.contains("Minor Heal  [F]  Lv.5") && powers.lines().filter(l -> l.contains(" Lv.")).count() == before + 3, powers);
        assertTrue(run("hud").matches("(?s).* gained \\d+ XP.*"));
        assertTrue(run("hand herogenesis:heart_of_the_sun", "use").contains("This Heart of the Sun is a replica and has no power."));
        assertTrue(run("hand herogenesis:aether_codex", "use").contains("You feel the islands' blessing."));
        assertTrue(run("hand herogenesis:contraband_ledger", "use").contains("The ink is still fresh."));
        // The egg used on the top of 6003 63 0 must spawn the mimic centred on the block above, at
        // 6003.5 64.0 0.5.
        assertTrue(run("hand herogenesis:mimic_spawn_egg", "useon 6003 63 0", "entities").contains("herogenesis:mimic \"Mimic\" at 6003.5 64.0 0.5"));
        // Two ropes are held: one to bind the villager and one to tie it to the fence placed
        // below.
        run("hand herogenesis:binding_rope 2", "/summon minecraft:villager 6000 64 3");
        assertTrue(run("interact minecraft:villager").contains("The villager is bound."));
        assertTrue(run("/setblock 6002 64 5 minecraft:spruce_fence", "useon 6002 64 5").contains("You tie the villager to the post."));
    }

    /** J29: an authentic (manifested) legendary relic grants its power once picked up and used. */
    @Test
    void manifestedRelicGrantsItsPower() {
        run("/gamemode survival", "hand minecraft:air", "/herogenesis legendary manifest heart_of_the_sun");
        // The (?s) replaceAll turns the whole locate reply into just the three numbers after "near
        // ", ready for /tp.
        String where = run("/herogenesis legendary locate heart_of_the_sun").replaceAll("(?s).*near (-?\\d+), (-?\\d+), (-?\\d+).*", "$1 $2 $3");
        // The main hand is emptied first and 15 ticks pass at the relic's spot, so the next use is
        // made with whatever was picked up. The failure message shows that item.
        run("/tp " + where, "tick 15");
        String used = run("use", "/herogenesis powers show");
        assertTrue(used.contains("Solar Core"), where + used + console.player().getMainHandItem());
    }

    /** J29: gear artifacts fill the three slots and give their bonuses; a duplicate is refused in both other slots. */
    @Test
    void gearArtifactsInTheThreeSlots() {
        run("/gamemode survival", "/tp 6500 64 0");
        ServerPlayer dev = console.player();
        double health = dev.getAttributeValue(Attributes.MAX_HEALTH);
        // Each artifact is taken from hotbar slot 36 and put into artifact slot 46 or 47. The gale
        // ring's final slot 48 command places it and lists the slots.
        run("hand herogenesis:vitality_band", "slot 36", "slot 46", "hand herogenesis:titan_signet", "slot 36", "slot 47",
                "hand herogenesis:gale_ring", "slot 36");
        assertTrue(run("slot 48").contains("slot 48: 1 herogenesis:gale_ring"));
        // The four extra max health is the only attribute bonus this test measures.
        assertEquals(health + 4.0, dev.getAttributeValue(Attributes.MAX_HEALTH));
        assertTrue(run("hud").contains("Artifact equipped."));
        run("hand herogenesis:vitality_band", "slot 36", "slot 47");
        // The duplicate band is refused at 47, and this slot 48 command tries the other slot too.
        // Both keep their rings and the band stays carried.
        assertTrue(run("slot 48").contains("slot 47: 1 herogenesis:titan_signet (Titan Signet)\n  slot 48: 1 herogenesis:gale_ring (Gale Ring)\n  carried: 1 herogenesis:vitality_band"));
    }

    /** J30: crystal gear follows the clock and the dimension; the right pickaxe mines its ore. */
    @Test
    void crystalGearByTimeAndDimension() {
        run("/gamemode survival", "/tp 7000 64 0", "/time set noon", "hand herogenesis:sunstone_chestplate", "use",
                "hand herogenesis:voidstone_helmet", "use", "hand herogenesis:sunstone_sword", "tick 1");
        ServerPlayer dev = console.player();
        // The noon readings are the baselines, because the chestplate, helmet and held sword are
        // all time-dependent.
        double noonArmor = dev.getAttributeValue(Attributes.ARMOR), sunNoon = dev.getAttributeValue(Attributes.ATTACK_DAMAGE);
        run("/time set midnight", "tick 1");
        // Midnight must cost exactly 3.5 armour against the noon value.
        assertEquals(noonArmor - 3.5, dev.getAttributeValue(Attributes.ARMOR), 0.01);
        assertTrue(dev.getAttributeValue(Attributes.ATTACK_DAMAGE) < sunNoon);
        run("hand herogenesis:moonstone_sword", "tick 1");
        double moonNight = dev.getAttributeValue(Attributes.ATTACK_DAMAGE);
        run("/time set noon", "tick 1");
        assertTrue(dev.getAttributeValue(Attributes.ATTACK_DAMAGE) < moonNight - 1.0);
        run("/time set midnight", "/execute in minecraft:the_end run tp 0 64 0", "tick 1");
        // In the End at midnight the armour must sit 2.0 above the overworld midnight value.
        assertEquals(noonArmor - 3.5 + 2.0, dev.getAttributeValue(Attributes.ARMOR), 0.01);
        run("/execute in minecraft:overworld run tp 7000 64 0", "/time set noon",
                "/setblock 7002 64 0 herogenesis:voidstone_ore", "hand minecraft:iron_pickaxe", "break 7002 64 0");
        assertFalse(run("entities").contains("experience_orb"));
        run("/setblock 7002 64 0 herogenesis:voidstone_ore", "hand herogenesis:voidstone_pickaxe", "break 7002 64 0");
        assertTrue(run("entities").contains("experience_orb"));
    }

    /** J31: the island's zone and five-lever puzzle; the shrine's barrier, alignment loot and monument. */
    @Test
    void floatingIslandAndAncientShrine() {
        run("/gamemode survival", "/place structure herogenesis:floating_island 8000 200 0");
        // The island is placed at 8000 200 0. The loop walks up from y 150 at its middle column
        // until it reaches the lodestone, and base is taken two blocks below that.
        int cx = 8008, cz = 8, y = 150;
        while (!console.server().overworld().getBlockState(new BlockPos(cx, y, cz)).is(Blocks.LODESTONE)) y++;
        int base = y - 2;
        run("/tp " + cx + " " + (base + 2) + " " + (cz - 3));
        String clicks = "";
        for (int i = 0; i < 5; i++) {
            // Only the levers under a lit sea lantern, of the five at x cx - 2 to cx + 2, are
            // pulled. The three-tick pauses are what the output collects the solved message
            // across.
            if (console.server().overworld().getBlockState(new BlockPos(cx - 2 + i, base + 4, cz - 7)).is(Blocks.SEA_LANTERN)) {
                clicks += run("hand minecraft:air", "useon " + (cx - 2 + i) + " " + (base + 3) + " " + (cz - 6), "tick 3");
            }
        }
        assertTrue(clicks.contains("The island's puzzle is solved!"), clicks);
        // Solving the puzzle must put a ladder at cx - 3, base, cz + 3.
        assertTrue(run("block " + (cx - 3) + " " + base + " " + (cz + 3)).contains("minecraft:ladder"));
        // Each spawn tick (every 100) picks one of three mobs at random, and a ground mob needs island ground, so three are waited for.
        String zone = run("tick 300", "entities");
        assertTrue(zone.contains("You have entered a floating island."), zone);
        assertFalse(console.server().overworld().getEntitiesOfClass(Mob.class, new AABB(new BlockPos(cx, base, cz)).inflate(48),
                mob -> mob.entityTags().contains("hg_island_mob")).isEmpty());

        // Alignment 100 is needed for the shrine's blessing and for the hero loot checked below.
        String entered = run("/herogenesis set alignment 100", "/place structure herogenesis:ancient_shrine 9000 64 0", "/tp 9000 66 -9", "tick 40");
        assertTrue(entered.contains("[chat Dev] The shrine blesses you."), entered);
        assertTrue(run("block 9000 67 -15").contains("herogenesis:hero_monument with HeroMonumentBlockEntity"));
        run("/summon minecraft:zombie 9002 66 -8", "tick 20");
        // The zombie summoned at z -8 must end up beyond z -10 within 20 ticks, pushed out by the
        // barrier.
        assertTrue(console.server().overworld().getEntitiesOfClass(net.minecraft.world.entity.monster.Monster.class,
                new net.minecraft.world.phys.AABB(new BlockPos(9000, 66, 8)).inflate(64), e -> true).getFirst().getZ() < -10.0);
        run("hand minecraft:air", "useon 9000 66 -11");
        // The chest opened at 9000 66 -11 must hold at least one stack, with glowstone in the
        // block beneath.
        assertTrue(run("block 9000 66 -11").matches("(?s).*ChestBlockEntity holding \\d.*"));
        assertTrue(run("block 9000 65 -11").contains("minecraft:glowstone"));
        run("/herogenesis set alignment 0", "/kill @e[type=minecraft:zombie]");
    }

    /** Summons a monster beside a fresh player, has the player hit it and returns what Dev (creative, 8 blocks off) sees after the ticks. */
    private static String fight(String victim, int x, String mob, int ticks) {
        // A victim who already joined is reused, so fight can be called twice for the same name.
        if (console.server().getPlayerList().getPlayerByName(victim) == null) run("join " + victim);
        // The victim stands at x, Dev 8 blocks south and the mob 3 blocks east. The three ticks
        // before the attack let the summon settle.
        run("/tp " + victim + " " + x + " 64 0", "/tp " + x + " 64 8", "/summon herogenesis:" + mob + " " + (x + 3) + " 64 0",
                "tick 3", "as " + victim + " attack herogenesis:" + mob, "tick " + ticks);
        return run("entities");
    }

    private static HeroOfLegendEntity legendNear(int x) {
        // The search box is centred on x 64 x and grown by 64, so the house must be placed on the
        // diagonal. getFirst throws when no legend is found.
        return console.server().overworld().getEntitiesOfClass(HeroOfLegendEntity.class,
                new net.minecraft.world.phys.AABB(new BlockPos(x, 64, x)).inflate(64), e -> true).getFirst();
    }
}
