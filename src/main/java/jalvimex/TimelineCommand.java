/*
 * Handles the timeline subcommand of /eventengine for players, creating, deleting and editing
 * named lists stored in TimelineConfig under timeline.<name>. Each list entry is a string of the
 * form delay||command, with the delay in seconds; edit appends such entries or removes the first
 * one whose command part matches. Every change is written with set and then saved straight to the
 * file. Tab completion offers actions, existing timeline names and, for removal, the stored
 * command texts.
 */
package jalvimex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import nos.eventengine.EventEngine;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

public class TimelineCommand implements CommandExecutor, TabCompleter {
    private final EventEngine plugin;
    private final TimelineConfig timelineConfig;

    public TimelineCommand(EventEngine plugin, TimelineConfig timelineConfig) {
        this.plugin = plugin;
        this.timelineConfig = timelineConfig;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Calls for any other command name are declined with false.
        if (!command.getName().equalsIgnoreCase("eventengine")) return false;
        
        // Non-player senders get no reply; the method still returns true.
        if (sender instanceof Player) {
            Player player = (Player) sender;

            // The action word is args[1]; args[0] is not inspected and the usage text shows it as
            // timeline, so args[2] is the name.
            switch (args[1].toLowerCase()) {
                case "create":
                    if (args.length < 3) {
                        player.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine timeline create <name>");
                        return true;
                    }
                    String name = args[2];
                    // Setting an empty list resets any existing timeline of the same name, and a
                    // name containing a dot nests deeper, since the dot is the config path
                    // separator.
                    timelineConfig.getConfig().set("timeline." + name, new ArrayList<String>());
                    timelineConfig.save();
                    player.sendMessage("§f§lEventEngine §f⮞⮞ §aCreated timeline: §f" + name);
                    return true;
                    
                case "remove":
                    if (args.length < 3) {
                        player.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine timeline remove <name>");
                        return true;
                    }
                    String removeName = args[2];
                    // Setting null deletes the key; there is no existence check, so an unknown
                    // name gets the same reply.
                    timelineConfig.getConfig().set("timeline." + removeName, null);
                    timelineConfig.save();
                    player.sendMessage("§f§lEventEngine §f⮞⮞ §eRemoved timeline: §f" + removeName);
                    return true;
                    
                case "edit":
                    // remove has no delay, so its command text may start one argument earlier.
                    if (args.length < 5 || args.length < 6 && !args[3].equalsIgnoreCase("remove")) {
                        player.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine timeline edit <name> <add/remove> <delay> <commands>");
                        return true;
                    }
                    String timelineName = args[2];
                    String action = args[3].toLowerCase();
                    // For add, args[4] is the delay and the text from args[5] on is the command,
                    // here say hi; remove builds its own text below and does not use this.
                    String commandText = String.join(" ", Arrays.copyOfRange(args, 5, args.length));
                    String path = "timeline." + timelineName;
                    
                    // Unknown names are rejected before anything is changed.
                    if (!timelineConfig.getConfig().isSet(path)) {
                        player.sendMessage("§f§lEventEngine §f⮞⮞ §cTimeline not found: " + timelineName);
                        return true;
                    }
                    
                    // Entries are edited in this list and written back with set below.
                    List<String> commands = timelineConfig.getConfig().getStringList(path);
                    
                    switch (action) {
                        case "add":
                            try {
                                int delay = Integer.parseInt(args[4]);
                                // For the example above this stores 10||say hi, with the delay as
                                // the parsed integer.
                                String formattedCommand = delay + "||" + commandText;
                                commands.add(formattedCommand);
                                player.sendMessage("§f§lEventEngine §f⮞⮞ §aAdded command with delay §f" + delay + "s§a to timeline: §f" + commandText);
                            } catch (NumberFormatException e) {
                                player.sendMessage("§f§lEventEngine §f⮞⮞ §cInvalid delay must be a number in seconds");
                                // Returns before the save, so a bad delay leaves the file
                                // untouched.
                                return true;
                            }
                            break;
                        case "remove":
                            String commandToRemove = String.join(" ", Arrays.copyOfRange(args, 4, args.length));
                            boolean removed = false;
                            
                            for (int i = 0; i < commands.size(); i++) {
                                String cmd = commands.get(i);
                                String[] parts = cmd.split("\\|\\|", 2);
                                // Only the part after the first || is compared, ignoring case and
                                // the delay; entries without || never match.
                                if (parts.length == 2 && parts[1].equalsIgnoreCase(commandToRemove)) {
                                    commands.remove(i);
                                    removed = true;
                                    // Stops at the first match, so duplicate commands are removed
                                    // one per call, and no index shifts under the loop.
                                    break;
                                }
                            }
                            
                            if (removed) {
                                player.sendMessage("§f§lEventEngine §f⮞⮞ §aRemoved command from timeline: §f" + commandToRemove);
                            } else {
                                player.sendMessage("§f§lEventEngine §f⮞⮞ §cCommand not found in timeline: §f" + commandToRemove);
                                // Nothing changed, so the save below is skipped.
                                return true;
                            }
                            break;
                        default:
                            player.sendMessage("§f§lEventEngine §f⮞⮞ §cInvalid action");
                            return true;
                    }
                    
                    // The edited list must be set back at the path before save writes the file.
                    timelineConfig.getConfig().set(path, commands);
                    timelineConfig.save();
                    return true;
                    
                default:
                    player.sendMessage("§f§lEventEngine §f⮞⮞ §cInvalid command");
                    return true;
            }
        }
        
        return true;
    }

    /**
     * Completion reads the action from args[0], the name from args[1] and the edit action from
     * args[2]; suggestions are returned whole, not filtered by what has been typed.
     */
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 1) {
            return Arrays.asList("create", "remove", "edit");
        }
        if (args.length == 2) {
            if (args[0].equalsIgnoreCase("remove") || args[0].equalsIgnoreCase("edit")) {
                // Return all timeline names
                ConfigurationSection timelineSection = timelineConfig.getConfig().getConfigurationSection("timeline");
                if (timelineSection != null) {
                    // First-level keys only, so each top-level timeline name appears once.
                    return new ArrayList<>(timelineSection.getKeys(false));
                }
            } else if (args[0].equalsIgnoreCase("create")) {
                return Collections.singletonList("<name>");
            }
        }
        if (args.length == 3) {
            if (args[0].equalsIgnoreCase("edit")) {
                return Arrays.asList("add", "remove");
            }
        }
        
        if (args.length == 4) {
            if (args[0].equalsIgnoreCase("edit") && args[2].equalsIgnoreCase("add")) {
                return Collections.singletonList("<delay>");
            } else if (args[0].equalsIgnoreCase("edit") && args[2].equalsIgnoreCase("remove")) {
                String timelineName = args[1];
                // A missing or non-list path yields an empty list here, so there are no
                // suggestions.
                List<String> commands = timelineConfig.getConfig().getStringList("timeline." + timelineName);
                List<String> commandNames = new ArrayList<>();
                
                if (commands != null && !commands.isEmpty()) {
                    for (String cmd : commands) {
                        String[] parts = cmd.split("\\|\\|", 2);
                        if (parts.length == 2) {
                            commandNames.add(parts[1]); // Add the actual command without delay
                        }
                    }
                }
                return commandNames;
            }
        }
        
        if (args.length == 5) {
            if (args[0].equalsIgnoreCase("edit") && args[2].equalsIgnoreCase("add")) {
                return Collections.singletonList("</command>");
            }
        }
        
        return Collections.emptyList();
    }
}
