/*
 * Registers every power-effect entity type under the "herogenesis" namespace. Each field gives the
 * deferred register a supplier that builds its type only when registration runs, setting a size, a
 * client tracking range and an update interval. Every entry uses MobCategory.MISC. The effect
 * classes' spawn methods fetch their type through these RegistryObject fields, so register must be
 * attached to the mod bus before any effect is spawned.
 */
package com.alvevo.herogenesis.powerfx;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class PowerFxEntities {
    /**
     * One deferred register holds all types, and the name passed to each register call becomes the
     * path under the namespace, so "fireball" becomes herogenesis:fireball.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "herogenesis");

    /**
     * Each build call takes the key for the same name that was passed to register, which keeps the
     * built type's id in step with its registry entry.
     */
    public static final RegistryObject<EntityType<HeroFireball>> FIREBALL = ENTITY_TYPES.register(
            "fireball",
            () -> EntityType.Builder.<HeroFireball>of(HeroFireball::new, MobCategory.MISC)
                    .sized(0.75F, 0.75F)
                    .clientTrackingRange(4)
                    .updateInterval(10)
                    .build(ENTITY_TYPES.key("fireball"))
    );

    public static final RegistryObject<EntityType<HeroIceShard>> ICE_SHARD = ENTITY_TYPES.register(
            "ice_shard",
            () -> EntityType.Builder.<HeroIceShard>of(HeroIceShard::new, MobCategory.MISC)
                    .sized(0.5F, 0.5F)
                    .clientTrackingRange(4)
                    .updateInterval(10)
                    .build(ENTITY_TYPES.key("ice_shard"))
    );

    public static final RegistryObject<EntityType<HeroShockwave>> SHOCKWAVE = ENTITY_TYPES.register(
            "shockwave",
            () -> EntityType.Builder.<HeroShockwave>of(HeroShockwave::new, MobCategory.MISC)
                    .sized(0.5F, 0.5F)
                    .clientTrackingRange(8)
                    .updateInterval(20)
                    .build(ENTITY_TYPES.key("shockwave"))
    );

    /**
     * kinetic_punch uses an interval of 2 ticks, as do solar_core, worldbreaker_impact, rewind and
     * static_skin_arc, so clients get ten position updates a second instead of the single update
     * that an interval of 20 gives.
     */
    public static final RegistryObject<EntityType<HeroKineticPunch>> KINETIC_PUNCH = ENTITY_TYPES.register(
            "kinetic_punch",
            () -> EntityType.Builder.<HeroKineticPunch>of(HeroKineticPunch::new, MobCategory.MISC)
                    .sized(0.5F, 0.5F)
                    .clientTrackingRange(8)
                    .updateInterval(2)
                    .build(ENTITY_TYPES.key("kinetic_punch"))
    );

    public static final RegistryObject<EntityType<HeroRift>> RIFT = ENTITY_TYPES.register(
            "rift",
            () -> EntityType.Builder.<HeroRift>of(HeroRift::new, MobCategory.MISC)
                    .sized(0.5F, 0.5F)
                    .clientTrackingRange(6)
                    .updateInterval(20)
                    .build(ENTITY_TYPES.key("rift"))
    );

    /**
     * HeroWaterBeam.spawn fetches its type through this entry, and the 8-chunk range decides which
     * clients see the beam.
     */
    public static final RegistryObject<EntityType<HeroWaterBeam>> WATER_BEAM = ENTITY_TYPES.register(
            "water_beam",
            () -> EntityType.Builder.<HeroWaterBeam>of(HeroWaterBeam::new, MobCategory.MISC)
                    .sized(0.5F, 0.5F)
                    .clientTrackingRange(8)
                    .updateInterval(20)
                    .build(ENTITY_TYPES.key("water_beam"))
    );

    public static final RegistryObject<EntityType<HeroField>> FIELD = ENTITY_TYPES.register(
            "field",
            () -> EntityType.Builder.<HeroField>of(HeroField::new, MobCategory.MISC)
                    .sized(0.5F, 0.5F)
                    .clientTrackingRange(10)
                    .updateInterval(20)
                    .build(ENTITY_TYPES.key("field"))
    );

    /**
     * solar_core is the largest hitbox in the registry, one block on each side.
     */
    public static final RegistryObject<EntityType<HeroSolarCore>> SOLAR_CORE = ENTITY_TYPES.register(
            "solar_core",
            () -> EntityType.Builder.<HeroSolarCore>of(HeroSolarCore::new, MobCategory.MISC)
                    .sized(1.0F, 1.0F)
                    .clientTrackingRange(12)
                    .updateInterval(2)
                    .build(ENTITY_TYPES.key("solar_core"))
    );

    public static final RegistryObject<EntityType<HeroFrostDome>> FROST_DOME = ENTITY_TYPES.register(
            "frost_dome",
            () -> EntityType.Builder.<HeroFrostDome>of(HeroFrostDome::new, MobCategory.MISC)
                    .sized(0.5F, 0.5F)
                    .clientTrackingRange(12)
                    .updateInterval(20)
                    .build(ENTITY_TYPES.key("frost_dome"))
    );

    /**
     * This is the widest tracking range here, 16 chunks or about 256 blocks, so the impact reaches
     * clients farther away than any other effect.
     */
    public static final RegistryObject<EntityType<HeroWorldbreakerImpact>> WORLDBREAKER_IMPACT = ENTITY_TYPES.register(
            "worldbreaker_impact",
            () -> EntityType.Builder.<HeroWorldbreakerImpact>of(HeroWorldbreakerImpact::new, MobCategory.MISC)
                    .sized(0.5F, 0.5F)
                    .clientTrackingRange(16)
                    .updateInterval(2)
                    .build(ENTITY_TYPES.key("worldbreaker_impact"))
    );

    public static final RegistryObject<EntityType<HeroTornado>> TORNADO = ENTITY_TYPES.register(
            "tornado",
            () -> EntityType.Builder.<HeroTornado>of(HeroTornado::new, MobCategory.MISC)
                    .sized(0.5F, 0.5F)
                    .clientTrackingRange(14)
                    .updateInterval(20)
                    .build(ENTITY_TYPES.key("tornado"))
    );

    public static final RegistryObject<EntityType<HeroTimePrison>> TIME_PRISON = ENTITY_TYPES.register(
            "time_prison",
            () -> EntityType.Builder.<HeroTimePrison>of(HeroTimePrison::new, MobCategory.MISC)
                    .sized(0.5F, 0.5F)
                    .clientTrackingRange(12)
                    .updateInterval(20)
                    .build(ENTITY_TYPES.key("time_prison"))
    );

    public static final RegistryObject<EntityType<HeroRewind>> REWIND = ENTITY_TYPES.register(
            "rewind",
            () -> EntityType.Builder.<HeroRewind>of(HeroRewind::new, MobCategory.MISC)
                    .sized(0.5F, 0.5F)
                    .clientTrackingRange(12)
                    .updateInterval(2)
                    .build(ENTITY_TYPES.key("rewind"))
    );

    public static final RegistryObject<EntityType<HeroStaticSkinArc>> STATIC_SKIN_ARC = ENTITY_TYPES.register(
            "static_skin_arc",
            () -> EntityType.Builder.<HeroStaticSkinArc>of(HeroStaticSkinArc::new, MobCategory.MISC)
                    .sized(0.5F, 0.5F)
                    .clientTrackingRange(8)
                    .updateInterval(2)
                    .build(ENTITY_TYPES.key("static_skin_arc"))
    );

    /**
     * The private constructor keeps the class from being created, since it only holds static
     * registry fields.
     */
    private PowerFxEntities() {
    }

    /**
     * Attaches the deferred register to the mod's event bus group so every entry above is created
     * during registration; until that has run, get() on these fields has no entity type to return.
     */
    public static void register(BusGroup modBusGroup) {
        ENTITY_TYPES.register(modBusGroup);
    }
}
