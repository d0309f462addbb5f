package jalvimex;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Runs every tick while a player holds a grabbed entity: keeps it two blocks in front of the
 * player's eyes with a particle trail, and ends once the grab is over or either side is gone.
 */
class ParticleTrailTask extends BukkitRunnable {
    final AdminCommand owner;
    final Player player;
    final Entity target;

    ParticleTrailTask(AdminCommand owner, Player player, Entity target) {
        this.owner = owner;
        this.player = player;
        this.target = target;
    }

    @Override
    public void run() {
        // This is an identity check: a new grab or a release changes the map entry and stops this
        // task, so two tasks never move the same player's target.
        if (!player.isOnline() || !target.isValid() || owner.grabbedEntities.get(player.getUniqueId()) != target) {
            cancel();
            return;
        }
        // The point is two blocks along the look direction from the eyes; looking straight down
        // holds the entity two blocks below them.
        Location hold = player.getEyeLocation().add(player.getLocation().getDirection().normalize().multiply(2));
        target.teleport(hold);
        hold.getWorld().spawnParticle(Particle.END_ROD, hold, 3, 0.1, 0.1, 0.1);
    }
}
