// Stand-in for Minecraft's PlayerList: the logged-in players, login/logout with their Forge events, ops.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraftforge.event.entity.player.PlayerEvent;
import org.jspecify.annotations.Nullable;

import java.nio.charset.StandardCharsets;
import java.util.*;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Set<String> ops = new HashSet<>();
    /** What each player had when they logged out (a player data file). */
    private final Map<UUID, CompoundTag> playerData = new HashMap<>();
    private final Map<UUID, net.minecraft.server.PlayerAdvancements> advancements = new HashMap<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    public static UUID offlineUuid(String name) { return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)); }

    /** Plumbing: logs a player in by name (op when asked) at the respawn point or where they logged out; fires PlayerLoggedInEvent. */
    public ServerPlayer login(String name, boolean op) { return login(name, op, p -> {}); }

    /** As login, with a step run on the built player before it joins (a client attaching to it). */
    public ServerPlayer login(String name, boolean op, java.util.function.Consumer<ServerPlayer> beforeJoin) {
        UUID id = offlineUuid(name);
        if (op) ops.add(name);
        ServerLevel level = server.overworld();
        ServerPlayer player = new ServerPlayer(server, level, new GameProfile(id, name));
        CompoundTag saved = playerData.get(id);
        if (saved != null) {
            player.load(new ValueInput(saved));
        } else {
            BlockPos spawn = server.getRespawnData().pos();
            player.snapTo(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5, 0f, 0f);
        }
        beforeJoin.accept(player);
        return placeNewPlayer(player);
    }

    /** Adds an already built player to its level and the list, then fires PlayerLoggedInEvent. */
    public ServerPlayer placeNewPlayer(ServerPlayer player) { return placeNewPlayer(player, p -> {}); }
    public ServerPlayer placeNewPlayer(ServerPlayer player, java.util.function.Consumer<ServerPlayer> beforeEvents) {
        players.add(player);
        player.level().addFreshEntity(player);
        beforeEvents.accept(player);
        PlayerEvent.PlayerLoggedInEvent.BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /** Logs a player out: fires PlayerLoggedOutEvent, keeps their saved data, takes them out of the level. */
    public void remove(ServerPlayer player) {
        PlayerEvent.PlayerLoggedOutEvent.BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        ValueOutput out = new ValueOutput();
        player.saveWithoutId(out);
        // Kept only in memory, while Minecraft writes a player data file.
        playerData.put(player.getUUID(), out.tag());
        player.level().removeEntityFromWorld(player);
        players.remove(player);
    }

    public List<ServerPlayer> getPlayers() { return Collections.unmodifiableList(players); }
    public @Nullable ServerPlayer getPlayer(UUID id) { for (ServerPlayer p : players) if (p.getUUID().equals(id)) return p; return null; }
    public @Nullable ServerPlayer getPlayerByName(String name) { for (ServerPlayer p : players) if (p.getGameProfile().name().equalsIgnoreCase(name)) return p; return null; }
    public void broadcastSystemMessage(Component message, boolean overlay) { for (ServerPlayer p : new ArrayList<>(players)) p.sendSystemMessage(message, overlay); }
    public void op(GameProfile profile) { ops.add(profile.name()); }
    public boolean isOp(String name) { return ops.contains(name); }
    /**
     * Ops are matched by exact name here; Minecraft's op list matches by profile id.
     */
    public boolean isOp(GameProfile profile) { return ops.contains(profile.name()); }
    public MinecraftServer getServer() { return server; }
    /** The advancement progress of a player (kept across relogs). */
    public net.minecraft.server.PlayerAdvancements getPlayerAdvancements(ServerPlayer player) {
        net.minecraft.server.PlayerAdvancements a = advancements.computeIfAbsent(player.getUUID(), k -> new net.minecraft.server.PlayerAdvancements(server));
        a.setPlayer(player);
        return a;
    }
}
