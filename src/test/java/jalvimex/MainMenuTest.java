package jalvimex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class MainMenuTest {
    @Test
    void eventengineOpensTheMainMenu() {
        TestServer.boot();
        Player alex = TestServer.join("Alex", true);
        TestServer.run(alex, "eventengine");
        assertEquals("§0§lEventEngine", alex.getOpenInventory().getTitle());
    }
}
