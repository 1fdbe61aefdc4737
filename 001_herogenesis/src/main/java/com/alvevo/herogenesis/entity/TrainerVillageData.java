package com.alvevo.herogenesis.entity;

import com.mojang.serialization.Codec;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * Villages that have already rolled for a trainer, keyed by the village's start chunk. Persisted
 * per dimension and never cleared, so the same village can never roll twice.
 */
public final class TrainerVillageData extends SavedData {
    /**
     * Stored as a plain list of longs; on load the set removes any duplicates.
     */
    private static final Codec<TrainerVillageData> CODEC = Codec.LONG.listOf().xmap(
            TrainerVillageData::new,
            data -> List.copyOf(data.rolledVillages));

    public static final SavedDataType<TrainerVillageData> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("herogenesis", "trainer_villages"),
            TrainerVillageData::new,
            CODEC,
            null);

    private final Set<Long> rolledVillages = new HashSet<>();

    public TrainerVillageData() {
    }

    private TrainerVillageData(List<Long> rolled) {
        rolledVillages.addAll(rolled);
    }

    public static TrainerVillageData get(ServerLevel level) {
        // Creates an empty record the first time it is asked for in a dimension.
        return level.getDataStorage().computeIfAbsent(TYPE);
    }

    /** @return true if this village had not rolled yet (and now counts as rolled). */
    public boolean markRolled(long villageKey) {
        boolean first = rolledVillages.add(villageKey);
        if (first) {
            // Marked dirty only for a new key, so repeated checks of a known village cause no
            // save.
            setDirty();
        }
        return first;
    }
}
