/*
 * Applies combat, death, drop, fall, lightning and trade rules for players with powers, wired to
 * Forge events through register. Hurt and death handlers can cancel the event to absorb damage,
 * hold a chrono-frozen entity alive, or revive a player with a rewind passive. Kills by a player
 * then change alignment, record mission progress, grant player XP and may roll a boss awakening.
 * Player state is read and changed inside PlayerPowersEvents.withPowers callbacks. Most rolls go
 * through AttributeProgression.rollPositive with chances boosted by FloatingIslandZone.
 */
package com.alvevo.herogenesis.event;

import com.alvevo.herogenesis.HeroGenesisConfig;
import com.alvevo.herogenesis.ability.AbilityExecutor;
import com.alvevo.herogenesis.ability.ChronoFreezeTracker;
import com.alvevo.herogenesis.ability.EffectContext;
import com.alvevo.herogenesis.alignmentworld.AlignmentMissionService;
import com.alvevo.herogenesis.alignmentworld.BountyService;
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
import com.alvevo.herogenesis.power.AbilityScaling;
import com.alvevo.herogenesis.power.AbilityType;
import com.alvevo.herogenesis.power.PowerDefinition;
import com.alvevo.herogenesis.power.PowerRegistry;
import com.alvevo.herogenesis.power.PowerTier;
import com.alvevo.herogenesis.powerfx.HeroRewind;
import com.alvevo.herogenesis.powerfx.HeroStaticSkinArc;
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
import net.minecraft.sounds.SoundEvents;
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

public final class HeroCombatEvents {
    /**
     * Alignment change per black-market trade; every other villager trade gives +1.
     */
    private static final int BLACK_MARKET_ALIGNMENT_COST = -3;
    private static final double WITHER_AWAKENING_CHANCE = 0.40;
    private static final double DRAGON_AWAKENING_CHANCE = 0.65;
    /**
     * Inner roll after a dragon awakening succeeds: it picks S/S_PLUS tiers instead of B/A.
     */
    private static final double DRAGON_LEGENDARY_CHANCE = 0.25;
    private static final double BOSS_PLAYER_XP = 150.0;
    /**
     * Clamp bounds for hostileKillPlayerXp; bosses bypass them and take BOSS_PLAYER_XP.
     */
    private static final double MIN_HOSTILE_PLAYER_XP = 3.0;
    private static final double MAX_HOSTILE_PLAYER_XP = 45.0;
    /**
     * Entity type tag herogenesis:non_food_animals, so which animals count comes from data files,
     * not code.
     */
    private static final TagKey<EntityType<?>> NON_FOOD_ANIMALS =
        TagKey.create(Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath("herogenesis", "non_food_animals"));

    private HeroCombatEvents() {
    }

    /**
     * Each listener that returns boolean cancels its event by returning true; the drops and trade
     * listeners return nothing and only act.
     */
    public static void register() {
        LivingHurtEvent.BUS.addListener(HeroCombatEvents::onLivingHurt);
        LivingDeathEvent.BUS.addListener(HeroCombatEvents::onLivingDeath);
        LivingDropsEvent.BUS.addListener(HeroCombatEvents::onLivingDrops);
        LivingFallEvent.BUS.addListener(HeroCombatEvents::onLivingFall);
        EntityStruckByLightningEvent.BUS.addListener(HeroCombatEvents::onLightningStrike);
        TradeWithVillagerEvent.BUS.addListener(HeroCombatEvents::onVillagerTrade);
    }

