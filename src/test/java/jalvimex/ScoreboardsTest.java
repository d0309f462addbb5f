/*
 * Drives the scoreboard add-on through its "ee scoreboards" subcommands and the /scoreboard
 * toggle, then reads each player's sidebar back as title plus lines. boot wires a fresh plug-in,
 * registers the command object as a listener and joins Alex; ee sends one subcommand as Alex and
 * returns the reply without its chat prefix. Tests cover phase countdowns across joins, skip and
 * reset, toggling the sidebar, a per-player off switch that lasts through a rebuild, and a line
 * count above 26.
 */
package jalvimex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import nos.eventengine.EventEngine;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;
import org.junit.jupiter.api.Test;

class ScoreboardsTest {
    /**
     * Set by boot for each test and shared by the helpers below.
     */
    private EventEngine plugin;
    private ScoreboardCommand scoreboards;
    private Player alex;

    /** Builds the addon as EventEngine does once the Scoreboards licence check has passed. */
    private ScoreboardCommand build() {
        // Each call builds a new config and command object and rebinds /scoreboard, so a second
        // call can stand for the add-on being built again after a restart.
        ScoreboardConfig config = new ScoreboardConfig(plugin);
        scoreboards = new ScoreboardCommand(plugin, config);
        plugin.getCommand("scoreboard").setExecutor(new ScoreboardToggleCommand(plugin, scoreboards, config));
        return scoreboards;
    }

    private void boot() {
        plugin = TestServer.boot();
        // Registered as a listener so that players joining later are given the sidebar.
        TestServer.server().getPluginManager().registerEvents(build(), plugin);
        alex = TestServer.join("Alex", true);
    }

    private String ee(String line) {
        // Prefixes "scoreboards", splits on single spaces and calls the handler directly, then
        // runs due tasks so scheduled sidebar updates land before reading.
        scoreboards.onCommand(alex, plugin.getCommand("eventengine"), "ee", ("scoreboards " + line).split(" "));
        TestServer.server().runDueTasks();
        // Dropping the first 21 characters removes the "§f§lEventEngine §f⮞⮞ " prefix and leaves
        // only the reply text.
        return alex.getReceived().get(alex.getReceived().size() - 1).substring(21);
    }

    /** The sidebar as a player sees it: title, then each line from the top. */
    private static List<String> sidebar(Player player) {
        Scoreboard board = player.getScoreboard();
        Objective objective = board.getObjective(DisplaySlot.SIDEBAR);
        if (objective == null) return List.of();
        List<String> entries = new ArrayList<>(board.getEntries());
        // Higher scores sit higher on a sidebar, so sorting by negated score gives top-to-bottom
        // order.
        entries.sort(Comparator.comparingInt(e -> -objective.getScore(e).getScore()));
        List<String> shown = new ArrayList<>(List.of(objective.getDisplayName()));
        // Each line's visible text is read from its entry's team prefix rather than from the entry
        // name.
        entries.forEach(e -> shown.add(board.getEntryTeam(e).getPrefix()));
        return shown;
    }

    @Test
    void sidebarShowsLinesAndCountsPhasesDownForJoinersToo() {
        boot();
        TestServer.join("Sam", false);
        // Warmup gets a 2-second timer and Fight 65 seconds; start begins at phase 0.
        for (String line : List.of("toggle true", "settitle &6My Event", "addline Phase: %phase%", "addline Time: %time%",
                "addline &aAlive: %alive%", "addphase Warmup", "addphase Fight", "settimer 0 2", "settimer 1 65", "start")) ee(line);
        // Right after start Warmup already shows 00:01, and Alive counts both online players, Alex
        // and Sam.
        assertEquals(List.of("§6My Event", "Phase: Warmup", "Time: 00:01", "§aAlive: 2"), sidebar(alex));
        // Twenty ticks are one second, enough to run out Warmup, so Fight starts at its full 65
        // seconds (01:05).
        TestServer.tick(20);
        Player kim = TestServer.join("Kim", true);
        // Kim joins mid-event and gets the current phase, and Alive rises to 3.
        assertEquals(List.of("§6My Event", "Phase: Fight", "Time: 01:05", "§aAlive: 3"), sidebar(kim));
        TestServer.run(kim, "scoreboard off");
        TestServer.tick(20);
        assertEquals(List.of(), sidebar(kim));
        // The countdown keeps running for others while Kim's sidebar is off: 01:05 becomes 01:04
        // after one more second.
        assertEquals("Time: 01:04", sidebar(alex).get(2));
        TestServer.run(kim, "scoreboard on");
        assertEquals("Phase: Fight", sidebar(kim).get(1));
    }

