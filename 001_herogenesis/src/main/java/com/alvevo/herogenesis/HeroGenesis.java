/*
 * Starts the mod and holds GameTest functions that check its systems end to end. The constructor
 * puts the block, item, ore, entity, structure and test-function registers on the mod bus group.
 * It then hooks each subsystem's own listeners, adds six datapack reload listeners and registers
 * the common config. On datapack sync, power definitions and each player's powers are pushed to
 * clients. Each public static test builds fixtures such as a fresh PlayerPowers, a mock player or
 * a spawned entity, drives one subsystem and asserts exact numbers, round-tripping state through
 * serializeNBT/deserializeNBT where persistence matters.
 */
package com.alvevo.herogenesis;

import com.mojang.logging.LogUtils;
import com.alvevo.herogenesis.ability.EffectScheduler;
import com.alvevo.herogenesis.alignmentworld.AlignmentWorldManager;
import com.alvevo.herogenesis.alignmentworld.BountyData;
import com.alvevo.herogenesis.block.BountyStandBlock;
import com.alvevo.herogenesis.block.BountyStandBlockEntity;
import com.alvevo.herogenesis.block.HeroBlocks;
import com.alvevo.herogenesis.client.ClientSetup;
import com.alvevo.herogenesis.command.HeroCommands;
import com.alvevo.herogenesis.crystal.CrystalAffinity;
import com.alvevo.herogenesis.crystal.CrystalEquipmentEffects;
import com.alvevo.herogenesis.crystal.CrystalEquipmentKind;
import com.alvevo.herogenesis.crystal.CrystalEquipmentPiece;
import com.alvevo.herogenesis.crystal.CrystalOres;
import com.alvevo.herogenesis.dialog.QuestRegistry;
import com.alvevo.herogenesis.dialog.RelationTier;
import com.alvevo.herogenesis.dialog.TrainerQuest;
import com.alvevo.herogenesis.entity.HeroEntities;
import com.alvevo.herogenesis.entity.HeroOfLegendEntity;
import com.alvevo.herogenesis.entity.HeroTrainerEntity;
import com.alvevo.herogenesis.entity.Tier2NpcSpawner;
import com.alvevo.herogenesis.entity.TrainerSpawner;
import com.alvevo.herogenesis.event.HeroCombatEvents;
import com.alvevo.herogenesis.item.GearArtifactEffects;
import com.alvevo.herogenesis.item.GearArtifactMenuIntegration;
import com.alvevo.herogenesis.item.HeroItems;
import com.alvevo.herogenesis.item.LegendaryPowerArtifactItem;
import com.alvevo.herogenesis.legendary.LegendaryArtifactData;
import com.alvevo.herogenesis.legendary.LegendaryArtifactManager;
import com.alvevo.herogenesis.legendary.LegendaryRelic;
import com.alvevo.herogenesis.legendary.LegendaryRelicId;
import com.alvevo.herogenesis.legendary.LegendaryRelicKind;
import com.alvevo.herogenesis.network.CreativeGearArtifactPacket;
import com.alvevo.herogenesis.network.DefinitionsPacket;
import com.alvevo.herogenesis.network.HeroNetwork;
import com.alvevo.herogenesis.player.PlayerPowers;
import com.alvevo.herogenesis.player.PlayerPowersEvents;
import com.alvevo.herogenesis.player.PowerInstance;
import com.alvevo.herogenesis.player.PowerOrigin;
import com.alvevo.herogenesis.power.PowerDefinition;
import com.alvevo.herogenesis.power.PowerRegistry;
import com.alvevo.herogenesis.power.PowerTier;
import com.alvevo.herogenesis.power.PowersReloadListener;
import com.alvevo.herogenesis.progression.AttributeProgression;
import com.alvevo.herogenesis.progression.HeroAttribute;
import com.alvevo.herogenesis.progression.XpService;
import com.alvevo.herogenesis.structure.AncientShrineManager;
import com.alvevo.herogenesis.structure.FloatingIslandPuzzle;
import com.alvevo.herogenesis.structure.FloatingIslandZone;
import com.alvevo.herogenesis.structure.HeroStructurePieces;
import com.alvevo.herogenesis.structure.HeroStructures;
import com.alvevo.herogenesis.structure.HouseOfLegendPiece;
import com.alvevo.herogenesis.worldevent.WorldEventManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.cow.Cow;
import net.minecraft.world.entity.animal.equine.Horse;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.ResolvableProfile;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.event.OnDatapackSyncEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

import org.slf4j.Logger;

/**
 * Forge builds this class once at load and passes the loading context to the constructor; the
 * annotation value must match the mod id declared in the mod metadata.
 */
@Mod(HeroGenesis.MODID)
public final class HeroGenesis {
    /**
     * Namespace for every Identifier built here, such as herogenesis:firebolt, and for the
     * test-function registry entries.
     */
    public static final String MODID = "herogenesis";
    /**
     * Each test logs its name before running, so a failure in the server log can be matched to the
     * test that produced it.
     */
    public static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Deferred register of game-test functions under the mod namespace. Its entries only come into
     * being after the constructor registers it on the mod bus group and the registry event for
     * test functions fires.
     */
    private static final DeferredRegister<Consumer<GameTestHelper>> GAME_TEST_FUNCTIONS =
            DeferredRegister.create(Registries.TEST_FUNCTION, MODID);

    /**
     * Each entry maps a registry path such as herogenesis:bounty_stand_persistence to a supplier
     * of a method reference. The stored Consumer receives the GameTestHelper when that test runs.
     */
    private static final RegistryObject<Consumer<GameTestHelper>> BOUNTY_STAND_PERSISTENCE_TEST =
            GAME_TEST_FUNCTIONS.register("bounty_stand_persistence", () -> HeroGenesis::bountyStandPersistence);
    private static final RegistryObject<Consumer<GameTestHelper>> ATTRIBUTE_PROGRESSION_TEST =
            GAME_TEST_FUNCTIONS.register("attribute_progression_persistence", () -> HeroGenesis::attributeProgressionPersistence);
    private static final RegistryObject<Consumer<GameTestHelper>> WORLD_EVENT_UNLOCK_GATE_TEST =
            GAME_TEST_FUNCTIONS.register("world_event_unlock_gate", () -> HeroGenesis::worldEventUnlockGate);
    private static final RegistryObject<Consumer<GameTestHelper>> TRAINER_QUEST_PROGRESSION_TEST =
            GAME_TEST_FUNCTIONS.register("trainer_quest_progression", () -> HeroGenesis::trainerQuestProgression);
    private static final RegistryObject<Consumer<GameTestHelper>> GENERAL_XP_SOURCES_TEST =
            GAME_TEST_FUNCTIONS.register("general_xp_sources", () -> HeroGenesis::generalXpSources);
    private static final RegistryObject<Consumer<GameTestHelper>> SPAR_LIGHTNING_SAFETY_TEST =
            GAME_TEST_FUNCTIONS.register("spar_lightning_safety", () -> HeroGenesis::sparLightningSafety);
    private static final RegistryObject<Consumer<GameTestHelper>> HERO_OF_LEGEND_SPAR_TEST =
            GAME_TEST_FUNCTIONS.register("hero_of_legend_spar", () -> HeroGenesis::heroOfLegendSpar);
    private static final RegistryObject<Consumer<GameTestHelper>> HOUSE_OF_LEGEND_LAYOUT_TEST =
            GAME_TEST_FUNCTIONS.register("house_of_legend_layout", () -> HeroGenesis::houseOfLegendLayout);
    private static final RegistryObject<Consumer<GameTestHelper>> GEAR_ARTIFACT_EQUIPMENT_TEST =
            GAME_TEST_FUNCTIONS.register("gear_artifact_equipment", () -> HeroGenesis::gearArtifactEquipment);
    private static final RegistryObject<Consumer<GameTestHelper>> CRYSTAL_ORE_PRESENTATION_TEST =
            GAME_TEST_FUNCTIONS.register("crystal_ore_presentation", () -> HeroGenesis::crystalOrePresentation);
    private static final RegistryObject<Consumer<GameTestHelper>> CRYSTAL_EQUIPMENT_TEST =
            GAME_TEST_FUNCTIONS.register("crystal_equipment_mechanics", () -> HeroGenesis::crystalEquipmentMechanics);
    private static final RegistryObject<Consumer<GameTestHelper>> LEGENDARY_ARTIFACT_LIFECYCLE_TEST =
            GAME_TEST_FUNCTIONS.register("legendary_artifact_lifecycle",
                    () -> HeroGenesis::legendaryArtifactLifecycle);

