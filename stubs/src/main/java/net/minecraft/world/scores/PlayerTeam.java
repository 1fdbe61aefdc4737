// Stand-in for Minecraft's PlayerTeam: a named scoreboard team with members and a colour.
package net.minecraft.world.scores;

import net.minecraft.network.chat.Component;
import net.minecraft.server.ServerScoreboard;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Optional;

public class PlayerTeam {
    private final ServerScoreboard scoreboard;
    private final String name;
    private final Collection<String> players = new LinkedHashSet<>();
    private Optional<TeamColor> color = Optional.empty();
    private Component displayName;
    private boolean allowFriendlyFire = true, seeFriendlyInvisibles = true;

    public PlayerTeam(ServerScoreboard scoreboard, String name) { this.scoreboard = scoreboard; this.name = name; this.displayName = Component.literal(name); }
    public String getName() { return name; }
    public ServerScoreboard getScoreboard() { return scoreboard; }
    public Collection<String> getPlayers() { return players; }
    public Optional<TeamColor> getColor() { return color; }
    public void setColor(Optional<TeamColor> c) { color = c; }
    public Component getDisplayName() { return displayName; }
    public boolean isAlliedTo(PlayerTeam other) { return other == this; }
    @Override public String toString() { return "PlayerTeam[" + name + "]"; }
}
