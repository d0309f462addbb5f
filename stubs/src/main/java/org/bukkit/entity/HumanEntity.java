// Stand-in for the Bukkit/Spigot API (the host server, not served by any registry): only the members EventEngine calls.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class HumanEntity extends LivingEntity implements InventoryHolder {
    private final String name;
    private final PlayerInventory inventory;
    private final Inventory enderChest;
    private final InventoryView defaultView;
    private InventoryView openView;
    private ItemStack cursor;
    private GameMode gameMode = GameMode.SURVIVAL;

    protected HumanEntity(EntityType type, String name, Location location) {
        super(type, location);
        this.name = name;
        inventory = new PlayerInventory(this);
        enderChest = new Inventory(this, 27, "Ender Chest");
        defaultView = new InventoryView(this, new Inventory(this, 5, "Crafting"), inventory);
    }

    @Override
    public String getName() { return name; }
    @Override
    public PlayerInventory getInventory() { return inventory; }
    public Inventory getEnderChest() { return enderChest; }
    public GameMode getGameMode() { return gameMode; }
    public void setGameMode(GameMode mode) { gameMode = mode; }

    /**
     * Bukkit fires an InventoryOpenEvent first and gives null if a listener cancels it, while this
     * stub fires no open event and always opens.
     */
    public InventoryView openInventory(Inventory inv) {
        closeInventory();
        openView = new InventoryView(this, inv, inventory);
        inv.getViewers().add(this);
        return openView;
    }

    public InventoryView getOpenInventory() { return openView != null ? openView : defaultView; }
    /** Stand-in helper: the view opened with openInventory, or null when none is open. */
    public InventoryView getOpenedView() { return openView; }

    public void closeInventory() {
        if (openView == null) return;
        InventoryView view = openView;
        Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(view));
        if (openView == view) {
            view.getTopInventory().getViewers().remove(this);
            openView = null;
        }
    }

    public ItemStack getItemOnCursor() { return cursor == null ? new ItemStack(Material.AIR) : cursor; }
    public void setItemOnCursor(ItemStack item) { cursor = item; }
}
