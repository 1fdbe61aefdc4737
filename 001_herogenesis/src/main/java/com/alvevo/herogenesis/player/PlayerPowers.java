/*
 * Holds one player's persistent hero state and saves it to and loads it from NBT. That state
 * covers owned powers, equip slots, gear-artifact items, attribute XP and points, alignment,
 * ability cooldowns, per-day limits, NPC relations, quests, alignment missions and a bounty.
 * Owning a power auto-equips it into the first free slot among those unlocked by the rank of the
 * best hero score ever reached. Gear-artifact changes raise a client-sync flag and notify a
 * listener, except while loading. Callers drain that flag with consumeClientSyncRequest. Loading
 * rebuilds powers before XP, because missing XP is estimated from the loaded powers, and trims
 * attribute spending after the XP cap.
 */
package com.alvevo.herogenesis.player;

import com.alvevo.herogenesis.dialog.RelationTier;
import com.alvevo.herogenesis.item.GearArtifactItem;
import com.alvevo.herogenesis.progression.AttributeProgression;
import com.alvevo.herogenesis.progression.HeroAttribute;
import com.alvevo.herogenesis.rank.Rank;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.IntConsumer;
import java.util.stream.IntStream;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.AutoRegisterCapability;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.items.IItemHandlerModifiable;
import net.minecraftforge.items.ItemStackHandler;

import org.jspecify.annotations.Nullable;

/**
 * Registered as a Forge capability by the annotation, and persisted through the INBTSerializable
 * pair serializeNBT and deserializeNBT.
 */
@AutoRegisterCapability
public final class PlayerPowers implements INBTSerializable<CompoundTag> {

    /**
     * Size of the slots array; equip only fills the first unlockedSlots() of these, while loading
     * may fill all six.
     */
    public static final int MAX_SLOTS = 6;
    public static final int GEAR_ARTIFACT_SLOTS = 3;
    /**
     * Indexed by Rank ordinal, so ordinal 0 unlocks one slot and ordinal 7 unlocks six, matching
     * MAX_SLOTS.
     */
    private static final int[] SLOTS_BY_RANK = {1, 2, 2, 3, 3, 4, 5, 6};
    /**
     * Cap on recentAlignmentEvents; adjustAlignment drops the oldest entries beyond six.
     */
    private static final int RECENT_ALIGNMENT_ENTRIES = 6;

    /**
     * A LinkedHashMap keeps acquisition order, so powers() and the saved Powers list follow the
     * order powers were added.
     */
    private final Map<Identifier, PowerInstance> owned = new LinkedHashMap<>();
    /**
     * A null entry is an empty slot; after loading, an entry may name a power that is not owned,
     * and equippedPowers and selectedPower skip such ids.
     */
    private final Identifier[] slots = new Identifier[MAX_SLOTS];
    /**
     * Receives the index of the changed gear slot; the default does nothing, so a listener is
     * optional.
     */
    private IntConsumer gearArtifactChangeListener = ignored -> {};
    /**
     * Set only during deserializeNBT so that refilling the gear slots does not flag a client sync
     * or call the listener.
     */
    private boolean loadingGearArtifacts;
    private final ItemStackHandler gearArtifacts = new ItemStackHandler(GEAR_ARTIFACT_SLOTS) {
        @Override
        public int getSlotLimit(int slot) {
            // Each gear slot holds at most one item, so inserts through the handler never stack.
            return 1;
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            // The current slot is excluded from the duplicate check, so an item can replace itself
            // in its own slot but cannot sit in two slots at once.
            return stack.getItem() instanceof GearArtifactItem
                    && !hasGearArtifact(stack.getItem(), slot);
        }

        @Override
        protected void onContentsChanged(int slot) {
            // Skipped while loading, so a load produces no sync request and no listener calls.
            if (!loadingGearArtifacts) {
                clientSyncNeeded = true;
                gearArtifactChangeListener.accept(slot);
            }
        }
    };
    /**
     * Index into slots; slot() returns null outside 0..5, and selectedPower() then yields null.
     */
    private int selectedSlot;
    /**
     * Cumulative attribute XP across all levels, capped at the total needed for level 100.
     */
    private double playerXp;
    /**
     * Level 1 is the free baseline, and each level above 1 costs one point.
     */
    private final Map<HeroAttribute, Integer> attributes = new EnumMap<>(HeroAttribute.class);
    private boolean clientSyncNeeded;
    /**
     * adjustAlignment clamps this to the range -1000..1000.
     */
    private int alignment; // +1000 hero … -1000 corrupted
    private @Nullable Identifier trainingFocus;

    // cooldowns, keyed "powerId#abilityIndex" -> game-time tick when available again
    private final Map<String, Long> cooldownEnds = new HashMap<>();

    /**
     * Holds only totals for dailyXpDay; rollDailyWindow clears it whenever a different day is
     * passed in.
     */
    private final Map<Identifier, Double> dailyXp = new HashMap<>();
    /**
     * -1 means no day is recorded yet, so any real day differs from it and triggers a roll.
     */
    private long dailyXpDay = -1;

