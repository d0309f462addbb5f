/*
 * Lets a player turn their own scoreboard on or off, and tab-completes "on" and "off". The off
 * state is kept in two places: an in-memory UUID set for the current run, and a "toggle-off"
 * string list in scoreboardConfig that is saved on each change. Turning off swaps in a fresh empty
 * scoreboard. Turning on clears the player from both places, saves, then asks scoreboards to
 * redraw. Every path returns true, so Bukkit never prints the command's usage text.
 */
package jalvimex;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import nos.eventengine.EventEngine;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class ScoreboardToggleCommand implements CommandExecutor, TabCompleter {

    private final EventEngine plugin;
    private final ScoreboardConfig scoreboardConfig;
    private final ScoreboardCommand scoreboards;

    /**
     * Starts empty with each instance, so the saved "toggle-off" list is what carries the off
     * state over a restart.
     */
    private final Set<UUID> disabledScoreboards = new HashSet<>();

    public ScoreboardToggleCommand(EventEngine plugin, ScoreboardCommand scoreboards, ScoreboardConfig scoreboardConfig) {
        this.plugin = plugin;
        this.scoreboardConfig = scoreboardConfig;
        this.scoreboards = scoreboards;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (sender instanceof Player player) {
            // Only hasPermission decides: an op without the node passes, and a node explicitly set
            // to false is refused.
            if (!player.hasPermission("eventengine.scoreboard.toggle")) {
                player.sendMessage("§f§lEventEngine §f⮞⮞ §cYou do not have permission to toggle the scoreboard");
                return true;
            }
            if (args.length == 0) {
                player.sendMessage("§f§lEventEngine §f⮞⮞ §c/scoreboard <on/off>");
                return true;
            }
            // Lower-casing lets "ON" or "Off" match the cases.
            switch (args[0].toLowerCase()) {
                case "on" -> {
                    // The player counts as disabled if the in-memory set or the saved list (kept
                    // across restarts) holds it, so the file is rewritten only on a real state change.
                    if (disabledScoreboards.remove(player.getUniqueId()) | scoreboardConfig.getConfig().getStringList("toggle-off").contains(player.getUniqueId().toString())) {
                        // getStringList hands back a list built from the config, so the edited
                        // list must be written back with set before saving.
                        List<String> toggledOff = scoreboardConfig.getConfig().getStringList("toggle-off");
                        toggledOff.remove(player.getUniqueId().toString());
                        scoreboardConfig.getConfig().set("toggle-off", toggledOff);
                        scoreboardConfig.saveConfig();
                        player.sendMessage("§f§lEventEngine §f⮞⮞ §aScoreboard enabled");
                        // Redraws only after the saved list is updated.
                        scoreboards.updateScoreboard(player);
                    } else {
                        player.sendMessage("§f§lEventEngine §f⮞⮞ §eScoreboard was already enabled");
                    }
                }
                case "off" -> {
                    // add returns false only when the UUID is already in the set. A player saved
                    // as off in an earlier run but absent from the set still passes, and the
                    // contains check below keeps the list free of duplicates.
                    if (disabledScoreboards.add(player.getUniqueId())) {
                        // A new scoreboard from the manager is blank, which hides whatever board
                        // the player had.
                        player.setScoreboard(Bukkit.getScoreboardManager().getNewScoreboard());
                        player.sendMessage("§f§lEventEngine §f⮞⮞ §cScoreboard disabled");
                        List<String> toggledOff = scoreboardConfig.getConfig().getStringList("toggle-off");
                        if (!toggledOff.contains(player.getUniqueId().toString())) {
                            toggledOff.add(player.getUniqueId().toString());
                        }
                        scoreboardConfig.getConfig().set("toggle-off", toggledOff);
                        scoreboardConfig.saveConfig();
                    } else {
                        player.sendMessage("§f§lEventEngine §f⮞⮞ §eScoreboard was already disabled");
                    }
                }
                default -> player.sendMessage("§f§lEventEngine §f⮞⮞ §c/scoreboard <on/off>");
            }
            return true;
        } else {
            sender.sendMessage("Only players can run this command");
            return true;
        }
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        if (sender instanceof Player player) {
            // As in onCommand, completion checks only hasPermission.
            if (!player.hasPermission("eventengine.scoreboard.toggle")) return Collections.emptyList();
            // Only the first argument is completed; later ones get nothing.
            if (args.length == 1) {
                // Prefix match on the lower-cased input: "O" becomes "o" and matches both options,
                // "of" gives only "off", and an empty argument gives both.
                return Arrays.asList("on", "off").stream().filter(option -> option.startsWith(args[0].toLowerCase())).toList();
            }
            return Collections.emptyList();
        } else {
            return Collections.emptyList();
        }
    }
}
