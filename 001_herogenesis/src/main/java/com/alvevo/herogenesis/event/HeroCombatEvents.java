/*
 * Server-side Forge listeners that apply hero-power rules to damage, deaths, drops, falls,
 * lightning strikes and villager trades. Every handler is attached through register, and all
 * player state is reached through PlayerPowersEvents.withPowers callbacks, whose lambdas pass
 * results back through one-element arrays. Hurt handling first cancels hits that fire-immune gear,
 * a player's own abilities or a lost spar should absorb, then triples damage on frozen targets and
 * runs near-death awakening and static skin. Death handling tries a rewind before anything else,
 * and only a death that goes ahead yields alignment, mission, XP and boss-awakening rewards.
 * Drops, lightning and trades add lucky drops, spark or stormcall awakenings, and alignment
 * shifts.
 */
package com.alvevo.herogenesis.event;

import com.alvevo.herogenesis.HeroGenesisConfig;
import com.alvevo.herogenesis.ability.AbilityExecutor;
import com.alvevo.herogenesis.ability.ChronoFreezeTracker;
import com.alvevo.herogenesis.ability.EffectContext;
import com.alvevo.herogenesis.entity.BlackMarketDealerEntity;
import com.alvevo.herogenesis.entity.HeroEntities;
import com.alvevo.herogenesis.entity.HeroTrainerEntity;
import com.alvevo.herogenesis.entity.PowerMerchantEntity;
import com.alvevo.herogenesis.item.GearArtifactEffects;
import com.alvevo.herogenesis.item.HeroItems;
import com.alvevo.herogenesis.network.HeroNetwork;
import com.alvevo.herogenesis.network.NotificationPacket;
import com.alvevo.herogenesis.player.PlayerPowers;
import com.alvevo.herogenesis.player.PlayerPowersEvents;
import com.alvevo.herogenesis.player.PowerInstance;
import com.alvevo.herogenesis.player.PowerOrigin;
import com.alvevo.herogenesis.power.AbilityDefinition;
import com.alvevo.herogenesis.power.AbilityType;
import com.alvevo.herogenesis.power.PowerDefinition;
import com.alvevo.herogenesis.power.PowerRegistry;
import com.alvevo.herogenesis.power.PowerTier;
import com.alvevo.herogenesis.progression.AcquisitionService;
import com.alvevo.herogenesis.progression.AlignmentService;
import com.alvevo.herogenesis.progression.AttributeProgression;
import com.alvevo.herogenesis.progression.XpService;
import com.alvevo.herogenesis.structure.FloatingIslandZone;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.raid.Raider;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.EntityStruckByLightningEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.TradeWithVillagerEvent;

import org.jspecify.annotations.Nullable;

public final class HeroCombatEvents
{
    /**
     * Passed straight to AlignmentService.adjust, so the negative sign is what makes each dealer
     * trade lower alignment by 3.
     */
    private static final int BLACK_MARKET_ALIGNMENT_COST = -3;
    /**
     * Awakening chances are run through FloatingIslandZone.boostedChance and then rollPositive, so
     * the real odds can differ from these base values.
     */
    private static final double WITHER_AWAKENING_CHANCE = 0.40;
    private static final double DRAGON_AWAKENING_CHANCE = 0.65;
    /**
     * Rolled only after the dragon awakening roll succeeds, so at base values about 0.65 × 0.25 ≈
     * 0.16 of dragon kills reach S or S+.
     */
    private static final double DRAGON_LEGENDARY_CHANCE = 0.25;
    /**
     * The boss reward and the min/max clamp bounds feed hostileKillPlayerXp.
     */
    private static final double BOSS_PLAYER_XP = 150;
    private static final double MIN_HOSTILE_PLAYER_XP = 3;
    private static final double MAX_HOSTILE_PLAYER_XP = 45;
    /**
     * Entity types carrying this data tag cost a point of alignment when killed, but only as the
     * last fallback in handleKillAlignment.
     */
    private static final TagKey<EntityType<?>> NON_FOOD_ANIMALS = TagKey.create(
            Registries.ENTITY_TYPE,
            Identifier.fromNamespaceAndPath("herogenesis", "non_food_animals"));

    private HeroCombatEvents()
    {
    }

