/*
 * Keeps players with an active entry in the shared expiryTimes map standing in powder snow. Each
 * run removes entries that have expired or whose entity is no longer loaded and resets any such
 * player. For each player still active it resets them, turns the block at their feet into powder
 * snow, and records that spot in lastLocations.
 */
package jalvimex;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

class PowderSnowTask extends BukkitRunnable {
    final EffectManager manager;

    PowderSnowTask(EffectManager manager) {
        this.manager = manager;
    }


    public void run() {
        long currentTime = System.currentTimeMillis();

        for (UUID uuid : manager.expiryTimes.keySet()) {
            LivingEntity entity = (LivingEntity) this.manager.plugin.getServer().getEntity(uuid);
            if (entity == null || manager.expiryTimes.get(uuid) <= currentTime) {
                // Removing the entry here ends the effect, so an expired player is reset once and
                // then no longer processed.
                manager.expiryTimes.remove(uuid);
                if (entity instanceof Player player) {
                    manager.resetPlayer(player);
                }
                continue;
            }
            if (entity instanceof Player player) {
                Location newLocation = player.getLocation().add(0, 0, 0);

                // Прежде чем обновляем позицию, снова применим сброс
                manager.resetPlayer(player);

                // Теперь устанавливаем блок Powder Snow на новой позиции
                Block block = newLocation.getBlock();
                // Placing the block only when it differs means a player who stays still causes no
                // repeated block changes.
                if (block.getType() != Material.POWDER_SNOW) {
                    block.setType(Material.POWDER_SNOW);
                }

                // Обновляем последнюю позицию игрока
                manager.lastLocations.put(uuid, newLocation);
            }
        }
    }
}