    /**
     * These day fields use the same -1 sentinel, so the first check on any day passes.
     */
    private long lastNearDeathAwakeningDay = -1;
    private long lastVillageGiftDay = -1;
    private long lastBountyNoticeDay = -1;
    private @Nullable BountyClaim activeBounty;
    /**
     * Kept within 0..20 both by addRitualHealthBonus and on load.
     */
    private double ritualHealthBonus;
    /**
     * Maps an NPC id to the last day a spar happened.
     */
    private final Map<String, Long> sparDays = new HashMap<>();
    /**
     * Maps an NPC id to relation points, which addRelation clamps to 0..100.
     */
    private final Map<String, Integer> npcRelations = new HashMap<>();
    private final Map<String, Long> npcTalkDays = new HashMap<>();
    /**
     * Maps an NPC id to the quest currently taken from that NPC; missing means none.
     */
    private final Map<String, String> activeQuests = new HashMap<>();
    private final Map<String, Long> questDays = new HashMap<>();
    /**
     * Maps an NPC id to the next quest stage, which only moves forward and is capped at 100.
     */
    private final Map<String, Integer> questStages = new HashMap<>();
    /**
     * Null when no alignment mission is running; the progress and goal fields then read 0.
     */
    private @Nullable String activeAlignmentMission;
    private int alignmentMissionProgress;
    private int alignmentMissionGoal;
    /**
     * Count of completed hero and villain missions respectively, each incremented by
     * completeAlignmentMissionStage.
     */
    private int heroMissionStage;
    private int villainMissionStage;
    private long lastHeroMissionDay = -1;
    private long lastVillainMissionDay = -1;

    private boolean innateRolled;
    private boolean introSeen;
    /**
     * Only ever raised, so slots unlocked by a past rank stay unlocked even if the current score
     * falls.
     */
    private double highestHeroScore;
    private int lastNotifiedRank;
    /**
     * Newest first, each entry formatted as the delta, a '|', then the reason key.
     */
    private final Deque<String> recentAlignmentEvents = new ArrayDeque<>();

    public PlayerPowers() {
        // Seeds every attribute at level 1 so point arithmetic starts from zero spent.
        resetAttributes();
    }

    /**
     * Bounty data kept as given; on load the three rewards are floored at 0 and the rare-reward
     * chance is clamped to 0..100.
     */
    public record BountyClaim(
            UUID targetId,
            String targetName,
            long standPos,
            int emeraldReward,
            int xpReward,
            int alignmentReward,
            int rareRewardChance
    ) {
    }

    // ---- owned powers ----

    public List<PowerInstance> powers() { return List.copyOf(owned.values()); }

    /**
     * Null when the id is not owned.
     */
    public @Nullable PowerInstance power(Identifier id) { return owned.get(id); }

    public boolean owns(Identifier id) { return owned.containsKey(id); }

    /**
     * Returns false for an already owned id without replacing it. Returns true even when no
     * unlocked slot is free, in which case the power is owned but left unequipped.
     */
    public boolean addPower(PowerInstance instance) {
        if (owned.containsKey(instance.powerId())) return false;
        owned.put(instance.powerId(), instance);
        equip(instance.powerId()); // newly owned powers fill a free slot automatically
        return true;
    }

    /**
     * Returns false and leaves slots untouched when the id is not owned; otherwise it drops
     * ownership and then clears every slot holding the id.
     */
    public boolean removePower(Identifier id) {
        if (owned.remove(id) == null) return false;
        unequip(id);
        return true;
    }

    // ---- atr + stats ----

    public double playerXp() { return playerXp; }

    /**
     * Recomputed from total XP on every call rather than stored.
     */
    public int atrLevel() { return AttributeProgression.levelForXp(playerXp); }

    public double atrXpIntoLevel() { return AttributeProgression.xpIntoLevel(playerXp); }

    public double atrXpToNextLevel() { return AttributeProgression.xpToNextLevel(atrLevel()); }

    /**
     * Returns the number of levels gained: 0 for a non-positive amount or at level 100. For
     * example, XP that lifts level 4 into level 6 returns 2. The sum is capped so XP never passes
     * the level-100 total.
     */
    public int addPlayerXp(double amount) {
        if (amount <= 0 || atrLevel() >= 100) return 0;
        int before = atrLevel();
        playerXp = Math.min(AttributeProgression.totalXpForLevel(100), playerXp + amount);
        return atrLevel() - before;
    }

    /**
     * An attribute absent from the map counts as level 1.
     */
    public int attributeLevel(HeroAttribute attribute) {
        return attributes.getOrDefault(attribute, 1);
    }

    /**
     * Points earned are atrLevel() - 1, and points spent are the sum of each attribute's levels
     * above 1. For example, at level 5 with one attribute at 3 and the rest at 1, 4 are earned, 2
     * are spent, and 2 remain. Never negative.
     */
    public int availableAttributePoints() {
        int spent = attributes.entrySet().stream()
                .mapToInt(entry -> Math.max(0, entry.getValue() - 1))
                .sum();
        return Math.max(0, atrLevel() - 1 - spent);
    }

    /**
     * Fails without change when no point is free or the attribute is at its max level.
     */
    public boolean spendAttribute(HeroAttribute attribute) {
        int current = attributeLevel(attribute);
        if (availableAttributePoints() <= 0 || current >= attribute.maxLevel()) return false;
        attributes.put(attribute, current + 1);
        return true;
    }

