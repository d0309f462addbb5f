/*
 * Checks that a player who vanished before another player joins stays hidden from that newcomer
 * too.
 */
package jalvimex;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class AdminVanishTest {
    @Test
    void vanishedPlayerStaysHiddenFromALaterJoiner() {
        TestServer.boot();
        Player alex = TestServer.join("Alex", true);
        TestServer.run(alex, "ee admin vanish Alex");

        Player kim = TestServer.join("Kim", false);

        assertFalse(kim.canSee(alex));
    }
}
