/*
 * Covers the recipe add-on's craft-once rule, its paged recipe book and its settings menu. Crafts
 * are simulated by firing CraftItemEvent through the plugin manager, and menu clicks are replayed
 * as console lines naming a raw slot. Each test starts a new server and registers only the
 * listener it needs, with recipes written straight into RecipeConfig.
 */
package jalvimex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import nos.eventengine.EventEngine;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.junit.jupiter.api.Test;

import standin.Console;

class RecipesAddonTest {
    /**
     * Builds a view with a 10-slot crafting grid over the player's inventory, fires a left-click
     * pickup of the recipe's result, and returns the event so the caller can see whether a
     * listener cancelled it.
     */
    private static CraftItemEvent craft(Player player, ShapedRecipe recipe) {
        InventoryView view = new InventoryView(player, new Inventory(null, 10, "Crafting"), player.getInventory());
        CraftItemEvent event = new CraftItemEvent(recipe, view, 0, ClickType.LEFT, InventoryAction.PICKUP_ALL);
        TestServer.server().getPluginManager().callEvent(event);
        return event;
    }

    @Test
    void craftOnceRecipeIsRefusedTheSecondTime() {
        EventEngine engine = TestServer.boot();
        Player alex = TestServer.join("Alex", true);
        RecipeConfig config = new RecipeConfig(engine);
        // Broadcast is turned on so the first craft produces a chat line to check, and the recipe
        // name crown matches the key built below.
        config.getConfig().set("broadcast", true);
        config.getConfig().set("Recipes.crown.Result.Material", "GOLDEN_HELMET");
        TestServer.server().getPluginManager().registerEvents(new RecipeListener(engine, config), engine);
        // Switches craft-once on by calling the add-on's command handler directly with the split
        // arguments, as "ee recipes craftonce true" would arrive.
        new RecipesAddon(engine, config).onCommand(alex, engine.getCommand("eventengine"), "ee", new String[]{"recipes", "craftonce", "true"});
        // The key sits in this plug-in's namespace with the name crown, the same name as the
        // Recipes.crown entry set above.
        ShapedRecipe crown = new ShapedRecipe(new NamespacedKey(engine, "crown"), new ItemStack(Material.GOLDEN_HELMET));

        assertFalse(craft(alex, crown).isCancelled());
        assertEquals("§f§lEventEngine §f⮞⮞ §aAlex §7crafted §fGOLDEN_HELMET", alex.getReceived().get(alex.getReceived().size() - 1));
        // The same player crafting the same recipe again is cancelled once craft-once is on.
        assertTrue(craft(alex, crown).isCancelled());
        // A recipe of another namespace under the same name is not this plug-in's.
        assertFalse(craft(alex, new ShapedRecipe(NamespacedKey.minecraft("crown"), new ItemStack(Material.GOLDEN_HELMET))).isCancelled());
    }

    @Test
    void bookPagesPastAFullPage() {
        EventEngine engine = TestServer.boot();
        Player alex = TestServer.join("Alex", true);
        RecipeConfig config = new RecipeConfig(engine);
        // Forty-five diamond recipes (r0 to r44) fill exactly one page's recipe slots 0 to 44, and
        // the forty-sixth, an emerald, has to spill onto page 2.
        for (int i = 0; i < 46; i++) {
            config.getConfig().set("Recipes.r" + i + ".Result.Material", i < 45 ? "DIAMOND" : "EMERALD");
        }
        TestServer.server().getPluginManager().registerEvents(new RecipeBook(engine, config), engine);
        Console console = new Console(TestServer.server());

        RecipeBook.openPage(alex, 1);
        Inventory page = alex.getOpenInventory().getTopInventory();
        assertEquals(Material.DIAMOND, page.getItem(44).getType());
        assertNull(page.getItem(45));
        // Slot 53 is the next-page button on a page that has more recipes after it.
        console.play("Alex click 53");
        page = alex.getOpenInventory().getTopInventory();
        assertEquals(Material.EMERALD, page.getItem(0).getType());
        assertNull(page.getItem(1));
        // Page 2 is the last page, so no next-page button is placed in slot 53.
        assertNull(page.getItem(53));
        // Clicking a recipe item itself neither moves the item nor turns the page.
        console.play("Alex click 0");
        assertEquals(Material.EMERALD, page.getItem(0).getType());
        // Slot 45 is the previous-page button and leads back to the first page's title.
        console.play("Alex click 45");
        assertEquals("§0§lRecipe Book - Page 1", alex.getOpenInventory().getTitle());
    }

    @Test
    void menuTogglesOnlyForItsOwnSlots() {
        EventEngine engine = TestServer.boot();
        Player alex = TestServer.join("Alex", true);
        RecipeConfig config = new RecipeConfig(engine);
        TestServer.server().getPluginManager().registerEvents(new RecipesMenu(engine, config), engine);
        Console console = new Console(TestServer.server());
        RecipesMenu.open(alex);
        // Raw 64 is the player's own slot 19, not the Broadcast toggle.
        console.play("Alex click 64");
        // An unset broadcast key reads as false, so this confirms the own-inventory click changed
        // nothing.
        assertFalse(config.getConfig().getBoolean("broadcast"));
        // Slot 19 in the menu itself is the toggle and flips broadcast from false to true.
        console.play("Alex click 19");
        assertTrue(config.getConfig().getBoolean("broadcast"));
    }
}
