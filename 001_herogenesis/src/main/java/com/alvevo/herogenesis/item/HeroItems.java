/*
 * Registers the mod's items in the "herogenesis" namespace through a Forge deferred register,
 * along with one creative tab that lists them. Fifteen gear items are also added to the vanilla
 * combat tab. Each static field holds a RegistryObject whose supplier builds the item only when
 * the item registry fires, so get() on a field is valid only after that point. register(BusGroup)
 * must run during mod setup to attach both deferred registers and the tab listener; until it does,
 * none of these entries exist. Private helpers build the repeated families (materials, gear,
 * legendary relics, spawn eggs, ritual manuals) with fixed stack sizes and rarities.
 */
package com.alvevo.herogenesis.item;

import com.alvevo.herogenesis.block.HeroBlocks;
import com.alvevo.herogenesis.entity.HeroEntities;
import com.alvevo.herogenesis.legendary.LegendaryRelicId;
import com.alvevo.herogenesis.player.PowerOrigin;
import com.alvevo.herogenesis.power.PowerTier;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Static holder only: the private constructor blocks instances, and its only state is the two
 * deferred registers and the handles they return.
 */
public final class HeroItems {
    /**
     * Collects item suppliers under the "herogenesis" namespace; each item below goes through it,
     * and ITEMS.key(id) builds the registry key that each Item.Properties is tagged with.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "herogenesis");
    /**
     * Holds the single creative tab; it is keyed by the vanilla registry key rather than a Forge
     * registry, but is attached to the same bus group in register.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "herogenesis");

    /**
     * Each registration passes the same id to register and to ITEMS.key, so the properties carry
     * the key the item is registered under; keep both in step when renaming. The crystal stacks to
     * 16 and is given the ARTIFACT origin with tiers F, E and D.
     */
    public static final RegistryObject<Item> POWER_CRYSTAL = ITEMS.register("power_crystal", () -> new PowerGrantItem(
            new Item.Properties().setId(ITEMS.key("power_crystal")).stacksTo(16).rarity(Rarity.RARE),
            PowerOrigin.ARTIFACT,
            PowerTier.F,
            PowerTier.E,
            PowerTier.D
    ));

    /**
     * Same item class as the crystal, but with the PACT origin and four tiers, D through A; tier D
     * appears in both items' lists.
     */
    public static final RegistryObject<Item> PACT_SIGIL = ITEMS.register("pact_sigil", () -> new PowerGrantItem(
            new Item.Properties().setId(ITEMS.key("pact_sigil")).stacksTo(16).rarity(Rarity.EPIC),
            PowerOrigin.PACT,
            PowerTier.D,
            PowerTier.C,
            PowerTier.B,
            PowerTier.A
    ));

    /**
     * Built by hand rather than through spawnEgg, yet yields the same id pattern,
     * "hero_trainer_spawn_egg". The entity lookup sits inside the supplier, so it waits until item
     * registration, when the entity type must already resolve.
     */
    public static final RegistryObject<Item> HERO_TRAINER_SPAWN_EGG = ITEMS.register("hero_trainer_spawn_egg",
            () -> new DescribedSpawnEggItem(new Item.Properties().setId(ITEMS.key("hero_trainer_spawn_egg")).spawnEgg(HeroEntities.HERO_TRAINER.get())));
    /**
     * Goes through the spawnEgg helper, which produces the id "hero_of_legend_spawn_egg".
     */
    public static final RegistryObject<Item> HERO_OF_LEGEND_SPAWN_EGG = spawnEgg("hero_of_legend", HeroEntities.HERO_OF_LEGEND);
    /**
     * The block is fetched inside the supplier, so HeroBlocks.HERO_MONUMENT must be registered
     * before items are built, or get() fails.
     */
    public static final RegistryObject<Item> HERO_MONUMENT = ITEMS.register("hero_monument",
            () -> new HeroMonumentItem(HeroBlocks.HERO_MONUMENT.get(), new Item.Properties().setId(ITEMS.key("hero_monument")).stacksTo(16).rarity(Rarity.RARE)));
    /**
     * Same precondition as the monument: the bounty stand block must resolve when this supplier
     * runs.
     */
    public static final RegistryObject<Item> BOUNTY_STAND = ITEMS.register("bounty_stand",
            () -> new BountyStandItem(HeroBlocks.BOUNTY_STAND.get(), new Item.Properties().setId(ITEMS.key("bounty_stand")).stacksTo(16).rarity(Rarity.RARE)));
    public static final RegistryObject<Item> GRAND_HISTORY = ITEMS.register("grand_history",
            () -> new GrandHistoryBookItem(new Item.Properties().setId(ITEMS.key("grand_history")).stacksTo(1).rarity(Rarity.RARE)));

