/*
 * Shows the lifesteal settings as a six-row chest menu and lets clicks edit them. openMenu reads
 * values from the static config and draws the two limits as lore and two boolean keys as lime or
 * red panes. onMenuClick changes a value, saves the file, plays a click sound, and calls openMenu
 * again, so the menu is redrawn from the saved config. The constructor must run first, because
 * openMenu and the handler both use the static config. The heal button runs a command as the
 * player, and slots 0 and 49 navigate.
 */
package jalvimex;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import nos.eventengine.EventEngine;

import org.bukkit.Bukkit;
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

public class LifestealMenu implements Listener {

    private final EventEngine plugin;
    /**
     * Static so the static openMenu can use it. It is set by the constructor and replaced by any
     * later construction.
     */
    private static LifestealConfig config;

    public LifestealMenu(EventEngine plugin, LifestealConfig config) {
        this.plugin = plugin;
        LifestealMenu.config = config;
    }

    public static void openMenu(Player player) {
        // onMenuClick matches this exact title as a prefix, so the two must stay in agreement.
        Inventory menu = Bukkit.createInventory(null, 54, "§0§lLifesteal Menu");

        ItemStack blackpane = new ItemStack(Material.BLACK_STAINED_GLASS_PANE);
        ItemMeta blackpanemeta = blackpane.getItemMeta();

        ItemStack whitepane = new ItemStack(Material.WHITE_STAINED_GLASS_PANE);
        ItemMeta whitepanemeta = whitepane.getItemMeta();

        ItemStack yellowpane = new ItemStack(Material.YELLOW_STAINED_GLASS_PANE);
        ItemMeta yellowpanemeta = yellowpane.getItemMeta();

        if (blackpanemeta != null) {
            blackpanemeta.setDisplayName(" ");
            blackpane.setItemMeta(blackpanemeta);
        }

        // Black panes frame the menu: the top and bottom rows except slots 0, 8 and 49, plus the
        // first and last column of each middle row.
        int[] blackSlots = {1, 2, 3, 4, 5, 6, 7, 9, 17, 18, 26, 27, 35, 36, 44, 45, 46, 47, 48, 50, 51, 52, 53};

        for (int slot : blackSlots) {
            menu.setItem(slot, blackpane);
        }

        if (whitepanemeta != null) {
            whitepanemeta.setDisplayName(" ");
            whitepane.setItemMeta(whitepanemeta);
        }

        int[] whiteSlots = {24, 25, 28, 29, 30, 31, 32, 33, 34, 37, 38, 39, 40, 41, 42, 43};
        for (int slot : whiteSlots) {
            menu.setItem(slot, whitepane);
        }

        if (yellowpanemeta != null) {
            yellowpanemeta.setDisplayName(" ");
            yellowpane.setItemMeta(yellowpanemeta);
        }

        // Slots 21 to 23 sit beside the two toggle panes at 19 and 20, in the same row.
        int[] yellowSlots = {21, 22, 23};
        for (int slot : yellowSlots) {
            menu.setItem(slot, yellowpane);
        }

        menu.setItem(0, createItem(Material.END_CRYSTAL,
                "§f§lMenu",
                "§8§l> §7Return to main menu"));

        menu.setItem(8, createItem(Material.BOOKSHELF,
                "§f§lInfo",
                "§8§l> §7Lifesteal Menu Info",
                "§8§l>",
                "§8§l> §aGreen means true/enabled",
                "§8§l> §cRed means false/disabled",
                "§8§l>",
                "§8§l> §7Not all commands are here"));

        menu.setItem(10, createLifestealItem());

        menu.setItem(11, createItem(Material.FERMENTED_SPIDER_EYE,
                "§f§lWithdraw",
                "§8§l> §7Players can withdraw hearts"));

        menu.setItem(12, createItem(Material.GOLDEN_APPLE,
                "§f§lHeal All",
                "§8§l> §7Heals all players health and hunger"));

        // These defaults, 10 here and 20 for the claim limit, must match the defaults in
        // onMenuClick, or a missing key would show one value and be edited from another.
        int withdrawLimit = config.getConfig().getInt("lifesteal.withdraw-limit", 10);
        menu.setItem(13, createItem(Material.SPIDER_EYE,
                "§f§lWithdraw Limit",
                "§8§l> §7Limit heart withdraw for players",
                "§8§l> §7Limit: §f" + withdrawLimit));

        int claimLimit = config.getConfig().getInt("lifesteal.claim-limit", 20);
        menu.setItem(14, createItem(Material.NETHERITE_UPGRADE_SMITHING_TEMPLATE,
                "§f§lClaim Limit",
                "§8§l> §7Limit heart claim for players",
                "§8§l> §7Limit: §f" + claimLimit));

        // Each toggle pane sits one row below its button (10 becomes 19, 11 becomes 20). The same
        // slot-to-key mapping is repeated in onMenuClick and has to stay the same there.
        Map<Integer, String> toggleSlots = Map.of(
                19, "lifesteal.enabled",
                20, "lifesteal.withdraw"
        );

        for (Map.Entry<Integer, String> entry : toggleSlots.entrySet()) {
            int slot = entry.getKey();
            String key = entry.getValue();
            // A missing key reads as false, so the pane is red until the key is first set.
            boolean enabled = config.getConfig().getBoolean(key, false);
            Material material = enabled ? Material.LIME_STAINED_GLASS_PANE : Material.RED_STAINED_GLASS_PANE;

            menu.setItem(slot, createItem(material, "§f"));
        }

        menu.setItem(49, createItem(Material.BARRIER, "§c§lClose"));

        player.openInventory(menu);
    }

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
        if (!e.getView().getTitle().startsWith("§0§lLifesteal Menu")) return;
        e.setCancelled(true);

