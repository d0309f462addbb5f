// Stand-in for the Bukkit/Spigot API (the host server, not served by any registry): only the members EventEngine calls.
package org.bukkit.scoreboard;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Keeps team texts and entries in memory; unlike Bukkit, it throws neither on a null prefix or
 * suffix nor on use after unregister.
 */
public class Team {
    private final Scoreboard board;
    private final String name;
    private String displayName, prefix = "", suffix = "";
    private final Set<String> entries = new LinkedHashSet<>();

    Team(Scoreboard board, String name) { this.board = board; this.name = name; this.displayName = name; }
    public String getName() { return name; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public String getPrefix() { return prefix; }
    public void setPrefix(String prefix) { this.prefix = prefix; }
    public String getSuffix() { return suffix; }
    public void setSuffix(String suffix) { this.suffix = suffix; }
    public void addEntry(String entry) {
        Team old = board.getEntryTeam(entry);
        if (old != null) old.entries.remove(entry);
        entries.add(entry);
    }
    public boolean removeEntry(String entry) { return entries.remove(entry); }
    public boolean hasEntry(String entry) { return entries.contains(entry); }
    public Set<String> getEntries() { return new LinkedHashSet<>(entries); }
    public int getSize() { return entries.size(); }
    public Scoreboard getScoreboard() { return board; }
    public void unregister() { board.teams.remove(name); }
}
