package com.alvevo.herogenesis.dialog;

import com.mojang.logging.LogUtils;
import com.alvevo.herogenesis.alignmentworld.AlignmentMissionService;
import com.alvevo.herogenesis.entity.AbstractHeroMerchantEntity;
import com.alvevo.herogenesis.entity.HeroOfLegendEntity;
import com.alvevo.herogenesis.entity.HeroTrainerEntity;
import com.alvevo.herogenesis.entity.WandererEntity;
import com.alvevo.herogenesis.network.DialogPacket;
import com.alvevo.herogenesis.network.HeroNetwork;
import com.alvevo.herogenesis.network.NotificationPacket;
import com.alvevo.herogenesis.player.PlayerPowers;
import com.alvevo.herogenesis.player.PlayerPowersProvider;
import com.alvevo.herogenesis.player.PowerInstance;
import com.alvevo.herogenesis.player.PowerOrigin;
import com.alvevo.herogenesis.power.PowerDefinition;
import com.alvevo.herogenesis.power.PowerRegistry;
import com.alvevo.herogenesis.power.PowerTier;
import com.alvevo.herogenesis.progression.AcquisitionService;
import com.alvevo.herogenesis.progression.AdvancementHelper;
import com.alvevo.herogenesis.progression.ProgressionAdvancements;
import com.alvevo.herogenesis.progression.XpService;
import com.alvevo.herogenesis.rank.AlignmentTitle;
import com.alvevo.herogenesis.rank.RankMath;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;

/**
 * Server-side dialog interactions: opening a conversation with any NPC, resolving
 * the player's choices, and running the resulting actions — the trainer XP spar,
 * the daily quest deliveries, entering the trading screen and becoming a student.
 *
 * The relation between a player and each NPC grows through talking (once per day
 * per NPC) and sparring. Options can require a minimum relation, and spar XP gets
 * +1% per relation point with that trainer.
 */
public final class DialogService {

    private static final Logger LOGGER = LogUtils.getLogger();

    /** Squared distance beyond which a choice is refused (8 blocks). */
    private static final double MAX_TALK_DISTANCE_SQ = 64.0;

    /** Base training XP granted per spar — scaled by relation and by the outcome. */
    private static final double SPAR_BASE_XP = 120.0;
    /** The Hero of Legend duel drops much more. */
    private static final double LEGEND_SPAR_BASE_XP = 1000.0;
    /** Relation gained per conversation / spar. */
    private static final int RELATION_PER_TALK = 1;
    private static final int RELATION_PER_SPAR = 3;

    private static final Identifier SPAR_WAIT = trainerNode("spar_wait");
    private static final Identifier SPAR_NO_POWER = trainerNode("spar_no_power");
    private static final Identifier SPAR_MAXED = trainerNode("spar_maxed");
    private static final Identifier LEGEND_REFUSAL =
            Identifier.fromNamespaceAndPath("herogenesis", "legend/refusal");

    /**
     * Powers the Hero of Legend may reward after a won spar; only unowned ones of
     * tier A or higher are picked.
     */
    private static final String[] LEGEND_POWER_POOL = {
            "inferno", "maelstrom", "time_dilation", "solar_core",
            "void_step", "chrono_lock", "worldbreaker"
    };
    private static final Identifier QUEST_OFFER = trainerNode("quest_offer");
    private static final Identifier QUEST_PROGRESS = trainerNode("quest_progress");
    private static final Identifier QUEST_DONE = trainerNode("quest_done");
    private static final Identifier QUEST_WAIT = trainerNode("quest_wait");
    private static final Identifier STUDENT_ACCEPTED = trainerNode("student_accepted");
    private static final Identifier STUDENT_ALREADY = trainerNode("student_already");

    private static Identifier trainerNode(String path) {
        return Identifier.fromNamespaceAndPath("herogenesis", "trainer/" + path);
    }

    private DialogService() {
    }

    // ------------------------------------------------------------ conversation

