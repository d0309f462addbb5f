/*
 * Checks timelines, named lists of commands that each run a number of seconds after the timeline
 * starts. Commands are built up with "ee timeline" subcommands, then the timeline is started from
 * the main menu by replaying a command and two clicks. One test times both commands to the tick
 * and checks that remove deletes the timeline from timeline.yml. The other walks edit's refusals
 * and the add and removal of a one-word command, then opens the empty timeline.
 */
package jalvimex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import nos.eventengine.EventEngine;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import standin.Console;

class TimelineTest {
    @Test
    void bookRunsTheCommandsAfterTheirDelaysAndRemoveDeletesIt() {
        EventEngine plugin = TestServer.boot();
        Player alex = TestServer.join("Alex", true);
        TestServer.run(alex, "ee timeline create intro");
        TestServer.run(alex, "ee timeline edit intro add 1 say hello");
        // Delays are counted from the start of the timeline: "say go" is due at 3 seconds, not 3
        // seconds after hello.
        TestServer.run(alex, "ee timeline edit intro add 3 say go");
        Console console = new Console(TestServer.server());
        // The menu path is slot 11 in the main menu, then slot 10, which starts the intro
        // timeline.
        console.play("Alex /eventengine");
        console.play("Alex click 11");
        console.play("Alex click 10");
        List<String> received = alex.getReceived();
        // At 20 ticks a second, 19 ticks is just short of the 1-second delay and the 20th tick
        // runs it.
        TestServer.tick(19);
        assertFalse(received.contains("[Alex] hello"));
        TestServer.tick(1);
        assertTrue(received.contains("[Alex] hello"));
        // Together with the 20 ticks before, this makes 59 ticks, one short of the 60 that 3
        // seconds take.
        TestServer.tick(39);
        assertFalse(received.contains("[Alex] go"));
        TestServer.tick(1);
        assertTrue(received.contains("[Alex] go"));

        TestServer.run(alex, "ee timeline remove intro");
        // The file is read again from disk, so this checks that the removal was saved.
        assertFalse(YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "timeline.yml")).isSet("timeline.intro"));
    }

    @Test
    void editChecksTheTimelineTheDelayAndTheCommandAndRemovesAOneWordCommand() {
        TestServer.boot();
        Player alex = TestServer.join("Alex", true);
        TestServer.run(alex, "ee timeline create intro");
        // Three refusals in a row: an unknown timeline, a delay that is not a number, and a
        // command that was never added.
        TestServer.run(alex, "ee timeline edit nope add 1 say hi");
        TestServer.run(alex, "ee timeline edit intro add soon say hi");
        TestServer.run(alex, "ee timeline edit intro remove say hi");
        // A command of a single word is stored and removed like any other.
        TestServer.run(alex, "ee timeline edit intro add 4 gms");
        TestServer.run(alex, "ee timeline edit intro remove gms");
        List<String> received = alex.getReceived();
        assertEquals(List.of("§f§lEventEngine §f⮞⮞ §cTimeline not found: nope",
                "§f§lEventEngine §f⮞⮞ §cInvalid delay must be a number in seconds",
                "§f§lEventEngine §f⮞⮞ §cCommand not found in timeline: §fsay hi",
                "§f§lEventEngine §f⮞⮞ §aAdded command with delay §f4s§a to timeline: §fgms",
                "§f§lEventEngine §f⮞⮞ §aRemoved command from timeline: §fgms"), received.subList(received.size() - 5, received.size()));
        Console console = new Console(TestServer.server());
        console.play("Alex /eventengine");
        console.play("Alex click 11");
        console.play("Alex click 10");
        // With gms removed the timeline is empty, so starting it from the menu only reports that
        // it has no commands.
        assertEquals("§f§lEventEngine §f| §cNo commands found for §fintro", received.get(received.size() - 1));
    }
}
