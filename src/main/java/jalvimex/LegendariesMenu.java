/*
 * Builds a six-row chest menu offering two legendary items and handles clicks inside it. openMenu
 * fills a pane border, a return button, an info book, the two legendary buttons and a close
 * barrier, then opens the menu for the player. onMenuClick recognises the menu only by its title
 * prefix, cancels every click in it and maps four raw slots to actions.
 */
package jalvimex;

import java.util.Arrays;

import nos.eventengine.EventEngine;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class LegendariesMenu implements Listener {

    private final EventEngine plugin;

    public LegendariesMenu(EventEngine plugin) {
        this.plugin = plugin;
    }

    public static void openMenu(Player player) {
        // The title is the only thing onMenuClick checks, so it must keep starting with the same
        // text as the prefix tested there; the null holder means no block or entity owns the
        // inventory.
        Inventory menu = Bukkit.createInventory(null, 54, "§0§lLegendaries Menu");

        ItemStack blackpane = new ItemStack(Material.BLACK_STAINED_GLASS_PANE);
        ItemMeta meta = blackpane.getItemMeta();
        if (meta != null) {
            // A single-space name gives the filler panes an empty tooltip title.
            meta.setDisplayName(" ");
            blackpane.setItemMeta(meta);
        }

        // Slots run 0 to 53, nine to a row. This list covers the top row between the two corner
        // buttons, both side columns of rows 1 to 4 and the bottom row except the close button at
        // 49. For example, 17 is the right end of row 1.
        int[] blackSlots = {1, 2, 3, 4, 5, 6, 7, 9, 17, 18, 26, 27, 35, 36, 44, 45, 46, 47, 48, 50, 51, 52, 53};
        for (int slot : blackSlots) {
            menu.setItem(slot, blackpane);
        }

        menu.setItem(0, createItem(Material.END_CRYSTAL,
                "§f§lMenu",
                "§8§l> §7Return to main menu"));

        menu.setItem(8, createItem(Material.BOOKSHELF,
                "§f§lInfo",
                "§8§l> §7Legendaries Menu Info",
                "§8§l>",
                "§8§l> §7Click a legendary to get it",
                "§8§l>",
                "§8§l> §7Not all commands are here"));

        menu.setItem(21, createItem(Material.NETHERITE_AXE,
                "§c§lＢＡＴＴＬＥ ＡＸＥ",
                "§8§l> §7/ee legendaries battleaxe"));

        menu.setItem(23, createItem(Material.NETHERITE_SWORD,
                "§d§lＤＲＡＧＯＮ ＳＣＹＴＨＥ",
                "§8§l> §7/ee legendaries dragonscythe"));

        menu.setItem(49, createItem(Material.BARRIER, "§c§lClose"));

        player.openInventory(menu);
    }

    /**
     * Each lore string becomes one tooltip line, and with no lore, as for Close, the list is
     * empty. The flags hide default tooltip lines such as the attack damage of the netherite
     * tools. The item keeps no name or lore if getItemMeta returns null.
     */
    private static ItemStack createItem(Material material, String name, String... lore) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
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
    public void onMenuClick(InventoryClickEvent e) {
        if (!(e.getWhoClicked() instanceof Player player)) return;
        if (!e.getView().getTitle().startsWith("§0§lLegendaries Menu")) return;
        // Cancelling every click stops items being taken or placed while the menu is open, even in
        // the player's own inventory shown below it.
        e.setCancelled(true);

        // Raw slots 0 to 53 are the menu itself and higher numbers are the player's inventory, so
        // a click down there matches no case and is only cancelled.
        int slot = e.getRawSlot();

        switch (slot) {
            // Slot 0 holds the return button, which opens the main menu through the plugin's
            // manager.
            case 0 -> plugin.getManager().openMenu(player);
            // Runs as the player, so the items come from LegendariesCommand.
            case 21 -> player.performCommand("ee legendaries battleaxe");
            case 23 -> player.performCommand("ee legendaries dragonscythe");
            case 49 -> player.closeInventory();
        }
    }
}
