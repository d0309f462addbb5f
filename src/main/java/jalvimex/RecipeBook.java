package jalvimex;

import java.util.ArrayList;
import java.util.List;

import nos.eventengine.EventEngine;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * The recipe book opened by /recipes: the results of the recipes in recipes.yml, 45 to a page,
 * with previous/next arrows in slots 45 and 53. As in RecipesMenu, the plugin and config are
 * static and the last constructed instance sets them.
 */
public class RecipeBook implements Listener {
    /**
     * 45 result slots fill the top five rows of the 54-slot inventory. The bottom row is left for
     * the arrows in slots 45 and 53.
     */
    private static final int PAGE_SIZE = 45;
    // The click handler reads the page number back from the end of this title.
    private static final String TITLE = "§0§lRecipe Book - Page ";

    private static EventEngine engine;
    private static RecipeConfig recipeConfig;

    public RecipeBook(EventEngine plugin, RecipeConfig config) {
        RecipeBook.engine = plugin;
        RecipeBook.recipeConfig = config;
    }

    /**
     * Opens the given page, counted from 1.
     */
    public static void openPage(Player player, int page) {
        // Results are rebuilt from the loaded config every time a page opens, so each page
        // reflects the current Recipes section.
        List<ItemStack> results = new ArrayList<>();
        ConfigurationSection recipes = recipeConfig.getConfig().getConfigurationSection("Recipes");
        if (recipes != null) {
            for (String key : recipes.getKeys(false)) {
                results.add(engine.loadItemStack(recipes.getConfigurationSection(key + ".Result")));
            }
        }

        Inventory book = Bukkit.createInventory(null, 54, TITLE + page);
        // Example: page 2 starts at result index 45 and shows indices 45 to 89, or fewer on the
        // last page.
        int first = (page - 1) * PAGE_SIZE;
        for (int i = 0; i < PAGE_SIZE && first + i < results.size(); i++) {
            book.setItem(i, results.get(first + i));
        }
        if (page > 1) {
            book.setItem(45, createItem(Material.ARROW, "§f§lPrevious page"));
        }
        // The next arrow appears only when results remain past this page. With exactly 45 results,
        // page 1 gets no next arrow.
        if (results.size() > first + PAGE_SIZE) {
            book.setItem(53, createItem(Material.ARROW, "§f§lNext page"));
        }
        player.openInventory(book);
    }

    private static ItemStack createItem(Material material, String name) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(name);
            item.setItemMeta(meta);
        }
        return item;
    }

    @EventHandler
    public void onBookClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;
        String title = event.getView().getTitle();
        if (!title.startsWith(TITLE)) return;
        // Nothing can be taken out of the book.
        event.setCancelled(true);

        // The page is whatever follows the fixed title prefix. Example: a title ending in "Page 3"
        // gives 3.
        int page = Integer.parseInt(title.substring(TITLE.length()));
        ItemStack clicked = event.getCurrentItem();
        // A click acts only if it is on an arrow in slot 45 or 53. Results only ever occupy slots
        // 0 to 44.
        if (clicked == null || clicked.getType() != Material.ARROW) return;
        if (event.getSlot() == 45) {
            openPage(player, page - 1);
        } else if (event.getSlot() == 53) {
            openPage(player, page + 1);
        }
    }
}
