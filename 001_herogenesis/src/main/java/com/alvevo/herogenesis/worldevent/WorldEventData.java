/*
 * Keeps server-wide world-event state in one SavedData instance stored on the overworld, so every
 * dimension reads and writes the same schedule, cooldowns and active event. Live state sits in
 * mutable fields, and the codec maps it to and from a flat Snapshot record whose fields all have
 * defaults, so a save missing any key still loads. A run goes through begin, then
 * captureWeather/restoreWeather, scheduleMeteor/resolveMeteor and recordForcedChunk while it
 * lasts, then finish, which stamps a cooldown for the type. Mutators call setDirty when they
 * change something, so the change is written on the next save.
 */
package com.alvevo.herogenesis.worldevent;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.minecraft.world.level.saveddata.WeatherData;

/** Persisted singleton for world-event scheduling, progress, and forced-chunk bookkeeping. */
public final class WorldEventData extends SavedData {
    /** Serializable meteor-impact plan so pending impacts survive save/quit. */
    public record MeteorStrike(long target, long impactsAt) {
        /**
         * Both fields are required, so a stored strike missing either key fails to decode; target
         * holds a position packed with BlockPos.asLong.
         */
        private static final Codec<MeteorStrike> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.LONG.fieldOf("target").forGetter(MeteorStrike::target),
                Codec.LONG.fieldOf("impacts_at").forGetter(MeteorStrike::impactsAt)
        ).apply(instance, MeteorStrike::new));

        /**
         * Unpacks the stored long on each call; keeping the raw long in the record makes record
         * equality in resolveMeteor compare packed values.
         */
        public BlockPos targetPos() {
            return BlockPos.of(target);
        }
    }

    /**
     * Flat serialized form of every persisted field, used only as the intermediate value for the
     * codec.
     */
    private record Snapshot(
            long nextAttempt,
            Map<String, Long> cooldowns,
            String activeType,
            long anchor,
            long startedAt,
            long endsAt,
            List<Long> forcedChunks,
            int objectiveTotal,
            boolean weatherSnapshot,
            int previousClearTime,
            int previousRainTime,
            int previousThunderTime,
            boolean previouslyRaining,
            boolean previouslyThundering,
            List<MeteorStrike> pendingMeteors,
            long objectiveClearAt
    ) {
        /**
         * Each default matches the value a fresh instance starts with (an anchor of 0L unpacks to
         * the origin), so an empty tag decodes to the same state as the public constructor.
         */
        private static final Codec<Snapshot> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.LONG.optionalFieldOf("next_attempt", 0L).forGetter(Snapshot::nextAttempt),
                Codec.unboundedMap(Codec.STRING, Codec.LONG).optionalFieldOf("cooldowns", Map.of()).forGetter(Snapshot::cooldowns),
                Codec.STRING.optionalFieldOf("active_type", "").forGetter(Snapshot::activeType),
                Codec.LONG.optionalFieldOf("anchor", 0L).forGetter(Snapshot::anchor),
                Codec.LONG.optionalFieldOf("started_at", 0L).forGetter(Snapshot::startedAt),
                Codec.LONG.optionalFieldOf("ends_at", 0L).forGetter(Snapshot::endsAt),
                Codec.LONG.listOf().optionalFieldOf("forced_chunks", List.of()).forGetter(Snapshot::forcedChunks),
                Codec.INT.optionalFieldOf("objective_total", 0).forGetter(Snapshot::objectiveTotal),
                Codec.BOOL.optionalFieldOf("weather_snapshot", false).forGetter(Snapshot::weatherSnapshot),
                Codec.INT.optionalFieldOf("previous_clear_time", 0).forGetter(Snapshot::previousClearTime),
                Codec.INT.optionalFieldOf("previous_rain_time", 0).forGetter(Snapshot::previousRainTime),
                Codec.INT.optionalFieldOf("previous_thunder_time", 0).forGetter(Snapshot::previousThunderTime),
                Codec.BOOL.optionalFieldOf("previously_raining", false).forGetter(Snapshot::previouslyRaining),
                Codec.BOOL.optionalFieldOf("previously_thundering", false).forGetter(Snapshot::previouslyThundering),
                MeteorStrike.CODEC.listOf().optionalFieldOf("pending_meteors", List.of()).forGetter(Snapshot::pendingMeteors),
                Codec.LONG.optionalFieldOf("objective_clear_at", 0L).forGetter(Snapshot::objectiveClearAt)
        ).apply(instance, Snapshot::new));
    }

    /**
     * Encoding copies the collections into immutable ones. The forced-chunk set is written as a
     * list in HashSet iteration order, and decoding puts it back in a set, so duplicates collapse
     * on load; meteor order is kept.
     */
    private static final Codec<WorldEventData> CODEC = Snapshot.CODEC.xmap(WorldEventData::new, data -> new Snapshot(
            data.nextAttempt,
            Map.copyOf(data.cooldowns),
            data.activeType,
            data.anchor.asLong(),
            data.startedAt,
            data.endsAt,
            List.copyOf(data.forcedChunks),
            data.objectiveTotal,
            data.weatherSnapshot,
            data.previousClearTime,
            data.previousRainTime,
            data.previousThunderTime,
            data.previouslyRaining,
            data.previouslyThundering,
            List.copyOf(data.pendingMeteors),
            data.objectiveClearAt
    ));

    /**
     * Registered under the herogenesis:world_events id; when no saved file exists, the constructor
     * reference supplies an empty instance.
     */
    public static final SavedDataType<WorldEventData> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("herogenesis", "world_events"),
            WorldEventData::new,
            CODEC,
            null
    );

    /**
     * Game tick set by scheduleNext; resetCooldowns puts it back to 0.
     */
    private long nextAttempt;
    /**
     * Keyed by WorldEventType.id(), valued with the game tick at which that type's cooldown
     * expires; a missing key means no cooldown.
     */
    private final Map<String, Long> cooldowns = new HashMap<>();
    /**
     * The empty string means no event is running; active() tests only this.
     */
    private String activeType = "";
    private BlockPos anchor = BlockPos.ZERO;
    private long startedAt;
    private long endsAt;
    /**
     * Packed chunk keys recorded while an event runs; being a set, repeat records are ignored.
     */
    private final Set<Long> forcedChunks = new HashSet<>();
    private int objectiveTotal;
    /**
     * True only while the previous* fields below hold a captured weather state.
     */
    private boolean weatherSnapshot;
    private int previousClearTime;
    private int previousRainTime;
    private int previousThunderTime;
    private boolean previouslyRaining;
    private boolean previouslyThundering;
    private final List<MeteorStrike> pendingMeteors = new ArrayList<>();
    /**
     * Zero means no countdown is running, so a countdown cannot target tick 0 itself.
     */
    private long objectiveClearAt;

    public WorldEventData() {
    }

    /**
     * Decoding path: copies every snapshot field into the live fields and unpacks the anchor from
     * its long form.
     */
    private WorldEventData(Snapshot snapshot) {
        this.nextAttempt = snapshot.nextAttempt();
        this.cooldowns.putAll(snapshot.cooldowns());
        this.activeType = snapshot.activeType();
        this.anchor = BlockPos.of(snapshot.anchor());
        this.startedAt = snapshot.startedAt();
        this.endsAt = snapshot.endsAt();
        this.forcedChunks.addAll(snapshot.forcedChunks());
        this.objectiveTotal = snapshot.objectiveTotal();
        this.weatherSnapshot = snapshot.weatherSnapshot();
        this.previousClearTime = snapshot.previousClearTime();
        this.previousRainTime = snapshot.previousRainTime();
        this.previousThunderTime = snapshot.previousThunderTime();
        this.previouslyRaining = snapshot.previouslyRaining();
        this.previouslyThundering = snapshot.previouslyThundering();
        this.pendingMeteors.addAll(snapshot.pendingMeteors());
        this.objectiveClearAt = snapshot.objectiveClearAt();
    }

    /**
     * Always resolves the overworld's storage, so a call from the Nether or the End returns the
     * same instance; it throws if the server has no overworld level.
     */
    public static WorldEventData get(ServerLevel level) {
        ServerLevel overworld = level.getServer().getLevel(Level.OVERWORLD);
        if (overworld == null) {
            throw new IllegalStateException("Overworld is unavailable");
        }
        return overworld.getDataStorage().computeIfAbsent(TYPE);
    }

    /**
     * Empty both when no event runs and when the stored id matches no enum constant; in the second
     * case active() still returns true.
     */
    public Optional<WorldEventType> activeType() {
        return WorldEventType.byId(activeType);
    }

    public boolean active() {
        return !activeType.isEmpty();
    }

    public BlockPos anchor() {
        return anchor;
    }

    public long startedAt() {
        return startedAt;
    }

    public long endsAt() {
        return endsAt;
    }

    public long nextAttempt() {
        return nextAttempt;
    }

    /**
     * The clamp keeps the next attempt at least one tick ahead: at gameTime 1000, a delay of 0 or
     * −5 gives 1001, and a delay of 200 gives 1200.
     */
    public void scheduleNext(long gameTime, long delayTicks) {
        this.nextAttempt = gameTime + Math.max(1, delayTicks);
        setDirty();
    }

    /**
     * With an expiry of 73000, the type is cooling down at 72999 and free at 73000; a type with no
     * entry compares against 0.
     */
    public boolean isCoolingDown(WorldEventType type, long gameTime) {
        return gameTime < cooldowns.getOrDefault(type.id(), 0L);
    }

    /**
     * Clamped to zero once the expiry has passed, so callers never see a negative remainder.
     */
    public long cooldownTicksRemaining(WorldEventType type, long gameTime) {
        return Math.max(0L, cooldowns.getOrDefault(type.id(), 0L) - gameTime);
    }

    /**
     * Setting nextAttempt to 0 places it at or before any non-negative game time.
     */
    public void resetCooldowns() {
        this.cooldowns.clear();
        this.nextAttempt = 0L;
        setDirty();
    }

    /**
     * Replaces any current event without stamping a cooldown for it, since only finish does that.
     * Per-event state is reset and the forced-chunk set is emptied, so chunks recorded earlier are
     * no longer listed. For POWER_STORM (3600 ticks) begun at 10000, endsAt becomes 13600.
     */
    public void begin(WorldEventType type, BlockPos eventAnchor, long gameTime) {
        this.activeType = type.id();
        this.anchor = eventAnchor.immutable();
        this.startedAt = gameTime;
        this.endsAt = gameTime + type.durationTicks();
        this.forcedChunks.clear();
        this.objectiveTotal = 0;
        this.weatherSnapshot = false;
        this.pendingMeteors.clear();
        this.objectiveClearAt = 0L;
        setDirty();
    }

    public int objectiveTotal() {
        return objectiveTotal;
    }

    /**
     * Negative totals are stored as 0.
     */
    public void setObjectiveTotal(int total) {
        this.objectiveTotal = Math.max(0, total);
        setDirty();
    }

    /** Captures only the first weather state so re-entrant events restore the original weather. */
    public void captureWeather(WeatherData weather) {
        // A second capture is ignored, so the saved values stay those taken before the first
        // change.
        if (weatherSnapshot) {
            return;
        }

        this.previousClearTime = weather.getClearWeatherTime();
        this.previousRainTime = weather.getRainTime();
        this.previousThunderTime = weather.getThunderTime();
        this.previouslyRaining = weather.isRaining();
        this.previouslyThundering = weather.isThundering();
        this.weatherSnapshot = true;
        setDirty();
    }

    public void restoreWeather(WeatherData weather) {
        // Does nothing without a capture; clearing the flag afterwards lets the next event capture
        // afresh.
        if (!weatherSnapshot) {
            return;
        }

        weather.setClearWeatherTime(previousClearTime);
        weather.setRainTime(previousRainTime);
        weather.setThunderTime(previousThunderTime);
        weather.setRaining(previouslyRaining);
        weather.setThundering(previouslyThundering);
        this.weatherSnapshot = false;
        setDirty();
    }

    /**
     * No duplicate check: scheduling the same target and tick twice stores two entries.
     */
    public void scheduleMeteor(BlockPos target, long impactsAt) {
        pendingMeteors.add(new MeteorStrike(target.asLong(), impactsAt));
        setDirty();
    }

    public List<MeteorStrike> pendingMeteors() {
        // Returns an immutable copy, so a caller can iterate it while calling resolveMeteor
        // without modifying the list being walked.
        return List.copyOf(pendingMeteors);
    }

    public void resolveMeteor(MeteorStrike strike) {
        // List.remove drops only the first equal entry, so duplicate strikes need one call each.
        if (pendingMeteors.remove(strike)) {
            setDirty();
        }
    }

    /** Drops all pending meteor impacts without resolving them. */
    public void clearPendingMeteors() {
        if (!pendingMeteors.isEmpty()) {
            pendingMeteors.clear();
            setDirty();
        }
    }

    public long objectiveClearAt() {
        return objectiveClearAt;
    }

    public void startObjectiveClearCountdown(long clearAt) {
        // Only the first call takes effect; later calls are ignored until the countdown is
        // cancelled or the event is begun or finished.
        if (objectiveClearAt == 0L) {
            objectiveClearAt = clearAt;
            setDirty();
        }
    }

    public void cancelObjectiveClearCountdown() {
        if (objectiveClearAt != 0L) {
            objectiveClearAt = 0L;
            setDirty();
        }
    }

    public void recordForcedChunk(long chunkKey) {
        // setDirty runs only when the key is new to the set.
        if (forcedChunks.add(chunkKey)) {
            setDirty();
        }
    }

    public Set<Long> forcedChunks() {
        // Returns an immutable copy, so a caller can walk it and call clearForcedChunks afterwards
        // without affecting the copy.
        return Set.copyOf(forcedChunks);
    }

    public void clearForcedChunks() {
        if (!forcedChunks.isEmpty()) {
            forcedChunks.clear();
            setDirty();
        }
    }

    /**
     * The cooldown is stamped only if the stored id still resolves to a type; finishing at 50000
     * blocks that type until 122000. The weather flag is dropped without restoring, so
     * restoreWeather must run before finish for the captured weather to be applied. The anchor,
     * nextAttempt and forced chunks are left untouched.
     */
    public void finish(long gameTime) {
        activeType().ifPresent(type -> cooldowns.put(type.id(), gameTime + WorldEventType.REPEAT_COOLDOWN_TICKS));
        this.activeType = "";
        this.startedAt = 0L;
        this.endsAt = 0L;
        this.objectiveTotal = 0;
        this.weatherSnapshot = false;
        this.pendingMeteors.clear();
        this.objectiveClearAt = 0L;
        setDirty();
    }
}
