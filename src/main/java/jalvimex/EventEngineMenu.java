/*
 * Builds and drives a six-row chest menu that the /eventengine command opens for a player.
 * openMenu fills the menu with a background, fixed buttons and one button per addon, and
 * onInventoryClick matches clicks by slot number and opens the matching submenu through its static
 * open method. Each addon field is null when that addon is absent. The menu then shows a
 * smithing-template placeholder with a "Missing addon" line, and a click on it closes the menu
 * with a message instead of opening it. Slot numbers in openMenu and onInventoryClick must agree,
 * and the menu is recognised only by its title.
 */
package jalvimex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import nos.eventengine.EventEngine;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Handles the command, its tab completion and clicks in the menu. It must be registered both as
 * the command's executor and completer and as an event listener.
 */
public class EventEngineMenu implements CommandExecutor, TabCompleter, Listener {

    private final EventEngine engine;

    /**
     * Any of these addon references may be null. Menu icons and click routing test each one for
     * null to decide between the real button and the placeholder.
     */
    private final DeathsAddon deathsAddon;
    private final GodmodeAddon godmodeAddon;
    private final HungergamesAddon hungergamesAddon;
    private final LifestealCommand lifestealAddon;
    private final LimiterCommand limitersAddon;
    private final LootTableCommand loottablesAddon;
    private final PedestalCommand pedestalsAddon;
    private final RecipesCommand recipesAddon;
    private final ScoreboardCommand scoreboardsAddon;
    private final TeamsCommand teamsAddon;
    /**
     * Decides which icon is drawn at slot 16. A click on slot 16 is gated on teamsAddon instead,
     * so the two fields together govern that button.
     */
    private final TeamsAddon teamsItemAddon;

    /**
     * Stores the references as given, with no null checks. Passing null for an addon is how its
     * absence is expressed.
     */
    public EventEngineMenu(EventEngine engine, DeathsAddon deathsAddon, GodmodeAddon godmodeAddon, HungergamesAddon hungergamesAddon, LifestealCommand lifestealAddon, LimiterCommand limitersAddon, LootTableCommand loottablesAddon, PedestalCommand pedestalsAddon, RecipesCommand recipesAddon, ScoreboardCommand scoreboardsAddon, TeamsCommand teamsAddon, TeamsAddon teamsItemAddon) {
        this.engine = engine;
        this.deathsAddon = deathsAddon;
        this.godmodeAddon = godmodeAddon;
        this.hungergamesAddon = hungergamesAddon;
        this.lifestealAddon = lifestealAddon;
        this.limitersAddon = limitersAddon;
        this.loottablesAddon = loottablesAddon;
        this.pedestalsAddon = pedestalsAddon;
        this.recipesAddon = recipesAddon;
        this.scoreboardsAddon = scoreboardsAddon;
        this.teamsAddon = teamsAddon;
        this.teamsItemAddon = teamsItemAddon;
    }

