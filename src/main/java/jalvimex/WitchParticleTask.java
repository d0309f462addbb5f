package jalvimex;

import org.bukkit.Particle;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Shows witch particles around a player launched by the Dragon Scythe, every 2 ticks, until the
 * player lands, leaves, or the 10 second ability ends.
 */
class WitchParticleTask extends BukkitRunnable {
    final Player player;
    /**
     * Counts completed runs. It starts at 0, so the first run skips the on-ground check.
     */
    int runs;

    WitchParticleTask(DragonScytheListener owner, Player player) {
        this.player = player;
    }

    @Override
    public void run() {
        // 100 runs of 2 ticks are the 10 seconds of the ability; the first run comes at launch,
        // while the player still stands on the ground.
        if (!player.isOnline() || runs >= 100 || (runs > 0 && player.isOnGround())) {
            cancel();
            return;
        }
        runs++;
        // Spawns a burst of 10 particles 1 block above the feet, spread 0.5 blocks on each axis.
        player.getWorld().spawnParticle(Particle.SPELL_WITCH, player.getLocation().add(0, 1, 0), 10, 0.5, 0.5, 0.5);
    }
}
