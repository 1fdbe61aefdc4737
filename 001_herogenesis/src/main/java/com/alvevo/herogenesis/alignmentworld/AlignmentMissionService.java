/*
 * Drives hero and villain missions through dialog. interact either hands in the active mission
 * through turnIn or starts today's mission for the player's path, storing its id and goal in
 * PlayerPowers. Kills, world events and rituals reach record, which adds progress only when the
 * given test matches the active mission. Every lookup goes through activeMission, which drops a
 * stored id that no longer resolves. Each returned identifier names the dialog node the NPC shows
 * next, and starting, abandoning, counting and completing all sync the powers to the client
 * afterwards.
 */
package com.alvevo.herogenesis.alignmentworld;

import com.mojang.logging.LogUtils;
import com.alvevo.herogenesis.dialog.DialogNpc;
import com.alvevo.herogenesis.dialog.DialogService;
import com.alvevo.herogenesis.network.HeroNetwork;
import com.alvevo.herogenesis.network.NotificationPacket;
import com.alvevo.herogenesis.player.PlayerPowers;
import com.alvevo.herogenesis.player.PlayerPowersProvider;
import com.alvevo.herogenesis.progression.AlignmentService;
import com.alvevo.herogenesis.progression.XpService;
import com.alvevo.herogenesis.rank.RankMath;
import com.alvevo.herogenesis.ritual.RitualDefinition;
import com.alvevo.herogenesis.worldevent.WorldEventType;

import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;

/**
 * Hero and villain missions: the one reader of {@link AlignmentMissionRegistry} and of the mission
 * state in {@link PlayerPowers}. The path comes from alignment, each path offers one mission a day
 * in stage order, deliveries are handed in by talking to an NPC, and the other objectives count
 * kills, world events and rituals as they happen. A finished objective is turned in the same way.
 */
public final class AlignmentMissionService {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Dialog node ids under herogenesis:mission/, returned by interact, turnIn and abandon to
     * choose what the NPC says next.
     */
    private static final Identifier NEUTRAL = node("neutral");
    private static final Identifier OFFER = node("offer");
    private static final Identifier PROGRESS = node("progress");
    private static final Identifier COMPLETE = node("complete");
    private static final Identifier WAIT = node("wait");
    private static final Identifier NONE = node("none");
    private static final Identifier ABANDONED = node("abandoned");

    /** Target name shown for a village-defence mission, which has no target id. */
    private static final String VILLAGE_MONSTER_KEY = "mission.herogenesis.target.village_monster";

    /**
     * Builds, for example, herogenesis:mission/offer from "offer".
     */
    private static Identifier node(String path) {
        return Identifier.fromNamespaceAndPath("herogenesis", "mission/" + path);
    }

    private AlignmentMissionService() {
    }

    /**
     * Talking about missions: an active mission is handed in when its objective is met (items of a
     * delivery are taken here), otherwise its progress is shown. With none active, today's mission
     * of the player's path is offered.
     */
    public static Identifier interact(ServerPlayer player, DialogNpc npc) {
        // A player without the powers capability gets NONE.
        return mapPowers(player, powers -> {
            AlignmentMissionDefinition active = activeMission(powers);
            if (active != null) {
                return turnIn(player, npc, powers, active);
            }
            // Inside the neutral band (-50 < alignment < 50) the player has chosen no path yet.
            boolean hero = powers.alignment() >= RankMath.ALIGNMENT_NEUTRAL_BAND;
            // The hero test is alignment at or above the band's upper edge; anyone below it who is
            // not on the villain path is still neutral and is offered nothing.
            if (!hero && !RankMath.isVillainPath(powers)) {
                return NEUTRAL;
            }
            // One mission per path per game day. Completing at game time 48000 records day 2, so
            // asking again at time 50000, also day 2, gives WAIT until time 72000 starts day 3.
            if (powers.lastAlignmentMissionDay(hero) == day(player)) {
                return WAIT;
            }
            AlignmentMissionDefinition.Path path = hero ? AlignmentMissionDefinition.Path.HERO
                    : AlignmentMissionDefinition.Path.VILLAIN;
            // The registry gives the mission for this path's current stage; null means none is
            // defined at that stage, and NONE is returned without starting anything.
            AlignmentMissionDefinition fresh = AlignmentMissionRegistry.forStage(path, powers.alignmentMissionStage(hero));
            if (fresh == null) {
                return NONE;
            }
            // The goal is copied from the objective's count when the mission starts, and turnIn
            // and briefArgs both compare against this stored goal.
            powers.startAlignmentMission(fresh.id().toString(), fresh.objective().count());
            HeroNetwork.syncPowers(player, powers);
            return OFFER;
        }, NONE);
    }

