/*
 * Mirrors a player's health on a boss bar as a repeating task: each run rewrites the title and
 * progress, restyles the bar when max health changes, and removes the bar and cancels its own task
 * once the player is offline or health reaches zero. The task id comes from removing the player's
 * entry in the owner's healthbarTaskIds map, so that entry must be stored before the first such
 * stop.
 */
package jalvimex;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.boss.BarStyle;
import org.bukkit.entity.Player;

class HealthBarTask implements Runnable {
        /**
         * Starts at the initial max health, so the first run restyles only if max health has
         * already changed.
         */
        double lastMaxHealth;
        final double initialMaxHealth;
        final Player player;
        final String barKey;
        final UUID playerId;
        final AdminCommand owner;

        HealthBarTask(AdminCommand owner, double initialMaxHealth, Player player, String barKey, UUID playerId) {
            this.owner = owner;
            this.initialMaxHealth = initialMaxHealth;
            this.player = player;
            this.barKey = barKey;
            this.playerId = playerId;
            this.lastMaxHealth = initialMaxHealth;
        }

        @Override
        public void run() {
            if (!player.isOnline()) {
                BossBarManager.removeBossBars(barKey);
                Bukkit.getScheduler().cancelTask(owner.healthbarTaskIds.remove(playerId));
                return;
            }
            double health = player.getHealth();
            double maxHealth = player.getMaxHealth();
            if (maxHealth != lastMaxHealth) {
                BarStyle newStyle;
                // Truncates to int: 20.0 gives SEGMENTED_20, while 24.0 gives SOLID.
                switch ((int) maxHealth) {
                    case 6: newStyle = BarStyle.SEGMENTED_6; break;
                    case 10: newStyle = BarStyle.SEGMENTED_10; break;
                    case 12: newStyle = BarStyle.SEGMENTED_12; break;
                    case 20: newStyle = BarStyle.SEGMENTED_20; break;
                    default: newStyle = BarStyle.SOLID; break;
                }
                BossBarManager.setBarStyle(barKey, newStyle);
                lastMaxHealth = maxHealth;
            }
            // For example, 15 of 20 health gives 0.75, which is passed on as 75.
            double progress = health / maxHealth;
            BossBarManager.setBarTitle(barKey, player.getName() + " §7: §cHealth §f" + String.format("%.1f", health) + "§7/§f" + String.format("%.1f", maxHealth) + " §c❤");
            BossBarManager.setBarProgress(barKey, progress * 100);
            if (health <= 0) {
                BossBarManager.removeBossBars(barKey);
                Bukkit.getScheduler().cancelTask(owner.healthbarTaskIds.remove(playerId));
            }
        }
    }
