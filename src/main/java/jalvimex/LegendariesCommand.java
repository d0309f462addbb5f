/*
 * Gives the sending player one of two named netherite items, chosen by the word in args[1]; the
 * console is refused. Each item is a plain axe or sword whose only change is a coloured display
 * name. Tab completion offers the two words for the first argument.
 */
package jalvimex;

import java.util.ArrayList;
import java.util.List;

import nos.eventengine.EventEngine;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class LegendariesCommand implements CommandExecutor, TabCompleter {
    public LegendariesCommand(EventEngine plugin) {
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage("[EventEngine] Console can't use this command - /eventengine legendaries");
            return true;
        }

        // Material and display name must stay equal to the ones BattleAxeListener and
        // DragonScytheListener match.
        switch (args[1].toLowerCase()) {
            case "battleaxe" -> {
                // The name uses full-width letters and colour codes, so it must be copied exactly
                // rather than retyped.
                player.getInventory().addItem(createLegendary(Material.NETHERITE_AXE, "§c§lＢＡＴＴＬＥ ＡＸＥ"));
                player.sendMessage("§f§lEventEngine §f⮞⮞ §aYou received the Battle Axe");
            }
            case "dragonscythe" -> {
                player.getInventory().addItem(createLegendary(Material.NETHERITE_SWORD, "§d§lＤＲＡＧＯＮ ＳＣＹＴＨＥ"));
                player.sendMessage("§f§lEventEngine §f⮞⮞ §aYou received the Dragon Scythe");
            }
            default -> player.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine legendaries <battleaxe/dragonscythe>");
        }
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> suggestions = new ArrayList<>();
        if (args.length == 1) {
            suggestions.add("battleaxe");
            suggestions.add("dragonscythe");
        }
        return suggestions;
    }

    private ItemStack createLegendary(Material material, String name) {
        // Sets only the display name; no enchantments, lore or flags are added.
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        item.setItemMeta(meta);
        return item;
    }
}