    /**
     * Crafting and lore materials share one helper, which fixes the stack size at 64 and varies
     * only the rarity.
     */
    public static final RegistryObject<Item> LIGHTNING_ESSENCE = material("lightning_essence", Rarity.UNCOMMON);
    public static final RegistryObject<Item> EMBER_FANG = material("ember_fang", Rarity.UNCOMMON);
    public static final RegistryObject<Item> FROST_SHARD = material("frost_shard", Rarity.UNCOMMON);
    public static final RegistryObject<Item> RESONANT_CRYSTAL = material("resonant_crystal", Rarity.RARE);
    public static final RegistryObject<Item> EARTH_CORE = material("earth_core", Rarity.EPIC);
    public static final RegistryObject<Item> GALE_SCALE = material("gale_scale", Rarity.RARE);
    public static final RegistryObject<Item> VOID_RESIDUE = material("void_residue", Rarity.EPIC);
    public static final RegistryObject<Item> MIMIC_TOOTH = material("mimic_tooth", Rarity.RARE);
    /**
     * Readable items with their own item classes stack to 1, except the training manual below.
     */
    public static final RegistryObject<Item> WEATHERED_FIELD_NOTES = ITEMS.register("weathered_field_notes",
            () -> new WeatheredFieldNotesItem(new Item.Properties().setId(ITEMS.key("weathered_field_notes")).stacksTo(1).rarity(Rarity.RARE)));
    public static final RegistryObject<Item> SKY_SHARD = material("sky_shard", Rarity.RARE);
    public static final RegistryObject<Item> AETHER_CODEX = ITEMS.register("aether_codex",
            () -> new AetherCodexItem(new Item.Properties().setId(ITEMS.key("aether_codex")).stacksTo(1).rarity(Rarity.EPIC)));
    public static final RegistryObject<Item> SCORCHED_DISPATCH = ITEMS.register("scorched_dispatch",
            () -> new ScorchedDispatchItem(new Item.Properties().setId(ITEMS.key("scorched_dispatch")).stacksTo(1).rarity(Rarity.RARE)));
    /**
     * Stacks to 8, unlike the other readable items, which stack to 1.
     */
    public static final RegistryObject<Item> TRAINING_MANUAL = ITEMS.register("training_manual",
            () -> new TrainingManualItem(new Item.Properties().setId(ITEMS.key("training_manual")).stacksTo(8).rarity(Rarity.RARE)));
    public static final RegistryObject<Item> CONTRABAND_LEDGER = ITEMS.register("contraband_ledger",
            () -> new ContrabandLedgerItem(new Item.Properties().setId(ITEMS.key("contraband_ledger")).stacksTo(1).rarity(Rarity.EPIC)));