    public void requestClientSync() { clientSyncNeeded = true; }

    /**
     * Reads and resets in one step, so each request yields exactly one true.
     */
    public boolean consumeClientSyncRequest() {
        boolean requested = clientSyncNeeded;
        clientSyncNeeded = false;
        return requested;
    }

    // ---- slots ----

    public Identifier[] slots() { return slots.clone(); }

    public @Nullable Identifier slot(int index) {
        return index >= 0 && index < MAX_SLOTS ? slots[index] : null;
    }

    /**
     * Uses the highest score ever recorded, not the current one, to pick the rank.
     */
    public int unlockedSlots() {
        Rank best = Rank.forHeroScore(highestHeroScore);
        return SLOTS_BY_RANK[best.ordinal()];
    }

    /**
     * Scans all six slots, including locked ones that a load may have filled.
     */
    public boolean isEquipped(Identifier id) {
        for (Identifier slot : slots) {
            if (id.equals(slot)) return true;
        }
        return false;
    }

    /**
     * Returns powers in slot order, skipping empty slots and ids that are not owned.
     */
    public List<PowerInstance> equippedPowers() {
        List<PowerInstance> result = new ArrayList<>();
        for (int i = 0; i < MAX_SLOTS; i++) {
            PowerInstance instance = slots[i] != null ? owned.get(slots[i]) : null;
            if (instance != null) result.add(instance);
        }
        return result;
    }

    /**
     * Fills the lowest empty slot below unlockedSlots(). Returns false when the power is not
     * owned, is already equipped, or every unlocked slot is taken.
     */
    public boolean equip(Identifier id) {
        if (!owned.containsKey(id) || isEquipped(id)) return false;
        for (int i = 0; i < unlockedSlots(); i++) {
            if (slots[i] == null) {
                slots[i] = id;
                return true;
            }
        }
        return false;
    }

    /**
     * Clears every slot holding the id, since a loaded save may repeat it. Passives are cleared
     * only if something changed and the power is still owned.
     */
    public boolean unequip(Identifier id) {
        boolean changed = false;
        for (int i = 0; i < MAX_SLOTS; i++) {
            if (id.equals(slots[i])) {
                slots[i] = null;
                changed = true;
            }
        }
        if (changed) {
            PowerInstance instance = owned.get(id);
            if (instance != null) instance.clearPassives();
        }
        return changed;
    }

    public int selectedSlot() { return selectedSlot; }

    /**
     * Out-of-range or locked indices are ignored and keep the current selection.
     */
    public void selectSlot(int index) {
        if (index >= 0 && index < unlockedSlots()) selectedSlot = index;
    }

    /**
     * Null when the selected slot is empty or names a power that is not owned.
     */
    public @Nullable PowerInstance selectedPower() {
        Identifier id = slot(selectedSlot);
        return id != null ? owned.get(id) : null;
    }

    // ---- gear-artifact items, selected-slot independent ----

    public ItemStack gearArtifact(int index) {
        // Returns a copy, so changing the result does not touch the stored item; returns EMPTY for
        // a bad index.
        return index >= 0 && index < GEAR_ARTIFACT_SLOTS
                ? gearArtifacts.getStackInSlot(index).copy() : ItemStack.EMPTY;
    }

    /**
     * Always three entries, including empties, with each position matching its slot index.
     */
    public List<ItemStack> gearArtifacts() {
        return IntStream.range(0, GEAR_ARTIFACT_SLOTS)
                .mapToObj(index -> gearArtifacts.getStackInSlot(index).copy())
                .toList();
    }

    /**
     * Returns the live handler; inserts through it go through isItemValid and the one-item slot
     * limit, and every change reaches onContentsChanged.
     */
    public IItemHandlerModifiable gearArtifactInventory() {
        return gearArtifacts;
    }

    public void setGearArtifactChangeListener(IntConsumer listener) {
        // A null listener is replaced by a no-op, so onContentsChanged never needs a null check.
        gearArtifactChangeListener = listener != null ? listener : ignored -> {};
    }

    /**
     * An empty stack clears the slot. Otherwise only a gear item not already in another slot is
     * accepted, stored as a one-count copy so the caller's stack is not consumed. Either write
     * fires the change handling.
     */
    public boolean setGearArtifact(int index, ItemStack stack) {
        if (index < 0 || index >= GEAR_ARTIFACT_SLOTS) return false;
        if (stack.isEmpty()) {
            gearArtifacts.setStackInSlot(index, ItemStack.EMPTY);
            return true;
        }
        if (!(stack.getItem() instanceof GearArtifactItem) || hasGearArtifact(stack.getItem(), index)) return false;
        gearArtifacts.setStackInSlot(index, stack.copyWithCount(1));
        return true;
    }

    /**
     * Really removes up to one item (not a simulation) and returns it, or EMPTY for a bad or empty
     * slot.
     */
    public ItemStack removeGearArtifact(int index) {
        return index >= 0 && index < GEAR_ARTIFACT_SLOTS
                ? gearArtifacts.extractItem(index, 1, false)
                : ItemStack.EMPTY;
    }

