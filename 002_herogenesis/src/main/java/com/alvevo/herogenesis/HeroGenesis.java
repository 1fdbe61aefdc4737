/*
 * Boots the mod and carries its GameTest suite. The constructor attaches the deferred content
 * registries to the mod bus, hooks the gameplay subsystems and the three Forge game events,
 * registers the common config, and runs client setup only on a client. On the server, reload
 * listeners load the data-driven definitions, and each datapack sync pushes those definitions and
 * the player's power state to clients. The remaining static methods are GameTest functions,
 * registered through a deferred TEST_FUNCTION registry. They check NBT round trips, progression
 * arithmetic, equipment bonuses, and the lifetime and geometry of power visual entities.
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
import com.alvevo.herogenesis.crystal.CrystalEquipmentEffects;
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
import com.alvevo.herogenesis.power.PowerRegistry;
import com.alvevo.herogenesis.power.PowerTier;
import com.alvevo.herogenesis.power.PowersReloadListener;
import com.alvevo.herogenesis.powerfx.HeroField;
import com.alvevo.herogenesis.powerfx.HeroFrostDome;
import com.alvevo.herogenesis.powerfx.HeroKineticPunch;
import com.alvevo.herogenesis.powerfx.HeroRewind;
import com.alvevo.herogenesis.powerfx.HeroSolarCore;
import com.alvevo.herogenesis.powerfx.HeroStaticSkinArc;
import com.alvevo.herogenesis.powerfx.HeroTimePrison;
import com.alvevo.herogenesis.powerfx.HeroTornado;
import com.alvevo.herogenesis.powerfx.HeroWorldbreakerImpact;
import com.alvevo.herogenesis.powerfx.PowerFxEntities;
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
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.cow.Cow;
import net.minecraft.world.entity.animal.equine.Horse;
import net.minecraft.world.entity.item.FallingBlockEntity;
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
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

import org.slf4j.Logger;

/**
 * Forge builds this class once at load and passes in the loading context that the constructor
 * uses. The annotation value must equal MODID.
 */
@Mod(HeroGenesis.MODID)
public final class HeroGenesis {
    /**
     * Also serves as the namespace for the test-function ids and for every power identifier the
     * tests look up, for example herogenesis:firebolt or herogenesis:chrono_lock.
     */
    public static final String MODID = "herogenesis";
    public static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Deferred register for the TEST_FUNCTION registry. Its entries exist only after it is
     * attached to the mod bus in the constructor. Each entry's supplier returns a method
     * reference, so the test body runs only when the GameTest framework invokes it.
     */
    private static final DeferredRegister<Consumer<GameTestHelper>> GAME_TEST_FUNCTIONS =
            DeferredRegister.create(Registries.TEST_FUNCTION, MODID);
    /**
     * Registered as herogenesis:bounty_stand_persistence. Each handle below follows the same
     * pattern: the registry path is the test id and the method reference is its body. The handles
     * are kept only so that registration happens at class initialisation.
     */
    private static final RegistryObject<Consumer<GameTestHelper>> BOUNTY_STAND_PERSISTENCE_TEST =
            GAME_TEST_FUNCTIONS.register("bounty_stand_persistence",
                    () -> HeroGenesis::bountyStandPersistence);
    private static final RegistryObject<Consumer<GameTestHelper>> ATTRIBUTE_PROGRESSION_TEST =
            GAME_TEST_FUNCTIONS.register("attribute_progression_persistence",
                    () -> HeroGenesis::attributeProgressionPersistence);
    private static final RegistryObject<Consumer<GameTestHelper>> WORLD_EVENT_UNLOCK_GATE_TEST =
            GAME_TEST_FUNCTIONS.register("world_event_unlock_gate",
                    () -> HeroGenesis::worldEventUnlockGate);
    private static final RegistryObject<Consumer<GameTestHelper>> TRAINER_QUEST_PROGRESSION_TEST =
            GAME_TEST_FUNCTIONS.register("trainer_quest_progression",
                    () -> HeroGenesis::trainerQuestProgression);
    private static final RegistryObject<Consumer<GameTestHelper>> GENERAL_XP_SOURCES_TEST =
            GAME_TEST_FUNCTIONS.register("general_xp_sources",
                    () -> HeroGenesis::generalXpSources);
    private static final RegistryObject<Consumer<GameTestHelper>> SPAR_LIGHTNING_SAFETY_TEST =
            GAME_TEST_FUNCTIONS.register("spar_lightning_safety",
                    () -> HeroGenesis::sparLightningSafety);
    private static final RegistryObject<Consumer<GameTestHelper>> HERO_OF_LEGEND_SPAR_TEST =
            GAME_TEST_FUNCTIONS.register("hero_of_legend_spar",
                    () -> HeroGenesis::heroOfLegendSpar);
    private static final RegistryObject<Consumer<GameTestHelper>> HOUSE_OF_LEGEND_LAYOUT_TEST =
            GAME_TEST_FUNCTIONS.register("house_of_legend_layout",
                    () -> HeroGenesis::houseOfLegendLayout);
    private static final RegistryObject<Consumer<GameTestHelper>> GEAR_ARTIFACT_EQUIPMENT_TEST =
            GAME_TEST_FUNCTIONS.register("gear_artifact_equipment",
                    () -> HeroGenesis::gearArtifactEquipment);
    private static final RegistryObject<Consumer<GameTestHelper>> CRYSTAL_ORE_PRESENTATION_TEST =
            GAME_TEST_FUNCTIONS.register("crystal_ore_presentation",
                    () -> HeroGenesis::crystalOrePresentation);
    private static final RegistryObject<Consumer<GameTestHelper>> CRYSTAL_EQUIPMENT_TEST =
            GAME_TEST_FUNCTIONS.register("crystal_equipment_mechanics",
                    () -> HeroGenesis::crystalEquipmentMechanics);
    private static final RegistryObject<Consumer<GameTestHelper>> LEGENDARY_ARTIFACT_LIFECYCLE_TEST =
            GAME_TEST_FUNCTIONS.register("legendary_artifact_lifecycle",
                    () -> HeroGenesis::legendaryArtifactLifecycle);
    private static final RegistryObject<Consumer<GameTestHelper>> GRAVITY_LOCK_VISUAL_TEST =
            GAME_TEST_FUNCTIONS.register("gravity_lock_visual",
                    () -> HeroGenesis::gravityLockVisual);
    private static final RegistryObject<Consumer<GameTestHelper>> CHRONO_PRISON_VISUAL_TEST =
            GAME_TEST_FUNCTIONS.register("chrono_prison_visual",
                    () -> HeroGenesis::chronoPrisonVisual);
    private static final RegistryObject<Consumer<GameTestHelper>> REWIND_VISUAL_TEST =
            GAME_TEST_FUNCTIONS.register("rewind_visual",
                    () -> HeroGenesis::rewindVisual);
    private static final RegistryObject<Consumer<GameTestHelper>> REWIND_MECHANIC_TEST =
            GAME_TEST_FUNCTIONS.register("rewind_mechanic",
                    () -> HeroGenesis::rewindMechanic);
    private static final RegistryObject<Consumer<GameTestHelper>> KINETIC_PUNCH_VISUAL_TEST =
            GAME_TEST_FUNCTIONS.register("kinetic_punch_visual",
                    () -> HeroGenesis::kineticPunchVisual);
    private static final RegistryObject<Consumer<GameTestHelper>> STATIC_STORM_VISUAL_TEST =
            GAME_TEST_FUNCTIONS.register("static_storm_visuals",
                    () -> HeroGenesis::staticStormVisuals);
    private static final RegistryObject<Consumer<GameTestHelper>> SOLAR_CORE_MOTION_TEST =
            GAME_TEST_FUNCTIONS.register("solar_core_motion",
                    () -> HeroGenesis::solarCoreMotion);
    private static final RegistryObject<Consumer<GameTestHelper>> SPECTACLE_AREA_CONTRACTS_TEST =
            GAME_TEST_FUNCTIONS.register("spectacle_area_contracts",
                    () -> HeroGenesis::spectacleAreaContracts);