    /** Starts a conversation: grants the daily talk relation and opens the greeting. */
    public static void startConversation(ServerPlayer player, DialogNpc npc) {
        if (npc.isMentor()) {
            AdvancementHelper.grant(player, "trainer/mentor_found");
        }

        // Conversation points — only once a day per NPC, so it can't be farmed.
        withPowers(player, powers -> {
            long day = day(player);
            // markTalkedToday returns true only on the first talk of the day with this NPC, so
            // relation and the sync happen at most once per day.
            if (powers.markTalkedToday(npc.relationId(), day)) {
                powers.addRelation(npc.relationId(), RELATION_PER_TALK);
                HeroNetwork.syncPowers(player, powers);
            }
            if (npc.isMentor()) {
                ProgressionAdvancements.checkRelation(player, powers.relation(npc.relationId()));
            }
        });

        open(player, npc, npc.greetingDialog());
    }

    /**
     * Open (or re-render) a dialog node for this npc. Dynamic arguments are
     * filled in server-side; options above the player's relation come out
     * locked with the tier they're waiting on.
     */
    public static void open(ServerPlayer player, DialogNpc npc, Identifier nodeId) {
        DialogNode node = DialogRegistry.dialog(nodeId);
        if (node == null) {
            LOGGER.warn("Missing dialog node {}", nodeId);
            close(player, npc);
            return;
        }
        npc.startTalking(player);

        int relation = relation(player, npc);
        List<DialogPacket.OptionEntry> options = new ArrayList<>(node.options().size());
        for (int i = 0; i < node.options().size(); i++) {
            DialogNode.Option opt = node.options().get(i);
            // Locked options are still sent, with the tier they need, so the client can show what
            // is waiting; handleChoice re-checks the relation on the server.
            boolean locked = relation < opt.minRelation();
            options.add(new DialogPacket.OptionEntry(opt.text(), i, locked,
                    locked ? relationTierKey(npc, opt.minRelation()) : ""));
        }

        // The tier key is computed from the same relation used for locking, so the header and
        // locks agree.
        HeroNetwork.sendToPlayer(DialogPacket.show(npc.dialogEntity().getId(), nodeId,
                node.text(), dynamicArgs(node, player, npc), options, relation,
                relationTierKey(npc, relation), npc.dialogNameKey()), player);
    }

    public static void close(ServerPlayer player, @Nullable DialogNpc npc) {
        if (npc != null) {
            npc.stopTalking();
        }
        HeroNetwork.sendToPlayer(DialogPacket.close(), player);
    }

    /** The player closed the screen (Escape) — make sure the NPC relaxes too. */
    public static void onDialogClosed(ServerPlayer player, int npcEntityId) {
        if (player.level().getEntity(npcEntityId) instanceof DialogNpc npc) {
            npc.stopTalking();
        }
    }

    /**
     * Process a player's choice on the given node. A dead or distant NPC, an
     * unknown node or an out-of-range option closes the dialog; a locked option
     * re-renders the same node instead of advancing.
     */
    public static void handleChoice(ServerPlayer player, int npcEntityId, String shownNode, int optionIndex) {
        // The NPC is re-checked on every choice, because it may have died or the player walked
        // beyond 8 blocks since the screen opened.
        if (!(player.level().getEntity(npcEntityId) instanceof DialogNpc npc)
                || !npc.dialogEntity().isAlive()
                || npc.dialogEntity().distanceToSqr(player) > MAX_TALK_DISTANCE_SQ) {
            close(player, null);
            return;
        }
        Identifier nodeId = Identifier.tryParse(shownNode);
        DialogNode node = nodeId != null ? DialogRegistry.dialog(nodeId) : null;
        // Client-sent node and index are checked against the registry before indexing, since
        // either may be stale or forged.
        if (node == null || optionIndex < 0 || optionIndex >= node.options().size()) {
            close(player, npc);
            return;
        }
        DialogNode.Option opt = node.options().get(optionIndex);
        // A locked choice just re-renders the node, which also refreshes the client if its
        // relation was out of date.
        if (relation(player, npc) < opt.minRelation()) {
            open(player, npc, nodeId);
            return;
        }
        // An action takes priority over next when an option carries both.
        if (opt.action().isPresent()) {
            runAction(player, npc, opt.action().get());
        } else if (opt.next().isPresent()) {
            open(player, npc, opt.next().get());
        } else {
            close(player, npc);
        }
    }