    /**
     * Checks run in order and the first cancelling one wins, so fire immunity, own-ability damage
     * and spar defeats stop the hit before the freeze multiplier or awakening logic sees it.
     */
    private static boolean onLivingHurt(LivingHurtEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && event.getSource().is(DamageTypeTags.IS_FIRE)) {
            // One-element array lets the lambda pass its result back out, since a captured local
            // cannot be assigned.
            boolean[] immune = new boolean[1];
            PlayerPowersEvents.withPowers(player, powers ->
                immune[0] = GearArtifactEffects.hasFireImmunity(powers));
            if (immune[0]) {
                // Clearing fire as well as cancelling stops the burn from sending fresh fire
                // ticks.
                player.clearFire();
                return true;
            }
        }
        if (event.getEntity() instanceof ServerPlayer player && AbilityExecutor.isOwnAbilityDamage(player, event.getSource())) {
            return true;
        }
        if (event.getEntity() instanceof ServerPlayer player && event.getSource().getEntity() instanceof HeroTrainerEntity npc) {
            // A spar hit that would leave 0.5 health or less ends the spar as a defeat instead of
            // hurting the player; example: health 3, hit 2.5 leaves 0.5, so it is cancelled.
            if (npc.isSparringWith(player) && player.getHealth() - event.getAmount() <= 0.5F) {
                npc.finishSparDefeat(player);
                return true;
            }
        }
        // Frozen targets take triple damage but are kept alive until the freeze ends.
        if (ChronoFreezeTracker.isFrozen(event.getEntity())) {
            LivingEntity locked = event.getEntity();
            float amount = event.getAmount() * 3.0F;
            // Tripled damage that would kill is cut so 0.5 health remains; example: health 6, hit
            // 3 becomes 9, which is lethal, so 5.5 is dealt and the kill is deferred until the
            // freeze ends.
            if (locked.getHealth() - amount <= 0.0F) {
                ChronoFreezeTracker.markForDeathOnRelease(locked, event.getSource().getEntity());
                amount = Math.max(0.0F, locked.getHealth() - 0.5F);
            }
            event.setAmount(amount);
        }
        // Runs after the freeze step, so near-death awakening sees the tripled amount on a frozen
        // player.
        if (event.getEntity() instanceof ServerPlayer player) {
            handleNearDeathAwakening(player, event.getAmount());
            handleStaticSkin(player, event.getSource().getEntity() instanceof LivingEntity attacker ? attacker : null);
        }
        return false;
    }

    private static boolean onLivingFall(LivingFallEvent event) {
        // Cancels all fall damage while the player has fall protection from an ability.
        return event.getEntity() instanceof ServerPlayer player && AbilityExecutor.hasFallProtection(player);
    }

    private static void handleNearDeathAwakening(ServerPlayer player, float incomingDamage) {
        float healthAfter = player.getHealth() - incomingDamage;
        // Only hits that leave the player alive at 4 health or less qualify; killing blows and
        // lighter hits are ignored.
        if (healthAfter <= 0.0F || healthAfter > 4.0F) {
            return;
        }
        PlayerPowersEvents.withPowers(player, powers -> {
            // One in-game day is 24000 ticks, so the day index comes from total game time.
            long day = player.level().getGameTime() / 24000L;
            if (!powers.canNearDeathAwaken(day)) {
                return;
            }
            // The day is marked before the roll, so a failed roll still uses up the attempt that
            // canNearDeathAwaken checks.
            powers.markNearDeathAwakening(day);
            if (!AttributeProgression.rollPositive(powers, 
                player.getRandom(),
                FloatingIslandZone.boostedChance(player, HeroGenesisConfig.nearDeathAwakenChance()))) {
                return;
            }
            // Awakened powers come only from the low tiers F to C; a null result (nothing left to
            // give) grants nothing.
            PowerDefinition power = AcquisitionService.randomFromTiers(powers, player.getRandom(), PowerTier.F, PowerTier.E, PowerTier.D, PowerTier.C);
            if (power != null) {
                HeroNetwork.notify(player, NotificationPacket.Kind.POWER_GAINED, "notification.herogenesis.near_death_awakening");
                AcquisitionService.grant(player, powers, power, PowerOrigin.AWAKENED, 1);
            }
        });
    }

    private static void handleStaticSkin(ServerPlayer player, @Nullable LivingEntity attacker) {
        // Retaliation needs a living attacker within 3 blocks, so ranged hits from afar do not
        // trigger it.
        if (attacker == null || attacker.distanceTo(player) > 3.0F) {
            return;
        }
        PlayerPowersEvents.withPowers(player, powers -> {
            EffectContext context = selectedPassiveContext(player, powers, "static_skin");
            if (context == null) {
                return;
            }
            // Damage is the passive's damage parameter (2.0 if unset) times the power scale, dealt
            // as a player attack from the defender.
            attacker.hurtServer(player.level(), player.damageSources().playerAttack(player), (float) (context.param("damage", 2.0) * context.powerScale()));
            // Slowness lasts 40 ticks (2 seconds) at amplifier 1, which is level II.
            attacker.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 40, 1));
            HeroStaticSkinArc.spawn(player.level(), player, attacker);
        });
    }

    private static boolean onLivingDeath(LivingDeathEvent event) {
        LivingEntity dyingEntity = event.getEntity();
        // A frozen entity cannot die: death is cancelled, health reset to 1, and the killer is
        // stored for the kill on release.
        if (ChronoFreezeTracker.isFrozen(dyingEntity)) {
            ChronoFreezeTracker.markForDeathOnRelease(dyingEntity, event.getSource().getEntity());
            dyingEntity.setHealth(1.0F);
            return true;
        }
        // Rewind runs before kill credit, so a killer gets no alignment, XP or awakening for a
        // rewound player.
        if (event.getEntity() instanceof ServerPlayer dying && tryRewind(dying)) {
            return true;
        }
        if (event.getSource().getEntity() instanceof ServerPlayer killer) {
            // A player kill that completes a bounty is passed on so the usual player-kill
            // alignment penalty is skipped.
            boolean completedBounty = event.getEntity() instanceof ServerPlayer victim
                && BountyService.tryComplete(killer, victim);
            handleKillAlignment(killer, event.getEntity(), completedBounty);
            AlignmentMissionService.recordKill(killer, event.getEntity());
            grantHostileKillPlayerXp(killer, event.getEntity());
            handleBossAwakening(killer, event.getEntity());
        }

        return false;
    }

    private static void grantHostileKillPlayerXp(ServerPlayer killer, LivingEntity victim) {
        // Zero or less means the victim is not a monster and no XP sync is needed.
        double reward = hostileKillPlayerXp(victim);
        if (reward <= 0.0) {
            return;
        }
        PlayerPowersEvents.withPowers(killer, powers ->
            XpService.grantPlayerXp(killer, powers, reward));
    }

    /// Player XP for killing a monster: a quarter of its max health, clamped,
    /// or a flat reward for bosses. Non-monsters give nothing.
    public static double hostileKillPlayerXp(LivingEntity victim) {
        // Category, not class, decides eligibility, so animals and players give 0.
        if (victim.getType().getCategory() != MobCategory.MONSTER) {
            return 0.0;
        }
        if (victim instanceof EnderDragon || victim instanceof WitherBoss) {
            return BOSS_PLAYER_XP;
        }
        // Example: max health 20 gives ceil(5)=5; max health 4 gives 1, raised to 3; max health
        // 300 gives 75, capped at 45.
        return Math.clamp(
            Math.ceil(victim.getMaxHealth() / 4.0),
            MIN_HOSTILE_PLAYER_XP,
            MAX_HOSTILE_PLAYER_XP
        );
    }

    private static void onLivingDrops(LivingDropsEvent event) {
        // Only player kills get lucky drops; environmental or mob kills keep normal drops.
        if (!(event.getSource().getEntity() instanceof ServerPlayer killer)) {
            return;
        }
        List<LuckyDrop> rareDrops = rareDropsFor(event.getEntity());
        if (rareDrops.isEmpty()) {
            return;
        }
        PlayerPowersEvents.withPowers(killer, powers -> {
            double luckMultiplier = AttributeProgression.luckMultiplier(powers);
            // A multiplier of 1 or less adds nothing, since the recovery chance would be zero.
            if (luckMultiplier <= 1.0) {
                return;
            }
            for (LuckyDrop rareDrop : rareDrops) {
                // A rare item already among the drops means the normal roll succeeded, so the
                // second roll only runs when it failed.
                boolean alreadyDropped = event.getDrops().stream()
                    .anyMatch(drop -> drop.getItem().is(rareDrop.item()));
                if (alreadyDropped) {
                    continue;
                }
                // The bonus drops when the random value is below the recovery chance.
                if (!(killer.getRandom().nextDouble() >= luckyDropRecoveryChance(rareDrop.baseChance(), luckMultiplier))) {
                    ItemEntity bonus = new ItemEntity(event.getEntity().level(),
                        event.getEntity().getX(), event.getEntity().getY(), event.getEntity().getZ(),
                        new ItemStack(rareDrop.item()));
                    // Default pickup delay matches normal drops so the item is not grabbed the
                    // same tick it appears.
                    bonus.setDefaultPickUpDelay();
                    event.getDrops().add(bonus);
                }
            }
        });
    }

    /**
     * Base chances here are the item's normal drop rate, used to size the luck recovery roll;
     * other entity types return an empty list and get no bonus.
     */
    private static List<LuckyDrop> rareDropsFor(LivingEntity victim) {
        if (victim.getType() == HeroEntities.EMBER_BEAST.get()) {
            return List.of(
                new LuckyDrop(HeroItems.PHOENIX_FEATHER.get(), 0.04),
                new LuckyDrop(HeroItems.LIVING_EMBER.get(), 0.03)
            );
        }
        if (victim.getType() == HeroEntities.LIVING_LIGHTNING.get()) {
            return List.of(
                new LuckyDrop(HeroItems.STORM_CRYSTAL_SHARD.get(), 0.03),
                new LuckyDrop(HeroItems.ANGEL_WING.get(), 0.02)
            );
        }
        if (victim.getType() == HeroEntities.MIMIC.get()) {
            return List.of(
                new LuckyDrop(HeroItems.WEATHERED_FIELD_NOTES.get(), 0.35)
            );
        }
        if (victim.getType() == HeroEntities.VOID_STALKER.get()) {
            return List.of(
                new LuckyDrop(HeroItems.WEATHERED_FIELD_NOTES.get(), 0.22)
            );
        }
        if (victim.getType() == HeroEntities.STONE_TITAN.get() || victim.getType() == HeroEntities.WIND_SERPENT.get()) {
            return List.of(
                new LuckyDrop(HeroItems.WEATHERED_FIELD_NOTES.get(), 0.18)
            );
        }
        return List.of();
    }

    /// Chance for a second roll after the normal drop roll has failed, chosen so
    /// the overall chance becomes the base chance times the luck multiplier,
    /// capped at 1.
    public static double luckyDropRecoveryChance(double baseChance, double luckMultiplier) {
        // Base is clamped to [0, 1]; a base of 1 already always drops, which also avoids dividing
        // by zero below.
        double base = Math.clamp(baseChance, 0.0, 1.0);
        if (base >= 1.0) {
            return 0.0;
        }
        double target = Math.clamp(base * Math.max(1.0, luckMultiplier), 0.0, 1.0);
        // Example: base 0.04 and luck 1.5 give target 0.06, so recovery is 0.02/0.96 ≈ 0.0208;
        // overall 0.04 + 0.96 × 0.0208 = 0.06.
        return (target - base) / (1.0 - base);
    }

    private record LuckyDrop(Item item, double baseChance) {
    }

    /**
     * Returns true only when the rewind fired, so the caller cancels the death; on cooldown the
     * player is told how long remains and dies normally.
     */
    public static boolean tryRewind(ServerPlayer player) {
        // The result is read after withPowers returns, so it is true only if the callback has run
        // by then.
        boolean[] saved = new boolean[1];
        PlayerPowersEvents.withPowers(player, powers -> {
            EffectContext context = selectedPassiveContext(player, powers, "rewind");
            if (context == null) {
                return;
            }

            PowerInstance instance = context.instance();
            PowerDefinition definition = instance.definition();
            // Cooldowns are keyed by power id and ability index, so the passive's position in the
            // definition's ability list is needed; -1 means it cannot be located.
            int abilityIndex = definition == null
                ? -1
                : definition.abilities().indexOf(context.ability());

            if (abilityIndex < 0) {
                return;
            }

            long gameTime = player.level().getGameTime();
            long remaining = powers.cooldownRemaining(instance.powerId(), abilityIndex, gameTime);

            if (remaining > 0L) {
                HeroNetwork.notify(
                    player,
                    NotificationPacket.Kind.DENY,
                    "notification.herogenesis.rewind_cooldown",
                    cooldownText(remaining)
                );
                HeroNetwork.syncPowers(player, powers);
                return;
            }

            long cooldownTicks = AbilityScaling.rewindCooldownTicks(
                powers,
                instance,
                context.ability()
            );

            // Cooldown starts before healing, so any later death in the same tick finds the rewind
            // already spent.
            powers.startCooldown(instance.powerId(), abilityIndex, gameTime, cooldownTicks);

            // Revives at half of max health; every effect is then cleared, including any that
            // caused the death, before granting regeneration II for 10 seconds and resistance II
            // for 5 seconds.
            player.setHealth(player.getMaxHealth() / 2.0F);
            player.removeAllEffects();
            player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 200, 1));
            player.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, 100, 1));

            HeroRewind.spawn(player.level(), player.position(), player.getYRot());
            player.playSound(SoundEvents.TOTEM_USE, 1.0F, 1.0F);

            HeroNetwork.notify(
                player,
                NotificationPacket.Kind.POWER_GAINED,
                "notification.herogenesis.rewind"
            );

            HeroNetwork.syncPowers(player, powers);
            saved[0] = true;
        });

        return saved[0];
    }

    private static String cooldownText(long ticks) {
        // Ticks are rounded up to whole seconds with at least 1; example: 1 tick shows "1s", 1300
        // ticks become 65 seconds, shown as "1m 5s".
        long seconds = Math.max(1L, (ticks + 19L) / 20L);
        long minutes = seconds / 60L;
        long remainder = seconds % 60L;

        return minutes > 0L
            ? minutes + "m " + remainder + "s"
            : seconds + "s";
    }

    private static void handleKillAlignment(ServerPlayer killer, LivingEntity victim, boolean completedBounty) {
        // Villagers tagged as ritual sacrifices cost no alignment.
        if (victim instanceof Villager && victim.entityTags().contains("hg_ritual_sacrifice")) {
            return;
        }
        // Branch order matters: the first matching type sets the change, so bosses and raiders are
        // handled before the general Monster case (raiders are monsters too), and tamed pets
        // before the tag check.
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

    /// Checks the data-driven non-food animal entity type tag.
    public static boolean isNonFoodAnimal(LivingEntity entity) {
        return entity.getType().builtInRegistryHolder().is(NON_FOOD_ANIMALS);
    }

    private static void handlePlayerKill(ServerPlayer killer, ServerPlayer victim) {
        PlayerPowersEvents.withPowers(victim, victimPowers -> {
            int victimAlignment = victimPowers.alignment();
            // Killing a villain (alignment -50 or lower) gains 15, killing a hero (50 or higher)
            // costs 20, anyone in between costs 10.
            if (victimAlignment <= -50) {
                AlignmentService.adjust(killer, 15, "alignment_event.herogenesis.killed_villain_player");
            } else if (victimAlignment >= 50) {
                AlignmentService.adjust(killer, -20, "alignment_event.herogenesis.killed_hero_player");
            } else {
                AlignmentService.adjust(killer, -10, "alignment_event.herogenesis.killed_player");
            }
        });
    }

    private static void handleBossAwakening(ServerPlayer killer, LivingEntity victim) {
        if (!(victim instanceof WitherBoss) && !(victim instanceof EnderDragon)) {
            return;
        }
        PlayerPowersEvents.withPowers(killer, powers -> {
            // The Wither has a 40% base chance and the Ender Dragon 65%, before the island boost
            // and rollPositive are applied.
            double baseChance = switch (bossChanceKind(victim)) {
                case 0 -> WITHER_AWAKENING_CHANCE;
                case 1 -> DRAGON_AWAKENING_CHANCE;
                default -> 0.0;
            };
            if (!AttributeProgression.rollPositive(powers, killer.getRandom(),
                FloatingIslandZone.boostedChance(killer, baseChance))) {
                return;
            }
            // The Wither awards B or A tier; the Dragon awards S or S_PLUS on a further 25% roll,
            // else B or A.
            PowerDefinition power = switch (bossRewardKind(victim)) {
                case 0 -> AcquisitionService.randomFromTiers(powers, killer.getRandom(), PowerTier.B, PowerTier.A);
                case 1 -> AttributeProgression.rollPositive(powers, killer.getRandom(), DRAGON_LEGENDARY_CHANCE)
                    ? AcquisitionService.randomFromTiers(powers, killer.getRandom(), PowerTier.S, PowerTier.S_PLUS)
                    : AcquisitionService.randomFromTiers(powers, killer.getRandom(), PowerTier.B, PowerTier.A);
                default -> null;
            };
            if (power != null) {
                HeroNetwork.notify(killer, NotificationPacket.Kind.POWER_GAINED, "notification.herogenesis.boss_awakening");
                AcquisitionService.grant(killer, powers, power, PowerOrigin.AWAKENED, 1);
            }
        });
    }

    private static boolean onLightningStrike(EntityStruckByLightningEvent event) {
        ServerPlayer owner = event.getLightning().getCause();
        // Lightning from a sparring partner, or from one the trainer is protected from after a
        // recent spar, is always cancelled on the trainer.
        if (event.getEntity() instanceof HeroTrainerEntity trainer
            && owner != null
            && (trainer.isSparringWith(owner) || trainer.isProtectedFromRecentSparDamage(owner))) {
            // During an active spar the bolt's damage is applied as a player attack from its
            // caster, so it counts as spar damage.
            if (trainer.isSparringWith(owner) && trainer.level() instanceof ServerLevel level) {
                trainer.hurtServer(level, trainer.damageSources().playerAttack(owner), event.getLightning().getDamage());
            }
            return true;
        }
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return false;
        }
        // Players are immune to lightning they caused or that comes from their own ability
        // entities.
        if (owner == player || AbilityExecutor.isAbilityEntityOwnedBy(event.getLightning(), player)) {
            return true;
        }
        PlayerPowersEvents.withPowers(player, powers -> {
            Identifier spark = Identifier.fromNamespaceAndPath("herogenesis", "spark");
            Identifier stormcall = Identifier.fromNamespaceAndPath("herogenesis", "stormcall");
            // The first outside strike grants spark outright if it is registered and not owned;
            // only once spark is owned can later strikes roll a boosted 20% chance at stormcall.
            if (!powers.owns(spark) && PowerRegistry.get(spark) != null) {
                AcquisitionService.grant(player, powers, PowerRegistry.get(spark), PowerOrigin.AWAKENED, 1);
            } else if (!powers.owns(stormcall) && PowerRegistry.get(stormcall) != null
                && AttributeProgression.rollPositive(powers, 
                player.getRandom(),
                FloatingIslandZone.boostedChance(player, 0.20))) {
                AcquisitionService.grant(player, powers, PowerRegistry.get(stormcall), PowerOrigin.AWAKENED, 1);
            }
        });
        // Returning false lets the strike go on to hurt the player.
        return false;
    }

    /**
     * Only server-side players are handled, so alignment is changed only where it is stored.
     */
    private static void onVillagerTrade(TradeWithVillagerEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (event.getAbstractVillager() instanceof BlackMarketDealerEntity) {
            AlignmentService.adjust(player, BLACK_MARKET_ALIGNMENT_COST, "alignment_event.herogenesis.black_market_trade");
        } else if (event.getAbstractVillager() instanceof PowerMerchantEntity) {
            AlignmentService.adjust(player, 1, "alignment_event.herogenesis.power_merchant_trade");
        } else {
            AlignmentService.adjust(player, 1, "alignment_event.herogenesis.traded");
        }
    }

    /**
     * Returns the first match in equipped order whose enabled passive is a PASSIVE of the given
     * effect id and whose required mastery is at or below the instance's mastery by enum order;
     * null when none matches.
     */
    private static @Nullable EffectContext selectedPassiveContext(ServerPlayer player, PlayerPowers powers, String effectId) {
        for (PowerInstance instance : powers.equippedPowers()) {
            PowerDefinition definition = instance.definition();
            if (definition == null) {
                continue;
            }
            for (int index : instance.enabledPassives()) {
                AbilityDefinition passive = definition.ability(index);
                if (passive != null
                        && passive.type() == AbilityType.PASSIVE
                        && passive.effect().equals(effectId)
                        && passive.mastery().ordinal() <= instance.mastery().ordinal()) {
                    return new EffectContext(player, powers, instance, passive);
                }
            }
        }
        return null;
    }

    /**
     * Maps Wither to 0 and Dragon to 1 for the chance switch in handleBossAwakening; any other
     * entity gives -1, which becomes chance 0.
     */
    private static int bossChanceKind(LivingEntity victim) {
        return switch (victim) {
            case WitherBoss ignored -> 0;
            case EnderDragon ignored -> 1;
            default -> -1;
        };
    }

    /**
     * Same mapping for the reward switch; -1 there yields no power.
     */
    private static int bossRewardKind(LivingEntity victim) {
        return switch (victim) {
            case WitherBoss ignored -> 0;
            case EnderDragon ignored -> 1;
            default -> -1;
        };
    }
}
