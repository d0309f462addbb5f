// Stand-in for the Bukkit/Spigot API (the host server, not served by any registry): only the members EventEngine calls.
package org.bukkit.scoreboard;

import java.util.HashMap;
import java.util.Map;

public class Objective {
    private final Scoreboard board;
    private final String name, criteria;
    private String displayName;
    private DisplaySlot slot;
    final Map<String, Score> scores = new HashMap<>();

    Objective(Scoreboard board, String name, String criteria, String displayName) {
        this.board = board; this.name = name; this.criteria = criteria; this.displayName = displayName;
    }

    public String getName() { return name; }
    public String getCriteria() { return criteria; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public DisplaySlot getDisplaySlot() { return slot; }
    public void setDisplaySlot(DisplaySlot slot) {
        if (slot != null) board.clearSlot(slot);
        this.slot = slot;
    }
    public Scoreboard getScoreboard() { return board; }
    public Score getScore(String entry) { return scores.computeIfAbsent(entry, e -> new Score(this, e)); }
    /**
     * This only drops the objective from the board's map; Bukkit also makes every later call on it
     * throw IllegalStateException.
     */
    public void unregister() { board.objectives.remove(name); }
}
