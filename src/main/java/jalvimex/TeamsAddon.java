/*
 * Runs the four /teams actions and keeps TeamManager and LuckPerms in step. Create registers a
 * team, makes its group and gives the creator the node. Join checks the invite and the size limit
 * before adding the member and the node. Leave strips the node from the leaver, or for a leader
 * from every member, before deleting the group and the team. The sender's current team is looked
 * up once per command and used by every branch, and each LuckPerms future is awaited with get()
 * before the reply.
 */
package jalvimex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.model.group.Group;
import net.luckperms.api.node.Node;

import nos.eventengine.EventEngine;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

/**
 * Handles /teams: numbered teams kept in TeamManager's in-memory teams, members by UUID string,
 * each with a LuckPerms group of the same name whose "group.<n>" node its members hold. An invite
 * is a TeamManager property "invite.<team>.<uuid>" holding the inviting leader's UUID, so every
 * instance built in EventEngine sees the same invites.
 */
public class TeamsAddon implements CommandExecutor, TabCompleter, Listener {
    private final EventEngine plugin;
    private final LuckPerms luckPerms;
    private final TeamManager teamManager;

    public TeamsAddon(EventEngine plugin, LuckPerms luckPerms, TeamManager teamManager) {
        this.plugin = plugin;
        this.luckPerms = luckPerms;
        this.teamManager = teamManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Every action needs the sender's UUID, so the console is refused.
        if (!(sender instanceof Player player)) {
            sender.sendMessage("[EventEngine] Console can't use this command - /teams");
            return true;
        }
        if (args.length == 0) {
            player.sendMessage("§f§lEventEngine §f⮞⮞ §c/teams <create|invite|join|leave>");
            return true;
        }

        // Members are stored as UUID strings, so the lookup and every leader comparison use this
        // form.
        String uuid = player.getUniqueId().toString();
        String ownTeam = teamManager.getTeamOf(uuid);

        // Subcommands match in any case, and unknown words fall to the usage line.
        switch (args[0].toLowerCase()) {
            case "create":
                if (ownTeam != null) {
                    player.sendMessage("§f§lEventEngine §f⮞⮞ §cYou are already in team " + ownTeam);
                    return true;
                }
                // The lowest unused positive number is taken, so with teams 1, 2 and 4 the new
                // team is 3, and a removed team's number is reused.
                int number = 1;
                while (teamManager.hasTeam(String.valueOf(number))) {
                    number++;
                }
                String newTeam = String.valueOf(number);
                // The team is recorded in TeamManager with the creator as leader before any
                // LuckPerms step runs.
                teamManager.createTeam(newTeam, uuid);

                try {
                    // Each get() blocks until LuckPerms finishes, so the group exists and is saved
                    // before the creator's node is added.
                    Group created = luckPerms.getGroupManager().createAndLoadGroup(newTeam).get();
                    luckPerms.getGroupManager().saveGroup(created).get();
                    // A "group.<n>" node is what makes a LuckPerms user inherit the group of that
                    // name.
                    luckPerms.getUserManager().modifyUser(player.getUniqueId(), user ->
                            user.data().add(Node.builder("group." + newTeam).build())).get();
                } catch (Exception e) {
                    e.printStackTrace();
                    player.sendMessage("§f§lEventEngine §f⮞⮞ §cFailed to create LuckPerms group for team " + newTeam);
                    return true;
                }

                player.sendMessage("§f§lEventEngine §f⮞⮞ §aTeam " + newTeam + " created");
                break;

            case "invite":
                if (args.length < 2) {
                    player.sendMessage("§f§lEventEngine §f⮞⮞ §c/teams invite <player>");
                    return true;
                }
                // Only the leader of the sender's own team can invite, and only to that team.
                if (ownTeam == null || !uuid.equals(teamManager.getLeader(ownTeam))) {
                    player.sendMessage("§f§lEventEngine §f⮞⮞ §cOnly a team leader can invite players");
                    return true;
                }
                // Bukkit.getPlayer looks up online players by name, so offline players cannot be
                // invited.
                Player invited = Bukkit.getPlayer(args[1]);
                if (invited == null) {
                    player.sendMessage("§f§lEventEngine §f⮞⮞ §cPlayer not found");
                    return true;
                }

                // A repeat invite overwrites the same key, and join later compares the stored
                // inviter UUID with the current leader.
                teamManager.setProperty("invite." + ownTeam + "." + invited.getUniqueId(), uuid);
                invited.sendMessage("§f§lEventEngine §f⮞⮞ §a" + player.getName() + " invited you to team " + ownTeam + ", use /teams join " + ownTeam);
                player.sendMessage("§f§lEventEngine §f⮞⮞ §aInvited " + invited.getName() + " to team " + ownTeam);
                break;

            case "join":
                if (args.length < 2) {
                    player.sendMessage("§f§lEventEngine §f⮞⮞ §c/teams join <team>");
                    return true;
                }
                if (ownTeam != null) {
                    player.sendMessage("§f§lEventEngine §f⮞⮞ §cYou are already in team " + ownTeam);
                    return true;
                }
                String joinTeam = args[1];
                // The team name is taken as typed, such as "3"; tab completion offers the existing
                // names.
                if (!teamManager.hasTeam(joinTeam)) {
                    player.sendMessage("§f§lEventEngine §f⮞⮞ §cTeam " + joinTeam + " does not exist");
                    return true;
                }
                // An invite only counts while the leader who sent it still leads the team, so an
                // invite to a removed team does not carry over to a new team of the same number.
                String inviteKey = "invite." + joinTeam + "." + uuid;
                if (!teamManager.getLeader(joinTeam).equals(teamManager.getProperty(inviteKey))) {
                    player.sendMessage("§f§lEventEngine §f⮞⮞ §cYou are not invited to team " + joinTeam);
                    return true;
                }
                // The limit comes from team-limit in TeamManager's config, or 4 if that key is
                // absent. With 4, a team already holding four members turns the next player away.
                if (teamManager.getMembers(joinTeam).size() >= teamManager.getConfig().getInt("team-limit", 4)) {
                    player.sendMessage("§f§lEventEngine §f⮞⮞ §cTeam " + joinTeam + " is full");
                    return true;
                }

                // The member is recorded and the invite used up before the LuckPerms call, so both
                // stand even if that call fails.
                teamManager.addMember(uuid, joinTeam);
                teamManager.removeProperty(inviteKey);
                try {
                    luckPerms.getUserManager().modifyUser(player.getUniqueId(), user ->
                            user.data().add(Node.builder("group." + joinTeam).build())).get();
                } catch (Exception e) {
                    e.printStackTrace();
                    player.sendMessage("§f§lEventEngine §f⮞⮞ §cFailed to add you to the LuckPerms group");
                    return true;
                }

                player.sendMessage("§f§lEventEngine §f⮞⮞ §aYou joined team " + joinTeam);
                break;

            case "leave":
                if (ownTeam == null) {
                    player.sendMessage("§f§lEventEngine §f⮞⮞ §cYou are not in a team");
                    return true;
                }

                // A leader leaving removes the whole team: every member loses the node and the
                // group is deleted.
                boolean isLeader = uuid.equals(teamManager.getLeader(ownTeam));
                // For a leader, every stored member is processed; otherwise only the leaver is.
                List<String> leaving = isLeader ? new ArrayList<>(teamManager.getMembers(ownTeam)) : List.of(uuid);
                try {
                    for (String member : leaving) {
                        // Stored UUID strings are parsed back so LuckPerms can look up each
                        // member.
                        luckPerms.getUserManager().modifyUser(UUID.fromString(member), user ->
                                user.data().remove(Node.builder("group." + ownTeam).build())).get();
                    }
                    if (isLeader) {
                        // If getGroup returns null, deletion is skipped but the team is still
                        // removed below.
                        Group group = luckPerms.getGroupManager().getGroup(ownTeam);
                        if (group != null) {
                            luckPerms.getGroupManager().deleteGroup(group).get();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    player.sendMessage("§f§lEventEngine §f⮞⮞ §cFailed to update LuckPerms for team " + ownTeam);
                    // An error returns before TeamManager changes, so the team and its members
                    // stay recorded while some may already have lost the node.
                    return true;
                }

                // TeamManager is updated only after every LuckPerms change has succeeded.
                if (isLeader) {
                    teamManager.removeTeam(ownTeam);
                    player.sendMessage("§f§lEventEngine §f⮞⮞ §eTeam " + ownTeam + " removed");
                } else {
                    teamManager.removeMember(uuid, ownTeam);
                    player.sendMessage("§f§lEventEngine §f⮞⮞ §eYou left team " + ownTeam);
                }
                break;

            default:
                player.sendMessage("§f§lEventEngine §f⮞⮞ §c/teams <create|invite|join|leave>");
        }

        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        List<String> completions = new ArrayList<>();

        if (args.length == 1) {
            completions.addAll(Arrays.asList("create", "invite", "join", "leave"));
        } else if (args.length == 2) {
            switch (args[0].toLowerCase()) {
                case "invite":
                    for (Player p : Bukkit.getOnlinePlayers()) {
                        completions.add(p.getName());
                    }
                    break;
                case "join":
                    // The keys of getTeams are the team names, such as "1" and "2".
                    completions.addAll(teamManager.getTeams().keySet());
                    break;
            }
        }

        return completions;
    }
}
