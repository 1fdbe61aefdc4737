/*
 * Exercises powers as the player Dev by sending key presses, commands and ticks to the console,
 * with a second player, Rival, joined once for all tests. Each scenario first calls only, which
 * clears mobs, resets positions, grants one power at a chosen level and leaves it alone in the
 * loadout. The loadout is therefore set fresh each time, while health, alignment and XP still
 * carry over between tests. Results are read from printed HUD, entity and details output, or
 * straight from the player's PlayerPowers.
 */
package com.alvevo.herogenesis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.herogenesis.ability.AbilityEffects;
import com.alvevo.herogenesis.player.PlayerPowers;
import com.alvevo.herogenesis.player.PlayerPowersEvents;
import com.alvevo.herogenesis.player.PowerInstance;
import com.alvevo.herogenesis.power.AbilityDefinition;
import com.alvevo.herogenesis.power.PowerRegistry;
import java.util.Set;
import java.util.TreeSet;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.monster.zombie.Zombie;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J13-J17: abilities fired by their keys, passives, power effect entities, combat events, progression. */
class PowerJobsTest extends ConsoleHarness {
    /**
     * Presses escape to close any screen still open, and adds Rival once, since several tests
     * teleport, target or act as that player.
     */
    @BeforeAll
    static void closeIntro() {
        run("esc", "join Rival");
    }

    /**
     * withPowers hands the data to a callback, so a one-slot array carries it out; the result
     * stays null if the callback never runs.
     */
    private static PlayerPowers powers(ServerPlayer player) {
        PlayerPowers[] out = new PlayerPowers[1];
        PlayerPowersEvents.withPowers(player, p -> out[0] = p);
        return out[0];
    }

    /** Gives the power at that level and leaves it the only one equipped, selected in slot 1; clears the mobs around. */
    private static void only(String power, int level) {
        // Killing every non-player entity and resetting both positions keeps leftovers from a
        // previous test out of range; Rival stays twenty blocks away.
        run("/kill @e[type=!minecraft:player]", "/tp Dev 0 64 0", "/tp Rival 0 64 -20", "/herogenesis give power herogenesis:" + power,
                "/herogenesis set level herogenesis:" + power + " " + level);
        // Unequips whatever is equipped, including the power just given, then re-equips only that
        // power, so slot 1 holds it whatever was equipped before.
        for (PowerInstance instance : powers(console.player()).equippedPowers()) run("/herogenesis loadout unequip " + instance.powerId());
        run("/herogenesis loadout equip herogenesis:" + power, "/herogenesis loadout selectslot 1");
    }

    @Test
    void j13ActiveAbilityActsThenCoolsDownAndGainsXp() {
        // A TreeSet drops effect names shared by several abilities, so 38 counts distinct effects
        // across every power.
        Set<String> effects = new TreeSet<>();
        PowerRegistry.all().forEach(p -> p.abilities().stream().map(AbilityDefinition::effect).forEach(effects::add));
        assertEquals(38, effects.size(), effects::toString);
        assertTrue(effects.stream().allMatch(AbilityEffects::exists), effects::toString);

        only("time_dilation", 34);
        // Ability key 1 of time dilation must leave a field entity and a zombie carrying slowness
        // at the shown strength.
        String out = run("/summon minecraft:zombie 0 64 5", "key key.herogenesis.use_ability_1", "entities");
        assertTrue(out.contains("herogenesis:field") && out.contains("effect.minecraft.slowness x 3"), out);
        // Pressing again right away must be refused with a cooldown message in the HUD.
        assertTrue(run("key key.herogenesis.use_ability_1", "hud").contains("On cooldown"));
        // The one successful use earned 10 XP, which the details output shows before the slash.
        assertTrue(run("/herogenesis power details herogenesis:time_dilation").contains("XP: 10 /"));
    }

    @Test
    void j13AimedAbilityStrikesTheGroundLookedAt() {
        only("worldbreaker", 17);
        // Yaw 0 and pitch 90 point the player straight down from y 70, and the aimed strike must
        // leave the block at y 63 below as air.
        run("/tp Dev 500 70 0 0 90", "key key.herogenesis.use_ability_2");
        assertTrue(run("block 500 63 0").contains("minecraft:air"));
    }