    /**
     * Gear artifacts take a type, a rarity, an availability, a list of stat bonuses and any number
     * of traits. ADD_VALUE bonuses are flat, so this band adds 4.0 to max health, which is two
     * hearts at the vanilla rate of 2 health per heart.
     */
    public static final RegistryObject<Item> VITALITY_BAND = gearArtifact("vitality_band",
            GearArtifactType.RING,
            Rarity.RARE,
            GearArtifactAvailability.CRAFTABLE,
            List.of(new GearArtifactItem.Bonus(GearArtifactStat.MAX_HEALTH, 4.0, AttributeModifier.Operation.ADD_VALUE)));
    /**
     * ADD_MULTIPLIED_TOTAL takes a fraction, not an absolute amount: under that vanilla operation
     * a movement speed of 0.1 becomes 0.1 × 1.08 = 0.108, an 8 percent gain.
     */
    public static final RegistryObject<Item> GALE_RING = gearArtifact("gale_ring",
            GearArtifactType.RING,
            Rarity.RARE,
            GearArtifactAvailability.CRAFTABLE,
            List.of(new GearArtifactItem.Bonus(GearArtifactStat.MOVEMENT_SPEED, 0.08, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL)),
            GearArtifactTrait.AIR_CURRENT);
    public static final RegistryObject<Item> TITAN_SIGNET = gearArtifact("titan_signet",
            GearArtifactType.RING,
            Rarity.RARE,
            GearArtifactAvailability.CRAFTABLE,
            List.of(new GearArtifactItem.Bonus(GearArtifactStat.ATTACK_DAMAGE, 2.0, AttributeModifier.Operation.ADD_VALUE)),
            GearArtifactTrait.FORCE_CHANNEL);
    /**
     * An empty bonus list is allowed; the ring's effect then comes from its two traits alone.
     */
    public static final RegistryObject<Item> EMBERGUARD_RING = gearArtifact("emberguard_ring",
            GearArtifactType.RING,
            Rarity.RARE,
            GearArtifactAvailability.CRAFTABLE,
            List.of(),
            GearArtifactTrait.FIRE_ATTUNEMENT, GearArtifactTrait.FIRE_IMMUNITY);
    public static final RegistryObject<Item> RIFTWALKER_BAND = gearArtifact("riftwalker_band",
            GearArtifactType.RING,
            Rarity.RARE,
            GearArtifactAvailability.CRAFTABLE,
            List.of(),
            GearArtifactTrait.RIFTWALKER);
    public static final RegistryObject<Item> STORMGLASS_RING = gearArtifact("stormglass_ring",
            GearArtifactType.RING,
            Rarity.RARE,
            GearArtifactAvailability.CRAFTABLE,
            List.of(),
            GearArtifactTrait.STORMGLASS);
    public static final RegistryObject<Item> RIMEHEART_RING = gearArtifact("rimeheart_ring",
            GearArtifactType.RING,
            Rarity.RARE,
            GearArtifactAvailability.CRAFTABLE,
            List.of(),
            GearArtifactTrait.RIMEHEART);
    public static final RegistryObject<Item> TIDAL_MERCY_RING = gearArtifact("tidal_mercy_ring",
            GearArtifactType.RING,
            Rarity.RARE,
            GearArtifactAvailability.CRAFTABLE,
            List.of(),
            GearArtifactTrait.TIDAL_CHANNEL, GearArtifactTrait.LIFE_MENDING);
    /**
     * Knockback resistance is a vanilla attribute ranging from 0 to 1, so 0.15 added flat is 15
     * percentage points.
     */
    public static final RegistryObject<Item> EARTHSHAKER_SIGNET = gearArtifact("earthshaker_signet",
            GearArtifactType.RING,
            Rarity.RARE,
            GearArtifactAvailability.CRAFTABLE,
            List.of(new GearArtifactItem.Bonus(GearArtifactStat.KNOCKBACK_RESISTANCE, 0.15, AttributeModifier.Operation.ADD_VALUE)),
            GearArtifactTrait.EARTHSHAKER);

    /**
     * Mixes a multiplied mining speed bonus (×1.15) with a flat +1.0 luck; the list is passed on
     * in the order given.
     */
    public static final RegistryObject<Item> DELVERS_LOOP = gearArtifact("delvers_loop",
            GearArtifactType.RING,
            Rarity.UNCOMMON,
            GearArtifactAvailability.CRAFTABLE,
            List.of(
                    new GearArtifactItem.Bonus(GearArtifactStat.MINING_SPEED, 0.15, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL),
                    new GearArtifactItem.Bonus(GearArtifactStat.LUCK, 1.0, AttributeModifier.Operation.ADD_VALUE)
            ),
            GearArtifactTrait.DELVER_FORTUNE);
    /**
     * TRADE_ONLY availability marks this ring and the next; both are still listed in the mod tab
     * and in the vanilla combat tab.
     */
    public static final RegistryObject<Item> PRISM_CONVERGENCE_RING = gearArtifact("prism_convergence_ring",
            GearArtifactType.RING,
            Rarity.EPIC,
            GearArtifactAvailability.TRADE_ONLY,
            List.of(),
            GearArtifactTrait.PRISM_CONVERGENCE);
    public static final RegistryObject<Item> CHRONOWEAVE_RING = gearArtifact("chronoweave_ring",
            GearArtifactType.RING,
            Rarity.EPIC,
            GearArtifactAvailability.TRADE_ONLY,
            List.of(),
            GearArtifactTrait.CHRONOWEAVE);
    /**
     * The three WIP_BOSS_DROP rings, starting here, are left out of both creative tab lists, so
     * they do not show in creative inventories.
     */
    public static final RegistryObject<Item> DRAGON_SOVEREIGN_BAND = gearArtifact("dragon_sovereign_band",
            GearArtifactType.RING,
            Rarity.EPIC,
            GearArtifactAvailability.WIP_BOSS_DROP,
            List.of(),
            GearArtifactTrait.DRAGON_SOVEREIGN);
    public static final RegistryObject<Item> WORLDHEART_SIGNET = gearArtifact("worldheart_signet",
            GearArtifactType.RING,
            Rarity.EPIC,
            GearArtifactAvailability.WIP_BOSS_DROP,
            List.of(
                    new GearArtifactItem.Bonus(GearArtifactStat.ARMOR, 4.0, AttributeModifier.Operation.ADD_VALUE),
                    new GearArtifactItem.Bonus(GearArtifactStat.KNOCKBACK_RESISTANCE, 0.25, AttributeModifier.Operation.ADD_VALUE)
            ),
            GearArtifactTrait.WORLDHEART);
    public static final RegistryObject<Item> FIRST_RIFT_RING = gearArtifact("first_rift_ring",
            GearArtifactType.RING,
            Rarity.EPIC,
            GearArtifactAvailability.WIP_BOSS_DROP,
            List.of(),
            GearArtifactTrait.FIRST_RIFT);

