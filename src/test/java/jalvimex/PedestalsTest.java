/*
 * Checks the Pedestals addon: building a pedestal from a result and its ingredients placed in a
 * creation chest, crafting by hitting it with the ingredients nearby, broadcast and lightning,
 * block type and rotation settings, removal, teleporting from the menu, restoring a lost display,
 * and dropping the result when the inventory is full. Only one PedestalCommand is built, and it
 * both takes commands and listens for events, sharing its PedestalConfig with the menu. The
 * createCrown helper stocks the hot bar, runs create, moves each stack into the chest by paired
 * clicks and closes it, and closing the chest is what builds the pedestal.
 */
package jalvimex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import nos.eventengine.EventEngine;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.ItemDisplay;
import org.bukkit.entity.LightningStrike;
import org.bukkit.entity.Player;
import org.bukkit.entity.TextDisplay;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;

import standin.Console;

class PedestalsTest {
    private EventEngine plugin;
    private PedestalConfig config;
    private PedestalCommand addon;
    private Player alex;
    private Console console;

    /** Builds the addon as EventEngine does once the Pedestals licence check has passed. */
    private void boot() {
        plugin = TestServer.boot();
        config = new PedestalConfig(plugin);
        addon = new PedestalCommand(plugin, config);
        // The command instance is registered as the listener as well, so commands and events work
        // on the same object.
        TestServer.server().getPluginManager().registerEvents(addon, plugin);
        TestServer.server().getPluginManager().registerEvents(new PedestalsMenu(plugin, config), plugin);
        alex = TestServer.join("Alex", true);
        console = new Console(TestServer.server());
    }

    private void pedestal(String line) {
        addon.onCommand(alex, plugin.getCommand("eventengine"), "ee", ("pedestals " + line).split(" "));
        // Due tasks are run after each command so any work it scheduled has happened before the
        // checks.
        TestServer.server().runDueTasks();
    }

    private String last() {
        return alex.getReceived().get(alex.getReceived().size() - 1);
    }

    /** Creates a pedestal whose result is a named golden helmet and whose ingredients are 3 gold ingots and a diamond. */
    private void createCrown() {
        ItemStack crown = new ItemStack(Material.GOLDEN_HELMET);
        ItemMeta meta = crown.getItemMeta();
        meta.setDisplayName("§6Crown");
        crown.setItemMeta(meta);
        // Hot-bar slots 0, 1 and 2 hold the result, the 3 gold ingots and the diamond.
        alex.getInventory().setItem(0, crown);
        alex.getInventory().setItem(1, new ItemStack(Material.GOLD_INGOT, 3));
        alex.getInventory().setItem(2, new ItemStack(Material.DIAMOND));
        pedestal("create Crown");
        // Raw slots 72-74 are the hot bar below the 45-slot chest; slot 10 is locked.
        for (String click : new String[] {"72", "13", "73", "28", "74", "29", "10"}) {
            // Each pair of clicks picks up a hot-bar stack and puts it down: the result in 13, the
            // gold in 28 and the diamond in 29, with the last click on the locked slot 10.
            console.play("Alex click " + click);
        }
        // Closing the chest builds the pedestal from what was placed.
        alex.closeInventory();
    }

    private List<Entity> entities(Class<? extends Entity> type) {
        return alex.getWorld().getEntities().stream().filter(type::isInstance).toList();
    }

    private int count(Material type) {
        int n = 0;
        for (ItemStack item : alex.getInventory().getContents()) {
            // Amounts are summed over every stack, so split stacks count together.
            if (item != null && item.getType() == type) n += item.getAmount();
        }
        return n;
    }