    private static void runAction(ServerPlayer player, DialogNpc npc, String action) {
        switch (action) {
            case "close" -> close(player, npc);
            case "greet" -> open(player, npc, npc.greetingDialog());
            case "open_training" -> {
                if (npc.isMentor()) {
                    npc.stopTalking();
                    HeroNetwork.sendToPlayer(DialogPacket.openTraining(), player);
                } else {
                    close(player, npc);
                }
            }
            case "spar" -> {
                if (npc instanceof HeroTrainerEntity trainer) {
                    Identifier goHome = tryStartSpar(player, trainer);
                    if (goHome != null) {
                        open(player, npc, goHome); // refusal / wait / no-power: a branch reply
                    } else {
                        // The spar has started, so the dialog screen goes away.
                        close(player, npc);
                    }
                } else {
                    close(player, npc);
                }
            }
            case "quest" -> {
                if (npc instanceof HeroTrainerEntity trainer && npc.supportsTrainerQuests()) {
                    open(player, npc, quest(player, trainer));
                } else {
                    close(player, npc);
                }
            }
            case "become_student" -> {
                if (!(npc instanceof HeroTrainerEntity)) {
                    close(player, npc);
                    break;
                }
                Identifier next = mapPowers(player, powers -> {
                    // A player already at STUDENT tier or higher gets the already node and is not
                    // passed to beginApprenticeship again.
                    if (powers.relation(npc.relationId()) >= RelationTier.STUDENT.minPoints()) {
                        return STUDENT_ALREADY;
                    }
                    // If the apprenticeship cannot start, the player is sent back to the greeting
                    // with nothing granted.
                    if (!powers.beginApprenticeship(npc.relationId())) {
                        return npc.greetingDialog();
                    }
                    ProgressionAdvancements.checkRelation(player, powers.relation(npc.relationId()));
                    HeroNetwork.syncPowers(player, powers);
                    HeroNetwork.notify(player, NotificationPacket.Kind.MASTERY_UP,
                            "notification.herogenesis.student_accepted", npc.dialogNameKey());
                    return STUDENT_ACCEPTED;
                }, npc.greetingDialog());
                open(player, npc, next);
            }
            case "trade" -> {
                if (npc instanceof AbstractHeroMerchantEntity merchant) {
                    // The dialog closes before the trading screen opens so the two screens don't
                    // overlap.
                    if (merchant.canTradeNow()) {
                        close(player, npc);
                        merchant.openTradingFor(player);
                    } else {
                        open(player, npc, merchant.unavailableDialog());
                    }
                } else {
                    close(player, npc);
                }
            }
            // Alignment missions are handled by AlignmentMissionService.
            case "alignment_mission" -> open(player, npc,
                    AlignmentMissionService.interact(player, npc));
            case "abandon_alignment_mission" -> open(player, npc,
                    AlignmentMissionService.abandon(player));
            case "ally" -> {
                if (npc instanceof WandererEntity wanderer) {
                    wanderer.chooseAlly(player);
                    open(player, npc, Identifier.fromNamespaceAndPath("herogenesis", "wanderer/allied"));
                } else {
                    close(player, npc);
                }
            }
            case "dismiss_ally" -> {
                if (npc instanceof WandererEntity wanderer) {
                    wanderer.dismissAlly(player);
                    open(player, npc, Identifier.fromNamespaceAndPath("herogenesis", "wanderer/dismissed"));
                } else {
                    close(player, npc);
                }
            }
            default -> {
                LOGGER.warn("Unknown dialog action '{}'", action);
                close(player, npc);
            }
        }
    }

    // -------------------------------------------------------------------- spar

