// Stand-in for the Bukkit/Spigot API (the host server, not served by any registry): only the members EventEngine calls.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Material;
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

    public void setContents(ItemStack[] items) {
        if (items.length > slots.length) throw new IllegalArgumentException("Invalid inventory size (" + items.length + "); expected " + slots.length + " or less");
        for (int i = 0; i < slots.length; i++) setItem(i, i < items.length ? items[i] : null);
    }

    public ItemStack[] getStorageContents() {
        return Arrays.copyOf(getContents(), storageSize());
    }

    public boolean isEmpty() {
        return Arrays.stream(getContents()).allMatch(i -> i == null);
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

    /** Takes away stacks similar to each item, up to its amount; returns what could not be found by argument index. */
    public HashMap<Integer, ItemStack> removeItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int n = 0; n < items.length; n++) {
            int left = items[n].getAmount();
            for (int i = 0; i < slots.length && left > 0; i++) {
                ItemStack slot = getItem(i);
                if (slot != null && slot.isSimilar(items[n])) {
                    int taken = Math.min(left, slot.getAmount());
                    slot.setAmount(slot.getAmount() - taken);
                    if (slot.getAmount() <= 0) slots[i] = null;
                    left -= taken;
                }
            }
            if (left > 0) {
                ItemStack rest = items[n].clone();
                rest.setAmount(left);
                leftover.put(n, rest);
            }
        }
        return leftover;
    }

    public boolean contains(Material material) {
        return first(material) >= 0;
    }

    public boolean contains(ItemStack item) {
        return first(item) >= 0;
    }

    public boolean contains(Material material, int amount) {
        int total = 0;
        for (ItemStack item : getContents()) if (item != null && item.getType() == material) total += item.getAmount();
        return total >= amount;
    }

    public boolean containsAtLeast(ItemStack item, int amount) {
        int total = 0;
        for (ItemStack slot : getContents()) if (slot != null && slot.isSimilar(item)) total += slot.getAmount();
        return total >= amount;
    }

    public int first(Material material) {
        for (int i = 0; i < slots.length; i++) if (getItem(i) != null && slots[i].getType() == material) return i;
        return -1;
    }

    public int first(ItemStack item) {
        for (int i = 0; i < slots.length; i++) if (item != null && item.equals(getItem(i))) return i;
        return -1;
    }

    public int firstEmpty() {
        for (int i = 0; i < storageSize(); i++) if (getItem(i) == null) return i;
        return -1;
    }

    public void remove(Material material) {
        for (int i = 0; i < slots.length; i++) if (getItem(i) != null && slots[i].getType() == material) slots[i] = null;
    }

    public void remove(ItemStack item) {
        for (int i = 0; i < slots.length; i++) if (item.equals(getItem(i))) slots[i] = null;
    }

    public void clear(int index) {
        slots[index] = null;
    }

    public void clear() {
        Arrays.fill(slots, null);
    }
}
