/*
 * Checks the Loottables addon: the loot list and settings kept in loottables.yml, filling chests
 * and barrels around the player with load and clearing them with empty, enchanting books and gear,
 * argument errors, and the two-page menu. Commands go straight to one LootTableCommand, while a
 * second one and the menu listen for events, and all of them share one LootTableConfig. The loot
 * helper runs due tasks after each command, and load and empty are then given 210 ticks, so work
 * the addon spreads over later ticks is finished before the containers are read.
 */
package jalvimex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import nos.eventengine.EventEngine;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;

import standin.Console;

class LootTablesTest {
    private EventEngine plugin;
    private LootTableConfig config;
    private LootTableCommand addon;
    private Player alex;

    /** Builds the addon as EventEngine does once the Loottables licence check has passed. */
    private void boot() {
        plugin = TestServer.boot();
        config = new LootTableConfig(plugin);
        addon = new LootTableCommand(plugin, config);
        TestServer.server().getPluginManager().registerEvents(new LootTableCommand(plugin, config), plugin);
        TestServer.server().getPluginManager().registerEvents(new LootTablesMenu(plugin, config), plugin);
        alex = TestServer.join("Alex", true);
    }

    private void loot(String line) {
        addon.onCommand(alex, plugin.getCommand("eventengine"), "ee", ("loottables " + line).split(" "));
        // Running due tasks straight after the command makes any work it scheduled happen before
        // the checks.
        TestServer.server().runDueTasks();
    }

    private String last() {
        return alex.getReceived().get(alex.getReceived().size() - 1);
    }

    /** A container placed at this offset from the player's block. */
    private Block place(Material type, int dx, int dy, int dz) {
        // The offset is counted from the block the player stands in.
        Block block = alex.getLocation().getBlock().getRelative(dx, dy, dz);
        block.setType(type);
        return block;
    }

    private static List<ItemStack> items(Block block) {
        // Empty slots come back as null and are filtered out, so the size is the number of filled
        // slots.
        return Arrays.stream(((InventoryHolder) block.getState()).getInventory().getContents()).filter(Objects::nonNull).toList();
    }

    @Test
    void loadFillsContainersWithinFiftyBlocksAndEmptyClearsThem() {
        boot();
        loot("add diamond 1");
        ItemStack sword = new ItemStack(Material.DIAMOND_SWORD);
        ItemMeta meta = sword.getItemMeta();
        meta.setDisplayName("§cFire Sword");
        sword.setItemMeta(meta);
        alex.getInventory().setItemInMainHand(sword);
        // The sword in the main hand is added as a custom entry with ratio 1.
        loot("addcustom 1");
        loot("settings itemamount 2");
        // chestamount 27 fills every slot of a single chest, and itemamount 2 caps each stack.
        loot("settings chestamount 27");
        Block chest = place(Material.CHEST, 3, 0, 0);
        // The barrel at -50, 50, 50 lies at the far edge of the 100-block cube around the player
        // and is still filled, while the chest at x + 51 lies one block outside and stays empty.
        Block barrel = place(Material.BARREL, -50, 50, 50);
        Block far = place(Material.CHEST, 51, 0, 0);

        loot("load");
        TestServer.tick(210);
        assertEquals("§f§lEventEngine §f⮞⮞ §aScanned area and filled 1 chests and 1 barrels within 100x100x100...", last());
        assertEquals(27, items(barrel).size());
        List<ItemStack> filled = items(chest);
        assertEquals(27, filled.size());
        assertTrue(filled.stream().anyMatch(i -> i.getType() == Material.DIAMOND_SWORD));
        for (ItemStack item : filled) {
            if (item.getType() == Material.DIAMOND) {
                assertTrue(item.getAmount() <= 2);
            } else {
                // Apart from diamonds, the only loot is the custom sword, which comes back named
                // Fire_Sword, one at a time, while each diamond stack stays at 2 or fewer.
                assertEquals("Fire_Sword", item.getItemMeta().getDisplayName());
                assertEquals(1, item.getAmount());
            }
        }
        assertTrue(items(far).isEmpty());

        loot("empty");
        TestServer.tick(210);
        assertEquals("§f§lEventEngine §f⮞⮞ §aEmptied 1 chests and 1 barrels", last());
        // The empty command clears both containers it filled and reports one of each.
        assertTrue(items(chest).isEmpty() && items(barrel).isEmpty());
    }

    @Test
    void enchantSettingsEnchantBooksAndGear() {
        boot();
        loot("add enchanted_book 1");
        loot("add iron_sword 1");
        loot("settings enchantbooks true");
        loot("settings enchanteditems true");
        loot("settings enchanttypelimit 1");
        loot("settings chestamount 10");
        // A chest one block below the player is within range.
        Block chest = place(Material.CHEST, 0, -1, 0);
        loot("load");
        TestServer.tick(210);
        List<ItemStack> filled = items(chest);
        assertEquals(10, filled.size());
        for (ItemStack item : filled) {
            // Books carry their enchantments as stored enchants and gear as normal enchants; with
            // enchanttypelimit 1 each item has exactly one.
            int count = item.getItemMeta() instanceof EnchantmentStorageMeta book ? book.getStoredEnchants().size() : item.getItemMeta().getEnchants().size();
            assertEquals(1, count);
            assertEquals(1, item.getAmount());
        }
    }