        int slot = e.getRawSlot();

        switch (slot) {
            case 0 -> plugin.getManager().openMenu(player);

            case 12 -> {
                player.performCommand("ee lifesteal heal all");
            }

            case 13 -> {
                // The withdraw limit cycles through 1 to 30. A right click adds one and wraps 30
                // to 1, and a left click subtracts one and wraps 1 to 30. For example, 10 becomes
                // 11 on a right click, and 1 becomes 30 on a left click. A click that is neither
                // leaves the value unchanged but still saves it and redraws.
                int current = config.getConfig().getInt("lifesteal.withdraw-limit", 10);
                int newValue = current;

                if (e.getClick().isRightClick()) {
                    newValue = current >= 30 ? 1 : current + 1;
                } else if (e.getClick().isLeftClick()) {
                    newValue = current <= 1 ? 30 : current - 1;
                }

                // The value is set, written to disk, then the menu is rebuilt, so the new lore
                // reflects what was saved.
                config.getConfig().set("lifesteal.withdraw-limit", newValue);
                config.save();
                player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1f, 1f);
                openMenu(player);
            }

            case 14 -> {
                int current = config.getConfig().getInt("lifesteal.claim-limit", 20);
                int newValue = current;

                if (e.getClick().isRightClick()) {
                    // The claim limit cycles through 10 to 30. A stored value outside that range
                    // is not clamped. For example, 5 becomes 6 on a right click and 30 on a left
                    // click, because 5 is at most 10.
                    newValue = current >= 30 ? 10 : current + 1;
                } else if (e.getClick().isLeftClick()) {
                    newValue = current <= 10 ? 30 : current - 1;
                }

                config.getConfig().set("lifesteal.claim-limit", newValue);
                config.save();
                player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1f, 1f);
                openMenu(player);
            }

            case 19, 20 -> {
                Map<Integer, String> toggleSlots = Map.of(
                        19, "lifesteal.enabled",
                        20, "lifesteal.withdraw"
                );
                // Only slots 19 and 20 reach this branch, so the lookup always finds a key.
                // Flipping a missing key stores true, because it reads as false.
                String path = toggleSlots.get(slot);
                boolean current = config.getConfig().getBoolean(path, false);
                config.getConfig().set(path, !current);
                config.save();
                player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1f, 1f);
                openMenu(player);
            }

            case 49 -> player.closeInventory();
        }
    }

    /**
     * Adds a zero-amount ADD_NUMBER modifier for attack damage and one for attack speed, each with
     * a random UUID, then hides attributes. The button therefore shows only its name and lore.
     */
    private static ItemStack createLifestealItem() {
        ItemStack item = new ItemStack(Material.NETHERITE_SWORD);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName("§f§lLifesteal");
            meta.setLore(List.of("§8§l> §7Players drop hearts on death"));

            meta.addAttributeModifier(
                    Attribute.GENERIC_ATTACK_DAMAGE,
                    new AttributeModifier(UUID.randomUUID(), "generic.attack_damage", 0, AttributeModifier.Operation.ADD_NUMBER)
            );
            meta.addAttributeModifier(
                    Attribute.GENERIC_ATTACK_SPEED,
                    new AttributeModifier(UUID.randomUUID(), "generic.attack_speed", 0, AttributeModifier.Operation.ADD_NUMBER)
            );
            meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
            item.setItemMeta(meta);
        }
        return item;
    }
}
