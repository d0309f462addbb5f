/*
 * Exercises the Lifesteal addon: hearts lost on death and dropped as items, claiming them by use,
 * the withdraw command, healing, the claim and withdraw limits, saving to lifesteal.yml, argument
 * errors and the settings menu. Alex, an operator, sends lifesteal subcommands straight to one
 * LifestealCommand, while a second LifestealCommand and a LifestealMenu are registered as
 * listeners on the same LifestealConfig, so commands and events see the same settings. Max health
 * is counted in half hearts, so N hearts give 2N, as in 12 hearts giving 24.
 */
package jalvimex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import nos.eventengine.EventEngine;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import standin.Console;

class LifestealTest {
    private EventEngine plugin;
    private LifestealCommand lifesteal;
    private Player alex;
    private Player sam;
    private Console console;

    /** Builds the addon as EventEngine does once the Lifesteal licence check has passed. */
    private void boot() {
        plugin = TestServer.boot();
        LifestealConfig config = new LifestealConfig(plugin);
        lifesteal = new LifestealCommand(plugin, config);
        // The withdraw command receives the same instance that takes the subcommands, so it can
        // work on the same state.
        plugin.getCommand("withdraw").setExecutor(new WithdrawCommand(plugin, config, lifesteal));
        // A separate instance is registered for events, and it shares its config with the command
        // instance.
        TestServer.server().getPluginManager().registerEvents(new LifestealCommand(plugin, config), plugin);
        TestServer.server().getPluginManager().registerEvents(new LifestealMenu(plugin, config), plugin);
        alex = TestServer.join("Alex", true);
        sam = TestServer.join("Sam", false);
        console = new Console(TestServer.server());
    }

    private void ee(String line) {
        // The word lifesteal is put in front so that args[0] is the subcommand, as it would be
        // under the eventengine command.
        lifesteal.onCommand(alex, plugin.getCommand("eventengine"), "ee", ("lifesteal " + line).split(" "));
    }

    private static String last(Player player) {
        return player.getReceived().get(player.getReceived().size() - 1);
    }

    private double max(Player player) {
        // Max health is in half hearts, so the default 20 stands for 10 hearts.
        return player.getMaxHealth();
    }

    @Test
    void deathDropsAHeartThatRaisesMaxHealthAndWithdrawTakesOneBack() {
        boot();
        ee("toggle true");
        ee("sethearts Sam 12");
        // Sam starts from 12 hearts, which is 24 half hearts, so losing one heart on death leaves
        // 22 and drops a Heart item.
        console.play("Sam dies");
        assertEquals(22, max(sam));
        Item dropped = (Item) sam.getWorld().getEntities().stream().filter(e -> e instanceof Item).findFirst().orElseThrow();
        assertEquals("§c§lHeart", dropped.getItemStack().getItemMeta().getDisplayName());

        ee("givehearts Sam 2");
        // Sam holds a stack of 2 hearts in slot 0, so one use claims one heart, 22 becomes 24, and
        // 1 heart stays in the stack.
        console.play("Sam use");
        assertEquals(24, max(sam));
        assertEquals("§aYou claimed a heart", last(sam));
        assertEquals(1, sam.getInventory().getItem(0).getAmount());

        ee("withdraw true");
        console.play("Sam perm eventengine.withdraw true");
        // Withdrawing needs both the switch and the permission, and it turns one heart back into
        // an item: 24 becomes 22 and the stack grows from 1 to 2.
        TestServer.run(sam, "withdraw");
        assertEquals(22, max(sam));
        assertEquals(2, sam.getInventory().getItem(0).getAmount());

        // Alex takes 5 damage, and heal all then restores him to 20.
        console.play("Sam attack Alex 5");
        ee("heal all");
        assertEquals(20, alex.getHealth());
    }

    @Test
    void heartsTakeAndGiveOnlyWhileEnabledAndWithinLimits() {
        boot();
        // Lifesteal is off by default, so a death changes nothing.
        console.play("Sam dies");
        assertEquals(20, max(sam));
        ee("givehearts Sam 1");
        // While lifesteal is off, using a heart claims nothing either.
        console.play("Sam use");
        assertEquals(20, max(sam));

        ee("toggle true");
        console.play("Sam hold NETHER_STAR");
        // A nether star is not a Heart item, so using it adds nothing.
        console.play("Sam use");
        assertEquals(20, max(sam));
        ee("claimlimit 10");
        sam.getInventory().clear();
        // With a claim limit of 10 hearts and Sam already at 10, which is 20 half hearts, the
        // claim is refused.
        ee("givehearts Sam 1");
        console.play("Sam use");
        assertEquals("§cYou have reached the maximum number of hearts", last(sam));
        assertEquals(20, max(sam));

        ee("sethearts Sam 1");
        sam.getInventory().clear();
        // At 1 heart, which is 2 half hearts, a death takes nothing away and drops no heart, so
        // one heart is the floor.
        console.play("Sam dies");
        assertEquals(2, max(sam));
        assertFalse(sam.getWorld().getEntities().stream().anyMatch(e -> e instanceof Item));
    }

