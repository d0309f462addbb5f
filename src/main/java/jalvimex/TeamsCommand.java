/*
 * Handles the team subcommands of the eventengine command and offers tab completions for them.
 * Team data lives in a "civteams" config section held by TeamManager, keyed by lowercased team
 * name, with a members list of player names and an optional prefix. Most subcommands mirror each
 * change into a LuckPerms group of the same name and into users' "group.<team>" nodes. onCommand
 * reads the subcommand from args[1], checks argument counts and team existence, writes and saves
 * the config, then waits on each LuckPerms future with get(). Cases that break reach a final save
 * and reload, while usage and error paths mostly return early.
 */
package jalvimex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.model.group.Group;
import net.luckperms.api.model.user.User;
import net.luckperms.api.node.Node;
import net.luckperms.api.node.types.InheritanceNode;

import nos.eventengine.EventEngine;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

/**
 * One instance serves as both the executor and the tab completer, so both roles share the same
 * TeamManager config and LuckPerms handle.
 */
public class TeamsCommand implements CommandExecutor, TabCompleter {
    /**
     * Holds the config that stores civteams and team-distance; every edit here goes through
     * getConfig() and is written out by save().
     */
    private final TeamManager teamManager;
    /**
     * LuckPerms API handle used for group and user changes in every case except clearhgteams,
     * which fetches its own through LuckPermsProvider.
     */
    private final LuckPerms luckPerms;
    private final EventEngine eventEngine;

    /**
     * Only stores the three references; no config read or LuckPerms call happens until a command
     * runs.
     */
    public TeamsCommand(EventEngine eventEngine, LuckPerms luckPerms,TeamManager teamManager) {
        this.eventEngine = eventEngine;
        this.luckPerms = luckPerms;
        this.teamManager = teamManager;
    }

