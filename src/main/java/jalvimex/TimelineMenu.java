/*
 * Builds a 54-slot chest menu that lists every timeline from TimelineConfig as a book whose lore
 * shows each entry's delay and command, and handles clicks in that menu. Clicking a book schedules
 * every command of that timeline to run as the clicking player, each after its own delay counted
 * from the click. The config sits in a static field set by the constructor, so a TimelineMenu must
 * be constructed before openTimelineMenu is called. Clicks are recognised by the inventory title,
 * so the title set when opening and the prefix checked in the handler must match.
 */
package jalvimex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nos.eventengine.EventEngine;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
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

public class TimelineMenu implements Listener {
    private final EventEngine plugin;
    /**
     * Static so the static openTimelineMenu can reach it; each new TimelineMenu replaces it.
     */
    private static TimelineConfig timelineConfig;

    public TimelineMenu(EventEngine plugin, TimelineConfig timelineConfig) {
        this.plugin = plugin;
        TimelineMenu.timelineConfig = timelineConfig;
    }

    public static void openTimelineMenu(Player player) {
        // Create 6 row inventory with title
        Inventory gui = Bukkit.createInventory(null, 6 * 9, "§0§lTimeline Menu");
        
        // Add black glass pane border
        ItemStack border = new ItemStack(Material.BLACK_STAINED_GLASS_PANE);
        ItemMeta borderMeta = border.getItemMeta();
        if (borderMeta != null) {
            borderMeta.setDisplayName(" ");
            border.setItemMeta(borderMeta);
        }

        // Add border to specified slots
        int[] borderSlots = {1,2,3,4,5,6,7, 9, 17, 18, 26, 27, 35, 36, 44, 45, 46, 47, 48, 50, 51, 52, 53};
        // The list skips 0, 8 and 49, where the menu, info and close buttons go, and the inner
        // seven-by-four area at 10–16, 19–25, 28–34 and 37–43.
        for (int slot : borderSlots) {
            gui.setItem(slot, border);
        }

        // Add menu button
        ItemStack menuButton = createMenuItem(Material.END_CRYSTAL, "§f§lMenu", "§8§l> §7Return to main menu");
        // Slot 0 here and raw slot 0 in onInventoryClick must stay in step, as must 49 for the
        // close button.
        gui.setItem(0, menuButton);

        // Add info button
        ItemStack infoButton = createMenuItem(Material.BOOKSHELF, "§f§lInfo", 
            "§8§l> §7Timeline Menu Info", 
            "§8§l>", 
            "§8§l> §7Shows all timeline options", 
            "§8§l> §7Shows commands in the lore",
            "§8§l>", 
            "§8§l> §eIn order to cancel a command", 
            "§8§l> §eLeave the server and rejoin",
            "§8§l>", 
            "§8§l> §7Not all commands are here"
        );
        gui.setItem(8, infoButton);

        // Add timeline entries from config
        ConfigurationSection timelineSection = timelineConfig.getConfig().getConfigurationSection("timeline");
        if (timelineSection != null) {
            // Declared outside the loop so each search resumes from the slot just filled.
            int slot = 0;
            for (String timelineName : timelineSection.getKeys(false)) {
                // A key that holds no list gives an empty list and is shown as No commands.
                List<String> commands = timelineSection.getStringList(timelineName);
                
                ItemStack item = new ItemStack(Material.BOOK);
                ItemMeta meta = item.getItemMeta();
                if (meta != null) {
                    meta.setDisplayName("§a§l" + timelineName);
                    
                    List<String> lore = new ArrayList<>();
                    if (commands != null && !commands.isEmpty()) {
                        for (String command : commands) {
                            // Splits on the first || only; for example 90||say go shows as (1m
                            // 30s) say go.
                            String[] parts = command.split("\\|\\|", 2);
                            if (parts.length == 2) {
                                try {
                                    int delay = Integer.parseInt(parts[0]);
                                    String cmd = parts[1];
                                    lore.add("§8§l> §f(" + formatDuration(delay) + ") §7" + cmd);
                                } catch (NumberFormatException e) {
                                    lore.add("§8§l> §7" + command); // Fallback for malformed commands
                                }
                            } else {
                                lore.add("§8§l> §7" + command); // Fallback for commands without delay
                            }
                        }
                    } else {
                        lore.add("§8§l> §7No commands");
                    }
                    
                    meta.setLore(lore);
                    item.setItemMeta(meta);
                }
                
                // Find next empty slot
                while (slot < gui.getSize() && gui.getItem(slot) != null) {
                    slot++;
                }
                // Once no empty slot remains, the rest of the timelines are left out.
                if (slot >= gui.getSize()) {
                    break;
                }
                gui.setItem(slot, item);
            }
        }
        gui.setItem(49, createMenuItem(Material.BARRIER, "§c§lClose"));
        player.openInventory(gui);
    }