    /**
     * Legendary gear goes through its own helper, which ties the item to a LegendaryRelicId and
     * fixes rarity at EPIC and stack size at 1; there is no rarity argument here.
     */
    public static final RegistryObject<Item> SWORD_OF_HUMANITY = legendaryGearArtifact("sword_of_humanity",
            LegendaryRelicId.SWORD_OF_HUMANITY,
            GearArtifactType.RELIC,
            List.of(
                    new GearArtifactItem.Bonus(GearArtifactStat.ATTACK_DAMAGE, 8.0, AttributeModifier.Operation.ADD_VALUE),
                    new GearArtifactItem.Bonus(GearArtifactStat.ARMOR, 6.0, AttributeModifier.Operation.ADD_VALUE),
                    new GearArtifactItem.Bonus(GearArtifactStat.MAX_HEALTH, 10.0, AttributeModifier.Operation.ADD_VALUE)
            ),
            GearArtifactTrait.HUMANITY_OATH);
    /**
     * With ADD_MULTIPLIED_TOTAL, 0.25 turns a movement speed of 0.1 into 0.125; the luck and armor
     * bonuses are flat additions.
     */
    public static final RegistryObject<Item> CROWN_OF_SHADOWS = legendaryGearArtifact("crown_of_shadows",
            LegendaryRelicId.CROWN_OF_SHADOWS,
            GearArtifactType.CHARM,
            List.of(
                    new GearArtifactItem.Bonus(GearArtifactStat.MOVEMENT_SPEED, 0.25, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL),
                    new GearArtifactItem.Bonus(GearArtifactStat.LUCK, 5.0, AttributeModifier.Operation.ADD_VALUE),
                    new GearArtifactItem.Bonus(GearArtifactStat.ARMOR, 4.0, AttributeModifier.Operation.ADD_VALUE)
            ),
            GearArtifactTrait.SHADOW_MANTLE);
    /**
     * Carries four bonuses. Its flat 0.50 knockback resistance, added to any other sources, is
     * still bounded by the vanilla cap of 1.0 for that attribute.
     */
    public static final RegistryObject<Item> WORLD_SEED = legendaryGearArtifact("world_seed",
            LegendaryRelicId.WORLD_SEED,
            GearArtifactType.CHARM,
            List.of(
                    new GearArtifactItem.Bonus(GearArtifactStat.MAX_HEALTH, 16.0, AttributeModifier.Operation.ADD_VALUE),
                    new GearArtifactItem.Bonus(GearArtifactStat.ARMOR, 8.0, AttributeModifier.Operation.ADD_VALUE),
                    new GearArtifactItem.Bonus(GearArtifactStat.KNOCKBACK_RESISTANCE, 0.50, AttributeModifier.Operation.ADD_VALUE),
                    new GearArtifactItem.Bonus(GearArtifactStat.MINING_SPEED, 0.25, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL)
            ),
            GearArtifactTrait.WORLD_SEED);

