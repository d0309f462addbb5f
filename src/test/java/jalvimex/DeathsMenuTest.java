package jalvimex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import nos.eventengine.EventEngine;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import standin.Console;

class DeathsMenuTest {
    @Test
    void backButtonOpensTheMainMenuAndOwnHotBarSlotZeroDoesNot() {
        EventEngine plugin = TestServer.boot();
        // Registered as EventEngine does once the Deaths licence check has passed.
        TestServer.server().getPluginManager().registerEvents(new DeathsMenu(plugin, new DeathsConfig(plugin)), plugin);
        Player alex = TestServer.join("Alex", true);
        // The Deaths menu opens directly here, without going through the main menu.
        DeathsMenu.openMenu(alex);
        Console console = new Console(TestServer.server());
        // Raw 81 is the player's own hot-bar slot 0, not the menu's slot 0.
        console.play("Alex click 81");
        assertEquals("§0§lDeaths Menu", alex.getOpenInventory().getTitle());
        // Menu slot 0 is the back button to the main menu.
        console.play("Alex click 0");
        assertEquals("§0§lEventEngine", alex.getOpenInventory().getTitle());
    }
}
