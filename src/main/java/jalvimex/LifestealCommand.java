/*
 * Lets an admin run a lifesteal game mode through subcommands, and turns deaths and right-clicks
 * into losses and gains of maximum health. A heart is two health points, and a heart item is a
 * nether star tagged in its persistent data so that isHeartItem can tell it from ordinary stars.
 * The commands write toggles and limits into the shared LifestealConfig and save them at once. The
 * event handlers read those values on each event, so a change takes effect without a reload.
 */
package jalvimex;

import java.util.ArrayList;
import java.util.List;

import nos.eventengine.EventEngine;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

/**
 * Acts as command executor, tab completer and event listener at once; plugin gives the namespace
 * for the heart tag key, and config holds the settings shared with WithdrawCommand.
 */
public class LifestealCommand implements CommandExecutor, TabCompleter, Listener {
    private final EventEngine plugin;
    private final LifestealConfig config;

    public LifestealCommand(EventEngine plugin, LifestealConfig config) {
        this.plugin = plugin;
        this.config = config;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!command.getName().equalsIgnoreCase("eventengine") || !(sender instanceof Player player)) {
            return true;
        }

        // The subcommand is the second argument, after the word the usage strings show as
        // lifesteal; an unknown subcommand falls through the switch and still returns true, so
        // nothing is printed.
        switch (args[1].toLowerCase()) {
            case "heal":
                if (args.length < 3) {
                    player.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine lifesteal heal <player/all>");
                    return true;
                }
                // Healing sets current health to the player's present maximum and fills food and
                // saturation to 20, the top of the food bar.
                if (args[2].equalsIgnoreCase("all")) {
                    for (Player p : Bukkit.getOnlinePlayers()) {
                        p.setHealth(p.getMaxHealth());
                        p.setFoodLevel(20);
                        p.setSaturation(20);
                    }
                    player.sendMessage("§f§lEventEngine §f⮞⮞ §aHealed all players");
                } else {
                    // Bukkit.getPlayer looks only at online players, so the name of an offline
                    // player reports Player not found.
                    Player target = Bukkit.getPlayer(args[2]);
                    if (target != null) {
                        target.setHealth(target.getMaxHealth());
                        target.setFoodLevel(20);
                        target.setSaturation(20);
                        player.sendMessage("§f§lEventEngine §f⮞⮞ §aHealed " + target.getName());
                    } else {
                        player.sendMessage("§f§lEventEngine §f⮞⮞ §cPlayer not found");
                    }
                }
                break;

            case "sethearts":
                if (args.length < 4) {
                    player.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine lifesteal sethearts <player/all> <amount>");
                    return true;
                }
                try {
                    // one heart is two health points
                    double maxHealth = Double.parseDouble(args[3]) * 2;
                    // The parsed amount is not rounded, so 7.5 gives 15 health points, which is
                    // seven and a half hearts.
                    if (args[2].equalsIgnoreCase("all")) {
                        for (Player p : Bukkit.getOnlinePlayers()) {
                            p.setMaxHealth(maxHealth);
                        }
                        player.sendMessage("§f§lEventEngine §f⮞⮞ §aSet hearts of all players to " + args[3]);
                    } else {
                        Player target = Bukkit.getPlayer(args[2]);
                        if (target != null) {
                            target.setMaxHealth(maxHealth);
                            player.sendMessage("§f§lEventEngine §f⮞⮞ §aSet hearts of " + target.getName() + " to " + args[3]);
                        } else {
                            player.sendMessage("§f§lEventEngine §f⮞⮞ §cPlayer not found");
                        }
                    }
                } catch (IllegalArgumentException e) {
                    // Also a zero or negative amount, which setMaxHealth refuses.
                    player.sendMessage("§f§lEventEngine §f⮞⮞ §cInvalid number");
                }
                break;

            case "givehearts":
                if (args.length < 4) {
                    player.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine lifesteal givehearts <player/all> <amount>");
                    return true;
                }
                // Only whole hearts are accepted here: 1.5 fails parseInt and the command stops
                // with Invalid amount.
                int amount;
                try {
                    amount = Integer.parseInt(args[3]);
                } catch (NumberFormatException e) {
                    player.sendMessage("§f§lEventEngine §f⮞⮞ §cInvalid amount");
                    return true;
                }

                // One tagged template is built for each command and cloned for each recipient, so
                // setting the stack size on a copy leaves the template and the other players'
                // stacks untouched.
                ItemStack heartItem = createHeartItem();

                if (args[2].equalsIgnoreCase("all")) {
                    for (Player p : Bukkit.getOnlinePlayers()) {
                        ItemStack heart = heartItem.clone();
                        heart.setAmount(amount);
                        // addItem returns the part that did not fit; each leftover stack is
                        // dropped at the player's location, so a full inventory loses no hearts.
                        p.getInventory().addItem(heart).values().forEach(left -> p.getWorld().dropItem(p.getLocation(), left));
                    }
                    player.sendMessage("§f§lEventEngine §f⮞⮞ §aGave " + amount + " heart to all players");
                } else {
                    Player target = Bukkit.getPlayer(args[2]);
                    if (target != null) {
                        ItemStack heart = heartItem.clone();
                        heart.setAmount(amount);
                        target.getInventory().addItem(heart).values().forEach(left -> target.getWorld().dropItem(target.getLocation(), left));
                        player.sendMessage("§f§lEventEngine §f⮞⮞ §aGave " + amount + " heart(s) to " + target.getName());
                    } else {
                        player.sendMessage("§f§lEventEngine §f⮞⮞ §cPlayer not found");
                    }
                }
                break;

            case "withdrawlimit":
            if (args.length < 3) {
                player.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine lifesteal withdrawlimit <amount>");
                return true;
            }
            try {
                int withdrawLimit = Integer.parseInt(args[2]);
                // The limit is stored in hearts, not health points; WithdrawCommand doubles
                // withdraw-limit before it compares it with max health.
                config.getConfig().set("lifesteal.withdraw-limit", withdrawLimit);
                config.save();
                player.sendMessage("§f§lEventEngine §f⮞⮞ §aSet heart withdraw limit to " + withdrawLimit);
            } catch (NumberFormatException e) {
                player.sendMessage("§f§lEventEngine §f⮞⮞ §cInvalid amount");
            }
            break;

            case "claimlimit":
                if (args.length < 3) {
                    player.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine lifesteal claimlimit <amount>");
                    return true;
                }
                try {
                    int claimLimit = Integer.parseInt(args[2]);
                    // Example: claimlimit 25 stores 25, so onPlayerInteract refuses claims once a
                    // player's base max health reaches 50.
                    config.getConfig().set("lifesteal.claim-limit", claimLimit);
                    config.save();
                    player.sendMessage("§f§lEventEngine §f⮞⮞ §aSet heart claim limit to " + claimLimit);
                } catch (NumberFormatException e) {
                    player.sendMessage("§f§lEventEngine §f⮞⮞ §cInvalid amount");
                }
                break;

            case "toggle":
                // Only true or false, in any case, gets past this check, so Boolean.parseBoolean
                // never sees another word that it would quietly read as false.
                if (args.length < 3 || (!args[2].equalsIgnoreCase("true") && !args[2].equalsIgnoreCase("false"))) {
                    player.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine lifesteal toggle <true/false>");
                    return true;
                }
                boolean enabled = Boolean.parseBoolean(args[2]);
                config.getConfig().set("lifesteal.enabled", enabled);
                config.save();
                player.sendMessage("§f§lEventEngine §f⮞⮞ §7Lifesteal mode is now " + (enabled ? "§aenabled" : "§cdisabled"));
                break;

            case "withdraw":
                if (args.length < 3 || (!args[2].equalsIgnoreCase("true") && !args[2].equalsIgnoreCase("false"))) {
                    player.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine lifesteal withdraw <true/false>");
                    return true;
                }
                boolean withdrawEnabled = Boolean.parseBoolean(args[2]);
                // WithdrawCommand reads this through isWithdrawEnabled on every /withdraw.
                config.getConfig().set("lifesteal.withdraw", withdrawEnabled);
                config.save();
                player.sendMessage("§f§lEventEngine §f⮞⮞ §7Heart withdrawal is now " + (withdrawEnabled ? "§aenabled" : "§cdisabled"));
                break;
        }

        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> suggestions = new ArrayList<>();

