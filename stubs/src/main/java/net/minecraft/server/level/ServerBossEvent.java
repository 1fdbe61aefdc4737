// Stand-in for Minecraft's ServerBossEvent: a boss bar with the players who see it.
package net.minecraft.server.level;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

import java.util.*;

public class ServerBossEvent extends BossEvent {
    private final Set<ServerPlayer> players = new LinkedHashSet<>();
    private boolean visible = true;
    public ServerBossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) { super(id, name, color, overlay); }
    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) { this(UUID.randomUUID(), name, color, overlay); }
    /**
     * Only records the player, and setVisible only sets the flag; Minecraft sends boss bar packets
     * in both.
     */
    public void addPlayer(ServerPlayer p) { players.add(p); }
    public void removePlayer(ServerPlayer p) { players.remove(p); }
    public void removeAllPlayers() { players.clear(); }
    public Collection<ServerPlayer> getPlayers() { return Collections.unmodifiableCollection(new ArrayList<>(players)); }
    public void setVisible(boolean v) { visible = v; }
}
