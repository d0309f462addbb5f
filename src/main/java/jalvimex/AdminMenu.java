/*
 * Builds a 54-slot chest menu for admins and handles clicks in it. openAdminMenu lays out filler
 * panes and labelled icons, plus one lime or red pane per boolean flag read from the AdminConfig.
 * onInventoryClick reacts to any inventory whose title starts with the same string: it switches
 * the clicker's game mode, flips a flag and saves the config before rebuilding the menu, returns
 * to the main menu, or closes the menu. The plugin and settings fields are static and set only by
 * the constructor, so an AdminMenu must be constructed before openAdminMenu is called or a click
 * is handled.
 */
package jalvimex;

import java.util.Arrays;
import java.util.Map;
import java.util.UUID;

import nos.eventengine.EventEngine;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Inventory listener and builder for the 54-slot admin menu; flag state is read from and written
 * to the AdminConfig config.
 */
public class AdminMenu implements Listener {

    /**
     * Shared by the static openAdminMenu and the instance listener; a later constructor call
     * replaces both values for every caller.
     */
    private static EventEngine plugin;
    private static AdminConfig settings;

    /**
     * As a Listener, this instance only receives clicks in onInventoryClick once it is registered
     * with Bukkit.
     */
    public AdminMenu(EventEngine plugin, AdminConfig settings) {
        this.plugin = plugin;
        this.settings = settings;
    }

    public static void openAdminMenu(Player player) {
        // The title must keep starting with the prefix that onInventoryClick tests, or clicks in
        // this menu will no longer be cancelled or handled.
        Inventory menu = Bukkit.createInventory(null, 54, "§0§lAdmin Menu");

        ItemStack filler = new ItemStack(Material.BLACK_STAINED_GLASS_PANE);
        ItemMeta fillerMeta = filler.getItemMeta();
        if (fillerMeta != null) {
            fillerMeta.setDisplayName(" ");
            filler.setItemMeta(fillerMeta);
        }
        
        // Slots not listed here or set below stay empty; each flag's pane sits directly beneath
        // its feature icon, nine slots later, so icon 12 pairs with pane 21 and icon 30 with pane
        // 39.
        int[] fillerSlots = { 1, 2, 3, 4, 5, 6, 7, 9, 11, 17, 18, 20, 26, 27, 29, 35, 36, 38, 44, 45, 46, 47, 48, 50, 51, 52, 53 };
        for (int slot : fillerSlots) {
            menu.setItem(slot, filler);
        }

        menu.setItem(0, createItem(Material.END_CRYSTAL, "§f§lMenu", "§8§l> §7Return to main menu"));
        menu.setItem(8, createItem(Material.BOOKSHELF, "§f§lInfo", "§8§l> §7Admin Menu Info", "§8§l>", "§8§l> §aGreen means true/enabled", "§8§l> §cRed means false/disabled", "§8§l>", "§8§l> §7Not all admin commands are here", "§8§l> §7Use the command /ee for the rest"));
        // Game-mode icons sit at 10, 19, 28 and 37, the same slots onInventoryClick maps to
        // SURVIVAL, CREATIVE, ADVENTURE and SPECTATOR.
        menu.setItem(10, createItem(Material.WATER_BUCKET, "§f§lSurvival", "§f"));
        menu.setItem(12, createPvpItem());
        menu.setItem(13, createBuildItem());
        menu.setItem(14, createMineItem());
        menu.setItem(15, createItem(Material.IRON_INGOT, "§f§lDrops", "§f"));
        menu.setItem(16, createItem(Material.COOKED_BEEF, "§f§lHunger", "§f"));
        menu.setItem(19, createItem(Material.LAVA_BUCKET, "§f§lCreative", "§f"));
        menu.setItem(28, createItem(Material.MILK_BUCKET, "§f§lAdventure", "§f"));
        menu.setItem(30, createItem(Material.OBSERVER, "§f§lOpWhitelist", "§f"));
        menu.setItem(31, createItem(Material.GOAT_HORN, "§f§lGlobalmute", "§f"));
        menu.setItem(32, createItem(Material.IRON_BOOTS, "§f§lFalldamage", "§f"));
        menu.setItem(33, createItem(Material.NETHERRACK, "§f§lNether", "§f"));
        menu.setItem(34, createItem(Material.END_STONE, "§f§lEnd", "§f"));
        menu.setItem(37, createItem(Material.BUCKET, "§f§lSpectator", "§f"));
        menu.setItem(49, createItem(Material.BARRIER, "§c§lClose"));

        // Map.of takes at most ten pairs, so an eleventh flag needs Map.ofEntries; this map must
        // match the copy in onInventoryClick slot for slot, since that copy decides which key a
        // click toggles.
        Map<Integer, String> flagMap = Map.of(
            21, "flags.pvp",
            22, "flags.build",
            23, "flags.break",
            24, "flags.drops",
            25, "flags.hunger",
            39, "flags.opwhitelist",
            40, "flags.globalmute",
            41, "flags.falldamage",
            42, "flags.nether",
            43, "flags.end"
        );

        for (Map.Entry<Integer, String> entry : flagMap.entrySet()) {
            int slot = entry.getKey();
            String flag = entry.getValue();
            // A key missing from the config reads as false and shows red; for example, with
            // flags.nether absent, slot 42 gets a red pane.
            boolean isEnabled = settings.getConfig().getBoolean(flag, false);
            menu.setItem(slot, createItem(isEnabled ? Material.LIME_STAINED_GLASS_PANE : Material.RED_STAINED_GLASS_PANE, "§f"));
        }

        player.openInventory(menu);
    }