    /**
     * Try to start a spar. Returns null once the spar has started (the dialog
     * closes so the player can hit the trainer), or the id of a branch node to
     * show in the meantime: wait / pick-a-power / nothing-to-learn here.
     */
    private static @Nullable Identifier tryStartSpar(ServerPlayer player, HeroTrainerEntity npc) {
        // The fallback, used when the capability is absent, answers with the wait node rather than
        // starting a spar; Optional.empty() is turned into null so the caller knows the spar is
        // live.
        return mapPowers(player, powers -> {
            long day = day(player);
            String key = npc.relationId();
            boolean legend = npc instanceof HeroOfLegendEntity;

            // The Hero of Legend only duels players it is willing to speak to.
            if (legend && !HeroOfLegendEntity.maySpeak(powers.alignment())) {
                return Optional.<Identifier>of(LEGEND_REFUSAL);
            }
            // Checked before the empty-powers and maxed checks, so a player who already sparred
            // today sees the wait node even with no powers.
            if (!powers.canSparToday(key, day)) {
                return Optional.<Identifier>of(SPAR_WAIT);
            }
            if (powers.powers().isEmpty()) {
                return Optional.<Identifier>of(SPAR_NO_POWER);
            }
            // The Hero of Legend still spars when every power is maxed.
            if (!legend && sparTarget(powers) == null) {
                return Optional.<Identifier>of(SPAR_MAXED);
            }

            // The spar day is marked before the fight starts, so a spar that never finishes still
            // uses up the day for this trainer.
            powers.markSpar(key, day);
            npc.startSpar(player);
            sparFlair(player, npc);
            HeroNetwork.notify(player,
                    legend ? NotificationPacket.Kind.RANK_UP : NotificationPacket.Kind.POWER_GAINED,
                    legend ? "notification.herogenesis.legend_spar_begin"
                            : "notification.herogenesis.spar_begin", npc.dialogNameKey());
            LOGGER.info("{} started a spar with {} ({})",
                    player.getGameProfile().name(), key, npc.getId());
            return Optional.<Identifier>empty(); // spar live — close the dialog
        }, Optional.<Identifier>of(SPAR_WAIT)).orElse(null);
    }

    /**
     * The spar ended, won or lost by the player. Grant power XP for their spar
     * target — scaled by how close you are to that NPC — and raise the relation
     * either way.
     */
    public static void finishSpar(ServerPlayer player, HeroTrainerEntity npc, boolean playerWon) {
        if (npc instanceof HeroOfLegendEntity legend) {
            finishLegendSpar(player, legend, playerWon);
            return;
        }
        withPowers(player, powers -> {
            String key = npc.relationId();
            int relation = powers.relation(key);
            PowerInstance target = sparTarget(powers);
            // Relation adds one percent per point: at relation 25 the base becomes 120 * 1.25 =
            // 150 XP, halved to 75 on a loss.
            double base = SPAR_BASE_XP * (1.0D + relation / 100.0D); // closeness bonus
            base *= playerWon ? 1.0D : 0.5D; // losing teaches, just less

            double granted = 0;
            if (target != null) {
                granted = XpService.grantXp(player, powers, target, base);
            }
            powers.addRelation(key, playerWon ? RELATION_PER_SPAR : RELATION_PER_TALK);
            HeroNetwork.syncPowers(player, powers);
            HeroNetwork.notify(player, NotificationPacket.Kind.POWER_GAINED,
                    playerWon ? "notification.herogenesis.spar_win" : "notification.herogenesis.spar_loss",
                    npc.dialogNameKey(), String.format("%.0f", granted));

            AdvancementHelper.grant(player, "trainer/first_spar");
            if (playerWon) {
                AdvancementHelper.grant(player, "trainer/spar_win");
            }
            ProgressionAdvancements.checkRelation(player, powers.relation(key));
            LOGGER.info("{} {} the spar against {} ({}): +{} XP (relation {})",
                    player.getGameProfile().name(), playerWon ? "won" : "lost", key, npc.getId(),
                    String.format("%.1f", granted), relation);
        });
    }

