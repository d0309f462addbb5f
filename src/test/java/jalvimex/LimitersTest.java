/*
 * Checks the Limiters addon: per-item caps set with add are saved in limiters.yml, enforced on
 * non-operators at pickup and on inventory clicks, shown in the menu and dropped again with
 * remove. Enchanted books and lingering potions are keyed by their stored enchantment or potion
 * type. The helpers follow the host's order of steps: pickUp fires the pickup event before the
 * stack enters the inventory and then ticks once, and click opens a chest, clicks and then ticks,
 * so whatever the addon runs on that tick is done before the assertions.
 */
package jalvimex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.util.List;

import nos.eventengine.EventEngine;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionData;
import org.bukkit.potion.PotionType;
import org.junit.jupiter.api.Test;

import standin.Console;

class LimitersTest {
    private EventEngine plugin;
    private LimiterCommand limiters;
    private Player alex;
    private Player sam;
    private Console console;

    /** Builds the addon as EventEngine does once the Limiters licence check has passed. */
    private void boot() {
        plugin = TestServer.boot();
        LimiterConfig config = new LimiterConfig(plugin);
        limiters = new LimiterCommand(plugin, config);
        TestServer.server().getPluginManager().registerEvents(new LimiterCommand(plugin, config), plugin);
        TestServer.server().getPluginManager().registerEvents(new LimitersMenu(plugin, config), plugin);
        alex = TestServer.join("Alex", true);
        sam = TestServer.join("Sam", false);
        console = new Console(TestServer.server());
    }

    private void ee(String line) {
        // The word limiters is put in front so that args[0] is the subcommand, as under the
        // eventengine command.
        limiters.onCommand(alex, plugin.getCommand("eventengine"), "ee", ("limiters " + line).split(" "));
    }

    /** A pickup as the host plays it: the event, then the stack goes into the inventory, then a tick. */
    private void pickUp(Player player, int diamonds) {
        Item item = player.getWorld().spawn(player.getLocation(), Item.class);
        item.setItemStack(new ItemStack(Material.DIAMOND, diamonds));
        // The event is fired with 0 as its remaining count, and it does not move the stack itself.
        TestServer.server().getPluginManager().callEvent(new PlayerPickupItemEvent(player, item, 0));
        // The stack is added only after the event, so the addon has to trim on the following tick
        // to enforce the limit.
        player.getInventory().addItem(item.getItemStack());
        TestServer.tick(1);
    }

    /** A click in an open chest, then a tick. */
    private void click(Player player) {
        player.openInventory(Bukkit.createInventory(null, 27, "Chest"));
        // A click on the chest's slot 0 is enough to trigger the limit check on the player's whole
        // inventory.
        console.play(player.getName() + " click 0");
        TestServer.tick(1);
    }

    private static String last(Player player) {
        return player.getReceived().get(player.getReceived().size() - 1);
    }