    @Override
    public boolean onCommand(CommandSender commandSender, Command command, String label, String[] args) {

        // Returns false only when the command name differs, which tells Bukkit the command went
        // unhandled. Every "eventengine" call returns true, so Bukkit never prints the usage text
        // for it.
        if (command.getName().equalsIgnoreCase("eventengine")) {

            // Non-player senders such as the console fall through to return true and get no reply.
            if (commandSender instanceof Player p) {

                // The expected form is "/eventengine manager open", so the action word is
                // args[1]. args[0] is never checked, so any first word works.
                if (args.length < 2) {
                    p.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine manager open");
                    return true;
                }

                // Lower-casing lets "OPEN" or "Open" match as well. For example, "/eventengine
                // manager open" gives args ["manager", "open"], so args[1] is "open" and the menu
                // opens.
                switch (args[1].toLowerCase()) {
                    case "open" -> {
                        if (args.length < 2) {
                            p.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine manager open");
                            return true;
                        }

                        openMenu(p);
                        return true;
                    }
                    // Any other second word, such as "close", gets this message and still returns
                    // true.
                    default -> {
                        p.sendMessage("§f§lEventEngine §f⮞⮞ §cInvalid command");
                        return true;
                    }
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public List<String> onTabComplete(CommandSender commandSender, Command command, String alias, String[] args) {

        // Suggests "open" while the first word is typed. Once the first word is "open", the second
        // word is completed with the names of online players.
        if (args.length == 1)
            return Arrays.asList("open");

        if (args.length == 2 && args[0].equalsIgnoreCase("open")) {
            List playerNames = new ArrayList<>();

            for (Player p : Bukkit.getOnlinePlayers()) {
                playerNames.add(p.getName());
            }
            return playerNames;
        }

        return Collections.emptyList();
    }

    /**
     * The same player can be sent this menu any number of times, because a fresh inventory is
     * built on every call.
     */
    public void openMenu(Player p)
    {
        // 54 slots is six rows of nine. A slot index is row * 9 + column, so 49 is row 5, column
        // 4: the bottom-centre slot.
        int length = 54;

        // onInventoryClick finds this menu by checking that the view title starts with this exact
        // string. Changing the title here without changing it there would make clicks go unhandled
        // and unblocked.
        Inventory inventory = Bukkit.createInventory(null, length, "§0§lEventEngine");

        // Create glass pane background
        ItemStack item = new ItemStack(Material.BLACK_STAINED_GLASS_PANE);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            // A single-space name makes the hover tooltip show blank instead of the item's default
            // name.
            meta.setDisplayName(" ");
            item.setItemMeta(meta);
        }

        // Every slot gets the black pane first. Later setItem calls overwrite chosen slots, so any
        // slot not set below stays as background.
        for (int i = 0; i < length; i++) {
            inventory.setItem(i, item);
        }

        // Create inner menu separator
        item = new ItemStack(Material.WHITE_STAINED_GLASS_PANE);
        meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(" ");
            item.setItemMeta(meta);
        }

        // These slots form a white block in columns 1–3 of rows 2–4, under the buttons at 10, 11
        // and 12. Slot 39 is not included, so the last row of the block has two panes.
        int[] whiteSlots = { 19, 20, 21,
                             28, 29, 30,
                             37, 38 };

        for (int i = 0; i < whiteSlots.length; i++) {
            inventory.setItem(whiteSlots[i], item);
        }

        // Slots 10, 11, 12 and 14 are shown no matter which addons are present. Their click
        // handlers likewise open their menus without any addon check.
        inventory.setItem(10, createItem(Material.GUNPOWDER, "§7§lSettings", "§8§l> §7Used to verify server settings") );
        inventory.setItem(11, createItem(Material.GLOWSTONE_DUST, "§e§lTimeline", "§8§l> §7Used to manage entire event") );
        inventory.setItem(12, createItem(Material.REDSTONE, "§c§lLegendaries", "§8§l> §7Some premade legendaries") );
        inventory.setItem(14, createItem(Material.COMMAND_BLOCK, "§4§lAdmin", "§8§l> §7Used to manage events") );

        // Each addon button follows this pattern. With the addon present it gets its own icon;
        // without it, a netherite smithing template with the same name plus two red lines. The
        // slot must match the one tested in onInventoryClick.
        if (hungergamesAddon != null) inventory.setItem(15, createHungergamesItem());
        else inventory.setItem(15, createItem(Material.NETHERITE_UPGRADE_SMITHING_TEMPLATE, "§e§lHungergames", "§8§l> §7Used to setup hungergames", "§8§l> §cMissing addon", "§8§l> §cBuy addon : www.addon-store.example/plugins") );

        // With teamsItemAddon present the icon comes from createTeamsItem, which hides the
        // helmet's armor tooltip.
        if (teamsItemAddon != null) inventory.setItem(16, createTeamsItem() );
        else inventory.setItem(16, createItem(Material.NETHERITE_UPGRADE_SMITHING_TEMPLATE, "§a§lTeams", "§8§l> §7Team creation for civilizations", "§8§l> §cMissing addon", "§8§l> §cBuy addon : www.addon-store.example/plugins") );

        if (limitersAddon != null) inventory.setItem(23, createItem(Material.WRITABLE_BOOK, "§b§lLimiters", "§8§l> §7Set limits on items or blocks") );
        else inventory.setItem(23, createItem(Material.NETHERITE_UPGRADE_SMITHING_TEMPLATE, "§b§lLimiters", "§8§l> §7Set limits on items or blocks", "§8§l> §cMissing addon", "§8§l> §cBuy addon : www.addon-store.example/plugins") );

        if (deathsAddon != null) inventory.setItem(24, createItem(Material.SKELETON_SKULL, "§f§lDeaths", "§8§l> §7Custom deaths for events") );
        else inventory.setItem(24, createItem(Material.NETHERITE_UPGRADE_SMITHING_TEMPLATE, "§f§lDeaths", "§8§l> §7Custom deaths for events", "§8§l> §cMissing addon", "§8§l> §cBuy addon : www.addon-store.example/plugins") );

        if (lifestealAddon != null) inventory.setItem(25, createItem(Material.FERMENTED_SPIDER_EYE, "§c§lLifesteal", "§8§l> §7Heart system for events") );
        else inventory.setItem(25, createItem(Material.NETHERITE_UPGRADE_SMITHING_TEMPLATE, "§c§lLifesteal", "§8§l> §7Heart system for events", "§8§l> §cMissing addon", "§8§l> §cBuy addon : www.addon-store.example/plugins") );

        if (recipesAddon != null) inventory.setItem(32, createItem(Material.CRAFTING_TABLE, "§5§lRecipes", "§8§l> §7Create new recipes for players") );
        else inventory.setItem(32, createItem(Material.NETHERITE_UPGRADE_SMITHING_TEMPLATE, "§5§lRecipes", "§8§l> §7Create new recipes for players", "§8§l> §cMissing addon", "§8§l> §cBuy addon : www.addon-store.example/plugins") );

        if (loottablesAddon != null) inventory.setItem(33, createItem(Material.RAW_IRON, "§d§lLoottables", "§8§l> §7Fill chests and barrels faster") );
        else inventory.setItem(33, createItem(Material.NETHERITE_UPGRADE_SMITHING_TEMPLATE, "§d§lLoottables", "§8§l> §7Fill chests and barrels faster", "§8§l> §cMissing addon", "§8§l> §cBuy addon : www.addon-store.example/plugins") );

        if (godmodeAddon != null) inventory.setItem(34, createItem(Material.ENCHANTED_GOLDEN_APPLE, "§6§lGodmode", "§8§l> §7Cancel dying with godmode") );
        else inventory.setItem(34, createItem(Material.NETHERITE_UPGRADE_SMITHING_TEMPLATE, "§6§lGodmode", "§8§l> §7Cancel dying with godmode", "§8§l> §cMissing addon", "§8§l> §cBuy addon : www.addon-store.example/plugins") );

        if (scoreboardsAddon != null) inventory.setItem(42, createItem(Material.GLOW_ITEM_FRAME, "§3§lScoreboards", "§8§l> §7Create custom scoreboards") );
        else inventory.setItem(42, createItem(Material.NETHERITE_UPGRADE_SMITHING_TEMPLATE, "§3§lScoreboards", "§8§l> §7Create custom scoreboards", "§8§l> §cMissing addon", "§8§l> §cBuy addon : www.addon-store.example/plugins") );

        if (pedestalsAddon != null) inventory.setItem(43, createItem(Material.ANVIL, "§2§lPedestals", "§8§l> §7Check location of created pedestals") );
        else inventory.setItem(43, createItem(Material.NETHERITE_UPGRADE_SMITHING_TEMPLATE, "§2§lPedestals", "§8§l> §7Check location of created pedestals", "§8§l> §cMissing addon", "§8§l> §cBuy addon : www.addon-store.example/plugins") );

        // createItem is called without lore here, so the varargs array is empty and the Close
        // button gets an empty lore list.
        inventory.setItem(49, createItem(Material.BARRIER, "§c§lClose"));

        // Opening a new inventory replaces whatever inventory view the player had open.
        p.openInventory(inventory);

    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        HumanEntity player = event.getWhoClicked();

        // The check is a prefix match on the title, not on the inventory object. Any view whose
        // title begins with this string is treated as this menu.
        if (event.getView().getTitle().startsWith("§0§lEventEngine"))
        {
            // Every click in the view is cancelled first, including clicks in the player's own
            // inventory and on background panes. This stops items from being taken out of or put
            // into the menu.
            event.setCancelled(true);

            // getRawSlot counts the menu's slots first, so a click in the player's own inventory
            // below never matches a button.
            if (event.getRawSlot() == 49) {
                // Closing is done on the HumanEntity, so unlike the other buttons it needs no
                // Player check.
                player.closeInventory();
                return;
            }

            // Each button branch also needs the clicker to be a Player. A non-Player HumanEntity
            // only gets the cancellation. Every matched branch returns, so at most one submenu
            // opens per click.
            if (event.getRawSlot() == 10 && player instanceof Player p) {
                ServerSettingsMenu.openServerSettings(p);
                return;
            }
            if (event.getRawSlot() == 11 && player instanceof Player p) {
                TimelineMenu.openTimelineMenu(p);
                return;
            }
            if (event.getRawSlot() == 12 && player instanceof Player p) {
                LegendariesMenu.openMenu(p);
                return;
            }
            if (event.getRawSlot() == 14 && player instanceof Player p) {
                AdminMenu.openAdminMenu(p);
                return;
            }
            if (event.getRawSlot() == 15 && player instanceof Player p) {
                // With the addon present, HungerGamesMenu opens its own inventory in place of this
                // one. Without it, the menu is closed and the player gets a chat message.
                if (hungergamesAddon != null) HungerGamesMenu.openMenu(p);
                else {
                    player.closeInventory();
                    p.sendMessage("§f§lEventEngine §f⮞⮞ §cMissing Addon");
                }
                return;
            }
            if (event.getRawSlot() == 16 && player instanceof Player p) {
                // This is gated on teamsAddon, whereas the slot-16 icon in openMenu depends on
                // teamsItemAddon. If only one of them is null, the icon and the click result
                // disagree.
                if (teamsAddon != null) TeamsMenu.openTeamsMenu(p);
                else {
                    player.closeInventory();
                    p.sendMessage("§f§lEventEngine §f⮞⮞ §cMissing Addon");
                }
                return;
            }
            if (event.getRawSlot() == 23 && player instanceof Player p) {
                // Slots 23 to 43 below all use the same present-or-missing handling as slot 15,
                // each tied to the addon field drawn at that slot.
                if (limitersAddon != null) LimitersMenu.openMenu(p);
                else {
                    player.closeInventory();
                    p.sendMessage("§f§lEventEngine §f⮞⮞ §cMissing Addon");
                }
                return;
            }
            if (event.getRawSlot() == 24 && player instanceof Player p) {
                if (deathsAddon != null) DeathsMenu.openMenu(p);
                else {
                    player.closeInventory();
                    p.sendMessage("§f§lEventEngine §f⮞⮞ §cMissing Addon");
                }
                return;
            }
            if (event.getRawSlot() == 25 && player instanceof Player p) {
                if (lifestealAddon != null) LifestealMenu.openMenu(p);
                else {
                    player.closeInventory();
                    p.sendMessage("§f§lEventEngine §f⮞⮞ §cMissing Addon");
                }
                return;
            }
            if (event.getRawSlot() == 32 && player instanceof Player p) {
                if (recipesAddon != null) RecipesMenu.open(p);
                else {
                    player.closeInventory();
                    p.sendMessage("§f§lEventEngine §f⮞⮞ §cMissing Addon");
                }
                return;
            }
            if (event.getRawSlot() == 33 && player instanceof Player p) {
                if (loottablesAddon != null) LootTablesMenu.openMainMenu(p);
                else {
                    player.closeInventory();
                    p.sendMessage("§f§lEventEngine §f⮞⮞ §cMissing Addon");
                }
                return;
            }
            if (event.getRawSlot() == 34 && player instanceof Player p) {
                if (godmodeAddon != null) GodmodeMenu.openMenu(p);
                else {
                    player.closeInventory();
                    p.sendMessage("§f§lEventEngine §f⮞⮞ §cMissing Addon");
                }
                return;
            }
            if (event.getRawSlot() == 42 && player instanceof Player p) {
                if (scoreboardsAddon != null) ScoreboardMenu.open(p);
                else {
                    player.closeInventory();
                    p.sendMessage("§f§lEventEngine §f⮞⮞ §cMissing Addon");
                }
                return;
            }
            if (event.getRawSlot() == 43 && player instanceof Player p) {
                if (pedestalsAddon != null) PedestalsMenu.open(p);
                else {
                    player.closeInventory();
                    p.sendMessage("§f§lEventEngine §f⮞⮞ §cMissing Addon");
                }
                return;
            }
        }
    }

    /**
     * Builds a menu button from a material, a display name and any number of lore lines, with one
     * list entry per vararg. If the item has no meta, the plain item is returned without name or
     * lore. The HIDE flags strip the material's own tooltip lines, such as enchantments or potion
     * effects, so only the name and lore show.
     */
    private static ItemStack createItem(Material material, String name, String... lore) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();

        if (meta != null) {
            meta.setDisplayName(name);
            // Arrays.asList wraps the varargs array, so passing no lore gives an empty list rather
            // than null.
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

    /**
     * Builds the Hungergames icon as a golden sword. Its zero-value attribute modifiers replace
     * the sword's default damage and speed on the meta, and HIDE_ATTRIBUTES hides the attribute
     * tooltip, so only the name and lore show.
     */
    private static ItemStack createHungergamesItem() {
        ItemStack item = new ItemStack(Material.GOLDEN_SWORD);
        ItemMeta meta = item.getItemMeta();

        if (meta != null) {
            meta.setDisplayName("§e§lHungergames");
            meta.setLore(List.of("§8§l> §7Used to setup hungergames"));
            // A new random UUID is made on each call. Because openMenu calls this every time it
            // opens, every menu opening gets fresh modifier objects.
            meta.addAttributeModifier(Attribute.GENERIC_ATTACK_DAMAGE, new AttributeModifier(UUID.randomUUID(), "generic.attack_damage", 0, AttributeModifier.Operation.ADD_NUMBER));
            meta.addAttributeModifier(Attribute.GENERIC_ATTACK_SPEED, new AttributeModifier(UUID.randomUUID(), "generic.attack_speed", 0, AttributeModifier.Operation.ADD_NUMBER));
            meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);

            item.setItemMeta(meta);
        }

        return item;
    }

    /**
     * Builds the Teams icon as a turtle helmet in the same way as the Hungergames icon. A zero
     * armor modifier plus HIDE_ATTRIBUTES keeps the helmet's armor value out of the tooltip.
     */
    private static ItemStack createTeamsItem() {
        ItemStack item = new ItemStack(Material.TURTLE_HELMET);
        ItemMeta meta = item.getItemMeta();

        if (meta != null) {
            meta.setDisplayName("§a§lTeams");
            meta.setLore(List.of("§8§l> §7Team creation for civilizations"));
            meta.addAttributeModifier(Attribute.GENERIC_ARMOR, new AttributeModifier(UUID.randomUUID(), "generic.armor", 0, AttributeModifier.Operation.ADD_NUMBER));
            meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);

            item.setItemMeta(meta);
        }

        return item;
    }

}
