/*
 * Scans a cube of blocks around a start location over many server ticks and fills each chest and
 * barrel it finds with weighted random loot. Each run call walks up to 5000 positions and keeps
 * its place in the offset fields between calls, so the scheduler repeating the task drives the
 * scan to completion. For each container, fillInventory picks random distinct slots and draws
 * items by weight from the shared loot map. It then either enchants each item or randomises its
 * stack size. When the walk passes the last corner, the task reports its counts to the player and
 * the server log and cancels itself.
 */
package jalvimex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Barrel;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;

class ChestFiller extends BukkitRunnable {
    final Player player;
    final Location origin;
    final World world;
    /**
     * Item templates mapped to integer weights; fillInventory only alters clones of these keys, so
     * the templates stay as loaded.
     */
    final Map<ItemStack, Integer> loot;
    final int radius;
    final boolean enchantBooks;
    final boolean enchantItems;
    /**
     * Number of enchantment draws per item, and below it the cap on each rolled level, both passed
     * through to fillInventory.
     */
    final int enchantTypeLimit;
    final int enchantLevelLimit;
    final int itemAmount;

    final LootTableCommand owner;

    /**
     * Current scan position relative to origin, each in -radius..radius; X advances fastest, then
     * Y, then Z, and the values persist from one tick to the next.
     */
    int offsetX, offsetY, offsetZ;
    /**
     * Totals for the finishing message, incremented once per container filled.
     */
    int chestCount, barrelCount;

	ChestFiller(LootTableCommand owner, int radius, Location origin, World world, Map<ItemStack, Integer> weightedLoot,
                boolean enchantBooks, boolean enchantItems, int maxTypes, int maxLevel, int itemAmount,
                Player player) {
		this.owner = owner;
        this.radius = radius;
        this.origin = origin;
        this.world = world;
        this.loot = weightedLoot;

        this.enchantBooks = enchantBooks;
        this.enchantItems = enchantItems;
        this.enchantTypeLimit = maxTypes;
        this.enchantLevelLimit = maxLevel;
        this.itemAmount = itemAmount;

        this.player = player;
        // Starting every offset at -radius begins the scan at the lowest corner of the cube.
        this.offsetX = -radius;
        this.offsetY = -radius;
        this.offsetZ = -radius;
        this.chestCount = 0;
        this.barrelCount = 0;
	}

	@Override
    public void run() {
        // With the radius of 50 used by the load command the cube has 101*101*101 = 1,030,301
        // positions, so at 5000 per tick the scan needs 207 runs.
        int blocksPerTick = 5000;

        for (int i = 0; i < blocksPerTick; i++) {
            // Cloning keeps the shared origin unchanged, since Location.add modifies the location
            // it is called on.
            Location loc = origin.clone().add(offsetX, offsetY, offsetZ);
            Block block = world.getBlockAt(loc);

            if (block.getState() instanceof Chest) {
                Chest chest = (Chest) block.getState();
                // The fill count is read from config for each container, so a settings change
                // during a scan affects containers reached afterwards.
                int chestAmount = owner.config.getConfig().getInt("settings.chestamount", 5);
                fillInventory(chest.getInventory(), chestAmount, loot, enchantBooks, enchantItems, enchantTypeLimit, enchantLevelLimit, itemAmount);
                chestCount++;
            }
            if (block.getState() instanceof Barrel) {
                Barrel barrel = (Barrel) block.getState();
                int chestAmount = owner.config.getConfig().getInt("settings.chestamount", 5);
                fillInventory(barrel.getInventory(), chestAmount, loot, enchantBooks, enchantItems, enchantTypeLimit, enchantLevelLimit, itemAmount);
                barrelCount++;
            }

            // Odometer-style step: X wraps to -radius and carries into Y, Y carries into Z, and Z
            // passing radius means every position has been visited.
            offsetX++;
            if (offsetX > radius) {
                offsetX = -radius;
                offsetY++;
                if (offsetY > radius) {
                    offsetY = -radius;
                    offsetZ++;
                    if (offsetZ > radius) {
                        player.sendMessage("§f§lEventEngine §f⮞⮞ §aScanned area and filled " + chestCount + " chests and " + barrelCount + " barrels within 100x100x100...");
                        Bukkit.getLogger().info("[EventEngine] Completed scan, Chests filled: " + chestCount + ", Barrels filled: " + barrelCount + " within 100x100x100...");
                        // cancel stops the repeating task, and the return skips the rest of this
                        // tick's iterations.
                        cancel();
                        return;
                    }
                }
            }
        }
    }

