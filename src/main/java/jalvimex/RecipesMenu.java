package jalvimex;

import java.util.Arrays;
import java.util.Map;

import nos.eventengine.EventEngine;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * A 54-slot menu for the recipe broadcast flag and the CraftOnce setting. As in the other menus,
 * the config is held in a static field and the last constructed instance sets it.
 */
public class RecipesMenu implements Listener {
    private final EventEngine engine;
    private static RecipeConfig recipeConfig;

    public RecipesMenu(EventEngine plugin, RecipeConfig recipeSettings) {
        this.engine = plugin;
        RecipesMenu.recipeConfig = recipeSettings;
    }

    public static void open(Player player) {
        Inventory inv = Bukkit.createInventory(null, 54, "§0§lRecipes Menu");
        // Dark Glass Pane Configuration
        ItemStack darkGlass = new ItemStack(Material.BLACK_STAINED_GLASS_PANE);
        ItemMeta dGlassMeta = darkGlass.getItemMeta();

        // Light Glass Pane Configuration
        ItemStack lightGlass = new ItemStack(Material.WHITE_STAINED_GLASS_PANE);
        // This reads meta from darkGlass, not lightGlass. It is a separate copy, so renaming it
        // and setting it on lightGlass still gives the white panes a blank name.
        ItemMeta lGlassMeta = darkGlass.getItemMeta();

        // Dark glass pane slots
        if (dGlassMeta != null) {
            dGlassMeta.setDisplayName(" ");
            darkGlass.setItemMeta(dGlassMeta);
        }
        // The slots inside the border stay empty except where panes and buttons are placed.
        // Clicking those empty slots does nothing here because no handler matches them.
        for (int slot : new int[]{1, 2, 3, 4, 5, 6, 7, 9, 17, 18, 26, 27, 35, 36, 44, 45, 46, 47, 48, 50, 51, 52, 53}) {
            inv.setItem(slot, darkGlass);
        }

        // Light glass pane slots
        if (lGlassMeta != null) {
            lGlassMeta.setDisplayName(" ");
            lightGlass.setItemMeta(lGlassMeta);
        }
        for (int slot : new int[]{21, 22, 23, 24, 25, 28, 29, 30, 31, 32, 33, 34, 37, 38, 39, 40, 41, 42, 43}) {
            inv.setItem(slot, lightGlass);
        }

        // Menu button at slot 0
        inv.setItem(0, createButton(Material.END_CRYSTAL, "§f§lMenu", "§8§l> §7Return to main menu"));

        // Info button at slot 8
        inv.setItem(8, createButton(Material.BOOKSHELF, "§f§lInfo", "§8§l> §7Recipes Menu Info", "§8§l>", "§8§l> §aGreen means true/enabled", "§8§l> §cRed means false/disabled", "§8§l>", "§8§l> §7Not all commands are here"));

        // Broadcast and craft once items
        inv.setItem(10, createButton(Material.NOTE_BLOCK, "§f§lBroadcast", "§8§l> §7Announces when recipe is crafted"));
        inv.setItem(11, createButton(Material.CRAFTING_TABLE, "§f§lCraftOnce", "§8§l> §7Recipes are craftable 1 time"));

        // Toggle buttons
        // Read the CraftOnce state from the RecipeConfig directly from the first recipe section
        boolean craftOnceState = false;

        // Get the "Recipes" section
        ConfigurationSection recipeSection = recipeConfig.getConfig().getConfigurationSection("Recipes");
        // CraftOnce is stored per recipe, but only the first key returned is shown. If recipes
        // disagree, the pane reflects that first recipe alone.
        if (recipeSection != null && !recipeSection.getKeys(false).isEmpty()) {
            // Get the key of the first recipe
            String firstRecipeKey = recipeSection.getKeys(false).iterator().next();  // Get the first key

            // Fetch the CraftOnce state using the first recipe key
            craftOnceState = recipeConfig.getConfig().getBoolean("Recipes." + firstRecipeKey + ".CraftOnce", false);
        }

        // Toggle for Craft Once
        Material craftOnceMat = craftOnceState ? Material.LIME_STAINED_GLASS_PANE : Material.RED_STAINED_GLASS_PANE;
        inv.setItem(20, createButton(craftOnceMat, "§f"));  // Toggle CraftOnce status

        // Toggle for Broadcast
        Map<Integer, String> flagToggles = Map.of(
                19, "broadcast"
        );

        // Loop through toggle items
        for (Map.Entry<Integer, String> entry : flagToggles.entrySet()) {
            int slot = entry.getKey();
            String configKey = entry.getValue();

            // Get the flag value from the config
            boolean flagValue = recipeConfig.getConfig().getBoolean(configKey, false);

            // Set the appropriate material based on the flag value
            Material material = flagValue ? Material.LIME_STAINED_GLASS_PANE : Material.RED_STAINED_GLASS_PANE;

            // Create and set the button in the inventory
            inv.setItem(slot, createButton(material, "§f"));
        }

        // Close button, then open inventory
        inv.setItem(49, createButton(Material.BARRIER, "§c§lClose"));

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
        if (!(event.getWhoClicked() instanceof Player player)) return;

        // Unlike the pedestal handler, empty slots are not filtered out. Clicking the slot of a
        // button works regardless of what item is shown there.
        if (event.getView().getTitle().startsWith("§0§lRecipes Menu")) {
            event.setCancelled(true);

            int slot = event.getRawSlot();

            // Return to main menu
            if (slot == 0) {
                engine.getManager().openMenu(player);
                return;
            }

            Map<Integer, String> flagToggles = Map.of(
                    19, "broadcast"
            );

            // Handle toggle flag (Broadcast)
            if (flagToggles.containsKey(slot)) {
                String configKey = flagToggles.get(slot);
                // This is a top-level "broadcast" key, which is separate from any per-recipe
                // setting.
                boolean currentValue = recipeConfig.getConfig().getBoolean(configKey, false);

                // Toggle the value
                recipeConfig.getConfig().set(configKey, !currentValue);
                recipeConfig.saveConfig();

                // Play a click sound and refresh the inventory to reflect changes
                player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1.0f, 1.0f);
                open(player);  // Refresh the menu
                return;  // Avoid further processing
            }

            // Handle CraftOnce toggle
            if (slot == 20) {
                // Get the "Recipes" section
                ConfigurationSection recipeSection = recipeConfig.getConfig().getConfigurationSection("Recipes");

                if (recipeSection != null && !recipeSection.getKeys(false).isEmpty()) {
                    // Get the key of the first recipe
                    String firstRecipeKey = recipeSection.getKeys(false).iterator().next();

                    // Check if the CraftOnce setting is currently enabled
                    boolean craftOnceEnabled = recipeConfig.getConfig().getBoolean("Recipes." + firstRecipeKey + ".CraftOnce", false);

                    // Toggle the CraftOnce setting based on its current value using performCommand
                    if (craftOnceEnabled) {
                        player.performCommand("ee recipes craftonce false");  // Disable CraftOnce
                    } else {
                        player.performCommand("ee recipes craftonce true");  // Enable CraftOnce
                    }

                    // Play a click sound to indicate the action has been performed
                    player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1.0f, 1.0f);

                    // Refresh the menu to show updated state
                    open(player);

                } else {
                    // Handle case where no recipes are found
                    player.sendMessage("§f§lEventEngine §f| §cNo recipes found in the configuration");
                }

                return;  // Avoid further processing
            }

            // Handle the Close button (slot 49)
            if (slot == 49) {
                player.closeInventory();
            }
        }
    }


}
