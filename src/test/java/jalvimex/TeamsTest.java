package jalvimex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.LuckPermsProvider;

import nos.eventengine.EventEngine;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class TeamsTest {
    private EventEngine plugin;
    private LuckPerms luckPerms;
    private TeamManager teams;
    private Player alex;
    private Player sam;

    /** Binds /teams as EventEngine does once the Teams licence check has passed and LuckPerms is present. */
    private void boot() {
        plugin = TestServer.boot(true);
        luckPerms = LuckPermsProvider.get();
        teams = new TeamManager(plugin);
        plugin.getCommand("teams").setExecutor(new TeamsItemAddon(plugin, luckPerms, teams));
        alex = TestServer.join("Alex", true);
        sam = TestServer.join("Sam", false);
        TestServer.run(alex, "teams create");
        TestServer.run(alex, "teams invite Sam");
    }

    private boolean hasNode(Player player, String key) {
        return luckPerms.getUserManager().getUser(player.getUniqueId()).getNodes().stream()
                .anyMatch(node -> node.getKey().equals(key));
    }

    @Test
    void invitedPlayersJoinUntilTheTeamLimit() {
        boot();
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
        TestServer.run(alex, "teams leave");
        assertFalse(teams.hasTeam("1"));
        assertNull(luckPerms.getGroupManager().getGroup("1"));
        assertFalse(hasNode(sam, "group.1"));
    }

    @Test
    void clearhgteamsRemovesTheNumberedTeams() {
        boot();
        String[] args = {"teams", "clearhgteams"};
        new EventEngineCommand(plugin, luckPerms, teams).onCommand(alex, plugin.getCommand("eventengine"), "ee", args);
        assertNull(luckPerms.getGroupManager().getGroup("1"));
        assertFalse(hasNode(alex, "group.1"));
        assertTrue(teams.getTeams().isEmpty());
    }
}
