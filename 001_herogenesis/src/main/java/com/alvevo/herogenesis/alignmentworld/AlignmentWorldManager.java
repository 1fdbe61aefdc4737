/*
 * Once a second, this checks each living, non-spectator player in the overworld who stands inside
 * a village, and makes the village react to their alignment score. Scores of 50 or more make
 * nearby villagers cheer. At 200 or more the player also gets a daily gift and iron golems are
 * sent after nearby monsters. Scores of -50 or less make villagers flee. At -200 or less golems
 * also attack the player and a bounty is set through BountyService. Scores in between only clear
 * golem targeting on that player. Per-player state such as the last gift day is read and written
 * through the PlayerPowers handed over by PlayerPowersEvents.withPowers.
 */
package com.alvevo.herogenesis.alignmentworld;

import com.alvevo.herogenesis.item.HeroItems;
import com.alvevo.herogenesis.player.PlayerPowers;
import com.alvevo.herogenesis.player.PlayerPowersEvents;
import com.alvevo.herogenesis.progression.AttributeProgression;

import java.util.Comparator;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;

public final class AlignmentWorldManager {

    /**
     * All thresholds are inclusive, so exactly 50 is recognized as a hero and exactly -200 is
     * wanted.
     */
    private static final int HERO_RECOGNIZED = 50;
    private static final int HERO_BELOVED = 200;
    private static final int VILLAIN_RECOGNIZED = -50;
    private static final int VILLAIN_WANTED = -200;

    /**
     * Item frames with this tag are discarded around any player checked here.
     */
    private static final String LEGACY_BOUNTY_POSTER_TAG = "hg_bounty_poster";

    private AlignmentWorldManager() {
    }

    public static void register() {
        TickEvent.ServerTickEvent.Post.BUS.addListener(AlignmentWorldManager::onServerTick);
    }

    private static void onServerTick(TickEvent.ServerTickEvent.Post event) {
        ServerLevel overworld = event.server().getLevel(Level.OVERWORLD);
        // Checks only when game time is a multiple of 20, which gives one pass per second on the
        // overworld clock.
        if (overworld == null || overworld.getGameTime() % 20 != 0) {
            return;
        }

        for (ServerPlayer player : overworld.players()) {
            if (player.isSpectator() || !player.isAlive() || !overworld.isVillage(player.blockPosition())) {
                continue;
            }
            PlayerPowersEvents.withPowers(player, powers -> react(overworld, player, powers));
        }
    }

    private static void react(ServerLevel level, ServerPlayer player, PlayerPowers powers) {
        int alignment = powers.alignment();

        // Any player above -200 has tagged frames removed and is withdrawn as a bounty target, so
        // a score rising from -200 to -199 drops the bounty on the next pass.
        if (alignment > VILLAIN_WANTED) {
            removeLegacyBountyPosters(level, player);
            BountyService.withdrawTarget(player);
        }

        // The three branches exclude each other; for example, a score of 0 falls through to the
        // last branch and -50 takes the villain branch.
        if (alignment >= HERO_RECOGNIZED) {
            celebrateHero(level, player, alignment >= HERO_BELOVED);
            if (alignment >= HERO_BELOVED) {
                giveDailyVillageGift(level, player, powers);
                commandHeroGolems(level, player);
            }
        } else if (alignment <= VILLAIN_RECOGNIZED) {
            fleeVillain(level, player);
            if (alignment <= VILLAIN_WANTED) {
                commandVillainGolems(level, player);
                removeLegacyBountyPosters(level, player);
                BountyService.ensureVillageBounty(level, player, powers);
            }
        } else {
            clearStaleGolemAggression(level, player);
        }
    }

    private static List<Villager> nearbyVillagers(ServerLevel level, ServerPlayer player) {
        // Searches 24 blocks around the player; villagers tagged hg_ritual_bound are skipped, so
        // they never flee, cheer or hand out gifts.
        return level.getEntitiesOfClass(Villager.class, player.getBoundingBox().inflate(24.0),
                villager -> villager.isAlive() && !villager.entityTags().contains("hg_ritual_bound"));
    }

    private static void celebrateHero(ServerLevel level, ServerPlayer player, boolean beloved) {
        // The caller only runs every 20 ticks, so this extra check limits the celebration to one
        // in five passes, about every 5 seconds.
        if (level.getGameTime() % 100 != 0) {
            return;
        }

        List<Villager> villagers = nearbyVillagers(level, player);
        for (Villager villager : villagers) {
            villager.getLookControl().setLookAt(player, 30.0F, 30.0F);
            level.sendParticles(ParticleTypes.HAPPY_VILLAGER,
                    villager.getX(), villager.getY() + 1.2, villager.getZ(),
                    beloved ? 4 : 2, 0.25, 0.35, 0.25, 0.02);
        }
        if (!villagers.isEmpty()) {
            // One sound plays at the first villager found, not one sound per villager.
            level.playSound(null, villagers.getFirst().blockPosition(), SoundEvents.VILLAGER_YES,
                    SoundSource.NEUTRAL, 0.7F, beloved ? 1.15F : 1.0F);
        }
    }