    /**
     * Ritual manuals are written books: the helper attaches the page content at construction,
     * keyed by the ritual id, with the given title and page count. Every manual here uses 5 pages.
     */
    public static final RegistryObject<Item> PURIFICATION_MANUAL = ritualManual("purification_manual",
            "purification",
            "Manual of the Returning Light",
            5,
            Rarity.UNCOMMON,
            false);
    public static final RegistryObject<Item> AWAKENING_MANUAL = ritualManual("awakening_manual",
            "awakening",
            "Manual of the Split Spark",
            5,
            Rarity.RARE,
            false);
    /**
     * The item id is "binding_manual" but the ritual id is "artifact_forging", so its page
     * translation keys and the id passed to RitualManualItem both use artifact_forging.
     */
    public static final RegistryObject<Item> BINDING_MANUAL = ritualManual("binding_manual",
            "artifact_forging",
            "Manual of the Bound Shape",
            5,
            Rarity.RARE,
            false);
    /**
     * The last argument sets the wip flag; it is true for exactly the manuals whose titles end in
     * "(WIP)".
     */
    public static final RegistryObject<Item> SEALED_NAME_MANUAL = ritualManual("sealed_name_manual",
            "sealed_name",
            "Manual of the Sealed Name (WIP)",
            5,
            Rarity.EPIC,
            true);
    /**
     * Sits among the manuals but is built by its own item class, and it stacks to 16.
     */
    public static final RegistryObject<Item> BINDING_ROPE = ITEMS.register("binding_rope",
            () -> new SacrificialBindingRopeItem(new Item.Properties().setId(ITEMS.key("binding_rope")).stacksTo(16).rarity(Rarity.UNCOMMON)));
    public static final RegistryObject<Item> BLOOD_TITHE_MANUAL = ritualManual("blood_tithe_manual",
            "blood_tithe",
            "Manual of the Blood Tithe",
            5,
            Rarity.EPIC,
            false);
    public static final RegistryObject<Item> ACADEMY_FOUNDATION_MANUAL = ritualManual("academy_foundation_manual",
            "academy_foundation",
            "Plans of the Fallen Academy (WIP)",
            5,
            Rarity.RARE,
            true);
    public static final RegistryObject<Item> VAULT_CALLING_MANUAL = ritualManual("vault_calling_manual",
            "vault_calling",
            "The Buried Vault Calling (WIP)",
            5,
            Rarity.RARE,
            true);
    public static final RegistryObject<Item> METEOR_BEACON_MANUAL = ritualManual("meteor_beacon_manual",
            "meteor_beacon",
            "The Meteor Beacon (WIP)",
            5,
            Rarity.EPIC,
            true);
    public static final RegistryObject<Item> SKY_ANCHOR_MANUAL = ritualManual("sky_anchor_manual",
            "sky_anchor",
            "The Sky Anchor (WIP)",
            5,
            Rarity.EPIC,
            true);
    /**
     * A single-stack notice built by its own item class, registered directly rather than through a
     * helper.
     */
    public static final RegistryObject<Item> BOUNTY_NOTICE = ITEMS.register("bounty_notice",
            () -> new BountyNoticeItem(new Item.Properties().setId(ITEMS.key("bounty_notice")).stacksTo(1).rarity(Rarity.UNCOMMON)));

    /**
     * Each call derives the item id by appending "_spawn_egg" to the entity id, so
     * "living_lightning" gives "living_lightning_spawn_egg"; the entity handle is resolved only
     * inside the supplier.
     */
    public static final RegistryObject<Item> LIVING_LIGHTNING_SPAWN_EGG = spawnEgg("living_lightning", HeroEntities.LIVING_LIGHTNING);
    public static final RegistryObject<Item> EMBER_BEAST_SPAWN_EGG = spawnEgg("ember_beast", HeroEntities.EMBER_BEAST);
    public static final RegistryObject<Item> ICE_WRAITH_SPAWN_EGG = spawnEgg("ice_wraith", HeroEntities.ICE_WRAITH);
    public static final RegistryObject<Item> CRYSTAL_GOLEM_SPAWN_EGG = spawnEgg("crystal_golem", HeroEntities.CRYSTAL_GOLEM);
    public static final RegistryObject<Item> STONE_TITAN_SPAWN_EGG = spawnEgg("stone_titan", HeroEntities.STONE_TITAN);
    public static final RegistryObject<Item> WIND_SERPENT_SPAWN_EGG = spawnEgg("wind_serpent", HeroEntities.WIND_SERPENT);
    public static final RegistryObject<Item> VOID_STALKER_SPAWN_EGG = spawnEgg("void_stalker", HeroEntities.VOID_STALKER);
    public static final RegistryObject<Item> MIMIC_SPAWN_EGG = spawnEgg("mimic", HeroEntities.MIMIC);
    public static final RegistryObject<Item> WANDERER_SPAWN_EGG = spawnEgg("wanderer", HeroEntities.WANDERER);
    public static final RegistryObject<Item> POWER_MERCHANT_SPAWN_EGG = spawnEgg("power_merchant", HeroEntities.POWER_MERCHANT);
    public static final RegistryObject<Item> BLACK_MARKET_DEALER_SPAWN_EGG = spawnEgg("black_market_dealer", HeroEntities.BLACK_MARKET_DEALER);

