// Stand-in for the Bukkit/Spigot API (the host server, not served by any registry): only the members EventEngine calls.
package org.bukkit.boss;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.entity.Player;

/**
 * This is a concrete class built directly, whereas in Bukkit BossBar is an interface whose
 * instances come from the server.
 */
public class BossBar {
    private String title;
    private BarColor color;
    private BarStyle style;
    private final Set<BarFlag> flags = EnumSet.noneOf(BarFlag.class);
    private final Set<Player> players = new LinkedHashSet<>();
    private double progress = 1.0;
    private boolean visible = true;

    public BossBar(String title, BarColor color, BarStyle style, BarFlag... flags) {
        this.title = title; this.color = color; this.style = style;
        this.flags.addAll(List.of(flags));
    }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public BarColor getColor() { return color; }
    public void setColor(BarColor color) { this.color = color; }
    public BarStyle getStyle() { return style; }
    public void setStyle(BarStyle style) { this.style = style; }
    public void addFlag(BarFlag flag) { flags.add(flag); }
    public void removeFlag(BarFlag flag) { flags.remove(flag); }
    public boolean hasFlag(BarFlag flag) { return flags.contains(flag); }
    public double getProgress() { return progress; }
    public void setProgress(double progress) {
        if (progress < 0 || progress > 1) throw new IllegalArgumentException("Progress must be between 0.0 and 1.0 (" + progress + ")");
        this.progress = progress;
    }
    /**
     * This stub only records the player, in insertion order, and shows nothing; on a server the
     * bar appears on that player's screen.
     */
    public void addPlayer(Player player) { players.add(player); }
    public void removePlayer(Player player) { players.remove(player); }
    public void removeAll() { players.clear(); }
    public List<Player> getPlayers() { return new ArrayList<>(players); }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; }
}