    private static void finishLegendSpar(ServerPlayer player, HeroOfLegendEntity npc, boolean playerWon) {
        withPowers(player, powers -> {
            PowerInstance target = sparTarget(powers);
            // No relation bonus applies here; a win is worth 1000 XP and a loss 1000 * 0.4 = 400
            // XP.
            double base = LEGEND_SPAR_BASE_XP * (playerWon ? 1.0D : 0.4D);
            double granted;
            if (target != null) {
                granted = XpService.grantXp(player, powers, target, base);
            } else {
                // No power left to train — the XP goes to the player instead.
                granted = XpService.grantPlayerXp(player, powers, base);
            }
            // The Hero of Legend relation grows by 8 on a win and 2 on a loss, apart from the
            // RELATION_PER_SPAR and RELATION_PER_TALK constants used for other trainers.
            powers.addRelation(npc.relationId(), playerWon ? 8 : 2);
            HeroNetwork.notify(player, NotificationPacket.Kind.RANK_UP,
                    playerWon ? "notification.herogenesis.legend_spar_win"
                            : "notification.herogenesis.legend_spar_loss",
                    String.format("%.0f", granted));

            AdvancementHelper.grant(player, "trainer/first_spar");
            boolean powerGranted = false;
            if (playerWon) {
                AdvancementHelper.grant(player, "trainer/spar_win");
                AdvancementHelper.grant(player, "trainer/legend_spar");
                // One random power of tier A or higher that the player doesn't own yet.
                List<PowerDefinition> pool =
                        Arrays.stream(LEGEND_POWER_POOL)
                        .map(id -> Identifier.fromNamespaceAndPath("herogenesis", id))
                        .filter(id -> !powers.owns(id))
                        .map(PowerRegistry::get)
                        .filter(Objects::nonNull)
                        .filter(d -> d.tier().ordinal()
                                >= PowerTier.A.ordinal())
                        .toList();
                if (!pool.isEmpty()) {
                    // The pool is non-empty here, so nextInt receives a positive bound; ids
                    // missing from PowerRegistry were already filtered out.
                    PowerDefinition reward = pool.get(player.getRandom().nextInt(pool.size()));
                    powerGranted = AcquisitionService.grant(player, powers,
                            reward, PowerOrigin.AWAKENED, 1);
                } else {
                    HeroNetwork.notify(player, NotificationPacket.Kind.MASTERY_UP,
                            "notification.herogenesis.legend_all_powers");
                }
            }
            // Sync here unless a granted power already did.
            if (!powerGranted) {
                HeroNetwork.syncPowers(player, powers);
            }
            LOGGER.info("{} {} the Hero of Legend spar: +{} XP{}",
                    player.getGameProfile().name(), playerWon ? "won" : "lost",
                    String.format("%.1f", granted), powerGranted ? " and one power" : "");
        });
    }

    /** A little flair so the spar visibly starts. */
    private static void sparFlair(ServerPlayer player, HeroTrainerEntity npc) {
        if (npc.level() instanceof ServerLevel level) {
            level.sendParticles(ParticleTypes.CRIT, (npc.getX() + player.getX()) / 2.0,
                    player.getY() + 1.2, (npc.getZ() + player.getZ()) / 2.0,
                    18, 0.6, 0.5, 0.6, 0.15);
            level.playSound(null, npc.blockPosition(), SoundEvents.PLAYER_ATTACK_SWEEP,
                    SoundSource.NEUTRAL, 1.0F, 1.0F);
        }
    }

    // ------------------------------------------------------------------ quests

    /**
     * The daily quest, in three steps across visits:
     * 1) no quest active → offer one and track it;
     * 2) quest active but items missing → "come back when you have them";
     * 3) quest active and items held → hand them over, get the Player XP and
     *    relation — only now is the quest marked done for the day.
     */
    private static Identifier quest(ServerPlayer player, HeroTrainerEntity npc) {
        return mapPowers(player, powers -> {
            long day = day(player);
            String key = npc.relationId();

            TrainerQuest active = activeQuest(powers, key);
            if (active == null) {
                // Only reached with no active quest: once today's quest is done, no new one is
                // offered until the next day.
                if (!powers.canCompleteQuestToday(key, day)) {
                    return QUEST_WAIT; // no active quest and today's quest already done
                }
                TrainerQuest fresh = QuestRegistry.forStage(key, powers.questStage(key),
                        player.level().getRandom());
                if (fresh == null) {
                    LOGGER.warn("No quests defined for trainer variant {}", key);
                    return QUEST_WAIT;
                }
                // The quest id is stored as a string so it persists; activeQuest parses it back
                // and drops it if it no longer resolves.
                powers.setActiveQuest(key, fresh.id().toString());
                HeroNetwork.syncPowers(player, powers);
                return QUEST_OFFER;
            }

            Item needed = ForgeRegistries.ITEMS.getValue(active.item());
            if (needed == null) {
                LOGGER.warn("Quest {} wants unknown item {}", active.id(), active.item());
                // An unknown item would make the quest impossible, so it is dropped and the player
                // may be offered a fresh one.
                powers.setActiveQuest(key, null);
                return QUEST_WAIT;
            }
            if (countItems(player, needed) < active.count()) {
                return QUEST_PROGRESS; // come back when you have them
            }

            // Handed over. Only NOW does the day pass and the reward land.
            consumeItems(player, needed, active.count());
            powers.setActiveQuest(key, null);
            // The day is marked only on hand-in, so offering a quest never uses up the day; an
            // active quest can still be handed in on a later day.
            powers.markQuestDone(key, day);
            powers.completeQuestStage(key, active.stage());
            powers.addRelation(key, active.relation());
            double granted = XpService.grantPlayerXp(player, powers, active.xp());
            HeroNetwork.syncPowers(player, powers);
            HeroNetwork.notify(player, NotificationPacket.Kind.POWER_GAINED,
                    "notification.herogenesis.quest_done",
                    granted > 0 ? String.format("%.0f", granted) : "0",
                    String.valueOf(active.relation()));
            AdvancementHelper.grant(player, "trainer/first_quest");
            ProgressionAdvancements.checkRelation(player, powers.relation(key));
            LOGGER.info("{} completed quest {} for {}: +{} Player XP, +{} relation",
                    player.getGameProfile().name(), active.id(), key,
                    String.format("%.1f", granted), active.relation());
            npc.swing(InteractionHand.MAIN_HAND, true);
            return QUEST_DONE;
        }, QUEST_WAIT);
    }