    /**
     * Pass a slot index to ignore that slot when replacing it; any index outside 0..2 makes the
     * check cover all slots.
     */
    public boolean hasGearArtifact(Item item, int exceptSlot) {
        for (int i = 0; i < GEAR_ARTIFACT_SLOTS; i++) {
            if (i != exceptSlot && gearArtifacts.getStackInSlot(i).is(item)) return true;
        }
        return false;
    }

    /**
     * Empties every slot and returns an unmodifiable list of only the items that were present.
     */
    public List<ItemStack> takeAllGearArtifacts() {
        List<ItemStack> result = new ArrayList<>();
        for (int i = 0; i < GEAR_ARTIFACT_SLOTS; i++) {
            ItemStack stack = removeGearArtifact(i);
            if (!stack.isEmpty()) result.add(stack);
        }
        return List.copyOf(result);
    }

    // ---- alignment + training ----

    public int alignment() { return alignment; }

    /**
     * Magnitude of negative alignment: -250 gives 250, and any positive value gives 0.
     */
    public int corruption() { return Math.max(0, -alignment); }

    /**
     * Logs the requested delta even when clamping absorbs it. For example, at 990 a delta of +50
     * stores 1000 but records 50.
     */
    public void adjustAlignment(int delta, String reasonKey) {
        alignment = Math.clamp(alignment + delta, -1000, 1000);
        recentAlignmentEvents.addFirst(delta + "|" + reasonKey);
        while (recentAlignmentEvents.size() > RECENT_ALIGNMENT_ENTRIES) recentAlignmentEvents.removeLast();
    }

    public List<String> recentAlignmentEvents() {
        return List.copyOf(recentAlignmentEvents);
    }

    public @Nullable Identifier trainingFocus() { return trainingFocus; }

    public void setTrainingFocus(@Nullable Identifier focus) { trainingFocus = focus; }

    /** XP a power has earned on the given day; resets when the day changes. */
    public double dailyXp(Identifier power, long currentDay) {
        // Reading also rolls the window, so the first query on a new day discards the previous
        // day's totals.
        rollDailyWindow(currentDay);
        return dailyXp.getOrDefault(power, 0.0);
    }

    public void recordDailyXp(Identifier power, double amount, long currentDay) {
        rollDailyWindow(currentDay);
        // Adds to the day's running total for this power, starting from 0.
        dailyXp.merge(power, amount, Double::sum);
    }

    /**
     * Any change of day, forward or backward, clears all totals.
     */
    private void rollDailyWindow(long currentDay) {
        if (dailyXpDay != currentDay) {
            dailyXpDay = currentDay;
            dailyXp.clear();
        }
    }

    /**
     * Allows one awakening per day; the -1 start value always permits the first.
     */
    public boolean canNearDeathAwaken(long currentDay) {
        return lastNearDeathAwakeningDay != currentDay;
    }

    public void markNearDeathAwakening(long currentDay) {
        this.lastNearDeathAwakeningDay = currentDay;
    }

    public long lastVillageGiftDay() {
        return lastVillageGiftDay;
    }

    public void markVillageGift(long currentDay) {
        this.lastVillageGiftDay = currentDay;
    }

    public long lastBountyNoticeDay() {
        return lastBountyNoticeDay;
    }

    public void markBountyNotice(long currentDay) {
        this.lastBountyNoticeDay = currentDay;
    }

    public @Nullable BountyClaim activeBounty() {
        return activeBounty;
    }

    public void acceptBounty(BountyClaim claim) {
        activeBounty = claim;
    }

    public void clearBounty() {
        activeBounty = null;
    }

    public double ritualHealthBonus() {
        return ritualHealthBonus;
    }

    /**
     * Returns the change actually applied. For example, 18 plus a request of 5 stores 20 and
     * returns 2; negative requests lower the bonus but not below 0.
     */
    public double addRitualHealthBonus(double requested) {
        double old = ritualHealthBonus;
        ritualHealthBonus = Math.clamp(ritualHealthBonus + requested, 0.0, 20.0);
        return ritualHealthBonus - old;
    }

    public boolean canSparToday(String npcId, long currentDay) {
        // An NPC never sparred with reads as day -1, so sparring is allowed.
        return sparDays.getOrDefault(npcId, -1L) != currentDay;
    }

    public void markSpar(String npcId, long currentDay) {
        sparDays.put(npcId, currentDay);
    }

    public @Nullable String activeQuest(String npcId) {
        return activeQuests.get(npcId);
    }

    public void setActiveQuest(String npcId, @Nullable String questId) {
        // Passing null ends the quest by removing the entry.
        if (questId == null) activeQuests.remove(npcId);
        else activeQuests.put(npcId, questId);
    }

    public boolean canCompleteQuestToday(String npcId, long currentDay) {
        return questDays.getOrDefault(npcId, -1L) != currentDay;
    }

    public void markQuestDone(String npcId, long currentDay) {
        questDays.put(npcId, currentDay);
    }

    public int questStage(String npcId) {
        return Math.max(0, questStages.getOrDefault(npcId, 0));
    }

    public void completeQuestStage(String npcId, int completedStage) {
        // The next stage is the larger of the current stage and completedStage + 1, capped at 100.
        // From stage 3, completing stage 1 keeps 3 while completing stage 3 gives 4, so stages
        // never go back.
        int nextStage = Math.max(questStage(npcId), Math.max(0, completedStage) + 1);
        questStages.put(npcId, Math.min(100, nextStage));
    }