	/**
	 * Fills up to amountToFill distinct random slots, capped at the inventory size; chosen slots
	 * are overwritten and all other slots are left as they were.
	 */
	private void fillInventory(Inventory inv, int amountToFill, Map<ItemStack, Integer> lootTable,
                               boolean enchantBooks, boolean enchantItems,
                               int maxTypes, int maxLevel, int itemAmount) {
        Set<Integer> usedSlots = new HashSet<>();
        Random rand = new Random();

        // An empty loot map ends the loop at once and leaves the inventory unchanged.
        while (usedSlots.size() < Math.min(amountToFill, inv.getSize()) && !lootTable.isEmpty()) {
            int slot = rand.nextInt(inv.getSize());
            // A repeated slot is skipped before any item is drawn, so the loop continues until
            // enough distinct slots are chosen.
            if (!usedSlots.add(slot)) continue;

            // Weighted draw: with weights A=3 and B=1 the total is 4 and rand_result is 1..4;
            // values 1-3 stop the running sum at A, while 4 reaches B, giving A a 3-in-4 chance.
            int totalWeight = lootTable.values().stream().mapToInt(Integer::intValue).sum();
            int rand_result = rand.nextInt(totalWeight) + 1;

            ItemStack chosen = null;
            int currentWeight = 0;
            for (Map.Entry<ItemStack, Integer> entry : lootTable.entrySet()) {
                currentWeight += entry.getValue();
                if (rand_result <= currentWeight) {
                    chosen = entry.getKey().clone();
                    break;
                }
            }

            if (chosen == null) continue;

            // Each of maxTypes draws adds a random enchantment at level 1..min(its max level,
            // maxLevel), so with maxLevel 2 and an enchantment whose max is 5 the level is 1 or 2;
            // drawing the same enchantment twice leaves fewer distinct types.
            if (chosen.getType() == Material.ENCHANTED_BOOK && enchantBooks) {
                EnchantmentStorageMeta meta = (EnchantmentStorageMeta) chosen.getItemMeta();
                if (meta != null) {
                    for (int i = 0; i < maxTypes; i++) {
                        Enchantment e = randomEnchantment();
                        meta.addStoredEnchant(e, 1 + rand.nextInt(Math.min(e.getMaxLevel(), maxLevel)), true);
                    }
                    chosen.setItemMeta(meta);
                }
            } else if (enchantItems && isEnchantable(chosen.getType())) {
                ItemMeta meta = chosen.getItemMeta();
                if (meta != null) {
                    for (int i = 0; i < maxTypes; i++) {
                        Enchantment e = randomApplicableEnchantment(chosen);
                        meta.addEnchant(e, 1 + rand.nextInt(Math.min(e.getMaxLevel(), maxLevel)), true);
                    }
                    chosen.setItemMeta(meta);
                }
            } else {
                // Only set amount randomly if NOT custom item
                if (!hasCustomName(chosen)) {
                    // Amount is 1..itemAmount, so the default 5 gives stacks of 1 to 5; enchanted
                    // books and enchantable gear skip this step and keep the template's amount.
                    chosen.setAmount(1 + rand.nextInt(itemAmount));
                }
            }

            inv.setItem(slot, chosen);
        }
    }

    /**
     * Custom entries built by the load command receive a display name, so they keep their stored
     * stack size.
     */
    private boolean hasCustomName(ItemStack item) {
        return item.hasItemMeta() && item.getItemMeta().hasDisplayName();
    }

    /**
     * Only materials matched here take the enchanteditems path; they are recognised by name suffix
     * or a fixed list, and "_AXE" does not match pickaxes, which have their own suffix.
     */
    private boolean isEnchantable(Material mat) {
        String name = mat.name();
        return name.endsWith("_SWORD") || name.endsWith("_AXE") || name.endsWith("_PICKAXE")
            || name.endsWith("_SHOVEL") || name.endsWith("_HOE")
            || name.endsWith("_HELMET") || name.endsWith("_CHESTPLATE")
            || name.endsWith("_LEGGINGS") || name.endsWith("_BOOTS")
            || mat == Material.BOW || mat == Material.CROSSBOW
            || mat == Material.TRIDENT || mat == Material.FISHING_ROD
            || mat == Material.SHIELD;
    }

    /**
     * Picks uniformly from every registered enchantment, whether or not it suits the item; used
     * directly for books.
     */
    private Enchantment randomEnchantment() {
        List<Enchantment> all = Arrays.asList(Enchantment.values());
        return all.get(new Random().nextInt(all.size()));
    }

    /**
     * Rebuilds the candidate list on each call by asking every enchantment whether it can apply to
     * the stack.
     */
    private Enchantment randomApplicableEnchantment(ItemStack item) {
        List<Enchantment> applicable = new ArrayList<>();
        for (Enchantment e : Enchantment.values()) {
            if (e.canEnchantItem(item)) applicable.add(e);
        }
        if (applicable.isEmpty()) return randomEnchantment();
        return applicable.get(new Random().nextInt(applicable.size()));
    }
}