    @Test
    void pedestalCraftsItsResultForTheIngredientsWithBroadcastAndLightning() {
        boot();
        Player sam = TestServer.join("Sam", false);
        createCrown();
        assertEquals("§f§lEventEngine §f⮞⮞ §aCreated pedestal crown", last());
        // A finished pedestal has 5 item displays and 6 text displays.
        assertEquals(5, entities(ItemDisplay.class).size());
        assertEquals(6, entities(TextDisplay.class).size());

        pedestal("broadcast true");
        pedestal("lightning true");
        // Alex now holds 4 gold and 1 diamond, one gold more than the recipe needs.
        alex.getInventory().setItem(5, new ItemStack(Material.GOLD_INGOT, 4));
        alex.getInventory().setItem(6, new ItemStack(Material.DIAMOND));
        console.play("Alex hit");
        assertEquals("§6Crown", alex.getInventory().getItem(0).getItemMeta().getDisplayName());
        assertEquals(1, count(Material.GOLD_INGOT));
        // The recipe takes 3 gold and the diamond, leaving 1 gold, and the crown goes into the
        // empty slot 0.
        assertEquals(0, count(Material.DIAMOND));
        // Sam, who took no part, receives the broadcast naming the item and its crafter.
        assertEquals("§6§ki §6§l§6Crown§7 §6§ki §7crafted by §aAlex", sam.getReceived().get(sam.getReceived().size() - 1));
        assertEquals(1, entities(LightningStrike.class).size());
        assertEquals(4, entities(ItemDisplay.class).size());
        // Crafting strikes lightning once, removes one item display (5 down to 4) and removes all
        // the text displays.
        assertTrue(entities(TextDisplay.class).isEmpty());
    }

    @Test
    void craftingNeedsEveryIngredientNearbyAndOnlyOnce() {
        boot();
        createCrown();
        alex.getInventory().setItem(5, new ItemStack(Material.GOLD_INGOT, 2));
        console.play("Alex hit");
        // With only 2 gold ingots, each shortfall is listed, 1 gold ingot and 1 diamond, and
        // nothing is taken.
        assertTrue(alex.getReceived().containsAll(List.of("§c - §c1x gold ingot", "§c - §c1x diamond")));
        assertEquals(2, count(Material.GOLD_INGOT));
        assertNull(alex.getInventory().getItem(0));

        alex.getInventory().setItem(6, new ItemStack(Material.GOLD_INGOT));
        alex.getInventory().setItem(7, new ItemStack(Material.DIAMOND));
        int heard = alex.getReceived().size();
        console.play("Alex move 5.5 64 0.5");
        console.play("Alex hit");
        // From x 5.5 the hit is ignored without a single message, so the ingredients count as too
        // far away.
        assertEquals(heard, alex.getReceived().size());
        console.play("Alex move 3.5 64 0.5");
        console.play("Alex hit");
        // From x 3.5 the hit is close enough and the crown is crafted.
        assertEquals("§aYou successfully crafted §6Crown", last());
        console.play("Alex hit");
        // A pedestal crafts only once, so a second hit is refused.
        assertEquals("§cThis legendary item has already been crafted", last());
    }

    @Test
    void closingWithoutResultOrIngredientsBuildsNothing() {
        boot();
        pedestal("create empty");
        alex.getOpenInventory().getTopInventory().setItem(28, new ItemStack(Material.DIAMOND));
        alex.closeInventory();
        // Closing with an ingredient but no result in slot 13 is refused.
        assertEquals("§f§lEventEngine §f⮞⮞ §cYou must place a result item in slot 13", last());
        pedestal("create bare");
        alex.getOpenInventory().getTopInventory().setItem(13, new ItemStack(Material.APPLE));
        alex.closeInventory();
        // Closing with a result but no ingredient in slots 28 to 34 is refused too.
        assertEquals("§f§lEventEngine §f⮞⮞ §cMissing at least one ingredient in slots 28 to 34", last());
        // What was placed comes back.
        assertEquals(1, count(Material.DIAMOND));
        assertEquals(1, count(Material.APPLE));
        // Neither attempt saved a pedestal or spawned a display.
        assertTrue(config.getConfig().getConfigurationSection("pedestals").getKeys(false).isEmpty());
        assertTrue(entities(ItemDisplay.class).isEmpty());
    }

