package jalvimex;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Repeating task that refreshes one player's boss bar with the distance to a tracker location.
 */
class TrackerTask extends BukkitRunnable {

    final Player player;
    final String barId;
    final UUID playerId;
    final Location target;
    final String trackerName;
    final TrackerCommand command;

    TrackerTask(TrackerCommand command, Player player, String barId, UUID playerId, Location target, String trackerName) {
        this.command = command;
        this.player = player;
        this.barId = barId;
        this.playerId = playerId;
        this.target = target;
        this.trackerName = trackerName;
    }

    @Override
    public void run() {
        // A player who left stops the task, drops both map entries and its own bar, so /track
        // starts fresh on rejoin.
        if (!player.isOnline()) {
            BossBarManager.removeBarsFromPlayer(player, barId);
            BossBarManager.removeBossBars(barId);
            cancel();
            command.trackerTasks.remove(playerId);
            command.trackedNames.remove(playerId);
            return;
        }

        // Location.distance throws if the player is in another world than the target, so there
        // the bar keeps its last reading until the player is back in the target's world.
        if (!player.getWorld().equals(target.getWorld())) return;
        double distance = player.getLocation().distance(target);
        // Full bar at the target, empty at 200 blocks or more
        double progress = Math.max(0, Math.min(1, 1 - distance / 200.0));

        BossBarManager.setBarTitle(barId, "§cTracker: §f" + trackerName + " §7| §cDistance: §f" + (int) distance + " blocks");
        // Progress is scaled to 0..100; at 50 blocks it is 0.75, sent as 75.
        BossBarManager.setBarProgress(barId, progress * 100.0);
    }
}
