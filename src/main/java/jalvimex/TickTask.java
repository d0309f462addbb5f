package jalvimex;

import org.bukkit.scheduler.BukkitRunnable;

/**
 * Redraws every region outline on each run.
 */
class TickTask extends BukkitRunnable {
        final PurgeRegionManager owner;

        TickTask(PurgeRegionManager owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            owner.drawOutlines();
        }
    }