    /**
     * None of the handlers below runs until this is called; each listener is added to its event's
     * static BUS.
     */
    public static void register()
    {
        LivingHurtEvent.BUS.addListener(HeroCombatEvents::onLivingHurt);
        LivingDeathEvent.BUS.addListener(HeroCombatEvents::onLivingDeath);
        LivingDropsEvent.BUS.addListener(HeroCombatEvents::onLivingDrops);
        LivingFallEvent.BUS.addListener(HeroCombatEvents::onLivingFall);
        EntityStruckByLightningEvent.BUS.addListener(HeroCombatEvents::onLightningStrike);
        TradeWithVillagerEvent.BUS.addListener(HeroCombatEvents::onVillagerTrade);
    }

    /**
     * The checks run in order, and the first three return true to cancel the hit, so a cancelled
     * hit never reaches the freeze multiplier, near-death awakening or static skin.
     */
    private static boolean onLivingHurt(LivingHurtEvent event)
    {
        if (event.getEntity() instanceof ServerPlayer player && event.getSource().is(DamageTypeTags.IS_FIRE)) {
            // An array lets the lambda hand its result back, since it cannot assign a local
            // variable.
            boolean[] immune = {false};
            PlayerPowersEvents.withPowers(player, powers -> immune[0] = GearArtifactEffects.hasFireImmunity(powers));
            if (immune[0]) {
                // Putting out the fire stops further burning, not just this one hit.
                player.clearFire();
                return true;
            }
        }
        if (event.getEntity() instanceof ServerPlayer player && AbilityExecutor.isOwnAbilityDamage(player,
                event.getSource())) {
            return true;
        }
        // During a spar, a hit that would leave the player at 0.5 health or less ends the spar as
        // a defeat instead of landing; for example, 4 health taking 3.5 gives 0.5, so it is
        // cancelled.
        if (event.getEntity() instanceof ServerPlayer player
                && event.getSource().getEntity() instanceof HeroTrainerEntity trainer
                && trainer.isSparringWith(player)
                && player.getHealth() - event.getAmount() <= 0.5F) {
            trainer.finishSparDefeat(player);
            return true;
        }
        // Applies to any living entity, not only players; a 4-point hit becomes 12.
        if (ChronoFreezeTracker.isFrozen(event.getEntity())) {
            event.setAmount(event.getAmount() * 3.0F);
        }
        if (event.getEntity() instanceof ServerPlayer player) {
            // Gets the amount after any freeze tripling, so a frozen player can fall into the
            // near-death window from a smaller raw hit.
            handleNearDeathAwakening(player, event.getAmount());
            // getEntity on the source is the causing entity, so a ranged attacker farther than 3
            // blocks is dropped by handleStaticSkin's distance check.
            handleStaticSkin(player, event.getSource().getEntity() instanceof LivingEntity attacker ? attacker : null);
        }
        return false;
    }

    /**
     * A true result cancels the fall for players whose abilities give fall protection.
     */
    private static boolean onLivingFall(LivingFallEvent event)
    {
        return event.getEntity() instanceof ServerPlayer player && AbilityExecutor.hasFallProtection(player);
    }

    private static void handleNearDeathAwakening(ServerPlayer player, float incomingDamage)
    {
        float healthAfter = player.getHealth() - incomingDamage;
        // Only hits that leave the player alive with at most 4 health count: 10 health taking 7
        // leaves 3 and qualifies, taking 5 leaves 5 and does not, and a lethal hit leaving 0 does
        // not.
        if (healthAfter <= 0.0F || healthAfter > 4.0F) {
            return;
        }
        PlayerPowersEvents.withPowers(player, powers -> {
            // Whole in-game days at 24,000 ticks each serve as the key that limits awakening
            // attempts per day.
            long day = player.level().getGameTime() / 24_000L;
            if (!powers.canNearDeathAwaken(day)) {
                return;
            }
            // Marked before the roll, so a failed roll still uses up that day's attempt.
            powers.markNearDeathAwakening(day);
            if (!AttributeProgression.rollPositive(powers, player.getRandom(),
                    FloatingIslandZone.boostedChance(player, HeroGenesisConfig.nearDeathAwakenChance()))) {
                return;
            }
            // Draws only from the low tiers F to C; a null result grants nothing and sends no
            // notification.
            PowerDefinition power = AcquisitionService.randomFromTiers(powers, player.getRandom(),
                    PowerTier.F, PowerTier.E, PowerTier.D, PowerTier.C);
            if (power != null) {
                HeroNetwork.notify(player, NotificationPacket.Kind.POWER_GAINED,
                        "notification.herogenesis.near_death_awakening");
                AcquisitionService.grant(player, powers, power, PowerOrigin.AWAKENED, 1);
            }
        });
    }

