/*
 * Lists every item limit from the config's limiters section as an item in a six-row chest menu,
 * inside a black pane frame. The static config must be set by the constructor before the static
 * openMenu runs. The click handler only cancels clicks and handles the return and close buttons,
 * so the list is read-only here.
 */
package jalvimex;

import java.util.Arrays;

import nos.eventengine.EventEngine;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class LimitersMenu implements Listener {

    private final EventEngine plugin;
    /**
     * Static so the static openMenu can read it. Each construction replaces it.
     */
    private static LimiterConfig config;

    public LimitersMenu(EventEngine plugin, LimiterConfig config) {
        this.plugin = plugin;
        LimitersMenu.config = config;
    }

    public static void openMenu(Player player) {
        Inventory menu = Bukkit.createInventory(null, 54, "§0§lLimiters Menu");

        ItemStack blackpane = new ItemStack(Material.BLACK_STAINED_GLASS_PANE);
        ItemMeta meta = blackpane.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(" ");
            blackpane.setItemMeta(meta);
        }

        // These panes, together with the buttons at 0, 8 and 49, leave only slots 10–16, 19–25,
        // 28–34 and 37–43 empty for limiters.
        int[] blackSlots = {1, 2, 3, 4, 5, 6, 7, 9, 17, 18, 26, 27, 35, 36, 44, 45, 46, 47, 48, 50, 51, 52, 53};
        for (int slot : blackSlots) {
            menu.setItem(slot, blackpane);
        }

        menu.setItem(0, createItem(Material.END_CRYSTAL,
                "§f§lMenu",
                "§8§l> §7Return to main menu"));

        menu.setItem(8, createItem(Material.BOOKSHELF,
                "§f§lInfo",
                "§8§l> §7Limiters Menu Info",
                "§8§l>",
                "§8§l> §7Shows all limiters set",
                "§8§l> §7Lore shows limit amount",
                "§8§l>",
                "§8§l> §7Not all commands are here"));

        menu.setItem(49, createItem(Material.BARRIER, "§c§lClose"));

        // Each key directly under limiters names a material, and its value is the limit. A missing
        // section shows just the frame and buttons.
        ConfigurationSection section = config.getConfig().getConfigurationSection("limiters");
        if (section != null) {
            int index = 0;
            for (String key : section.getKeys(false)) {
                // The key is upper-cased and resolved with matchMaterial. A key that matches no
                // material is skipped without a message.
                String matName = key.toUpperCase();
                // A value that is not an integer reads as 0.
                int limit = section.getInt(key);

                Material mat = Material.matchMaterial(matName);
                if (mat == null) continue;

                // Next empty slot
                while (index < 54 && menu.getItem(index) != null) index++;
                // Once slot 43 is used, every later slot is already filled and index reaches 54.
                // At most 28 limiters are shown, and the rest of the keys are dropped.
                if (index >= 54) break;

                ItemStack item = new ItemStack(mat);
                ItemMeta itemMeta = item.getItemMeta();
                if (itemMeta != null) {
                    // The name shown is the upper-cased config key, not the resolved material's
                    // name.
                    itemMeta.setDisplayName("§f§l" + matName);
                    itemMeta.setLore(Arrays.asList(
                            "§8§l> §7Limit: §f" + limit
                    ));
                    item.setItemMeta(itemMeta);
                }
                menu.setItem(index, item);
            }
        }

        player.openInventory(menu);
    }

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
        if (!e.getView().getTitle().startsWith("§0§lLimiters Menu")) return;
        e.setCancelled(true);

        int slot = e.getRawSlot();
        // Limiter items match no case, so clicking them does nothing beyond the cancel.
        switch (slot) {
            case 0 -> plugin.getManager().openMenu(player);
            case 49 -> player.closeInventory();
        }
    }
}
