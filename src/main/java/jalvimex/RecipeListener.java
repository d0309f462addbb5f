/*
 * Handles crafts of recipes keyed under this plugin's namespace. It finds the matching entry under
 * Recipes in recipes.yml, blocks or records a CraftOnce craft and then optionally announces the
 * craft. The crafted flag is set and saved through RecipeConfig in the same event, before the
 * broadcast check.
 */
package jalvimex;

import java.util.Locale;

import nos.eventengine.EventEngine;

import org.bukkit.Bukkit;
import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Watches crafts of the recipes registered from recipes.yml: a CraftOnce recipe can be crafted
 * once (recorded as "crafted" beside the recipe), and crafts are broadcast when "broadcast" is on.
 */
public class RecipeListener implements Listener {
    private final EventEngine plugin;
    private final RecipeConfig config;

    public RecipeListener(EventEngine plugin, RecipeConfig config) {
        this.plugin = plugin;
        this.config = config;
    }

    @EventHandler
    public void onCraft(CraftItemEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;
        if (!(event.getRecipe() instanceof Keyed keyed)) return;
        NamespacedKey key = keyed.getKey();
        // Recipes from vanilla and other plugins are ignored. The namespace compared is the plugin
        // name lowercased with Locale.ROOT, so "EventEngine" becomes "eventengine".
        if (!key.getNamespace().equals(plugin.getName().toLowerCase(Locale.ROOT))) return;

        ConfigurationSection recipes = config.getConfig().getConfigurationSection("Recipes");
        if (recipes == null) return;
        // Recipe keys are lower case, so the config key is matched ignoring case.
        String path = null;
        // If two config keys differ only in case, the last one listed wins.
        for (String name : recipes.getKeys(false)) {
            if (name.equalsIgnoreCase(key.getKey())) path = "Recipes." + name;
        }
        if (path == null) return;

        if (config.getConfig().getBoolean(path + ".CraftOnce", false)) {
            // Both the check and the set happen during the first allowed craft, so that craft
            // marks the recipe and every later attempt is cancelled.
            if (config.getConfig().getBoolean(path + ".crafted", false)) {
                event.setCancelled(true);
                player.sendMessage("§f§lEventEngine §f⮞⮞ §cThis recipe has already been crafted");
                return;
            }
            config.getConfig().set(path + ".crafted", true);
            config.saveConfig();
        }

        // broadcast is read from the top level of recipes.yml, not per recipe.
        if (config.getConfig().getBoolean("broadcast", false)) {
            ItemStack result = event.getRecipe().getResult();
            // Falls back to the material's enum name, such as DIAMOND_SWORD, when the result has
            // no display name.
            String itemName = result.getItemMeta() != null && result.getItemMeta().hasDisplayName()
                    ? result.getItemMeta().getDisplayName()
                    : result.getType().name();
            Bukkit.broadcastMessage("§f§lEventEngine §f⮞⮞ §a" + player.getName() + " §7crafted §f" + itemName);
        }
    }
}
