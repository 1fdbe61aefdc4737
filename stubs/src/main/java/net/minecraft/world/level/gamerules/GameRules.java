// Stand-in for Minecraft's GameRules: the server's game rule values.
package net.minecraft.world.level.gamerules;

import net.minecraft.server.MinecraftServer;
import org.jspecify.annotations.Nullable;

import java.util.*;

public class GameRules {
    private static final Map<String, GameRule<?>> ALL = new LinkedHashMap<>();
    public static final GameRule<Boolean> KEEP_INVENTORY = bool("keep_inventory", false);
    public static final GameRule<Boolean> MOB_GRIEFING = bool("mob_griefing", true);
    public static final GameRule<Boolean> ADVANCE_TIME = bool("advance_time", true);
    public static final GameRule<Boolean> ADVANCE_WEATHER = bool("advance_weather", true);
    public static final GameRule<Boolean> SPAWN_MOBS = bool("spawn_mobs", true);
    public static final GameRule<Boolean> NATURAL_HEALTH_REGENERATION = bool("natural_health_regeneration", true);
    public static final GameRule<Boolean> SHOW_DEATH_MESSAGES = bool("show_death_messages", true);
    public static final GameRule<Boolean> ENTITY_DROPS = bool("entity_drops", true);
    public static final GameRule<Boolean> BLOCK_DROPS = bool("block_drops", true);
    public static final GameRule<Boolean> FALL_DAMAGE = bool("fall_damage", true);
    public static final GameRule<Boolean> FIRE_DAMAGE = bool("fire_damage", true);
    public static final GameRule<Boolean> SEND_COMMAND_FEEDBACK = bool("send_command_feedback", true);
    public static final GameRule<Integer> RANDOM_TICK_SPEED = integer("random_tick_speed", 3);

    private final Map<GameRule<?>, Object> values = new HashMap<>();

    private static GameRule<Boolean> bool(String id, boolean def) {
        GameRule<Boolean> r = new GameRule<>(id, def, s -> { if (!s.equals("true") && !s.equals("false")) throw new IllegalArgumentException(s); return Boolean.parseBoolean(s); });
        ALL.put(id, r); return r;
    }
    private static GameRule<Integer> integer(String id, int def) { GameRule<Integer> r = new GameRule<>(id, def, Integer::parseInt); ALL.put(id, r); return r; }

    @SuppressWarnings("unchecked")
    public <T> T get(GameRule<T> rule) { return (T) values.getOrDefault(rule, rule.defaultValue()); }
    /**
     * The server is ignored here; Minecraft uses it to announce the change.
     */
    public <T> void set(GameRule<T> rule, T value, @Nullable MinecraftServer server) { values.put(rule, value); }
    public static @Nullable GameRule<?> byId(String id) { return ALL.get(id); }
    public static Collection<GameRule<?>> all() { return Collections.unmodifiableCollection(ALL.values()); }
}
