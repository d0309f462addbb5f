/*
 * Tests GodmodeAddon by calling its onCommand directly with the eventengine command, after boot
 * builds and registers the addon by hand. It checks damage immunity, the godmode.yml file the
 * command writes, how the menu handles a hot-bar click, and the usage line for a bad value.
 */
package jalvimex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.List;

import nos.eventengine.EventEngine;

import org.bukkit.command.Command;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import standin.Console;

class GodmodeTest {
    private EventEngine plugin;
    private GodmodeAddon addon;
    private Player alex;

    /** Builds the addon as EventEngine does once the Godmode licence check has passed. */
    private void boot() {
        plugin = TestServer.boot();
        addon = new GodmodeAddon(plugin, new GodModeConfig(plugin));
        TestServer.server().getPluginManager().registerEvents(addon, plugin);
        alex = TestServer.join("Alex", true);
        TestServer.join("Sam", false);
    }

    /**
     * Passes args as if typed after /ee, so args[0] is the subcommand name and the alias is ee.
     */
    private void godmode(String... args) {
        Command command = plugin.getCommand("eventengine");
        addon.onCommand(alex, command, "ee", args);
    }

    @Test
    void godmodePlayerTakesNoDamageUntilItIsTurnedOff() {
        boot();
        Player sam = TestServer.server().getPlayerExact("Sam");
        Console console = new Console(TestServer.server());
        // With Sam protected, Alex's hit leaves him at 20 while Sam's hit still takes Alex to 19.
        godmode("godmode", "Sam", "true");
        console.play("Alex attack Sam");
        console.play("Sam attack Alex");
        assertEquals(20, sam.getHealth());
        assertEquals(19, alex.getHealth());
        godmode("godmode", "Sam", "false");
        console.play("Alex attack Sam");
        assertEquals(19, sam.getHealth());
    }

    @Test
    void commandWritesGodmodeYml() {
        boot();
        godmode("godmode", "Sam", "true");
        File file = new File(plugin.getDataFolder(), "godmode.yml");
        // Player names are stored lower-cased under the godmode list.
        assertEquals(List.of("sam"), YamlConfiguration.loadConfiguration(file).getStringList("godmode"));
    }

    @Test
    void menuIgnoresOwnHotBarSlotZero() {
        boot();
        TestServer.server().getPluginManager().registerEvents(new GodmodeMenu(plugin, new GodModeConfig(plugin)), plugin);
        GodmodeMenu.openMenu(alex);
        // Raw slot 81 is Alex's own hot-bar slot 0, so the click leaves the Godmode menu open.
        new Console(TestServer.server()).play("Alex click 81");
        assertEquals("§0§lGodmode Menu", alex.getOpenInventory().getTitle());
    }

    @Test
    void wrongValueGetsTheUsageLine() {
        boot();
        godmode("godmode", "Sam", "maybe");
        assertEquals("§f§lEventEngine §f⮞⮞ §c/eventengine godmode <player> <true/false>", alex.getReceived().get(alex.getReceived().size() - 1));
    }
}
