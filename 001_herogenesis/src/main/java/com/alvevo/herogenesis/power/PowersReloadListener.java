/*
 * Turns JSON files under one data directory into a map of typed entries that is published to a
 * registry. Each factory pairs a codec, a directory name, an id-stamping callback and a registry
 * setter in one listener. The base class finds and decodes the files, then calls apply with the
 * entries keyed by resource id. apply then writes each id into its entry and hands the finished
 * map to the setter in one call, so a registry receives a single map per reload.
 */
package com.alvevo.herogenesis.power;

import com.mojang.logging.LogUtils;
import com.mojang.serialization.Codec;
import com.alvevo.herogenesis.alignmentworld.AlignmentMissionDefinition;
import com.alvevo.herogenesis.alignmentworld.AlignmentMissionRegistry;
import com.alvevo.herogenesis.dialog.DialogNode;
import com.alvevo.herogenesis.dialog.DialogRegistry;
import com.alvevo.herogenesis.dialog.QuestRegistry;
import com.alvevo.herogenesis.dialog.TrainerQuest;
import com.alvevo.herogenesis.ritual.RitualDefinition;
import com.alvevo.herogenesis.ritual.RitualRegistry;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

import org.slf4j.Logger;

/**
 * Loads every data-driven registry from {@code data/<namespace>/<directory>/*.json}.
 *
 * <p>One generic listener backs the power, synergy, dialog, quest, alignment mission and ritual
 * registries through the factories below. Each maps to its own directory, stamps the registry id
 * into every parsed entry, and hands the result to its registry.
 */
public final class PowersReloadListener<T> extends SimpleJsonResourceReloadListener<T> {
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Directory name relative to the data namespace, used both to locate files and in the load log
     * line.
     */
    private final String directory;
    /**
     * Receives one resource id plus the map being built, and swaps that id's entry for a copy
     * carrying the id.
     */
    private final BiConsumer<Identifier, Map<Identifier, T>> idStamper;
    /**
     * Receives the fully stamped map once per reload; for powers this is PowerRegistry::setPowers,
     * which replaces the whole table with an immutable copy.
     */
    private final Consumer<Map<Identifier, T>> registrySink;

    private PowersReloadListener(Codec<T> codec, String directory,
                                 BiConsumer<Identifier, Map<Identifier, T>> idStamper,
                                 Consumer<Map<Identifier, T>> registrySink) {
        super(codec, FileToIdConverter.json(directory));
        this.directory = directory;
        this.idStamper = idStamper;
        this.registrySink = registrySink;
    }

    /** The Power table, from {@code data/<namespace>/powers/*.json}. */
    public static PowersReloadListener<PowerDefinition> powers() {
        // Decoded powers carry the placeholder id herogenesis:unbound until withId runs here, so
        // translation keys are only correct after stamping.
        return new PowersReloadListener<>(PowerDefinition.CODEC, "powers",
                (id, map) -> map.computeIfPresent(id, (key, def) -> def.withId(key)),
                PowerRegistry::setPowers);
    }

    /** The synergy table, from {@code data/<namespace>/synergies/*.json}. */
    public static PowersReloadListener<SynergyRule> synergies() {
        return new PowersReloadListener<>(SynergyRule.CODEC, "synergies",
                (id, map) -> map.computeIfPresent(id, (key, rule) -> rule.withId(key)),
                PowerRegistry::setSynergies);
    }

    /** The dialog graphs, from {@code data/<namespace>/dialogs/*.json}. */
    public static PowersReloadListener<DialogNode> dialogs() {
        return new PowersReloadListener<>(DialogNode.CODEC, "dialogs",
                (id, map) -> map.computeIfPresent(id, (key, node) -> node.withId(key)),
                DialogRegistry::setDialogs);
    }

    /** The trainer quests, from {@code data/<namespace>/quests/*.json}. */
    public static PowersReloadListener<TrainerQuest> quests() {
        return new PowersReloadListener<>(TrainerQuest.CODEC, "quests",
                (id, map) -> map.computeIfPresent(id, (key, quest) -> quest.withId(key)),
                QuestRegistry::setQuests);
    }

    /** Datapack-authored alignment missions, from {@code data/<namespace>/alignment_missions/*.json}. */
    public static PowersReloadListener<AlignmentMissionDefinition> alignmentMissions() {
        return new PowersReloadListener<>(AlignmentMissionDefinition.CODEC, "alignment_missions",
                (id, map) -> map.computeIfPresent(id, (key, mission) -> mission.withId(key)),
                AlignmentMissionRegistry::setMissions);
    }

    /** The ritual tables, from {@code data/<namespace>/rituals/*.json}. */
    public static PowersReloadListener<RitualDefinition> rituals() {
        return new PowersReloadListener<>(RitualDefinition.CODEC, "rituals",
                (id, map) -> map.computeIfPresent(id, (key, ritual) -> ritual.withId(key)),
                RitualRegistry::setRituals);
    }

    @Override
    protected void apply(Map<Identifier, T> parsed, ResourceManager manager, ProfilerFiller profiler) {
        // Stamping writes into a copy, which leaves the decoded map from the base class untouched
        // while its keys are walked.
        Map<Identifier, T> stamped = new HashMap<>(parsed);
        for (Identifier id : parsed.keySet()) {
            // The key comes from the file path, e.g. data/herogenesis/powers/fire.json gives
            // herogenesis:fire, and a stamped power then has translation key
            // power.herogenesis.fire. computeIfPresent only rewrites keys already present, and
            // withId never returns null, so no entry is added or dropped.
            this.idStamper.accept(id, stamped);
        }
        this.registrySink.accept(stamped);
        // Because stamping keeps every key, this count equals the number of decoded files.
        LOGGER.info("Hero Genesis loaded {} entries from data/{}", stamped.size(), this.directory);
    }
}