    /**
     * Every call builds a new ItemStack; with no lore arguments, as for the Close barrier, the
     * lore is set to an empty list.
     */
    private static ItemStack createItem(Material material, String name, String... lore) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(name);
            meta.setLore(Arrays.asList(lore));
            // These flags keep the tooltip down to the display name and lore lines.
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
    public void onInventoryClick(InventoryClickEvent event) {
        // Clicks by non-player entities return here, before any cancelling.
        if (!(event.getWhoClicked() instanceof Player player)) return;

        if (event.getView().getTitle().startsWith("§0§lAdmin Menu")) {
            // Cancelling every click in the view, including the player's own inventory below the
            // menu, keeps items from being taken out or placed in.
            event.setCancelled(true);
            // Raw slots beyond the menu belong to the player's own inventory
            int slot = event.getRawSlot();

            // Slots with no case, such as filler panes, the info book and the feature icons, do
            // nothing beyond the cancel.
            switch (slot) {
                case 10 -> player.setGameMode(GameMode.SURVIVAL);
                case 19 -> player.setGameMode(GameMode.CREATIVE);
                case 28 -> player.setGameMode(GameMode.ADVENTURE);
                case 37 -> player.setGameMode(GameMode.SPECTATOR);

                case 21, 22, 23, 24, 25, 39, 40, 41, 42, 43 -> {
                    Map<Integer, String> flagMap = Map.of(
                        21, "flags.pvp",
                        22, "flags.build",
                        23, "flags.break",
                        24, "flags.drops",
                        25, "flags.hunger",
                        39, "flags.opwhitelist",
                        40, "flags.globalmute",
                        41, "flags.falldamage",
                        42, "flags.nether",
                        43, "flags.end"
                    );

                    String flag = flagMap.get(slot);
                    // Toggle trace: with flags.pvp absent, this reads false and true is written
                    // and saved, so the rebuilt menu shows a lime pane in slot 21; a second click
                    // writes false.
                    boolean currentValue = settings.getConfig().getBoolean(flag, false);

                    settings.getConfig().set(flag, !currentValue);
                    // Saving before reopening means the rebuilt menu, and anything that later
                    // reads the file, sees the new value.
                    settings.saveConfig();

                    player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1.0f, 1.0f);
                    // Reopening rebuilds the whole inventory, so the clicked pane's colour follows
                    // the new value.
                    openAdminMenu(player);
                }

                // Depends on the static plugin field set by the constructor.
                case 0 -> plugin.getManager().openMenu(player);
                case 49 -> player.closeInventory();
            }
        }
    }


    private static ItemStack createPvpItem() {
        ItemStack item = new ItemStack(Material.IRON_SWORD);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName("§f§lPvP");
            meta.setLore(Arrays.asList("§f"));

            // A 0 ADD_NUMBER modifier leaves attack damage unchanged; it is paired with
            // HIDE_ATTRIBUTES so the sword's tooltip does not list attribute lines.
            meta.addAttributeModifier(Attribute.GENERIC_ATTACK_DAMAGE, new AttributeModifier(
                UUID.randomUUID(),
                "generic.attack_damage",
                0,
                AttributeModifier.Operation.ADD_NUMBER
            ));

            // A fresh random UUID is made on every build, so each menu opening carries new
            // modifier IDs.
            meta.addAttributeModifier(Attribute.GENERIC_ATTACK_SPEED, new AttributeModifier(
                UUID.randomUUID(),
                "generic.attack_speed",
                0,
                AttributeModifier.Operation.ADD_NUMBER
            ));
            meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);

            item.setItemMeta(meta);
        }
        return item;
    }


    /**
     * Same construction as createPvpItem, with an iron axe and the Build name; its pane at slot 22
     * toggles flags.build.
     */
    private static ItemStack createBuildItem() {
        ItemStack item = new ItemStack(Material.IRON_AXE);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName("§f§lBuild");
            meta.setLore(Arrays.asList("§f"));

            meta.addAttributeModifier(Attribute.GENERIC_ATTACK_DAMAGE, new AttributeModifier(
                UUID.randomUUID(),
                "generic.attack_damage",
                0,
                AttributeModifier.Operation.ADD_NUMBER
            ));

            meta.addAttributeModifier(Attribute.GENERIC_ATTACK_SPEED, new AttributeModifier(
                UUID.randomUUID(),
                "generic.attack_speed",
                0,
                AttributeModifier.Operation.ADD_NUMBER
            ));

            meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
            item.setItemMeta(meta);
        }
        return item;
    }

    /**
     * Same construction as createPvpItem, with an iron pickaxe; the Mine icon's pane at slot 23
     * toggles flags.break.
     */
    private static ItemStack createMineItem() {
        ItemStack item = new ItemStack(Material.IRON_PICKAXE);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName("§f§lMine");
            meta.setLore(Arrays.asList("§f"));

            meta.addAttributeModifier(Attribute.GENERIC_ATTACK_DAMAGE, new AttributeModifier(
                UUID.randomUUID(),
                "generic.attack_damage",
                0,
                AttributeModifier.Operation.ADD_NUMBER
            ));

            meta.addAttributeModifier(Attribute.GENERIC_ATTACK_SPEED, new AttributeModifier(
                UUID.randomUUID(),
                "generic.attack_speed",
                0,
                AttributeModifier.Operation.ADD_NUMBER
            ));

            meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
            item.setItemMeta(meta);
        }
        return item;
    }

}
