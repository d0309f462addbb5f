/*
 * Lets players with a command set or remove per-item count caps in the "limiters" section of
 * LimiterConfig, saving each change to disk at once, and offers tab completion for those
 * subcommands. Inventory clicks and item pickups by non-op players schedule a check one tick
 * later. The check totals matching stacks by key and trims any excess. Keys written by the command
 * pass through normalizeKey, and the enforcement side builds keys from items with getItemKey. Both
 * produce uppercase MATERIAL or MATERIAL:NAME forms, so the two sides meet in the same config
 * paths.
 */
package jalvimex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nos.eventengine.EventEngine;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionData;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class LimiterCommand implements CommandExecutor, TabCompleter, Listener {

    private final EventEngine engine;
    private final LimiterConfig limiterConfig;

    public LimiterCommand(EventEngine engine, LimiterConfig limiterConfig) {
        this.engine = engine;
        this.limiterConfig = limiterConfig;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Returning false here makes Bukkit answer with the command's usage text instead of
        // handling it.
        if (!command.getName().equalsIgnoreCase("eventengine")) return false;
        if (sender instanceof Player player) {
            // The subcommand is read from the second argument; the first stands for the "limiter"
            // word shown in the usage messages.
            switch (args[1].toLowerCase()) {
                case "add" -> {
                    // Needs the key at index 2 and the limit at index 3.
                    if (args.length < 4) {
                        player.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine limiter add <item/block> <limit>");
                        return true;
                    }
                    // For example "<potion:swiftness>" becomes "POTION:SWIFTNESS", the same form
                    // getItemKey builds for that potion.
                    String key = normalizeKey(args[2]);
                    int limit;
                    try {
                        // Any integer is accepted; with a limit of 0, enforcement computes 5 - 0 =
                        // 5 for five matching items and removes them all.
                        limit = Integer.parseInt(args[3]);
                    } catch (NumberFormatException e) {
                        player.sendMessage("§f§lEventEngine §f⮞⮞ §cLimit must be a number");
                        return true;
                    }
                    // The key becomes a child path of "limiters". Saving right away keeps the file
                    // in step with memory.
                    limiterConfig.getConfig().set("limiters." + key, limit);
                    limiterConfig.saveConfig();
                    player.sendMessage("§f§lEventEngine §f⮞⮞ §aLimit set: " + key + " -> " + limit);
                }

                case "remove" -> {
                    if (args.length < 3) {
                        player.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine limiter remove <item/block>");
                        return true;
                    }
                    String key = normalizeKey(args[2]);

                    // The lookup uses the uppercased key, so it matches entries written by "add".
                    if (!limiterConfig.getConfig().contains("limiters." + key)) {
                        player.sendMessage("§f§lEventEngine §f⮞⮞ §cItem not found in limiters");
                        return true;
                    }

                    // Setting a path to null deletes that entry from the section.
                    limiterConfig.getConfig().set("limiters." + key, null);
                    limiterConfig.saveConfig();
                    player.sendMessage("§f§lEventEngine §f⮞⮞ §eRemoved limiter for: " + key);
                }

                default -> player.sendMessage("§f§lEventEngine §f⮞⮞ §cInvalid limiter command");
            }
        }
        // Senders that are not players get no reply, but returning true keeps Bukkit from printing
        // usage.
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 1) return Arrays.asList("add", "remove");
        if (args.length == 2) {
            if (args[0].equalsIgnoreCase("add")) {
                List<String> suggestions = new ArrayList<>();
                // Suggestions are lowercase for typing; normalizeKey uppercases them before they
                // are stored.
                for (Material material : Material.values()) {
                    suggestions.add(material.name().toLowerCase());
                }
                for (Enchantment enchantment : Enchantment.values()) {
                    suggestions.add("enchanted_book:" + enchantment.getKey().getKey().toLowerCase());
                }

                // Each name in this fixed list yields three suggestion forms: potion, splash
                // potion and lingering potion.
                List<String> potionTypes = Arrays.asList("swiftness", "slowness", "leaping", "strength", "healing", "harming",
                "poison", "regeneration", "fire_resistance", "water_breathing", "invisibility", "night_vision",
                "weakness", "luck", "slow_falling", "turtle_master", "wind_charged", "weaving", "oozing", "infested");

                for (String type : potionTypes) {
                    suggestions.add("<potion:" + type + ">");
                    suggestions.add("<splash_potion:" + type + ">");
                    suggestions.add("lingering_potion:" + type);
                }

                return suggestions;
            } else if (args[0].equalsIgnoreCase("remove")) {
                List<String> suggestions = new ArrayList<>();
                ConfigurationSection limiters = limiterConfig.getConfig().getConfigurationSection("limiters");
                if (limiters != null) {
                    // Stored keys are uppercase, so they are lowercased for display; the stream's
                    // toList result is unmodifiable.
                    suggestions = limiters.getKeys(false)
                    .stream()
                    .map(String::toLowerCase)
                    .toList();
                }
                return suggestions;
            }
        } else if (args.length == 3 && args[0].equalsIgnoreCase("add")) {
            List<String> suggestions = new ArrayList<>();
            // Only a placeholder hint is shown for the numeric limit.
            suggestions.add("<limit>");
            return suggestions;
        }
        return Collections.emptyList();
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;
        // Operators are exempt from limits.
        if (player.isOp()) return;
        // Waiting one tick lets the click finish changing the inventory, so the count sees the
        // result of the move.
        Bukkit.getScheduler().runTaskLater(EventEngine.instance, () -> {
            enforceLimits(player);
        }, 1L);
    }

    @EventHandler
    public void onItemPickup(PlayerPickupItemEvent event) {
        // The picked-up item is not yet in the inventory while this event runs, hence the same
        // one-tick delay.
        if (event.getPlayer().isOp()) return;
        Bukkit.getScheduler().runTaskLater(EventEngine.instance, () -> {
            enforceLimits(event.getPlayer());
        }, 1L);
    }

    private void enforceLimits(Player player) {
        // The live config is read on every check, so add and remove take effect without a reload.
        ConfigurationSection limiters = limiterConfig.getConfig().getConfigurationSection("limiters");
        if (limiters == null) return;

        // The first pass totals amounts per key, counting only keys that have a configured limit.
        Map<String, Integer> countMap = new HashMap<>();
        for (ItemStack item : player.getInventory().getContents()) {
            if (item == null || item.getType() == Material.AIR) continue;
            String key = getItemKey(item);
            if (!limiters.contains(key)) continue;
            countMap.put(key, countMap.getOrDefault(key, 0) + item.getAmount());
        }

        for (Map.Entry<String, Integer> entry : countMap.entrySet()) {
            String key = entry.getKey();
            // getInt returns 0 when the value is missing or not a number.
            int limit = limiters.getInt(key);
            int currentCount = entry.getValue();

            // Example: limit 64 with stacks of 64, 64 and 10 gives toRemove = 74. The first stack
            // is cleared, leaving 10. The second drops to 54, and the loop stops.
            if (currentCount > limit) {
                int toRemove = currentCount - limit;

                // Slots are scanned from 0 upward, so lower-numbered slots lose items first.
                for (int slot = 0; slot < player.getInventory().getSize(); slot++) {
                    ItemStack item = player.getInventory().getItem(slot);
                    if (item == null || getItemKey(item) == null || !getItemKey(item).equalsIgnoreCase(key)) continue;

                    int amount = item.getAmount();
                    if (amount <= toRemove) {
                        player.getInventory().setItem(slot, null);
                        toRemove -= amount;
                    } else {
                        item.setAmount(amount - toRemove);
                        toRemove = 0;
                    }

                    if (toRemove <= 0) break;
                }
                // One message is sent per key over its limit, after trimming.
                player.sendMessage("§cLimit exceeded: " + key.toLowerCase() + " (" + limit + ")");
            }
        }
    }

    /**
     * Builds the limiter key for a stack: the material name, plus a ":NAME" suffix for enchanted
     * books and for potions, splash potions and lingering potions. Returns null for empty slots.
     */
    private String getItemKey(ItemStack item) {
    if (item == null || item.getType() == Material.AIR) return null;

    if (item.getType() == Material.ENCHANTED_BOOK && item.getItemMeta() instanceof EnchantmentStorageMeta meta) {
        Map<Enchantment, Integer> enchants = meta.getStoredEnchants();
        if (!enchants.isEmpty()) {
            // Only the first stored enchantment in the map's iteration order decides the key, so a
            // book with several enchantments counts under one of them.
            Enchantment ench = enchants.keySet().iterator().next();
            return item.getType().name() + ":" + ench.getKey().getKey().toUpperCase();
        }
    }

    if ((item.getType() == Material.POTION || item.getType() == Material.SPLASH_POTION
            || item.getType() == Material.LINGERING_POTION) && item.getItemMeta() instanceof PotionMeta meta) {

        List<PotionEffectType> customEffects = meta.getCustomEffects().stream()
            .map(PotionEffect::getType)
            .toList();

        // Custom effects take priority over the base potion type; only the first listed effect is
        // used.
        if (!customEffects.isEmpty()) {
            PotionEffectType type = customEffects.iterator().next();
            return item.getType().name() + ":" + type.getName().toUpperCase();
        }

        // With no custom effects, the base potion type's enum name is used, for example
        // POTION:SWIFTNESS in that form.
        PotionData baseData = meta.getBasePotionData();
        return item.getType().name() + ":" + baseData.getType().name().toUpperCase();
    }

    // Every other item is keyed by its bare material name, such as DIAMOND.
    return item.getType().name();
}


    private String normalizeKey(String key) {
        if (key == null) return null;
        // Strip <...> if present
        key = key.trim();
        // The length check keeps "<>" from being stripped to an empty key.
        if (key.startsWith("<") && key.endsWith(">") && key.length() > 2) {
            key = key.substring(1, key.length() - 1);
        }
        // Always uppercase
        return key.toUpperCase(java.util.Locale.ROOT);
    }

}