    /** Drops the active mission without reward; its stage stays where it was. */
    public static Identifier abandon(ServerPlayer player) {
        // Without the capability nothing is cleared, yet ABANDONED is still returned.
        player.getCapability(PlayerPowersProvider.CAPABILITY).ifPresent(powers -> {
            powers.clearAlignmentMission();
            HeroNetwork.syncPowers(player, powers);
        });
        return ABANDONED;
    }

    /** Args for the brief: title key, description key, progress, goal and the target's name. */
    public static List<String> briefArgs(ServerPlayer player) {
        return mapPowers(player, powers -> {
            AlignmentMissionDefinition mission = activeMission(powers);
            if (mission == null) {
                // Placeholder args, so the brief still has five values when no mission is active.
                return List.of("?", "?", "0", "0", "?");
            }
            // A delivery's progress is the matching items held right now, capped at the goal:
            // holding 14 against a goal of 10 shows 10. Other objectives use the stored counter.
            int progress = mission.objective().type() == AlignmentMissionDefinition.ObjectiveType.DELIVER_ITEM
                    ? Math.min(heldTarget(player, mission), powers.alignmentMissionGoal())
                    : powers.alignmentMissionProgress();
            return List.of(mission.translationKey("title"), mission.translationKey("desc"),
                    String.valueOf(progress), String.valueOf(powers.alignmentMissionGoal()), targetKey(mission));
        }, List.of("?", "?", "0", "0", "?"));
    }

    public static void recordKill(ServerPlayer killer, LivingEntity victim) {
        // A kill counts for a village mission when the victim is a Monster standing in a village
        // on a server level, and for an entity mission when the victim's registry key equals the
        // target. Any other objective type ignores kills.
        record(killer, mission -> switch (mission.objective().type()) {
            case KILL_MONSTER_IN_VILLAGE -> victim instanceof Monster
                    && victim.level() instanceof ServerLevel level && level.isVillage(victim.blockPosition());
            case KILL_ENTITY -> mission.objective().target().isPresent()
                    && mission.objective().target().get().equals(ForgeRegistries.ENTITY_TYPES.getKey(victim.getType()));
            default -> false;
        });
    }

    /** A target of "village_siege" or "herogenesis:village_siege" both match the siege. */
    public static void recordEvent(ServerPlayer player, WorldEventType type) {
        // Only the target's path is compared with the event type's id, so the namespace makes no
        // difference.
        record(player, mission -> mission.objective().type() == AlignmentMissionDefinition.ObjectiveType.COMPLETE_EVENT
                && mission.objective().target().map(target -> target.getPath().equals(type.id())).orElse(false));
    }

    public static void recordRitual(ServerPlayer player, RitualDefinition ritual) {
        // A ritual target must equal the ritual's id in full, namespace included.
        record(player, mission -> mission.objective().type() == AlignmentMissionDefinition.ObjectiveType.COMPLETE_RITUAL
                && mission.objective().target().map(ritual.id()::equals).orElse(false));
    }

    /** Adds one to the active mission when the happening counts for it. */
    private static void record(ServerPlayer player, Predicate<AlignmentMissionDefinition> counts) {
        player.getCapability(PlayerPowersProvider.CAPABILITY).ifPresent(powers -> {
            AlignmentMissionDefinition mission = activeMission(powers);
            // When addAlignmentMissionProgress returns false, no sync is sent.
            if (mission == null || !counts.test(mission) || !powers.addAlignmentMissionProgress(1)) {
                return;
            }
            HeroNetwork.syncPowers(player, powers);
        });
    }

