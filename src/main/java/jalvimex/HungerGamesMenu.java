/*
 * Builds a six-row chest menu for the hunger games event and turns clicks in it into commands. The
 * constructor stores the config in a static field, so it must run before the static openMenu is
 * called. openMenu fills the menu with filler panes, a preview of the configured platform block
 * and slab, and buttons. onMenuClick recognises the menu by its title, cancels every click in it,
 * and maps each button's slot to an action: return to the main menu, close, or run an ee
 * hungergames subcommand as the player.
 */
package jalvimex;

import java.util.Arrays;

import nos.eventengine.EventEngine;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class HungerGamesMenu implements Listener {

    private final EventEngine engine;

    /**
     * Static so the static openMenu can read it. Each construction overwrites it, and it stays
     * null until a constructor has run.
     */
    private static HungergamesConfig config;

    public HungerGamesMenu(EventEngine engine, HungergamesConfig platformConfig) {
        this.engine = engine;
        HungerGamesMenu.config = platformConfig;
    }

    public static void openMenu(Player player) {
        // 54 slots are six rows of nine, numbered 0 to 53. onMenuClick identifies the menu by this
        // title, so the two strings must stay identical.
        Inventory menu = Bukkit.createInventory(null, 54, "§0§lHungerGames Menu");

        ItemStack blackpane = new ItemStack(Material.BLACK_STAINED_GLASS_PANE);
        ItemMeta blackpanemeta = blackpane.getItemMeta();

        ItemStack whitepane = new ItemStack(Material.WHITE_STAINED_GLASS_PANE);
        ItemMeta whitepanemeta = blackpane.getItemMeta();

        if (blackpanemeta != null) {
            blackpanemeta.setDisplayName(" ");
            blackpane.setItemMeta(blackpanemeta);
        }

        // Filler slots that frame the buttons and the preview row. Slots in neither list that are
        // not set below stay empty.
        int[] blackSlots = {1, 2, 3, 4, 5, 6, 7, 9, 10, 11, 12, 13, 15, 16, 17, 18, 20, 26, 27, 29,
                35, 36, 38, 44, 45, 46, 47, 48, 50, 51, 52, 53};

        for (int slot : blackSlots) {
            menu.setItem(slot, blackpane);
        }

        if (whitepanemeta != null) {
            whitepanemeta.setDisplayName(" ");
            whitepane.setItemMeta(whitepanemeta);
        }

        int[] whiteSlots = {21, 22, 23, 24, 25, 30, 34, 39, 40, 41, 42, 43};
        for (int slot : whiteSlots) {
            menu.setItem(slot, whitepane);
        }

        // A missing key falls back to the default name. Any name matchMaterial cannot resolve
        // gives null, which the preview below shows as a barrier.
        String blockString = config.getConfig().getString("platform.blocktype", "NONE");
        String slabString = config.getConfig().getString("platform.slabtype", "NONE");
        Material blockMat = Material.matchMaterial(blockString);
        Material slabMat = Material.matchMaterial(slabString);

        // Platform preview: slab, block, slab
        if (slabMat != null && slabMat != Material.AIR) {
            menu.setItem(31, createItem(slabMat, "§f"));
        } else {
            menu.setItem(31, new ItemStack(Material.BARRIER));
        }
        if (blockMat != null && blockMat != Material.AIR) {
            menu.setItem(32, createItem(blockMat, "§f"));
        } else {
            menu.setItem(32, new ItemStack(Material.BARRIER));
        }
        if (slabMat != null && slabMat != Material.AIR) {
            menu.setItem(33, createItem(slabMat, "§f"));
        } else {
            menu.setItem(33, new ItemStack(Material.BARRIER));
        }

        menu.setItem(0, createItem(Material.END_CRYSTAL,
                "§f§lMenu",
                "§8§l> §7Return to main menu"));

        menu.setItem(8, createItem(Material.BOOKSHELF,
                "§f§lInfo",
                "§8§l> §7HungerGames Menu Info",
                "§8§l>",
                "§8§l> §aTeleports and freezes players",
                "§8§l> §eTo start a 10 second countdown",
                "§8§l> §cTo release all frozen players",
                "§8§l>",
                "§8§l> §7Not all commands are here"));

        menu.setItem(14, createItem(Material.LODESTONE,
                "§f§lPlatforms",
                "§8§l> §7/ee hungergames platforms <block> <slab>"));

        menu.setItem(19, createItem(Material.LIME_STAINED_GLASS,
                "§a§lStart",
                "§8§l> §7Teleports and freezes players"));

        menu.setItem(28, createItem(Material.YELLOW_STAINED_GLASS,
                "§e§lCountdown",
                "§8§l> §7To start a 10 second countdown"));

        menu.setItem(37, createItem(Material.RED_STAINED_GLASS,
                "§c§lRelease",
                "§8§l> §7To release all frozen players"));

        menu.setItem(49, createItem(Material.BARRIER, "§c§lClose"));

        player.openInventory(menu);
    }

    /**
     * Any lore lines become the item's lore, and with no lore arguments the lore is an empty list.
     * The flags hide extra tooltip lines, so only the name and lore show. If the item has no meta,
     * it is returned unchanged.
     */
    private static ItemStack createItem(Material material, String name, String... lore) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(name);
            meta.setLore(Arrays.asList(lore));
            meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
            meta.addItemFlags(ItemFlag.HIDE_ARMOR_TRIM);
            meta.addItemFlags(ItemFlag.HIDE_DESTROYS);
            meta.addItemFlags(ItemFlag.HIDE_DYE);
            meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
            meta.addItemFlags(ItemFlag.HIDE_PLACED_ON);
            meta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);
            meta.addItemFlags(ItemFlag.HIDE_UNBREAKABLE);
            item.setItemMeta(meta);
        }
        return item;
    }

    @EventHandler
    public void onMenuClick(InventoryClickEvent e) {
        if (!(e.getWhoClicked() instanceof Player player)) return;
        // Matching is by title prefix, so any view whose title starts with this string is handled
        // as this menu.
        if (!e.getView().getTitle().startsWith("§0§lHungerGames Menu")) return;
        // Cancelling covers the whole view, including the player's own inventory below, so nothing
        // can be taken out of or put into the menu.
        e.setCancelled(true);
        // Raw slots 0 to 53 are the menu itself. The player's inventory slots come after 53, so
        // they match no case and do nothing.
        int slot = e.getRawSlot();

        switch (slot) {
            case 49 -> player.closeInventory();
            // The END_CRYSTAL button at slot 0 hands the player back to the engine's main menu.
            case 0 -> engine.getManager().openMenu(player);
            case 19 -> {
                // performCommand dispatches the command as if this player typed it. So the outcome
                // depends on that command and on the player's permissions, not on this menu.
                player.performCommand("ee hungergames start");
            }
            case 28 -> {
                player.performCommand("ee hungergames countdown");
            }
            case 37 -> {
                player.performCommand("ee hungergames release");
            }
        }
    }
}
