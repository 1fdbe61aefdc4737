// Stand-in for Minecraft's Stats: custom statistic ids, registered in the custom_stat registry.
package net.minecraft.stats;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;

public final class Stats {
    private Stats() {}
    /**
     * This stub only registers the id; Minecraft also builds a Stats.CUSTOM stat with a formatter.
     */
    private static Identifier makeCustomStat(String name) {
        Identifier id = Identifier.withDefaultNamespace(name);
        Registry.of(Registries.CUSTOM_STAT).register(id, id);
        return id;
    }
    public static final Identifier TALKED_TO_VILLAGER = makeCustomStat("talked_to_villager");
    public static final Identifier TRADED_WITH_VILLAGER = makeCustomStat("traded_with_villager");
    public static final Identifier JUMP = makeCustomStat("jump");
    public static final Identifier DEATHS = makeCustomStat("deaths");
    public static final Identifier MOB_KILLS = makeCustomStat("mob_kills");
}