    public @Nullable String activeAlignmentMission() { return activeAlignmentMission; }

    public int alignmentMissionProgress() { return alignmentMissionProgress; }

    public int alignmentMissionGoal() { return alignmentMissionGoal; }

    public void startAlignmentMission(String missionId, int goal) {
        activeAlignmentMission = missionId;
        alignmentMissionProgress = 0;
        // A goal below 1 becomes 1, so a mission can always be finished by progress.
        alignmentMissionGoal = Math.max(1, goal);
    }

    public boolean addAlignmentMissionProgress(int amount) {
        int old = alignmentMissionProgress;
        // Clamped to 0..goal, with a ceiling of at least 1 even after a clear. Returns whether the
        // value moved. For example, with goal 5 and progress 4, adding 3 stores 5 and returns
        // true; adding again returns false.
        alignmentMissionProgress = Math.clamp(alignmentMissionProgress + amount, 0, Math.max(1, alignmentMissionGoal));
        return alignmentMissionProgress != old;
    }

    public void clearAlignmentMission() {
        activeAlignmentMission = null;
        alignmentMissionProgress = 0;
        alignmentMissionGoal = 0;
    }

    public int alignmentMissionStage(boolean hero) {
        return hero ? heroMissionStage : villainMissionStage;
    }

    /**
     * Bumps the chosen side's stage count and records the day, then clears the running mission so
     * a new one can start.
     */
    public void completeAlignmentMissionStage(boolean hero, long day) {
        if (hero) {
            heroMissionStage++;
            lastHeroMissionDay = day;
        } else {
            villainMissionStage++;
            lastVillainMissionDay = day;
        }
        clearAlignmentMission();
    }

    public long lastAlignmentMissionDay(boolean hero) {
        return hero ? lastHeroMissionDay : lastVillainMissionDay;
    }

    public int relation(String npcId) {
        return npcRelations.getOrDefault(npcId, Integer.valueOf(0));
    }

    public void addRelation(String npcId, int delta) {
        // Merges the delta, then clamps the sum. For example, 95 plus 10 stores 100, and 3 minus
        // 10 stores 0.
        npcRelations.merge(npcId, delta, Integer::sum);
        npcRelations.computeIfPresent(npcId, (id, points) -> Math.clamp(points, 0, 100));
    }

    public boolean beginApprenticeship(String npcId) {
        int current = relation(npcId);
        // Only an NPC relation at or above ACQUAINTANCE and below STUDENT can start an
        // apprenticeship, which jumps the points straight to STUDENT's minimum.
        if (current < RelationTier.ACQUAINTANCE.minPoints() || current >= RelationTier.STUDENT.minPoints()) return false;
        npcRelations.put(npcId, RelationTier.STUDENT.minPoints());
        return true;
    }

    public boolean markTalkedToday(String npcId, long currentDay) {
        // Always records today. It returns true only when the previous recorded day was missing or
        // different, meaning this is the first talk today.
        Long last = npcTalkDays.put(npcId, currentDay);
        return last == null || last != currentDay;
    }

    // ---- cooldowns ----

    private static String cooldownKey(Identifier power, int abilityIndex) {
        // Keys are the power id, a '#', and the ability index, so each ability of a power has its
        // own cooldown.
        return power + "#" + abilityIndex;
    }

    public boolean isOnCooldown(Identifier power, int abilityIndex, long gameTime) {
        return cooldownRemaining(power, abilityIndex, gameTime) > 0;
    }

    public long cooldownRemaining(Identifier power, int abilityIndex, long gameTime) {
        Long end = cooldownEnds.get(cooldownKey(power, abilityIndex));
        // Remaining ticks until the stored end: an end of 1200 at game time 1150 gives 50, and any
        // time past the end gives 0.
        return end == null ? 0 : Math.max(0, end - gameTime);
    }

    public void startCooldown(Identifier power, int abilityIndex, long gameTime, long durationTicks) {
        // Overwrites any earlier end for the same ability. Entries stay in the map after expiry
        // and are removed only by clearCooldowns.
        cooldownEnds.put(cooldownKey(power, abilityIndex), gameTime + durationTicks);
    }

    public void clearCooldowns() {
        cooldownEnds.clear();
    }

    /**
     * Snapshot holding only unexpired entries, keyed as in cooldownKey, with their end ticks.
     */
    public Map<String, Long> activeCooldowns(long gameTime) {
        Map<String, Long> active = new HashMap<>();
        cooldownEnds.forEach((key, end) -> {
            if (end > gameTime) active.put(key, end);
        });
        return active;
    }

    // ---- misc ----

    public boolean innateRolled() { return innateRolled; }

    public void markInnateRolled() { innateRolled = true; }

    public boolean introSeen() { return introSeen; }

    public void markIntroSeen() { introSeen = true; }

    public double highestHeroScore() { return highestHeroScore; }

    public boolean updateHighestHeroScore(double score) {
        // Only a strictly higher score is stored; the return tells whether it rose.
        if (score <= highestHeroScore) return false;
        highestHeroScore = score;
        return true;
    }