    @Test
    void nonOperatorKeepsTwoDiamondsUntilTheLimiterIsRemoved() {
        boot();
        ee("add DIAMOND 2");
        assertEquals(2, YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "limiters.yml")).getInt("limiters.DIAMOND"));
        // Sam picks up 5 diamonds against a limit of 2, so he keeps 2 and is told which limit he
        // exceeded.
        pickUp(sam, 5);
        assertEquals(2, sam.getInventory().getItem(0).getAmount());
        assertEquals("§cLimit exceeded: diamond (2)", last(sam));

        LimitersMenu.openMenu(sam);
        // Slot 10 of the menu shows the diamond limiter, with its limit in the lore.
        ItemStack shown = sam.getOpenInventory().getTopInventory().getItem(10);
        assertEquals("§f§lDIAMOND", shown.getItemMeta().getDisplayName());
        assertEquals(List.of("§8§l> §7Limit: §f2"), shown.getItemMeta().getLore());

        // The remove command accepts a lowercase name, and the reply gives the upper-case key.
        ee("remove diamond");
        assertEquals("§f§lEventEngine §f⮞⮞ §eRemoved limiter for: DIAMOND", last(alex));
        pickUp(sam, 5);
        // With the limiter gone, the next 5 diamonds stack on the 2 Sam kept, making 7.
        assertEquals(7, sam.getInventory().getItem(0).getAmount());
    }

    @Test
    void clickTrimsFromTheLowestSlotAndSparesOperators() {
        boot();
        ee("add diamond 10");
        for (Player player : List.of(sam, alex)) {
            player.getInventory().setItem(3, new ItemStack(Material.DIAMOND, 16));
            player.getInventory().setItem(5, new ItemStack(Material.DIAMOND, 8));
            // Both players hold 16 diamonds in slot 3 and 8 in slot 5, 24 in all, against a limit
            // of 10.
            click(player);
        }
        // Trimming starts from the lowest slot, so the 14 excess come out of slot 3 (16 to 2) and
        // slot 5 keeps its 8.
        assertEquals(2, sam.getInventory().getItem(3).getAmount());
        assertEquals(8, sam.getInventory().getItem(5).getAmount());
        // Alex is an operator, so his diamonds are left alone and a later pickup still adds to
        // them: 16 plus 5 makes 21.
        assertEquals(16, alex.getInventory().getItem(3).getAmount());
        pickUp(alex, 5);
        assertEquals(21, alex.getInventory().getItem(3).getAmount());
    }

    @Test
    void enchantedBooksAreKeyedByTheirEnchantmentAndTheMenuShowsOnlyMaterials() {
        boot();
        // The angle-bracket key ties the limit of 1 to books whose stored enchantment is
        // sharpness, known in this API as DAMAGE_ALL.
        ee("add <enchanted_book:sharpness> 1");
        ItemStack book = new ItemStack(Material.ENCHANTED_BOOK);
        EnchantmentStorageMeta meta = (EnchantmentStorageMeta) book.getItemMeta();
        meta.addStoredEnchant(Enchantment.DAMAGE_ALL, 1, true);
        book.setItemMeta(meta);
        Inventory inventory = sam.getInventory();
        inventory.setItem(0, book);
        inventory.setItem(1, book.clone());
        inventory.setItem(4, new ItemStack(Material.ENCHANTED_BOOK));
        click(sam);
        // Of the two sharpness books, the one in the lowest slot is removed and slot 1 keeps its
        // book, leaving exactly one.
        assertNull(inventory.getItem(0));
        assertEquals(book, inventory.getItem(1));
        // A book with no stored enchantment does not match the key, so it stays in slot 4.
        assertEquals(Material.ENCHANTED_BOOK, inventory.getItem(4).getType());

        LimitersMenu.openMenu(sam);
        // An enchantment key is not a material, so the menu leaves slot 10 empty.
        assertNull(sam.getOpenInventory().getTopInventory().getItem(10));
    }

    @Test
    void badArgumentsGetTheirAnswer() {
        boot();
        // Each bad line gets exactly one answer, checked in order below; clear is not a known
        // subcommand at all.
        for (String line : List.of("add DIRT", "add DIRT x", "remove", "remove DIRT", "clear DIRT")) {
            ee(line);
        }
        assertEquals(List.of("§f§lEventEngine §f⮞⮞ §c/eventengine limiter add <item/block> <limit>",
                "§f§lEventEngine §f⮞⮞ §cLimit must be a number", "§f§lEventEngine §f⮞⮞ §c/eventengine limiter remove <item/block>",
                "§f§lEventEngine §f⮞⮞ §cItem not found in limiters", "§f§lEventEngine §f⮞⮞ §cInvalid limiter command"),
                alex.getReceived().subList(alex.getReceived().size() - 5, alex.getReceived().size()));
    }

    @Test
    void lingeringPotionsAreKeyedByTheirPotionAsSuggested() {
        boot();
        // This key has no angle brackets, yet it still ties the limit to lingering potions of
        // swiftness.
        ee("add lingering_potion:swiftness 1");
        ItemStack potion = new ItemStack(Material.LINGERING_POTION);
        PotionMeta meta = (PotionMeta) potion.getItemMeta();
        meta.setBasePotionData(new PotionData(PotionType.SWIFTNESS));
        potion.setItemMeta(meta);
        sam.getInventory().setItem(0, potion);
        sam.getInventory().setItem(1, potion.clone());
        click(sam);
        // Of the two matching potions, the one in the lowest slot is removed and the other stays.
        assertNull(sam.getInventory().getItem(0));
        assertEquals(potion, sam.getInventory().getItem(1));
    }
}
