/*
 * Lets a player start, switch or stop a distance tracker toward a named location stored under
 * trackers in the purge configuration. onCommand checks the name, its enabled flag and its
 * location, then creates a boss bar for that player and a TrackerTask that updates it every
 * second. The two maps, keyed by player UUID, are shared with TrackerTask, which clears both when
 * its player goes offline. onTabComplete suggests the configured tracker names.
 */
package jalvimex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import nos.eventengine.EventEngine;

import org.bukkit.Location;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Handles /track; each player follows at most one tracker, with one boss bar and one repeating
 * task of its own.
 */
public class TrackerCommand implements CommandExecutor, TabCompleter {

    private final EventEngine plugin;
    /**
     * Read on every command and tab completion for the trackers section, where each tracker has
     * enabled and location keys.
     */
    private final PurgeConfig purgeConfig;

    // Track who's tracking what
    final Map<UUID, String> trackedNames = new HashMap<>();
    /**
     * Package-private, like trackedNames, so TrackerTask can drop its player's entries when that
     * player goes offline.
     */
    final Map<UUID, BukkitRunnable> trackerTasks = new HashMap<>();

    public TrackerCommand(EventEngine plugin, PurgeConfig purgeConfig) {
        this.plugin = plugin;
        this.purgeConfig = purgeConfig;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (sender instanceof Player player) {

            // Check permission
            if (!player.isPermissionSet("eventengine.track") ||
                    !player.hasPermission("eventengine.track")) {
                if (player.isOp())
                    player.sendMessage("§f§lEventEngine §f⮞⮞ §cMissing the permission 'eventengine.track'");
                // Returning false makes Bukkit print the command's usage message.
                return false;
            }

            if (args.length < 1) {
                player.sendMessage("§f§lEventEngine §f⮞⮞ §c/track <trackerName>");
                return true;
            }

            // Lowercased before lookup, so /track Alpha reads trackers.alpha, and a key stored
            // with capitals is never matched.
            String name = args[0].toLowerCase();
            String path = "trackers." + name;

            if (!purgeConfig.getConfig().contains(path)) {
                player.sendMessage("§f§lEventEngine §f⮞⮞ §cTracker does not exist");
                return true;
            }

            // A tracker without an enabled key counts as disabled.
            boolean enabled = purgeConfig.getConfig().getBoolean(path + ".enabled", false);
            if (!enabled) {
                player.sendMessage("§f§lEventEngine §f⮞⮞ §eThis tracker is disabled");
                return true;
            }

            Location target = purgeConfig.getConfig().getLocation(path + ".location");
            if (target == null) {
                player.sendMessage("§f§lEventEngine §f⮞⮞ §cInvalid tracker location");
                return true;
            }

            // trackedNames.get returns null for a player who is not tracking anything, and
            // equalsIgnoreCase(null) is false, so the toggle below fires only when the same name
            // is given again.
            UUID uuid = player.getUniqueId();

            // Toggle off if already tracking same
            if (name.equalsIgnoreCase(trackedNames.get(uuid))) {
                String barId = "tracker_" + name + "_" + uuid;
                BossBarManager.removeBarsFromPlayer(player, barId);
                BossBarManager.removeBossBars(barId);
                if (trackerTasks.containsKey(uuid)) {
                    trackerTasks.get(uuid).cancel();
                    trackerTasks.remove(uuid);
                }
                trackedNames.remove(uuid);
                player.sendMessage("§f§lEventEngine §f⮞⮞ §cStopped tracking §f" + name);
                return true;
            }

            // If tracking another, remove old bar
            if (trackedNames.containsKey(uuid)) {
                // Switching trackers tears down the old bar and task first, so a player never
                // keeps two repeating tasks; the map entries are overwritten further down.
                String oldName = trackedNames.get(uuid);
                String oldBarId = "tracker_" + oldName + "_" + uuid;
                BossBarManager.removeBarsFromPlayer(player, oldBarId);
                BossBarManager.removeBossBars(oldBarId);
                if (trackerTasks.containsKey(uuid)) {
                    trackerTasks.get(uuid).cancel();
                    trackerTasks.remove(uuid);
                }
            }

            // Create the BossBar with an ID of its own for each player, so players tracking the
            // same tracker do not share one bar.
            String barId = "tracker_" + name + "_" + uuid;
            // Starts at 100, a full bar; the task replaces the title and progress on its first
            // run.
            BossBarManager.createBossBar(barId, "Tracking " + name, BarColor.RED, BarStyle.SOLID, 100.0);
            BossBarManager.addBarsToPlayer(player, barId);

            // Start tracking task
            BukkitRunnable task = new TrackerTask(this, player, barId, uuid, target, name);
            // A zero delay makes the first update run right away instead of after one second.
            task.runTaskTimer(plugin, 0L, 20L); // run every second
            trackerTasks.put(uuid, task);
            trackedNames.put(uuid, name);

            player.sendMessage("§f§lEventEngine §f⮞⮞ §aNow tracking §f" + name);

        } else {
            sender.sendMessage("[EventEngine] console cant use this command - /track");
            return true;
        }
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        List<String> suggestions = new ArrayList<>();
        // Suggestions come only for the first argument and list the top-level tracker keys as
        // stored, without filtering by what was typed.
        if (args.length == 1) {
            if (purgeConfig.getConfig().getConfigurationSection("trackers") != null) {
                suggestions.addAll(purgeConfig.getConfig().getConfigurationSection("trackers").getKeys(false));
            }
        }
        return suggestions;
    }
}
