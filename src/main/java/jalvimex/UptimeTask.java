package jalvimex;

import java.util.concurrent.TimeUnit;

import nos.eventengine.EventEngine;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Repeating task for one player that rewrites uptime in slot 20 of the Server Settings menu it was
 * started for. It cancels itself once the player no longer views that menu (closed, replaced by
 * another menu or a refresh, or the player left).
 */
class UptimeTask extends BukkitRunnable {
    final Player player;
    final Inventory menu;

    UptimeTask(Player player, Inventory menu) {
        this.player = player;
        this.menu = menu;
    }

    @Override
    public void run() {
        // Get server uptime in milliseconds
        long uptime = java.lang.management.ManagementFactory.getRuntimeMXBean().getUptime();
        // Hours are not wrapped, e.g. 90061000 ms shows as 25h 1m 1s.
        long hours = TimeUnit.MILLISECONDS.toHours(uptime);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(uptime) % 60; // Remaining minutes after subtracting hours
        long seconds = TimeUnit.MILLISECONDS.toSeconds(uptime) % 60; // Remaining seconds after subtracting minutes

        // Format the uptime as a string
        String uptimeString = String.format("§f§lServer Uptime: §a%dh %dm %ds", hours, minutes, seconds);

        // Schedule a task on the main thread to safely update the inventory
        Bukkit.getScheduler().runTask(EventEngine.getPlugin(EventEngine.class), () -> {
            if (player.getOpenInventory() != null && player.getOpenInventory().getTopInventory() != null &&
                    player.getOpenInventory().getTitle() != null &&
                    player.getOpenInventory().getTitle().startsWith("§0§lServer Settings") &&
                    player.getOpenInventory().getTopInventory().getSize() >= 21 && // Ensure slot 20 exists
                    player.getOpenInventory().getTopInventory() == menu) {
                player.getOpenInventory().getTopInventory().setItem(20,
                        ServerSettingsMenu.createItem(Material.MUSIC_DISC_RELIC, uptimeString));
            } else {
                cancel();
            }
        });
    }
}
