/*
 * Shows a read-only 54-slot menu listing scoreboard phases, each as paper named after the phase
 * with its timer in the lore. The phase names come from the "phases" list. Each timer is read from
 * "phase-timers" under the phase's list index and shown as minutes and seconds. The config is kept
 * in a static field that the constructor sets and the static open() reads. The click handler
 * matches the menu by title, cancels every click, and only acts on the main-menu and close slots.
 */
package jalvimex;

import java.util.Arrays;
import java.util.List;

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

public class ScoreboardMenu implements Listener {
    private final EventEngine engine;
    /**
     * Shared across instances; the most recently constructed menu's config is the one open() uses.
     */
    private static ScoreboardConfig scoreboardConfig;

    public ScoreboardMenu(EventEngine plugin, ScoreboardConfig scoreboardSettings) {
        this.engine = plugin;
        ScoreboardMenu.scoreboardConfig = scoreboardSettings;
    }

    public static void open(Player player) {
        Inventory inv = Bukkit.createInventory(null, 54, "§0§lScoreboard Menu");

        // Dark Glass Pane Configuration
        ItemStack darkGlass = new ItemStack(Material.BLACK_STAINED_GLASS_PANE);
        ItemMeta darkGlassMeta = darkGlass.getItemMeta();

        // Dark glass pane slots
        if (darkGlassMeta != null) {
            darkGlassMeta.setDisplayName(" ");
            darkGlass.setItemMeta(darkGlassMeta);
        }
        // The frame leaves slots 10–16, 19–25, 28–34, 37–43 and 49 free for phase items.
        for (int slot : new int[]{1, 2, 3, 4, 5, 6, 7, 9, 17, 18, 26, 27, 35, 36, 44, 45, 46, 47, 48, 50, 51, 52, 53}) {
            inv.setItem(slot, darkGlass);
        }

        // Menu button at slot 0
        inv.setItem(0, createButton(Material.END_CRYSTAL, "§f§lMenu", "§8§l> §7Return to main menu"));

        // Info button at slot 8
        inv.setItem(8, createButton(Material.BOOKSHELF, "§f§lInfo", "§8§l> §7Scoreboard Menu Info", "§8§l>", "§8§l> §7Shows all scoreboard phases", "§8§l> §7Shows all timers in the lore", "§8§l>", "§8§l> §7Not all commands are here"));

        // Retrieve phases and their timers from the config
        ConfigurationSection phaseTimersSection = scoreboardConfig.getConfig().getConfigurationSection("phase-timers");
        List<String> phases = scoreboardConfig.getConfig().getStringList("phases");

        // Both the list and the timer section are needed; if the section is missing, no phases are
        // shown at all.
        if (phases != null && phaseTimersSection != null) {
            int phaseSlot = 0;

            // Loop through each phase
            for (int index = 0; index < phases.size(); index++) {
                String phase = phases.get(index);

                // Timers are keyed by position, not name. The phase at index 2 reads
                // "phase-timers.2", and a missing key gives 0.
                int phaseTimerSeconds = phaseTimersSection.getInt(String.valueOf(index));

                // 125 seconds gives 2 minutes and 5 seconds.
                int minutes = phaseTimerSeconds / 60;
                int seconds = phaseTimerSeconds % 60;

                // Create an item to represent the phase
                ItemStack phaseItem = new ItemStack(Material.PAPER);
                ItemMeta meta = phaseItem.getItemMeta();
                if (meta != null) {
                    meta.setDisplayName(phase);
                    // Each unit is singular only at exactly 1. For example, 61 seconds reads "1
                    // minute 1 second", and 120 reads "2 minutes 0 seconds".
                    String phaseTime = String.format("%d minute%s %d second%s", minutes, minutes == 1 ? "" : "s", seconds, seconds == 1 ? "" : "s");
                    meta.setLore(Arrays.asList("§8§l> §7Phase time: §f" + phaseTime));
                    phaseItem.setItemMeta(meta);
                }

                // Find the next available slot for each phase item
                while (phaseSlot < 54 && inv.getItem(phaseSlot) != null) {
                    phaseSlot++;
                }

                if (phaseSlot < 54) {
                    inv.setItem(phaseSlot, phaseItem);
                } else {
                    // If there is no more room in the inventory, break
                    break;
                }
            }
        }

        // Close button
        inv.setItem(49, createButton(Material.BARRIER, "§c§lClose"));

        // Open Inventory
        player.openInventory(inv);
    }

    private static ItemStack createButton(Material material, String name, String... lore) {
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
    public void onInventoryClick(InventoryClickEvent event) {
        // Clicks by anything other than a player are ignored.
        if (!(event.getWhoClicked() instanceof Player player)) return;

        // The prefix must match the title set in open(), or this handler stops recognising the
        // menu.
        if (event.getView().getTitle().startsWith("§0§lScoreboard Menu")) {
            // Every click in the menu is cancelled, so the paper items cannot be taken.
            event.setCancelled(true);

            int slot = event.getRawSlot();

            // Return to main menu
            if (slot == 0) {
                // Returns straight away, so the close check is skipped.
                engine.getManager().openMenu(player);
                return;
            }

            // Close button
            if (slot == 49) {
                // Slot 49 is the close button placed in open().
                player.closeInventory();
            }
        }
    }
}