    private static Identifier turnIn(ServerPlayer player, DialogNpc npc, PlayerPowers powers,
                                     AlignmentMissionDefinition mission) {
        int goal = powers.alignmentMissionGoal();
        if (mission.objective().type() == AlignmentMissionDefinition.ObjectiveType.DELIVER_ITEM) {
            // A target that names no item can never be delivered, so the mission is cleared rather
            // than left stuck.
            Item item = targetItem(mission);
            if (item == null) {
                LOGGER.warn("Alignment mission {} wants unknown item {}", mission.id(), mission.objective().target());
                powers.clearAlignmentMission();
                HeroNetwork.syncPowers(player, powers);
                return NONE;
            }
            // Items are counted before anything is taken, so a delivery that falls short removes
            // nothing from the inventory.
            if (DialogService.countItems(player, item) < goal) {
                return PROGRESS;
            }
            DialogService.consumeItems(player, item, goal);
        } else if (powers.alignmentMissionProgress() < goal) {
            return PROGRESS;
        }

        // The path decides which path's stage advances and which day is marked.
        boolean hero = mission.path() == AlignmentMissionDefinition.Path.HERO;
        // Completing clears the mission and marks today as this path's mission day.
        powers.completeAlignmentMissionStage(hero, day(player));
        // granted is the XP actually given. The notification rounds it to a whole number and the
        // log keeps one decimal.
        double granted = XpService.grantPlayerXp(player, powers, mission.xp());
        for (AlignmentMissionDefinition.ItemReward reward : mission.rewards()) {
            Item item = ForgeRegistries.ITEMS.getValue(reward.item());
            // An unknown reward item is skipped with a warning, and the remaining rewards are
            // still handed out.
            if (item == null || item == Items.AIR) {
                LOGGER.warn("Alignment mission {} rewards unknown item {}", mission.id(), reward.item());
                continue;
            }
            giveOrDrop(player, new ItemStack(item, reward.count()));
        }
        HeroNetwork.syncPowers(player, powers);
        // A mission with zero alignment leaves the player's alignment untouched and logs no
        // alignment event.
        if (mission.alignment() != 0) {
            AlignmentService.adjust(player, mission.alignment(), "alignment_event.herogenesis.mission_complete");
        }
        HeroNetwork.notify(player, NotificationPacket.Kind.POWER_GAINED, "notification.herogenesis.mission_done",
                mission.translationKey("title"), String.format("%.0f", granted));
        player.playSound(SoundEvents.PLAYER_LEVELUP, 0.8F, 1.1F);
        npc.dialogEntity().swing(InteractionHand.MAIN_HAND, true);
        LOGGER.info("{} completed alignment mission {}: +{} Player XP, {} alignment",
                player.getGameProfile().name(), mission.id(), String.format("%.1f", granted), mission.alignment());
        return COMPLETE;
    }

    /** The mission the player is on, or null; an id that no longer resolves is dropped. */
    private static @Nullable AlignmentMissionDefinition activeMission(PlayerPowers powers) {
        String id = powers.activeAlignmentMission();
        if (id == null) {
            return null;
        }
        // An id that fails to parse and one that is no longer registered both clear the mission.
        // This clear is not synced here, so the client learns of it on the next sync.
        Identifier missionId = Identifier.tryParse(id);
        AlignmentMissionDefinition mission = missionId != null ? AlignmentMissionRegistry.get(missionId) : null;
        if (mission == null) {
            powers.clearAlignmentMission();
        }
        return mission;
    }

    private static String targetKey(AlignmentMissionDefinition mission) {
        // Village missions have no target id, so they use a fixed display key.
        if (mission.objective().type() == AlignmentMissionDefinition.ObjectiveType.KILL_MONSTER_IN_VILLAGE) {
            return VILLAGE_MONSTER_KEY;
        }
        Identifier target = mission.objective().target().orElse(null);
        if (target == null) {
            return "?";
        }
        return switch (mission.objective().type()) {
            case DELIVER_ITEM -> {
                Item item = targetItem(mission);
                yield item != null ? item.getDescriptionId() : target.toString();
            }
            case KILL_ENTITY -> {
                EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(target);
                yield type != null ? type.getDescriptionId() : target.toString();
            }
            // An event id that matches no WorldEventType falls back to showing the raw target id.
            case COMPLETE_EVENT -> WorldEventType.byId(target.getPath())
                    .map(WorldEventType::translationKey).orElse(target.toString());
            // The ritual key is built from the id, so herogenesis:ember becomes
            // ritual.herogenesis.ember.
            case COMPLETE_RITUAL -> "ritual." + target.getNamespace() + "." + target.getPath();
            default -> target.toString();
        };
    }

    private static @Nullable Item targetItem(AlignmentMissionDefinition mission) {
        // An id that resolves to air is treated as no item, so callers only need to check for
        // null.
        Item item = mission.objective().target().map(ForgeRegistries.ITEMS::getValue).orElse(null);
        return item == Items.AIR ? null : item;
    }

    private static int heldTarget(ServerPlayer player, AlignmentMissionDefinition mission) {
        Item item = targetItem(mission);
        return item != null ? DialogService.countItems(player, item) : 0;
    }

    private static void giveOrDrop(ServerPlayer player, ItemStack stack) {
        // When the stack does not fit in the inventory, it is dropped as an item entity instead of
        // being lost.
        if (!player.addItem(stack)) {
            player.drop(stack, false);
        }
    }

    private static long day(ServerPlayer player) {
        // Game days of 24000 ticks, as trainer quests count them.
        return player.level().getGameTime() / 24000L;
    }

    /**
     * The mapper runs only when the capability is present; otherwise the fallback is returned
     * unchanged.
     */
    private static <T> T mapPowers(ServerPlayer player, Function<PlayerPowers, T> mapper, T fallback) {
        return player.getCapability(PlayerPowersProvider.CAPABILITY)
                .map(mapper::apply)
                .orElse(fallback);
    }
}