    /** The player's persisted active quest, or null if none (or it no longer exists). */
    private static @Nullable TrainerQuest activeQuest(PlayerPowers powers, String npcKey) {
        String id = powers.activeQuest(npcKey);
        if (id == null) {
            return null;
        }
        Identifier questId = Identifier.tryParse(id);
        TrainerQuest quest = questId != null ? QuestRegistry.quest(questId) : null;
        if (quest == null) {
            // Clearing the stale id here lets quest() offer a new quest on the same visit instead
            // of getting stuck.
            powers.setActiveQuest(npcKey, null); // stale save data — drop it
        }
        return quest;
    }

    public static int countItems(ServerPlayer player, Item item) {
        int total = 0;
        Inventory inv = player.getInventory();
        for (int slot = 0; slot < inv.getContainerSize(); slot++) {
            ItemStack stack = inv.getItem(slot);
            if (stack.is(item)) {
                total += stack.getCount();
            }
        }
        return total;
    }

    public static void consumeItems(ServerPlayer player, Item item, int count) {
        int left = count;
        Inventory inv = player.getInventory();
        // Slots are drained in order until count is met; stacks past that point are left
        // untouched.
        for (int slot = 0; slot < inv.getContainerSize() && left > 0; slot++) {
            ItemStack stack = inv.getItem(slot);
            if (stack.is(item)) {
                int taken = Math.min(left, stack.getCount());
                stack.shrink(taken);
                left -= taken;
            }
        }
    }

    // ------------------------------------------------------------------ helpers

    /** Which power a spar trains: the manually focused one if set, else the selected one, else the first not yet maxed. */
    private static @Nullable PowerInstance sparTarget(PlayerPowers powers) {
        // A focus or selection already at max level is skipped so XP never goes to a power that
        // cannot grow.
        if (powers.trainingFocus() != null) {
            PowerInstance focused = powers.power(powers.trainingFocus());
            if (focused != null && focused.level() < focused.maxLevel()) {
                return focused;
            }
        }
        PowerInstance selected = powers.selectedPower();
        if (selected != null && selected.level() < selected.maxLevel()) {
            return selected;
        }
        for (PowerInstance instance : powers.powers()) {
            if (instance.level() < instance.maxLevel()) {
                return instance;
            }
        }
        return null;
    }

    private static long day(ServerPlayer player) {
        // One Minecraft day is 24000 ticks, so game time 50000 falls on day 2; game time, unlike
        // day time, is not reset by sleeping.
        return player.level().getGameTime() / 24000L;
    }

    private static String powerName(PowerInstance instance) {
        return instance.definition() != null ? instance.definition().translationKey()
                : instance.powerId().toString();
    }

    /** The player's bond with this NPC. */
    private static int relation(ServerPlayer player, DialogNpc npc) {
        return mapPowers(player, powers -> powers.relation(npc.relationId()), 0);
    }