    /**
     * Returns true on every path, so Bukkit never prints the command's usage text; problems reach
     * the player as chat messages instead.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The config is saved and reloaded on every path, even when the command is not handled
        if (!command.getName().equalsIgnoreCase("eventengine")) {
            teamManager.save();
            teamManager.reload();
            return true;
        }
        // Console and other non-player senders get no message here, because the cases below reply
        // through the Player.
        if (!(sender instanceof Player)) {
            teamManager.save();
            teamManager.reload();
            return true;
        }

        Player player = (Player) sender;

        // The subcommand is taken from args[1], so args[0] is expected to hold the "teams" word,
        // e.g. "/eventengine teams create red" gives {"teams","create","red"}; args must hold at
        // least two entries here.
        switch (args[1].toLowerCase()) {
            case "create":
                if (args.length < 3) {
                    player.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine teams create <team>");
                    return true;
                }
                // Lowercasing makes "Red" and "red" the same config key and LuckPerms group, so
                // the existence check below rejects a second create under either spelling.
                String createTeam = args[2].toLowerCase();
                String teamPathCreate = "civteams." + createTeam;
                if (teamManager.getConfig().contains(teamPathCreate)) {
                    player.sendMessage("§f§lEventEngine §f⮞⮞ §cTeam '" + createTeam + "' already exists");
                    return true;
                }

                // Writing an empty members list is what makes the team path exist, so later
                // contains() checks succeed before anyone has joined.
                teamManager.getConfig().set(teamPathCreate + ".members", new ArrayList<String>());
                // The config is saved before the group is created, so if LuckPerms fails below the
                // team still exists in the config.
                teamManager.save();

                try {
                    // createAndLoadGroup returns a future; get() blocks until the group exists,
                    // and any failure from it lands in the catch below.
                    Group created = luckPerms.getGroupManager().createAndLoadGroup(createTeam).get();
                    if (created != null) {
                        luckPerms.getGroupManager().saveGroup(created).get();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    player.sendMessage("§f§lEventEngine §f⮞⮞ §cFailed to create LuckPerms group for team '" + createTeam + "'");
                    return true;
                }

                player.sendMessage("§f§lEventEngine §f⮞⮞ §aTeam '" + createTeam + "' created");
                break;

            case "remove":
                if (args.length < 3) {
                    player.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine teams remove <team>");
                    return true;
                }
                String removeTeam = args[2].toLowerCase();
                String teamPathRemove = "civteams." + removeTeam;
                if (!teamManager.getConfig().contains(teamPathRemove)) {
                    player.sendMessage("§f§lEventEngine §f⮞⮞ §cTeam '" + removeTeam + "' does not exist");
                    return true;
                }

                // Setting the team path to null deletes its whole subtree, members and prefix
                // included.
                teamManager.getConfig().set(teamPathRemove, null);
                teamManager.save();

                // A null result skips the group deletion, but the per-user cleanup below still
                // runs.
                Group group = luckPerms.getGroupManager().getGroup(removeTeam);

                if (group != null) {
                    try {
                        luckPerms.getGroupManager().deleteGroup(group).get();
                    } catch (Exception e) {
                        e.printStackTrace();
                        player.sendMessage("§f§lEventEngine §f⮞⮞ §cFailed to delete LuckPerms group for team '" + removeTeam + "'");
                        return true;
                    }
                }

                // Each player the server knows is edited one at a time, each waiting on get(), so
                // run time grows with the count of offline players; a failure for one player is
                // only printed and the loop goes on.
                for (OfflinePlayer offlinePlayer : Bukkit.getOfflinePlayers()) {
                    try {
                        luckPerms.getUserManager().modifyUser(offlinePlayer.getUniqueId(), user -> {
                            // Matching nodes are collected into a set before removal so the node
                            // collection is not changed while it is streamed; the key match
                            // ignores case, so "group.Red" is also removed for team "red".
                            user.getNodes().stream()
                                    .filter(n -> n.getKey().equalsIgnoreCase("group." + removeTeam))
                                    .collect(Collectors.toSet())
                                    .forEach(node -> user.data().remove(node));
                        }).get();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                player.sendMessage("§f§lEventEngine §f⮞⮞ §eTeam '" + removeTeam + "' removed");
                break;

            case "addplayer":
                if (args.length < 4) {
                    player.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine teams addplayer <team> <player>");
                    return true;
                }
                String addTeam = args[2].toLowerCase();
                // The player name keeps the case it was typed in; membership checks compare these
                // strings exactly.
                String addPlayer = args[3];
                String addTeamPath = "civteams." + addTeam;
                if (!teamManager.getConfig().contains(addTeamPath)) {
                    player.sendMessage("§f§lEventEngine §f⮞⮞ §cTeam '" + addTeam + "' does not exist");
                    return true;
                }

                List<String> members = teamManager.getConfig().getStringList(addTeamPath + ".members");
                // Adding an existing member is not an error: the list stays as it is and only the
                // LuckPerms node is added again.
                if (!members.contains(addPlayer)) {
                    members.add(addPlayer);
                    teamManager.getConfig().set(addTeamPath + ".members", members);
                    teamManager.save();
                }

                // The UUID given to LuckPerms comes from the OfflinePlayer that Bukkit returns for
                // this name.
                OfflinePlayer offlinePlayerAdd = Bukkit.getOfflinePlayer(addPlayer);
                try {
                    luckPerms.getUserManager().modifyUser(offlinePlayerAdd.getUniqueId(), user -> {
                        // A "group.<team>" node, e.g. "group.red", makes the user inherit the
                        // team's group.
                        user.data().add(Node.builder("group." + addTeam).build());
                    }).get();
                } catch (Exception e) {
                    e.printStackTrace();
                    player.sendMessage("§f§lEventEngine §f⮞⮞ §cFailed to add " + addPlayer + " to LuckPerms group");
                    return true;
                }

                player.sendMessage("§f§lEventEngine §f⮞⮞ §aAdded " + addPlayer + " to team " + addTeam);
                break;

            case "removeplayer":
                if (args.length < 4) {
                    player.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine teams removeplayer <team> <player>");
                    return true;
                }
                String removeTeamRP = args[2].toLowerCase();
                String removePlayer = args[3];
                String removeTeamPathRP = "civteams." + removeTeamRP;
                if (!teamManager.getConfig().contains(removeTeamPathRP)) {
                    player.sendMessage("§f§lEventEngine §f⮞⮞ §cTeam '" + removeTeamRP + "' does not exist");
                    return true;
                }

                List<String> removeTeamMembers = teamManager.getConfig().getStringList(removeTeamPathRP + ".members");
                // A name missing from the list stops here, so LuckPerms is not touched for players
                // the config does not list.
                if (!removeTeamMembers.contains(removePlayer)) {
                    player.sendMessage("§f§lEventEngine §f⮞⮞ §cPlayer '" + removePlayer + "' is not in team '" + removeTeamRP + "'");
                    return true;
                }

                // List.remove(Object) drops only the first matching entry.
                removeTeamMembers.remove(removePlayer);
                teamManager.getConfig().set(removeTeamPathRP + ".members", removeTeamMembers);
                teamManager.save();

                OfflinePlayer offlinePlayerRemove = Bukkit.getOfflinePlayer(removePlayer);
                try {
                    luckPerms.getUserManager().modifyUser(offlinePlayerRemove.getUniqueId(), user -> {
                        // Removes the "group.<team>" node, the counterpart of the node that
                        // addplayer adds.
                        user.data().remove(Node.builder("group." + removeTeamRP).build());
                    }).get();
                } catch (Exception e) {
                    e.printStackTrace();
                    player.sendMessage("§f§lEventEngine §f⮞⮞ §cFailed to remove " + removePlayer + " from LuckPerms group");
                    return true;
                }

                player.sendMessage("§f§lEventEngine §f⮞⮞ §eRemoved " + removePlayer + " from team " + removeTeamRP);
                break;

            case "prefix":
                if (args.length < 4) {
                    player.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine teams prefix <team> <text>");
                    return true;
                }
                String prefixTeam = args[2].toLowerCase();
                // The words after the team name are rejoined with single spaces so the prefix can
                // have several words, e.g. {"teams","prefix","red","&cRed","Team"} gives "&cRed
                // Team", and the next line turns it into "§cRed Team".
                String prefixText = String.join(" ", Arrays.copyOfRange(args, 3, args.length));
                prefixText = ChatColor.translateAlternateColorCodes('&', prefixText);

                String prefixPath = "civteams." + prefixTeam;
                if (!teamManager.getConfig().contains(prefixPath)) {
                    player.sendMessage("§f§lEventEngine §f⮞⮞ §cTeam '" + prefixTeam + "' does not exist");
                    return true;
                }

                // The translated prefix is stored in the config as well, so the config and the
                // LuckPerms node hold the same text.
                teamManager.getConfig().set(prefixPath + ".prefix", prefixText);
                teamManager.save();

                Group LPgroup = luckPerms.getGroupManager().getGroup(prefixTeam);
                if (LPgroup != null) {
                    try {
                        // Only the group's older prefix nodes are removed, its permissions and
                        // parents stay, before the single prefix node at weight 10 is added.
                        // Example: text "§aRed" gives node key "prefix.10.§aRed".
                        LPgroup.data().toCollection().stream()
                                .filter(n -> n.getKey().startsWith("prefix."))
                                .collect(Collectors.toSet())
                                .forEach(n -> LPgroup.data().remove(n));

                        Node prefixNode = Node.builder("prefix.10." + prefixText).build();
                        LPgroup.data().add(prefixNode);
                        // The group is saved once, after both the removal and the addition, so
                        // only the final prefix state is written.
                        luckPerms.getGroupManager().saveGroup(LPgroup).get();

                        player.sendMessage("§f§lEventEngine §f⮞⮞ §aPrefix set for team " + prefixTeam + ": " + prefixText);
                    } catch (Exception e) {
                        e.printStackTrace();
                        player.sendMessage("§f§lEventEngine §f⮞⮞ §cFailed to update prefix in LuckPerms for team " + prefixTeam);
                    }
                } else {
                    // The config prefix was already saved by this point, so a missing group leaves
                    // the config changed and LuckPerms not.
                    player.sendMessage("§f§lEventEngine §f⮞⮞ §cTeam group not found in LuckPerms");
                }
                break;

            case "tp":
                if (args.length < 4) {
                    player.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine teams tp <team> <player>");
                    return true;
                }

                String tpTeam = args[2].toLowerCase();
                // Bukkit.getPlayer looks only at online players, so an offline target ends the
                // command here.
                Player targetPlayer = Bukkit.getPlayer(args[3]);
                if (targetPlayer == null) {
                    player.sendMessage("§f§lEventEngine §f⮞⮞ §cTarget player must be online");
                    return true;
                }

                String tpMembersPath = "civteams." + tpTeam + ".members";
                // getStringList returns an empty list for a missing path, so an unknown team and
                // an empty team give the same message.
                List<String> tpMembers = teamManager.getConfig().getStringList(tpMembersPath);
                if (tpMembers == null || tpMembers.isEmpty()) {
                    player.sendMessage("§f§lEventEngine §f⮞⮞ §cTeam not found or has no members in config");
                    return true;
                }

                int teleported = 0;
                for (String uuidOrName : tpMembers) {
                    // Members are stored as names, so they are looked up by name; offline members
                    // are skipped, and the target is not moved or counted even if it is on the
                    // team. Example: members [a,b,c], with a offline and c the target, gives
                    // teleported = 1.
                    Player teammate = Bukkit.getPlayer(uuidOrName);
                    if (teammate != null && !teammate.equals(targetPlayer)) {
                        teammate.teleport(targetPlayer.getLocation());
                        teleported++;
                    }
                }

                player.sendMessage("§f§lEventEngine §f⮞⮞ §aTeleported " + teleported + " players from team '" + tpTeam + "' to " + targetPlayer.getName());
                break;

            case "randomize":
                // Teams are the direct child keys of civteams, so a team counts even if its
                // members list is empty.
                ConfigurationSection teamSection = teamManager.getConfig().getConfigurationSection("civteams");
                if (teamSection == null || teamSection.getKeys(false).size() < 2) {
                    player.sendMessage("§f§lEventEngine §f⮞⮞ §cAt least two teams are required to randomize");
                    return true;
                }

                List<String> teamNames = new ArrayList<>(teamSection.getKeys(false));
                // Operators are left out, so they are neither assigned to a team nor given a team
                // node.
                List<Player> onlinePlayers = Bukkit.getOnlinePlayers().stream()
                        .filter(p -> !p.isOp())
                        .collect(Collectors.toList());

                // Only the config lists are reset here, in memory until the save below; the loop
                // after only adds LuckPerms nodes.
                for (String t : teamNames) {
                    teamManager.getConfig().set("civteams." + t + ".members", new ArrayList<String>());
                }

                // Shuffling first makes the round robin below random, so which team a player lands
                // on changes from run to run.
                Collections.shuffle(onlinePlayers);

                int i = 0;
                for (Player p : onlinePlayers) {
                    // Round robin by index: with 3 teams and 7 players, i = 0..6 gives teams
                    // 0,1,2,0,1,2,0, so the sizes are 3,2,2 and differ by at most one.
                    String t = teamNames.get(i % teamNames.size());
                    String path = "civteams." + t + ".members";
                    List<String> teamMembers = teamManager.getConfig().getStringList(path);
                    if (!teamMembers.contains(p.getName())) {
                        teamMembers.add(p.getName());
                        teamManager.getConfig().set(path, teamMembers);
                    }

                    try {
                        // The lambda captures t from this loop pass; a failure for one player is
                        // printed and assignment continues with the next.
                        luckPerms.getUserManager().modifyUser(p.getUniqueId(), user ->
                                user.data().add(Node.builder("group." + t).build())).get();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    i++;
                }

                // One save after the loop writes every reset and assignment together.
                teamManager.save();
                player.sendMessage("§f§lEventEngine §f⮞⮞ §aPlayers randomized and balanced across teams");
                break;

            case "clearcivteams":
                ConfigurationSection teamSections = teamManager.getConfig().getConfigurationSection("civteams");
                if (teamSections == null || teamSections.getKeys(false).isEmpty()) {
                    player.sendMessage("§f§lEventEngine §f⮞⮞ §cNo teams found to clear");
                    return true;
                }

                // The team key set is taken before civteams is cleared below, and it is only read
                // inside the loops.
                Set<String> validTeams = teamSections.getKeys(false);

                for (OfflinePlayer offline : Bukkit.getOfflinePlayers()) {
                    try {
                        luckPerms.getUserManager().modifyUser(offline.getUniqueId(), user -> {
                            user.getNodes().stream()
                                    .filter(node -> {
                                        // The key is lowercased and its "group." part is stripped,
                                        // e.g. "group.Red" becomes "red", then matched against the
                                        // team names, which create stores lowercase;
                                        // "group.default" is excluded even when a team of that
                                        // name exists.
                                        String key = node.getKey().toLowerCase();
                                        return key.startsWith("group.") &&
                                                !key.equals("group.default") &&
                                                validTeams.contains(key.substring("group.".length()));
                                    })
                                    .collect(Collectors.toSet())
                                    .forEach(node -> user.data().remove(node));
                        }).get();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Groups are deleted after the user nodes are stripped; a group that getGroup does
                // not find is skipped.
                for (String t : validTeams) {
                    Group g = luckPerms.getGroupManager().getGroup(t);
                    if (g != null) {
                        try {
                            luckPerms.getGroupManager().deleteGroup(g).get();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // civteams is cleared last, and LuckPerms failures above are only printed, so the
                // config is cleared even when some LuckPerms steps failed.
                teamManager.getConfig().set("civteams", null);
                teamManager.save();

                player.sendMessage("§f§lEventEngine §f⮞⮞ §eAll teams and LuckPerms groups have been cleared");
                break;

            case "clearhgteams":
                // The plugin check comes before LuckPermsProvider.get(), which fails when the API
                // is not loaded.
                if (Bukkit.getServer().getPluginManager().getPlugin("LuckPerms") == null) {
                    sender.sendMessage("§f§lEventEngine §f⮞⮞ §cMissing luckperms to run this command");
                    return true;
                }

                final LuckPerms perms = LuckPermsProvider.get();
                int groupsDeleted = 0;
                int usersUpdated = 0;

                // Delete LuckPerms groups named 1–999
                for (Group loadedGroup : perms.getGroupManager().getLoadedGroups()) {
                    String name = loadedGroup.getName();
                    try {
                        // Only names that parse as integers in 1 to 999 count: "12" and "012"
                        // match, "0" and "1000" fail the range, and "red" throws and is ignored.
                        int groupNum = Integer.parseInt(name);
                        if (groupNum >= 1 && groupNum <= 999) {
                            // Here the deletion is started without waiting on its future, and it
                            // is counted as soon as it is requested.
                            perms.getGroupManager().deleteGroup(loadedGroup);
                            groupsDeleted++;
                        }
                    } catch (NumberFormatException ignored) {}
                }

                // Remove users from those groups
                for (OfflinePlayer offline : Bukkit.getOfflinePlayers()) {
                    try {
                        // loadUser fetches each user from storage, so players who are offline are
                        // handled too.
                        User user = perms.getUserManager().loadUser(offline.getUniqueId()).get();
                        boolean changed = false;

                        // The nodes are copied into a new set so that removing from the user's
                        // data does not change the collection being looped over.
                        Set<Node> nodes = new HashSet<>(user.getNodes());
                        for (Node node : nodes) {
                            // Only inheritance nodes are checked, using the same 1 to 999 rule on
                            // the group name they point to.
                            if (node instanceof InheritanceNode) {
                                InheritanceNode inheritance = (InheritanceNode) node;
                                String groupName = inheritance.getGroupName();
                                try {
                                    int groupNum = Integer.parseInt(groupName);
                                    if (groupNum >= 1 && groupNum <= 999) {
                                        user.data().remove(inheritance);
                                        changed = true;
                                    }
                                } catch (NumberFormatException ignored) {}
                            }
                        }

                        // The user is saved only when a node was removed, so usersUpdated counts
                        // players who actually lost a numbered group.
                        if (changed) {
                            perms.getUserManager().saveUser(user).get();
                            usersUpdated++;
                        }
                    } catch (Exception e) {
                        sender.sendMessage("§cFailed to clear teams for " + offline.getName());
                        e.printStackTrace();
                    }
                }

                // Clears TeamManager's in-memory team collection; the return below skips the final
                // save and reload.
                teamManager.getTeams().clear();

                sender.sendMessage("§f§lEventEngine §f⮞⮞ §eCleared " + groupsDeleted + " team groups from LuckPerms");
                return true;

            case "rankdistance":
                if (args.length < 3) {
                    player.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine teams rankdistance <long|short>");
                    return true;
                }
                String mode = args[2].toLowerCase();
                if (!mode.equals("long") && !mode.equals("short")) {
                    player.sendMessage("§f§lEventEngine §f⮞⮞ §cInvalid argument, use 'long' or 'short'");
                    return true;
                }

                // After the check above, team-distance can only be set to "long" or "short".
                teamManager.getConfig().set("team-distance", mode);
                teamManager.save();
                player.sendMessage("§f§lEventEngine §f⮞⮞ §aSet teamdistance to '" + mode + "'");
                break;


            // An unknown subcommand still reaches the save and reload below.
            default:
                sender.sendMessage("§f§lEventEngine §f⮞⮞ §cUnknown command");
        }

        teamManager.save();
        teamManager.reload();

        return true;

    }

    /**
     * Suggestions depend only on the argument count and args[0], and are returned without
     * filtering by what the player has typed so far.
     */
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        List<String> completions = new ArrayList<>();

