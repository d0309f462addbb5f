/*
 * Switches a player to creative mode: the sender when no argument is given, or the online player
 * named by the single argument. Replies to players carry the coloured EventEngine prefix, while
 * console replies use plain bracketed text. For tab completion it suggests online names that match
 * what has been typed.
 */
package jalvimex;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class CreativeModeCommand implements CommandExecutor, TabCompleter {
    @Override
    public boolean onCommand(final CommandSender sender, final Command command, final String label, final String[] args) {
        // The self form needs a player sender; from the console it only sends a refusal and
        // returns true.
        if (args.length == 0) {
            if (sender instanceof Player player) {
                player.setGameMode(GameMode.CREATIVE);
                player.sendMessage("§f§lEventEngine §f⮞⮞ §aYou are now in creative mode");
                return true;
            } else {
                sender.sendMessage("[EventEngine] Console can't use this command - /gmc");
                return true;
            }
        }
        if (args.length == 1) {
            // Bukkit.getPlayer searches online players, and a null result stops the command with a
            // plain not-found reply.
            Player targetPlayer = Bukkit.getPlayer(args[0]);
            if (targetPlayer == null) {
                sender.sendMessage("[EventEngine] Player not found");
                return true;
            }
            if (targetPlayer != null && targetPlayer.isOnline()) {
                // The mode change happens first; the sender type decides only between the coloured
                // and the plain confirmation.
                targetPlayer.setGameMode(GameMode.CREATIVE);
                if (sender instanceof Player) {
                    sender.sendMessage("§f§lEventEngine §f⮞⮞ §a" + targetPlayer.getName() + " is now in creative mode");
                    return true;
                } else {
                    sender.sendMessage("[EventEngine] " + targetPlayer.getName() + " is now in creative mode");
                    return true;
                }
            } else {
                if (sender instanceof Player) {
                    sender.sendMessage("§f§lEventEngine §f⮞⮞ §cPlayer not found");
                    return true;
                } else {
                    sender.sendMessage("[EventEngine] Player not found - /gmc" + targetPlayer.getName());
                    return true;
                }
            }
        } else {
            // Reached with two or more arguments; returning false for a player makes Bukkit also
            // print the usage text for the command.
            if(sender instanceof Player) {
                sender.sendMessage("§f§lEventEngine §f⮞⮞ §cInvalide command or player");
                return false;
            } else {
                sender.sendMessage("[EventEngine] Invalide command or player");
                return true;
            }
        }
    }

    @Override
    public List<String> onTabComplete(final CommandSender sender, final Command command, final String label, final String[] args) {
        if (args.length == 1) {
            // Matching ignores case and checks the start of each name, so "ST" offers Steve.
            return Bukkit.getOnlinePlayers().stream()
                    .map(Player::getName)
                    .filter(name -> name.toLowerCase().startsWith(args[0].toLowerCase()))
                    .collect(Collectors.toList());
        }
        return new ArrayList<>();
    }
}