    @Test
    void blocktypeAndRotationShapeThePedestal() {
        boot();
        pedestal("blocktype oak_slab");
        // A slab is not a full block, so it is rejected as the block type.
        assertEquals("§f§lEventEngine §f⮞⮞ §cThat is not a valid full block", last());
        pedestal("blocktype stone");
        createCrown();
        // With stone as the block type, four of the item displays show stone.
        assertEquals(4, entities(ItemDisplay.class).stream().filter(e -> ((ItemDisplay) e).getItemStack().getType() == Material.STONE).count());

        pedestal("rotation ghost upwards");
        // Changing the rotation of a name that has no pedestal is refused.
        assertEquals("§f§lEventEngine §f⮞⮞ §cPedestal ghost does not exist", last());
        pedestal("rotation crown sideways");
        assertEquals("sideways", config.getConfig().getString("pedestals.crown.rotation"));
        // The test takes the fifth item display as the floating result.
        ItemDisplay floating = (ItemDisplay) entities(ItemDisplay.class).get(4);
        // Two ticks let the new rotation take effect before the transformation is read.
        TestServer.tick(2);
        // The spinning item now turns about its sideways axis, not the upright one.
        assertNotEquals(0f, floating.getTransformation().getRightRotation().x);
    }

    @Test
    void removeTakesAwayTheDisplays() {
        boot();
        createCrown();
        pedestal("remove crown");
        assertEquals("§f§lEventEngine §f⮞⮞ §eRemoved pedestal crown", last());
        // Removal leaves only Alex in the world, so every display the pedestal made is gone.
        assertEquals(List.of(alex), alex.getWorld().getEntities());
        assertFalse(config.getConfig().contains("pedestals.crown"));
        pedestal("remove crown");
        assertEquals("§f§lEventEngine §f⮞⮞ §cNo pedestal found with that name", last());
    }

    @Test
    void menuAnvilTeleportsToThePedestal() {
        boot();
        createCrown();
        Location at = config.getConfig().getLocation("pedestals.crown.location");
        // Alex is moved far away so the teleport is plain to see.
        console.play("Alex move 40 70 40");
        // With stone in hot-bar slot 0, the click on it below leaves the Pedestals menu open.
        alex.getInventory().setItem(0, new ItemStack(Material.STONE));
        PedestalsMenu.open(alex);
        // Raw 81 is the player's own hot-bar slot 0, not the menu's slot 0.
        console.play("Alex click 81");
        assertEquals("§0§lPedestals Menu", alex.getOpenInventory().getTitle());
        console.play("Alex click 13");
        // The anvil in slot 13 puts Alex exactly at the saved pedestal location.
        assertEquals(at, alex.getLocation());
        assertEquals("§f§lEventEngine §f| §aTeleported to pedestal §fcrown", last());
    }

    @Test
    void aMissingResultDisplayTakesNothingAndRestoreLeavesOneSet() {
        boot();
        createCrown();
        // The floating result display is found by the UUID saved in the config and removed.
        TestServer.server().getEntity(UUID.fromString(config.getConfig().getString("pedestals.crown.floatingItem"))).remove();
        alex.getInventory().setItem(5, new ItemStack(Material.GOLD_INGOT, 3));
        alex.getInventory().setItem(6, new ItemStack(Material.DIAMOND));
        console.play("Alex hit");
        assertEquals("§f§lEventEngine §f⮞⮞ §cPedestal error", last());
        // Without that display the craft stops with Pedestal error and takes none of the 3 gold
        // ingots.
        assertEquals(3, count(Material.GOLD_INGOT));
        // With the eventengine.pedestal.fix permission, the next hit rebuilds the displays.
        console.play("Alex perm eventengine.pedestal.fix");
        console.play("Alex hit");
        assertEquals(5, entities(ItemDisplay.class).size());
        // The counts are back at 5 and 6, not doubled, so the restore leaves a single set.
        assertEquals(6, entities(TextDisplay.class).size());
    }

    @Test
    void aFullInventoryDropsTheCraftedItem() {
        boot();
        createCrown();
        for (int i = 0; i < 36; i++) {
            // All 36 slots are filled with dirt so that nothing new can fit.
            alex.getInventory().setItem(i, new ItemStack(Material.DIRT));
        }
        alex.getInventory().setItem(0, new ItemStack(Material.GOLD_INGOT, 4));
        alex.getInventory().setItem(1, new ItemStack(Material.DIAMOND, 2));
        // The craft takes 3 of the 4 gold and 1 of the 2 diamonds, so both slots stay occupied and
        // no slot is free.
        console.play("Alex hit");
        // With no room in the inventory, the crafted crown is dropped as an item in the world.
        assertEquals("§6Crown", ((Item) entities(Item.class).get(0)).getItemStack().getItemMeta().getDisplayName());
    }
}