    /**
     * Named artifacts pass NamedArtifactItem a namespaced power id and an integer, and stack to 1.
     * The id is a plain string, not a registry handle, so a misspelled id is not caught here.
     */
    public static final RegistryObject<Item> PHOENIX_FEATHER = ITEMS.register("phoenix_feather",
            () -> new NamedArtifactItem(new Item.Properties().setId(ITEMS.key("phoenix_feather")).stacksTo(1).rarity(Rarity.RARE), "herogenesis:minor_heal", 5));
    public static final RegistryObject<Item> ANGEL_WING = ITEMS.register("angel_wing",
            () -> new NamedArtifactItem(new Item.Properties().setId(ITEMS.key("angel_wing")).stacksTo(1).rarity(Rarity.RARE), "herogenesis:minor_flight", 5));
    public static final RegistryObject<Item> DRAGON_HEART = ITEMS.register("dragon_heart",
            () -> new NamedArtifactItem(new Item.Properties().setId(ITEMS.key("dragon_heart")).stacksTo(1).rarity(Rarity.EPIC), "herogenesis:inferno", 1));
    public static final RegistryObject<Item> STORM_CRYSTAL_SHARD = ITEMS.register("storm_crystal_shard",
            () -> new NamedArtifactItem(new Item.Properties().setId(ITEMS.key("storm_crystal_shard")).stacksTo(1).rarity(Rarity.RARE), "herogenesis:spark", 3));
    public static final RegistryObject<Item> LIVING_EMBER = ITEMS.register("living_ember",
            () -> new NamedArtifactItem(new Item.Properties().setId(ITEMS.key("living_ember")).stacksTo(1).rarity(Rarity.RARE), "herogenesis:firebolt", 1));
    public static final RegistryObject<Item> TIME_FRAGMENT = ITEMS.register("time_fragment",
            () -> new NamedArtifactItem(new Item.Properties().setId(ITEMS.key("time_fragment")).stacksTo(1).rarity(Rarity.EPIC), "herogenesis:time_dilation", 1));
    public static final RegistryObject<Item> GRAVITY_STONE = ITEMS.register("gravity_stone",
            () -> new NamedArtifactItem(new Item.Properties().setId(ITEMS.key("gravity_stone")).stacksTo(1).rarity(Rarity.EPIC), "herogenesis:gravity_field", 1));
    /**
     * VOID_EYE here and VOID_CROWN below both name "herogenesis:void_step".
     */
    public static final RegistryObject<Item> VOID_EYE = ITEMS.register("void_eye",
            () -> new NamedArtifactItem(new Item.Properties().setId(ITEMS.key("void_eye")).stacksTo(1).rarity(Rarity.EPIC), "herogenesis:void_step", 1));

    /**
     * Legendary power relics pair a LegendaryRelicId with a power id and a startLevel; all three
     * pass 34, and the helper gives them EPIC rarity and a stack size of 1.
     */
    public static final RegistryObject<Item> HEART_OF_THE_SUN = legendaryPowerArtifact("heart_of_the_sun",
            LegendaryRelicId.HEART_OF_THE_SUN,
            "herogenesis:solar_core",
            34);
    public static final RegistryObject<Item> CORE_OF_CREATION = legendaryPowerArtifact("core_of_creation",
            LegendaryRelicId.CORE_OF_CREATION,
            "herogenesis:worldbreaker",
            34);
    public static final RegistryObject<Item> VOID_CROWN = legendaryPowerArtifact("void_crown",
            LegendaryRelicId.VOID_CROWN,
            "herogenesis:void_step",
            34);

