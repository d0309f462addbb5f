// Stand-in for the Bukkit/Spigot API (the host server, not served by any registry): only the members EventEngine calls.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.bukkit.entity.HumanEntity;

/**
 * Slots of item stacks. Like the server's inventories, setItem stores a copy, while getItem and getContents hand out the
 * stored stacks themselves, so changing one changes the slot. Empty slots read as null.
 */
public class Inventory {
    private final InventoryHolder holder;
    private final String title;
    private final ItemStack[] slots;
    private final List<HumanEntity> viewers = new ArrayList<>();

    public Inventory(InventoryHolder holder, int size, String title) {
        this.holder = holder;
        this.slots = new ItemStack[size];
        this.title = title;
    }

    public InventoryHolder getHolder() {
        return holder;
    }

    /** Stand-in helper: the title the inventory was created with. */
    public String getTitle() {
        return title;
    }

    /** The players who have it open (HumanEntity adds and removes itself). */
    public List<HumanEntity> getViewers() {
        return viewers;
    }

    public int getSize() {
        return slots.length;
    }

    /** The slots addItem fills (all of them; a player's inventory only its 36 storage slots). */
    protected int storageSize() {
        return slots.length;
    }

    public ItemStack getItem(int index) {
        ItemStack item = slots[index];
        if (item != null && (item.getType().isAir() || item.getAmount() <= 0)) slots[index] = item = null;
        return item;
    }

    public void setItem(int index, ItemStack item) {
        slots[index] = item == null || item.getType().isAir() || item.getAmount() <= 0 ? null : item.clone();
    }

    public ItemStack[] getContents() {
        ItemStack[] contents = new ItemStack[slots.length];
        for (int i = 0; i < slots.length; i++) contents[i] = getItem(i);
        return contents;
    }

    /** Puts the items into stacks of the same kind first, then into empty slots; returns what did not fit by argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int n = 0; n < items.length; n++) {
            ItemStack item = items[n];
            int left = item.getAmount();
            int max = item.getMaxStackSize();
            for (int i = 0; i < storageSize() && left > 0; i++) {
                ItemStack slot = getItem(i);
                if (slot != null && slot.isSimilar(item) && slot.getAmount() < max) {
                    int moved = Math.min(left, max - slot.getAmount());
                    slot.setAmount(slot.getAmount() + moved);
                    left -= moved;
                }
            }
            for (int i = 0; i < storageSize() && left > 0; i++) {
                if (getItem(i) == null) {
                    ItemStack put = item.clone();
                    put.setAmount(Math.min(left, max));
                    slots[i] = put;
                    left -= put.getAmount();
                }
            }
            if (left > 0) {
                ItemStack rest = item.clone();
                rest.setAmount(left);
                leftover.put(n, rest);
            }
        }
        return leftover;
    }

    public void clear() {
        Arrays.fill(slots, null);
    }
}
