// Stand-in for the Bukkit/Spigot API (the host server, not served by any registry): only the members EventEngine calls.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class Barrel extends BlockState implements InventoryHolder {
    private final Inventory inventory;

    public Barrel(Block block) {
        super(block);
        inventory = new Inventory(this, 27, "Barrel");
    }

    @Override
    public Inventory getInventory() { return inventory; }
    public Inventory getBlockInventory() { return inventory; }
}