    /**
     * withTabsBefore(COMBAT) places this tab after the vanilla combat tab. The icon supplier reads
     * POWER_CRYSTAL lazily, because the item does not exist yet when the tab is registered.
     */
    public static final RegistryObject<CreativeModeTab> TAB = CREATIVE_MODE_TABS.register("herogenesis", () -> CreativeModeTab.builder()
            .withTabsBefore(CreativeModeTabs.COMBAT)
            .title(Component.translatable("itemGroup.herogenesis"))
            .icon(() -> POWER_CRYSTAL.get().getDefaultInstance())
            .displayItems((parameters, output) -> {
                // Display order follows these accept calls, not field order: materials and
                // creature spawn eggs are grouped at the end even though several are declared
                // earlier.
                output.accept(POWER_CRYSTAL.get());
                output.accept(PACT_SIGIL.get());
                output.accept(HERO_TRAINER_SPAWN_EGG.get());
                output.accept(HERO_OF_LEGEND_SPAWN_EGG.get());
                output.accept(HERO_MONUMENT.get());
                output.accept(BOUNTY_STAND.get());
                output.accept(GRAND_HISTORY.get());
                output.accept(WEATHERED_FIELD_NOTES.get());
                output.accept(SCORCHED_DISPATCH.get());
                output.accept(AETHER_CODEX.get());
                output.accept(SKY_SHARD.get());
                output.accept(TRAINING_MANUAL.get());
                output.accept(CONTRABAND_LEDGER.get());
                // The fifteen gear entries from VITALITY_BAND through WORLD_SEED are also added to
                // the vanilla combat tab by addToVanillaCreativeTabs, so they appear in two tabs.
                output.accept(VITALITY_BAND.get());
                output.accept(GALE_RING.get());
                output.accept(TITAN_SIGNET.get());
                output.accept(EMBERGUARD_RING.get());
                output.accept(RIFTWALKER_BAND.get());
                output.accept(STORMGLASS_RING.get());
                output.accept(RIMEHEART_RING.get());
                output.accept(TIDAL_MERCY_RING.get());
                output.accept(EARTHSHAKER_SIGNET.get());
                output.accept(DELVERS_LOOP.get());
                output.accept(PRISM_CONVERGENCE_RING.get());
                output.accept(CHRONOWEAVE_RING.get());
                output.accept(SWORD_OF_HUMANITY.get());
                output.accept(CROWN_OF_SHADOWS.get());
                output.accept(WORLD_SEED.get());
                output.accept(PURIFICATION_MANUAL.get());
                output.accept(AWAKENING_MANUAL.get());
                output.accept(BINDING_MANUAL.get());
                output.accept(SEALED_NAME_MANUAL.get());
                output.accept(BINDING_ROPE.get());
                output.accept(BLOOD_TITHE_MANUAL.get());
                output.accept(ACADEMY_FOUNDATION_MANUAL.get());
                output.accept(VAULT_CALLING_MANUAL.get());
                output.accept(METEOR_BEACON_MANUAL.get());
                output.accept(SKY_ANCHOR_MANUAL.get());
                output.accept(BOUNTY_NOTICE.get());
                output.accept(PHOENIX_FEATHER.get());
                output.accept(ANGEL_WING.get());
                output.accept(DRAGON_HEART.get());
                output.accept(STORM_CRYSTAL_SHARD.get());
                output.accept(LIVING_EMBER.get());
                output.accept(TIME_FRAGMENT.get());
                output.accept(GRAVITY_STONE.get());
                output.accept(VOID_EYE.get());
                output.accept(HEART_OF_THE_SUN.get());
                output.accept(CORE_OF_CREATION.get());
                output.accept(VOID_CROWN.get());
                output.accept(LIGHTNING_ESSENCE.get());
                output.accept(EMBER_FANG.get());
                output.accept(FROST_SHARD.get());
                output.accept(RESONANT_CRYSTAL.get());
                output.accept(EARTH_CORE.get());
                output.accept(GALE_SCALE.get());
                output.accept(VOID_RESIDUE.get());
                output.accept(MIMIC_TOOTH.get());
                // The eleven creature eggs are listed here, after the materials; the hero trainer
                // and hero of legend eggs sit near the top instead.
                output.accept(LIVING_LIGHTNING_SPAWN_EGG.get());
                output.accept(EMBER_BEAST_SPAWN_EGG.get());
                output.accept(ICE_WRAITH_SPAWN_EGG.get());
                output.accept(CRYSTAL_GOLEM_SPAWN_EGG.get());
                output.accept(STONE_TITAN_SPAWN_EGG.get());
                output.accept(WIND_SERPENT_SPAWN_EGG.get());
                output.accept(VOID_STALKER_SPAWN_EGG.get());
                output.accept(MIMIC_SPAWN_EGG.get());
                output.accept(WANDERER_SPAWN_EGG.get());
                output.accept(POWER_MERCHANT_SPAWN_EGG.get());
                output.accept(BLACK_MARKET_DEALER_SPAWN_EGG.get());
            })
            .build());

    /**
     * Blocks instantiation; the class exposes only static registrations.
     */
    private HeroItems() {
    }

    /**
     * Call this once during mod construction, before registry events fire, passing the mod's bus
     * group. It attaches the item register before the tab register, and hooks the combat-tab
     * filler on the event's own static bus rather than on the mod bus group.
     */
    public static void register(BusGroup modBusGroup) {
        ITEMS.register(modBusGroup);
        CREATIVE_MODE_TABS.register(modBusGroup);
        BuildCreativeModeTabContentsEvent.BUS.addListener(HeroItems::addToVanillaCreativeTabs);
    }

