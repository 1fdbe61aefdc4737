/*
 * Declares the herogenesis entity types on one DeferredRegister and wires up the two Forge events
 * they need. The five dialog NPCs are registered inline in the CREATURE category, and the eight
 * hostile mobs go through the monster helper into the MONSTER category. register must be given the
 * mod bus group so the deferred suppliers run; its listeners then resolve each RegistryObject with
 * get(), which only works after those suppliers have run. Each type here has one attribute entry
 * and one spawn placement.
 */
package com.alvevo.herogenesis.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class HeroEntities {
    /**
     * Holds suppliers rather than built types: nothing is constructed until register attaches this
     * to the bus. Each supplier passes ENTITY_TYPES.key(id) to build, so the type carries the same
     * id it is registered under.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "herogenesis");

    /**
     * sized takes hitbox width, then height, in blocks (here 0.6 by 1.9); clientTrackingRange is
     * in chunks.
     */
    public static final RegistryObject<EntityType<HeroTrainerEntity>> HERO_TRAINER =
            ENTITY_TYPES.register("hero_trainer", () -> EntityType.Builder.of(HeroTrainerEntity::new, MobCategory.CREATURE)
                    .sized(0.60f, 1.90f).clientTrackingRange(10).build(ENTITY_TYPES.key("hero_trainer")));

    /**
     * The largest NPC, with a 0.92 by 2.5 hitbox and a tracking range of 12 instead of 10, so
     * clients keep it in view from further away.
     */
    public static final RegistryObject<EntityType<HeroOfLegendEntity>> HERO_OF_LEGEND =
            ENTITY_TYPES.register("hero_of_legend", () -> EntityType.Builder.of(HeroOfLegendEntity::new, MobCategory.CREATURE)
                    .sized(0.92f, 2.50f).clientTrackingRange(12).build(ENTITY_TYPES.key("hero_of_legend")));

    public static final RegistryObject<EntityType<WandererEntity>> WANDERER =
            ENTITY_TYPES.register("wanderer", () -> EntityType.Builder.of(WandererEntity::new, MobCategory.CREATURE)
                    .sized(0.70f, 2.05f).clientTrackingRange(10).build(ENTITY_TYPES.key("wanderer")));

    public static final RegistryObject<EntityType<PowerMerchantEntity>> POWER_MERCHANT =
            ENTITY_TYPES.register("power_merchant", () -> EntityType.Builder.of(PowerMerchantEntity::new, MobCategory.CREATURE)
                    .sized(0.72f, 2.10f).clientTrackingRange(10).build(ENTITY_TYPES.key("power_merchant")));

    public static final RegistryObject<EntityType<BlackMarketDealerEntity>> BLACK_MARKET_DEALER =
            ENTITY_TYPES.register("black_market_dealer", () -> EntityType.Builder.of(BlackMarketDealerEntity::new, MobCategory.CREATURE)
                    .sized(0.70f, 2.10f).clientTrackingRange(10).build(ENTITY_TYPES.key("black_market_dealer")));

    /**
     * The trailing boolean is fireImmune; only the ember beast passes true.
     */
    public static final RegistryObject<EntityType<LivingLightningEntity>> LIVING_LIGHTNING =
            monster("living_lightning", LivingLightningEntity::new, 0.55f, 1.35f, false);
    public static final RegistryObject<EntityType<EmberBeastEntity>> EMBER_BEAST =
            monster("ember_beast", EmberBeastEntity::new, 0.90f, 1.00f, true);
    public static final RegistryObject<EntityType<IceWraithEntity>> ICE_WRAITH =
            monster("ice_wraith", IceWraithEntity::new, 0.65f, 1.80f, false);
    public static final RegistryObject<EntityType<CrystalGolemEntity>> CRYSTAL_GOLEM =
            monster("crystal_golem", CrystalGolemEntity::new, 1.35f, 2.70f, false);
    public static final RegistryObject<EntityType<StoneTitanEntity>> STONE_TITAN =
            monster("stone_titan", StoneTitanEntity::new, 1.80f, 3.90f, false);
    /**
     * Width 1.8 over height 0.9 gives a long, low hitbox rather than a tall one.
     */
    public static final RegistryObject<EntityType<WindSerpentEntity>> WIND_SERPENT =
            monster("wind_serpent", WindSerpentEntity::new, 1.80f, 0.90f, false);
    public static final RegistryObject<EntityType<VoidStalkerEntity>> VOID_STALKER =
            monster("void_stalker", VoidStalkerEntity::new, 0.80f, 2.20f, false);
    public static final RegistryObject<EntityType<MimicEntity>> MIMIC =
            monster("mimic", MimicEntity::new, 0.95f, 1.05f, false);

    private HeroEntities() {}

    /**
     * Attaches the deferred register to the given bus group so its suppliers run at registry time;
     * the two listeners go on the events' own static BUS fields rather than on the group.
     */
    public static void register(BusGroup modBusGroup) {
        ENTITY_TYPES.register(modBusGroup);
        EntityAttributeCreationEvent.BUS.addListener(HeroEntities::onAttributes);
        SpawnPlacementRegisterEvent.BUS.addListener(HeroEntities::onSpawnPlacements);
    }

    /**
     * Maps each registered type to the attribute set built by its own class's createAttributes;
     * all thirteen types appear here, and a type left out would get no default attributes from
     * this listener.
     */
    private static void onAttributes(EntityAttributeCreationEvent event) {
        event.put(HERO_TRAINER.get(), HeroTrainerEntity.createAttributes().build());
        event.put(HERO_OF_LEGEND.get(), HeroOfLegendEntity.createAttributes().build());
        event.put(WANDERER.get(), WandererEntity.createAttributes().build());
        event.put(POWER_MERCHANT.get(), PowerMerchantEntity.createAttributes().build());
        event.put(BLACK_MARKET_DEALER.get(), BlackMarketDealerEntity.createAttributes().build());
        event.put(LIVING_LIGHTNING.get(), LivingLightningEntity.createAttributes().build());
        event.put(EMBER_BEAST.get(), EmberBeastEntity.createAttributes().build());
        event.put(ICE_WRAITH.get(), IceWraithEntity.createAttributes().build());
        event.put(CRYSTAL_GOLEM.get(), CrystalGolemEntity.createAttributes().build());
        event.put(STONE_TITAN.get(), StoneTitanEntity.createAttributes().build());
        event.put(WIND_SERPENT.get(), WindSerpentEntity.createAttributes().build());
        event.put(VOID_STALKER.get(), VoidStalkerEntity.createAttributes().build());
        event.put(MIMIC.get(), MimicEntity.createAttributes().build());
    }

    /**
     * Shared path for hostile mobs: each gets the MONSTER category and tracking range 10. The
     * register call happens at once, while the builder itself runs later inside the supplier.
     */
    private static <T extends Mob> RegistryObject<EntityType<T>> monster(
            String id,
            EntityType.EntityFactory<T> factory,
            float width,
            float height,
            boolean fireImmune
    ) {
        return ENTITY_TYPES.register(id, () -> {
            EntityType.Builder<T> builder = EntityType.Builder.of(factory, MobCategory.MONSTER)
                    .sized(width, height).clientTrackingRange(10);
            // fireImmune changes the builder in place, so its return value need not be kept before
            // build.
            if (fireImmune) {
                builder.fireImmune();
            }
            return builder.build(ENTITY_TYPES.key(id));
        });
    }

    /**
     * Sorts each type into one of three placement rules: ground monsters, flying monsters with no
     * surface requirement, and NPCs; every rule uses REPLACE, overwriting any placement already
     * registered for the type.
     */
    private static void onSpawnPlacements(SpawnPlacementRegisterEvent event) {
        registerGround(event, EMBER_BEAST.get());
        registerGround(event, CRYSTAL_GOLEM.get());
        registerGround(event, STONE_TITAN.get());
        registerGround(event, MIMIC.get());
        registerFlying(event, LIVING_LIGHTNING.get());
        registerFlying(event, ICE_WRAITH.get());
        registerFlying(event, WIND_SERPENT.get());
        registerFlying(event, VOID_STALKER.get());
        registerNpc(event, HERO_TRAINER.get());
        registerNpc(event, HERO_OF_LEGEND.get());
        registerNpc(event, WANDERER.get());
        registerNpc(event, POWER_MERCHANT.get());
        registerNpc(event, BLACK_MARKET_DEALER.get());
    }

    /**
     * NPCs must stand on the ground at the heightmap that ignores leaves and pass only the generic
     * mob spawn check, with no darkness requirement.
     */
    private static <T extends Mob> void registerNpc(
            SpawnPlacementRegisterEvent event,
            EntityType<T> type
    ) {
        event.register(
                type,
                SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                Mob::checkMobSpawnRules,
                SpawnPlacementRegisterEvent.Operation.REPLACE);
    }

    /**
     * Same ground placement as the NPCs, but Monster.checkMonsterSpawnRules adds vanilla's
     * hostile-mob conditions on difficulty and light level.
     */
    private static <T extends Mob> void registerGround(
            SpawnPlacementRegisterEvent event,
            EntityType<T> type
    ) {
        event.register(
                type,
                SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                Monster::checkMonsterSpawnRules,
                SpawnPlacementRegisterEvent.Operation.REPLACE);
    }

    /**
     * NO_RESTRICTIONS drops the ground requirement so these can appear in open air; the heightmap
     * and the generic mob check are the same as for NPCs.
     */
    private static <T extends Mob> void registerFlying(
            SpawnPlacementRegisterEvent event,
            EntityType<T> type
    ) {
        event.register(
                type,
                SpawnPlacementTypes.NO_RESTRICTIONS,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                Mob::checkMobSpawnRules,
                SpawnPlacementRegisterEvent.Operation.REPLACE);
    }
}