    /**
     * Registration happens in the constructor because DeferredRegisters must join the mod bus
     * group before registry events fire. Content registers come first, then entities, structures
     * and structure pieces, then test functions. The calls after that take no bus argument and
     * attach gameplay listeners.
     */
    public HeroGenesis(FMLJavaModLoadingContext context) {
        // One bus group reference is reused for every register that needs it.
        BusGroup modBusGroup = context.getModBusGroup();
        HeroBlocks.register(modBusGroup);
        HeroItems.register(modBusGroup);
        CrystalOres.register(modBusGroup);
        CrystalEquipmentEffects.register();
        HeroEntities.register(modBusGroup);
        HeroStructures.register(modBusGroup);
        HeroStructurePieces.register(modBusGroup);
        // The test-function register joins the same bus group as the content registers, so its
        // entries are created in the same registry pass.
        GAME_TEST_FUNCTIONS.register(modBusGroup);
        TrainerSpawner.register();
        Tier2NpcSpawner.register();
        HeroNetwork.register();
        PlayerPowersEvents.register();
        HeroCombatEvents.register();
        EffectScheduler.register();
        WorldEventManager.register();
        FloatingIslandZone.register();
        FloatingIslandPuzzle.register();
        AncientShrineManager.register();
        AlignmentWorldManager.register();
        LegendaryArtifactManager.register();
        // Server-side hooks: the reload listeners are added whenever the server assembles a
        // resource reload, datapack sync fires when data is sent to players, and commands are
        // added each time the command dispatcher is built.
        AddReloadListenerEvent.BUS.addListener(HeroGenesis::onAddReloadListeners);
        OnDatapackSyncEvent.BUS.addListener(HeroGenesis::onDatapackSync);
        RegisterCommandsEvent.BUS.addListener(HeroCommands::register);
        // COMMON config is loaded on both sides from the file described by SPEC.
        context.registerConfig(ModConfig.Type.COMMON, HeroGenesisConfig.SPEC);
        // ClientSetup is touched only on the physical client, so its client-side classes are never
        // loaded on a dedicated server.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            ClientSetup.init();
        }
        LOGGER.info("Hero Genesis initialized");
    }

    /**
     * Six listeners, one per kind of data (powers, synergies, dialogs, quests, alignment missions,
     * rituals), are added each time the server builds its reload list.
     */
    private static void onAddReloadListeners(AddReloadListenerEvent event) {
        event.addListener(PowersReloadListener.powers());
        event.addListener(PowersReloadListener.synergies());
        event.addListener(PowersReloadListener.dialogs());
        event.addListener(PowersReloadListener.quests());
        event.addListener(PowersReloadListener.alignmentMissions());
        event.addListener(PowersReloadListener.rituals());
    }

    /**
     * getPlayers covers every player on a full reload, or only the joining player on login. In
     * both cases each player gets the definitions packet before their own power state, so the
     * client holds the definitions the powers refer to.
     */
    private static void onDatapackSync(OnDatapackSyncEvent event) {
        for (ServerPlayer player : event.getPlayers()) {
            HeroNetwork.sendToPlayer(DefinitionsPacket.fromRegistry(), player);
            // Power state is reached through the capability accessor; the sync runs inside the
            // callback with the player's current PlayerPowers.
            PlayerPowersEvents.withPowers(player, powers -> HeroNetwork.syncPowers(player, powers));
        }
    }

    /**
     * Bounty stand test: places the two-block stand, checks both halves and survival protection,
     * and assigns a target with rewards to the block entity. It then mirrors that target into the
     * world's BountyData index and a player's accepted claim, round-trips the claim through NBT,
     * clears everything and checks that the stand returns to empty.
     */
    public static void bountyStandPersistence(GameTestHelper helper) {
        LOGGER.info("Running Hero Genesis bounty stand persistence GameTest");
        // Relative position inside the test structure. absolutePos turns it into world
        // coordinates; the lower half sits here and the upper half at relative.above().
        BlockPos relative = new BlockPos(1, 1, 1);
        BlockPos absolute = helper.absolutePos(relative);
        ServerLevel level = helper.getLevel();

        // place returns false when the stand cannot be set down. Facing NORTH is arbitrary; the
        // checks below only look at halves and occupancy.
        helper.assertTrue(BountyStandBlock.place(level, absolute, Direction.NORTH), "Bounty Stand placement failed");
        helper.assertBlockPresent(HeroBlocks.BOUNTY_STAND.get(), relative);
        helper.assertBlockPresent(HeroBlocks.BOUNTY_STAND.get(), relative.above());
        helper.assertTrue(level.getBlockState(absolute).getValue(BountyStandBlock.HALF) == DoubleBlockHalf.LOWER,
                "Lower half state was not preserved");
        helper.assertTrue(level.getBlockState(absolute.above()).getValue(BountyStandBlock.HALF) == DoubleBlockHalf.UPPER,
                "Upper half state was not preserved");
        // A negative destroy speed is the vanilla marker for unbreakable blocks, as with bedrock,
        // so survival players cannot mine the stand.
        helper.assertTrue(level.getBlockState(absolute).getDestroySpeed(level, absolute) < 0,
                "Bounty Stand must be protected in survival");

        helper.assertTrue(level.getBlockEntity(absolute) instanceof BountyStandBlockEntity,
                "Bounty Stand block entity was not created");
        // The cast relies on the instanceof assertion just above.
        BountyStandBlockEntity stand = (BountyStandBlockEntity) level.getBlockEntity(absolute);
        UUID targetId = UUID.randomUUID();
        // The assertion below reads back 16 as the emerald reward and 25 as the alignment reward.
        // The claim further down reads 180 as its xpReward. The same five numbers are passed to
        // all three records (block entity, index and player claim).
        stand.assign(targetId, "GameTestVillain", ResolvableProfile.createUnresolved("GameTestVillain"), 16, 180, 25, 20);
        helper.assertTrue(stand.occupied() && targetId.equals(stand.targetId()) && stand.emeraldReward() == 16 && stand.alignmentReward() == 25,
                "Bounty target or rewards were not stored");
        // Both halves must report OCCUPIED, so assign has to update the upper block state as well
        // as the lower one.
        helper.assertTrue(level.getBlockState(absolute).getValue(BountyStandBlock.OCCUPIED)
                        && level.getBlockState(absolute.above()).getValue(BountyStandBlock.OCCUPIED),
                "Occupied plaque state was not synchronized to both stand halves");

        BountyData data = BountyData.get(level);
        // Both position fields of the record use absolute.asLong(), stamped with the current game
        // time. isActiveStand is then queried by position and target id.
        data.put(new BountyData.StandRecord(absolute.asLong(), absolute.asLong(), targetId.toString(),
                "GameTestVillain", 16, 180, 25, 20, level.getGameTime()));
        helper.assertTrue(data.isActiveStand(absolute, targetId), "Persistent bounty stand index did not retain the target");

        // The claim is built in a fresh PlayerPowers rather than on a player, so only its
        // serialization is exercised.
        PlayerPowers original = new PlayerPowers();
        original.acceptBounty(new PlayerPowers.BountyClaim(targetId, "GameTestVillain", absolute.asLong(), 16, 180, 25, 20));
        PlayerPowers restored = new PlayerPowers();
        // Round trip: the serializeNBT output is fed straight into a second instance's
        // deserializeNBT, using the level's registry access on both sides.
        restored.deserializeNBT(level.registryAccess(), original.serializeNBT(level.registryAccess()));
        helper.assertTrue(restored.activeBounty() != null
                        && targetId.equals(restored.activeBounty().targetId())
                        && restored.activeBounty().xpReward() == 180,
                "Accepted bounty did not survive player NBT serialization");

        // Clears the index entry with a time 24,000 ticks (one Minecraft day) past now, then
        // clears the block entity. After that the stand, the index lookup and both halves'
        // OCCUPIED flags must all read as empty.
        data.clearTarget(targetId, level.getGameTime() + 24000L);
        stand.clearBounty();
        helper.assertTrue(!stand.occupied() && !data.isActiveStand(absolute, targetId)
                        && !level.getBlockState(absolute).getValue(BountyStandBlock.OCCUPIED)
                        && !level.getBlockState(absolute.above()).getValue(BountyStandBlock.OCCUPIED),
                "Completed bounty did not transition to EMPTY");

        // Cleanup: the saved-data record is removed so the world keeps no trace of it. Both halves
        // are set to air with flag 3, which updates neighbours and sends the change to clients,
        // upper half first.
        data.remove(absolute);
        level.setBlock(absolute.above(), Blocks.AIR.defaultBlockState(), 3);
        level.setBlock(absolute, Blocks.AIR.defaultBlockState(), 3);
        helper.succeed();
    }

    /**
     * ATR progression test: a new PlayerPowers starts at level 1 with 0 points. Awarding the XP
     * for level 5 gives 4 levels and 4 points, spent as 1 Health and 3 Luck. The test then checks
     * the Luck multiplier and loot roll, refusal of an unearned spend, the power XP cap, and NBT
     * persistence.
     */
    public static void attributeProgressionPersistence(GameTestHelper helper) {
        LOGGER.info("Running Hero Genesis ATR attribute progression GameTest");
        PlayerPowers original = new PlayerPowers();
        helper.assertTrue(original.atrLevel() == 1 && original.availableAttributePoints() == 0,
                "ATR must begin at level 1 with no unearned points");
        // Every attribute starts at level 1, and mining starts weaker with a multiplier of 0.90.
        helper.assertTrue(original.attributeLevel(HeroAttribute.MINING) == 1
                        && Math.abs(AttributeProgression.miningMultiplier(1) - 0.90D) < 0.0001,
                "Base attributes or the weaker starting mining stat are incorrect");

        // totalXpForLevel(5) must take a level-1 profile to exactly level 5. addPlayerXp returns
        // the number of levels gained (1 → 5 gives 4), and each level adds one point.
        int levels = original.addPlayerXp(AttributeProgression.totalXpForLevel(5));
        helper.assertTrue(levels == 4 && original.atrLevel() == 5 && original.availableAttributePoints() == 4,
                "Combined Player XP did not award one point per ATR level");
        helper.assertTrue(original.spendAttribute(HeroAttribute.HEALTH)
                        && original.spendAttribute(HeroAttribute.LUCK)
                        && original.spendAttribute(HeroAttribute.LUCK)
                        && original.spendAttribute(HeroAttribute.LUCK),
                "Earned attribute points could not be committed");
        // Luck goes from 1 to 4 after three spends, and its multiplier at level 4 must be 1.20.
        helper.assertTrue(original.attributeLevel(HeroAttribute.HEALTH) == 2
                        && original.attributeLevel(HeroAttribute.LUCK) == 4
                        && original.availableAttributePoints() == 0
                        && Math.abs(AttributeProgression.luckMultiplier(original) - 1.20D) < 0.0001,
                "Attribute spending or the level-4 x1.20 Luck multiplier is incorrect");
        // With base chance 0.35 and multiplier 1.20, the recovery chance r must satisfy 0.35 +
        // 0.65 × r = 0.42, so r ≈ 0.1077. It is a second roll over the 0.65 the first roll missed.
        // The other check uses base 0.75 with multiplier 2.0 and requires r to reach 1.0 within
        // tolerance.
        double recovery = HeroCombatEvents.luckyDropRecoveryChance(
                0.35D, AttributeProgression.luckMultiplier(original));
        helper.assertTrue(Math.abs(0.35D + 0.65D * recovery - 0.42D) < 0.0001
                        && HeroCombatEvents.luckyDropRecoveryChance(0.75D, 2.0D) >= 0.9999D,
                "Luck did not scale rare creature loot to the advertised capped chance");
        // All four points are spent, so another spend must return false.
        helper.assertTrue(!original.spendAttribute(HeroAttribute.STRENGTH),
                "The server accepted an attribute spend without an available point");

        // A power at level 49 of a cap of 50 gets a 1,000,000 XP award. It must end at level 50
        // with accumulated XP grown by exactly xpToAdvanceFrom(49); the surplus is not counted.
        PowerInstance cappedPower = new PowerInstance(Identifier.fromNamespaceAndPath(MODID, "atr_test_power"),
                PowerOrigin.AWAKENED, null, 49);
        double accumulatedBeforeCap = cappedPower.accumulatedXp();
        cappedPower.addXp(1_000_000D);
        helper.assertTrue(cappedPower.level() == 50
                        && Math.abs(cappedPower.accumulatedXp() - accumulatedBeforeCap - PowerInstance.xpToAdvanceFrom(49)) < 0.0001,
                "An oversized max-level award counted XP the power could not accept");

        PlayerPowers restored = new PlayerPowers();
        restored.deserializeNBT(helper.getLevel().registryAccess(), original.serializeNBT(helper.getLevel().registryAccess()));
        // The restored copy must keep ATR level 5, both committed attributes and zero remaining
        // points.
        helper.assertTrue(restored.atrLevel() == 5
                        && restored.attributeLevel(HeroAttribute.HEALTH) == 2
                        && restored.attributeLevel(HeroAttribute.LUCK) == 4
                        && restored.availableAttributePoints() == 0,
                "ATR XP and committed attributes did not survive NBT serialization");
        helper.succeed();
    }

    /**
     * Gear artifact test: the three PlayerPowers slots refuse a duplicate item type and survive
     * NBT, and they appear as menu slots 46–48 on a mock player. Bonuses apply and are removed
     * with the slot contents, and ring traits give their multipliers. Creative sync accepts only
     * creative players with a valid, non-duplicate artifact.
     */
    public static void gearArtifactEquipment(GameTestHelper helper) {
        LOGGER.info("Running Hero Genesis wearable gear-artifact GameTest");
        PlayerPowers original = new PlayerPowers();
        // Slots are indexed 0–2, and each one here takes a different artifact.
        helper.assertTrue(original.setGearArtifact(0, new ItemStack(HeroItems.VITALITY_BAND.get()))
                        && original.setGearArtifact(1, new ItemStack(HeroItems.GALE_RING.get()))
                        && original.setGearArtifact(2, new ItemStack(HeroItems.TITAN_SIGNET.get())),
                "The three universal artifact slots rejected valid Gear Artifacts");
        // Slot 0 holds a Vitality Band, so putting a second one into slot 1 must be refused even
        // though slot 1 is only being replaced.
        helper.assertTrue(!original.setGearArtifact(1, new ItemStack(HeroItems.VITALITY_BAND.get())),
                "The same Gear Artifact item type could be equipped twice");

        PlayerPowers restored = new PlayerPowers();
        restored.deserializeNBT(helper.getLevel().registryAccess(), original.serializeNBT(helper.getLevel().registryAccess()));
        helper.assertTrue(restored.gearArtifact(0).is(HeroItems.VITALITY_BAND.get())
                        && restored.gearArtifact(1).is(HeroItems.GALE_RING.get())
                        && restored.gearArtifact(2).is(HeroItems.TITAN_SIGNET.get()),
                "Equipped Gear Artifact ItemStacks did not survive player NBT");

        ServerPlayer player = helper.makeMockServerPlayerInLevel();
        // Vanilla InventoryMenu has slots 0–45 (crafting result and grid, armour, main inventory,
        // hotbar, offhand). A size of 49 means three extra slots at 46, 47 and 48, and slot 46
        // mirrors PlayerPowers slot 0.
        helper.assertTrue(player.inventoryMenu.slots.size() == 49
                        && player.inventoryMenu.getSlot(46) instanceof GearArtifactMenuIntegration.GearArtifactSlot,
                "Player InventoryMenu does not contain the three real Gear Artifact slots");
        // An empty artifact slot must show the herogenesis:container/slot/artifact sprite as its
        // placeholder.
        helper.assertTrue(Identifier.fromNamespaceAndPath(MODID, "container/slot/artifact")
                        .equals(player.inventoryMenu.getSlot(46).getNoItemIcon()),
                "Empty Gear Artifact slot does not expose its native inventory silhouette sprite");
        // Baselines are read before any artifact enters the menu, so later checks compare against
        // the bare player.
        double baseHealth = player.getAttributeValue(Attributes.MAX_HEALTH);
        double baseSpeed = player.getAttributeValue(Attributes.MOVEMENT_SPEED);
        double baseAttack = player.getAttributeValue(Attributes.ATTACK_DAMAGE);
        // A one-element array lets the lambda hand the capability instance out, because lambdas
        // can only capture effectively final locals.
        PlayerPowers[] attached = {null};
        PlayerPowersEvents.withPowers(player, powers -> attached[0] = powers);
        helper.assertTrue(attached[0] != null, "Mock player has no PlayerPowers capability");
        if (attached[0] == null) return;

        // Equipping goes through real menu slots rather than setGearArtifact. mayPlace on slot 47
        // must already see the Vitality Band placed in slot 46.
        player.inventoryMenu.getSlot(46).set(new ItemStack(HeroItems.VITALITY_BAND.get()));
        helper.assertTrue(!player.inventoryMenu.getSlot(47)
                        .mayPlace(new ItemStack(HeroItems.VITALITY_BAND.get())),
                "A second real menu slot accepted a duplicate Gear Artifact");
        player.inventoryMenu.getSlot(47).set(new ItemStack(HeroItems.GALE_RING.get()));
        player.inventoryMenu.getSlot(48).set(new ItemStack(HeroItems.TITAN_SIGNET.get()));
        // All three worn together must give exactly +4 max health; speed and attack only need to
        // rise above the baseline.
        helper.assertTrue(Math.abs(player.getAttributeValue(Attributes.MAX_HEALTH) - (baseHealth + 4.0D)) < 0.0001
                        && player.getAttributeValue(Attributes.MOVEMENT_SPEED) > baseSpeed
                        && player.getAttributeValue(Attributes.ATTACK_DAMAGE) > baseAttack,
                "Craftable rings did not increase health, movement and attack as equipped");

        // takeAllGearArtifacts empties every slot and returns the stacks, which is the death-drop
        // path; three worn items give three stacks. The bonuses must then vanish, showing the
        // attribute modifiers follow the slot contents.
        List<ItemStack> deathDrops = attached[0].takeAllGearArtifacts();
        helper.assertTrue(deathDrops.size() == 3
                        && attached[0].gearArtifacts().stream().allMatch(ItemStack::isEmpty),
                "Death-drop extraction did not clear and return all equipped artifacts");
        helper.assertTrue(Math.abs(player.getAttributeValue(Attributes.MAX_HEALTH) - baseHealth) < 0.0001
                        && Math.abs(player.getAttributeValue(Attributes.MOVEMENT_SPEED) - baseSpeed) < 0.0001
                        && Math.abs(player.getAttributeValue(Attributes.ATTACK_DAMAGE) - baseAttack) < 0.0001,
                "Artifact bonuses remained after their equipment was removed");

        // The thresholds sit just below round values to absorb floating-point error: about 1.18
        // power on Firebolt, 1.35 mobility and under 0.85 cooldown on Blink, 1.10 luck, plus fire
        // immunity. Powers come from PowerRegistry, so their definitions must already be loaded.
        attached[0].setGearArtifact(0, new ItemStack(HeroItems.EMBERGUARD_RING.get()));
        attached[0].setGearArtifact(1, new ItemStack(HeroItems.RIFTWALKER_BAND.get()));
        attached[0].setGearArtifact(2, new ItemStack(HeroItems.DELVERS_LOOP.get()));
        PowerDefinition fire = PowerRegistry.get(Identifier.fromNamespaceAndPath(MODID, "firebolt"));
        PowerDefinition blink = PowerRegistry.get(Identifier.fromNamespaceAndPath(MODID, "blink"));
        helper.assertTrue(fire != null && blink != null
                        && GearArtifactEffects.powerMultiplier(attached[0], fire) > 1.179D
                        && GearArtifactEffects.hasFireImmunity(attached[0])
                        && GearArtifactEffects.mobilityMultiplier(attached[0], blink) > 1.349D
                        && GearArtifactEffects.cooldownMultiplier(attached[0], blink) < 0.851D
                        && AttributeProgression.luckMultiplier(attached[0]) > 1.099D,
                "Power, immunity, travel, cooldown, or favorable-roll ring traits are inactive");

        // The earlier rings are cleared so that only Prism Convergence counts. On Healing it must
        // give over 1.119 power and healing, and a cooldown below 0.921.
        attached[0].takeAllGearArtifacts();
        attached[0].setGearArtifact(0, new ItemStack(HeroItems.PRISM_CONVERGENCE_RING.get()));
        PowerDefinition healing = PowerRegistry.get(Identifier.fromNamespaceAndPath(MODID, "healing"));
        helper.assertTrue(healing != null
                        && GearArtifactEffects.powerMultiplier(attached[0], healing) > 1.119D
                        && GearArtifactEffects.healingMultiplier(attached[0], healing) > 1.119D
                        && GearArtifactEffects.cooldownMultiplier(attached[0], healing) < 0.921D,
                "Prism Convergence does not provide every masterwork bonus advertised by its tooltip");
        attached[0].takeAllGearArtifacts();

        // instabuild is the creative-mode ability flag. The last request, made after the flag is
        // cleared, must be refused.
        player.getAbilities().instabuild = true;
        ItemStack namedCreativeArtifact = new ItemStack(HeroItems.VITALITY_BAND.get());
        // The custom name sets this stack apart from a plain Vitality Band.
        // isSameItemSameComponents therefore proves that this exact stack, components included,
        // reached both PlayerPowers slot 0 and menu slot 46.
        namedCreativeArtifact.set(DataComponents.CUSTOM_NAME, Component.literal("One shared artifact"));
        helper.assertTrue(CreativeGearArtifactPacket.applyRequest(player, 0, namedCreativeArtifact)
                        && ItemStack.isSameItemSameComponents(attached[0].gearArtifact(0), namedCreativeArtifact)
                        && ItemStack.isSameItemSameComponents(player.inventoryMenu.getSlot(46).getItem(), namedCreativeArtifact),
                "Creative and Survival did not expose the exact same Gear Artifact stack");
        // Slot 0 still holds a Vitality Band, so another one in slot 1 is a duplicate, and a
        // diamond is not an artifact; both requests must return false.
        helper.assertTrue(!CreativeGearArtifactPacket.applyRequest(player, 1, new ItemStack(HeroItems.VITALITY_BAND.get()))
                        && !CreativeGearArtifactPacket.applyRequest(player, 1, new ItemStack(Items.DIAMOND)),
                "Creative synchronization accepted a duplicate or a non-artifact item");
        // An empty stack is a valid request, and it clears the slot.
        helper.assertTrue(CreativeGearArtifactPacket.applyRequest(player, 0, ItemStack.EMPTY)
                        && attached[0].gearArtifact(0).isEmpty(),
                "Creative synchronization did not clear an equipped Gear Artifact");
        player.getAbilities().instabuild = false;
        helper.assertTrue(!CreativeGearArtifactPacket.applyRequest(player, 0, new ItemStack(HeroItems.GALE_RING.get())),
                "A non-creative player could use the creative Gear Artifact request");
        helper.succeed();
    }

    /**
     * Legendary relic test: checks six relic ids split three power and three gear, each bound to a
     * matching item, and the power items' target powers and start level 34. It then runs Sword of
     * Humanity through its life in world saved data: first generation, holder binding, and
     * relocation that bumps the generation and invalidates the old stack. Last come the gear
     * multipliers and their dependence on alignment.
     */
    public static void legendaryArtifactLifecycle(GameTestHelper helper) {
        LOGGER.info("Running Hero Genesis legendary-artifact lifecycle GameTest");
        // Counts the enum by kind with two stream filters, and each filter must find 3.
        helper.assertTrue(LegendaryRelicId.values().length == 6
                        && Arrays.stream(LegendaryRelicId.values())
                        .filter(relic -> relic.kind() == LegendaryRelicKind.POWER).count() == 3L
                        && Arrays.stream(LegendaryRelicId.values())
                        .filter(relic -> relic.kind() == LegendaryRelicKind.GEAR).count() == 3L,
                "Extra 15 no longer exposes exactly three power and three gear legends");
        for (LegendaryRelicId relic : LegendaryRelicId.values()) {
            // The pattern match binds the item as a LegendaryRelic and requires its id to point
            // back to the same enum constant, keeping ids and items one-to-one.
            helper.assertTrue(relic.item() instanceof LegendaryRelic actual && actual.legendaryRelicId() == relic,
                    relic.id() + " is not registered as its matching legendary relic");
        }
        // These casts rely on the three registry entries being LegendaryPowerArtifactItem
        // instances.
        LegendaryPowerArtifactItem heart = (LegendaryPowerArtifactItem) HeroItems.HEART_OF_THE_SUN.get();
        LegendaryPowerArtifactItem core = (LegendaryPowerArtifactItem) HeroItems.CORE_OF_CREATION.get();
        LegendaryPowerArtifactItem voidCrown = (LegendaryPowerArtifactItem) HeroItems.VOID_CROWN.get();
        // Target ids are compared as namespace:path strings, and all three start at level 34.
        helper.assertTrue(heart.targetPowerId().toString().equals("herogenesis:solar_core") && heart.startLevel() == 34
                        && core.targetPowerId().toString().equals("herogenesis:worldbreaker") && core.startLevel() == 34
                        && voidCrown.targetPowerId().toString().equals("herogenesis:void_step") && voidCrown.startLevel() == 34,
                "Legendary normal artifacts do not grant their promised powers and levels");

        ServerLevel level = helper.getLevel();
        LegendaryArtifactData data = LegendaryArtifactData.get(level);
        LegendaryRelicId tested = LegendaryRelicId.SWORD_OF_HUMANITY;
        // A reset first makes the generation counter start fresh whatever the world stored before,
        // so the first authentic stack must carry generation 1.
        data.reset(tested);
        long now = level.getGameTime();
        ItemStack authentic = LegendaryArtifactManager.createAuthenticStack(level, tested);
        int firstGeneration = LegendaryArtifactManager.generation(authentic, tested);
        UUID firstHolder = UUID.randomUUID();
        UUID impostor = UUID.randomUUID();
        // held() binds a generation to the first UUID that claims it. A second UUID presenting the
        // same generation must be refused, which keeps a copied stack from taking over.
        helper.assertTrue(firstGeneration == 1
                        && LegendaryArtifactManager.isAuthentic(level, authentic, tested)
                        && data.held(tested, firstGeneration, firstHolder, now)
                        && !data.held(tested, firstGeneration, impostor, now),
                "A copied legendary stack could replace the authentic first bearer");
        // relocate raises the generation from 1 to 2, enters RELOCATING and sets readyAt to now +
        // 504,000 ticks, that is 21 days × 24,000 ticks. The old stack is still stamped 1, so it
        // stops being authentic.
        data.relocate(tested, now);
        LegendaryArtifactData.Entry relocating = data.entry(tested);
        helper.assertTrue(relocating.generation() == firstGeneration + 1
                        && relocating.state() == LegendaryArtifactData.Phase.RELOCATING
                        && relocating.readyAt() - now == 504_000L
                        && !LegendaryArtifactManager.isAuthentic(level, authentic, tested),
                "Relocation did not invalidate the old legend for exactly three Minecraft weeks");
        // A stack created after relocation carries generation 2 and is authentic.
        ItemStack returned = LegendaryArtifactManager.createAuthenticStack(level, tested);
        helper.assertTrue(LegendaryArtifactManager.isAuthentic(level, returned, tested)
                        && LegendaryArtifactManager.generation(returned, tested) == firstGeneration + 1,
                "A reformed legend did not receive the new authentic generation token");

        // A fresh PlayerPowers wears Sword of Humanity, Crown of Shadows and World Seed. The
        // multipliers are read against Healing, Blink and Worldbreaker: power above 2.024, healing
        // above 2.624, mobility above 2.010, and radius at least 2.0 within tolerance.
        PlayerPowers powers = new PlayerPowers();
        powers.setGearArtifact(0, new ItemStack(HeroItems.SWORD_OF_HUMANITY.get()));
        powers.setGearArtifact(1, new ItemStack(HeroItems.CROWN_OF_SHADOWS.get()));
        powers.setGearArtifact(2, new ItemStack(HeroItems.WORLD_SEED.get()));
        PowerDefinition healing = PowerRegistry.get(Identifier.fromNamespaceAndPath(MODID, "healing"));
        PowerDefinition blink = PowerRegistry.get(Identifier.fromNamespaceAndPath(MODID, "blink"));
        PowerDefinition worldbreaker = PowerRegistry.get(Identifier.fromNamespaceAndPath(MODID, "worldbreaker"));
        helper.assertTrue(healing != null && blink != null && worldbreaker != null
                        && GearArtifactEffects.powerMultiplier(powers, healing) > 2.024D
                        && GearArtifactEffects.healingMultiplier(powers, healing) > 2.624D
                        && GearArtifactEffects.mobilityMultiplier(powers, blink) > 2.010D
                        && GearArtifactEffects.radiusMultiplier(powers, worldbreaker) > 1.999D,
                "Legendary gear powers do not match their item descriptions");
        // After adjustAlignment(-200), the power multiplier on Healing must fall to 1.5 ± 0.001,
        // so part of the stacked bonus depends on alignment.
        powers.adjustAlignment(-200, "alignment.herogenesis.test");
        helper.assertTrue(GearArtifactEffects.powerMultiplier(powers, healing) > 1.499D
                        && GearArtifactEffects.powerMultiplier(powers, healing) < 1.501D,
                "Sword of Humanity continued amplifying a -200 alignment bearer");
        // A second reset keeps the saved data from holding generation 2 and the relocation timer
        // after the test.
        data.reset(tested);
        helper.succeed();
    }

    /**
     * World-event gate test: 480,000 ticks is 20 days of 24,000 ticks. naturalEventsUnlocked must
     * be false at 0 and at 479,999, and true at 480,000. The day countdown must read 20 at tick 0,
     * 1 on the last tick before unlock and 0 at unlock, so a partial day counts as a whole day.
     */
    public static void worldEventUnlockGate(GameTestHelper helper) {
        LOGGER.info("Running Hero Genesis natural world-event unlock GameTest");
        long unlock = 480_000L;
        helper.assertTrue(unlock == 480_000L, "Natural world-event unlock is not exactly twenty Minecraft days");
        helper.assertTrue(!WorldEventManager.naturalEventsUnlocked(0L)
                        && !WorldEventManager.naturalEventsUnlocked(unlock - 1L),
                "Natural world events unlocked before Day 20");
        helper.assertTrue(WorldEventManager.naturalEventsUnlocked(unlock),
                "Natural world events remained locked on Day 20");
        helper.assertTrue(WorldEventManager.naturalUnlockDaysRemaining(0L) == 20L
                        && WorldEventManager.naturalUnlockDaysRemaining(unlock - 1L) == 1L
                        && WorldEventManager.naturalUnlockDaysRemaining(unlock) == 0L,
                "Natural world-event countdown is incorrect");
        helper.succeed();
    }

    /**
     * Ore items must carry the block.* translation key of their block, while raw crystals and
     * ingots use item.*. A BlockItem takes its description id from its block, which is what the
     * first check relies on.
     */
    public static void crystalOrePresentation(GameTestHelper helper) {
        LOGGER.info("Running Hero Genesis crystal ore presentation GameTest");
        helper.assertTrue(CrystalOres.MOONSTONE_ORE_ITEM.get().getDescriptionId().equals("block.herogenesis.moonstone_ore")
                        && CrystalOres.DEEPSLATE_SUNSTONE_ORE_ITEM.get().getDescriptionId().equals("block.herogenesis.deepslate_sunstone_ore")
                        && CrystalOres.VOIDSTONE_ORE_ITEM.get().getDescriptionId().equals("block.herogenesis.voidstone_ore"),
                "Crystal ore inventory forms regressed to unresolved item.herogenesis.* names");
        helper.assertTrue(CrystalOres.RAW_MOONSTONE.get().getDescriptionId().equals("item.herogenesis.raw_moonstone")
                        && CrystalOres.SUNSTONE_INGOT.get().getDescriptionId().equals("item.herogenesis.sunstone_ingot")
                        && CrystalOres.RAW_VOIDSTONE.get().getDescriptionId().equals("item.herogenesis.raw_voidstone"),
                "Raw crystal or ingot translation prefixes are incorrect");
        helper.succeed();
    }

    /**
     * Thin wrapper so the shared assertion body ends in a single succeed call.
     */
    public static void crystalEquipmentMechanics(GameTestHelper helper) {
        LOGGER.info("Running Hero Genesis crystal equipment mechanics GameTest");
        assertCrystalEquipmentMechanics(helper);
        helper.succeed();
    }

    /**
     * Crystal equipment assertions: each affinity's family has 9 items (4 armour, 5 tools), plus
     * the time-of-day curves, exact base materials, and per-piece bonuses that lift totals to
     * stated targets. Bonuses apply per piece, so a four-piece armour total is the material total
     * plus 4 × the helmet bonus. Tool checks scale the base speed by (1 + breakSpeed).
     */
    private static void assertCrystalEquipmentMechanics(GameTestHelper helper) {
        for (CrystalAffinity affinity : CrystalAffinity.values()) {
            RegistryObject<Item>[] family = CrystalOres.equipment(affinity);
            helper.assertTrue(family.length == 9,
                    affinity + " does not expose four armor pieces and five tools");
            for (RegistryObject<Item> registered : family) {
                helper.assertTrue(registered.get() instanceof CrystalEquipmentPiece piece
                                && piece.affinity() == affinity,
                        registered.getId() + " lost its environmental equipment identity");
            }
        }

        // solarIntensity peaks at 1.0 at tick 6,000 and is 0 at ticks 0 and 12,000. isNight starts
        // at exactly 13,000.
        helper.assertTrue(CrystalEquipmentEffects.solarIntensity(6_000L) == 1.0D
                        && CrystalEquipmentEffects.solarIntensity(0L) == 0.0D
                        && CrystalEquipmentEffects.solarIntensity(12_000L) == 0.0D
                        && CrystalEquipmentEffects.isNight(13_000L)
                        && !CrystalEquipmentEffects.isNight(12_999L),
                "Sunstone noon curve or Moonstone night boundary is incorrect");

        // Moonstone must equal vanilla diamond (1561 durability, speed 8, +3 damage,
        // enchantability 10). Sunstone keeps 1561 durability with iron's speed 6, +2 damage and
        // enchantability 14. Voidstone must equal netherite (2031, 9, +4, 15).
        helper.assertTrue(CrystalOres.MOONSTONE_TOOL_MATERIAL.durability() == 1561
                        && CrystalOres.MOONSTONE_TOOL_MATERIAL.speed() == 8.0F
                        && CrystalOres.MOONSTONE_TOOL_MATERIAL.attackDamageBonus() == 3.0F
                        && CrystalOres.MOONSTONE_TOOL_MATERIAL.enchantmentValue() == 10,
                "Moonstone tools no longer have an exact diamond base");
        helper.assertTrue(CrystalOres.SUNSTONE_TOOL_MATERIAL.durability() == 1561
                        && CrystalOres.SUNSTONE_TOOL_MATERIAL.speed() == 6.0F
                        && CrystalOres.SUNSTONE_TOOL_MATERIAL.attackDamageBonus() == 2.0F
                        && CrystalOres.SUNSTONE_TOOL_MATERIAL.enchantmentValue() == 14,
                "Sunstone tools no longer have diamond durability with iron night effectiveness");
        helper.assertTrue(CrystalOres.VOIDSTONE_TOOL_MATERIAL.durability() == 2031
                        && CrystalOres.VOIDSTONE_TOOL_MATERIAL.speed() == 9.0F
                        && CrystalOres.VOIDSTONE_TOOL_MATERIAL.attackDamageBonus() == 4.0F
                        && CrystalOres.VOIDSTONE_TOOL_MATERIAL.enchantmentValue() == 15,
                "Voidstone tools no longer have an exact netherite base");

        ArmorMaterial moonArmor = CrystalOres.MOONSTONE_ARMOR_MATERIAL;
        ArmorMaterial sunArmor = CrystalOres.SUNSTONE_ARMOR_MATERIAL;
        ArmorMaterial voidArmor = CrystalOres.VOIDSTONE_ARMOR_MATERIAL;
        // The sums come from armorTotal: Moonstone 20 (diamond's 3+8+6+3), Sunstone 15 (iron's
        // 2+6+5+2) and Voidstone 22. Only the totals are checked, not each piece.
        helper.assertTrue(moonArmor.durability() == 33 && moonArmor.enchantmentValue() == 10
                        && close(moonArmor.toughness(), 2.0D)
                        && close(moonArmor.knockbackResistance(), 0.0D)
                        && armorTotal(moonArmor) == 20,
                "Moonstone armor no longer has an exact diamond protection base");
        helper.assertTrue(sunArmor.durability() == 33 && sunArmor.enchantmentValue() == 9
                        && close(sunArmor.toughness(), 0.0D)
                        && armorTotal(sunArmor) == 15,
                "Sunstone armor no longer has diamond durability and iron night protection");
        helper.assertTrue(voidArmor.durability() == 45 && voidArmor.enchantmentValue() == 18
                        && close(voidArmor.toughness(), 4.0D)
                        && close(voidArmor.knockbackResistance(), 0.15D)
                        && armorTotal(voidArmor) == 22,
                "Voidstone armor no longer has its stronger-than-netherite rift-forged base");

        // At night (tick 13,000) each Moonstone armour piece adds 1 armour, 1 toughness and 0.12
        // knockback resistance. Four pieces take armour from 20 to 24, toughness from 8 (4 × 2.0)
        // to 12, and knockback to 0.48. The sword adds 2 damage and a 0.35 break-speed fraction,
        // so speed 8 becomes 8 × 1.35 = 10.8.
        CrystalEquipmentEffects.EquipmentBonuses moonNightArmor = CrystalEquipmentEffects.bonusesFor(
                CrystalAffinity.MOONSTONE, CrystalEquipmentKind.HELMET, 13_000L, false);
        CrystalEquipmentEffects.EquipmentBonuses moonNightSword = CrystalEquipmentEffects.bonusesFor(
                CrystalAffinity.MOONSTONE, CrystalEquipmentKind.SWORD, 13_000L, false);
        helper.assertTrue(close(moonNightArmor.armor(), 1.0D)
                        && close(moonNightArmor.toughness(), 1.0D)
                        && close(moonNightArmor.knockbackResistance(), 0.12D)
                        && close(20.0D + 4.0D * moonNightArmor.armor(), 24.0D)
                        && close(8.0D + 4.0D * moonNightArmor.toughness(), 12.0D)
                        && close(4.0D * moonNightArmor.knockbackResistance(), 0.48D)
                        && close(moonNightSword.attackDamage(), 2.0D)
                        && close(8.0D * (1.0D + moonNightSword.breakSpeed()), 10.8D),
                "Moonstone is not stronger than netherite at night");
        // Smite V gives a 12.5 bonus only when the time is night and the target flag is true. That
        // equals vanilla Smite's 2.5 per level, which doubles it. Daytime or a false flag gives 0.
        helper.assertTrue(close(CrystalEquipmentEffects.moonstoneSmiteBonus(5, 13_000L, true), 12.5D)
                        && close(CrystalEquipmentEffects.moonstoneSmiteBonus(5, 6_000L, true), 0.0D)
                        && close(CrystalEquipmentEffects.moonstoneSmiteBonus(5, 13_000L, false), 0.0D),
                "Moonstone Smite is not exactly doubled only at night against Smite targets");

        // Sunstone at night (13,000) gives the sword nothing, leaving iron values. Armour is 15 +
        // 3 × helmet + chest, with legs and boots counted like the helmet: 20 at dawn (0), 26 at
        // noon (6,000). Toughness 4 × helmet is 8 at dawn and 14 at noon, with 0.1 knockback per
        // piece at noon. On base speed 6, the sword breaks at ×4/3 = 8 at dawn and ×2 = 12 at
        // noon, with damage 6 + 1 = 7 and 6 + 4 = 10.
        CrystalEquipmentEffects.EquipmentBonuses sunNightSword = CrystalEquipmentEffects.bonusesFor(
                CrystalAffinity.SUNSTONE, CrystalEquipmentKind.SWORD, 13_000L, false);
        CrystalEquipmentEffects.EquipmentBonuses sunDawnHelmet = CrystalEquipmentEffects.bonusesFor(
                CrystalAffinity.SUNSTONE, CrystalEquipmentKind.HELMET, 0L, false);
        CrystalEquipmentEffects.EquipmentBonuses sunDawnChest = CrystalEquipmentEffects.bonusesFor(
                CrystalAffinity.SUNSTONE, CrystalEquipmentKind.CHESTPLATE, 0L, false);
        CrystalEquipmentEffects.EquipmentBonuses sunNoonHelmet = CrystalEquipmentEffects.bonusesFor(
                CrystalAffinity.SUNSTONE, CrystalEquipmentKind.HELMET, 6_000L, false);
        CrystalEquipmentEffects.EquipmentBonuses sunNoonChest = CrystalEquipmentEffects.bonusesFor(
                CrystalAffinity.SUNSTONE, CrystalEquipmentKind.CHESTPLATE, 6_000L, false);
        CrystalEquipmentEffects.EquipmentBonuses sunDawnSword = CrystalEquipmentEffects.bonusesFor(
                CrystalAffinity.SUNSTONE, CrystalEquipmentKind.SWORD, 0L, false);
        CrystalEquipmentEffects.EquipmentBonuses sunNoonSword = CrystalEquipmentEffects.bonusesFor(
                CrystalAffinity.SUNSTONE, CrystalEquipmentKind.SWORD, 6_000L, false);
        helper.assertTrue(close(sunNightSword.attackDamage(), 0.0D)
                        && close(sunNightSword.breakSpeed(), 0.0D)
                        && close(15.0D + 3.0D * sunDawnHelmet.armor() + sunDawnChest.armor(), 20.0D)
                        && close(4.0D * sunDawnHelmet.toughness(), 8.0D)
                        && close(15.0D + 3.0D * sunNoonHelmet.armor() + sunNoonChest.armor(), 26.0D)
                        && close(4.0D * sunNoonHelmet.toughness(), 14.0D)
                        && close(4.0D * sunNoonHelmet.knockbackResistance(), 0.4D)
                        && close(6.0D * (1.0D + sunDawnSword.breakSpeed()), 8.0D)
                        && close(6.0D * (1.0D + sunNoonSword.breakSpeed()), 12.0D)
                        && close(6.0D + sunDawnSword.attackDamage(), 7.0D)
                        && close(6.0D + sunNoonSword.attackDamage(), 10.0D),
                "Sunstone does not progress from iron at night through diamond at dawn to beyond netherite at noon");

        CrystalEquipmentEffects.EquipmentBonuses sunDawnAxe = CrystalEquipmentEffects.bonusesFor(
                CrystalAffinity.SUNSTONE, CrystalEquipmentKind.AXE, 0L, false);
        CrystalEquipmentEffects.EquipmentBonuses sunNoonAxe = CrystalEquipmentEffects.bonusesFor(
                CrystalAffinity.SUNSTONE, CrystalEquipmentKind.AXE, 6_000L, false);
        CrystalEquipmentEffects.EquipmentBonuses sunDawnHoe = CrystalEquipmentEffects.bonusesFor(
                CrystalAffinity.SUNSTONE, CrystalEquipmentKind.HOE, 0L, false);
        CrystalEquipmentEffects.EquipmentBonuses sunNoonHoe = CrystalEquipmentEffects.bonusesFor(
                CrystalAffinity.SUNSTONE, CrystalEquipmentKind.HOE, 6_000L, false);
        // Attack-speed modifiers are read from the item components. compute with base 4.0 in the
        // main hand gives 0.9 for the axe and 3.0 for the hoe. The bonuses then add 0.1 at dawn
        // and 0.4 at noon to the axe, and 1.0 and 2.0 to the hoe.
        ItemAttributeModifiers sunAxeAttributes =
                new ItemStack(CrystalOres.SUNSTONE_AXE.get()).get(DataComponents.ATTRIBUTE_MODIFIERS);
        ItemAttributeModifiers sunHoeAttributes =
                new ItemStack(CrystalOres.SUNSTONE_HOE.get()).get(DataComponents.ATTRIBUTE_MODIFIERS);
        helper.assertTrue(sunAxeAttributes != null && sunHoeAttributes != null
                        && close(sunAxeAttributes.compute(Attributes.ATTACK_SPEED, 4.0D, EquipmentSlot.MAINHAND), 0.9D)
                        && close(sunHoeAttributes.compute(Attributes.ATTACK_SPEED, 4.0D, EquipmentSlot.MAINHAND), 3.0D)
                        && close(0.9D + sunDawnAxe.attackSpeed(), 1.0D)
                        && close(0.9D + sunNoonAxe.attackSpeed(), 1.3D)
                        && close(3.0D + sunDawnHoe.attackSpeed(), 4.0D)
                        && close(3.0D + sunNoonHoe.attackSpeed(), 5.0D),
                "Sunstone axe/hoe attack speed does not progress from iron to diamond and beyond");

        // Fire Aspect II gains 1.0 damage at night and 4.0 at noon, with minimum burn times of 280
        // and 480 ticks. isFoil returning true gives the sword the enchantment glint even with no
        // enchantments.
        helper.assertTrue(close(CrystalEquipmentEffects.sunstoneFireAspectDamageBonus(2, 13_000L), 1.0D)
                        && close(CrystalEquipmentEffects.sunstoneFireAspectDamageBonus(2, 6_000L), 4.0D)
                        && CrystalEquipmentEffects.sunstoneFireAspectMinimumTicks(2, 13_000L) == 280
                        && CrystalEquipmentEffects.sunstoneFireAspectMinimumTicks(2, 6_000L) == 480
                        && CrystalOres.SUNSTONE_SWORD.get().isFoil(new ItemStack(CrystalOres.SUNSTONE_SWORD.get())),
                "Sunstone sword Fire Aspect scaling or visible solar glow regressed");

        // A zombie in full Sunstone takes 4 lava damage. hurtServer must return true, health must
        // drop and no Fire Resistance may appear, so the armour does not cancel direct fire.
        LivingEntity lavaTester = EntityTypes.ZOMBIE.create(helper.getLevel(), EntitySpawnReason.COMMAND);
        helper.assertTrue(lavaTester != null, "Could not create the Sunstone lava-damage test entity");
        equipSunstoneArmor(lavaTester);
        float healthBeforeFire = lavaTester.getHealth();
        boolean tookLavaDamage = lavaTester.hurtServer(helper.getLevel(), helper.getLevel().damageSources().lava(), 4.0F);
        helper.assertTrue(tookLavaDamage && lavaTester.getHealth() < healthBeforeFire
                        && !lavaTester.hasEffect(MobEffects.FIRE_RESISTANCE),
                "Full Sunstone armor must still take direct fire and lava damage");

        // A survival player in full Sunstone is set burning for 100 ticks. One
        // applyDynamicAttributes pass must put the fire out without adding Fire Resistance.
        ServerPlayer armorTester = helper.makeMockServerPlayerFull(GameType.SURVIVAL);
        equipSunstoneArmor(armorTester);
        armorTester.setRemainingFireTicks(100);
        CrystalEquipmentEffects.applyDynamicAttributes(armorTester);
        helper.assertTrue(!armorTester.isOnFire() && !armorTester.hasEffect(MobEffects.FIRE_RESISTANCE),
                "Full Sunstone armor must clear lingering ignition without granting Fire Resistance");

        // Voidstone at noon: with the last argument false, the helmet gets no armour bonus. With
        // it true, each piece adds 2 armour (22 → 30), 1.5 toughness (16 → 22) and 0.1 knockback
        // (0.6 → 1.0), and the pickaxe's 0.5 break-speed fraction lifts 9 to 13.5. The target
        // bonus is 6 or 0. The ward needs a count of 4 and a true flag. DAMAGE_RESISTANT marks the
        // sword as fireproof.
        CrystalEquipmentEffects.EquipmentBonuses voidOverworldArmor = CrystalEquipmentEffects.bonusesFor(
                CrystalAffinity.VOIDSTONE, CrystalEquipmentKind.HELMET, 6_000L, false);
        CrystalEquipmentEffects.EquipmentBonuses voidEndArmor = CrystalEquipmentEffects.bonusesFor(
                CrystalAffinity.VOIDSTONE, CrystalEquipmentKind.HELMET, 6_000L, true);
        CrystalEquipmentEffects.EquipmentBonuses voidEndPickaxe = CrystalEquipmentEffects.bonusesFor(
                CrystalAffinity.VOIDSTONE, CrystalEquipmentKind.PICKAXE, 6_000L, true);
        helper.assertTrue(close(voidOverworldArmor.armor(), 0.0D)
                        && close(22.0D + 4.0D * voidEndArmor.armor(), 30.0D)
                        && close(16.0D + 4.0D * voidEndArmor.toughness(), 22.0D)
                        && close(0.6D + 4.0D * voidEndArmor.knockbackResistance(), 1.0D)
                        && close(9.0D * (1.0D + voidEndPickaxe.breakSpeed()), 13.5D)
                        && close(CrystalEquipmentEffects.voidstoneTargetDamageBonus(true), 6.0D)
                        && close(CrystalEquipmentEffects.voidstoneTargetDamageBonus(false), 0.0D)
                        && CrystalEquipmentEffects.voidWardActive(4, true)
                        && !CrystalEquipmentEffects.voidWardActive(3, true)
                        && !CrystalEquipmentEffects.voidWardActive(4, false)
                        && new ItemStack(CrystalOres.VOIDSTONE_SWORD.get()).has(DataComponents.DAMAGE_RESISTANT),
                "Voidstone does not retain fireproof behavior or its full End transformation");
        // The ore must carry the NEEDS_DIAMOND_TOOL tag, so pickaxes below diamond tier get no
        // drop from it.
        helper.assertTrue(CrystalOres.VOIDSTONE_ORE.get().builtInRegistryHolder().is(BlockTags.NEEDS_DIAMOND_TOOL),
                "Voidstone ore is not gated behind a diamond-tier pickaxe");

        // An enderman stands in for End creatures. The sword's own getAttackDamageBonus, with base
        // damage 8 and a player attack source, must return the same 6.0, showing the bonus sits in
        // the melee hook.
        LivingEntity enderman = EntityTypes.ENDERMAN.create(helper.getLevel(), EntitySpawnReason.COMMAND);
        helper.assertTrue(enderman != null && CrystalEquipmentEffects.isVoidVulnerable(enderman),
                "End creatures are not recognized by the Voidstone sword");
        ItemStack voidstoneSword = new ItemStack(CrystalOres.VOIDSTONE_SWORD.get());
        armorTester.setItemSlot(EquipmentSlot.MAINHAND, voidstoneSword);
        float actualVoidBonus = CrystalOres.VOIDSTONE_SWORD.get()
                .getAttackDamageBonus(enderman, 8.0F, helper.getLevel().damageSources().playerAttack(armorTester));
        helper.assertTrue(close(actualVoidBonus, 6.0D),
                "Voidstone target damage is not attached to the sword's real melee attack hook");
    }

    /**
     * Fills all four armour slots; shared by the zombie and player fixtures.
     */
    private static void equipSunstoneArmor(LivingEntity wearer) {
        wearer.setItemSlot(EquipmentSlot.HEAD, new ItemStack(CrystalOres.SUNSTONE_HELMET.get()));
        wearer.setItemSlot(EquipmentSlot.CHEST, new ItemStack(CrystalOres.SUNSTONE_CHESTPLATE.get()));
        wearer.setItemSlot(EquipmentSlot.LEGS, new ItemStack(CrystalOres.SUNSTONE_LEGGINGS.get()));
        wearer.setItemSlot(EquipmentSlot.FEET, new ItemStack(CrystalOres.SUNSTONE_BOOTS.get()));
    }

    /**
     * Adds the per-slot defence for the four wearable armour types, counting a missing entry as 0.
     */
    private static int armorTotal(ArmorMaterial material) {
        return material.defense().getOrDefault(ArmorType.HELMET, 0)
                + material.defense().getOrDefault(ArmorType.CHESTPLATE, 0)
                + material.defense().getOrDefault(ArmorType.LEGGINGS, 0)
                + material.defense().getOrDefault(ArmorType.BOOTS, 0);
    }

    /**
     * Absolute tolerance of 0.0001 for comparing doubles that come from multiplication.
     */
    private static boolean close(double actual, double expected) {
        return Math.abs(actual - expected) < 0.0001D;
    }

    /**
     * Trainer quest test: one RandomSource seeded with 42 is shared by the loop. Stages 0 and 1 of
     * the meteor, storm and frost trainers must resolve to the listed items, none with "essence"
     * in its path. It then checks that apprenticeship begins only once and that quest stages
     * survive NBT.
     */
    public static void trainerQuestProgression(GameTestHelper helper) {
        LOGGER.info("Running Hero Genesis trainer quest progression GameTest");
        String[][] expected = {
                {"meteor", "minecraft:iron_ingot", "minecraft:stone"},
                {"storm", "minecraft:copper_ingot", "minecraft:redstone"},
                {"frost", "minecraft:snow_block", "minecraft:white_wool"}
        };
        // The seeded source is used up in call order, so reordering the rows or the forStage calls
        // could change any random choice made inside.
        RandomSource random = RandomSource.create(42L);
        for (String[] row : expected) {
            // The same trainer is asked for stage 0, then stage 1, from the shared source.
            TrainerQuest first = QuestRegistry.forStage(row[0], 0, random);
            TrainerQuest second = QuestRegistry.forStage(row[0], 1, random);
            helper.assertTrue(first != null && first.stage() == 0
                            && first.item().toString().equals(row[1])
                            && !first.item().getPath().contains("essence"),
                    row[0] + " trainer's first quest is not the intended safe supply errand");
            helper.assertTrue(second != null && second.stage() == 1
                            && second.item().toString().equals(row[2])
                            && !second.item().getPath().contains("essence"),
                    row[0] + " trainer's second quest is not the intended safe supply errand");
        }

        PlayerPowers original = new PlayerPowers();
        // Granting exactly the Acquaintance minimum makes the player eligible. beginApprenticeship
        // must succeed once, set the relation to the Student minimum, and refuse a second call.
        original.addRelation("meteor", RelationTier.ACQUAINTANCE.minPoints());
        helper.assertTrue(original.beginApprenticeship("meteor")
                        && original.relation("meteor") == RelationTier.STUDENT.minPoints()
                        && !original.beginApprenticeship("meteor"),
                "Trainer apprenticeship was not available exactly once from Acquaintance standing");
        // Completing storm stages 0 and 1 in order must leave questStage at 2 after the restore.
        original.completeQuestStage("storm", 0);
        original.completeQuestStage("storm", 1);
        PlayerPowers restored = new PlayerPowers();
        restored.deserializeNBT(helper.getLevel().registryAccess(), original.serializeNBT(helper.getLevel().registryAccess()));
        helper.assertTrue(restored.questStage("storm") == 2,
                "Trainer quest sequence did not survive player NBT serialization");
        helper.succeed();
    }

    /**
     * Player XP test: granting 120 must return 120, raise playerXp to 120 and leave the XP of an
     * owned power untouched. It then checks hostile-kill XP and the non-food-animal split on
     * spawned mobs.
     */
    public static void generalXpSources(GameTestHelper helper) {
        LOGGER.info("Running Hero Genesis general Player XP sources GameTest");
        PlayerPowers powers = new PlayerPowers();
        PowerInstance untouched = new PowerInstance(
                Identifier.fromNamespaceAndPath(MODID, "general_xp_test_power"), PowerOrigin.AWAKENED, null, 1);
        powers.addPower(untouched);
        double powerXpBefore = untouched.accumulatedXp();

        ServerPlayer player = helper.makeMockServerPlayerInLevel();
        double granted = XpService.grantPlayerXp(player, powers, 120D);
        helper.assertTrue(Math.abs(granted - 120D) < 0.0001D && Math.abs(powers.playerXp() - 120D) < 0.0001D
                        && Math.abs(untouched.accumulatedXp() - powerXpBefore) < 0.0001D,
                "General XP did not advance Player XP independently of power XP");

        // spawnWithNoFreeWill places the mobs without AI at separate relative positions, so they
        // stay put and do not overlap.
        Zombie zombie = helper.spawnWithNoFreeWill(EntityTypes.ZOMBIE, new BlockPos(1, 1, 1));
        Cow cow = helper.spawnWithNoFreeWill(EntityTypes.COW, new BlockPos(2, 1, 1));
        Horse horse = helper.spawnWithNoFreeWill(EntityTypes.HORSE, new BlockPos(3, 1, 1));
        // A zombie with 20 max health yields 5.0 XP and a cow yields 0. The horse counts as a
        // non-food animal and the cow does not.
        helper.assertTrue(HeroCombatEvents.hostileKillPlayerXp(zombie) == 5.0D,
                "A normal 20-health hostile did not award the expected 5 Player XP");
        helper.assertTrue(HeroCombatEvents.hostileKillPlayerXp(cow) == 0D,
                "A passive animal incorrectly awarded hostile-kill Player XP");
        helper.assertTrue(HeroCombatEvents.isNonFoodAnimal(horse) && !HeroCombatEvents.isNonFoodAnimal(cow),
                "Non-food animal alignment tag did not distinguish horses from livestock");
        helper.succeed();
    }

    /**
     * Trainer lightning test: a bolt caused by the sparring player hits a trainer left at 4
     * health. The Forge lightning event must come back cancelled, the spar must end and health
     * must return to full. A follow-up 100-damage player attack must then be refused.
     */
    public static void sparLightningSafety(GameTestHelper helper) {
        LOGGER.info("Running Hero Genesis spar lightning safety GameTest");
        ServerPlayer player = helper.makeMockServerPlayerInLevel();
        ServerLevel level = helper.getLevel();
        HeroTrainerEntity trainer = HeroEntities.HERO_TRAINER.get().create(level, EntitySpawnReason.COMMAND);
        LightningBolt bolt = EntityTypes.LIGHTNING_BOLT.create(level, EntitySpawnReason.EVENT);
        helper.assertTrue(trainer != null && bolt != null, "Could not create trainer or lightning fixture");
        if (trainer == null || bolt == null) return;
        BlockPos trainerPos = helper.absolutePos(new BlockPos(1, 1, 1));
        // snapTo centres the trainer on the block (x + 0.5, z + 0.5) before it is added to the
        // level.
        trainer.snapTo(trainerPos.getX() + 0.5D, trainerPos.getY(), trainerPos.getZ() + 0.5D, 0.0F, 0.0F);
        level.addFreshEntity(trainer);
        // The spar starts before health is cut to 4, so the bolt lands during an active spar.
        trainer.startSpar(player);
        trainer.setHealth(4.0F);
        bolt.setCause(player);
        // Returns true when the lightning event was cancelled.
        boolean cancelled = ForgeEventFactory.onEntityStruckByLightning(trainer, bolt);
        helper.assertTrue(cancelled && trainer.isAlive() && !trainer.isSparring()
                        && trainer.getHealth() == trainer.getMaxHealth(),
                "Player-owned lightning killed the trainer or failed to end the spar safely");
        // 100 damage is far above max health, so hurtServer must return false and health must stay
        // at max.
        boolean delayedDamageLanded = trainer.hurtServer(
                level, level.damageSources().playerAttack(player), 100.0F);
        helper.assertTrue(!delayedDamageLanded && trainer.isAlive()
                        && trainer.getHealth() == trainer.getMaxHealth(),
                "Delayed damage from the completed spar bypassed the grace shield");
        helper.succeed();
    }

    /**
     * Hero of Legend test: -199 alignment is allowed and -200 refused. It checks max health 360
     * and collision height 2.5, immunity outside a spar, and house protection during a spar. A
     * lethal blow must end in a yield that grants one new power of tier A or higher.
     */
    public static void heroOfLegendSpar(GameTestHelper helper) {
        LOGGER.info("Running Hero Genesis Hero of Legend spar GameTest");
        helper.assertTrue(HeroOfLegendEntity.maySpeak(-199),
                "A player above -200 alignment was incorrectly refused");
        helper.assertTrue(!HeroOfLegendEntity.maySpeak(-200),
                "A player at -200 alignment was incorrectly allowed to spar");

        ServerPlayer player = helper.makeMockServerPlayerInLevel();
        ServerLevel level = helper.getLevel();
        HeroOfLegendEntity legend = HeroEntities.HERO_OF_LEGEND.get().create(level, EntitySpawnReason.COMMAND);
        helper.assertTrue(legend != null, "Could not create Hero of Legend fixture");
        if (legend == null) return;
        BlockPos position = helper.absolutePos(new BlockPos(1, 1, 1));
        legend.snapTo(position.getX() + 0.5D, position.getY(), position.getZ() + 0.5D, 0.0F, 0.0F);
        level.addFreshEntity(legend);

        // Max health and bounding-box height are checked after the entity has joined the level.
        helper.assertTrue(legend.getMaxHealth() == 360.0F,
                "Hero of Legend does not have his intended 360 health");
        helper.assertTrue(Math.abs(legend.getBbHeight() - 2.5F) < 0.001F,
                "Hero of Legend collision height is not 2.5 blocks");
        // Without a spar, a 40-damage player hit must be refused and health must stay full.
        boolean uninvitedDamage = legend.hurtServer(level, level.damageSources().playerAttack(player), 40.0F);
        helper.assertTrue(!uninvitedDamage && legend.getHealth() == legend.getMaxHealth(),
                "Player damaged the Legend without starting a spar through dialogue");

        // The power count and ids are recorded first, so the reward can be found as the one id
        // that was absent before.
        int[] powersBefore = {0};
        Set<Identifier> ownedBefore = new HashSet<>();
        PlayerPowersEvents.withPowers(player, powers -> {
            powersBefore[0] = powers.powers().size();
            powers.powers().forEach(instance -> ownedBefore.add(instance.powerId()));
        });
        // The home is set 7 blocks south (+z) of the spawn point. Once the spar starts,
        // protectedHousesDuringSpar around the spawn centre with radius 16 must return a non-empty
        // result.
        legend.setLegendHome(position.offset(0, 0, 7));
        legend.startSpar(player);
        helper.assertTrue(!HeroOfLegendEntity.protectedHousesDuringSpar(
                        level, Vec3.atCenterOf(position), 16.0D).isEmpty(),
                "Legend did not protect his house zone during the spar");
        // With health at 4, a 100-damage hit is lethal. It must be absorbed (return false), end
        // the spar and restore full health.
        legend.setHealth(4.0F);
        boolean lethalDamage = legend.hurtServer(level, level.damageSources().playerAttack(player), 100.0F);

        int[] powersAfter = {0};
        int[] rewardTier = {-1};
        PlayerPowersEvents.withPowers(player, powers -> {
            powersAfter[0] = powers.powers().size();
            // For each newly gained power, looks up its definition and skips ids not in the
            // registry. It keeps the highest tier ordinal, and -1 stays if nothing new is found.
            // The later check treats A's ordinal as the floor.
            powers.powers().stream()
                    .filter(instance -> !ownedBefore.contains(instance.powerId()))
                    .map(instance -> PowerRegistry.get(instance.powerId()))
                    .filter(Objects::nonNull)
                    .mapToInt(definition -> definition.tier().ordinal())
                    .max()
                    .ifPresent(tier -> rewardTier[0] = tier);
        });
        helper.assertTrue(!lethalDamage && legend.isAlive() && !legend.isSparring()
                        && legend.getHealth() == legend.getMaxHealth(),
                "Legend spar did not resolve as a safe yield");
        helper.assertTrue(powersAfter[0] == powersBefore[0] + 1,
                "Defeating the Legend did not grant exactly one new power");
        helper.assertTrue(rewardTier[0] >= PowerTier.A.ordinal(),
                "Defeating the Legend did not add its promised A-or-higher reward power");
        // Discards the legend so it does not stay in the test world.
        legend.discard();
        helper.succeed();
    }

    /**
     * House of Legend test: after a 10-tick delay, builds the piece with a fixed seed around
     * relative (40, 12, 40). It checks the floor, roof ridge, lantern on chain, irrigated
     * farmland, dirt support, fence arms and the absence of a joining platform, then the resident
     * it spawns.
     */
    public static void houseOfLegendLayout(GameTestHelper helper) {
        LOGGER.info("Running Hero Genesis House of Legend layout GameTest");
        helper.runAfterDelay(10L, () -> {
            ServerLevel level = helper.getLevel();
            // floorY is the centre's Y. The expected home sits one block above the floor and 7
            // blocks south.
            BlockPos center = helper.absolutePos(new BlockPos(40, 12, 40));
            int floorY = center.getY();
            BlockPos expectedHome = center.offset(0, 1, 7);
            // Block coordinate >> 4 gives the chunk index, so x = 87 lands in chunk 5. The chunk
            // is forced and loaded so the resident can be added there.
            ChunkPos residentChunk = new ChunkPos(expectedHome.getX() >> 4, expectedHome.getZ() >> 4);
            level.setChunkForced(residentChunk.x(), residentChunk.z(), true);
            level.getChunk(residentChunk.x(), residentChunk.z());
            // Removes any Hero of Legend already near the centre (±40 horizontally, ±24
            // vertically), so only the newly placed resident is counted.
            level.getEntitiesOfClass(HeroOfLegendEntity.class,
                    new AABB(center).inflate(40.0D, 24.0D, 40.0D))
                    .forEach(Entity::discard);
            // Box the piece may write into, from (-8, -14, -9) to (+15, +13, +10) relative to the
            // centre, covering the cottage and the farm side.
            BoundingBox bounds = new BoundingBox(center.getX() - 8, floorY - 14, center.getZ() - 9,
                    center.getX() + 15, floorY + 13, center.getZ() + 10);
            // Clears a 7 × 9 × 4 block column under the farm (x 8–14, z -4–4, y -1 to -4). The
            // dirt later found at (14, -3, 4) can then only come from the piece's own support
            // fill.
            for (int x = 8; x <= 14; x++) {
                for (int z = -4; z <= 4; z++) {
                    for (int y = -1; y >= -4; y--) {
                        level.setBlockAndUpdate(center.offset(x, y, z), Blocks.AIR.defaultBlockState());
                    }
                }
            }
            // The same fixed seed for the constructor and for postProcess makes the layout the
            // same on every run.
            HouseOfLegendPiece piece = new HouseOfLegendPiece(RandomSource.create(739_117L),
                    center.getX(), floorY, center.getZ());
            // Places blocks within the bounds, passing the centre's chunk and the centre itself as
            // the pivot.
            piece.postProcess(level, level.structureManager(), level.getChunkSource().getGenerator(),
                    RandomSource.create(739_117L), bounds, new ChunkPos(center.getX() >> 4, center.getZ() >> 4), center);

            helper.assertTrue(level.getBlockState(center).is(Blocks.DARK_OAK_PLANKS),
                    "House floor is not dark oak");
            helper.assertTrue(level.getBlockState(center.offset(0, 11, 0)).is(Blocks.DARK_OAK_SLAB),
                    "Single gable roof ridge is missing");
            helper.assertTrue(level.getBlockState(center.offset(0, 4, -1)).is(Blocks.IRON_CHAIN)
                            && level.getBlockState(center.offset(0, 3, -1)).is(Blocks.LANTERN),
                    "Interior lantern is not attached to its chain");
            helper.assertTrue(level.getBlockState(center.offset(11, 0, 0)).is(Blocks.WATER)
                            && level.getBlockState(center.offset(10, 0, 0)).is(Blocks.FARMLAND),
                    "Tiny farm is not irrigated and usable");
            helper.assertTrue(level.getBlockState(center.offset(14, -3, 4)).is(Blocks.DIRT),
                    "Floating farm edge did not extend a village-style dirt support to terrain");
            // The fence on the north edge of the farm must link only east and west, with no north
            // or south arms.
            BlockState northFence = level.getBlockState(center.offset(11, 1, -4));
            helper.assertTrue(northFence.is(Blocks.DARK_OAK_FENCE)
                            && northFence.getValue(BlockStateProperties.EAST)
                            && northFence.getValue(BlockStateProperties.WEST)
                            && !northFence.getValue(BlockStateProperties.NORTH)
                            && !northFence.getValue(BlockStateProperties.SOUTH),
                    "Farm fence edge has stray inward/outward connection arms");
            // The block at (7, 0, -5), between cottage and farm, must not be dark oak planks.
            helper.assertTrue(!level.getBlockState(center.offset(7, 0, -5)).is(Blocks.DARK_OAK_PLANKS),
                    "Cottage and farm were joined by an unintended broad platform");
            HeroOfLegendEntity resident = piece.lastSpawnedResident();
            // The chunk is unforced right after the resident is captured and before the checks
            // run, so it is released whatever the outcome.
            level.setChunkForced(residentChunk.x(), residentChunk.z(), false);
            // The resident must be alive, anchored at centre + (0, 1, 7), and marked
            // persistence-required so it does not despawn.
            helper.assertTrue(resident != null && resident.isAlive()
                            && resident.legendHome().equals(expectedHome)
                            && resident.isPersistenceRequired(),
                    "House did not submit one live persistent resident for its own home anchor");
            // Discards the resident only if one was found.
            if (resident != null) resident.discard();
            helper.succeed();
        });
    }
}
