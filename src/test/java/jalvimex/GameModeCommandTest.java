/*
 * Checks the gmc and gma shortcuts: with no name they change the sender's own mode, and with a
 * name they change the named player's mode. An unknown name gets a not-found reply with the
 * bracketed prefix, not the styled one.
 */
package jalvimex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class GameModeCommandTest {
    @Test
    void gmcAndGmaSetTheModeOrReportAMissingPlayer() {
        TestServer.boot();
        Player alex = TestServer.join("Alex", true);
        Player sam = TestServer.join("Sam", false);

        TestServer.run(alex, "gmc");
        TestServer.run(alex, "gma Sam");
        TestServer.run(alex, "gmc Nobody");

        assertEquals(GameMode.CREATIVE, alex.getGameMode());
        assertEquals(GameMode.ADVENTURE, sam.getGameMode());
        assertEquals("[EventEngine] Player not found", alex.getReceived().get(alex.getReceived().size() - 1));
    }
}