    @Test
    void j13VortexKeepsActingWhereItWasCast() {
        only("void_step", 17);
        // The player casts with a zombie two blocks away, then moves forty blocks off for twenty
        // ticks; the zombie losing health shows the vortex kept working at its cast spot without
        // the caster.
        run("/summon minecraft:zombie 0 64 2", "key key.herogenesis.use_ability_2", "/tp Dev 40 64 0", "tick 20", "/tp Dev 0 64 8");
        String out = run("entities");
        assertTrue(out.contains("minecraft:zombie") && !out.contains("health 20.0/20.0"), out);
    }

    @Test
    void j13RefusalsTakeNoCooldown() {
        only("spark", 1);
        // At level 1 the second ability is locked and the first has no target; getting "No
        // target." twice in a row rather than a cooldown shows refusals start no cooldown, and the
        // XP stays 0.
        assertTrue(run("key key.herogenesis.use_ability_2", "hud").contains("Unlocks at Adept mastery."));
        assertTrue(run("key key.herogenesis.use_ability_1", "hud").contains("No target."));
        assertTrue(run("key key.herogenesis.use_ability_1", "hud").contains("No target."));
        assertTrue(run("/herogenesis power details herogenesis:spark").contains("XP: 0 /"));

        only("void_step", 1);
        // Looking straight down with void step at level 1 must not move the player, who stays at y
        // 64.
        run("/tp Dev 0 64 0 0 90", "key key.herogenesis.use_ability_1");
        assertEquals(64.0, console.player().getY(), 0.001);
    }

    @Test
    void j14PassivesTickAndActInCombat() {
        only("glacial_domain", 17);
        // The second ability here is a toggle whose on state is reported in the HUD.
        assertTrue(run("key key.herogenesis.use_ability_2", "hud").contains("Winter Veil on"));
        // After 41 ticks the zombie four blocks away must carry slowness x 2 from the aura.
        String aura = run("/summon minecraft:zombie 0 64 4", "tick 41", "entities");
        assertTrue(aura.contains("effect.minecraft.slowness x 2"), aura);

        only("spark", 34);
        // Rival is moved next to Dev and given twenty ticks before hitting Dev; the hit must spawn
        // the arc entity and leave slowness, with Rival named in the listing.
        run("key key.herogenesis.use_ability_2", "/tp Rival 0 64 2", "tick 20");
        String struck = run("as Rival attack Dev", "entities");
        assertTrue(struck.contains("herogenesis:static_skin_arc") && struck.contains("\"Rival\"") && struck.contains("slowness x 2"), struck);

        only("chrono_lock", 17);
        // With the passive on, a kill command must leave Dev alive at half of max health and spawn
        // a rewind entity; a second kill right after finds it recharging.
        run("key key.herogenesis.use_ability_2", "/kill Dev");
        assertEquals(console.player().getMaxHealth() / 2, console.player().getHealth(), 0.01);
        assertTrue(run("entities").contains("herogenesis:rewind"));
        assertTrue(run("/kill Dev", "hud").contains("Rewind is recharging"));
        only("time_dilation", 17);
        // After ninety ticks the zombie must have a team on each of the next forty single ticks,
        // with that tick's output as the failure message.
        run("key key.herogenesis.use_ability_2", "/summon minecraft:zombie 0 64 4", "tick 90");
        Entity zombie = console.player().level().getEntities(console.player(), console.player().getBoundingBox().inflate(24),
                e -> e instanceof Zombie).get(0);
        for (int i = 0; i < 40; i++) assertNotNull(zombie.getTeam(), run("tick"));
        run("relog");
    }

    @Test
    void j15EffectEntitiesSpawnTickRenderAndEnd() {
        only("chrono_lock", 1);
        run("/summon minecraft:zombie 0 64 5", "key key.herogenesis.use_ability_1", "tick 5");
        String during = run("entities", "look");
        // Five ticks in, the frozen zombie shows no AI and the look output names both effect
        // models.
        assertTrue(during.contains("no AI") && during.contains("model HeroTimePrisonModel") && during.contains("model HeroChronoBoundaryModel"), during);
        // After 200 more ticks the prison, the field and the AI freeze must all be gone.
        String after = run("tick 200", "entities");
        assertFalse(after.contains("herogenesis:time_prison") || after.contains("herogenesis:field") || after.contains("no AI"), after);
    }