    public int lastNotifiedRank() { return lastNotifiedRank; }

    public void setLastNotifiedRank(int rankOrdinal) { lastNotifiedRank = rankOrdinal; }

    // ---- persistence ----

    @Override
    public CompoundTag serializeNBT(HolderLookup.Provider registryAccess) {
        CompoundTag tag = new CompoundTag();

        ListTag powerList = new ListTag();
        owned.values().forEach(instance -> powerList.add(instance.save()));
        tag.put("Powers", powerList);

        ListTag slotList = new ListTag();
        // Empty slots are saved as empty strings so every one of the six positions keeps its
        // index.
        for (Identifier slot : slots) slotList.add(StringTag.valueOf(slot == null ? "" : slot.toString()));
        tag.put("Slots", slotList);

        ListTag gearList = new ListTag();
        // Without registry access the gear list is written empty, so those items are absent from
        // this save.
        if (registryAccess != null) {
            RegistryOps<Tag> ops = registryAccess.createSerializationContext(NbtOps.INSTANCE);
            for (ItemStack stack : gearArtifacts()) {
                // A stack that fails to encode is saved as an empty compound, keeping later items
                // at their slot index.
                Tag encoded = ItemStack.OPTIONAL_CODEC.encodeStart(ops, stack)
                        .result()
                        .orElseGet(CompoundTag::new);
                gearList.add(encoded);
            }
        }
        tag.put("GearArtifacts", gearList);

        tag.putInt("SelectedSlot", selectedSlot);
        tag.putDouble("PlayerXp", playerXp);
        CompoundTag attributeTag = new CompoundTag();
        attributes.forEach((attribute, level) -> attributeTag.putInt(attribute.serializedName(), level));
        tag.put("AtrAttributes", attributeTag);
        tag.putInt("Alignment", alignment);
        // Omitted when null; loading treats a missing or empty string as no focus.
        if (trainingFocus != null) tag.putString("TrainingFocus", trainingFocus.toString());

        CompoundTag cooldownTag = new CompoundTag();
        cooldownEnds.forEach(cooldownTag::putLong);
        tag.put("Cooldowns", cooldownTag);

        CompoundTag dailyTag = new CompoundTag();
        dailyXp.forEach((id, amount) -> dailyTag.putDouble(id.toString(), amount));
        tag.put("DailyXp", dailyTag);
        tag.putLong("DailyXpDay", dailyXpDay);
        tag.putLong("LastNearDeathDay", lastNearDeathAwakeningDay);
        tag.putLong("LastVillageGiftDay", lastVillageGiftDay);
        tag.putLong("LastBountyNoticeDay", lastBountyNoticeDay);
        // Omitted when there is no bounty; loading treats a missing Target as none.
        if (activeBounty != null) {
            CompoundTag bountyTag = new CompoundTag();
            bountyTag.putString("Target", activeBounty.targetId().toString());
            bountyTag.putString("TargetName", activeBounty.targetName());
            bountyTag.putLong("StandPos", activeBounty.standPos());
            bountyTag.putInt("EmeraldReward", activeBounty.emeraldReward());
            bountyTag.putInt("XpReward", activeBounty.xpReward());
            bountyTag.putInt("AlignmentReward", activeBounty.alignmentReward());
            bountyTag.putInt("RareRewardChance", activeBounty.rareRewardChance());
            tag.put("ActiveBounty", bountyTag);
        }
        tag.putDouble("RitualHealthBonus", ritualHealthBonus);
        CompoundTag sparTag = new CompoundTag();
        sparDays.forEach(sparTag::putLong);
        tag.put("SparDays", sparTag);
        CompoundTag relationTag = new CompoundTag();
        npcRelations.forEach(relationTag::putInt);
        tag.put("NpcRelations", relationTag);
        CompoundTag talkTag = new CompoundTag();
        npcTalkDays.forEach(talkTag::putLong);
        tag.put("NpcTalkDays", talkTag);
        CompoundTag questTag = new CompoundTag();
        activeQuests.forEach(questTag::putString);
        tag.put("NpcQuests", questTag);
        CompoundTag questDayTag = new CompoundTag();
        questDays.forEach(questDayTag::putLong);
        tag.put("NpcQuestDays", questDayTag);
        CompoundTag questStageTag = new CompoundTag();
        questStages.forEach(questStageTag::putInt);
        tag.put("NpcQuestStages", questStageTag);
        if (activeAlignmentMission != null) {
            tag.putString("ActiveAlignmentMission", activeAlignmentMission);
        }
        tag.putInt("AlignmentMissionProgress", alignmentMissionProgress);
        tag.putInt("AlignmentMissionGoal", alignmentMissionGoal);
        tag.putInt("HeroMissionStage", heroMissionStage);
        tag.putInt("VillainMissionStage", villainMissionStage);
        tag.putLong("LastHeroMissionDay", lastHeroMissionDay);
        tag.putLong("LastVillainMissionDay", lastVillainMissionDay);

        tag.putBoolean("InnateRolled", innateRolled);
        tag.putBoolean("IntroSeen", introSeen);
        tag.putDouble("HighestHeroScore", highestHeroScore);
        tag.putInt("LastNotifiedRank", lastNotifiedRank);

        // Written newest first; loading appends in the same order, so the order survives a round
        // trip.
        ListTag recentList = new ListTag();
        recentAlignmentEvents.forEach(entry -> recentList.add(StringTag.valueOf(entry)));
        tag.put("RecentAlignment", recentList);

        return tag;
    }