        if (args.length == 1) {
            // A single argument gets all ten subcommand names.
            completions.addAll(Arrays.asList("create", "remove", "addplayer", "removeplayer", "prefix", "tp", "randomize", "clearcivteams", "clearhgteams", "rankdistance"));
        } else if (args.length == 2) {
            switch (args[0].toLowerCase()) {
                case "remove":
                case "prefix":
                case "tp":
                case "addplayer":
                case "removeplayer":
                    // Team-taking subcommands get a "<team>" placeholder and, when civteams
                    // exists, the names of the existing teams.
                    completions.add("<team>");
                    ConfigurationSection teamSection = teamManager.getConfig().getConfigurationSection("civteams");
                    if (teamSection != null) {
                        completions.add("<team>");
                        completions.addAll(teamSection.getKeys(false));
                    }
                    break;
                case "create":
                    // create gets only the placeholder, since a new team name cannot be suggested.
                    completions.add("<team>");
                    break;
                case "rankdistance":
                    completions.addAll(Arrays.asList("long", "short"));
                    break;
            }
        } else if (args.length == 3) {
            switch (args[0].toLowerCase()) {
                case "addplayer":
                case "tp":
                case "removeplayer":
                    // The third argument of the player-taking subcommands suggests the names of
                    // online players.
                    for (Player p : Bukkit.getOnlinePlayers()) {
                        completions.add(p.getName());
                    }
                    break;
                case "prefix":
                    completions.add("<prefix text>");
                    break;
            }
        }

        // Returns an empty list when no case matches, e.g. for four or more arguments.
        return completions;
    }

}
