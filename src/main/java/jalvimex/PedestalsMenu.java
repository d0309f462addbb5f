/*
 * Builds and handles a 54-slot chest menu for pedestal settings. The constructor stores the config
 * in a static field so that the static open() can read it without an instance. open() lays out a
 * fixed frame, draws two flag toggles from their current config booleans, and adds one anvil per
 * pedestal in the "pedestals" section. The click handler matches the menu by its title and cancels
 * every click in it. It then flips a flag, teleports the player to a pedestal's stored location,
 * returns to the main menu or closes, and redraws the menu by calling open() again after a toggle.
 */
package jalvimex;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import nos.eventengine.EventEngine;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class PedestalsMenu implements Listener {
    private final EventEngine engine;
    /**
     * Static and shared by every instance; each new PedestalsMenu replaces it, and the static
     * open() reads whatever was stored last.
     */
    private static PedestalConfig pedestalConfig;

    public PedestalsMenu(EventEngine plugin, PedestalConfig pedestalConfig) {
        this.engine = plugin;
        PedestalsMenu.pedestalConfig = pedestalConfig;
    }

    /**
     * Calling this before any PedestalsMenu has been constructed leaves pedestalConfig null and the
     * config reads throw. The click handler calls it again to redraw after a toggle, so every slot
     * is rebuilt from the current config.
     */
    public static void open(Player player) {
        // The title here must stay identical to the prefix that onInventoryClick tests, or clicks
        // in this menu are no longer recognised or cancelled.
        Inventory inv = Bukkit.createInventory(null, 54, "§0§lPedestals Menu");

        // Dark glass pane configuration
        ItemStack darkGlass = new ItemStack(Material.BLACK_STAINED_GLASS_PANE);
        ItemMeta darkGlassMeta = darkGlass.getItemMeta();
        if (darkGlassMeta != null) {
            darkGlassMeta.setDisplayName(" ");
            darkGlass.setItemMeta(darkGlassMeta);
        }
        // These slots frame the layout, and any slot left empty here and below becomes a place for
        // a pedestal anvil.
        for (int slot : new int[]{1, 2, 3, 4, 5, 6, 7, 9, 10, 11, 12, 17, 18, 21, 26, 27, 30, 35, 36, 37, 38, 39, 44, 45, 46, 47, 48, 50, 51, 52, 53}) {
            inv.setItem(slot, darkGlass);
        }

        // Menu button at slot 0
        inv.setItem(0, createButton(Material.END_CRYSTAL, "§f§lMenu", "§8§l> §7Return to main menu"));

        // Info button at slot 8
        inv.setItem(8, createButton(Material.BOOKSHELF, "§f§lInfo", "§8§l> §7Pedestals Menu Info", "§8§l>", "§8§l> §aGreen means true/enabled", "§8§l> §cRed means false/disabled", "§8§l>", "§8§l> §7Not all commands are here"));

        // Lightning item
        inv.setItem(19, createLightningItem());
        inv.setItem(20, createButton(Material.GOAT_HORN, "§f§lBroadcast", "§8§l> §7Broadcasts player that crafts it"));

        // Toggle buttons for "Lightning" and "Broadcast"
        Map<Integer, String> flagToggles = Map.of(
                28, "flags.lightning",
                29, "flags.broadcast"
        );

        for (Map.Entry<Integer, String> entry : flagToggles.entrySet()) {
            int slot = entry.getKey();
            String configKey = entry.getValue();
            // A missing key counts as false, so an unset flag shows a red pane.
            boolean flagValue = pedestalConfig.getConfig().getBoolean(configKey, false);
            Material material = flagValue ? Material.LIME_STAINED_GLASS_PANE : Material.RED_STAINED_GLASS_PANE;

            // Toggle panes get a near-blank name and no lore; only their colour shows the state.
            inv.setItem(slot, createButton(material, "§f"));
        }

        // Populate anvils for each pedestal from the configuration
        ConfigurationSection pedestalsSection = pedestalConfig.getConfig().getConfigurationSection("pedestals");
        if (pedestalsSection != null) {
            int anvilSlot = 0;
            for (String pedestalName : pedestalsSection.getKeys(false)) {
                ConfigurationSection pedestalSection = pedestalsSection.getConfigurationSection(pedestalName);
                if (pedestalSection == null) continue;

                // Fetch the Location object directly
                Location location = (Location) pedestalSection.get("location");
                String locationString = "§7Unknown location";

                if (location != null) {
                    // One decimal per coordinate, so an X of -45.5 shows as "X: -45.5".
                    locationString = String.format("§7World: §f%s §7X: §f%.1f §7Y: §f%.1f §7Z: §f%.1f",
                            location.getWorld().getName(),
                            location.getX(),
                            location.getY(),
                            location.getZ());
                }

                ItemStack anvilItem = new ItemStack(Material.ANVIL);
                ItemMeta anvilMeta = anvilItem.getItemMeta();
                if (anvilMeta != null) {
                    anvilMeta.setDisplayName("§f§l" + pedestalName);
                    anvilMeta.setLore(Arrays.asList("§8§l> §7Pedestal Location:", "§8§l> " + locationString));
                    anvilItem.setItemMeta(anvilMeta);
                }

                // Insert anvil into the next available inventory slot (skipping occupied slots)
                while (anvilSlot < 54 && inv.getItem(anvilSlot) != null) {
                    anvilSlot++;
                }

                // Pedestals left after the menu fills are simply not shown.
                if (anvilSlot >= 54) break;  // No more room in the inventory

                inv.setItem(anvilSlot, anvilItem);
            }
        }

        // Close button, then open inventory
        inv.setItem(49, createButton(Material.BARRIER, "§c§lClose"));

        player.openInventory(inv);
    }

    /**
     * Every tooltip section that an item flag can hide is hidden, so only the name and the given
     * lore appear. Passing no lore gives an empty lore list.
     */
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
        // Only players are handled, and the pattern binds the clicker as player for the rest of
        // the method.
        if (!(event.getWhoClicked() instanceof Player player)) return;

        if (event.getView().getTitle().startsWith("§0§lPedestals Menu")) {
            // Cancelling every click, including ones in the player's own inventory, keeps menu
            // items from being taken or moved.
            event.setCancelled(true);

            ItemStack clickedItem = event.getCurrentItem();

            // Clicks on empty slots do nothing, so none of the slot checks below run for them.
            if (clickedItem == null || clickedItem.getType() == Material.AIR) return;

            // The raw slot counts the menu first, so a click in the player's own inventory below
            // matches no menu button.
            int slot = event.getRawSlot();

            // Return to main menu
            if (slot == 0) {
                // There is no return here; the checks below still run but match nothing for the
                // end crystal in slot 0.
                engine.getManager().openMenu(player);
            }

            // Toggle flags when their corresponding buttons are clicked
            Map<Integer, String> flagToggles = Map.of(
                    28, "flags.lightning",
                    29, "flags.broadcast"
            );

            // The keys must match those that open() uses for slots 28 and 29, or the pane colour
            // and the toggled value drift apart.
            if (flagToggles.containsKey(slot)) {
                String configKey = flagToggles.get(slot);
                boolean currentValue = pedestalConfig.getConfig().getBoolean(configKey, false);

                // Toggle the value
                pedestalConfig.getConfig().set(configKey, !currentValue);
                // The change is saved before the redraw, so the new pane colour reflects what is
                // on disk.
                pedestalConfig.save();

                // Play a click sound and refresh the inventory to reflect changes
                player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1.0f, 1.0f);
                // This builds a fresh inventory from the updated config rather than editing the
                // open one.
                open(player);  // Refresh the pedestals menu
            }

            // Teleport player to pedestal when the pedestal anvil is clicked
            if (clickedItem.getType() == Material.ANVIL && clickedItem.hasItemMeta()
                    && clickedItem.getItemMeta().hasDisplayName()) {
                // Removes the "§f§l" prefix that open() adds to each anvil name, giving back the
                // section key to look up.
                String pedestalName = clickedItem.getItemMeta().getDisplayName().replace("§f§l", "");

                ConfigurationSection pedestalsSection = pedestalConfig.getConfig().getConfigurationSection("pedestals");
                if (pedestalsSection != null && pedestalsSection.contains(pedestalName)) {
                    ConfigurationSection pedestalSection = pedestalsSection.getConfigurationSection(pedestalName);
                    // This uses the same Location cast as in open(). A null value gives the
                    // not-found message instead of a teleport.
                    Location location = (Location) pedestalSection.get("location");

                    if (location != null) {
                        player.teleport(location);
                        player.sendMessage("§f§lEventEngine §f| §aTeleported to pedestal §f" + pedestalName);
                        player.playSound(location, Sound.ENTITY_ENDERMAN_TELEPORT, 1.0f, 1.0f);
                    } else {
                        player.sendMessage("§f§lEventEngine §f| §cLocation for pedestal §f" + pedestalName + "§c not found");
                    }
                } else {
                    player.sendMessage("§f§lEventEngine §f| §cPedestal §f" + pedestalName + "§c does not exist");
                }
                // An anvil click ends handling here, so the close check below never sees it.
                return;
            }

            // Handle the Close button (slot 49)
            if (slot == 49) {
                player.closeInventory();
            }
        }
    }

    /**
     * Both modifiers add 0.0, so no stat value changes, and HIDE_ATTRIBUTES keeps attribute lines
     * off the tooltip. Each call builds new random modifier ids.
     */
    private static ItemStack createLightningItem() {
        ItemStack lightning = new ItemStack(Material.TRIDENT);
        ItemMeta meta = lightning.getItemMeta();
        if (meta != null) {
            meta.setDisplayName("§f§lLightning");
            meta.setLore(List.of("§8§l> §7Summons lightning on craft"));

            // Modify attack damage and speed attributes
            meta.addAttributeModifier(Attribute.GENERIC_ATTACK_DAMAGE,
                    new AttributeModifier(UUID.randomUUID(), "generic.attack_damage", 0.0, AttributeModifier.Operation.ADD_NUMBER));
            meta.addAttributeModifier(Attribute.GENERIC_ATTACK_SPEED,
                    new AttributeModifier(UUID.randomUUID(), "generic.attack_speed", 0.0, AttributeModifier.Operation.ADD_NUMBER));

            meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
            lightning.setItemMeta(meta);
        }
        return lightning;
    }
}