    /**
     * Translation key of the tier for this bond. Mentors use the tier's own key;
     * other NPCs show trusted/confidant/bonded in place of the higher tiers.
     */
    public static String relationTierKey(DialogNpc npc, int relation) {
        RelationTier tier = RelationTier.byPoints(relation);
        // STRANGER and ACQUAINTANCE keep their own keys for every NPC; only higher tiers are
        // renamed for non-mentors.
        if (npc.isMentor() || tier == RelationTier.STRANGER || tier == RelationTier.ACQUAINTANCE) {
            return tier.translationKey();
        }
        return switch (tier) {
            case STUDENT -> "relation.herogenesis.trusted";
            case PROTEGE -> "relation.herogenesis.confidant";
            case SUCCESSOR -> "relation.herogenesis.bonded";
            default -> tier.translationKey();
        };
    }

    /** Runs the action only if the player has the powers capability. */
    private static void withPowers(ServerPlayer player, Consumer<PlayerPowers> action) {
        // Without the capability the action silently does nothing.
        player.getCapability(PlayerPowersProvider.CAPABILITY).ifPresent(action::accept);
    }

    /** Maps the powers capability, or returns the fallback when it is absent. */
    private static <T> T mapPowers(ServerPlayer player, Function<PlayerPowers, T> mapper, T fallback) {
        return player.getCapability(PlayerPowersProvider.CAPABILITY)
                .map(mapper::apply)
                .orElse(fallback);
    }

    /** Build the args list for a node's {@code dynamic} provider. */
    private static List<String> dynamicArgs(DialogNode node, ServerPlayer player, DialogNpc npc) {
        if (node.dynamic().isEmpty()) {
            return List.of();
        }
        String provider = node.dynamic().get();
        // A missing capability yields an empty args list, the same as an unknown provider.
        return mapPowers(player, powers -> switch (provider) {
            case "rank_assessment" -> List.of(
                    String.valueOf(Math.round(RankMath.displayScore(powers))),
                    RankMath.displayRank(powers).displayName(),
                    AlignmentTitle.byAlignment(powers.alignment()).translationKey());
            case "spar_result" -> {
                PowerInstance spared = sparTarget(powers);
                yield List.of(spared != null ? powerName(spared) : "?");
            }
            case "quest_brief" -> {
                TrainerQuest asked = (npc instanceof HeroTrainerEntity h)
                        ? activeQuest(powers, h.relationId()) : null;
                yield asked == null ? List.of("?", "?")
                        : List.of(String.valueOf(asked.count()), itemKey(asked));
            }
            case "quest_progress" -> {
                TrainerQuest due = (npc instanceof HeroTrainerEntity h)
                        ? activeQuest(powers, h.relationId()) : null;
                if (due == null) {
                    // Three placeholders match the held, needed and item arguments of the filled
                    // case.
                    yield List.of("?", "?", "?");
                }
                Item due_item = ForgeRegistries.ITEMS.getValue(due.item());
                int held = due_item != null ? countItems(player, due_item) : 0;
                yield List.of(String.valueOf(held), String.valueOf(due.count()), itemKey(due));
            }
            case "wanderer_profile" -> npc instanceof WandererEntity wanderer
                    ? List.of(wanderer.style().translationKey()) : List.of("?");
            case "merchant_stock" -> npc instanceof AbstractHeroMerchantEntity merchant
                    ? List.of(String.valueOf(merchant.getOffers().size()),
                            String.valueOf(merchant.ticksUntilRefresh() / 20L / 60L))
                    : List.of("0", "0");
            case "black_market_warning" -> List.of(
                    AlignmentTitle.byAlignment(powers.alignment()).translationKey(),
                    String.valueOf(powers.alignment()));
            case "alignment_mission_brief" -> AlignmentMissionService.briefArgs(player);
            default -> {
                LOGGER.warn("Unknown dialog dynamic provider '{}'", provider);
                yield List.of();
            }
        }, List.of());
    }

    /** The item's translation key for display in dialog text. */
    private static String itemKey(TrainerQuest quest) {
        Item item = ForgeRegistries.ITEMS.getValue(quest.item());
        // An item missing from the registry falls back to its raw id so the text still shows
        // something.
        return item != null ? item.getDescriptionId() : quest.item().toString();
    }

}