    /**
     * Runs for each creative tab being built; only the vanilla combat tab gets entries, and every
     * other tab returns at once.
     */
    private static void addToVanillaCreativeTabs(BuildCreativeModeTabContentsEvent event) {
        if (event.getTabKey() != CreativeModeTabs.COMBAT) {
            return;
        }

        // Passes the RegistryObject handles rather than get() results, since the event accepts
        // suppliers; items are added to the combat tab in the order of these calls.
        event.accept(VITALITY_BAND);
        event.accept(GALE_RING);
        event.accept(TITAN_SIGNET);
        event.accept(EMBERGUARD_RING);
        event.accept(RIFTWALKER_BAND);
        event.accept(STORMGLASS_RING);
        event.accept(RIMEHEART_RING);
        event.accept(TIDAL_MERCY_RING);
        event.accept(EARTHSHAKER_SIGNET);
        event.accept(DELVERS_LOOP);
        event.accept(PRISM_CONVERGENCE_RING);
        event.accept(CHRONOWEAVE_RING);
        event.accept(SWORD_OF_HUMANITY);
        event.accept(CROWN_OF_SHADOWS);
        event.accept(WORLD_SEED);
    }

    /**
     * Materials are plain LoreMaterialItem instances stacking to 64; only the id and rarity vary.
     */
    private static RegistryObject<Item> material(String id, Rarity rarity) {
        return ITEMS.register(id, () -> new LoreMaterialItem(new Item.Properties().setId(ITEMS.key(id)).stacksTo(64).rarity(rarity)));
    }

    /**
     * The traits varargs may be empty. The array and bonus list are captured by the supplier and
     * passed to GearArtifactItem as received when the registry fires. Every gear artifact stacks
     * to 1.
     */
    private static RegistryObject<Item> gearArtifact(
            String id,
            GearArtifactType type,
            Rarity rarity,
            GearArtifactAvailability availability,
            List<GearArtifactItem.Bonus> bonuses,
            GearArtifactTrait... traits
    ) {
        return ITEMS.register(id, () -> new GearArtifactItem(
                new Item.Properties().setId(ITEMS.key(id)).stacksTo(1).rarity(rarity),
                type,
                availability,
                bonuses,
                traits
        ));
    }

    /**
     * Same shape as gearArtifact, but with a relic id in place of availability, and rarity fixed
     * at EPIC instead of passed in.
     */
    private static RegistryObject<Item> legendaryGearArtifact(
            String id,
            LegendaryRelicId relic,
            GearArtifactType type,
            List<GearArtifactItem.Bonus> bonuses,
            GearArtifactTrait... traits
    ) {
        return ITEMS.register(id, () -> new LegendaryGearArtifactItem(
                new Item.Properties().setId(ITEMS.key(id)).stacksTo(1).rarity(Rarity.EPIC),
                relic,
                type,
                bonuses,
                traits
        ));
    }

    /**
     * startLevel is passed straight through; stack size 1 and EPIC rarity are fixed here.
     */
    private static RegistryObject<Item> legendaryPowerArtifact(String id, LegendaryRelicId relic, String powerId, int startLevel) {
        return ITEMS.register(id, () -> new LegendaryPowerArtifactItem(
                new Item.Properties().setId(ITEMS.key(id)).stacksTo(1).rarity(Rarity.EPIC),
                relic,
                powerId,
                startLevel
        ));
    }

    /**
     * Builds the item id from the entity id, so "mimic" becomes "mimic_spawn_egg"; the wildcard
     * type lets any entity type handle be passed. No stack size is set, so the vanilla default
     * applies.
     */
    private static RegistryObject<Item> spawnEgg(String entityId, RegistryObject<? extends EntityType<?>> entityType) {
        String itemId = entityId + "_spawn_egg";
        return ITEMS.register(itemId, () -> new DescribedSpawnEggItem(
                new Item.Properties().setId(ITEMS.key(itemId)).spawnEgg(entityType.get())
        ));
    }

    /**
     * Builds a written-book style manual. The content component is computed once per item, when
     * the supplier runs, from the title, a translation-key prefix and the page count. It is then
     * stored in the default properties, so every stack starts with the same pages.
     */
    private static RegistryObject<Item> ritualManual(
            String itemId,
            String ritualId,
            String title,
            int pages,
            Rarity rarity,
            boolean wip
    ) {
        // For ritualId "purification" the prefix passed is
        // "ritual_manual.herogenesis.purification.page."; how pages are numbered from that prefix
        // is decided by RitualManualItem.content.
        return ITEMS.register(itemId, () -> new RitualManualItem(
                new Item.Properties()
                        .setId(ITEMS.key(itemId))
                        .stacksTo(1)
                        .rarity(rarity)
                        .component(
                                DataComponents.WRITTEN_BOOK_CONTENT,
                                RitualManualItem.content(title, "ritual_manual.herogenesis." + ritualId + ".page.", pages)
                        ),
                ritualId,
                wip
        ));
    }
}
