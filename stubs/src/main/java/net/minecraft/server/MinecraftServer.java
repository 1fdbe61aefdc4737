// Stand-in for Minecraft's MinecraftServer: the integrated server with its three levels, players, rules and data.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.*;

public class MinecraftServer {
    private static final Logger LOGGER = LoggerFactory.getLogger("MinecraftServer");
    public record RespawnData(ResourceKey<Level> dimension, BlockPos pos, float yaw, float pitch) {}

    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final GameRules gameRules = new GameRules();
    private final ServerScoreboard scoreboard = new ServerScoreboard();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final long seed;
    private Commands commands;
    private ResourceManager resourceManager;
    private final List<PreparableReloadListener> reloadListeners = new ArrayList<>();
    /**
     * Difficulty stays NORMAL here because nothing sets it; Minecraft's server takes it from the
     * world data, and commands can change it.
     */
    private Difficulty difficulty = Difficulty.NORMAL;
    private RespawnData respawn = new RespawnData(Level.OVERWORLD, new BlockPos(0, Level.GROUND_Y + 1, 0), 0f, 0f);
    private int tickCount;
    private boolean running;

    public MinecraftServer() { this(0L); }
    public MinecraftServer(long seed) { this.seed = seed; }

    /** Plumbing: creates overworld, nether and end, becomes standin.Host.server, loads data and registers commands. */
    public MinecraftServer start() {
        standin.Host.server = this;
        for (ResourceKey<Level> k : List.of(Level.OVERWORLD, Level.NETHER, Level.END)) levels.put(k, new ServerLevel(this, k));
        running = true;
        reloadResources();
        registerCommands();
        return this;
    }

    /** Plumbing: (re)reads data/ from the classpath: tags, advancements, structures, loot tables, recipes, then the reload listeners mods add. */
    public void reloadResources() {
        resourceManager = ResourceManager.classpath("data");
        ReloadableServerResources.loadTags(resourceManager);
        advancements.load(resourceManager);
        ReloadableServerResources.loadStructures(resourceManager);
        ReloadableServerResources.loadLootTables(resourceManager);
        standin.Recipes.load(resourceManager);
        AddReloadListenerEvent event = new AddReloadListenerEvent();
        AddReloadListenerEvent.BUS.post(event);
        reloadListeners.clear();
        reloadListeners.addAll(event.getListeners());
        for (PreparableReloadListener l : reloadListeners) {
            try { l.reloadNow(resourceManager); } catch (RuntimeException e) { LOGGER.error("Reload listener {} failed", l.getName(), e); }
        }
    }

    /** Plumbing: builds the command dispatcher (vanilla commands) and fires RegisterCommandsEvent. */
    public void registerCommands() {
        commands = new Commands();
        standin.VanillaCommands.register(commands.getDispatcher());
        RegisterCommandsEvent.BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
    }

    /** Plumbing: runs a command line ("/" optional) as the player; returns the command's result (0 on failure). */
    public int runCommand(ServerPlayer player, String line) {
        return commands.performPrefixedCommand(player.createCommandSourceStack(), line);
    }
    public int runCommand(CommandSourceStack source, String line) { return commands.performPrefixedCommand(source, line); }

    /** One server tick: ServerTickEvent.Pre, PlayerTickEvent.Pre per player, every level, PlayerTickEvent.Post, ServerTickEvent.Post. */
    public void tick() {
        // A tick runs only when called, on the caller's thread; Minecraft's server ticks itself in
        // its own loop about twenty times a second.
        tickCount++;
        TickEvent.ServerTickEvent.Pre.BUS.post(new TickEvent.ServerTickEvent.Pre(this));
        List<ServerPlayer> players = new ArrayList<>(playerList.getPlayers());
        for (ServerPlayer p : players) TickEvent.PlayerTickEvent.Pre.BUS.post(new TickEvent.PlayerTickEvent.Pre(p));
        for (ServerLevel l : new ArrayList<>(levels.values())) l.tick();
        for (ServerPlayer p : players) if (!p.isRemoved() || playerList.getPlayers().contains(p)) TickEvent.PlayerTickEvent.Post.BUS.post(new TickEvent.PlayerTickEvent.Post(p));
        TickEvent.ServerTickEvent.Post.BUS.post(new TickEvent.ServerTickEvent.Post(this));
    }
    public void tick(int n) { for (int i = 0; i < n; i++) tick(); }

    /** Plumbing: logs everyone out and fires ServerStoppedEvent. */
    public void stop() {
        // Stopping saves nothing here; Minecraft's server saves players and levels while shutting
        // down.
        for (ServerPlayer p : new ArrayList<>(playerList.getPlayers())) playerList.remove(p);
        running = false;
        ServerStoppedEvent.BUS.post(new ServerStoppedEvent(this));
        if (standin.Host.server == this) standin.Host.server = null;
    }

    public boolean isRunning() { return running; }
    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public @Nullable ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }
    public Iterable<ServerLevel> getAllLevels() { return levels.values(); }
    public Set<ResourceKey<Level>> levelKeys() { return levels.keySet(); }
    public PlayerList getPlayerList() { return playerList; }
    public GameRules getGameRules() { return gameRules; }
    public ServerScoreboard getScoreboard() { return scoreboard; }
    public ServerAdvancementManager getAdvancements() { return advancements; }
    public CommandDispatcher<CommandSourceStack> getCommandDispatcher() { return commands.getDispatcher(); }
    /**
     * Every server shares one global registry access here, whereas Minecraft's comes from the
     * registries that server loaded.
     */
    public RegistryAccess.Frozen registryAccess() { return RegistryAccess.GLOBAL; }
    public long getWorldSeed() { return seed; }
    public Difficulty getDifficulty() { return difficulty; }
    public RespawnData getRespawnData() { return respawn; }
    /**
     * The runnable always runs at once on the calling thread; Minecraft queues calls made from
     * other threads onto the server thread.
     */
    public void execute(Runnable r) { r.run(); }
    public @Nullable Structure findStructure(net.minecraft.resources.Identifier id) {
        return net.minecraft.core.Registry.of(net.minecraft.core.registries.Registries.STRUCTURE).getValue(id);
    }
}
