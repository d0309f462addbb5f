/*
 * Tests team commands whose effects are LuckPerms groups and nodes. boot installs LuckPerms, binds
 * /teams to TeamsAddon, and has Alex create team "1" and invite Sam, so each test starts with one
 * team and one invite. Membership is checked as a group.1 node on the user and the team as a group
 * named after it; a second command class handles the "ee teams" form with prefixes and
 * clearhgteams, and a menu test checks that own-inventory clicks do nothing.
 */
package jalvimex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.model.group.Group;
import net.luckperms.api.node.Node;

import nos.eventengine.EventEngine;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import standin.Console;

class TeamsTest {
    private EventEngine plugin;
    private LuckPerms luckPerms;
    private TeamManager teams;
    private Player alex;
    private Player sam;

    /** Binds /teams as EventEngine does once the Teams licence check has passed and LuckPerms is present. */
    private void boot() {
        // Passing true installs LuckPerms before the plug-in loads, so LuckPermsProvider can
        // return it on the next line.
        plugin = TestServer.boot(true);
        luckPerms = LuckPermsProvider.get();
        teams = new TeamManager(plugin);
        plugin.getCommand("teams").setExecutor(new TeamsAddon(plugin, luckPerms, teams));
        alex = TestServer.join("Alex", true);
        sam = TestServer.join("Sam", false);
        // The first team created gets the name 1, as the group and node checks in the tests
        // expect.
        TestServer.run(alex, "teams create");
        TestServer.run(alex, "teams invite Sam");
    }

    /**
     * Matches the user's own nodes by exact key, so group.1 counts only when it was added to that
     * user directly.
     */
    private boolean hasNode(Player player, String key) {
        return luckPerms.getUserManager().getUser(player.getUniqueId()).getNodes().stream()
                .anyMatch(node -> node.getKey().equals(key));
    }

    @Test
    void invitedPlayersJoinUntilTheTeamLimit() {
        boot();
        // With a limit of 2, leader Alex and Sam fill the team and Kim's join is refused even
        // though Kim was invited.
        teams.getConfig().set("team-limit", 2);
        Player kim = TestServer.join("Kim", false);
        TestServer.run(alex, "teams invite Kim");
        TestServer.run(sam, "teams join 1");
        TestServer.run(kim, "teams join 1");
        assertNotNull(luckPerms.getGroupManager().getGroup("1"));
        assertTrue(hasNode(sam, "group.1"));
        assertFalse(hasNode(kim, "group.1"));
        List<String> received = kim.getReceived();
        assertEquals("§f§lEventEngine §f⮞⮞ §cTeam 1 is full", received.get(received.size() - 1));
    }

    @Test
    void leaderLeavingRemovesTheTeamAndItsGroup() {
        boot();
        TestServer.run(sam, "teams join 1");
        // When the leader leaves, the whole team goes: the team record, its LuckPerms group and
        // the remaining member's group node.
        TestServer.run(alex, "teams leave");
        assertFalse(teams.hasTeam("1"));
        assertNull(luckPerms.getGroupManager().getGroup("1"));
        assertFalse(hasNode(sam, "group.1"));
    }

    @Test
    void prefixReplacesOnlyTheGroupsOldPrefix() {
        boot();
        TeamsCommand command = new TeamsCommand(plugin, luckPerms, teams);
        command.onCommand(alex, plugin.getCommand("eventengine"), "ee", new String[] {"teams", "create", "red"});
        Group red = luckPerms.getGroupManager().getGroup("red");
        // A node added outside the plug-in must outlive both prefix changes.
        red.data().add(Node.builder("red.kit").build());
        command.onCommand(alex, plugin.getCommand("eventengine"), "ee", new String[] {"teams", "prefix", "red", "&cRed"});
        command.onCommand(alex, plugin.getCommand("eventengine"), "ee", new String[] {"teams", "prefix", "red", "&4Red"});
        // After two prefix commands the group holds one prefix node at weight 10 with the latest
        // colour-translated text, and red.kit is untouched.
        assertEquals(List.of("red.kit", "prefix.10.§4Red"), red.data().toCollection().stream().map(Node::getKey).toList());
    }

    @Test
    void menuIgnoresClicksInTheOwnInventory() {
        boot();
        TestServer.server().getPluginManager().registerEvents(new TeamsMenu(plugin, teams), plugin);
        TeamsMenu.openTeamsMenu(alex);
        // Raw 74 and 81 are the player's own slots 29 (team limit) and 0 (back to the main menu).
        new Console(TestServer.server()).play("Alex click 74");
        new Console(TestServer.server()).play("Alex click 81");
        // Unset, team-limit reads back as the default 4 here, so the own-inventory click did not
        // change it.
        assertEquals(4, teams.getConfig().getInt("team-limit", 4));
        assertEquals("§0§lTeams Menu", alex.getOpenInventory().getTitle());
    }

    @Test
    void clearhgteamsRemovesTheNumberedTeams() {
        boot();
        String[] args = {"teams", "clearhgteams"};
        // Runs on the team 1 set up in boot, so afterward no numbered team, group or member node
        // is left.
        new TeamsCommand(plugin, luckPerms, teams).onCommand(alex, plugin.getCommand("eventengine"), "ee", args);
        assertNull(luckPerms.getGroupManager().getGroup("1"));
        assertFalse(hasNode(alex, "group.1"));
        assertTrue(teams.getTeams().isEmpty());
    }
}
