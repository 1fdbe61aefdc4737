// Stand-in for Minecraft's ServerScoreboard: the server's teams and which player is in which team.
package net.minecraft.server;

import net.minecraft.world.scores.PlayerTeam;
import org.jspecify.annotations.Nullable;

import java.util.*;

public class ServerScoreboard {
    private final Map<String, PlayerTeam> teams = new LinkedHashMap<>();
    private final Map<String, PlayerTeam> teamOfMember = new HashMap<>();

    public @Nullable PlayerTeam getPlayerTeam(String name) { return teams.get(name); }
    public PlayerTeam addPlayerTeam(String name) {
        if (teams.containsKey(name)) throw new IllegalArgumentException("A team with the name '" + name + "' already exists!");
        PlayerTeam t = new PlayerTeam(this, name);
        teams.put(name, t);
        return t;
    }
    public boolean addPlayerToTeam(String member, PlayerTeam team) {
        PlayerTeam old = teamOfMember.get(member);
        if (old != null) removePlayerFromTeam(member, old);
        // Only updates the two maps; Minecraft's ServerScoreboard also sends the team change to
        // every player.
        teamOfMember.put(member, team);
        team.getPlayers().add(member);
        return true;
    }
    public boolean removePlayerFromTeam(String member) { PlayerTeam t = teamOfMember.get(member); if (t == null) return false; removePlayerFromTeam(member, t); return true; }
    public void removePlayerFromTeam(String member, PlayerTeam team) {
        if (teamOfMember.get(member) != team) throw new IllegalStateException("Player is either on another team or not on any team. Cannot remove from team '" + team.getName() + "'.");
        teamOfMember.remove(member);
        team.getPlayers().remove(member);
    }
    public @Nullable PlayerTeam getPlayersTeam(String member) { return teamOfMember.get(member); }
}
