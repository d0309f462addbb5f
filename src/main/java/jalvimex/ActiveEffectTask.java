/*
 * Runs on the scheduler and reapplies the effect manager's effect to each loaded entity whose
 * entry in the shared expiryTimes map has not yet expired.
 */
package jalvimex;

import java.util.UUID;

import org.bukkit.entity.LivingEntity;
import org.bukkit.scheduler.BukkitRunnable;

class ActiveEffectTask extends BukkitRunnable {
    final EffectManager manager;

    ActiveEffectTask(EffectManager manager) {
        this.manager = manager;
    }

    public void run() {
        long currentTime = System.currentTimeMillis();


        for (UUID uuid : manager.expiryTimes.keySet()) {
            LivingEntity entity = (LivingEntity) manager.plugin.getServer().getEntity(uuid);
            // Entities that are unloaded or expired are skipped but left in the map, because this
            // task only reads expiryTimes.
            if (entity == null || manager.expiryTimes.get(uuid) <= currentTime) {
                continue;
            }

            manager.applyEffect(entity);


        }
    }
}