    private static void handleStaticSkin(ServerPlayer player, @Nullable LivingEntity attacker)
    {
        // Needs a living attacker within 3 blocks of the player.
        if (attacker == null || attacker.distanceTo(player) > 3.0F) {
            return;
        }
        PlayerPowersEvents.withPowers(player, powers -> {
            // Fires only when an equipped power has an enabled, mastery-unlocked passive whose
            // effect is static_skin.
            EffectContext context = selectedPassiveContext(player, powers, "static_skin");
            if (context != null) {
                // Deals the passive's damage parameter (default 2.0) times its power scale, so a
                // scale of 1.5 gives 3.0, and then applies Slowness II for 40 ticks.
                attacker.hurtServer(player.level(), player.damageSources().playerAttack(player),
                        (float) (context.param("damage", 2.0) * context.powerScale()));
                attacker.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 40, 1));
            }
        });
    }

    private static boolean onLivingDeath(LivingDeathEvent event)
    {
        // A successful rewind returns true and cancels the death, so no killer rewards are
        // processed for it.
        if (event.getEntity() instanceof ServerPlayer dying && tryRewind(dying)) {
            return true;
        }
        if (event.getSource().getEntity() instanceof ServerPlayer killer) {
            // Bounties only apply to player victims, and completing one skips the usual
            // player-kill alignment change.
            boolean completedBounty = event.getEntity() instanceof ServerPlayer victim &&
                    com.alvevo.herogenesis.alignmentworld.BountyService.tryComplete(killer, victim);
            handleKillAlignment(killer, event.getEntity(), completedBounty);
            com.alvevo.herogenesis.alignmentworld.AlignmentMissionService.recordKill(killer, event.getEntity());
            grantHostileKillPlayerXp(killer, event.getEntity());
            handleBossAwakening(killer, event.getEntity());
        }
        return false;
    }

    private static void grantHostileKillPlayerXp(ServerPlayer killer, LivingEntity victim)
    {
        double reward = hostileKillPlayerXp(victim);
        if (reward <= 0.0) {
            return;
        }
        PlayerPowersEvents.withPowers(killer, powers -> XpService.grantPlayerXp(killer, powers, reward));
    }

    /**
     * Non-MONSTER categories give nothing. For example, max health 20 gives ceil(5) = 5, max
     * health 8 gives 2 and is raised to 3, and max health 300 gives 75 and is capped at 45.
     */
    public static double hostileKillPlayerXp(LivingEntity victim)
    {
        if (victim.getType().getCategory() != MobCategory.MONSTER) {
            return 0.0;
        }
        if (victim instanceof EnderDragon || victim instanceof WitherBoss) {
            return BOSS_PLAYER_XP;
        }
        // Ordinary hostiles give a quarter of their max health, clamped to a fixed range.
        return Math.clamp(Math.ceil(victim.getMaxHealth() / 4.0),
                MIN_HOSTILE_PLAYER_XP,
                MAX_HOSTILE_PLAYER_XP);
    }

    /**
     * Only player kills of the types listed in rareDropsFor, by a killer whose luck multiplier is
     * above 1, can gain bonus drops.
     */
    private static void onLivingDrops(LivingDropsEvent event)
    {
        if (!(event.getSource().getEntity() instanceof ServerPlayer killer)) {
            return;
        }
        List<LuckyDrop> rareDrops = rareDropsFor(event.getEntity());
        if (rareDrops.isEmpty()) {
            return;
        }
        PlayerPowersEvents.withPowers(killer, powers -> {
            double luckMultiplier = AttributeProgression.luckMultiplier(powers);
            if (luckMultiplier <= 1.0) {
                return;
            }
            for (LuckyDrop rareDrop : rareDrops) {
                // An item the normal drops already contain is skipped, so luck never doubles a
                // rare drop.
                boolean alreadyDropped = event.getDrops().stream()
                        .anyMatch(drop -> drop.getItem().is(rareDrop.item()));
                if (alreadyDropped || killer.getRandom().nextDouble() >= luckyDropRecoveryChance(
                        rareDrop.baseChance(), luckMultiplier)) {
                    continue;
                }
                // The bonus item spawns at the victim's position with the usual pickup delay and
                // joins the event's drop list.
                ItemEntity bonus = new ItemEntity(event.getEntity().level(), event.getEntity().getX(),
                        event.getEntity().getY(), event.getEntity().getZ(), new ItemStack(rareDrop.item()));
                bonus.setDefaultPickUpDelay();
                event.getDrops().add(bonus);
            }
        });
    }

    /**
     * Lists each mob type's rare items and their base chances. Any type not listed gets an empty
     * list, so onLivingDrops returns before touching powers.
     */
    private static List<LuckyDrop> rareDropsFor(LivingEntity victim)
    {
        if (victim.getType() == HeroEntities.EMBER_BEAST.get()) {
            return List.of(
                    new LuckyDrop(HeroItems.PHOENIX_FEATHER.get(), 0.04),
                    new LuckyDrop(HeroItems.LIVING_EMBER.get(), 0.03));
        }
        if (victim.getType() == HeroEntities.LIVING_LIGHTNING.get()) {
            return List.of(
                    new LuckyDrop(HeroItems.STORM_CRYSTAL_SHARD.get(), 0.03),
                    new LuckyDrop(HeroItems.ANGEL_WING.get(), 0.02));
        }
        if (victim.getType() == HeroEntities.MIMIC.get()) {
            return List.of(new LuckyDrop(HeroItems.WEATHERED_FIELD_NOTES.get(), 0.35));
        }
        if (victim.getType() == HeroEntities.VOID_STALKER.get()) {
            return List.of(new LuckyDrop(HeroItems.WEATHERED_FIELD_NOTES.get(), 0.22));
        }
        if (victim.getType() == HeroEntities.STONE_TITAN.get() || victim.getType() == HeroEntities.WIND_SERPENT.get()) {
            return List.of(new LuckyDrop(HeroItems.WEATHERED_FIELD_NOTES.get(), 0.18));
        }
        return List.of();
    }

    // Chance to add a missed rare drop so that the overall drop chance rises from the base
    // chance to the luck-boosted target chance (capped at 1).
    public static double luckyDropRecoveryChance(double baseChance, double luckMultiplier)
    {
        // A base of 1 or more returns 0, which keeps the division below from dividing by zero.
        double base = Math.clamp(baseChance, 0, 1);
        if (base >= 1) {
            return 0;
        }
        // A luck multiplier of 1 or less gives target equal to base and so a chance of 0. For base
        // 0.04 and luck 1.5, target is 0.06 and the result is 0.02 / 0.96 ≈ 0.0208; adding this to
        // the cases that missed gives 0.04 + 0.96 × 0.0208 = 0.06 overall.
        double target = Math.clamp(base * Math.max(1.0, luckMultiplier), 0, 1);
        return (target - base) / (1.0 - base);
    }

    private record LuckyDrop(Item item, double baseChance)
    {
    }

    /**
     * Needs an enabled rewind passive that is off cooldown. It then starts the cooldown, sets
     * health to half of max, clears all effects, adds Regeneration II for 200 ticks and Resistance
     * II for 100, and returns true so the death is cancelled.
     */
    private static boolean tryRewind(ServerPlayer player)
    {
        boolean[] saved = {false};
        PlayerPowersEvents.withPowers(player, powers -> {
            EffectContext context = selectedPassiveContext(player, powers, "rewind");
            if (context == null) {
                return;
            }
            PowerInstance instance = context.instance();
            PowerDefinition definition = instance.definition();
            // The ability's position in its power's list is the cooldown key; if the definition is
            // missing or the ability is not found, there is no rewind.
            int abilityIndex = definition == null ? -1 : definition.abilities().indexOf(context.ability());
            if (abilityIndex < 0) {
                return;
            }
            long gameTime = player.level().getGameTime();
            if (powers.isOnCooldown(instance.powerId(), abilityIndex, gameTime)) {
                return;
            }
            // Seconds become ticks and are scaled by gear, so the default 3600 s with a 0.8
            // multiplier gives 57,600 ticks.
            long cooldownTicks = Math.round(context.param("cooldown_seconds", 3600.0) * 20.0 *
                    GearArtifactEffects.cooldownMultiplier(powers, instance.definition()));
            powers.startCooldown(instance.powerId(), abilityIndex, gameTime, cooldownTicks);
            player.setHealth(player.getMaxHealth() / 2.0F);
            player.removeAllEffects();
            player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 200, 1));
            player.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, 100, 1));
            player.playSound(net.minecraft.sounds.SoundEvents.TOTEM_USE, 1.0F, 1.0F);
            HeroNetwork.notify(player, NotificationPacket.Kind.POWER_GAINED, "notification.herogenesis.rewind");
            // Syncing after the cooldown starts lets the client see the new cooldown.
            HeroNetwork.syncPowers(player, powers);
            saved[0] = true;
        });
        return saved[0];
    }

    /**
     * Branch order matters: the Wither and Raiders are also Monsters, so the boss and raider
     * branches must come before the generic +1 monster case, and only one branch applies per kill.
     */
    private static void handleKillAlignment(ServerPlayer killer, LivingEntity victim, boolean completedBounty)
    {
        // Villagers tagged as ritual sacrifices change nothing.
        if (victim instanceof Villager && victim.entityTags().contains("hg_ritual_sacrifice")) {
            return;
        }
        if (victim instanceof Villager) {
            AlignmentService.adjust(killer, -15, "alignment_event.herogenesis.killed_villager");
        } else if (victim instanceof IronGolem) {
            AlignmentService.adjust(killer, -8, "alignment_event.herogenesis.killed_golem");
        } else if (victim instanceof ServerPlayer victimPlayer) {
            if (!completedBounty) {
                handlePlayerKill(killer, victimPlayer);
            }
        } else if (victim instanceof EnderDragon || victim instanceof WitherBoss) {
            AlignmentService.adjust(killer, 25, "alignment_event.herogenesis.killed_boss");
        } else if (victim instanceof Raider raider) {
            if (raider.isCaptain()) {
                AlignmentService.adjust(killer, 8, "alignment_event.herogenesis.killed_raid_captain");
            } else {
                AlignmentService.adjust(killer, 3, "alignment_event.herogenesis.killed_raider");
            }
        } else if (victim instanceof Monster) {
            AlignmentService.adjust(killer, 1, "alignment_event.herogenesis.killed_monster");
        } else if (victim instanceof TamableAnimal pet && pet.isTame()) {
            AlignmentService.adjust(killer, -5, "alignment_event.herogenesis.killed_pet");
        } else if (isNonFoodAnimal(victim)) {
            AlignmentService.adjust(killer, -1, "alignment_event.herogenesis.killed_non_food_animal");
        }
    }

    /**
     * Checks the entity type's built-in registry holder against the non_food_animals tag.
     */
    public static boolean isNonFoodAnimal(LivingEntity entity)
    {
        return entity.getType().builtInRegistryHolder().is(NON_FOOD_ANIMALS);
    }

    /**
     * The change depends on the victim's alignment, with inclusive bounds: -50 counts as a villain
     * (+15), 50 counts as a hero (-20), and anything between gives -10.
     */
    private static void handlePlayerKill(ServerPlayer killer, ServerPlayer victim)
    {
        PlayerPowersEvents.withPowers(victim, victimPowers -> {
            int victimAlignment = victimPowers.alignment();
            if (victimAlignment <= -50) {
                AlignmentService.adjust(killer, 15, "alignment_event.herogenesis.killed_villain_player");
            } else if (victimAlignment >= 50) {
                AlignmentService.adjust(killer, -20, "alignment_event.herogenesis.killed_hero_player");
            } else {
                AlignmentService.adjust(killer, -10, "alignment_event.herogenesis.killed_player");
            }
        });
    }

    /**
     * Only Wither and Ender Dragon kills qualify. The Wither draws from tiers B and A, while the
     * dragon makes a second roll that picks S or S+ on success and B or A otherwise.
     */
    private static void handleBossAwakening(ServerPlayer killer, LivingEntity victim)
    {
        if (!(victim instanceof WitherBoss) && !(victim instanceof EnderDragon)) {
            return;
        }
        PlayerPowersEvents.withPowers(killer, powers -> {
            // The defaults are needed only because a switch over LivingEntity must be exhaustive;
            // the guard above stops them from being reached.
            double chance = switch (victim) {
                case WitherBoss ignored -> WITHER_AWAKENING_CHANCE;
                case EnderDragon ignored -> DRAGON_AWAKENING_CHANCE;
                default -> 0.0;
            };
            if (!AttributeProgression.rollPositive(powers, killer.getRandom(),
                    FloatingIslandZone.boostedChance(killer, chance))) {
                return;
            }
            PowerDefinition power = switch (victim) {
                case WitherBoss ignored -> AcquisitionService.randomFromTiers(powers, killer.getRandom(),
                        PowerTier.B, PowerTier.A);
                case EnderDragon ignored -> AttributeProgression.rollPositive(powers, killer.getRandom(),
                        DRAGON_LEGENDARY_CHANCE)
                        ? AcquisitionService.randomFromTiers(powers, killer.getRandom(),
                                PowerTier.S, PowerTier.S_PLUS)
                        : AcquisitionService.randomFromTiers(powers, killer.getRandom(),
                                PowerTier.B, PowerTier.A);
                default -> null;
            };
            // As with near-death awakening, the notice goes out before the power is granted, and a
            // null draw grants nothing.
            if (power != null) {
                HeroNetwork.notify(killer, NotificationPacket.Kind.POWER_GAINED,
                        "notification.herogenesis.boss_awakening");
                AcquisitionService.grant(killer, powers, power, PowerOrigin.AWAKENED, 1);
            }
        });
    }

    private static boolean onLightningStrike(EntityStruckByLightningEvent event)
    {
        ServerPlayer owner = event.getLightning().getCause();
        // When the lightning's causing player is sparring this trainer, the strike becomes
        // player-attack damage at the lightning's damage value. A trainer protected from recent
        // spar damage is spared with no damage; either way the strike is cancelled.
        if (event.getEntity() instanceof HeroTrainerEntity trainer
                && owner != null && (trainer.isSparringWith(owner) || trainer.isProtectedFromRecentSparDamage(owner))) {
            if (trainer.isSparringWith(owner) && trainer.level() instanceof ServerLevel level) {
                trainer.hurtServer(level, trainer.damageSources().playerAttack(owner), event.getLightning().getDamage());
            }
            return true;
        }
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return false;
        }
        // A player is never struck by their own lightning or by lightning from their own ability
        // entity.
        if (owner == player || AbilityExecutor.isAbilityEntityOwnedBy(event.getLightning(), player)) {
            return true;
        }
        // Any other strike first grants spark if the player lacks it. Once spark is owned, it
        // grants stormcall at a boosted 0.20 chance, and the strike still proceeds because the
        // method returns false.
        PlayerPowersEvents.withPowers(player, powers -> {
            Identifier spark = Identifier.fromNamespaceAndPath("herogenesis", "spark");
            Identifier stormcall = Identifier.fromNamespaceAndPath("herogenesis", "stormcall");
            if (!powers.owns(spark) && PowerRegistry.get(spark) != null) {
                AcquisitionService.grant(player, powers, PowerRegistry.get(spark), PowerOrigin.AWAKENED, 1);
            } else if (!powers.owns(stormcall) && PowerRegistry.get(stormcall) != null &&
                    AttributeProgression.rollPositive(powers, player.getRandom(),
                            FloatingIslandZone.boostedChance(player, 0.20))) {
                AcquisitionService.grant(player, powers, PowerRegistry.get(stormcall), PowerOrigin.AWAKENED, 1);
            }
        });
        return false;
    }

    /**
     * Black-market dealer trades cost alignment, while power-merchant and all other trades give
     * +1.
     */
    private static void onVillagerTrade(TradeWithVillagerEvent event)
    {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (event.getAbstractVillager() instanceof BlackMarketDealerEntity) {
            AlignmentService.adjust(player, BLACK_MARKET_ALIGNMENT_COST,
                    "alignment_event.herogenesis.black_market_trade");
        } else if (event.getAbstractVillager() instanceof PowerMerchantEntity) {
            AlignmentService.adjust(player, 1, "alignment_event.herogenesis.power_merchant_trade");
        } else {
            AlignmentService.adjust(player, 1, "alignment_event.herogenesis.traded");
        }
    }

    /**
     * Checks equipped powers in order and returns the first enabled passive with the given effect
     * id whose required mastery is no higher than the power's current mastery. Returns null if
     * none qualifies.
     */
    private static @Nullable EffectContext selectedPassiveContext(ServerPlayer player, PlayerPowers powers, String effectId)
    {
        for (PowerInstance instance : powers.equippedPowers()) {
            PowerDefinition definition = instance.definition();
            if (definition == null) {
                continue;
            }
            for (int index : instance.enabledPassives()) {
                AbilityDefinition passive = definition.ability(index);
                if (passive != null && passive.type() == AbilityType.PASSIVE &&
                        passive.effect().equals(effectId) && passive.mastery().ordinal() <= instance.mastery().ordinal()) {
                    return new EffectContext(player, powers, instance, passive);
                }
            }
        }
        return null;
    }
}