    @Test
    void withdrawNeedsThePermissionTheSwitchAndHeartsAboveTheLimitAndDropsWhatDoesNotFit() {
        boot();
        TestServer.run(alex, "withdraw");
        // The permission message is the second to last line Alex receives, so one more line
        // follows it.
        assertEquals("§f§lEventEngine §f⮞⮞ §cMissing the permission 'eventengine.withdraw'", alex.getReceived().get(alex.getReceived().size() - 2));
        console.play("Sam perm eventengine.withdraw true");
        TestServer.run(sam, "withdraw");
        assertEquals("§cHeart withdrawal is currently disabled", last(sam));
        ee("withdraw true");
        ee("withdrawlimit 10");
        // Sam has 10 hearts, and taking one would put him below the limit of 10, so the withdraw
        // is refused.
        TestServer.run(sam, "withdraw");
        assertEquals("§cYou cannot withdraw below the limit of §c§l10 hearts", last(sam));
        assertEquals(20, max(sam));

        ee("withdrawlimit 5");
        // All 36 storage slots hold stone, so nothing Sam gets can fit in his inventory.
        for (int i = 0; i < 36; i++) sam.getInventory().setItem(i, new ItemStack(Material.STONE));
        TestServer.run(sam, "withdraw");
        ee("givehearts Sam 1");
        assertEquals(18, max(sam));
        // The withdrawn heart and the given heart both fail to fit, so each is dropped, giving 2
        // items in the world, while Sam drops from 20 to 18.
        assertEquals(2, sam.getWorld().getEntities().stream().filter(e -> e instanceof Item).count());
    }

    @Test
    void settingsAreSavedToLifestealYml() {
        boot();
        ee("toggle true");
        ee("withdraw true");
        ee("withdrawlimit 5");
        ee("claimlimit 25");
        YamlConfiguration saved = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "lifesteal.yml"));
        assertTrue(saved.getBoolean("lifesteal.enabled"));
        assertTrue(saved.getBoolean("lifesteal.withdraw"));
        assertEquals(5, saved.getInt("lifesteal.withdraw-limit"));
        assertEquals(25, saved.getInt("lifesteal.claim-limit"));
    }

    @Test
    void badArgumentsGetTheirAnswer() {
        boot();
        // Each of the seven bad lines answers with exactly one message, checked in order below; a
        // non-number is an invalid number for sethearts but an invalid amount for givehearts and
        // withdrawlimit.
        for (String line : List.of("sethearts Sam", "sethearts Sam x", "sethearts Nobody 3", "givehearts Sam x", "heal Nobody", "toggle maybe", "withdrawlimit x")) {
            ee(line);
        }
        assertEquals(List.of("§f§lEventEngine §f⮞⮞ §c/eventengine lifesteal sethearts <player/all> <amount>",
                "§f§lEventEngine §f⮞⮞ §cInvalid number", "§f§lEventEngine §f⮞⮞ §cPlayer not found",
                "§f§lEventEngine §f⮞⮞ §cInvalid amount", "§f§lEventEngine §f⮞⮞ §cPlayer not found",
                "§f§lEventEngine §f⮞⮞ §c/eventengine lifesteal toggle <true/false>", "§f§lEventEngine §f⮞⮞ §cInvalid amount"),
                alex.getReceived().subList(alex.getReceived().size() - 7, alex.getReceived().size()));
        // None of the rejected lines changed Sam's hearts.
        assertEquals(20, max(sam));
    }

    @Test
    void menuStepsTheLimitsWithWrapAndFlipsTheSwitches() {
        boot();
        ee("withdrawlimit 30");
        ee("claimlimit 10");
        LifestealMenu.openMenu(alex);
        // The right click on 13 takes the withdraw limit from 30 round to 1, which is the wrap the
        // test name refers to.
        console.play("Alex click 13 right");
        // This click takes the claim limit from 10 to 30, as the saved value and the lore below
        // show.
        console.play("Alex click 14");
        console.play("Alex click 19");
        console.play("Alex click 20");
        console.play("Alex click 64");
        // The menu clicks are read back from lifesteal.yml, so each click also saves the file.
        YamlConfiguration saved = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "lifesteal.yml"));
        assertEquals(1, saved.getInt("lifesteal.withdraw-limit"));
        assertEquals(30, saved.getInt("lifesteal.claim-limit"));
        assertTrue(saved.getBoolean("lifesteal.enabled"));
        // Slot 20 shows a lime pane once the switch clicks have turned lifesteal on.
        assertEquals(Material.LIME_STAINED_GLASS_PANE, alex.getOpenInventory().getTopInventory().getItem(20).getType());
        assertEquals(List.of("§8§l> §7Limit heart claim for players", "§8§l> §7Limit: §f30"),
                alex.getOpenInventory().getTopInventory().getItem(14).getItemMeta().getLore());
    }
}
