/*
 * Exercises purge regions and trackers through player commands and fired events, not direct calls.
 * One test marks out a box with two corner commands, closes it and checks that a non-op's move
 * into it is cancelled until it is opened again. The other has two players track the same tracker,
 * moves one into another world, and checks that ticking logs no exception and leaves exactly one
 * boss bar viewer.
 */
package jalvimex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerMoveEvent;
import org.junit.jupiter.api.Test;

class PurgeRegionManagerTest {
    @Test
    void closedRegionBlocksEntryUntilOpened() {
        TestServer.boot();
        Player alex = TestServer.join("Alex", true);
        Player sam = TestServer.join("Sam", false);
        TestServer.run(alex, "ee purge create arena");
        // The corners are (100,60,100) and (110,70,110), so the move target (105,65,105) used by
        // moveInto lies inside the box on all three axes.
        alex.teleport(new Location(alex.getWorld(), 100, 60, 100));
        TestServer.run(alex, "ee purge loc1 arena");
        alex.teleport(new Location(alex.getWorld(), 110, 70, 110));
        TestServer.run(alex, "ee purge loc2 arena");
        TestServer.run(alex, "ee purge close arena");

        // Sam joined without op, so the closed region applies to him, and the refusal comes as an
        // action-bar message.
        assertTrue(moveInto(sam).isCancelled());
        assertTrue(sam.getReceived().contains("(action bar) §cThis region is closed"));

        TestServer.run(alex, "ee purge open arena");
        assertFalse(moveInto(sam).isCancelled());
    }

    @Test
    void eachTrackingPlayerHasItsOwnBarAndAnotherWorldThrowsNothing() {
        TestServer.boot();
        Player alex = TestServer.join("Alex", true);
        Player sam = TestServer.join("Sam", true);
        alex.setPermission("eventengine.track", true);
        sam.setPermission("eventengine.track", true);
        TestServer.run(alex, "ee purge tracker create base");
        TestServer.run(alex, "track base");
        TestServer.run(sam, "track base");
        // Alex runs the same track command a second time; the final assertion expects no bar for
        // Alex, only Sam's.
        TestServer.run(alex, "track base");
        // A tracker in the main world and a player in the nether make the distance update compare
        // locations from different worlds.
        sam.teleport(new Location(Bukkit.getWorld("world_nether"), 0, 64, 0));
        List<String> log = new ArrayList<>();
        Consumer<String> out = Server.out;
        // Server output is captured so that any exception text printed while ticking can be
        // checked, and the finally block restores it for later tests.
        Server.out = log::add;
        try {
            // Forty ticks give the tracker's repeating update time to run at least once.
            TestServer.tick(40);
        } finally {
            Server.out = out;
        }
        assertTrue(log.stream().noneMatch(line -> line.contains("exception")), log.toString());
        List<String> shown = new ArrayList<>();
        // Flattens every boss bar into one "viewer: title" line per player, so a bar shown to two
        // players counts twice.
        TestServer.server().getBossBars().forEachRemaining(bar -> bar.getPlayers().forEach(p -> shown.add(p.getName() + ": " + bar.getTitle())));
        assertEquals(List.of("Sam: §cTracker: §fbase §7| §cDistance: §f0 blocks"), shown);
    }

    /**
     * Fires a move from the player's current spot to the middle of the test region, so a listener
     * can cancel it, and returns the event for that check.
     */
    private static PlayerMoveEvent moveInto(Player player) {
        PlayerMoveEvent move = new PlayerMoveEvent(player, player.getLocation(), new Location(player.getWorld(), 105, 65, 105));
        TestServer.server().getPluginManager().callEvent(move);
        return move;
    }
}
