package jalvimex;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Arrays;

import nos.eventengine.EventEngine;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Listener for the Server Settings menu, recognised by its title prefix, not by an inventory
 * reference; any inventory whose title starts with "§0§lServer Settings" gets clicks cancelled
 * here.
 */
public class ServerSettingsMenu implements Listener {

    private final EventEngine engine;

    public ServerSettingsMenu(EventEngine engine) {
        this.engine = engine;
    }

    /**
     * Builds a fresh 45-slot menu each call. Each call also starts a new UptimeTask and an IP
     * lookup; the UptimeTask of a menu the player no longer views stops itself.
     */
    public static void openServerSettings(Player player) {
        // Create the inventory
        Inventory inventory = Bukkit.createInventory(null, 45, "§0§lServer Settings");

        // Add black glass panes to the border
        ItemStack glassPane = new ItemStack(Material.BLACK_STAINED_GLASS_PANE);
        ItemMeta glassPaneMeta = glassPane.getItemMeta();
        if (glassPaneMeta != null) {
            glassPaneMeta.setDisplayName(" ");
            glassPane.setItemMeta(glassPaneMeta);
        }

        // Set the glass panes for the border slots
        int[] borderSlots = {1, 2, 3, 4, 5, 6, 7, 9, 10, 12, 14, 16, 17, 18, 19, 21, 23, 25, 26, 27, 28, 30, 32,
                34, 35,
                36, 37, 38, 39, 41, 42, 43, 44
        };
        for (int slot : borderSlots) {
            inventory.setItem(slot, glassPane);
        }

        // Add buttons and items to the inventory
        inventory.setItem(0, createItem(Material.END_CRYSTAL, "§f§lMenu", "§8§l> §7Return to main menu"));
        inventory.setItem(8, createItem(Material.BOOKSHELF, "§f§lInfo", // Info button
                "§8§l> §7Server Settings Info",
                "§8§l>",
                "§8§l> §7Shows some server settings",
                "§8§l>",
                "§8§l> §7No commands in this gui"));

        // Detect server type
        String serverType = "§cUnknown";
        // Server type is read from fixed paths under /home/container, so it only shows a value
        // when the server runs from that directory.
        File spigotYml = new File("/home/container/spigot.yml");
        File paperGlobalYml = new File("/home/container/config/paper-global.yml");
        File purpurYml = new File("/home/container/purpur.yml");
        // Order matters: Purpur also ships spigot.yml and paper-global.yml, so Purpur is tested
        // first, then Paper; without spigot.yml the result stays Unknown.
        if (spigotYml.exists()) {
            if (purpurYml.exists()) {
                serverType = "§fPurpur";
            } else if (paperGlobalYml.exists()) {
                serverType = "§fPaper";
            } else {
                serverType = "§fSpigot";
            }
        }
        inventory.setItem(11, createItem(Material.MUSIC_DISC_PIGSTEP,
                "§f§lServer Type: " + serverType));

        // Start real-time uptime updates for slot 20
        new UptimeTask(player, inventory).runTaskTimerAsynchronously(EventEngine.getPlugin(EventEngine.class), 0, 20); // Updates every second
        // Memory Usage (both figures are shown with 1 GB added)
        Runtime runtime = Runtime.getRuntime();
        
        long maxBytes = runtime.maxMemory();
        // Both used and maximum memory get 1073741824 bytes (1 GiB) added, as the comment above
        // says. With 2 GiB used of 4 GiB max it shows 3.00GB / 5.00GB.
        long usedBytes = runtime.totalMemory() - runtime.freeMemory()+1073741824L; 
        String memoryUsage = String.format("§f§lMemory Usage: §a%.2fGB §7/ §2%.2fGB", 
                usedBytes / (1024.0 * 1024.0 * 1024.0), 
                (maxBytes + 1073741824L) / (1024.0 * 1024.0 * 1024.0));
        inventory.setItem(29, createItem(Material.MUSIC_DISC_5, memoryUsage)); 
        // AntiXray status
        inventory.setItem(13, createItem(Material.MUSIC_DISC_CAT, antiXrayStatus()));

        // Server IP
        Bukkit.getScheduler().runTaskAsynchronously(EventEngine.getPlugin(EventEngine.class), () -> {
            try {
                URL url = new URL("https://api.ipify.org");
                BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()));
                // readLine returns null on an empty response; the NullPointerException that throws
                // is caught below with the network errors, so the menu shows the failure.
                String ip = reader.readLine().trim();
                reader.close();
    
                // Schedule a synchronous task to update the inventory
                Bukkit.getScheduler().runTask(EventEngine.getPlugin(EventEngine.class), () -> {
                    // The player may have closed or switched menus while the lookup ran, so the
                    // title and size are checked again before slot 22 is written.
                    Inventory inv = player.getOpenInventory().getTopInventory();
                    if (player.getOpenInventory().getTitle().startsWith("§0§lServer Settings")
                            && inv.getSize() > 22) { // Ensure the menu is still open with the expected size
                        inv.setItem(22, createItem(Material.MUSIC_DISC_FAR, "§f§lServer IP: §a" + ip));
                    }
                });
            } catch (IOException | NullPointerException e) {
                e.printStackTrace();
                Bukkit.getScheduler().runTask(EventEngine.getPlugin(EventEngine.class), () -> {
                    Inventory inv = player.getOpenInventory().getTopInventory();
                    if (player.getOpenInventory().getTitle().startsWith("§0§lServer Settings")
                            && inv.getSize() > 22) { // Ensure the menu is still open with the expected size
                        inv.setItem(22, createItem(Material.BARRIER, "§c§lFailed to fetch IP"));
                    }
                });
            }
        });
        

        // Server Port
        int serverPort = Bukkit.getServer().getPort();
        inventory.setItem(31, createItem(Material.MUSIC_DISC_WARD,
                "§f§lServer Port: §a" + serverPort));

        // Server Version
        String serverVersion = Bukkit.getBukkitVersion().split("-")[0];
        inventory.setItem(15, createItem(Material.MUSIC_DISC_WAIT,
                "§f§lServer Version: §a" + serverVersion));

        // Whitelist Status
        String whitelistStatus = Bukkit.hasWhitelist() ? "§aEnabled" : "§cDisabled";
        inventory.setItem(24, createItem(Material.MUSIC_DISC_MALL,
                "§f§lWhitelist: " + whitelistStatus));

        // Difficulty
        String difficulty = capitalize(Bukkit.getWorlds().get(0).getDifficulty().name().toLowerCase());
        inventory.setItem(33, createItem(Material.MUSIC_DISC_MELLOHI,
                "§f§lDifficulty: §a" + difficulty));

        // Close Button
        inventory.setItem(40, createItem(Material.BARRIER, "§c§lClose"));

        // Open the inventory for the player
        player.openInventory(inventory);
    }

    /**
     * Shared item builder, also used by UptimeTask. An empty lore varargs gives an empty lore
     * list, and every flag is set so only the name and lore show.
     */
    static ItemStack createItem(Material material, String name, String... lore) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(name);
            meta.setLore(Arrays.asList(lore));
            meta.addItemFlags(org.bukkit.inventory.ItemFlag.HIDE_ATTRIBUTES);
            meta.addItemFlags(org.bukkit.inventory.ItemFlag.HIDE_ARMOR_TRIM);
            meta.addItemFlags(org.bukkit.inventory.ItemFlag.HIDE_DESTROYS);
            meta.addItemFlags(org.bukkit.inventory.ItemFlag.HIDE_DYE);
            meta.addItemFlags(org.bukkit.inventory.ItemFlag.HIDE_ENCHANTS);
            meta.addItemFlags(org.bukkit.inventory.ItemFlag.HIDE_PLACED_ON);
            meta.addItemFlags(org.bukkit.inventory.ItemFlag.HIDE_POTION_EFFECTS);
            meta.addItemFlags(org.bukkit.inventory.ItemFlag.HIDE_UNBREAKABLE);
            item.setItemMeta(meta);
        }
        return item;
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // Non-player clickers are ignored.
        if (!(event.getWhoClicked() instanceof Player player))
            return;

        if (event.getView().getTitle().startsWith("§0§lServer Settings")) {
            event.setCancelled(true); // Prevent taking items

            // Handle button clicks
            switch (event.getRawSlot()) {
                case 0 -> engine.getManager().openMenu(player); // Return to main menu
                case 11 -> openServerSettings(player); // Refresh Server type
                case 13 -> openServerSettings(player); // Refresh antixray status
                case 15 -> openServerSettings(player); // Refresh server version
                case 20 -> openServerSettings(player); // Refresh uptime
                case 22 -> openServerSettings(player); // Refresh server ip
                case 24 -> openServerSettings(player); // Refresh whitelist status
                case 29 -> openServerSettings(player); // Refresh memory usage
                case 31 -> openServerSettings(player); // Refresh server port
                case 33 -> openServerSettings(player); // Refresh difficulty
                case 40 -> player.closeInventory(); // Close inventory
            }
        }
    }

    /**
     * Throws on an empty string; the difficulty enum names passed in are never empty.
     */
    private static String capitalize(String str) {
        return str.substring(0, 1).toUpperCase() + str.substring(1);
    }

    /**
     * Reads Paper's world defaults file directly, so the status shows "Not Found" outside
     * /home/container or on non-Paper servers. A missing enabled key reads as false, and a missing
     * engine-mode key reads as 0.
     */
    public static String antiXrayStatus() {
        File configFile = new File("/home/container/config/paper-world-defaults.yml");
        if (!configFile.exists()) {
            return "§f§lAntiXray: §cNot Found";
        }

        YamlConfiguration config = YamlConfiguration.loadConfiguration(configFile);
        if (!config.contains("anticheat.anti-xray")) {
            return "§f§lAntiXray: §cNot Configured";
        }

        boolean enabled = config.getBoolean("anticheat.anti-xray.enabled", false);
        int engineMode = config.getInt("anticheat.anti-xray.engine-mode", 0);

        String status = enabled ? "§aEnabled" : "§cDisabled";
        return String.format("§f§lAntiXray: %s §7| §fEngine: §a%d", status, engineMode);
    }
}
