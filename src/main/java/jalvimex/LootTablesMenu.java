/*
 * Builds two 54-slot chest menus for loot-table settings and routes clicks in them. The static
 * open methods read a shared static config and fill the slots, and two click listeners tell the
 * menus apart by title prefix. Page 1 shows numeric limits and two boolean toggles. Each click
 * that changes one of these writes the new value, saves the config and reopens page 1 so the icons
 * show the stored values. Page 2 lists the "loot" entries as icons. The constructor must run
 * before either open method is called, since only it assigns the static config that both read.
 */
package jalvimex;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import nos.eventengine.EventEngine;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class LootTablesMenu implements Listener {
    /**
     * Used only to send the player back to the engine's own menu from slot 0 of either page.
     */
    private final EventEngine engine;
    /**
     * Static so the static open methods can reach it without an instance; each construction
     * overwrites it, so the last config passed in is the one all menus read and write.
     */
    private static LootTableConfig config;

    public LootTablesMenu(EventEngine engine, LootTableConfig config) {
        this.engine = engine;
        LootTablesMenu.config = config;
    }

    /**
     * Every call builds a fresh inventory from the current config values, so reopening after a
     * change is how the shown limits and toggle colours refresh.
     */
    public static void openMainMenu(Player player) {
        // The click handler matches on this exact title prefix, so changing the text here without
        // changing it there leaves the menu without working buttons.
        Inventory menu = Bukkit.createInventory(null, 54, ChatColor.BLACK + "" + ChatColor.BOLD + "Loottables Menu 1");

        ItemStack black = new ItemStack(Material.BLACK_STAINED_GLASS_PANE);
        ItemMeta blackMeta = black.getItemMeta();
        ItemStack white = new ItemStack(Material.WHITE_STAINED_GLASS_PANE);
        ItemMeta whiteMeta = white.getItemMeta();
        ItemStack yellow = new ItemStack(Material.YELLOW_STAINED_GLASS_PANE);
        ItemMeta yellowMeta = yellow.getItemMeta();

        if (blackMeta != null) {
            blackMeta.setDisplayName(" ");
            black.setItemMeta(blackMeta);
        }

        // Slots 53 and 45 are filled here too; the later setItem for slot 53 replaces the pane
        // with the Page 2 arrow because it runs afterwards.
        int[] blackSlots = {1, 2, 3, 4, 5, 6, 7, 9, 10, 11, 17, 18, 20, 26, 27, 29, 35, 36, 37, 38, 44, 45, 46, 47, 48, 50, 51, 52, 53};
        for (int slot : blackSlots) menu.setItem(slot, black);

        if (whiteMeta != null) {
            whiteMeta.setDisplayName(" ");
            white.setItemMeta(whiteMeta);
        }

        int[] whiteSlots = {31, 32, 33, 34, 40, 41, 42, 43};
        for (int slot : whiteSlots) menu.setItem(slot, white);

        if (yellowMeta != null) {
            yellowMeta.setDisplayName(" ");
            yellow.setItemMeta(yellowMeta);
        }

        int[] yellowSlots = {21, 22, 23, 39};
        for (int slot : yellowSlots) menu.setItem(slot, yellow);

        menu.setItem(0, createItem(Material.END_CRYSTAL, ChatColor.WHITE + "" + ChatColor.BOLD + "Menu", ChatColor.DARK_GRAY + "" + ChatColor.BOLD + "> " + ChatColor.GRAY + "Return to main menu"));
        menu.setItem(8, createItem(Material.BOOKSHELF, ChatColor.WHITE + "" + ChatColor.BOLD + "Info", ChatColor.DARK_GRAY + "" + ChatColor.BOLD + "> " + ChatColor.GRAY + "Loottables Menu Info", ChatColor.DARK_GRAY + "" + ChatColor.BOLD + ">", ChatColor.DARK_GRAY + "" + ChatColor.BOLD + "> " + ChatColor.GREEN + "Green means true/enabled", ChatColor.DARK_GRAY + "" + ChatColor.BOLD + "> " + ChatColor.RED + "Red means false/disabled", ChatColor.DARK_GRAY + "" + ChatColor.BOLD + ">", ChatColor.DARK_GRAY + "" + ChatColor.BOLD + "> " + ChatColor.GRAY + "Not all commands are here"));

        // Each getInt default (5, 5, 2, 2) is shown when the key is absent and must match the
        // default used for the same key in onMainMenuClick, or the first click steps from a
        // different value than the one displayed.
        int itemLimit = config.getConfig().getInt("settings.itemamount", 5);
        menu.setItem(12, createItem(Material.STICK, ChatColor.WHITE + "" + ChatColor.BOLD + "Item Amount", ChatColor.DARK_GRAY + "" + ChatColor.BOLD + "> " + ChatColor.GRAY + "Limit on stackable items", ChatColor.DARK_GRAY + "" + ChatColor.BOLD + "> " + ChatColor.GRAY + "Limit: " + ChatColor.WHITE + itemLimit));

        int chestLimit = config.getConfig().getInt("settings.chestamount", 5);
        menu.setItem(13, createItem(Material.CHEST, ChatColor.WHITE + "" + ChatColor.BOLD + "Chest Amount", ChatColor.DARK_GRAY + "" + ChatColor.BOLD + "> " + ChatColor.GRAY + "Limit on filling chests", ChatColor.DARK_GRAY + "" + ChatColor.BOLD + "> " + ChatColor.GRAY + "Limit: " + ChatColor.WHITE + chestLimit));

        int enchantTypeLimit = config.getConfig().getInt("settings.enchanttypelimit", 2);
        menu.setItem(14, createItem(Material.ENCHANTING_TABLE, ChatColor.WHITE + "" + ChatColor.BOLD + "Enchant Type Limit", ChatColor.DARK_GRAY + "" + ChatColor.BOLD + "> " + ChatColor.GRAY + "Limit on types of enchants for items", ChatColor.DARK_GRAY + "" + ChatColor.BOLD + "> " + ChatColor.GRAY + "Limit: " + ChatColor.WHITE + enchantTypeLimit));
        
        // Slots 15 and 16 are labels only; their state is shown by the panes in slots 24 and 25
        // below them.
        menu.setItem(15, createItem(Material.ENCHANTED_BOOK, ChatColor.WHITE + "" + ChatColor.BOLD + "Enchantment Books", ChatColor.DARK_GRAY + "" + ChatColor.BOLD + "> " + ChatColor.GRAY + "Toggle to add enchantment books"));
        menu.setItem(16, createEnchantedItemsButton());

        menu.setItem(19, createItem(Material.CHEST_MINECART, ChatColor.WHITE + "" + ChatColor.BOLD + "Load", ChatColor.DARK_GRAY + "" + ChatColor.BOLD + "> " + ChatColor.GRAY + "Fills chests and barrels"));
        menu.setItem(28, createItem(Material.MINECART, ChatColor.WHITE + "" + ChatColor.BOLD + "Empty", ChatColor.DARK_GRAY + "" + ChatColor.BOLD + "> " + ChatColor.GRAY + "Emptys chests and barrels"));

        // Maps each toggle slot to its boolean config path; the same pairs are rebuilt in the
        // click handler, so both maps must change together.
        Map<Integer, String> booleanSettings = Map.of(24, "settings.enchantbooks", 25, "settings.enchanteditems");

        int enchantLevelLimit = config.getConfig().getInt("settings.enchantlevellimit", 2);
        menu.setItem(30, createItem(Material.EXPERIENCE_BOTTLE, ChatColor.WHITE + "" + ChatColor.BOLD + "Enchant Level Limit", ChatColor.DARK_GRAY + "" + ChatColor.BOLD + "> " + ChatColor.GRAY + "Limit on level of enchants for items", ChatColor.DARK_GRAY + "" + ChatColor.BOLD + "> " + ChatColor.GRAY + "Limit: " + ChatColor.WHITE + enchantLevelLimit));

        for (Map.Entry<Integer, String> entry : booleanSettings.entrySet()) {
            int slot = entry.getKey();
            String path = entry.getValue();
            // A missing key counts as disabled, which shows as a red pane; an enabled key shows
            // lime.
            boolean enabled = config.getConfig().getBoolean(path, false);
            menu.setItem(slot, createItem(enabled ? Material.LIME_STAINED_GLASS_PANE : Material.RED_STAINED_GLASS_PANE, ChatColor.WHITE + ""));
        }

        menu.setItem(49, createItem(Material.BARRIER, ChatColor.RED + "" + ChatColor.BOLD + "Close"));
        menu.setItem(53, createItem(Material.ARROW, ChatColor.GREEN + "" + ChatColor.BOLD + "Page 2"));

        player.openInventory(menu);
    }

    /**
     * Every item built here has HIDE_ATTRIBUTES and the other HIDE_ flags set, so only the given
     * name and lore lines appear in the tooltip. Lore is the varargs in order, and no lore
     * arguments give an empty list. If the stack has no meta, the plain item is returned unnamed.
     */
    private static ItemStack createItem(Material material, String name, String... lore) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();

        if(meta != null) {
            meta.setDisplayName(name);
            meta.setLore(Arrays.asList(lore));

            meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);

            meta.addItemFlags(ItemFlag.HIDE_ARMOR_TRIM);
            meta.addItemFlags(ItemFlag.HIDE_DESTROYS);
            meta.addItemFlags(ItemFlag.HIDE_DYE);
            meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
            meta.addItemFlags(ItemFlag.HIDE_PLACED_ON);
            meta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);
            meta.addItemFlags(ItemFlag.HIDE_UNBREAKABLE);

            item.setItemMeta(meta);
        }

        return item;
    }

    @EventHandler
    public void onMainMenuClick(InventoryClickEvent event) {
        // Non-player clickers are ignored. The pattern variable binds the Player for use in the
        // cases below.
        if (!(event.getWhoClicked() instanceof Player player)) return;

        // Both listeners receive every inventory click; this prefix does not match the "Loottables
        // Menu 2" title, so each handler acts only on its own page.
        if (event.getView().getTitle().startsWith(ChatColor.BLACK + "" + ChatColor.BOLD + "Loottables Menu 1")) {
            // Cancelling covers every click in the view, including clicks in the player's own
            // inventory, so no item can be taken from or placed into the menu.
            event.setCancelled(true);
            // Raw slots 0 to 53 are the menu itself, and player inventory slots come after 53, so
            // they never match a case and do nothing beyond the cancel.
            int slot = event.getRawSlot();

            switch (slot) {
                case 0:
                    engine.getManager().openMenu(player);
                    break;
                case 49:
                    player.closeInventory();
                    break;
                case 53:
                    openSecondMenu(player);
                    break;
                case 28:
                    // Load and Empty are carried out by running the plugin's command as the
                    // player, so the player's own permissions for those commands apply.
                    player.performCommand("ee loottables empty");
                    break;
                case 24:
                case 25:
                    Map<Integer, String> booleanSettings = Map.of(24, "settings.enchantbooks", 25, "settings.enchanteditems");
                    String path = booleanSettings.get(slot);
                    // Toggling flips the stored value; a missing key reads as false and so becomes
                    // true on the first click.
                    boolean enabled = config.getConfig().getBoolean(path, false);

                    config.getConfig().set(path, !enabled);
                    config.saveConfig();
                    player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1.0f, 1.0f);

                    // Reopening replaces the open view with a freshly built page 1, which is how
                    // the toggle pane changes colour.
                    openMainMenu(player);
                    break;
                case 19:
                    player.performCommand("ee loottables load");
                    break;
                // Right-click steps up and left-click steps down, wrapping within 1 to 64. For
                // example, 64 right-clicked becomes 1, and 1 left-clicked becomes 64. A stored 100
                // right-clicked becomes 1 but left-clicked becomes 99. A click that is neither,
                // such as a middle click, saves the value unchanged.
                case 12:
                    int itemLimit = config.getConfig().getInt("settings.itemamount", 5);
                    int newItemLimit = itemLimit;
                    if (event.getClick().isRightClick()) {
                        newItemLimit = itemLimit >= 64 ? 1 : itemLimit + 1;
                    } else if (event.getClick().isLeftClick()) {
                        newItemLimit = itemLimit <= 1 ? 64 : itemLimit - 1;
                    }

                    config.getConfig().set("settings.itemamount", newItemLimit);
                    config.saveConfig();
                    player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1.0f, 1.0f);

                    openMainMenu(player);
                    break;
                // Same wrap-around stepping as slot 12 but within 1 to 27: 27 right-clicked gives
                // 1, 1 left-clicked gives 27.
                case 13:
                    int chestLimit = config.getConfig().getInt("settings.chestamount", 5);
                    int newChestLimit = chestLimit;
                    if (event.getClick().isRightClick()) {
                        newChestLimit = chestLimit >= 27 ? 1 : chestLimit + 1;
                    } else if (event.getClick().isLeftClick()) {
                        newChestLimit = chestLimit <= 1 ? 27 : chestLimit - 1;
                    }

                    config.getConfig().set("settings.chestamount", newChestLimit);
                    config.saveConfig();
                    player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1.0f, 1.0f);

                    openMainMenu(player);
                    break;
                // Wraps within 1 to 5; for example, 5 right-clicked gives 1, and 3 left-clicked
                // gives 2.
                case 14:
                    int enchantTypeLimit = config.getConfig().getInt("settings.enchanttypelimit", 2);
                    int newEnchantTypeLimit = enchantTypeLimit;
                    if (event.getClick().isRightClick()) {
                        newEnchantTypeLimit = enchantTypeLimit >= 5 ? 1 : enchantTypeLimit + 1;
                    } else if (event.getClick().isLeftClick()) {
                        newEnchantTypeLimit = enchantTypeLimit <= 1 ? 5 : enchantTypeLimit - 1;
                    }

                    config.getConfig().set("settings.enchanttypelimit", newEnchantTypeLimit);
                    config.saveConfig();
                    player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1.0f, 1.0f);

                    openMainMenu(player);
                    break;
                // Same 1 to 5 wrap as the enchant type limit but stored under its own key with its
                // own default of 2.
                case 30:
                    int enchantLevelLimit = config.getConfig().getInt("settings.enchantlevellimit", 2);
                    int newEnchantLevelLimit = enchantLevelLimit;
                    if (event.getClick().isRightClick()) {
                        newEnchantLevelLimit = enchantLevelLimit >= 5 ? 1 : enchantLevelLimit + 1;
                    } else if (event.getClick().isLeftClick()) {
                        newEnchantLevelLimit = enchantLevelLimit <= 1 ? 5 : enchantLevelLimit - 1;
                    }

                    config.getConfig().set("settings.enchantlevellimit", newEnchantLevelLimit);
                    config.saveConfig();
                    player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1.0f, 1.0f);

                    openMainMenu(player);
                    break;
            }
        }
    }

    /**
     * Builds the slot 16 icon separately because it needs attribute modifiers that createItem does
     * not add.
     */
    private static ItemStack createEnchantedItemsButton() {
        ItemStack item = new ItemStack(Material.IRON_AXE);
        ItemMeta meta = item.getItemMeta();

        if (meta != null) {
            meta.setDisplayName(ChatColor.WHITE + "" + ChatColor.BOLD + "Enchanted Items");
            meta.setLore(List.of(ChatColor.DARK_GRAY + "" + ChatColor.BOLD + "> " + ChatColor.GRAY + "Toggle enchants on items"));

            // Adds two modifiers of 0.0 with random UUIDs and sets HIDE_ATTRIBUTES, so no
            // attribute lines appear in the axe's tooltip.
            meta.addAttributeModifier(Attribute.GENERIC_ATTACK_DAMAGE, new AttributeModifier(UUID.randomUUID(), "generic.attack_damage", 0.0, AttributeModifier.Operation.ADD_NUMBER));
            meta.addAttributeModifier(Attribute.GENERIC_ATTACK_SPEED, new AttributeModifier(UUID.randomUUID(), "generic.attack_speed", 0.0, AttributeModifier.Operation.ADD_NUMBER));
            meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);

            item.setItemMeta(meta);
        }
        return item;
    }

    public static void openSecondMenu(Player player) {
        Inventory menu = Bukkit.createInventory(null, 54, ChatColor.BLACK + "" + ChatColor.BOLD + "Loottables Menu 2");

        ItemStack black = new ItemStack(Material.BLACK_STAINED_GLASS_PANE);
        ItemMeta blackMeta = black.getItemMeta();
        if (blackMeta != null) {
            blackMeta.setDisplayName(" ");
            black.setItemMeta(blackMeta);
        }

        // After these 23 panes and the items in slots 0, 8 and 49 (slot 45 is also in this list
        // and later overwritten), the 28 slots in rows two to five, columns two to eight, stay
        // empty for loot icons.
        int[] blackSlots = {1, 2, 3, 4, 5, 6, 7, 9, 17, 18, 26, 27, 35, 36, 44, 45, 46, 47, 48, 50, 51, 52, 53};
        for (int slot : blackSlots) menu.setItem(slot, black);

        menu.setItem(0, createItem(Material.END_CRYSTAL, ChatColor.WHITE + "" + ChatColor.BOLD + "Menu", ChatColor.DARK_GRAY + "" + ChatColor.BOLD + "> " + ChatColor.GRAY + "Return to main menu"));
        menu.setItem(8, createItem(Material.BOOKSHELF, ChatColor.WHITE + "" + ChatColor.BOLD + "Info", ChatColor.DARK_GRAY + "" + ChatColor.BOLD + "> " + ChatColor.GRAY + "Loottables Menu 2 Info", ChatColor.DARK_GRAY + "" + ChatColor.BOLD + ">", ChatColor.DARK_GRAY + "" + ChatColor.BOLD + "> " + ChatColor.GRAY + "Shows all loottable items", ChatColor.DARK_GRAY + "" + ChatColor.BOLD + "> " + ChatColor.GRAY + "Shows all loottable blocks", ChatColor.DARK_GRAY + "" + ChatColor.BOLD + ">", ChatColor.DARK_GRAY + "" + ChatColor.BOLD + "> " + ChatColor.GRAY + "Not all commands are here"));

        menu.setItem(45, createItem(Material.ARROW, ChatColor.GREEN + "" + ChatColor.BOLD + "Page 1"));
        menu.setItem(49, createItem(Material.BARRIER, ChatColor.RED + "" + ChatColor.BOLD + "Close"));

        // Each entry becomes one display icon, in list order; an empty or absent list leaves only
        // the frame and buttons.
        List<String> lootList = config.getConfig().getStringList("loot");

        if (lootList != null && !lootList.isEmpty()) {
            int slot = 0;

            for (String entry : lootList) {
                // Entries look like [-]MATERIAL[:ratio]
                String[] parts = (entry.startsWith("-") ? entry.substring(1) : entry).split(":");
                String itemName = parts[0].toUpperCase();
                int ratio = 1;

                if (parts.length > 1) {
                    try {
                        // A ratio that is not a whole number, such as "iron_ingot:x", keeps the
                        // default of 1 instead of failing the whole menu.
                        ratio = Integer.parseInt(parts[1]);
                    } catch (NumberFormatException ignored) {
                    }
                }

                Material material = Material.matchMaterial(itemName);
                // Names that match no Material are skipped without taking a slot.
                if (material == null) {
                    continue;
                }

                // Finds the next empty slot. The slot just filled is not empty on the next entry,
                // so this loop also steps past it, as well as past the frame panes and buttons.
                while (slot < 54 && menu.getItem(slot) != null) {
                    slot++;
                }

                // Once all 28 free slots are used, the remaining entries are not shown.
                if (slot >= 54) {
                    break;
                }

                ItemStack item = new ItemStack(material, 1);
                ItemMeta meta = item.getItemMeta();

                if (meta != null) {
                    meta.setDisplayName(ChatColor.WHITE + itemName);
                    // The ratio is only displayed here; no click case reads these icons.
                    meta.setLore(Collections.singletonList(ChatColor.GRAY + "Ratio: " + ratio));
                    item.setItemMeta(meta);
                }

                menu.setItem(slot, item);
            }
        }

        player.openInventory(menu);
    }

    @EventHandler
    public void onSecondMenuClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;

        // Uses the same title-prefix check as page 1. Every click here is cancelled, so loot icons
        // cannot be taken out.
        if (event.getView().getTitle().startsWith(ChatColor.BLACK + "" + ChatColor.BOLD + "Loottables Menu 2")) {
            event.setCancelled(true);
            int slot = event.getRawSlot();

            // Only the menu, Page 1 and Close buttons act; clicks on loot icons and panes do
            // nothing.
            switch (slot) {
                case 0:
                    engine.getManager().openMenu(player);
                    break;
                case 49:
                    player.closeInventory();
                    break;
                case 45:
                    openMainMenu(player);
                    break;
            }
        }
    }
}