    @Override
    public void deserializeNBT(HolderLookup.Provider registryAccess, CompoundTag tag) {
        clientSyncNeeded = false;
        // Powers load first because estimateExistingPowerXp reads them when PlayerXp is missing.
        owned.clear();
        for (Tag entry : tag.getListOrEmpty("Powers")) {
            if (!(entry instanceof CompoundTag powerTag)) continue;
            PowerInstance instance = PowerInstance.load(powerTag);
            if (instance != null) owned.put(instance.powerId(), instance);
        }

        // A missing PlayerXp is estimated from the loaded powers' levels and XP; a stored value is
        // floored at 0 and then capped at the level-100 total.
        playerXp = tag.contains("PlayerXp") ? Math.max(0, tag.getDoubleOr("PlayerXp", 0)) : estimateExistingPowerXp();
        playerXp = Math.min(playerXp, AttributeProgression.totalXpForLevel(100));
        // Each attribute is read with a default of 1 and clamped to 1..maxLevel. Trimming follows
        // so spent points never exceed what the capped XP has earned.
        resetAttributes();
        CompoundTag attributeTag = tag.getCompoundOrEmpty("AtrAttributes");
        for (HeroAttribute attribute : HeroAttribute.values()) {
            attributes.put(attribute, Math.clamp(attributeTag.getIntOr(attribute.serializedName(), 1), 1, attribute.maxLevel()));
        }
        trimOverspentAttributes();

        ListTag slotList = tag.getListOrEmpty("Slots");
        // All six slots are cleared first. A missing, empty or unparsable entry becomes null, and
        // ids are not checked against owned powers.
        for (int i = 0; i < MAX_SLOTS; i++) {
            slots[i] = null;
            if (i < slotList.size()) {
                String raw = slotList.getStringOr(i, "");
                slots[i] = raw.isEmpty() ? null : Identifier.tryParse(raw);
            }
        }

        // The finally block resets the flag even if decoding throws, so later changes still sync.
        loadingGearArtifacts = true;
        try {
            for (int i = 0; i < GEAR_ARTIFACT_SLOTS; i++) {
                // Clearing first leaves slots empty when the save holds fewer entries than three.
                gearArtifacts.setStackInSlot(i, ItemStack.EMPTY);
            }
            if (registryAccess != null) {
                RegistryOps<Tag> ops = registryAccess.createSerializationContext(NbtOps.INSTANCE);
                ListTag gearList = tag.getListOrEmpty("GearArtifacts");
                for (int i = 0; i < Math.min(GEAR_ARTIFACT_SLOTS, gearList.size()); i++) {
                    ItemStack decoded = ItemStack.OPTIONAL_CODEC.parse(ops, gearList.get(i))
                            .result()
                            .orElse(ItemStack.EMPTY);
                    // Goes through setGearArtifact, so decoded non-gear items and duplicates of an
                    // earlier slot are dropped.
                    setGearArtifact(i, decoded);
                }
            }
        } finally {
            loadingGearArtifacts = false;
        }

        selectedSlot = tag.getIntOr("SelectedSlot", 0);
        alignment = tag.getIntOr("Alignment", 0);
        String focus = tag.getStringOr("TrainingFocus", "");
        trainingFocus = focus.isEmpty() ? null : Identifier.tryParse(focus);

        cooldownEnds.clear();
        CompoundTag cooldownTag = tag.getCompoundOrEmpty("Cooldowns");
        // Every saved cooldown is restored, expired or not; cooldownRemaining treats expired ones
        // as 0.
        for (String key : cooldownTag.keySet()) cooldownEnds.put(key, cooldownTag.getLongOr(key, 0));

        dailyXp.clear();
        CompoundTag dailyTag = tag.getCompoundOrEmpty("DailyXp");
        for (String key : dailyTag.keySet()) {
            Identifier id = Identifier.tryParse(key);
            if (id != null) dailyXp.put(id, dailyTag.getDoubleOr(key, 0.0));
        }
        dailyXpDay = tag.getLongOr("DailyXpDay", -1);
        lastNearDeathAwakeningDay = tag.getLongOr("LastNearDeathDay", -1);
        lastVillageGiftDay = tag.getLongOr("LastVillageGiftDay", -1);
        lastBountyNoticeDay = tag.getLongOr("LastBountyNoticeDay", -1);
        activeBounty = null;
        CompoundTag bountyTag = tag.getCompoundOrEmpty("ActiveBounty");
        String targetId = bountyTag.getStringOr("Target", "");
        // Rebuilt only when a target id is present; a malformed UUID throws
        // IllegalArgumentException, which leaves no bounty.
        if (!targetId.isEmpty()) {
            try {
                activeBounty = new BountyClaim(
                        UUID.fromString(targetId),
                        bountyTag.getStringOr("TargetName", "Unknown"),
                        bountyTag.getLongOr("StandPos", 0),
                        Math.max(0, bountyTag.getIntOr("EmeraldReward", 0)),
                        Math.max(0, bountyTag.getIntOr("XpReward", 0)),
                        Math.max(0, bountyTag.getIntOr("AlignmentReward", 0)),
                        Math.clamp(bountyTag.getIntOr("RareRewardChance", 0), 0, 100)
                );
            } catch (IllegalArgumentException ignored) {
                activeBounty = null;
            }
        }
        ritualHealthBonus = Math.clamp(tag.getDoubleOr("RitualHealthBonus", 0.0), 0.0, 20.0);
        sparDays.clear();
        CompoundTag sparTag = tag.getCompoundOrEmpty("SparDays");
        for (String key : sparTag.keySet()) sparDays.put(key, sparTag.getLongOr(key, -1L));
        npcRelations.clear();
        CompoundTag relationTag = tag.getCompoundOrEmpty("NpcRelations");
        for (String key : relationTag.keySet()) npcRelations.put(key, relationTag.getIntOr(key, 0));
        npcTalkDays.clear();
        CompoundTag talkTag = tag.getCompoundOrEmpty("NpcTalkDays");
        for (String key : talkTag.keySet()) npcTalkDays.put(key, talkTag.getLongOr(key, -1L));
        activeQuests.clear();
        CompoundTag questTag = tag.getCompoundOrEmpty("NpcQuests");
        for (String key : questTag.keySet()) activeQuests.put(key, questTag.getStringOr(key, ""));
        questDays.clear();
        CompoundTag questDayTag = tag.getCompoundOrEmpty("NpcQuestDays");
        for (String key : questDayTag.keySet()) questDays.put(key, questDayTag.getLongOr(key, -1L));
        questStages.clear();
        CompoundTag questStageTag = tag.getCompoundOrEmpty("NpcQuestStages");
        // Negative stored stages are floored at 0, matching questStage.
        for (String key : questStageTag.keySet()) questStages.put(key, Math.max(0, questStageTag.getIntOr(key, 0)));
        String alignmentMission = tag.getStringOr("ActiveAlignmentMission", "");
        // An empty or missing mission id means no mission.
        activeAlignmentMission = alignmentMission.isEmpty() ? null : alignmentMission;
        alignmentMissionProgress = Math.max(0, tag.getIntOr("AlignmentMissionProgress", 0));
        alignmentMissionGoal = Math.max(0, tag.getIntOr("AlignmentMissionGoal", 0));
        heroMissionStage = Math.max(0, tag.getIntOr("HeroMissionStage", 0));
        villainMissionStage = Math.max(0, tag.getIntOr("VillainMissionStage", 0));
        lastHeroMissionDay = tag.getLongOr("LastHeroMissionDay", -1L);
        lastVillainMissionDay = tag.getLongOr("LastVillainMissionDay", -1L);

        innateRolled = tag.getBooleanOr("InnateRolled", false);
        introSeen = tag.getBooleanOr("IntroSeen", false);
        highestHeroScore = tag.getDoubleOr("HighestHeroScore", 0.0);
        lastNotifiedRank = tag.getIntOr("LastNotifiedRank", 0);

        recentAlignmentEvents.clear();
        ListTag recentList = tag.getListOrEmpty("RecentAlignment");
        for (int i = 0; i < recentList.size(); i++) {
            // addLast keeps the saved newest-first order.
            recentAlignmentEvents.addLast(recentList.getStringOr(i, ""));
        }
    }

