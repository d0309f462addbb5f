/*
 * Checks the legendary items addon on a booted test server: the menu and the legendaries command
 * hand out the battle axe and dragon scythe, an unknown item name gets the usage line, a kill with
 * the axe adds an enchantment, and the scythe refuses a second use while its cooldown runs. Each
 * test boots the server afresh and joins Alex with true, the flag the other tests use for an
 * operator.
 */
package jalvimex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

import standin.Console;

class LegendariesTest {
    @Test
    void menuAndCommandGiveTheItemsTheListenersMatch() {
        TestServer.boot();
        Player alex = TestServer.join("Alex", true);
        Console console = new Console(TestServer.server());
        // The main menu must be open first, because its slot 12 is the one that opens the
        // Legendaries menu.
        console.play("Alex /eventengine");
        console.play("Alex click 12");
        // Raw 66 is the player's own slot 21, which gives nothing.
        console.play("Alex click 66");
        // Slot 21 of the Legendaries menu gives the battle axe, which lands in hot-bar slot 0 as
        // the assertions below expect.
        console.play("Alex click 21");
        // Slot 0 already holds the axe, so the scythe from the command lands in slot 1.
        TestServer.run(alex, "ee legendaries dragonscythe");
        ItemStack axe = alex.getInventory().getItem(0);
        ItemStack scythe = alex.getInventory().getItem(1);
        assertEquals(Material.NETHERITE_AXE, axe.getType());
        assertEquals("§c§lＢＡＴＴＬＥ ＡＸＥ", axe.getItemMeta().getDisplayName());
        assertEquals(Material.NETHERITE_SWORD, scythe.getType());
        assertEquals("§d§lＤＲＡＧＯＮ ＳＣＹＴＨＥ", scythe.getItemMeta().getDisplayName());
    }

    @Test
    void unknownNameGetsTheUsageLine() {
        TestServer.boot();
        Player alex = TestServer.join("Alex", true);
        // The word sword is neither battleaxe nor dragonscythe, so the command answers with its
        // usage line as the last message.
        TestServer.run(alex, "ee legendaries sword");
        assertEquals("§f§lEventEngine §f⮞⮞ §c/eventengine legendaries <battleaxe/dragonscythe>", alex.getReceived().get(alex.getReceived().size() - 1));
    }

    @Test
    void axeKillRaisesAnEnchantment() {
        TestServer.boot();
        Player alex = TestServer.join("Alex", true);
        // Sam joins without operator status and serves only as the victim of the kill.
        TestServer.join("Sam", false);
        TestServer.run(alex, "ee legendaries battleaxe");
        // The second name on the line is the killer, so Alex makes the kill with the fresh battle
        // axe in his main hand.
        new Console(TestServer.server()).play("Sam dies Alex");
        // After one kill the axe carries exactly one enchantment.
        assertEquals(1, alex.getInventory().getItemInMainHand().getItemMeta().getEnchants().size());
    }

    @Test
    void scytheCooldownRefusesASecondUse() {
        TestServer.boot();
        Player alex = TestServer.join("Alex", true);
        Console console = new Console(TestServer.server());
        TestServer.run(alex, "ee legendaries dragonscythe");
        console.play("Alex use");
        assertTrue(alex.hasPotionEffect(PotionEffectType.DAMAGE_RESISTANCE));
        // With the effect cleared, the second use can only be judged by whether the effect comes
        // back.
        alex.removePotionEffect(PotionEffectType.DAMAGE_RESISTANCE);
        console.play("Alex use");
        // The second use falls inside the cooldown, so no resistance is granted.
        assertFalse(alex.hasPotionEffect(PotionEffectType.DAMAGE_RESISTANCE));
        TestServer.tick(20);
        // After 20 ticks the action bar still shows the scythe's cooldown, and the pattern 1\d\d
        // accepts any value from 100 to 199 seconds.
        assertTrue(alex.getReceived().get(alex.getReceived().size() - 1).matches("\\(action bar\\) §d§lDragonScythe §f- §c1\\d\\d§cs"));
    }
}
