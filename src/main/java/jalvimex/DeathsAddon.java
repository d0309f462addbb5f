/*
 * Command handler for the deaths subcommand that only answers with its usage line and offers no
 * tab completions; the constructor ignores both of its arguments.
 */
package jalvimex;

import java.util.ArrayList;
import java.util.List;

import nos.eventengine.EventEngine;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

public class DeathsAddon implements CommandExecutor, TabCompleter {
    public DeathsAddon(EventEngine plugin, DeathsConfig config) {
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Every call ends here and returns true, whatever the arguments.
        sender.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine deaths <args>");
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        return new ArrayList<>();
    }
}
