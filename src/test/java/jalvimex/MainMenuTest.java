/*
 * Checks the main EventEngine menu: the eventengine command opens it, slots 10, 11, 12 and 14 open
 * the core menus whose slot 0 leads back, a click in the player's own inventory opens nothing, and
 * slot 23 answers Missing Addon when that addon has not passed its licence check.
 */
package jalvimex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import standin.Console;

class MainMenuTest {
    @Test
    void eventengineOpensTheMainMenu() {
        TestServer.boot();
        Player alex = TestServer.join("Alex", true);
        TestServer.run(alex, "eventengine");
        assertEquals("§0§lEventEngine", alex.getOpenInventory().getTitle());
    }

    @Test
    void coreSlotsOpenTheirMenusWhoseSlotZeroComesBackButOwnSlotsPressNothing() {
        TestServer.boot();
        Player alex = TestServer.join("Alex", true);
        Console console = new Console(TestServer.server());
        // The line is played as if Alex had typed the command in chat.
        console.play("Alex /eventengine");
        // Raw 55 is the player's own inventory slot 10, the index of the Settings button.
        console.play("Alex click 55");
        // The click lands in Alex's own inventory, so the main menu stays open even though 10 is
        // the Settings button's index in the menu.
        assertEquals("§0§lEventEngine", alex.getOpenInventory().getTitle());
        List<String> titles = List.of("10 §0§lServer Settings", "11 §0§lTimeline Menu", "12 §0§lLegendaries Menu", "14 §0§lAdmin Menu");
        for (String entry : titles) {
            // Each entry holds a two-digit slot, a space, and the title that slot should open.
            console.play("Alex click " + entry.substring(0, 2));
            assertEquals(entry.substring(3), alex.getOpenInventory().getTitle());
            // Slot 0 of every core submenu leads back to the main menu.
            console.play("Alex click 0");
            assertEquals("§0§lEventEngine", alex.getOpenInventory().getTitle());
        }
    }

    @Test
    void addonSlotWithoutItsLicenceAnswersMissingAddon() {
        TestServer.boot();
        Player alex = TestServer.join("Alex", true);
        Console console = new Console(TestServer.server());
        console.play("Alex /eventengine");
        console.play("Alex click 23");
        // No view is open after the click, and the last message says the addon is missing.
        assertNull(alex.getOpenedView());
        assertEquals("§f§lEventEngine §f⮞⮞ §cMissing Addon", alex.getReceived().get(alex.getReceived().size() - 1));
    }
}
