package jalvimex;

import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Takes the Dragon Scythe's Resistance off the player once the ability ends.
 */
class ResistanceRemovalTask extends BukkitRunnable {
    final Player player;

    ResistanceRemovalTask(DragonScytheListener owner, Player player) {
        this.player = player;
    }

    @Override
    public void run() {
        // This removes any Resistance the player has, whatever its source.
        player.removePotionEffect(PotionEffectType.DAMAGE_RESISTANCE);
    }
}
