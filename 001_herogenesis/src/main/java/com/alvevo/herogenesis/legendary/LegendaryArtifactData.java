/*
 * Tracks each legendary relic's lifecycle in overworld saved data, with one Entry per
 * LegendaryRelicId kept in an EnumMap that starts dormant. Each transition builds a whole new
 * Entry, stores it in place of the old one and calls setDirty. The guarded transitions compare the
 * caller's generation with the stored one and reject stale claims. relocate raises the generation
 * so older copies fail authentic, and due reports when a dormant or relocating relic may appear
 * again.
 */
package com.alvevo.herogenesis.legendary;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * Overworld-scoped state for the legendary relics.
 *
 * Each relic is in one phase:
 * - Dormant: waiting for its unlock tick.
 * - Manifested: tracked by an entity in a dimension.
 * - Held: a player possesses it.
 * - Relocating: waiting until its ready tick before the next generation can appear.
 */
public final class LegendaryArtifactData extends SavedData {
    /**
     * 20 ticks per second × 60 × 60 × 7 = 504,000 ticks, which is seven hours of game time at the
     * normal tick rate.
     */
    public static final long RELOCATION_DELAY_TICKS = 20L * 60L * 60L * 7L;

    /**
     * Matching ignores case, and any unrecognised phase string falls back to DORMANT instead of
     * throwing.
     */
    public enum Phase { DORMANT, MANIFESTED, HELD, RELOCATING; static Phase parse(String value) {
        try {
            return valueOf(value.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException ignored) {
            return DORMANT;
        }
    } }

