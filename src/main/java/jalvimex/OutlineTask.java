/*
 * Scheduled task that holds no state and asks its region manager to draw outlines on every run.
 */
package jalvimex;

import org.bukkit.scheduler.BukkitRunnable;

class OutlineTask extends BukkitRunnable {
        final PurgeRegionManager owner;

        OutlineTask(PurgeRegionManager owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            owner.drawOutlines();
        }
    }