    @Test
    void j16CombatEventsChangeAlignmentXpAndPowers() {
        only("stone_skin", 1);
        // Player XP is read before the kills; the villager and zombie kills together must add
        // exactly five.
        double xp = powers(console.player()).playerXp();
        run("hand minecraft:diamond_sword", "/summon minecraft:villager 0 64 2", "attack minecraft:villager 10",
                "/summon minecraft:zombie 0 64 2", "attack minecraft:zombie 10");
        String alignment = run("/herogenesis alignment show");
        // Each kill is logged as an alignment reason with its amount: -15 for the villager, +1 for
        // the monster.
        assertTrue(alignment.contains("-15  Killed a villager") && alignment.contains("+1  Killed a monster"), alignment);
        assertEquals(xp + 5, powers(console.player()).playerXp(), 0.001);

        run("/summon minecraft:wolf 0 64 2", "hand minecraft:bone 64");
        TamableAnimal wolf = (TamableAnimal) console.player().level().getEntities(console.player(), console.player().getBoundingBox().inflate(8),
                e -> e instanceof TamableAnimal).get(0);
        // Taming with bones may take several tries, so interaction repeats up to forty times until
        // the wolf is tame; killing it then logs -5 as a pet kill.
        for (int i = 0; i < 40 && !wolf.isTame(); i++) run("interact minecraft:wolf");
        run("hand minecraft:diamond_sword", "attack minecraft:wolf 5");
        assertTrue(run("/herogenesis alignment show").contains("-5  Killed a pet"));

        // Rival stands where the lightning bolt is summoned; being struck must grant Rival the
        // Spark power.
        run("/tp Rival 20 64 20", "/summon minecraft:lightning_bolt 20 64 20", "tick 2");
        assertTrue(run("as Rival /herogenesis powers show").contains("Spark"));
    }

    @Test
    void j16FallsHurtExceptUnderFallProtection() {
        only("minor_flight", 1);
        ServerPlayer dev = console.player();
        float before = dev.getHealth();
        // Falling from y 74 in survival lands at y 64 and costs seven health.
        run("/gamemode survival", "/tp Dev 0 74 0", "tick 60");
        assertEquals(64.0, dev.getY(), 0.001);
        assertEquals(before - 7, dev.getHealth(), 0.001);
        // Using minor flight's first ability during the same fall must prevent any further damage.
        run("/tp Dev 0 74 0", "key key.herogenesis.use_ability_1", "tick 100");
        assertEquals(before - 7, dev.getHealth(), 0.001);
        // Health is restored so later scenarios start from the same value.
        dev.setHealth(before);
    }

    @Test
    void j17ProgressionEvolvesAndCombinesPowers() {
        only("minor_flight", 1);
        // Setting level 50 evolves minor flight into Windrunner, shown by the advancement message
        // and by the owned list no longer having Minor Flight.
        assertTrue(run("/herogenesis set level herogenesis:minor_flight 50").contains("Dev has made the advancement [Evolution]"));
        String owned = run("/herogenesis powers show");
        assertTrue(owned.contains("Windrunner") && !owned.contains("Minor Flight"), owned);

        run("/herogenesis give power herogenesis:inferno 34", "/herogenesis loadout equip herogenesis:windrunner", "/herogenesis loadout equip herogenesis:inferno");
        // With Windrunner and Inferno both equipped, the loadout lists the synergy line "Jet
        // +10".
        assertTrue(run("/herogenesis loadout show").contains("Jet  +10"));

        // The health level is read before a stat point is spent through the rank screen clicks;
        // the stats output must then show one level more, out of 25.
        int before = powers(console.player()).attributeLevel(com.alvevo.herogenesis.progression.HeroAttribute.HEALTH);
        run("/herogenesis give statpoints 1", "key key.herogenesis.rank", "click 3", "click 11", "esc");
        assertTrue(run("/herogenesis stats show").contains("Health: Lv." + (before + 1) + "/25"));
    }
}
