/*
 * Persists village bounty stands and per-target cooldowns as saved data attached to the overworld.
 * Lookups filter the stand list either by packed block position or by squared distance from a
 * village center. put replaces a stand's record, remove drops it, and clearTarget empties every
 * stand aimed at a target while storing a cooldown end time that targetCoolingDown checks against
 * game time. Each mutator calls setDirty when it changes state so the storage writes it. The
 * private Snapshot record is the serialized form, converted to and from the live list and map
 * through CODEC.
 */
package com.alvevo.herogenesis.alignmentworld;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

import org.jspecify.annotations.Nullable;

/**
 * Server-owned record of village bounty stands, stored with the overworld.
 * Each stand may hold one bounty on a target, and targets get a re-post cooldown.
 */
public final class BountyData extends SavedData {
    /**
     * Loading copies a decoded Snapshot into a fresh instance; saving copies the live list and map
     * into an immutable Snapshot.
     */
    private static final Codec<BountyData> CODEC = Snapshot.CODEC.xmap(
            BountyData::new,
            data -> new Snapshot(List.copyOf(data.stands), Map.copyOf(data.targetCooldowns))
    );

    /**
     * Stored under herogenesis:village_bounties, with the no-argument constructor supplying an
     * empty instance when nothing is saved yet.
     */
    public static final SavedDataType<BountyData> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("herogenesis", "village_bounties"),
            BountyData::new,
            CODEC,
            null
    );

    /**
     * put keeps at most one record per stand position, so this list acts as a map keyed by
     * standPos.
     */
    private final List<StandRecord> stands = new ArrayList<>();
    /**
     * Keys are target UUID strings; each value is the game time up to which that target cannot be
     * posted again.
     */
    private final Map<String, Long> targetCooldowns = new HashMap<>();

    public BountyData() {
    }

    private BountyData(Snapshot snapshot) {
        this.stands.addAll(snapshot.stands());
        this.targetCooldowns.putAll(snapshot.targetCooldowns());
    }

    /**
     * Resolving the overworld first means callers in any dimension share one record; it throws if
     * the server has no overworld.
     */
    public static BountyData get(ServerLevel level) {
        ServerLevel overworld = level.getServer().getLevel(Level.OVERWORLD);
        if (overworld == null) {
            throw new IllegalStateException("Overworld is unavailable");
        }
        return overworld.getDataStorage().computeIfAbsent(TYPE);
    }

    public List<StandRecord> standsNear(BlockPos villageCenter, int radius) {
        // Squared distances are compared, so no square root is needed: with radius 16, a center
        // offset 10 east and 10 north has distSqr 200, which is at most 256 and matches.
        double radiusSqr = radius * radius;
        return this.stands.stream()
                .filter(record -> record.villageCenterPos().distSqr(villageCenter) <= radiusSqr)
                .toList();
    }

    /**
     * Returns the first matching stand in list order when several nearby stands hold bounties on
     * the same target.
     */
    public Optional<StandRecord> activeForTargetNear(BlockPos villageCenter, int radius, UUID targetId) {
        return standsNear(villageCenter, radius).stream()
                .filter(record -> record.targets(targetId))
                .findFirst();
    }

    public Optional<StandRecord> emptyStandNear(BlockPos villageCenter, int radius) {
        return standsNear(villageCenter, radius).stream().filter(record -> !record.occupied()).findFirst();
    }

    public Optional<StandRecord> recordAt(BlockPos standPos) {
        // Stand positions are compared in the same packed long encoding stored in the record.
        long packed = standPos.asLong();
        return this.stands.stream().filter(record -> record.standPos() == packed).findFirst();
    }

    /**
     * True when the stand at the given position currently holds a bounty on the given target.
     */
    public boolean isActiveStand(BlockPos standPos, UUID targetId) {
        return recordAt(standPos).map(record -> record.targets(targetId)).orElse(false);
    }

    public List<StandRecord> recordsForTarget(UUID targetId) {
        return this.stands.stream().filter(record -> record.targets(targetId)).toList();
    }

    public void put(StandRecord record) {
        // Removing any record at the same stand before adding replaces it instead of duplicating
        // it; the new record moves to the end of the list.
        this.stands.removeIf(existing -> existing.standPos() == record.standPos());
        this.stands.add(record);
        setDirty();
    }

    public void remove(BlockPos standPos) {
        // setDirty runs only when a record was actually removed.
        if (this.stands.removeIf(record -> record.standPos() == standPos.asLong())) {
            setDirty();
        }
    }

    /**
     * Empties every stand holding a bounty on the given target and records a
     * re-post cooldown for it.
     */
    public void clearTarget(UUID targetId, long cooldownUntil) {
        boolean changed = false;
        // An index loop lets each matching record be swapped in place for its emptied copy,
        // keeping list order and stand positions.
        for (int i = 0; i < this.stands.size(); i++) {
            StandRecord record = this.stands.get(i);
            if (record.targets(targetId)) {
                this.stands.set(i, record.emptied());
                changed = true;
            }
        }
        // The cooldown is written even if no stand matched, and it overwrites any earlier cooldown
        // for the same target.
        this.targetCooldowns.put(targetId.toString(), cooldownUntil);
        // A cooldown of 0 with no emptied stands skips setDirty, even though the map entry is
        // still written.
        if (changed || cooldownUntil > 0L) {
            setDirty();
        }
    }

    public boolean targetCoolingDown(UUID targetId, long gameTime) {
        // Targets with no entry default to 0, so they are never cooling down at a non-negative
        // game time; with a stored 24000, gameTime 23999 returns true and 24000 returns false.
        return gameTime < this.targetCooldowns.getOrDefault(targetId.toString(), 0L);
    }

    public record StandRecord(
            long villageCenter,
            long standPos,
            String targetId,
            String targetName,
            int emeraldReward,
            int xpReward,
            int alignmentReward,
            int rareRewardChance,
            long postedAt
    ) {
        /**
         * Only the two positions are required; every other field defaults to an empty string or
         * zero, which decodes as an empty stand.
         */
        private static final Codec<StandRecord> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.LONG.fieldOf("village_center").forGetter(StandRecord::villageCenter),
                Codec.LONG.fieldOf("stand_pos").forGetter(StandRecord::standPos),
                Codec.STRING.optionalFieldOf("target", "").forGetter(StandRecord::targetId),
                Codec.STRING.optionalFieldOf("target_name", "").forGetter(StandRecord::targetName),
                Codec.INT.optionalFieldOf("emerald_reward", 0).forGetter(StandRecord::emeraldReward),
                Codec.INT.optionalFieldOf("xp_reward", 0).forGetter(StandRecord::xpReward),
                Codec.INT.optionalFieldOf("alignment_reward", 0).forGetter(StandRecord::alignmentReward),
                Codec.INT.optionalFieldOf("rare_reward_chance", 0).forGetter(StandRecord::rareRewardChance),
                Codec.LONG.optionalFieldOf("posted_at", 0L).forGetter(StandRecord::postedAt)
        ).apply(instance, StandRecord::new));

        public BlockPos villageCenterPos() {
            return BlockPos.of(this.villageCenter);
        }

        public BlockPos standBlockPos() {
            return BlockPos.of(this.standPos);
        }

        public boolean occupied() {
            // An empty target string marks a free stand; emptied() produces exactly that state.
            return !this.targetId.isEmpty();
        }

        @Nullable
        public UUID targetUuid() {
            // Returns null both for empty stands and for stored target strings that do not parse
            // as a UUID, instead of throwing.
            try {
                return occupied() ? UUID.fromString(this.targetId) : null;
            } catch (IllegalArgumentException ignored) {
                return null;
            }
        }

        public boolean targets(UUID playerId) {
            // Matches on the UUID's string form, the same form clearTarget uses for cooldown keys.
            return playerId.toString().equals(this.targetId);
        }

        public StandRecord emptied() {
            // Clears the target, name and every reward but keeps both positions and postedAt.
            return new StandRecord(this.villageCenter, this.standPos, "", "", 0, 0, 0, 0, this.postedAt);
        }
    }

    private record Snapshot(
            List<StandRecord> stands,
            Map<String, Long> targetCooldowns
    ) {
        /**
         * Missing stands or cooldown entries decode as empty collections, so a blank save loads
         * with no stands.
         */
        private static final Codec<Snapshot> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                StandRecord.CODEC.listOf().optionalFieldOf("stands", List.of()).forGetter(Snapshot::stands),
                Codec.unboundedMap(Codec.STRING, Codec.LONG)
                        .optionalFieldOf("target_cooldowns", Map.of())
                        .forGetter(Snapshot::targetCooldowns)
        ).apply(instance, Snapshot::new));
    }
}
