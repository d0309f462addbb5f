package jalvimex;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Location;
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
        alex.teleport(new Location(alex.getWorld(), 100, 60, 100));
        TestServer.run(alex, "ee purge loc1 arena");
        alex.teleport(new Location(alex.getWorld(), 110, 70, 110));
        TestServer.run(alex, "ee purge loc2 arena");
        TestServer.run(alex, "ee purge close arena");

        assertTrue(moveInto(sam).isCancelled());
        assertTrue(sam.getReceived().contains("(action bar) §cThis region is closed"));

        TestServer.run(alex, "ee purge open arena");
        assertFalse(moveInto(sam).isCancelled());
    }

    private static PlayerMoveEvent moveInto(Player player) {
        PlayerMoveEvent move = new PlayerMoveEvent(player, player.getLocation(), new Location(player.getWorld(), 105, 65, 105));
        TestServer.server().getPluginManager().callEvent(move);
        return move;
    }
}
