/*
 * Builds and handles a 54-slot chest menu for team settings. openTeamsMenu fills it with border
 * and filler panes plus buttons, and onInventoryClick cancels every click in a view whose title
 * starts with the menu title, then acts on the raw slot: it returns to the main menu, runs team
 * commands as the player, or cycles the team limit. The team limit lives in teamManager's config
 * and is saved after each change, and the menu is then reopened so its lore shows the new value.
 * teamManager is static and is set only by the constructor, so a TeamsMenu must be constructed
 * before openTeamsMenu is called.
 */
package jalvimex;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import nos.eventengine.EventEngine;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.attribute.AttributeModifier.Operation;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class TeamsMenu implements Listener {

    private final EventEngine engine;
    /**
     * Static so the static openTeamsMenu can read the config; each new TeamsMenu overwrites it.
     */
    private static TeamManager teamManager;

    public TeamsMenu(EventEngine engine, TeamManager teamManager) {
        this.engine = engine;
        TeamsMenu.teamManager = teamManager;
    }

    /**
     * Creates a new inventory on every call, so reopening it is also how the menu refreshes after
     * a team limit change.
     */
    public static void openTeamsMenu(Player player) {
        // Create the inventory
        Inventory inventory = Bukkit.createInventory(null, 54, "§0§lTeams Menu");

        // Add black glass panes to the border
        ItemStack glassPane = new ItemStack(Material.BLACK_STAINED_GLASS_PANE);
        ItemMeta glassPaneMeta = glassPane.getItemMeta();

        ItemStack whiteGlassPane = new ItemStack(Material.WHITE_STAINED_GLASS_PANE);
        ItemMeta whiteGlassPaneMeta = glassPane.getItemMeta();

        // A single-space display name makes the pane show no item name when hovered.
        if (glassPaneMeta != null) {
            glassPaneMeta.setDisplayName(" ");
            glassPane.setItemMeta(glassPaneMeta);
        }

        // Set the glass panes for the border slots
        int[] borderSlots = { 1, 2, 3, 4, 5, 6, 7, 9, 10, 12, 13, 14,
                16, 17, 18, 22, 26,
                27, 31, 35, 36, 40, 44, 45, 46, 47, 48, 50, 51, 52, 53 };
        // Together with fillerSlots, this leaves slots 0, 8, 11, 15, 28, 29, 32, 33 and 49 for the
        // buttons, and leaves slots 30 and 34 empty.
        for (int slot : borderSlots) {
            inventory.setItem(slot, glassPane);
        }

        if (whiteGlassPaneMeta != null) {
            whiteGlassPaneMeta.setDisplayName(" ");
            whiteGlassPane.setItemMeta(whiteGlassPaneMeta);
        }

        int[] fillerSlots = { 19, 20, 21, 23, 24, 25, 37, 38, 39, 41, 42, 43 };
        for (int slot : fillerSlots) {
            inventory.setItem(slot, whiteGlassPane);
        }

        // Add buttons and items to the inventory
        inventory.setItem(0, createItem(Material.END_CRYSTAL, "§f§lMenu", "§8§l> §7Return to main menu"));
        inventory.setItem(8, createItem(Material.BOOKSHELF, "§f§lInfo", // Info button
                "§8§l> §7Teams Menu Info",
                "§8§l>",
                "§8§l> §aLime is for HungerGames",
                "§8§l> §2Green is for Civilizations",
                "§8§l>",
                "§8§l> §7Not all commands are here"));
        // Slots 11 and 15 have no case in the click handler, so clicking these labels is only
        // cancelled.
        inventory.setItem(11, createItem(Material.LIME_CONCRETE, "§f§lHG Teams",
                "§8§l> §7Settings"));
        inventory.setItem(15, createItem(Material.GREEN_CONCRETE, "§f§lCIV Teams",
                "§8§l> §7Settings"));
        inventory.setItem(28, clearHgTeamsItem());
        // The default of 4 matches the one in the click handler, so a missing key is shown and
        // cycled from the same value.
        int currentTeamLimit = teamManager.getConfig().getInt("team-limit", 4); // Default to 4 if not set
        inventory.setItem(29, createItem(Material.MAP, "§f§lTeamLimit",
                "§8§l> §7Click to change team limit",
                "§8§l> §7Limit: §f" + currentTeamLimit));
        inventory.setItem(32, clearCivTeamsItem());
        inventory.setItem(33, createItem(Material.PAPER, "§f§lRandomizeTeams",
                "§8§l> §7Adds players on random teams"));
        inventory.setItem(49, createItem(Material.BARRIER, "§c§lClose"));

        // Open the inventory for the player
        player.openInventory(inventory);
    }

    /**
     * With no lore arguments the lore is an empty list; if getItemMeta returns null, the plain
     * item is returned without a name.
     */
    private static ItemStack createItem(Material material, String name, String... lore) {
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
        // Clicks by non-player entities are ignored.
        if (!(event.getWhoClicked() instanceof Player player))
            return;

        // Any view whose title has this prefix is treated as this menu, and the click is cancelled
        // even when it lands in the player's own inventory below.
        if (event.getView().getTitle().startsWith("§0§lTeams Menu")) {
            event.setCancelled(true); // Prevent taking items

            // Raw slots 0 to 53 are the top inventory; the player's inventory starts at 54, so no
            // case matches a click there.
            switch (event.getRawSlot()) {
                case 0 -> engine.getManager().openMenu(player); // Return to main menu
                // The command runs as the clicking player, not as the console.
                case 28 -> player.performCommand("ee teams clearhgteams"); // Clear HG teams
                case 29 -> {
                    // Change team limit
                    int currentLimit = teamManager.getConfig().getInt("team-limit", 4); // Default to 4 if not set
                    int newLimit = currentLimit;

                    // Increment or decrement based on click type
                    if (event.getClick().isRightClick()) {
                        // Right click wraps 10 back to 1, and 4 becomes 5; any value of 10 or more
                        // becomes 1, so 15 becomes 1.
                        newLimit = currentLimit >= 10 ? 1 : currentLimit + 1; // Loop back to 1 if exceeding 10
                    } else if (event.getClick().isLeftClick()) {
                        // Left click wraps 1 back to 10, and 4 becomes 3; 0 becomes 10. A click
                        // that is neither left nor right keeps the value, but it is still saved
                        // and the menu still reopens.
                        newLimit = currentLimit <= 1 ? 10 : currentLimit - 1; // Loop back to 10 if going below 1
                    }

                    // Save the new limit to the config and save the file
                    teamManager.getConfig().set("team-limit", newLimit);
                    // Saves the value just set, so the new limit is written out before the menu is
                    // rebuilt from the config.
                    teamManager.save();

                    // Play a sound for feedback
                    player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1.0f, 1.0f);

                    // Update the menu
                    openTeamsMenu(player);
                }
                case 32 -> player.performCommand("ee teams clearcivteams"); // Clear CIV teams
                case 33 -> player.performCommand("ee teams randomize"); // Randomize teams
                case 49 -> player.closeInventory(); // Close the menu
            }
        }
    }


    /**
     * Both modifiers add 0.0 with ADD_NUMBER, so they change no stat; with HIDE_ATTRIBUTES they
     * keep attribute lines out of the tooltip. Each call makes new random UUIDs.
     */
    private static ItemStack clearHgTeamsItem() {
        ItemStack item = new ItemStack(Material.GOLDEN_PICKAXE);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName("§f§lClearTeams");
            meta.setLore(List.of("§8§l> §7Clears all HG teams in luckperms"));
            meta.addAttributeModifier(Attribute.GENERIC_ATTACK_DAMAGE,
                    new AttributeModifier(UUID.randomUUID(),
                            "generic.attack_damage", 0.0,
                            Operation.ADD_NUMBER));
            meta.addAttributeModifier(Attribute.GENERIC_ATTACK_SPEED,
                    new AttributeModifier(UUID.randomUUID(),
                            "generic.attack_speed", 0.0,
                            Operation.ADD_NUMBER));
            meta.addItemFlags(org.bukkit.inventory.ItemFlag.HIDE_ATTRIBUTES);
            item.setItemMeta(meta);
        }
        return item;
    }

    /**
     * Same construction as clearHgTeamsItem, with a different material and lore.
     */
    private static ItemStack clearCivTeamsItem() {
        ItemStack item = new ItemStack(Material.NETHERITE_PICKAXE);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName("§f§lClearTeams");
            meta.setLore(List.of("§8§l> §7Clears all CIV teams in luckperms"));
            meta.addAttributeModifier(Attribute.GENERIC_ATTACK_DAMAGE,
                    new AttributeModifier(UUID.randomUUID(),
                            "generic.attack_damage", 0.0,
                            Operation.ADD_NUMBER));
            meta.addAttributeModifier(Attribute.GENERIC_ATTACK_SPEED,
                    new AttributeModifier(UUID.randomUUID(),
                            "generic.attack_speed", 0.0,
                            Operation.ADD_NUMBER));
            meta.addItemFlags(org.bukkit.inventory.ItemFlag.HIDE_ATTRIBUTES);
            item.setItemMeta(meta);
        }
        return item;
    }
}