    @Test
    void addRemoveAndSettingsKeepTheTableValid() {
        boot();
        loot("load");
        // With nothing in the table, load is refused before any scan.
        assertEquals("§f§lEventEngine §f⮞⮞ §cNo items in loot table", last());
        loot("add stone 0");
        loot("add stone 2");
        loot("add diamond 3");
        loot("add nothing 2");
        assertEquals("§f§lEventEngine §f⮞⮞ §cInvalid item", last());
        loot("add diamond");
        assertEquals("§f§lEventEngine §f⮞⮞ §cUsage: /eventengine loottables add <item/block-type> <ratio>", last());
        File file = new File(plugin.getDataFolder(), "loottables.yml");
        // Entries are saved upper-case as NAME:ratio; the list ends as STONE:2 and DIAMOND:3, so
        // the zero ratio leaves no entry of its own.
        assertEquals(List.of("STONE:2", "DIAMOND:3"), YamlConfiguration.loadConfiguration(file).getStringList("loot"));

        loot("remove");
        assertEquals("§f§lEventEngine §f⮞⮞ §cUsage: /eventengine loottables remove <item/all>", last());
        loot("remove gold_ingot");
        assertEquals("§f§lEventEngine §f⮞⮞ §cItem not found in the loot table", last());
        loot("remove stone");
        // The in-memory config reflects the removal as well as the file.
        assertEquals(List.of("DIAMOND:3"), config.getConfig().getStringList("loot"));
        loot("remove all");
        loot("remove all");
        // The first remove all empties the table, so the second one reports that it is already
        // empty.
        assertEquals("§f§lEventEngine §f⮞⮞ §cThe loot table is already empty", last());

        loot("settings chestamount 28");
        // The chest amount range is 1 to 27, so 28 is rejected.
        assertEquals("§f§lEventEngine §f⮞⮞ §cChest amount must be between 1 and 27", last());
        loot("settings itemamount x");
        assertEquals("§f§lEventEngine §f⮞⮞ §cItem amount must be a number", last());
        loot("settings enchantbooks yes");
        assertEquals("§f§lEventEngine §f⮞⮞ §cMust be true or false", last());
        loot("settings enchantlevellimit 6");
        // The enchant level limit range is 1 to 5, so 6 is rejected.
        assertEquals("§f§lEventEngine §f⮞⮞ §cEnchant level limit must be between 1 and 5", last());
        YamlConfiguration saved = YamlConfiguration.loadConfiguration(file);
        // None of the rejected settings reached the file, so chestamount is still 5 and
        // enchantbooks is still false.
        assertEquals(5, saved.getInt("settings.chestamount"));
        assertFalse(saved.getBoolean("settings.enchantbooks"));
    }

    @Test
    void menuPagesChangeSettingsAndListTheLoot() {
        boot();
        loot("add diamond 3");
        Console console = new Console(TestServer.server());
        LootTablesMenu.openMainMenu(alex);
        // Raw 81 is the player's own hot-bar slot 0, not the menu's slot 0.
        console.play("Alex click 81");
        // The main menu opens as page 1, and the click in the player's own inventory leaves it
        // open.
        assertEquals("§0§lLoottables Menu 1", alex.getOpenInventory().getTitle());
        console.play("Alex click 13 right");
        console.play("Alex click 12");
        console.play("Alex click 24");
        // After these clicks chestamount is 6 and itemamount is 4, and slot 24 shows a lime pane.
        assertEquals(6, config.getConfig().getInt("settings.chestamount"));
        assertEquals(4, config.getConfig().getInt("settings.itemamount"));
        assertEquals(Material.LIME_STAINED_GLASS_PANE, alex.getOpenInventory().getTopInventory().getItem(24).getType());

        // Slot 53, the last slot of the 54-slot page, moves on to page 2, which lists the loot
        // starting at slot 10 with each entry's ratio as lore.
        console.play("Alex click 53");
        ItemStack listed = alex.getOpenInventory().getTopInventory().getItem(10);
        assertEquals("§0§lLoottables Menu 2", alex.getOpenInventory().getTitle());
        assertEquals(Material.DIAMOND, listed.getType());
        assertEquals(List.of("§7Ratio: 3"), listed.getItemMeta().getLore());
        // Slot 45 goes back to page 1, and slot 0 there leads on to the main EventEngine menu.
        console.play("Alex click 45");
        assertEquals("§0§lLoottables Menu 1", alex.getOpenInventory().getTitle());
        console.play("Alex click 0");
        assertEquals("§0§lEventEngine", alex.getOpenInventory().getTitle());
    }
}