    @Test
    void skipStopsAtTheLastPhaseAndResetStopsTheCountdown() {
        boot();
        // Starting with no phases is refused before anything else is set up.
        assertEquals("§cNo phases configured", ee("start"));
        ee("toggle true");
        ee("addline %phase% %time%");
        ee("addphase Warmup");
        ee("addphase Fight");
        ee("settimer 0 5");
        ee("start");
        assertEquals("§aSkipped to phase 1: Fight", ee("skip"));
        assertEquals("§cNo more phases to skip to", ee("skip"));
        // Fight never had a timer set and shows 00:30.
        assertEquals("Fight 00:30", sidebar(alex).get(1));
        ee("reset");
        TestServer.tick(40);
        // After reset, forty ticks still leave Warmup at its full 5 seconds, so the countdown is
        // stopped rather than restarted.
        assertEquals("Warmup 00:05", sidebar(alex).get(1));
        assertEquals("§cInvalid number", ee("settimer x 5"));
    }

    @Test
    void toggleFalseTakesTheSidebarAwayAndOtherValuesAreRefused() {
        boot();
        ee("toggle true");
        assertEquals("§f§lEventEngine", sidebar(alex).get(0));
        // Only true and false are accepted, so "maybe" is refused.
        assertEquals("§cInvalid value", ee("toggle maybe"));
        ee("toggle false");
        assertEquals(List.of(), sidebar(alex));
    }

    @Test
    void scoreboardOffIsKeptOverARestartUntilOnAndNeedsThePermission() {
        boot();
        Player sam = TestServer.join("Sam", false);
        TestServer.run(sam, "scoreboard off");
        // Sam is not an op and is refused the toggle.
        assertEquals("§f§lEventEngine §f⮞⮞ §cYou do not have permission to toggle the scoreboard", sam.getReceived().get(1));
        ee("toggle true");
        TestServer.run(alex, "scoreboard off");
        // A rebuilt add-on handling Alex's join still leaves the sidebar off, so the off choice is
        // kept outside the command object.
        build().onPlayerJoin(new PlayerJoinEvent(alex, null));
        assertNull(alex.getScoreboard().getObjective(DisplaySlot.SIDEBAR));
        TestServer.run(alex, "scoreboard on");
        assertEquals("§f§lEventEngine §f⮞⮞ §aScoreboard enabled", alex.getReceived().get(alex.getReceived().size() - 1));
        assertEquals("§f§lEventEngine", sidebar(alex).get(0));
        // Revoking the toggle permission refuses even Alex, an op.
        alex.setPermission("eventengine.scoreboard.toggle", false);
        TestServer.run(alex, "scoreboard off");
        assertEquals("§f§lEventEngine §f⮞⮞ §cYou do not have permission to toggle the scoreboard", alex.getReceived().get(alex.getReceived().size() - 1));
    }

    @Test
    void moreThan26LinesAllShow() {
        boot();
        ee("toggle true");
        // The five-second limit makes the test fail instead of hanging if adding lines stops
        // terminating.
        assertTimeoutPreemptively(Duration.ofSeconds(5), () -> {
            for (int i = 0; i < 27; i++) ee("addline " + i);
        });
        // Index 27 is the last of 27 lines after the title at index 0, so line "26" is shown.
        assertEquals("26", sidebar(alex).get(27));
    }
}
