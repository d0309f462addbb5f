/*
 * Lets a player turn one heart of their own maximum health into a heart item. The player must hold
 * the withdraw permission, withdrawal must be enabled in the config, and their health must stay
 * above the configured limit. The item comes from LifestealCommand.createHeartItem, so it can be
 * claimed back with a right-click.
 */
package jalvimex;

import nos.eventengine.EventEngine;

import org.bukkit.attribute.Attribute;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class WithdrawCommand implements CommandExecutor {
    private final EventEngine plugin;
    private final LifestealConfig config;
    private final LifestealCommand lifesteal;

    public WithdrawCommand(EventEngine plugin, LifestealConfig config, LifestealCommand lifesteal) {
        this.plugin = plugin;
        this.config = config;
        this.lifesteal = lifesteal;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage("[EventEngine] console cant use this command - /withdraw");
            return true;
        }

        // The permission must be set on the player explicitly and granted; a default grant, such
        // as operator status alone, is not enough. Returning false makes Bukkit send the command's
        // usage message, and only operators are told which permission is missing.
        if (!player.isPermissionSet("eventengine.withdraw") || !player.hasPermission("eventengine.withdraw")) {
            if (player.isOp()) {
                player.sendMessage("§f§lEventEngine §f⮞⮞ §cMissing the permission 'eventengine.withdraw'");
            }
            return false;
        }

        if (!config.isWithdrawEnabled()) {
            player.sendMessage("§cHeart withdrawal is currently disabled");
            return true;
        }

        // Base max health is read in health points, two per heart.
        double health = player.getAttribute(Attribute.GENERIC_MAX_HEALTH).getBaseValue();
        int limit = config.getWithdrawLimit();

        // The limit is in hearts. Example: with the default of 10, a player at 22 health points
        // can withdraw down to 20 and is then refused, so withdrawing never takes them below the
        // limit.
        if (health <= limit * 2) {
            player.sendMessage("§cYou cannot withdraw below the limit of §c§l" + limit + " hearts");
            return true;
        }

        player.getAttribute(Attribute.GENERIC_MAX_HEALTH).setBaseValue(health - 2);
        ItemStack heart = lifesteal.createHeartItem();
        // A heart that does not fit in a full inventory is dropped at the player's feet.
        player.getInventory().addItem(heart).values().forEach(left -> player.getWorld().dropItem(player.getLocation(), left));
        player.sendMessage("§eYou withdrew a heart");

        return true;
    }
}
