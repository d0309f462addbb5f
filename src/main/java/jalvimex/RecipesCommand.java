/*
 * Opens the recipe book at page 1 for players who hold an explicitly set eventengine.recipes
 * permission, and turns the console away.
 */
package jalvimex;

import nos.eventengine.EventEngine;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class RecipesCommand implements CommandExecutor{
    private final EventEngine plugin;

    public RecipesCommand(EventEngine plugin) {
        this.plugin = plugin;
    }


    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (sender instanceof Player player) {
            // isPermissionSet requires the node to be set on the player, so a default grant alone,
            // such as to operators, does not pass.
            if (player.isPermissionSet("eventengine.recipes") && player.hasPermission("eventengine.recipes")) {
                RecipeBook.openPage(player, 1);
                return true;
            } else {
                if (player.isOp()) {
                    player.sendMessage("§f§lEventEngine §f⮞⮞ §cMissing the permission 'eventengine.recipes'");

                }
                // Returning false makes Bukkit show the command's usage text.
                return false;
            }
        } else {
            sender.sendMessage("[EventEngine] console cant use this command - /recipes");
            return true;
        }
    }
}