        // args.length is the position being typed: one while typing the subcommand, two for its
        // target or value, and three for an amount.
        if (args.length == 1) {
            suggestions.add("heal");
            suggestions.add("sethearts");
            suggestions.add("givehearts");
            suggestions.add("withdrawlimit");
            suggestions.add("claimlimit");
            suggestions.add("toggle");
            suggestions.add("withdraw");
        } else if (args.length == 2) {
            switch (args[0].toLowerCase()) {
                case "heal":
                case "sethearts":
                case "givehearts":
                    suggestions.add("all");
                    for (Player player : Bukkit.getOnlinePlayers()) {
                        suggestions.add(player.getName());
                    }
                    break;
                case "withdrawlimit":
                case "claimlimit":
                    // <amount> is only a hint to the user; typing it literally fails the number
                    // parse.
                    suggestions.add("<amount>");
                    break;
                case "toggle":
                case "withdraw":
                    suggestions.add("true");
                    suggestions.add("false");
                    break;
            }
        } else if (args.length == 3) {
            switch (args[0].toLowerCase()) {
                case "sethearts":
                case "givehearts":
                    suggestions.add("<amount>");
                    break;
            }
        }

        return suggestions;
    }

    /**
     * Package-private so that WithdrawCommand can build the same item; hearts from commands,
     * deaths and withdrawals all come from here, so they all carry the tag that isHeartItem looks
     * for.
     */
    ItemStack createHeartItem() {
        ItemStack heart = new ItemStack(Material.NETHER_STAR);
        ItemMeta meta = heart.getItemMeta();
        meta.setDisplayName("§c§lHeart");
        meta.setCustomModelData(1);
        // The key is namespaced by the plugin, so only stars tagged by this plugin under
        // custom_heart match; the display name and model data are cosmetic and are never checked.
        NamespacedKey key = new NamespacedKey(plugin, "custom_heart");
        meta.getPersistentDataContainer().set(key, PersistentDataType.INTEGER, 1);
        heart.setItemMeta(meta);
        return heart;
    }

    private boolean isHeartItem(ItemStack item) {
        // A null item, a non-star item or an item without meta is rejected before the key lookup;
        // only the presence of the key with an INTEGER type is tested, not its value.
        if (item == null || item.getType() != Material.NETHER_STAR) return false;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return false;
        NamespacedKey key = new NamespacedKey(plugin, "custom_heart");
        return meta.getPersistentDataContainer().has(key, PersistentDataType.INTEGER);
    }

    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
        Player player = event.getEntity();
        if (!config.isEnabled()) return;

        AttributeInstance maxHealthAttr = player.getAttribute(Attribute.GENERIC_MAX_HEALTH);
        if (maxHealthAttr == null) return;

        // A player at one heart (2 health points) or less loses nothing and drops nothing, so
        // dying never takes max health below one heart. Example: base 20 drops to 18 and one heart
        // joins the death drops; at base 2 the death changes nothing.
        if (maxHealthAttr.getBaseValue() <= 2) return;

        maxHealthAttr.setBaseValue(maxHealthAttr.getBaseValue() - 2);
        // The heart goes into the normal drop list, so it lands where the player died and anyone
        // can pick it up.
        event.getDrops().add(createHeartItem());
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        // Left clicks and physical actions are ignored; a right-click counts whether it is aimed
        // at air or at a block.
        if (event.getAction() != Action.RIGHT_CLICK_AIR && event.getAction() != Action.RIGHT_CLICK_BLOCK) return;

        Player player = event.getPlayer();
        ItemStack item = event.getItem();

        // event.getItem can be null for an empty hand, and isHeartItem rejects that case.
        if (!isHeartItem(item)) return;
        if (!config.isEnabled()) return;

        AttributeInstance maxHealthAttr = player.getAttribute(Attribute.GENERIC_MAX_HEALTH);
        if (maxHealthAttr == null) return;

        // claim-limit is in hearts with a default of 20, and it is doubled to compare with health
        // points. Example: a player at 38 claims up to 40, and the next claim at 40 is refused.
        double claimLimit = config.getConfig().getDouble("lifesteal.claim-limit", 20);
        if (maxHealthAttr.getBaseValue() >= claimLimit * 2) {
            player.sendMessage("§cYou have reached the maximum number of hearts");
            return;
        }

        maxHealthAttr.setBaseValue(maxHealthAttr.getBaseValue() + 2);
        player.sendMessage("§aYou claimed a heart");
        // One item is taken from the held stack only after the health gain has been applied; a
        // refused claim keeps the item.
        item.setAmount(item.getAmount() - 1);
        // Cancelling stops the right-click's normal effect on the clicked block or the held item.
        event.setCancelled(true);
    }
}