    /**
     * Registration order matters only in that each deferred register must be attached to the bus
     * here, during construction. The calls that take no bus hook into the game-side event buses
     * instead. The config spec is registered as COMMON, so the same values apply on both sides.
     */
    public HeroGenesis(FMLJavaModLoadingContext context) {
        var bus = context.getModBusGroup();
        HeroBlocks.register(bus);
        HeroItems.register(bus);
        CrystalOres.register(bus);
        CrystalEquipmentEffects.register();
        HeroEntities.register(bus);
        PowerFxEntities.register(bus);
        HeroStructures.register(bus);
        HeroStructurePieces.register(bus);
        GAME_TEST_FUNCTIONS.register(bus);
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
        // These three events come from static BUS fields on the event classes, not from the mod
        // bus group obtained above.
        AddReloadListenerEvent.BUS.addListener(HeroGenesis::onAddReloadListeners);
        OnDatapackSyncEvent.BUS.addListener(HeroGenesis::onDatapackSync);
        RegisterCommandsEvent.BUS.addListener(HeroCommands::register);
        context.registerConfig(ModConfig.Type.COMMON, HeroGenesisConfig.SPEC);
        // ClientSetup is reached only behind this distribution check, so a dedicated server never
        // runs its initialization.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            ClientSetup.init();
        }
        LOGGER.info("Hero Genesis initialized");
    }

    /**
     * Each listener is added anew whenever the server builds its reload listener list. This
     * happens at startup and on every datapack reload, so definitions are re-read from data each
     * time. One factory covers the six content kinds.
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
     * getPlayers yields the players that this sync targets. For each one, the definitions packet
     * is built from the current registry and sent before the player's power state. withPowers
     * hands the attached PlayerPowers to the callback, which pushes that state through
     * HeroNetwork.
     */
    private static void onDatapackSync(OnDatapackSyncEvent event) {
        for (ServerPlayer player : event.getPlayers()) {
            HeroNetwork.sendToPlayer(DefinitionsPacket.fromRegistry(), player);
            PlayerPowersEvents.withPowers(player, powers -> HeroNetwork.syncPowers(player, powers));
        }
    }

    /**
     * Walks a bounty stand through its whole lifecycle: two-half placement, unbreakability,
     * assignment of a target and rewards, the persistent stand index, a player's accepted claim
     * surviving NBT, and the return to empty. At the end it removes everything it placed.
     */
    public static void bountyStandPersistence(GameTestHelper helper) {
        LOGGER.info("Running Hero Genesis bounty stand persistence GameTest");
        // Helper assertions take positions relative to the test structure, while direct level
        // calls need the world position that absolutePos gives. Both forms are kept side by side
        // for that reason.
        BlockPos relative = new BlockPos(1, 1, 1);
        BlockPos absolute = helper.absolutePos(relative);
        ServerLevel level = helper.getLevel();

        helper.assertTrue(BountyStandBlock.place(level, absolute, Direction.NORTH),
                "Bounty Stand placement failed");
        helper.assertBlockPresent(HeroBlocks.BOUNTY_STAND.get(), relative);
        helper.assertBlockPresent(HeroBlocks.BOUNTY_STAND.get(), relative.above());
        // The stand occupies two blocks. The lower half sits at the placed position and the upper
        // half one block above, and each half must carry the matching DoubleBlockHalf value.
        helper.assertTrue(level.getBlockState(absolute).getValue(BountyStandBlock.HALF) == DoubleBlockHalf.LOWER,
                "Lower half state was not preserved");
        helper.assertTrue(level.getBlockState(absolute.above()).getValue(BountyStandBlock.HALF) == DoubleBlockHalf.UPPER,
                "Upper half state was not preserved");
        // A negative destroy speed is the vanilla convention for a block that survival mining
        // cannot break, as with bedrock.
        helper.assertTrue(level.getBlockState(absolute).getDestroySpeed(level, absolute) < 0,
                "Bounty Stand must be protected in survival");
        helper.assertTrue(level.getBlockEntity(absolute) instanceof BountyStandBlockEntity,
                "Bounty Stand block entity was not created");

        // This cast is covered by the instanceof assertion just above. A failed assertion throws
        // before the cast is reached.
        BountyStandBlockEntity stand = (BountyStandBlockEntity) level.getBlockEntity(absolute);
        UUID targetId = UUID.randomUUID();
        // The assertions pin down part of the argument order: 16 must come back as emeraldReward
        // and 25 as alignmentReward, and 180 is the same value later checked as the claim's
        // xpReward. The profile is left unresolved and is built from the name alone.
        stand.assign(targetId, "GameTestVillain", ResolvableProfile.createUnresolved("GameTestVillain"),
                16, 180, 25, 20);
        helper.assertTrue(stand.occupied() && targetId.equals(stand.targetId())
                        && stand.emeraldReward() == 16 && stand.alignmentReward() == 25,
                "Bounty target or rewards were not stored");
        // Assigning a bounty must flip OCCUPIED on both halves, not only on the block entity's own
        // half.
        helper.assertTrue(level.getBlockState(absolute).getValue(BountyStandBlock.OCCUPIED)
                        && level.getBlockState(absolute.above()).getValue(BountyStandBlock.OCCUPIED),
                "Occupied plaque state was not synchronized to both stand halves");

        BountyData data = BountyData.get(level);
        // The record stores the packed stand position twice, the target UUID as a string, the same
        // reward numbers in the same order, and the current game time.
        data.put(new BountyData.StandRecord(absolute.asLong(), absolute.asLong(), targetId.toString(),
                "GameTestVillain", 16, 180, 25, 20, level.getGameTime()));
        helper.assertTrue(data.isActiveStand(absolute, targetId), "Persistent bounty stand index did not retain the target");

        PlayerPowers original = new PlayerPowers();
        // The claim repeats the target, the stand's packed position and the four reward numbers.
        // The NBT round trip that follows must keep at least the target and the 180 xp reward.
        original.acceptBounty(new PlayerPowers.BountyClaim(
                targetId, "GameTestVillain", absolute.asLong(), 16, 180, 25, 20));
        PlayerPowers restored = new PlayerPowers();
        restored.deserializeNBT(level.registryAccess(), original.serializeNBT(level.registryAccess()));
        helper.assertTrue(restored.activeBounty() != null
                        && targetId.equals(restored.activeBounty().targetId())
                        && restored.activeBounty().xpReward() == 180,
                "Accepted bounty did not survive player NBT serialization");

        // The time given is one Minecraft day later, since 24000 ticks make one day.
        data.clearTarget(targetId, level.getGameTime() + 24000L);
        stand.clearBounty();
        // After both the saved index and the block entity are cleared, the stand must read as
        // empty on all four checks: the entity flag, the index, and OCCUPIED on each half.
        helper.assertTrue(!stand.occupied() && !data.isActiveStand(absolute, targetId)
                        && !level.getBlockState(absolute).getValue(BountyStandBlock.OCCUPIED)
                        && !level.getBlockState(absolute.above()).getValue(BountyStandBlock.OCCUPIED),
                "Completed bounty did not transition to EMPTY");
        // Cleanup removes the index entry, then both halves. Flag 3 notifies neighbours and sends
        // the change to clients.
        data.remove(absolute);
        level.setBlock(absolute.above(), Blocks.AIR.defaultBlockState(), 3);
        level.setBlock(absolute, Blocks.AIR.defaultBlockState(), 3);
        helper.succeed();
    }

    /**
     * Checks ATR (combined player level) progression: starting values, one point per level gained,
     * spending points, the Luck and mining multipliers, capping of power XP at level 50, and that
     * all of it survives an NBT round trip.
     */
    public static void attributeProgressionPersistence(GameTestHelper helper) {
        LOGGER.info("Running Hero Genesis ATR attribute progression GameTest");
        PlayerPowers original = new PlayerPowers();
        helper.assertTrue(original.atrLevel() == 1 && original.availableAttributePoints() == 0,
                "ATR must begin at level 1 with no unearned points");
        // A mining level of 1 must map to a 0.90 multiplier, so a fresh character mines more
        // slowly than unmodified.
        helper.assertTrue(original.attributeLevel(HeroAttribute.MINING) == 1
                        && Math.abs(AttributeProgression.miningMultiplier(1) - 0.90D) < 0.0001D,
                "Base attributes or the weaker starting mining stat are incorrect");
        // totalXpForLevel(5) is the cumulative XP needed to reach level 5. Starting at level 1,
        // the award returns 4 levels gained and grants 4 points, one per level.
        int levels = original.addPlayerXp(AttributeProgression.totalXpForLevel(5));
        helper.assertTrue(levels == 4 && original.atrLevel() == 5
                        && original.availableAttributePoints() == 4,
                "Combined Player XP did not award one point per ATR level");
        // The four points go one to Health and three to Luck. That leaves Health at 1+1=2, Luck at
        // 1+3=4, and no points unspent.
        helper.assertTrue(original.spendAttribute(HeroAttribute.HEALTH)
                        && original.spendAttribute(HeroAttribute.LUCK)
                        && original.spendAttribute(HeroAttribute.LUCK)
                        && original.spendAttribute(HeroAttribute.LUCK),
                "Earned attribute points could not be committed");
        helper.assertTrue(original.attributeLevel(HeroAttribute.HEALTH) == 2
                        && original.attributeLevel(HeroAttribute.LUCK) == 4
                        && original.availableAttributePoints() == 0
                        && Math.abs(AttributeProgression.luckMultiplier(original) - 1.20D) < 0.0001D,
                "Attribute spending or the level-4 x1.20 Luck multiplier is incorrect");
        // The recovery chance is a second roll applied only to the 0.65 share that the 0.35 base
        // roll misses. The combined chance 0.35 + 0.65r must come to 0.42 at Luck level 4, so r is
        // 0.07/0.65, about 0.108. A 0.75 base with a doubled multiplier must reach effective
        // certainty.
        double recovery = HeroCombatEvents.luckyDropRecoveryChance(
                0.35D, AttributeProgression.luckMultiplier(original));
        helper.assertTrue(Math.abs((0.35D + 0.65D * recovery) - 0.42D) < 0.0001D
                        && HeroCombatEvents.luckyDropRecoveryChance(0.75D, 2.0D) >= 0.9999D,
                "Luck did not scale rare creature loot to the advertised capped chance");
        // With no points left, a spend must return false and change nothing.
        helper.assertTrue(!original.spendAttribute(HeroAttribute.STRENGTH),
                "The server accepted an attribute spend without an available point");
        // Constructor arguments are id, origin, an unused third value, and a starting level of 49.
        // A huge award must stop at level 50, and accumulatedXp may grow only by the exact cost of
        // advancing from 49. The surplus is discarded rather than banked.
        PowerInstance cappedPower = new PowerInstance(Identifier.fromNamespaceAndPath(MODID, "atr_test_power"),
                PowerOrigin.AWAKENED, null, 49);
        double accumulatedBeforeCap = cappedPower.accumulatedXp();
        cappedPower.addXp(1_000_000.0D);
        helper.assertTrue(cappedPower.level() == 50
                        && Math.abs(cappedPower.accumulatedXp() - accumulatedBeforeCap
                        - PowerInstance.xpToAdvanceFrom(49)) < 0.0001D,
                "An oversized max-level award counted XP the power could not accept");
        // A fresh instance is filled from the serialized NBT of the original, so every value
        // checked below must come from the saved form.
        PlayerPowers restored = new PlayerPowers();
        restored.deserializeNBT(helper.getLevel().registryAccess(),
                original.serializeNBT(helper.getLevel().registryAccess()));
        helper.assertTrue(restored.atrLevel() == 5
                        && restored.attributeLevel(HeroAttribute.HEALTH) == 2
                        && restored.attributeLevel(HeroAttribute.LUCK) == 4
                        && restored.availableAttributePoints() == 0,
                "ATR XP and committed attributes did not survive NBT serialization");
        helper.succeed();
    }

    /**
     * Covers the three universal gear-artifact slots. It checks storage and NBT, the real
     * inventory-menu slots, the attribute modifiers they apply and remove, the effect hooks of
     * tuned and masterwork rings, and the creative-mode sync request with its guards.
     */
    public static void gearArtifactEquipment(GameTestHelper helper) {
        LOGGER.info("Running Hero Genesis wearable gear-artifact GameTest");
        PlayerPowers original = new PlayerPowers();
        // Slots are indexed 0 to 2 and setGearArtifact reports success. Re-adding the Vitality
        // Band to slot 1 must fail because slot 0 already holds one. The duplicate rule is per
        // item type across all slots, not per slot.
        helper.assertTrue(original.setGearArtifact(0, new ItemStack(HeroItems.VITALITY_BAND.get()))
                        && original.setGearArtifact(1, new ItemStack(HeroItems.GALE_RING.get()))
                        && original.setGearArtifact(2, new ItemStack(HeroItems.TITAN_SIGNET.get())),
                "The three universal artifact slots rejected valid Gear Artifacts");
        helper.assertTrue(!original.setGearArtifact(1,
                        new ItemStack(HeroItems.VITALITY_BAND.get())),
                "The same Gear Artifact item type could be equipped twice");

        PlayerPowers restored = new PlayerPowers();
        restored.deserializeNBT(helper.getLevel().registryAccess(),
                original.serializeNBT(helper.getLevel().registryAccess()));
        helper.assertTrue(restored.gearArtifact(0).is(HeroItems.VITALITY_BAND.get())
                        && restored.gearArtifact(1).is(HeroItems.GALE_RING.get())
                        && restored.gearArtifact(2).is(HeroItems.TITAN_SIGNET.get()),
                "Equipped Gear Artifact ItemStacks did not survive player NBT");

        ServerPlayer player = helper.makeMockServerPlayerInLevel();
        // The vanilla player InventoryMenu has 46 slots: result, four crafting slots, four armor
        // slots, 27 main slots, nine hotbar slots and the offhand. The three artifact slots
        // therefore sit at indices 46 to 48, for a total of 49.
        helper.assertTrue(player.inventoryMenu.slots.size() == 49
                        && player.inventoryMenu.getSlot(46)
                        instanceof com.alvevo.herogenesis.item.GearArtifactMenuIntegration.GearArtifactSlot,
                "Player InventoryMenu does not contain the three real Gear Artifact slots");
        helper.assertTrue(
                net.minecraft.resources.Identifier.fromNamespaceAndPath(
                        MODID, "container/slot/artifact")
                        .equals(player.inventoryMenu.getSlot(46).getNoItemIcon()),
                "Empty Gear Artifact slot does not expose its native inventory silhouette sprite");
        // Base values are captured before anything is equipped, so that the later checks can show
        // the modifiers are both added and fully removed.
        double baseHealth = player.getAttributeValue(Attributes.MAX_HEALTH);
        double baseSpeed = player.getAttributeValue(Attributes.MOVEMENT_SPEED);
        double baseAttack = player.getAttributeValue(Attributes.ATTACK_DAMAGE);
        // A one-element array lets the lambda hand the attachment back out, since captured locals
        // must be effectively final.
        PlayerPowers[] attached = new PlayerPowers[1];
        PlayerPowersEvents.withPowers(player, powers -> attached[0] = powers);
        helper.assertTrue(attached[0] != null,
                "Mock player has no PlayerPowers capability");
        // Guards the dereferences of attached[0] that follow.
        if (attached[0] == null) return;
        // Items are placed through the menu slots here, not through setGearArtifact.
        // takeAllGearArtifacts later returning three stacks shows that the menu slots and the
        // PlayerPowers storage are the same storage.
        player.inventoryMenu.getSlot(46).set(new ItemStack(HeroItems.VITALITY_BAND.get()));
        helper.assertTrue(!player.inventoryMenu.getSlot(47)
                        .mayPlace(new ItemStack(HeroItems.VITALITY_BAND.get())),
                "A second real menu slot accepted a duplicate Gear Artifact");
        player.inventoryMenu.getSlot(47).set(new ItemStack(HeroItems.GALE_RING.get()));
        player.inventoryMenu.getSlot(48).set(new ItemStack(HeroItems.TITAN_SIGNET.get()));
        // Only Max Health has an exact expected gain, +4. Speed and attack only need to rise.
        helper.assertTrue(Math.abs(player.getAttributeValue(Attributes.MAX_HEALTH)
                                - (baseHealth + 4.0D)) < 0.0001D
                        && player.getAttributeValue(Attributes.MOVEMENT_SPEED) > baseSpeed
                        && player.getAttributeValue(Attributes.ATTACK_DAMAGE) > baseAttack,
                "Craftable rings did not increase health, movement and attack as equipped");
        // This is the death-drop path. It must return the three removed stacks, leave every slot
        // empty, and restore all three attributes to their captured base values.
        List<ItemStack> deathDrops = attached[0].takeAllGearArtifacts();
        helper.assertTrue(deathDrops.size() == 3
                        && attached[0].gearArtifacts().stream().allMatch(ItemStack::isEmpty),
                "Death-drop extraction did not clear and return all equipped artifacts");
        helper.assertTrue(Math.abs(player.getAttributeValue(Attributes.MAX_HEALTH)
                                - baseHealth) < 0.0001D
                        && Math.abs(player.getAttributeValue(Attributes.MOVEMENT_SPEED)
                        - baseSpeed) < 0.0001D
                        && Math.abs(player.getAttributeValue(Attributes.ATTACK_DAMAGE)
                        - baseAttack) < 0.0001D,
                "Artifact bonuses remained after their equipment was removed");
        // Equip one tuned ring of each kind, then prove the actual effect hooks read it.
        attached[0].setGearArtifact(0, new ItemStack(HeroItems.EMBERGUARD_RING.get()));
        // The power, mobility and cooldown checks below go through the real effect hooks, with the
        // firebolt and blink definitions loaded from data.
        attached[0].setGearArtifact(1, new ItemStack(HeroItems.RIFTWALKER_BAND.get()));
        attached[0].setGearArtifact(2, new ItemStack(HeroItems.DELVERS_LOOP.get()));
        com.alvevo.herogenesis.power.PowerDefinition fire =
                com.alvevo.herogenesis.power.PowerRegistry.get(Identifier.fromNamespaceAndPath(MODID, "firebolt"));
        com.alvevo.herogenesis.power.PowerDefinition blink =
                com.alvevo.herogenesis.power.PowerRegistry.get(Identifier.fromNamespaceAndPath(MODID, "blink"));
        // The thresholds sit just below or above round targets to absorb floating-point error: a
        // power multiplier near 1.18, mobility near 1.35, cooldown near 0.85 and Luck near 1.10,
        // together with fire immunity.
        helper.assertTrue(fire != null && blink != null
                        && GearArtifactEffects.powerMultiplier(attached[0], fire) > 1.179D
                        && GearArtifactEffects.hasFireImmunity(attached[0])
                        && GearArtifactEffects.mobilityMultiplier(attached[0], blink) > 1.349D
                        && GearArtifactEffects.cooldownMultiplier(attached[0], blink) < 0.851D
                        && AttributeProgression.luckMultiplier(attached[0]) > 1.099D,
                "Power, immunity, travel, cooldown, or favorable-roll ring traits are inactive");
        // The slots are emptied first so that the masterwork ring is measured alone, with no tuned
        // ring adding to it.
        attached[0].takeAllGearArtifacts();
        attached[0].setGearArtifact(0,
                new ItemStack(HeroItems.PRISM_CONVERGENCE_RING.get()));
        com.alvevo.herogenesis.power.PowerDefinition healing =
                com.alvevo.herogenesis.power.PowerRegistry.get(Identifier.fromNamespaceAndPath(MODID, "healing"));
        // The ring must give about 1.12 to power and healing and cut cooldown to about 0.92, all
        // for the healing power.
        helper.assertTrue(healing != null
                        && GearArtifactEffects.powerMultiplier(attached[0], healing) > 1.119D
                        && GearArtifactEffects.healingMultiplier(attached[0], healing) > 1.119D
                        && GearArtifactEffects.cooldownMultiplier(attached[0], healing) < 0.921D,
                "Prism Convergence does not provide every masterwork bonus advertised by its tooltip");
        // Clears the slot so the creative checks below start from three empty artifact slots.
        attached[0].takeAllGearArtifacts();

        // Creative edits the exact synchronized server artifact and must not duplicate it.
        player.getAbilities().instabuild = true;
        // A custom name makes the stack distinguishable, so isSameItemSameComponents proves that
        // the exact components reached both the PlayerPowers slot and menu slot 46.
        ItemStack namedCreativeArtifact = new ItemStack(HeroItems.VITALITY_BAND.get());
        namedCreativeArtifact.set(DataComponents.CUSTOM_NAME, Component.literal("One shared artifact"));
        // applyRequest takes a player, an artifact slot index and the requested stack, and reports
        // whether it applied. Slot 0 here corresponds to menu slot 46.
        helper.assertTrue(CreativeGearArtifactPacket.applyRequest(
                        player, 0, namedCreativeArtifact)
                        && ItemStack.isSameItemSameComponents(
                        attached[0].gearArtifact(0), namedCreativeArtifact)
                        && ItemStack.isSameItemSameComponents(
                        player.inventoryMenu.getSlot(46).getItem(), namedCreativeArtifact),
                "Creative and Survival did not expose the exact same Gear Artifact stack");
        // The duplicate rule applies to creative requests as well. Slot 1 may not take a second
        // Vitality Band while slot 0 holds one, and a diamond is refused because it is not an
        // artifact.
        helper.assertTrue(!CreativeGearArtifactPacket.applyRequest(
                        player, 1, new ItemStack(HeroItems.VITALITY_BAND.get()))
                        && !CreativeGearArtifactPacket.applyRequest(
                        player, 1, new ItemStack(Items.DIAMOND)),
                "Creative synchronization accepted a duplicate or a non-artifact item");
        // An empty stack is a valid request and clears the slot.
        helper.assertTrue(CreativeGearArtifactPacket.applyRequest(player, 0, ItemStack.EMPTY)
                        && attached[0].gearArtifact(0).isEmpty(),
                "Creative synchronization did not clear an equipped Gear Artifact");
        // instabuild is the creative-mode ability flag. Once it is off, the same request must be
        // refused.
        player.getAbilities().instabuild = false;
        helper.assertTrue(!CreativeGearArtifactPacket.applyRequest(
                        player, 0, new ItemStack(HeroItems.GALE_RING.get())),
                "A non-creative player could use the creative Gear Artifact request");
        helper.succeed();
    }

    /**
     * Checks the six legendary relics and the generation token that marks one stack as the
     * authentic copy. It covers bearer claims, three-week relocation, reissue, the combined
     * bonuses of the three gear legends, and how an alignment of -200 damps them. The shared saved
     * data is reset at both ends.
     */
    public static void legendaryArtifactLifecycle(GameTestHelper helper) {
        LOGGER.info("Running Hero Genesis legendary-artifact lifecycle GameTest");
        // The relic enum must hold exactly six values, three of kind POWER and three of kind GEAR.
        helper.assertTrue(LegendaryRelicId.values().length == 6
                        && java.util.Arrays.stream(LegendaryRelicId.values())
                        .filter(relic -> relic.kind() == LegendaryRelicKind.POWER)
                        .count() == 3L
                        && java.util.Arrays.stream(LegendaryRelicId.values())
                        .filter(relic -> relic.kind() == LegendaryRelicKind.GEAR)
                        .count() == 3L,
                "Extra 15 no longer exposes exactly three power and three gear legends");
        for (LegendaryRelicId relic : LegendaryRelicId.values()) {
            // The pattern binds the registered item as a LegendaryRelic, and its id must point
            // back to the same enum value.
            helper.assertTrue(relic.item() instanceof LegendaryRelic actual
                            && actual.legendaryRelicId() == relic,
                    relic.id() + " is not registered as its matching legendary relic");
        }
        // These casts require the three items to be LegendaryPowerArtifactItem. Each of them must
        // grant its target power at level 34.
        LegendaryPowerArtifactItem heart = (LegendaryPowerArtifactItem) HeroItems.HEART_OF_THE_SUN.get();
        LegendaryPowerArtifactItem core = (LegendaryPowerArtifactItem) HeroItems.CORE_OF_CREATION.get();
        LegendaryPowerArtifactItem voidCrown = (LegendaryPowerArtifactItem) HeroItems.VOID_CROWN.get();
        helper.assertTrue(heart.targetPowerId().toString().equals("herogenesis:solar_core")
                        && heart.startLevel() == 34
                        && core.targetPowerId().toString().equals("herogenesis:worldbreaker")
                        && core.startLevel() == 34
                        && voidCrown.targetPowerId().toString().equals("herogenesis:void_step")
                        && voidCrown.startLevel() == 34,
                "Legendary normal artifacts do not grant their promised powers and levels");

        ServerLevel level = helper.getLevel();
        LegendaryArtifactData data = LegendaryArtifactData.get(level);
        LegendaryRelicId tested = LegendaryRelicId.SWORD_OF_HUMANITY;
        // The reset puts the world-wide relic entry in a known state, which is why the first stack
        // made afterwards carries generation 1.
        data.reset(tested);
        long now = level.getGameTime();
        ItemStack authentic = LegendaryArtifactManager.createAuthenticStack(level, tested);
        int firstGeneration = LegendaryArtifactManager.generation(authentic, tested);
        UUID firstHolder = UUID.randomUUID();
        UUID impostor = UUID.randomUUID();
        // held takes relic, generation, holder and time. The first holder to claim generation 1
        // keeps it, and a second UUID presenting the same generation must be refused. That is the
        // protection against copied stacks.
        helper.assertTrue(firstGeneration == 1
                        && LegendaryArtifactManager.isAuthentic(level, authentic, tested)
                        && data.held(tested, firstGeneration, firstHolder, now)
                        && !data.held(tested, firstGeneration, impostor, now),
                "A copied legendary stack could replace the authentic first bearer");

        // Relocation bumps the generation to 2 and enters RELOCATING until now plus 21 × 24000 =
        // 504,000 ticks, which is three weeks of days. The generation-1 stack stops being
        // authentic at once.
        data.relocate(tested, now);
        LegendaryArtifactData.Entry relocating = data.entry(tested);
        helper.assertTrue(relocating.generation() == firstGeneration + 1
                        && relocating.state() == LegendaryArtifactData.Phase.RELOCATING
                        && relocating.readyAt() - now == 21L * 24000L
                        && !LegendaryArtifactManager.isAuthentic(level, authentic, tested),
                "Relocation did not invalidate the old legend for exactly three Minecraft weeks");
        // A stack made after relocation carries the new generation, so only it passes isAuthentic.
        ItemStack returned = LegendaryArtifactManager.createAuthenticStack(level, tested);
        helper.assertTrue(LegendaryArtifactManager.isAuthentic(level, returned, tested)
                        && LegendaryArtifactManager.generation(returned, tested)
                        == firstGeneration + 1,
                "A reformed legend did not receive the new authentic generation token");

        // All three gear legends are equipped together. The bounds below therefore check their
        // combined effect on each power, not any single item.
        PlayerPowers powers = new PlayerPowers();
        powers.setGearArtifact(0, new ItemStack(HeroItems.SWORD_OF_HUMANITY.get()));
        powers.setGearArtifact(1, new ItemStack(HeroItems.CROWN_OF_SHADOWS.get()));
        powers.setGearArtifact(2, new ItemStack(HeroItems.WORLD_SEED.get()));
        com.alvevo.herogenesis.power.PowerDefinition healing =
                com.alvevo.herogenesis.power.PowerRegistry.get(Identifier.fromNamespaceAndPath(MODID, "healing"));
        com.alvevo.herogenesis.power.PowerDefinition blink =
                com.alvevo.herogenesis.power.PowerRegistry.get(Identifier.fromNamespaceAndPath(MODID, "blink"));
        com.alvevo.herogenesis.power.PowerDefinition worldbreaker =
                com.alvevo.herogenesis.power.PowerRegistry.get(Identifier.fromNamespaceAndPath(MODID, "worldbreaker"));
        // The thresholds stand for round targets: a power multiplier near 2.025, healing near
        // 2.625, mobility just above 2.01 and a radius near 2.0.
        helper.assertTrue(healing != null && blink != null && worldbreaker != null
                        && GearArtifactEffects.powerMultiplier(powers, healing) > 2.024D
                        && GearArtifactEffects.healingMultiplier(powers, healing) > 2.624D
                        && GearArtifactEffects.mobilityMultiplier(powers, blink) > 2.01D
                        && GearArtifactEffects.radiusMultiplier(powers, worldbreaker) > 1.999D,
                "Legendary gear powers do not match their item descriptions");
        // At -200 alignment the healing power multiplier must drop to about 1.5, within the narrow
        // window checked below.
        powers.adjustAlignment(-200, "alignment.herogenesis.test");
        helper.assertTrue(GearArtifactEffects.powerMultiplier(powers, healing) > 1.499D
                        && GearArtifactEffects.powerMultiplier(powers, healing) < 1.501D,
                "Sword of Humanity continued amplifying a -200 alignment bearer");
        // The legendary data is saved level-wide and outlives the test, so the relic is reset
        // again before success.
        data.reset(tested);
        helper.succeed();
    }

    /**
     * The gate is 20 days × 24000 ticks = 480,000 ticks. At tick 479,999 events stay locked, and
     * at 480,000 they unlock.
     */
    public static void worldEventUnlockGate(GameTestHelper helper) {
        LOGGER.info("Running Hero Genesis natural world-event unlock GameTest");
        long unlock = 20L * 24000L;
        helper.assertTrue(unlock == 480_000L,
                "Natural world-event unlock is not exactly twenty Minecraft days");
        helper.assertTrue(!WorldEventManager.naturalEventsUnlocked(0L)
                        && !WorldEventManager.naturalEventsUnlocked(unlock - 1L),
                "Natural world events unlocked before Day 20");
        helper.assertTrue(WorldEventManager.naturalEventsUnlocked(unlock),
                "Natural world events remained locked on Day 20");
        // The countdown rounds up. At tick 0 it reports 20 days, with a single tick left it still
        // reports 1, and at the unlock tick it reports 0.
        helper.assertTrue(WorldEventManager.naturalUnlockDaysRemaining(0L) == 20L
                        && WorldEventManager.naturalUnlockDaysRemaining(unlock - 1L) == 1L
                        && WorldEventManager.naturalUnlockDaysRemaining(unlock) == 0L,
                "Natural world-event countdown is incorrect");
        helper.succeed();
    }

    /**
     * The ore items are block items, so their description ids must use the block's
     * block.herogenesis.* key. Raw crystals and ingots are plain items and use item.herogenesis.*.
     */
    public static void crystalOrePresentation(GameTestHelper helper) {
        LOGGER.info("Running Hero Genesis crystal ore presentation GameTest");
        helper.assertTrue(CrystalOres.MOONSTONE_ORE_ITEM.get().getDescriptionId()
                        .equals("block.herogenesis.moonstone_ore")
                        && CrystalOres.DEEPSLATE_SUNSTONE_ORE_ITEM.get().getDescriptionId()
                        .equals("block.herogenesis.deepslate_sunstone_ore")
                        && CrystalOres.VOIDSTONE_ORE_ITEM.get().getDescriptionId()
                        .equals("block.herogenesis.voidstone_ore"),
                "Crystal ore inventory forms regressed to unresolved item.herogenesis.* names");
        helper.assertTrue(CrystalOres.RAW_MOONSTONE.get().getDescriptionId()
                        .equals("item.herogenesis.raw_moonstone")
                        && CrystalOres.SUNSTONE_INGOT.get().getDescriptionId()
                        .equals("item.herogenesis.sunstone_ingot")
                        && CrystalOres.RAW_VOIDSTONE.get().getDescriptionId()
                        .equals("item.herogenesis.raw_voidstone"),
                "Raw crystal or ingot translation prefixes are incorrect");
        helper.succeed();
    }

    /**
     * The assertions live in a separate helper. Each one throws on failure, so succeed is reached
     * only when all of them pass.
     */
    public static void crystalEquipmentMechanics(GameTestHelper helper) {
        LOGGER.info("Running Hero Genesis crystal equipment mechanics GameTest");
        assertCrystalEquipmentMechanics(helper);
        helper.succeed();
    }

    /**
     * Checks the three crystal families against the vanilla tier values they copy, then the time-
     * and dimension-driven bonuses. Each bonus is traced through worked totals that compare
     * against a vanilla tier. The checks end with the Sunstone fire rules and the Voidstone
     * End-creature damage hook.
     */
    private static void assertCrystalEquipmentMechanics(GameTestHelper helper) {
        for (com.alvevo.herogenesis.crystal.CrystalAffinity affinity :
                com.alvevo.herogenesis.crystal.CrystalAffinity.values()) {
            // Each affinity family holds nine items, four armor pieces and five tools, and each
            // must report its own affinity.
            RegistryObject<Item>[] family = CrystalOres.equipment(affinity);
            helper.assertTrue(family.length == 9,
                    affinity + " does not expose four armor pieces and five tools");
            for (RegistryObject<Item> registered : family) {
                helper.assertTrue(registered.get() instanceof CrystalEquipmentPiece piece
                                && piece.affinity() == affinity,
                        registered.getId() + " lost its environmental equipment identity");
            }
        }
        // Day time runs in ticks: 0 is dawn, 6000 noon, 12000 dusk. The solar curve peaks at 1.0
        // at noon and is 0 at both ends. Night begins exactly at 13000, so 12999 is still day.
        helper.assertTrue(CrystalEquipmentEffects.solarIntensity(6_000L) == 1.0D
                        && CrystalEquipmentEffects.solarIntensity(0L) == 0.0D
                        && CrystalEquipmentEffects.solarIntensity(12_000L) == 0.0D
                        && CrystalEquipmentEffects.isNight(13_000L)
                        && !CrystalEquipmentEffects.isNight(12_999L),
                "Sunstone noon curve or Moonstone night boundary is incorrect");
        // These four numbers are the vanilla diamond tool values, so Moonstone starts exactly at
        // diamond.
        helper.assertTrue(CrystalOres.MOONSTONE_TOOL_MATERIAL.durability() == 1561
                        && CrystalOres.MOONSTONE_TOOL_MATERIAL.speed() == 8.0F
                        && CrystalOres.MOONSTONE_TOOL_MATERIAL.attackDamageBonus() == 3.0F
                        && CrystalOres.MOONSTONE_TOOL_MATERIAL.enchantmentValue() == 10,
                "Moonstone tools no longer have an exact diamond base");
        // This is diamond durability combined with iron's speed, damage bonus and enchantability,
        // so Sunstone is iron-strength until its solar bonuses apply.
        helper.assertTrue(CrystalOres.SUNSTONE_TOOL_MATERIAL.durability() == 1561
                        && CrystalOres.SUNSTONE_TOOL_MATERIAL.speed() == 6.0F
                        && CrystalOres.SUNSTONE_TOOL_MATERIAL.attackDamageBonus() == 2.0F
                        && CrystalOres.SUNSTONE_TOOL_MATERIAL.enchantmentValue() == 14,
                "Sunstone tools no longer have diamond durability with iron night effectiveness");
        // These are the vanilla netherite tool values.
        helper.assertTrue(CrystalOres.VOIDSTONE_TOOL_MATERIAL.durability() == 2031
                        && CrystalOres.VOIDSTONE_TOOL_MATERIAL.speed() == 9.0F
                        && CrystalOres.VOIDSTONE_TOOL_MATERIAL.attackDamageBonus() == 4.0F
                        && CrystalOres.VOIDSTONE_TOOL_MATERIAL.enchantmentValue() == 15,
                "Voidstone tools no longer have an exact netherite base");

        ArmorMaterial moonArmor = CrystalOres.MOONSTONE_ARMOR_MATERIAL;
        ArmorMaterial sunArmor = CrystalOres.SUNSTONE_ARMOR_MATERIAL;
        ArmorMaterial voidArmor = CrystalOres.VOIDSTONE_ARMOR_MATERIAL;
        // Defense totals follow armorTotal below. Moonstone's 20 with toughness 2 matches diamond,
        // Sunstone's 15 with toughness 0 matches iron, and Voidstone's 22 with toughness 4 and
        // knockback resistance 0.15 exceeds netherite's 20 and 3.
        helper.assertTrue(moonArmor.durability() == 33
                        && moonArmor.enchantmentValue() == 10
                        && close(moonArmor.toughness(), 2.0D)
                        && close(moonArmor.knockbackResistance(), 0.0D)
                        && armorTotal(moonArmor) == 20,
                "Moonstone armor no longer has an exact diamond protection base");
        helper.assertTrue(sunArmor.durability() == 33
                        && sunArmor.enchantmentValue() == 9
                        && close(sunArmor.toughness(), 0.0D)
                        && armorTotal(sunArmor) == 15,
                "Sunstone armor no longer has diamond durability and iron night protection");
        helper.assertTrue(voidArmor.durability() == 45
                        && voidArmor.enchantmentValue() == 18
                        && close(voidArmor.toughness(), 4.0D)
                        && close(voidArmor.knockbackResistance(), 0.15D)
                        && armorTotal(voidArmor) == 22,
                "Voidstone armor no longer has its stronger-than-netherite rift-forged base");

        // The last two arguments are the day time and the End-dimension flag. The totals are
        // per-piece bonuses times four pieces added to the material base. Night armor gives 20 +
        // 4×1 = 24 defense, 8 + 4×1 = 12 toughness and 4×0.12 = 0.48 knockback resistance. The
        // sword's 0.35 bonus makes break speed 8 × 1.35 = 10.8.
        CrystalEquipmentEffects.EquipmentBonuses moonNightArmor = CrystalEquipmentEffects.bonusesFor(
                com.alvevo.herogenesis.crystal.CrystalAffinity.MOONSTONE,
                com.alvevo.herogenesis.crystal.CrystalEquipmentKind.HELMET, 13_000L, false);
        CrystalEquipmentEffects.EquipmentBonuses moonNightSword = CrystalEquipmentEffects.bonusesFor(
                com.alvevo.herogenesis.crystal.CrystalAffinity.MOONSTONE,
                com.alvevo.herogenesis.crystal.CrystalEquipmentKind.SWORD, 13_000L, false);
        helper.assertTrue(close(moonNightArmor.armor(), 1.0D)
                        && close(moonNightArmor.toughness(), 1.0D)
                        && close(moonNightArmor.knockbackResistance(), 0.12D)
                        && close(20.0D + 4.0D * moonNightArmor.armor(), 24.0D)
                        && close(8.0D + 4.0D * moonNightArmor.toughness(), 12.0D)
                        && close(4.0D * moonNightArmor.knockbackResistance(), 0.48D)
                        && close(moonNightSword.attackDamage(), 2.0D)
                        && close(8.0D * (1.0D + moonNightSword.breakSpeed()), 10.8D),
                "Moonstone is not stronger than netherite at night");
        // The arguments are Smite level 5, the time, and whether the target is affected by Smite.
        // 12.5 equals 5 × 2.5, an extra copy of vanilla Smite's per-level damage. The bonus is
        // zero at noon or against other targets.
        helper.assertTrue(close(CrystalEquipmentEffects.moonstoneSmiteBonus(5, 13_000L, true), 12.5D)
                        && close(CrystalEquipmentEffects.moonstoneSmiteBonus(5, 6_000L, true), 0.0D)
                        && close(CrystalEquipmentEffects.moonstoneSmiteBonus(5, 13_000L, false), 0.0D),
                "Moonstone Smite is not exactly doubled only at night against Smite targets");

        CrystalEquipmentEffects.EquipmentBonuses sunNightSword = CrystalEquipmentEffects.bonusesFor(
                com.alvevo.herogenesis.crystal.CrystalAffinity.SUNSTONE,
                com.alvevo.herogenesis.crystal.CrystalEquipmentKind.SWORD, 13_000L, false);
        CrystalEquipmentEffects.EquipmentBonuses sunDawnHelmet = CrystalEquipmentEffects.bonusesFor(
                com.alvevo.herogenesis.crystal.CrystalAffinity.SUNSTONE,
                com.alvevo.herogenesis.crystal.CrystalEquipmentKind.HELMET, 0L, false);
        CrystalEquipmentEffects.EquipmentBonuses sunDawnChest = CrystalEquipmentEffects.bonusesFor(
                com.alvevo.herogenesis.crystal.CrystalAffinity.SUNSTONE,
                com.alvevo.herogenesis.crystal.CrystalEquipmentKind.CHESTPLATE, 0L, false);
        CrystalEquipmentEffects.EquipmentBonuses sunNoonHelmet = CrystalEquipmentEffects.bonusesFor(
                com.alvevo.herogenesis.crystal.CrystalAffinity.SUNSTONE,
                com.alvevo.herogenesis.crystal.CrystalEquipmentKind.HELMET, 6_000L, false);
        CrystalEquipmentEffects.EquipmentBonuses sunNoonChest = CrystalEquipmentEffects.bonusesFor(
                com.alvevo.herogenesis.crystal.CrystalAffinity.SUNSTONE,
                com.alvevo.herogenesis.crystal.CrystalEquipmentKind.CHESTPLATE, 6_000L, false);
        CrystalEquipmentEffects.EquipmentBonuses sunDawnSword = CrystalEquipmentEffects.bonusesFor(
                com.alvevo.herogenesis.crystal.CrystalAffinity.SUNSTONE,
                com.alvevo.herogenesis.crystal.CrystalEquipmentKind.SWORD, 0L, false);
        CrystalEquipmentEffects.EquipmentBonuses sunNoonSword = CrystalEquipmentEffects.bonusesFor(
                com.alvevo.herogenesis.crystal.CrystalAffinity.SUNSTONE,
                com.alvevo.herogenesis.crystal.CrystalEquipmentKind.SWORD, 6_000L, false);
        // At night Sunstone adds nothing. The formula counts the helmet bonus three times and the
        // chestplate separately, so helmet, leggings and boots share one value. At dawn that gives
        // 20 defense and toughness 2 per piece, 8 in total. At noon it gives 26 defense, 14
        // toughness and 0.40 knockback resistance. Break speed 6 × (1 + b) reaches 8 at dawn and
        // 12 at noon, and sword damage rises 1 above base at dawn and 4 at noon.
        helper.assertTrue(close(sunNightSword.attackDamage(), 0.0D)
                        && close(sunNightSword.breakSpeed(), 0.0D)
                        && close(15.0D + 3.0D * sunDawnHelmet.armor() + sunDawnChest.armor(), 20.0D)
                        && close(4.0D * sunDawnHelmet.toughness(), 8.0D)
                        && close(15.0D + 3.0D * sunNoonHelmet.armor() + sunNoonChest.armor(), 26.0D)
                        && close(4.0D * sunNoonHelmet.toughness(), 14.0D)
                        && close(4.0D * sunNoonHelmet.knockbackResistance(), 0.40D)
                        && close(6.0D * (1.0D + sunDawnSword.breakSpeed()), 8.0D)
                        && close(6.0D * (1.0D + sunNoonSword.breakSpeed()), 12.0D)
                        && close(6.0D + sunDawnSword.attackDamage(), 7.0D)
                        && close(6.0D + sunNoonSword.attackDamage(), 10.0D),
                "Sunstone does not progress from iron at night through diamond at dawn to beyond netherite at noon");
        CrystalEquipmentEffects.EquipmentBonuses sunDawnAxe = CrystalEquipmentEffects.bonusesFor(
                com.alvevo.herogenesis.crystal.CrystalAffinity.SUNSTONE,
                com.alvevo.herogenesis.crystal.CrystalEquipmentKind.AXE, 0L, false);
        CrystalEquipmentEffects.EquipmentBonuses sunNoonAxe = CrystalEquipmentEffects.bonusesFor(
                com.alvevo.herogenesis.crystal.CrystalAffinity.SUNSTONE,
                com.alvevo.herogenesis.crystal.CrystalEquipmentKind.AXE, 6_000L, false);
        CrystalEquipmentEffects.EquipmentBonuses sunDawnHoe = CrystalEquipmentEffects.bonusesFor(
                com.alvevo.herogenesis.crystal.CrystalAffinity.SUNSTONE,
                com.alvevo.herogenesis.crystal.CrystalEquipmentKind.HOE, 0L, false);
        CrystalEquipmentEffects.EquipmentBonuses sunNoonHoe = CrystalEquipmentEffects.bonusesFor(
                com.alvevo.herogenesis.crystal.CrystalAffinity.SUNSTONE,
                com.alvevo.herogenesis.crystal.CrystalEquipmentKind.HOE, 6_000L, false);
        // compute applies the item's stored modifiers to the player's base attack speed of 4.0,
        // giving the iron-like 0.9 for the axe and 3.0 for the hoe. The solar bonus then adds 0.1
        // and 1.0 at dawn, and 0.4 and 2.0 at noon.
        ItemAttributeModifiers sunAxeAttributes = new ItemStack(CrystalOres.SUNSTONE_AXE.get())
                .get(DataComponents.ATTRIBUTE_MODIFIERS);
        ItemAttributeModifiers sunHoeAttributes = new ItemStack(CrystalOres.SUNSTONE_HOE.get())
                .get(DataComponents.ATTRIBUTE_MODIFIERS);
        helper.assertTrue(sunAxeAttributes != null && sunHoeAttributes != null
                        && close(sunAxeAttributes.compute(Attributes.ATTACK_SPEED, 4.0D,
                        EquipmentSlot.MAINHAND), 0.9D)
                        && close(sunHoeAttributes.compute(Attributes.ATTACK_SPEED, 4.0D,
                        EquipmentSlot.MAINHAND), 3.0D)
                        && close(0.9D + sunDawnAxe.attackSpeed(), 1.0D)
                        && close(0.9D + sunNoonAxe.attackSpeed(), 1.3D)
                        && close(3.0D + sunDawnHoe.attackSpeed(), 4.0D)
                        && close(3.0D + sunNoonHoe.attackSpeed(), 5.0D),
                "Sunstone axe/hoe attack speed does not progress from iron to diamond and beyond");
        // Fire Aspect II gains 1.0 damage at night and 4.0 at noon, and its minimum burn time
        // rises from 280 to 480 ticks. isFoil makes the sword always render with the enchantment
        // glint.
        helper.assertTrue(close(CrystalEquipmentEffects.sunstoneFireAspectDamageBonus(2, 13_000L), 1.0D)
                        && close(CrystalEquipmentEffects.sunstoneFireAspectDamageBonus(2, 6_000L), 4.0D)
                        && CrystalEquipmentEffects.sunstoneFireAspectMinimumTicks(2, 13_000L) == 280
                        && CrystalEquipmentEffects.sunstoneFireAspectMinimumTicks(2, 6_000L) == 480
                        && CrystalOres.SUNSTONE_SWORD.get().isFoil(new ItemStack(CrystalOres.SUNSTONE_SWORD.get())),
                "Sunstone sword Fire Aspect scaling or visible solar glow regressed");
        // A zombie is used so that direct lava damage can be checked on a non-player wearer. Full
        // Sunstone armor must not block the 4-point hit or grant Fire Resistance.
        net.minecraft.world.entity.LivingEntity lavaTester = EntityTypes.ZOMBIE.create(
                helper.getLevel(), net.minecraft.world.entity.EntitySpawnReason.COMMAND);
        helper.assertTrue(lavaTester != null,
                "Could not create the Sunstone lava-damage test entity");
        equipSunstoneArmor(lavaTester);
        float healthBeforeFire = lavaTester.getHealth();
        boolean tookLavaDamage = lavaTester.hurtServer(helper.getLevel(),
                helper.getLevel().damageSources().lava(), 4.0F);
        helper.assertTrue(tookLavaDamage && lavaTester.getHealth() < healthBeforeFire
                        && !lavaTester.hasEffect(MobEffects.FIRE_RESISTANCE),
                "Full Sunstone armor must still take direct fire and lava damage");
        // For the player, a single pass of applyDynamicAttributes must put out 100 ticks of
        // burning without granting the Fire Resistance effect.
        ServerPlayer armorTester = helper.makeMockServerPlayerFull(GameType.SURVIVAL);
        equipSunstoneArmor(armorTester);
        armorTester.setRemainingFireTicks(100);
        CrystalEquipmentEffects.applyDynamicAttributes(armorTester);
        helper.assertTrue(!armorTester.isOnFire()
                        && !armorTester.hasEffect(MobEffects.FIRE_RESISTANCE),
                "Full Sunstone armor must clear lingering ignition without granting Fire Resistance");

        CrystalEquipmentEffects.EquipmentBonuses voidOverworldArmor = CrystalEquipmentEffects.bonusesFor(
                com.alvevo.herogenesis.crystal.CrystalAffinity.VOIDSTONE,
                com.alvevo.herogenesis.crystal.CrystalEquipmentKind.HELMET, 6_000L, false);
        CrystalEquipmentEffects.EquipmentBonuses voidEndArmor = CrystalEquipmentEffects.bonusesFor(
                com.alvevo.herogenesis.crystal.CrystalAffinity.VOIDSTONE,
                com.alvevo.herogenesis.crystal.CrystalEquipmentKind.HELMET, 6_000L, true);
        CrystalEquipmentEffects.EquipmentBonuses voidEndPickaxe = CrystalEquipmentEffects.bonusesFor(
                com.alvevo.herogenesis.crystal.CrystalAffinity.VOIDSTONE,
                com.alvevo.herogenesis.crystal.CrystalEquipmentKind.PICKAXE, 6_000L, true);
        // Outside the End, Voidstone gains nothing. In the End the per-piece bonus is 2 defense
        // (22 + 8 = 30), 1.5 toughness (16 + 6 = 22) and 0.1 knockback resistance (0.6 + 0.4 =
        // 1.0). The pickaxe's 0.5 bonus gives 9 × 1.5 = 13.5. The ward needs all four pieces and
        // the End flag, and DAMAGE_RESISTANT is the component that keeps the item from burning.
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
                        && new ItemStack(CrystalOres.VOIDSTONE_SWORD.get())
                        .has(DataComponents.DAMAGE_RESISTANT),
                "Voidstone does not retain fireproof behavior or its full End transformation");
        // The ore must carry the vanilla tag that requires a diamond-tier pickaxe to drop it.
        helper.assertTrue(CrystalOres.VOIDSTONE_ORE.get().builtInRegistryHolder()
                        .is(BlockTags.NEEDS_DIAMOND_TOOL),
                "Voidstone ore is not gated behind a diamond-tier pickaxe");
        // Besides the helper check, the sword's own getAttackDamageBonus must return the +6
        // against an End creature when called with a real player-attack damage source.
        net.minecraft.world.entity.LivingEntity enderman = EntityTypes.ENDERMAN.create(
                helper.getLevel(), net.minecraft.world.entity.EntitySpawnReason.COMMAND);
        helper.assertTrue(enderman != null && CrystalEquipmentEffects.isVoidVulnerable(enderman),
                "End creatures are not recognized by the Voidstone sword");
        ItemStack voidstoneSword = new ItemStack(CrystalOres.VOIDSTONE_SWORD.get());
        armorTester.setItemSlot(EquipmentSlot.MAINHAND, voidstoneSword);
        float actualVoidBonus = CrystalOres.VOIDSTONE_SWORD.get().getAttackDamageBonus(
                enderman, 8.0F, helper.getLevel().damageSources().playerAttack(armorTester));
        helper.assertTrue(close(actualVoidBonus, 6.0D),
                "Voidstone target damage is not attached to the sword's real melee attack hook");
    }

    /**
     * Fills all four armor slots with Sunstone, since the full-set effects tested above apply only
     * to a complete set.
     */
    private static void equipSunstoneArmor(LivingEntity wearer) {
        wearer.setItemSlot(EquipmentSlot.HEAD,
                new ItemStack(CrystalOres.SUNSTONE_HELMET.get()));
        wearer.setItemSlot(EquipmentSlot.CHEST,
                new ItemStack(CrystalOres.SUNSTONE_CHESTPLATE.get()));
        wearer.setItemSlot(EquipmentSlot.LEGS,
                new ItemStack(CrystalOres.SUNSTONE_LEGGINGS.get()));
        wearer.setItemSlot(EquipmentSlot.FEET,
                new ItemStack(CrystalOres.SUNSTONE_BOOTS.get()));
    }

    /**
     * Sums the four piece values, counting a missing entry as 0. For example, vanilla diamond's
     * 3+8+6+3 gives 20.
     */
    private static int armorTotal(ArmorMaterial material) {
        return material.defense().getOrDefault(ArmorType.HELMET, 0)
                + material.defense().getOrDefault(ArmorType.CHESTPLATE, 0)
                + material.defense().getOrDefault(ArmorType.LEGGINGS, 0)
                + material.defense().getOrDefault(ArmorType.BOOTS, 0);
    }

    /**
     * A 1e-4 tolerance lets float fields such as 0.12F, which widen to a double close to but not
     * exactly 0.12, match decimal expectations.
     */
    private static boolean close(double actual, double expected) {
        return Math.abs(actual - expected) < 0.0001D;
    }

    /**
     * Each row lists a trainer id, the expected item of quest stage 0 and the item of stage 1. All
     * six lookups share one RandomSource seeded with 42, so any random choice is repeatable but
     * depends on call order. The test then checks the one-time apprenticeship and that quest
     * progress survives NBT.
     */
    public static void trainerQuestProgression(GameTestHelper helper) {
        LOGGER.info("Running Hero Genesis trainer quest progression GameTest");
        String[][] expected = {
                {"meteor", "minecraft:iron_ingot", "minecraft:stone"},
                {"storm", "minecraft:copper_ingot", "minecraft:redstone"},
                {"frost", "minecraft:snow_block", "minecraft:white_wool"}
        };
        RandomSource random = RandomSource.create(42L);
        for (String[] row : expected) {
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
        // Raising relation to exactly the Acquaintance minimum must allow apprenticeship once.
        // That moves the relation to the Student minimum, and a repeat call must fail.
        original.addRelation("meteor", RelationTier.ACQUAINTANCE.minPoints());
        helper.assertTrue(original.beginApprenticeship("meteor")
                        && original.relation("meteor") == RelationTier.STUDENT.minPoints()
                        && !original.beginApprenticeship("meteor"),
                "Trainer apprenticeship was not available exactly once from Acquaintance standing");
        // Completing stages 0 and 1 must leave the storm trainer's next stage at 2.
        original.completeQuestStage("storm", 0);
        original.completeQuestStage("storm", 1);
        PlayerPowers restored = new PlayerPowers();
        restored.deserializeNBT(helper.getLevel().registryAccess(),
                original.serializeNBT(helper.getLevel().registryAccess()));
        helper.assertTrue(restored.questStage("storm") == 2,
                "Trainer quest sequence did not survive player NBT serialization");
        helper.succeed();
    }

    /**
     * A general award must raise Player XP by exactly the granted 120 while leaving an owned
     * power's own XP untouched. The later checks pin the hostile-kill award and the
     * non-food-animal test against spawned mobs.
     */
    public static void generalXpSources(GameTestHelper helper) {
        LOGGER.info("Running Hero Genesis general Player XP sources GameTest");
        PlayerPowers powers = new PlayerPowers();
        PowerInstance untouched = new PowerInstance(
                Identifier.fromNamespaceAndPath(MODID, "general_xp_test_power"), PowerOrigin.AWAKENED, null, 1);
        powers.addPower(untouched);
        double powerXpBefore = untouched.accumulatedXp();
        ServerPlayer player = helper.makeMockServerPlayerInLevel();
        double granted = XpService.grantPlayerXp(player, powers, 120.0D);
        helper.assertTrue(Math.abs(granted - 120.0D) < 0.0001D
                        && Math.abs(powers.playerXp() - 120.0D) < 0.0001D
                        && Math.abs(untouched.accumulatedXp() - powerXpBefore) < 0.0001D,
                "General XP did not advance Player XP independently of power XP");

        // spawnWithNoFreeWill spawns the mobs with their AI disabled, so they stay at the given
        // positions.
        Zombie zombie = helper.spawnWithNoFreeWill(EntityTypes.ZOMBIE, new BlockPos(1, 1, 1));
        Cow cow = helper.spawnWithNoFreeWill(EntityTypes.COW, new BlockPos(2, 1, 1));
        Horse horse = helper.spawnWithNoFreeWill(EntityTypes.HORSE, new BlockPos(3, 1, 1));
        // A plain zombie with 20 health must award exactly 5 Player XP. A cow, being passive, must
        // award 0.
        helper.assertTrue(HeroCombatEvents.hostileKillPlayerXp(zombie) == 5.0D,
                "A normal 20-health hostile did not award the expected 5 Player XP");
        helper.assertTrue(HeroCombatEvents.hostileKillPlayerXp(cow) == 0.0D,
                "A passive animal incorrectly awarded hostile-kill Player XP");
        helper.assertTrue(HeroCombatEvents.isNonFoodAnimal(horse)
                        && !HeroCombatEvents.isNonFoodAnimal(cow),
                "Non-food animal alignment tag did not distinguish horses from livestock");
        helper.succeed();
    }

    /**
     * A lightning bolt caused by the sparring player must be cancelled. It must end the spar and
     * leave the trainer alive at full health, and a heavy hit landing right after must be absorbed
     * by the grace shield.
     */
    public static void sparLightningSafety(GameTestHelper helper) {
        LOGGER.info("Running Hero Genesis spar lightning safety GameTest");
        ServerPlayer player = helper.makeMockServerPlayerInLevel();
        var level = helper.getLevel();
        HeroTrainerEntity trainer = HeroEntities.HERO_TRAINER.get()
                .create(level, EntitySpawnReason.COMMAND);
        LightningBolt bolt = EntityTypes.LIGHTNING_BOLT.create(level, EntitySpawnReason.EVENT);
        helper.assertTrue(trainer != null && bolt != null,
                "Could not create trainer or lightning fixture");
        if (trainer == null || bolt == null) return;

        BlockPos trainerPos = helper.absolutePos(new BlockPos(1, 1, 1));
        // The +0.5 offsets put the trainer at the center of the block rather than on its corner.
        trainer.snapTo(trainerPos.getX() + 0.5D, trainerPos.getY(), trainerPos.getZ() + 0.5D, 0.0F, 0.0F);
        level.addFreshEntity(trainer);
        trainer.startSpar(player);
        // 4 health is far below the 100 damage used later, so only the spar rules, not the health
        // pool, can keep the trainer alive.
        trainer.setHealth(4.0F);

        bolt.setCause(player);
        // Forge's hook returns true when the lightning event was cancelled.
        boolean cancelled = ForgeEventFactory.onEntityStruckByLightning(trainer, bolt);
        helper.assertTrue(cancelled && trainer.isAlive() && !trainer.isSparring()
                        && trainer.getHealth() == trainer.getMaxHealth(),
                "Player-owned lightning killed the trainer or failed to end the spar safely");
        // This hit arrives after the spar has already ended.
        boolean delayedDamageLanded = trainer.hurtServer(
                level, level.damageSources().playerAttack(player), 100.0F);
        helper.assertTrue(!delayedDamageLanded && trainer.isAlive()
                        && trainer.getHealth() == trainer.getMaxHealth(),
                "Delayed damage from the completed spar bypassed the grace shield");
        helper.succeed();
    }

    /**
     * The dialogue gate lets through -199 and refuses -200. Damage is blocked unless a spar was
     * started. Landing lethal damage during a spar must end in a yield at full health and a reward
     * of exactly one new power with a tier at or above A.
     */
    public static void heroOfLegendSpar(GameTestHelper helper) {
        LOGGER.info("Running Hero Genesis Hero of Legend spar GameTest");
        helper.assertTrue(HeroOfLegendEntity.maySpeak(-199),
                "A player above -200 alignment was incorrectly refused");
        helper.assertTrue(!HeroOfLegendEntity.maySpeak(-200),
                "A player at -200 alignment was incorrectly allowed to spar");

        ServerPlayer player = helper.makeMockServerPlayerInLevel();
        var level = helper.getLevel();
        HeroOfLegendEntity legend = HeroEntities.HERO_OF_LEGEND.get()
                .create(level, EntitySpawnReason.COMMAND);

        helper.assertTrue(legend != null, "Could not create Hero of Legend fixture");
        if (legend == null) return;
        BlockPos position = helper.absolutePos(new BlockPos(1, 1, 1));
        legend.snapTo(position.getX() + 0.5D, position.getY(), position.getZ() + 0.5D, 0.0F, 0.0F);
        level.addFreshEntity(legend);

        // The Hero of Legend must have 360 max health and a collision height of 2.5 blocks, within
        // a 0.001 tolerance.
        helper.assertTrue(legend.getMaxHealth() == 360.0F,
                "Hero of Legend does not have his intended 360 health");
        helper.assertTrue(Math.abs(legend.getBbHeight() - 2.5F) < 0.001F,
                "Hero of Legend collision height is not 2.5 blocks");

        // Without a spar in progress the hit must be refused outright, leaving health full.
        boolean uninvitedDamage = legend.hurtServer(level, level.damageSources().playerAttack(player), 40.0F);
        helper.assertTrue(!uninvitedDamage && legend.getHealth() == legend.getMaxHealth(),
                "Player damaged the Legend without starting a spar through dialogue");

        // The power count and the owned ids are recorded before the spar, so that afterwards only
        // newly granted powers are looked at.
        int[] powersBefore = {0};
        Set<Identifier> ownedBefore = new HashSet<>();
        PlayerPowersEvents.withPowers(player, powers -> {
            powersBefore[0] = powers.powers().size();
            powers.powers().forEach(instance -> ownedBefore.add(instance.powerId()));
        });
        // The home is seven blocks along +Z from the spawn point. During the spar at least one
        // protected house zone must be found within 16 blocks of it.
        legend.setLegendHome(position.offset(0, 0, 7));
        legend.startSpar(player);
        helper.assertTrue(!HeroOfLegendEntity.protectedHousesDuringSpar(
                        level, Vec3.atCenterOf(position), 16.0D).isEmpty(),
                "Legend did not protect his house zone during the spar");
        legend.setHealth(4.0F);
        boolean lethalDamage = legend.hurtServer(level, level.damageSources().playerAttack(player), 100.0F);
        int[] powersAfter = {0};
        int[] rewardTier = {-1};
        // rewardTier keeps the highest tier ordinal among new powers that still have a definition.
        // It stays -1 if none do, which fails the tier check below.
        PlayerPowersEvents.withPowers(player, powers -> {
            powersAfter[0] = powers.powers().size();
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
        // This compares enum ordinals, so "A or higher" means A or any tier declared after it in
        // PowerTier.
        helper.assertTrue(rewardTier[0] >= PowerTier.A.ordinal(),
                "Defeating the Legend did not add its promised A-or-higher reward power");
        legend.discard();
        helper.succeed();
    }

    /**
     * An armor stand stands in as the target. The lock field must be type 1, centered within 0.01
     * of the target, with a radius between 1.8 and 2.8 and the same 60-tick duration.
     */
    public static void gravityLockVisual(GameTestHelper helper) {
        LOGGER.info("Running Hero Genesis target-centered Gravitational Lock visual GameTest");
        ServerLevel level = helper.getLevel();
        net.minecraft.world.entity.LivingEntity target =
                EntityTypes.ARMOR_STAND.create(level, EntitySpawnReason.EVENT);
        helper.assertTrue(target != null, "Could not construct Gravitational Lock test target");
        if (target == null) return;
        Vec3 targetPos = Vec3.atBottomCenterOf(helper.absolutePos(new BlockPos(1, 2, 1)));
        target.setPos(targetPos);
        HeroField field = HeroField.spawnTargetLock(level, target, 60);
        helper.assertTrue(field.fieldType() == 1
                        && field.position().distanceTo(target.position()) < 0.01D
                        && field.radius() >= 1.8F
                        && field.radius() <= 2.8F
                        && field.duration() == 60,
                "Gravitational Lock visual was not compact, target-centered, and duration-matched");
        field.discard();
        target.discard();
        helper.succeed();
    }

    /**
     * The boundary is a type-2 field of radius 14 and the restraint a prison of scale 1 at the
     * same center, both lasting 80 ticks. Both must still exist 24 ticks later.
     */
    public static void chronoPrisonVisual(GameTestHelper helper) {
        LOGGER.info("Running Hero Genesis connected Chrono Lock prison visual GameTest");
        ServerLevel level = helper.getLevel();
        Vec3 center = Vec3.atBottomCenterOf(helper.absolutePos(new BlockPos(1, 1, 1)));
        HeroField boundary = HeroField.spawn(level, center, 2, 14.0F, 80);
        HeroTimePrison restraint = HeroTimePrison.spawn(level, center, 1.0F, 80);
        helper.assertTrue(boundary.fieldType() == 2
                        && boundary.radius() == 14.0F
                        && boundary.duration() == 80
                        && boundary.position().distanceTo(center) < 0.01D,
                "Chrono Lock did not create its radius-accurate modeled boundary prison");
        helper.assertTrue(restraint.prisonScale() == 1.0F
                        && restraint.duration() == 80
                        && restraint.position().distanceTo(center) < 0.01D,
                "Chrono Lock did not create its connected target restraint at the frozen target");
        // runAfterDelay schedules the callback, and succeed is called inside it, so the test stays
        // open until the delayed check has run.
        helper.runAfterDelay(24, () -> {
            helper.assertTrue(boundary.isAlive() && restraint.isAlive(),
                    "Chrono prison visuals expired during their clockwork lock animation");
            boundary.discard();
            restraint.discard();
            helper.succeed();
        });
    }

    /**
     * Spawning with a yaw of 37 must give a 64-tick visual, grounded at the center, with that yaw
     * kept. The visual must still be alive after 24 ticks.
     */
    public static void rewindVisual(GameTestHelper helper) {
        LOGGER.info("Running Hero Genesis connected Rewind visual GameTest");
        ServerLevel level = helper.getLevel();
        Vec3 center = Vec3.atBottomCenterOf(helper.absolutePos(new BlockPos(1, 1, 1)));
        HeroRewind rewind = HeroRewind.spawn(level, center, 37.0F);
        helper.assertTrue(rewind.duration() == 64
                        && rewind.position().distanceTo(center) < 0.01D
                        && Math.abs(rewind.getYRot() - 37.0F) < 0.01F,
                "Rewind visual was not grounded, duration-matched, and player-facing");
        helper.runAfterDelay(24, () -> {
            helper.assertTrue(rewind.isAlive(),
                    "Rewind visual expired before its backward-clock animation completed");
            rewind.discard();
            helper.succeed();
        });
    }

    /**
     * Sets up Chrono Lock at level 17 with its Rewind passive switched on and drives the death
     * save directly. The save must restore half of max health, apply regeneration and resistance,
     * and start a cooldown. The cooldown must block a second save until cleared, and the save must
     * spawn a rewind visual at the player.
     */
    public static void rewindMechanic(GameTestHelper helper) {
        LOGGER.info("Running Hero Genesis Rewind passive mechanic GameTest");
        ServerPlayer player = helper.makeMockServerPlayerInLevel();
        ServerLevel level = helper.getLevel();
        net.minecraft.resources.Identifier chronoId = Identifier.fromNamespaceAndPath(MODID, "chrono_lock");
        com.alvevo.herogenesis.power.PowerDefinition definition =
                com.alvevo.herogenesis.power.PowerRegistry.get(chronoId);
        helper.assertTrue(definition != null && definition.abilities().size() > 1,
                "Chrono Lock definition or Rewind ability was not loaded");
        if (definition == null || definition.abilities().size() <= 1) return;

        // Ability index 1 of chrono_lock is the Rewind passive. The size check above makes sure it
        // exists.
        final int rewindIndex = 1;
        final boolean[] configured = {false};
        PlayerPowersEvents.withPowers(player, powers -> {
            // The login's innate roll may have filled the only slot; it is freed for Chrono Lock.
            powers.equippedPowers().forEach(equipped -> powers.unequip(equipped.powerId()));
            // The setup is valid only if adding the power left it equipped in the freed slot.
            // Level 17 must also reach at least the mastery that ability 1 requires.
            PowerInstance chrono = new PowerInstance(chronoId, PowerOrigin.AWAKENED, null, 17);
            powers.addPower(chrono);
            chrono.togglePassive(rewindIndex);
            configured[0] = powers.isEquipped(chronoId)
                    && chrono.isPassiveEnabled(rewindIndex)
                    && chrono.mastery().ordinal()
                    >= definition.ability(rewindIndex).mastery().ordinal();
        });
        helper.assertTrue(configured[0],
                "Rewind test could not equip Chrono Lock and enable the Adept passive");

        // At 1 health, the save must leave the player at max/2, which is 10 for the default 20 max
        // health.
        player.setHealth(1.0F);
        boolean saved = HeroCombatEvents.tryRewind(player);
        final long[] cooldown = {0L};
        PlayerPowersEvents.withPowers(player,
                powers -> cooldown[0] = powers.cooldownRemaining(
                        chronoId, rewindIndex, level.getGameTime()));
        helper.assertTrue(saved, "Rewind passive did not return a successful death save");
        helper.assertTrue(Math.abs(player.getHealth() - player.getMaxHealth() / 2.0F) < 0.001F,
                "Rewind did not restore half of the player's maximum health");
        helper.assertTrue(player.hasEffect(MobEffects.REGENERATION)
                        && player.hasEffect(MobEffects.RESISTANCE),
                "Rewind did not apply its brief regeneration and resistance effects");
        helper.assertTrue(cooldown[0] > 0L, "Rewind did not start its internal cooldown");

        boolean blockedByCooldown = !HeroCombatEvents.tryRewind(player);
        helper.assertTrue(blockedByCooldown, "Rewind triggered again while its internal cooldown was active");
        // clearCooldowns resets the cooldown, so the next call must save again. This shows the
        // block came from the cooldown and not from some other state.
        PlayerPowersEvents.withPowers(player, PlayerPowers::clearCooldowns);
        boolean savedAfterClear = HeroCombatEvents.tryRewind(player);
        helper.assertTrue(savedAfterClear, "Rewind did not trigger after its cooldown was cleared");
        // After two ticks the visual must exist within 0.1 of the player. Every match is
        // discarded, which includes the visuals from both saves.
        helper.runAfterDelay(2, () -> {
            boolean visualSpawned = false;
            for (var entity : level.getAllEntities()) {
                if (entity instanceof HeroRewind rewind
                        && rewind.position().distanceTo(player.position()) < 0.1D) {
                    visualSpawned = true;
                    rewind.discard();
                }
            }
            helper.assertTrue(visualSpawned, "Rewind did not spawn its rewind visual at the player");
            helper.succeed();
        });
    }

    /**
     * The impact offset (3, 1.5, -2) gives a strike length of sqrt(9 + 2.25 + 4), about 3.905. The
     * visual must keep its source, that length and the impact point, and still be alive after 7
     * ticks.
     */
    public static void kineticPunchVisual(GameTestHelper helper) {
        LOGGER.info("Running Hero Genesis directional Kinetic Punch visual GameTest");
        ServerLevel level = helper.getLevel();
        Vec3 source = Vec3.atCenterOf(helper.absolutePos(new BlockPos(0, 1, 0)));
        Vec3 impact = source.add(3.0D, 1.5D, -2.0D);
        HeroKineticPunch punch = HeroKineticPunch.spawn(level, source, impact);
        helper.assertTrue(punch.position().distanceTo(source) < 0.01D
                        && Math.abs(punch.strikeLength() - source.distanceTo(impact)) < 0.01D
                        && punch.impactPosition().distanceTo(impact) < 0.01D,
                "Kinetic Punch visual did not preserve its source, direction, and target impact");
        helper.runAfterDelay(7, () -> {
            helper.assertTrue(punch.isAlive(),
                    "Kinetic Punch visual expired before its target impact animation completed");
            punch.discard();
            helper.succeed();
        });
    }

    public static void staticStormVisuals(GameTestHelper helper) {
        LOGGER.info("Running Hero Genesis Static Skin and Storm Ring visual GameTest");
        ServerLevel level = helper.getLevel();
        ServerPlayer player = helper.makeMockServerPlayerInLevel();
        BlockPos playerPos = helper.absolutePos(new BlockPos(0, 1, 0));
        player.teleportTo(playerPos.getX() + 0.5D, playerPos.getY(), playerPos.getZ() + 0.5D);
        Zombie attacker = helper.spawnWithNoFreeWill(EntityTypes.ZOMBIE, new BlockPos(2, 1, 1));

        // The arc is expected to end at 55% of the attacker's height. For a 1.95-tall zombie that
        // is about 1.07 above its feet.
        Vec3 attackerCenter = attacker.position().add(0.0D, attacker.getBbHeight() * 0.55D, 0.0D);
        HeroStaticSkinArc arc = HeroStaticSkinArc.spawn(level, player, attacker);
        helper.assertTrue(arc.arcLength() > 1.0D
                        && arc.impactPosition().distanceTo(attackerCenter) < 0.05D,
                "Static Skin visual did not connect the defender shell to the attacker");

        Vec3 stormCenter = Vec3.atBottomCenterOf(helper.absolutePos(new BlockPos(1, 1, 1)));
        // The Storm Ring is a type-3 field of radius 10 lasting 60 ticks. Both visuals must
        // outlive an 8-tick window.
        HeroField storm = HeroField.spawn(level, stormCenter, 3, 10.0F, 60);
        helper.assertTrue(storm.fieldType() == 3 && storm.radius() == 10.0F && storm.duration() == 60
                        && storm.position().distanceTo(stormCenter) < 0.01D,
                "Storm Ring did not create its radius-accurate storm wall visual");
        helper.runAfterDelay(8, () -> {
            helper.assertTrue(arc.isAlive() && storm.isAlive(),
                    "Lightning visuals expired before their readable animation window");
            arc.discard();
            storm.discard();
            attacker.discard();
            helper.succeed();
        });
    }

    public static void solarCoreMotion(GameTestHelper helper) {
        LOGGER.info("Running Hero Genesis Solar Core growth and motion GameTest");
        ServerLevel level = helper.getLevel();
        Vec3 start = Vec3.atCenterOf(helper.absolutePos(new BlockPos(0, 2, 0)));
        // The core moves along +X at 0.05 per tick. The last two arguments must leave it at full
        // size 4 and still alive by tick 25.
        HeroSolarCore core = HeroSolarCore.spawn(level, start, new Vec3(1.0D, 0.0D, 0.0D),
                0.05D, 4.0F, 20, 50);
        helper.assertTrue(core.currentSize() == 1.0F
                        && core.position().distanceTo(start) < 0.01D,
                "Solar Core did not spawn at size one on its requested path");
        helper.runAfterDelay(25, () -> {
            helper.assertTrue(core.isAlive(), "Solar Core expired before its configured lifetime");
            helper.assertTrue(core.currentSize() >= 3.99F && core.currentSize() <= 4.01F,
                    "Solar Core did not reach its configured maximum size");
            // 25 ticks × 0.05 = 1.25 blocks, which falls inside the 1.0 to 1.5 window that absorbs
            // tick timing.
            helper.assertTrue(core.getX() - start.x > 1.0D && core.getX() - start.x < 1.5D,
                    "Solar Core visual no longer follows its configured forward speed");
            core.discard();
            helper.succeed();
        });
    }

    /**
     * Spawns three area visuals on one center and checks that each keeps its center, radius and
     * duration. The tornado is then capped by a stone roof six blocks up, so its funnel must stop
     * below its 8-block minimum height. When block damage is enabled, it must also tear blocks
     * into tagged falling-block debris, and that debris must fall normally once the tornado is
     * gone.
     */
    public static void spectacleAreaContracts(GameTestHelper helper) {
        LOGGER.info("Running Hero Genesis Frost Dome, Worldbreaker, and tornado area-contract GameTest");
        ServerLevel level = helper.getLevel();
        Vec3 center = Vec3.atCenterOf(helper.absolutePos(new BlockPos(1, 1, 1)));
        HeroFrostDome frost = HeroFrostDome.spawn(level, center, 7.0F, 80);
        HeroWorldbreakerImpact impact = HeroWorldbreakerImpact.spawn(level, center, 9.0F);
        BlockPos tornadoBase = BlockPos.containing(center);
        BlockPos roofCenter = tornadoBase.above(6);
        // The roof is a 7×7 slab of stone, 49 blocks, centered six blocks above the tornado base.
        for (int x = -3; x <= 3; x++) {
            for (int z = -3; z <= 3; z++) {
                level.setBlockAndUpdate(roofCenter.offset(x, 0, z), Blocks.STONE.defaultBlockState());
            }
        }
        HeroTornado tornado = HeroTornado.spawn(level, center, 4.0F, 8.0F, 60);
        helper.assertTrue(frost.radius() == 7.0F && frost.duration() == 80
                        && frost.position().distanceTo(center) < 0.01D,
                "Frost Dome did not preserve its fixed center, radius, and duration");
        helper.assertTrue(impact.radius() == 9.0F
                        && Math.abs(impact.getX() - center.x) < 0.01D
                        && Math.abs(impact.getZ() - center.z) < 0.01D,
                "Worldbreaker impact did not preserve its crater center and visual radius");
        helper.assertTrue(tornado.radius() == 4.0F
                        && tornado.minimumHeight() == 8.0F
                        && tornado.height() >= 4.0F
                        && tornado.duration() == 60
                        && tornado.position().distanceTo(center) < 0.01D,
                "Tornado did not preserve its fixed base, radius, minimum height, and duration");
        // The roof at six blocks stops the funnel's height below the requested minimum of 8.
        helper.assertTrue(tornado.height() < tornado.minimumHeight(),
                "An enclosed tornado did not stop its visible funnel at the test ceiling");
        helper.runAfterDelay(4, () -> {
            // Only falling blocks carrying the tornado's debris tag count, searched within 12
            // blocks horizontally and 18 vertically of the center.
            List<FallingBlockEntity> debris = level.getEntitiesOfClass(
                    FallingBlockEntity.class,
                    new AABB(center, center).inflate(12.0D, 18.0D, 12.0D),
                    block -> block.entityTags().contains("herogenesis_tornado_debris"));
            // With block damage turned off in the config, no debris or roof loss is required, so
            // only the gravity and cleanup steps run.
            if (com.alvevo.herogenesis.HeroGenesisConfig.allowBlockDamage()) {
                helper.assertTrue(!debris.isEmpty(),
                        "Tornado did not lift any safe terrain into real falling-block debris");
                int remainingRoof = 0;
                for (int x = -3; x <= 3; x++) {
                    for (int z = -3; z <= 3; z++) {
                        if (level.getBlockState(roofCenter.offset(x, 0, z)).is(Blocks.STONE)) {
                            remainingRoof++;
                        }
                    }
                }
                // Any count under 49 means at least one roof block was torn away.
                helper.assertTrue(remainingRoof < 49,
                        "An enclosed tornado did not begin tearing through the roof above it");
            }
            tornado.discard();
            // The debris list was captured before the tornado was discarded. Each captured entity
            // must have gravity restored as soon as the discard happens.
            helper.assertTrue(debris.stream().noneMatch(Entity::isNoGravity),
                    "Removing the tornado did not restore gravity to its captured debris");
            debris.forEach(Entity::discard);
            frost.discard();
            impact.discard();
            helper.succeed();
        });
    }

    /**
     * Builds the house piece directly at a fixed seed and checks its key blocks: the floor, the
     * roof ridge, the chained lantern, the irrigated farm, the dirt supports, the fence
     * connections and the gap between cottage and farm. It also checks that the piece spawned one
     * persistent resident anchored to the house.
     */
    public static void houseOfLegendLayout(GameTestHelper helper) {
        LOGGER.info("Running Hero Genesis House of Legend layout GameTest");
        // Runs 10 ticks in, after the test area has been set up.
        helper.runAfterDelay(10, () -> {
            ServerLevel level = helper.getLevel();
            BlockPos center = helper.absolutePos(new BlockPos(40, 12, 40));
            int floorY = center.getY();
            // The expected home is one block above the floor and seven blocks along +Z, the same
            // offset the spar test uses.
            BlockPos expectedHome = center.offset(0, 1, 7);
            // Shifting right by 4 turns a block coordinate into a chunk coordinate, a floor
            // division by 16.
            ChunkPos residentChunk = new ChunkPos(expectedHome.getX() >> 4,
                    expectedHome.getZ() >> 4);
            // The resident's chunk is forced and loaded so that the spawned resident stays in a
            // loaded chunk until the checks run.
            level.setChunkForced(residentChunk.x(), residentChunk.z(), true);
            level.getChunk(residentChunk.x(), residentChunk.z());
            // Any Hero of Legend already within the search box is removed first, so only the
            // resident spawned by this piece remains.
            level.getEntitiesOfClass(HeroOfLegendEntity.class,
                            new AABB(center).inflate(40.0D, 24.0D, 40.0D))
                    .forEach(Entity::discard);

            // The box spans -8..+15 on X, -14..+13 on Y and -9..+10 on Z around the floor center.
            // It is large enough to hold the cottage, the farm and the supports below.
            BoundingBox bounds = new BoundingBox(
                    center.getX() - 8, floorY - 14, center.getZ() - 9,
                    center.getX() + 15, floorY + 13, center.getZ() + 10);

            // Hollow out the ground below the farm side so the piece has to
            // build its own dirt supports down to the terrain.
            for (int x = 8; x <= 14; x++) {
                // This clears X 8 to 14, Z -4 to 4, and four layers below the floor.
                for (int z = -4; z <= 4; z++) {
                    for (int y = -1; y >= -4; y--) {
                        level.setBlockAndUpdate(center.offset(x, y, z),
                                Blocks.AIR.defaultBlockState());
                    }
                }
            }

            // The same seed goes to the constructor and to postProcess, so the layout and the
            // block positions checked below are repeatable.
            HouseOfLegendPiece piece = new HouseOfLegendPiece(
                    RandomSource.create(739117L), center.getX(), floorY, center.getZ());
            piece.postProcess(level, level.structureManager(),
                    level.getChunkSource().getGenerator(), RandomSource.create(739117L),
                    bounds, new ChunkPos(center.getX() >> 4, center.getZ() >> 4), center);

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
            // The corner at (14, -3, 4) lies inside the hollowed area, so dirt there must come
            // from the piece's own supports.
            helper.assertTrue(level.getBlockState(center.offset(14, -3, 4)).is(Blocks.DIRT),
                    "Floating farm edge did not extend a village-style dirt support to terrain");
            // The fence on the farm's north edge must join only its east and west neighbours, with
            // no arms reaching north or south.
            BlockState northFence = level.getBlockState(center.offset(11, 1, -4));
            helper.assertTrue(northFence.is(Blocks.DARK_OAK_FENCE)
                            && northFence.getValue(BlockStateProperties.EAST)
                            && northFence.getValue(BlockStateProperties.WEST)
                            && !northFence.getValue(BlockStateProperties.NORTH)
                            && !northFence.getValue(BlockStateProperties.SOUTH),
                    "Farm fence edge has stray inward/outward connection arms");
            // Nothing but the piece's own planks could be at (7, 0, -5), between cottage and farm,
            // so the absence of planks shows the two stay separate.
            helper.assertTrue(!level.getBlockState(center.offset(7, 0, -5))
                            .is(Blocks.DARK_OAK_PLANKS),
                    "Cottage and farm were joined by an unintended broad platform");

            HeroOfLegendEntity resident = piece.lastSpawnedResident();
            // Release the forced chunk before the test finishes.
            level.setChunkForced(residentChunk.x(), residentChunk.z(), false);
            // The resident must be alive, marked persistent and anchored to the computed home.
            helper.assertTrue(resident != null && resident.isAlive()
                            && resident.legendHome().equals(expectedHome)
                            && resident.isPersistenceRequired(),
                    "House did not submit one live persistent resident for its own home anchor");
            if (resident != null) resident.discard();

            helper.succeed();
        });
    }
}
