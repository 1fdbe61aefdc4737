// Stand-in for Forge's OnDatapackSyncEvent: data packs were (re)sent to these players (on join or after /reload).
package net.minecraftforge.event;

import java.util.List;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.bus.EventBus;

public final class OnDatapackSyncEvent {
    public static final EventBus<OnDatapackSyncEvent> BUS = EventBus.create(OnDatapackSyncEvent.class);
    private final List<ServerPlayer> players;

    public OnDatapackSyncEvent(List<ServerPlayer> players) { this.players = List.copyOf(players); }

    public List<ServerPlayer> getPlayers() { return players; }
}