    /**
     * Absent values are empty strings or zero. The phase is kept as a lowercase string and read
     * back through state(), and position is a packed BlockPos long.
     */
    public record Entry(String relic, int generation, String phase, long readyAt,
                        String holder, String dimension, long position, String entity, long lastSeen) {
        /**
         * Every field except relic has a default, so partial saves still decode.
         */
        public static final Codec<Entry> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.STRING.fieldOf("relic").forGetter(Entry::relic),
                Codec.INT.optionalFieldOf("generation", 1).forGetter(Entry::generation),
                Codec.STRING.optionalFieldOf("phase", "dormant").forGetter(Entry::phase),
                Codec.LONG.optionalFieldOf("ready_at", 0L).forGetter(Entry::readyAt),
                Codec.STRING.optionalFieldOf("holder", "").forGetter(Entry::holder),
                Codec.STRING.optionalFieldOf("dimension", "").forGetter(Entry::dimension),
                Codec.LONG.optionalFieldOf("position", 0L).forGetter(Entry::position),
                Codec.STRING.optionalFieldOf("entity", "").forGetter(Entry::entity),
                Codec.LONG.optionalFieldOf("last_seen", 0L).forGetter(Entry::lastSeen)).apply(instance, Entry::new));
        public Phase state() { return Phase.parse(phase); }
        public Optional<UUID> holderId() { return parseUuid(holder); }
        public Optional<UUID> entityId() { return parseUuid(entity); }
        public BlockPos blockPosition() { return BlockPos.of(position); }
        /**
         * A blank or malformed string reads as absent, so a bad holder or entity id never throws.
         */
        private static Optional<UUID> parseUuid(String value) {
            try {
                return value.isBlank() ? Optional.empty() : Optional.of(UUID.fromString(value));
            } catch (IllegalArgumentException ignored) {
                return Optional.empty();
            }
        }
    }

    private static final Codec<LegendaryArtifactData> CODEC = Entry.CODEC.listOf()
            .xmap(LegendaryArtifactData::new, data -> List.copyOf(data.entries.values()));
    public static final SavedDataType<LegendaryArtifactData> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("herogenesis", "legendary_artifacts"),
            LegendaryArtifactData::new, CODEC, null);

    private final Map<LegendaryRelicId, Entry> entries = new EnumMap<>(LegendaryRelicId.class);

    /**
     * Seeding every relic means entry() always finds a value for any known relic.
     */
    public LegendaryArtifactData() {
        for (LegendaryRelicId relic : LegendaryRelicId.values()) entries.put(relic, dormant(relic));
    }

    private LegendaryArtifactData(List<Entry> loaded) {
        // Defaults are seeded first, so relics missing from the save stay dormant. Ids that match
        // no relic are dropped.
        this();
        for (Entry entry : loaded)
            LegendaryRelicId.byId(entry.relic()).ifPresent(relic -> entries.put(relic, sanitize(relic, entry)));
    }

    public static LegendaryArtifactData get(ServerLevel level) {
        ServerLevel overworld = level.getServer().getLevel(Level.OVERWORLD);
        if (overworld == null) throw new IllegalStateException("Overworld is unavailable");
        return overworld.getDataStorage().computeIfAbsent(TYPE);
    }

    public Entry entry(LegendaryRelicId relic) { return entries.get(relic); }

    /**
     * An item stamped with generation 2 stops being authentic once relocate has moved the relic to
     * generation 3.
     */
    public boolean authentic(LegendaryRelicId relic, int generation) {
        return generation > 0 && entry(relic).generation() == generation;
    }

    public boolean due(LegendaryRelicId relic, long gameTime) {
        Entry entry = entry(relic);
        // The later of the unlock tick and readyAt wins: with an unlock tick of 1000 and readyAt
        // of 5000, the relic becomes due at 5000.
        return (entry.state() == Phase.DORMANT || entry.state() == Phase.RELOCATING)
                && gameTime >= Math.max(relic.unlockTick(), entry.readyAt());
    }

    public void manifested(LegendaryRelicId relic, UUID entityId, String dimension,
                           BlockPos position, long gameTime) {
        // This transition is unconditional: it keeps the generation and clears any holder.
        Entry old = entry(relic);
        entries.put(relic, new Entry(relic.id(), old.generation(), "manifested", 0L, "",
                dimension, position.asLong(), entityId.toString(), gameTime));
        setDirty();
    }

    public boolean held(LegendaryRelicId relic, int generation, UUID playerId, long gameTime) {
        Entry old = entry(relic);
        if (old.generation() != generation) return false;
        // Only a different player already holding the relic blocks the claim. The same player
        // re-claiming it just refreshes lastSeen, and a claim from any other phase is accepted.
        if (old.state() == Phase.HELD && old.holderId().isPresent()
                && !old.holderId().orElseThrow().equals(playerId)) return false;
        entries.put(relic, new Entry(relic.id(), generation, "held", 0L, playerId.toString(),
                "", 0L, "", gameTime));
        setDirty();
        return true;
    }

    /** Moves a held relic of the current generation to another holder. */
    public boolean transferred(LegendaryRelicId relic, int generation, UUID playerId, long gameTime) {
        Entry old = entry(relic);
        // Unlike held, this requires the HELD phase but ignores who held the relic before.
        if (old.generation() != generation || old.state() != Phase.HELD) return false;
        entries.put(relic, new Entry(relic.id(), generation, "held", 0L, playerId.toString(),
                "", 0L, "", gameTime));
        setDirty();
        return true;
    }

    public boolean entityHeartbeat(LegendaryRelicId relic, int generation, UUID entityId,
                                   String dimension, BlockPos position, long gameTime) {
        Entry old = entry(relic);
        if (old.generation() != generation) return false;
        // A different entity can take over only if the relic is not already MANIFESTED. A matching
        // generation while HELD therefore switches the relic back to manifested.
        if (old.state() == Phase.MANIFESTED && old.entityId().isPresent()
                && !old.entityId().orElseThrow().equals(entityId)) return false;
        entries.put(relic, new Entry(relic.id(), generation, "manifested", 0L, "",
                dimension, position.asLong(), entityId.toString(), gameTime));
        setDirty();
        return true;
    }

    public void relocate(LegendaryRelicId relic, long gameTime) {
        Entry old = entry(relic);
        // Raising the generation invalidates every existing copy through authentic. Relocating at
        // tick 100,000 sets readyAt to 604,000.
        entries.put(relic, new Entry(relic.id(), old.generation() + 1, "relocating",
                gameTime + RELOCATION_DELAY_TICKS, "", "", 0L, "", gameTime));
        setDirty();
    }

    public void reset(LegendaryRelicId relic) {
        // Resetting returns the relic to generation 1, so copies stamped with generation 1 pass
        // authentic again.
        entries.put(relic, dormant(relic));
        setDirty();
    }

    public void makeReady(LegendaryRelicId relic, long gameTime) {
        Entry old = entry(relic);
        // Setting readyAt to now leaves the unlock tick as the only remaining bar for due, and the
        // generation is unchanged.
        entries.put(relic, new Entry(relic.id(), old.generation(), "relocating",
                gameTime, "", "", 0L, "", gameTime));
        setDirty();
    }

    private static Entry dormant(LegendaryRelicId relic) {
        // A dormant entry's readyAt equals the unlock tick, so due waits for the unlock.
        return new Entry(relic.id(), 1, "dormant", relic.unlockTick(), "", "", 0L, "", 0L);
    }

    private static Entry sanitize(LegendaryRelicId relic, Entry entry) {
        // Generation is clamped to at least 1 and the tick values to at least 0. The phase passes
        // through parse, so unknown text becomes "dormant", and the relic id is rewritten to the
        // enum's own id.
        return new Entry(relic.id(), Math.max(1, entry.generation()),
                entry.state().name().toLowerCase(Locale.ROOT), Math.max(0L, entry.readyAt()),
                entry.holder(), entry.dimension(), entry.position(), entry.entity(),
                Math.max(0L, entry.lastSeen()));
    }
}
