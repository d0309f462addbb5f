/*
 * Sets and enforces godmode. The command stores a name with true or false in GodModeConfig, and
 * the damage listener cancels every damage event for a player whose name is listed there. Names
 * are stored as typed and don't need to belong to an online player.
 */
package jalvimex;

import java.util.ArrayList;
import java.util.List;

import nos.eventengine.EventEngine;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;

public class GodmodeAddon implements CommandExecutor, TabCompleter, Listener {
    private final GodModeConfig config;

    public GodmodeAddon(EventEngine plugin, GodModeConfig config) {
        this.config = config;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Expects the player name at args[1] and the flag at args[2]; anything other than true or
        // false, in any case, gets the usage line.
        if (args.length < 3 || (!args[2].equalsIgnoreCase("true") && !args[2].equalsIgnoreCase("false"))) {
            sender.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine godmode <player> <true/false>");
            return true;
        }
        boolean enabled = Boolean.parseBoolean(args[2]);
        config.setGodmode(args[1], enabled);
        sender.sendMessage("§f§lEventEngine §f⮞⮞ §7Godmode for " + args[1] + " is now " + (enabled ? "§aenabled" : "§cdisabled"));
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> suggestions = new ArrayList<>();

        if (args.length == 1) {
            for (Player player : Bukkit.getOnlinePlayers()) {
                suggestions.add(player.getName());
            }
        } else if (args.length == 2) {
            suggestions.add("true");
            suggestions.add("false");
        }

        return suggestions;
    }

    @EventHandler
    public void onDamage(EntityDamageEvent event) {
        // Covers every damage cause, since the check looks only at whether the entity is a player
        // and at the name lookup.
        if (event.getEntity() instanceof Player player && config.isGodmode(player.getName())) {
            event.setCancelled(true);
        }
    }
}
