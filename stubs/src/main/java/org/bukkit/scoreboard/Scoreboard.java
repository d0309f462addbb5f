// Stand-in for the Bukkit/Spigot API (the host server, not served by any registry): only the members EventEngine calls.
package org.bukkit.scoreboard;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class Scoreboard {
    final Map<String, Objective> objectives = new LinkedHashMap<>();
    final Map<String, Team> teams = new LinkedHashMap<>();

    public Objective registerNewObjective(String name, String criteria, String displayName) {
        if (objectives.containsKey(name)) throw new IllegalArgumentException("An objective of name '" + name + "' already exists");
        Objective objective = new Objective(this, name, criteria, displayName);
        objectives.put(name, objective);
        return objective;
    }
    public Objective getObjective(String name) { return objectives.get(name); }
    public Objective getObjective(DisplaySlot slot) {
        for (Objective o : objectives.values()) if (o.getDisplaySlot() == slot) return o;
        return null;
    }
    public Set<Objective> getObjectives() { return new HashSet<>(objectives.values()); }
    public void clearSlot(DisplaySlot slot) {
        for (Objective o : objectives.values()) if (o.getDisplaySlot() == slot) o.setDisplaySlot(null);
    }

    public Team registerNewTeam(String name) {
        if (teams.containsKey(name)) throw new IllegalArgumentException("Team name '" + name + "' is already in use");
        Team team = new Team(this, name);
        teams.put(name, team);
        return team;
    }
    public Team getTeam(String name) { return teams.get(name); }
    public Set<Team> getTeams() { return new HashSet<>(teams.values()); }
    public Team getEntryTeam(String entry) {
        for (Team t : teams.values()) if (t.hasEntry(entry)) return t;
        return null;
    }

    /**
     * This includes every entry ever passed to Objective.getScore, even ones whose score was never
     * set; in Bukkit, reading a score does not add the entry.
     */
    public Set<String> getEntries() {
        Set<String> set = new HashSet<>();
        for (Objective o : objectives.values()) set.addAll(o.scores.keySet());
        return set;
    }
    public void resetScores(String entry) { for (Objective o : objectives.values()) o.scores.remove(entry); }
}
