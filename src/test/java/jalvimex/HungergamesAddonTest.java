/*
 * Tests the hungergames subcommand by calling HungergamesAddon.onCommand directly, with a second
 * addon on the same config registered as the listener. It covers platform validation and saving,
 * start freezing players on built platforms, release, and the menu showing the chosen blocks.
 */
package jalvimex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;

import nos.eventengine.EventEngine;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import standin.Console;

class HungergamesAddonTest {
    /**
     * Prepends hungergames and splits on single spaces, so each word becomes one argument.
     */
    private static void ee(HungergamesAddon addon, EventEngine engine, Player sender, String line) {
        Command command = engine.getCommand("eventengine");
        addon.onCommand(sender, command, "ee", ("hungergames " + line).split(" "));
    }

    private static String last(Player player) {
        return player.getReceived().get(player.getReceived().size() - 1);
    }

    @Test
    void startFreezesPlayersOnPlatformsUntilRelease() {
        EventEngine engine = TestServer.boot();
        Player alex = TestServer.join("Alex", true);
        Player sam = TestServer.join("Sam", false);
        HungergamesConfig config = new HungergamesConfig(engine);
        // As EventEngine does: one object for the command, another registered as the listener.
        HungergamesAddon command = new HungergamesAddon(engine, config);
        TestServer.server().getPluginManager().registerEvents(new HungergamesAddon(engine, config), engine);
        Console console = new Console(TestServer.server());

        // platforms takes a full block and then a slab, and start stands each player on a platform
        // built from them.
        ee(command, engine, alex, "platforms stone stone_slab");
        ee(command, engine, alex, "start");
        Location platform = sam.getLocation();
        // Under the player sits the stone block, with a stone slab beside it at +1 on x.
        assertEquals(Material.STONE, platform.clone().add(0, -1, 0).getBlock().getType());
        assertEquals(Material.STONE_SLAB, platform.clone().add(1, -1, 0).getBlock().getType());
        // Until release Sam cannot move, so his location stays on the platform.
        console.play("Sam move 0 100 0");
        assertEquals(platform, sam.getLocation());

        ee(command, engine, alex, "release");
        console.play("Sam move 0 100 0");
        // After release the same move reaches y 100.
        assertEquals(100, sam.getLocation().getY());
    }

    @Test
    void platformsTakesABlockAndASlabOnly() {
        EventEngine engine = TestServer.boot();
        Player alex = TestServer.join("Alex", true);
        HungergamesConfig config = new HungergamesConfig(engine);
        HungergamesAddon command = new HungergamesAddon(engine, config);

        // dirt is not a slab, so the pair is refused and start then finds no platforms set.
        ee(command, engine, alex, "platforms stone dirt");
        assertEquals("§f§lEventEngine §f⮞⮞ §cThat is not a valid slab", last(alex));
        ee(command, engine, alex, "start");
        assertEquals("§f§lEventEngine §f⮞⮞ §cSet the platforms first: /eventengine hungergames platforms <block> <slab>", last(alex));

        ee(command, engine, alex, "platforms stone stone_slab");
        // Both materials are saved as upper-case names under platform.blocktype and
        // platform.slabtype.
        YamlConfiguration saved = YamlConfiguration.loadConfiguration(new File(engine.getDataFolder(), "hungergames.yml"));
        assertEquals("STONE", saved.getString("platform.blocktype"));
        assertEquals("STONE_SLAB", saved.getString("platform.slabtype"));
        TestServer.server().getPluginManager().registerEvents(new HungerGamesMenu(engine, config), engine);
        HungerGamesMenu.openMenu(alex);
        // Menu slot 31 shows the chosen slab and slot 32 the chosen block.
        assertEquals(Material.STONE_SLAB, alex.getOpenInventory().getTopInventory().getItem(31).getType());
        assertEquals(Material.STONE, alex.getOpenInventory().getTopInventory().getItem(32).getType());
        // Raw 81 is the player's own hot-bar slot 0, not the menu's slot 0.
        new Console(TestServer.server()).play("Alex click 81");
        assertEquals("§0§lHungerGames Menu", alex.getOpenInventory().getTitle());
    }
}