    // Formats a number of seconds as e.g. "1h 2m 3s"
    private static String formatDuration(int seconds) {
        // For example 3723 gives 1h 2m 3s, 65 gives 1m 5s and 7 gives 7s.
        int hours = seconds / 3600;
        int minutes = (seconds % 3600) / 60;
        int secs = seconds % 60;

        StringBuilder result = new StringBuilder();
        if (hours > 0) {
            result.append(hours).append("h ");
        }
        // Minutes are printed whenever hours are, so 3600 gives 1h 0m 0s.
        if (minutes > 0 || hours > 0) {
            result.append(minutes).append("m ");
        }
        result.append(secs).append("s");

        return result.toString().trim();
    }

    // Helper method to create menu items
    private static ItemStack createMenuItem(Material material, String name, String... lore) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(name);
            // With no lore arguments this sets an empty lore, as for the close button.
            meta.setLore(Arrays.asList(lore));
            // Hide item attributes and extra tooltip info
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
        if (!(event.getWhoClicked() instanceof Player)) return;
        
        Player player = (Player) event.getWhoClicked();
        if (event.getView().getTitle().startsWith("§0§lTimeline Menu")) {
            // Cancelling every click in this view, top or bottom inventory, stops items from being
            // taken out or moved in.
            event.setCancelled(true);
            
            // Uses the raw slot index, so a click in the player's own inventory never triggers
            // these buttons.
            switch (event.getRawSlot()) {
                case 0: // Menu button
                    // Hands the player to the manager's main menu; the code below then returns,
                    // because slot 0 holds no book.
                    plugin.getManager().openMenu(player);
                    break;
                case 49: // Close button
                    player.closeInventory();
                    break;
                default:
                    break;
            }
            // Handle clicks on timeline entries; a book in the player's own inventory is no entry.
            ItemStack clicked = event.getCurrentItem();
            if (clicked == null || clicked.getType() != Material.BOOK || event.getClickedInventory() != event.getView().getTopInventory()) return;
            
            ItemMeta meta = clicked.getItemMeta();
            if (meta == null || !meta.hasDisplayName()) return;
            
            // Recovers the config key by removing the §a§l prefix added when the book was built.
            String timelineName = ChatColor.stripColor(meta.getDisplayName());
            List<String> commands = timelineConfig.getConfig().getStringList("timeline." + timelineName);
            
            // A name no longer in the config also lands here, since its path yields an empty list.
            if (commands == null || commands.isEmpty()) {
                player.sendMessage("§f§lEventEngine §f| §cNo commands found for §f" + timelineName);
                return;
            }
            
            player.closeInventory();
            player.sendMessage("§f§lEventEngine §f| §aRunning commands for: §f" + timelineName);
            player.sendMessage("§f§lEventEngine §f| §4Make sure to remain on the server!");
            
            for (String command : commands) {
                String[] parts = command.split("\\|\\|", 2);
                int delay = 0;
                // An entry without || or with a non-numeric delay runs its whole text at once.
                String commandToRun = command;
                
                if (parts.length == 2) {
                    try {
                        delay = Integer.parseInt(parts[0]);
                        commandToRun = parts[1];
                    } catch (NumberFormatException e) {
                        // If parsing fails, treat as normal command
                    }
                }
                
                // A leading slash is dropped because performCommand takes the command text without
                // it.
                final String finalCommand = commandToRun.startsWith("/") ? commandToRun.substring(1) : commandToRun;
                // Delays all count from the click and are not chained: entries 5||a and 5||b both
                // run five seconds later. Seconds become ticks at 20 per second, so 10 gives 200.
                Bukkit.getScheduler().runTaskLater(plugin, () -> {
                    // Runs as the player, so that player's own permissions decide whether the
                    // command succeeds.
                    player.performCommand(finalCommand);
                }, delay * 20L); // Convert seconds to ticks
            }
        }
    }
}
