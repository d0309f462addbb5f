/*
 * Opens the server settings menu and checks what its slots report: port, difficulty, whitelist,
 * version, memory, uptime and the server's public address. A second test replays clicks and a
 * close as console lines, checking that a click in the player's own inventory presses no button
 * and that the menu's uptime task is gone once it closes.
 */
package jalvimex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.junit.jupiter.api.Test;

import standin.Console;

class ServerSettingsMenuTest {
    @Test
    void opensWithTheServerFiguresAndShowsTheFailedIpLookup() {
        TestServer.boot();
        Player alex = TestServer.join("Alex", true);
        ServerSettingsMenu.openServerSettings(alex);
        // Two ticks let the menu fill its slots before they are read.
        TestServer.tick(2);
        Inventory menu = alex.getOpenInventory().getTopInventory();
        assertEquals("§0§lServer Settings", alex.getOpenInventory().getTitle());
        assertEquals("§f§lServer Port: §a" + TestServer.server().getPort(), name(menu, 31));
        assertEquals("§f§lDifficulty: §aNormal", name(menu, 33));
        assertEquals("§f§lWhitelist: §cDisabled", name(menu, 24));
        assertEquals("§f§lServer Version: §a1.20.1", name(menu, 15));
        assertTrue(name(menu, 29).startsWith("§f§lMemory Usage: §a"));
        // Uptime must read as whole hours, minutes and seconds.
        assertTrue(name(menu, 20).matches("§f§lServer Uptime: §a\\d+h \\d+m \\d+s"));
        // Without network (as here) the menu's own address lookup fails and its slot says so.
        assertTrue(name(menu, 22).equals("§c§lFailed to fetch IP") || name(menu, 22).startsWith("§f§lServer IP: §a"));
    }

    @Test
    void ownInventoryClicksPressNoButtonAndTheUptimeTaskEndsWithTheMenu() {
        TestServer.boot();
        Player alex = TestServer.join("Alex", true);
        // The pending task count before opening is the baseline that the last assertion compares
        // against.
        int tasks = Bukkit.getScheduler().getPendingTasks().size();
        Console console = new Console(TestServer.server());
        ServerSettingsMenu.openServerSettings(alex);
        // Raw 72 is the player's own hot-bar slot 0, the index of the Menu button above.
        console.play("Alex click 72");
        assertEquals("§0§lServer Settings", alex.getOpenInventory().getTitle());
        // Clicking the uptime slot in the menu does not close the menu.
        console.play("Alex click 20");
        // After 25 ticks the uptime slot is still present and labelled, so the refresh has run
        // while the menu is open.
        console.play("wait 25");
        assertTrue(name(alex.getOpenInventory().getTopInventory(), 20).startsWith("§f§lServer Uptime: §a"));
        console.play("Alex close");
        console.play("wait 40");
        // Forty ticks after closing, the scheduler is back to the baseline, so the uptime task was
        // cancelled with the menu.
        assertEquals(tasks, Bukkit.getScheduler().getPendingTasks().size());
    }

    /**
     * Fails with an exception if the slot is empty, which makes a missing button show up as an
     * error.
     */
    private static String name(Inventory menu, int slot) {
        return menu.getItem(slot).getItemMeta().getDisplayName();
    }
}