    private static void giveDailyVillageGift(ServerLevel level, ServerPlayer player, PlayerPowers powers) {
        // The day index is game time divided by 24000; for example, tick 30000 falls on day 1.
        long day = level.getGameTime() / 24000L;
        if (powers.lastVillageGiftDay() == day) {
            return;
        }

        Villager giver = nearbyVillagers(level, player).stream()
                .min(Comparator.comparingDouble(villager -> villager.distanceToSqr(player)))
                .orElse(null);
        // The day is recorded only after a gift is spawned, so with no villager in range the gift
        // is tried again on the next pass.
        if (giver == null) {
            return;
        }

        // A rare gift needs an alignment of at least 500 and a successful rollPositive call with
        // 0.20; otherwise one of four common gifts is picked.
        boolean rareGift = powers.alignment() >= 500
                && AttributeProgression.rollPositive(powers, level.getRandom(), 0.20);
        ItemStack gift = rareGift
                ? new ItemStack((ItemLike) HeroItems.RESONANT_CRYSTAL.get())
                : switch (level.getRandom().nextInt(4)) {
                    // nextInt bounds are exclusive: 2 to 5 emeralds, 3 to 6 golden carrots, 2 to 4
                    // bottles, or 6 to 10 bread.
                    case 0 -> new ItemStack(Items.EMERALD, 2 + level.getRandom().nextInt(4));
                    case 1 -> new ItemStack(Items.GOLDEN_CARROT, 3 + level.getRandom().nextInt(4));
                    case 2 -> new ItemStack(Items.EXPERIENCE_BOTTLE, 2 + level.getRandom().nextInt(3));
                    default -> new ItemStack(Items.BREAD, 6 + level.getRandom().nextInt(5));
                };

        spawnGift(level, giver, gift);
        powers.markVillageGift(day);
        player.sendSystemMessage(Component.translatable("alignment_world.herogenesis.village_gift",
                gift.getHoverName()).withStyle(ChatFormatting.GOLD));
    }

    private static void fleeVillain(ServerLevel level, ServerPlayer player) {
        for (Villager villager : nearbyVillagers(level, player)) {
            Vec3 away = villager.position().subtract(player.position());
            // A villager almost directly above or below the player has no horizontal direction to
            // flee in, so a random horizontal direction is used instead.
            if (away.horizontalDistanceSqr() < 0.01) {
                away = new Vec3(level.getRandom().nextDouble() - 0.5, 0.0, level.getRandom().nextDouble() - 0.5);
            }
            // The target is 12 blocks further along the flee direction at speed 1.25, and the path
            // is set again on every pass while the player stays.
            Vec3 destination = villager.position().add(away.normalize().scale(12.0));
            villager.getNavigation().moveTo(destination.x, destination.y, destination.z, 1.25);
            if (level.getGameTime() % 100 == 0) {
                level.sendParticles(ParticleTypes.ANGRY_VILLAGER,
                        villager.getX(), villager.getY() + 1.2, villager.getZ(),
                        2, 0.2, 0.3, 0.2, 0.02);
            }
        }
    }

    private static void commandHeroGolems(ServerLevel level, ServerPlayer hero) {
        AABB area = hero.getBoundingBox().inflate(28.0);
        // Golems go for the monster nearest the hero within 28 blocks; monsters tagged
        // hg_world_event are never chosen.
        Monster threat = level.getEntitiesOfClass(Monster.class, area,
                        monster -> monster.isAlive() && !monster.entityTags().contains("hg_world_event"))
                .stream()
                .min(Comparator.comparingDouble(monster -> monster.distanceToSqr(hero)))
                .orElse(null);

        for (IronGolem golem : level.getEntitiesOfClass(IronGolem.class, area, LivingEntity::isAlive)) {
            // Golems tagged hg_world_event are left alone by both golem commands.
            if (golem.entityTags().contains("hg_world_event")) {
                continue;
            }
            if (threat != null) {
                golem.setTarget(threat);
                golem.getNavigation().moveTo(threat, 1.05);
            } else if (golem.getTarget() == hero) {
                golem.setTarget(null);
            } else if (golem.distanceToSqr(hero) > 100.0) {
                golem.getNavigation().moveTo(hero, 0.9);
            }
        }
    }

    private static void commandVillainGolems(ServerLevel level, ServerPlayer villain) {
        // Players with instabuild, such as those in creative mode, are never targeted by golems.
        if (villain.getAbilities().instabuild) {
            return;
        }
        for (IronGolem golem : level.getEntitiesOfClass(IronGolem.class,
                villain.getBoundingBox().inflate(32.0), LivingEntity::isAlive)) {
            if (!golem.entityTags().contains("hg_world_event")) {
                golem.setTarget(villain);
                golem.getNavigation().moveTo(villain, 1.05);
            }
        }
    }

    private static void clearStaleGolemAggression(ServerLevel level, ServerPlayer player) {
        for (IronGolem golem : level.getEntitiesOfClass(IronGolem.class,
                player.getBoundingBox().inflate(32.0), LivingEntity::isAlive)) {
            // Only golems aimed at this player are reset, so fights with other targets go on.
            if (golem.getTarget() == player) {
                golem.setTarget(null);
            }
        }
    }

    private static void removeLegacyBountyPosters(ServerLevel level, ServerPlayer target) {
        // Searches a 96-block radius around the player.
        level.getEntitiesOfClass(ItemFrame.class, target.getBoundingBox().inflate(96.0),
                        frame -> frame.entityTags().contains(LEGACY_BOUNTY_POSTER_TAG))
                .forEach(Entity::discard);
    }

    private static void spawnGift(ServerLevel level, Mob source, ItemStack stack) {
        ItemEntity entity = new ItemEntity(level,
                source.getX(), source.getY() + 1.0, source.getZ(), stack);
        // The item pops slightly upward and can't be picked up for 20 ticks, one second.
        entity.setDeltaMovement(0.0, 0.2, 0.0);
        entity.setPickUpDelay(20);
        level.addFreshEntity(entity);
    }
}
