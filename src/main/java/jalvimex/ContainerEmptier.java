/*
 * Clears the contents of every chest and barrel in a cube of side 2 × radius + 1 centred on the
 * origin, spreading the block scan over repeated scheduler runs. The scan position and counts live
 * in fields, so each run continues from the point where the last one stopped. When the cube is
 * finished, the task reports the counts to the player and the server log and cancels itself.
 */
package jalvimex;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Barrel;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

class ContainerEmptier extends BukkitRunnable {
    final int radius;
    final Location origin;
    final World world;
    final Player player;
    /**
     * Offsets from origin, each in -radius..radius; X advances fastest, then Y, then Z.
     */
    int scanX, scanY, scanZ;
    int chestsEmptied, barrelsEmptied;
    final LootTableCommand owner;

    ContainerEmptier(LootTableCommand owner, int radius, Location origin, World world, Player player) {
        this.owner = owner;
        this.radius = radius;
        this.origin = origin;
        this.world = world;
        this.player = player;
        this.scanX = -radius;
        this.scanY = -radius;
        this.scanZ = -radius;
        this.chestsEmptied = 0;
        this.barrelsEmptied = 0;
    }

    // Walks the cube around the origin in batches, resuming where the previous run stopped
    @Override
    public void run() {
        int operationsThisTick = 0;
        // Caps the positions checked per run: radius 10 gives 21³ = 9261 positions, done as 5000
        // in one run and then 4261 in the next.
        final int MAX_OPERATIONS_PER_TICK = 5000;

        while (operationsThisTick < MAX_OPERATIONS_PER_TICK) {
            Location loc = origin.clone().add(scanX, scanY, scanZ);
            Block block = world.getBlockAt(loc);

            if (block.getState() instanceof Chest chest) {
                chest.getInventory().clear();
                chestsEmptied++;
            }
            if (block.getState() instanceof Barrel barrel) {
                barrel.getInventory().clear();
                barrelsEmptied++;
            }

            operationsThisTick++;

            scanX++;
            if (scanX > radius) {
                scanX = -radius;
                scanY++;
                if (scanY > radius) {
                    scanY = -radius;
                    scanZ++;
                    // With radius 0 only the origin block is checked, and the scan finishes in the
                    // first run.
                    if (scanZ > radius) {
                        player.sendMessage("§f§lEventEngine §f⮞⮞ §aEmptied " + chestsEmptied + " chests and " + barrelsEmptied + " barrels");
                        Bukkit.getLogger().info("[EventEngine] Completed empty scan "
                                + "Chests emptied: " + chestsEmptied + ", Barrels emptied: " + barrelsEmptied);
                        this.cancel();
                        return;
                    }
                }
            }
        }
    }
}
