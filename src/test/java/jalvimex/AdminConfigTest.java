/*
 * Checks that the grab-and-throw admin flag, once turned on, is still on after the periodic config
 * reload.
 */
package jalvimex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class AdminConfigTest {
    @Test
    void grabFlagSurvivesTheReloadOfAdminYml() {
        TestServer.boot();
        Player alex = TestServer.join("Alex", true);
        TestServer.run(alex, "ee admin grab true");

        // Five seconds after enable every config is read again from its file.
        TestServer.tick(100);
        TestServer.run(alex, "ee admin grab true");

        // The second grab command must get the already-enabled reply, which proves the flag
        // survived.
        assertEquals("§f§lEventEngine §f⮞⮞ §cGrab and throw already enabled", alex.getReceived().get(alex.getReceived().size() - 1));
    }
}
