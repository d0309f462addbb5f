/*
 * Switches CraftOnce on or off for every entry under Recipes in recipes.yml, saves the file and
 * tells the player the new state; tab completion offers the subcommand and its two values.
 */
package jalvimex;

import java.util.ArrayList;
import java.util.List;

import nos.eventengine.EventEngine;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

/**
 * The recipes subcommand: craftonce sets CraftOnce on every recipe in recipes.yml.
 */
public class RecipesAddon implements CommandExecutor, TabCompleter {
    private final EventEngine plugin;
    private final RecipeConfig config;

    public RecipesAddon(EventEngine plugin, RecipeConfig config) {
        this.plugin = plugin;
        this.config = config;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Console senders and other commands are ignored without a message, and returning true
        // stops Bukkit printing a usage line.
        if (!command.getName().equalsIgnoreCase("eventengine") || !(sender instanceof Player player)) {
            return true;
        }

        // args[0] is the word that led here, so the subcommand is args[1] and the value args[2],
        // as in "/eventengine recipes craftonce true".
        if (!args[1].equalsIgnoreCase("craftonce") || args.length < 3
                || (!args[2].equalsIgnoreCase("true") && !args[2].equalsIgnoreCase("false"))) {
            player.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine recipes craftonce <true/false>");
            return true;
        }
        // Only "true" or "false" in any case reach this line, and parseBoolean ignores case, so
        // "TRUE" enables CraftOnce.
        boolean craftOnce = Boolean.parseBoolean(args[2]);
        ConfigurationSection recipes = config.getConfig().getConfigurationSection("Recipes");
        if (recipes != null) {
            for (String key : recipes.getKeys(false)) {
                recipes.set(key + ".CraftOnce", craftOnce);
            }
        }
        // The file is saved even when there is no Recipes section and nothing changed.
        config.saveConfig();
        player.sendMessage("§f§lEventEngine §f⮞⮞ §7CraftOnce is now " + (craftOnce ? "§aenabled" : "§cdisabled") + " §7for every recipe");
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> suggestions = new ArrayList<>();
        // Suggestions count from the subcommand: craftonce first, then true and false once
        // craftonce is typed.
        if (args.length == 1) {
            suggestions.add("craftonce");
        } else if (args.length == 2 && args[0].equalsIgnoreCase("craftonce")) {
            suggestions.add("true");
            suggestions.add("false");
        }
        return suggestions;
    }
}
