/*
 * Keeps one leaderboard entry per player in the overworld's saved data, so every dimension reads
 * and writes the same instance. update rebuilds a player's entry from RankMath's hero and villain
 * scores and their three best-scoring powers, then marks the data dirty so it is written on the
 * next save. topHeroes and topVillains sort a copy of the entries in descending score order and
 * trim it to a limit. On disk the data is a plain list of entries, which is rebuilt into a map
 * keyed by player id on load.
 */
package com.alvevo.herogenesis.leaderboard;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.alvevo.herogenesis.player.PlayerPowers;
import com.alvevo.herogenesis.player.PowerInstance;
import com.alvevo.herogenesis.rank.RankMath;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/** Overworld-stored leaderboard entries, one per player. */
public final class LeaderboardData extends SavedData {
    /**
     * topPowers holds at most three power id strings, and name is the profile name captured at the
     * player's last update.
     */
    public record Entry(UUID playerId, String name, double heroScore, double villainScore, List<String> topPowers) {
        public static final Codec<Entry> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                UUIDUtil.CODEC.fieldOf("player").forGetter(Entry::playerId),
                Codec.STRING.fieldOf("name").forGetter(Entry::name),
                Codec.DOUBLE.fieldOf("hero_score").forGetter(Entry::heroScore),
                Codec.DOUBLE.fieldOf("villain_score").forGetter(Entry::villainScore),
                Codec.STRING.listOf().fieldOf("top_powers").forGetter(Entry::topPowers)).apply(instance, Entry::new));
    }

    private static final Codec<LeaderboardData> CODEC = Entry.CODEC.listOf()
            .xmap(LeaderboardData::new, data -> List.copyOf(data.entries.values()));
    public static final SavedDataType<LeaderboardData> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("herogenesis", "leaderboard"),
            LeaderboardData::new, CODEC, null);

    private final Map<UUID, Entry> entries = new HashMap<>();

    public LeaderboardData() {}

    /**
     * If a save lists the same player id twice, the later entry overwrites the earlier one.
     */
    private LeaderboardData(List<Entry> loaded) {
        loaded.forEach(entry -> entries.put(entry.playerId(), entry));
    }

    public static LeaderboardData get(ServerLevel level) {
        // Going through the overworld makes calls from any dimension resolve to one shared storage
        // and instance.
        ServerLevel overworld = level.getServer().getLevel(Level.OVERWORLD);
        return overworld.getDataStorage().computeIfAbsent(TYPE);
    }

    public void update(ServerPlayer player, PlayerPowers powers) {
        // Powers are ordered by RankMath.powerScore from highest to lowest, and only the first
        // three are kept; a player with no powers gets an empty list.
        List<String> topPowers = powers.powers().stream()
                .sorted(Comparator.comparingDouble(RankMath::powerScore).reversed())
                .limit(3)
                .map(PowerInstance::powerId)
                .map(Identifier::toString)
                .toList();
        // put replaces any earlier entry, so each player has at most one entry.
        entries.put(player.getUUID(), new Entry(player.getUUID(), player.getGameProfile().name(),
                RankMath.heroScore(powers), RankMath.villainScore(powers), topPowers));
        setDirty();
    }

    public List<Entry> topHeroes(int limit) {
        return sorted(Comparator.comparingDouble(Entry::heroScore).reversed(), limit);
    }

    public List<Entry> topVillains(int limit) {
        return sorted(Comparator.comparingDouble(Entry::villainScore).reversed(), limit);
    }

    /**
     * Sorting works on a fresh copy, so the map is never reordered and HashMap order decides ties.
     * A limit of 10 with 4 entries returns all 4, and the limit must not be negative.
     */
    private List<Entry> sorted(Comparator<Entry> order, int limit) {
        List<Entry> all = new ArrayList<>(entries.values());
        all.sort(order);
        return all.subList(0, Math.min(limit, all.size()));
    }
}
