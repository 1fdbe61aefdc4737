/*
 * Declares the mod's tunable settings as one Forge config spec and keeps a plain static copy of
 * each value, which the rest of the mod reads through static getters. All entries are defined in
 * declaration order on one shared builder, and SPEC is built after them. When a ModConfigEvent
 * reaches onLoad on the mod bus, every spec value is copied into its cached field. Until that
 * first event, the getters return the hard-coded field defaults, which match the spec defaults.
 */
package com.alvevo.herogenesis;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;

@Mod.EventBusSubscriber(modid = "herogenesis", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class HeroGenesisConfig {
    /**
     * Shared by every define call below. Entries are registered in the order these static
     * initializers run, which is their declaration order.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    /**
     * Probability entries are clamped to 0.0..1.0, while the three scale entries below accept
     * 0.0..100.0, so a scale of exactly 0 is a legal setting.
     */
    private static final ForgeConfigSpec.DoubleValue INNATE_CHANCE = BUILDER
            .comment("Chance (0..1) that a new player is born with an innate power")
            .defineInRange("innateChance", 0.13D, 0.0D, 1.0D);
    private static final ForgeConfigSpec.DoubleValue XP_SCALE = BUILDER
            .comment("Global multiplier applied to all power XP gains")
            .defineInRange("xpScale", 1.0D, 0.0D, 100.0D);
    private static final ForgeConfigSpec.DoubleValue COOLDOWN_SCALE = BUILDER
            .comment("Global multiplier applied to all ability cooldowns")
            .defineInRange("cooldownScale", 1.0D, 0.0D, 100.0D);
    private static final ForgeConfigSpec.DoubleValue SYNERGY_MULTIPLIER = BUILDER
            .comment("Multiplier applied to synergy score bonuses")
            .defineInRange("synergyMultiplier", 1.0D, 0.0D, 100.0D);
    private static final ForgeConfigSpec.BooleanValue LEADERBOARD_ENABLED = BUILDER
            .comment("Whether the leaderboard screen/command is available")
            .define("leaderboardEnabled", true);
    private static final ForgeConfigSpec.DoubleValue NEAR_DEATH_AWAKEN_CHANCE = BUILDER
            .comment("Chance (0..1) to awaken a power when surviving a near-death hit (once per day)")
            .defineInRange("nearDeathAwakenChance", 0.15D, 0.0D, 1.0D);
    private static final ForgeConfigSpec.BooleanValue ALLOW_BLOCK_DAMAGE = BUILDER
            .comment("Whether spectacle abilities may alter terrain (craters, fire, ice). Disable on grief-sensitive servers")
            .define("allowBlockDamage", true);
    private static final ForgeConfigSpec.BooleanValue WORLD_EVENTS_ENABLED = BUILDER
            .comment("Whether random Hero Genesis world events can begin automatically after world day 20")
            .define("worldEventsEnabled", true);
    /**
     * Allowed range is 2 to 24 * 60 = 1440 minutes, that is from two minutes up to a full day,
     * with 20 as the default.
     */
    private static final ForgeConfigSpec.IntValue WORLD_EVENT_INTERVAL_MINUTES = BUILDER
            .comment("Minutes between automatic world-event attempts; only one event can be active at a time")
            .defineInRange("worldEventIntervalMinutes", 20, 2, 24 * 60);
    private static final ForgeConfigSpec.BooleanValue NPC_SPAWNS_ENABLED = BUILDER
            .comment("Whether Wanderers, Power Merchants and Black Market Dealers can arrive automatically")
            .define("npcSpawnsEnabled", true);
    private static final ForgeConfigSpec.BooleanValue LEGENDARY_ARTIFACTS_ENABLED = BUILDER
            .comment("Whether Extra 15's six one-per-world legendary artifacts can manifest naturally")
            .define("legendaryArtifactsEnabled", true);
    /**
     * Must stay below every define call, because the spec is built from whatever the builder holds
     * at this point; a setting defined after this line is not in SPEC.
     */
    static final ForgeConfigSpec SPEC = BUILDER.build();

    /**
     * Cached copies read by the getters. These initializers repeat the spec defaults so that
     * callers see the same values before the first config event, so any default changed above must
     * also be changed here.
     */
    private static double innateChance = 0.13D;
    private static double xpScale = 1.0D;
    private static double cooldownScale = 1.0D;
    private static double synergyMultiplier = 1.0D;
    private static boolean leaderboardEnabled = true;
    private static double nearDeathAwakenChance = 0.15D;
    private static boolean allowBlockDamage = true;
    private static boolean worldEventsEnabled = true;
    private static int worldEventIntervalMinutes = 20;
    private static boolean npcSpawnsEnabled = true;
    private static boolean legendaryArtifactsEnabled = true;

    private HeroGenesisConfig() {
    }

    /**
     * The getters read only the cached fields, never the spec values, so they are usable before
     * the config loads and cost a single field read.
     */
    public static double innateChance() { return innateChance; }
    public static double xpScale() { return xpScale; }
    public static double cooldownScale() { return cooldownScale; }
    public static double synergyMultiplier() { return synergyMultiplier; }
    public static boolean leaderboardEnabled() { return leaderboardEnabled; }
    public static double nearDeathAwakenChance() { return nearDeathAwakenChance; }
    public static boolean allowBlockDamage() { return allowBlockDamage; }
    public static boolean worldEventsEnabled() { return worldEventsEnabled; }
    public static int worldEventIntervalMinutes() { return worldEventIntervalMinutes; }
    public static boolean npcSpawnsEnabled() { return npcSpawnsEnabled; }
    public static boolean legendaryArtifactsEnabled() { return legendaryArtifactsEnabled; }

    /**
     * Subscribes to the base ModConfigEvent, so both loading and reloading events land here. It
     * does not check which config the event belongs to, and refreshes all eleven cached fields
     * each time.
     */
    @SubscribeEvent
    static void onLoad(ModConfigEvent event) {
        innateChance = INNATE_CHANCE.get();
        xpScale = XP_SCALE.get();
        cooldownScale = COOLDOWN_SCALE.get();
        synergyMultiplier = SYNERGY_MULTIPLIER.get();
        leaderboardEnabled = LEADERBOARD_ENABLED.get();
        nearDeathAwakenChance = NEAR_DEATH_AWAKEN_CHANCE.get();
        allowBlockDamage = ALLOW_BLOCK_DAMAGE.get();
        worldEventsEnabled = WORLD_EVENTS_ENABLED.get();
        worldEventIntervalMinutes = WORLD_EVENT_INTERVAL_MINUTES.get();
        npcSpawnsEnabled = NPC_SPAWNS_ENABLED.get();
        legendaryArtifactsEnabled = LEGENDARY_ARTIFACTS_ENABLED.get();
    }
}