    private void resetAttributes() {
        attributes.clear();
        for (HeroAttribute attribute : HeroAttribute.values()) attributes.put(attribute, 1);
    }

    /**
     * Sums the XP needed to climb from level 1 to each power's current level, plus the XP already
     * inside that level. For example, a level-3 power adds xpToAdvanceFrom(1) + xpToAdvanceFrom(2)
     * + xp().
     */
    private double estimateExistingPowerXp() {
        double estimate = 0.0;
        for (PowerInstance instance : owned.values()) {
            for (int level = 1; level < instance.level(); level++) {
                estimate += PowerInstance.xpToAdvanceFrom(level);
            }
            estimate += Math.max(0.0, instance.xp());
        }
        return estimate;
    }

    private void trimOverspentAttributes() {
        // Runs only while spending exceeds the points earned. Each pass lowers the highest
        // attribute by one, with ties going to the first in enum order. For example, at atrLevel 3
        // (2 earned) with A=3 and B=2 (3 spent), A drops to 2 and the loop stops.
        while (availableAttributePoints() == 0 && spentAttributePoints() > atrLevel() - 1) {
            HeroAttribute toReduce = null;
            for (HeroAttribute attribute : HeroAttribute.values()) {
                if (attributeLevel(attribute) > 1
                        && (toReduce == null || attributeLevel(attribute) > attributeLevel(toReduce))) {
                    toReduce = attribute;
                }
            }
            // Stops when every attribute is already at 1, since nothing more can be refunded.
            if (toReduce == null) return;
            attributes.put(toReduce, attributeLevel(toReduce) - 1);
        }
    }

    private int spentAttributePoints() {
        // Same spent-point formula as availableAttributePoints, without the clamp to the earned
        // total.
        return attributes.values().stream().mapToInt(level -> Math.max(0, level - 1)).sum();
    }
}
