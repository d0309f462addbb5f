/*
 * Rewards a player who kills another player with a netherite axe carrying the exact BattleAxe
 * display name: the axe gains one level of a randomly chosen enchantment it accepts. The death
 * handler filters the event and then hands the held item to addRandomEnchantment, which edits the
 * item's meta in place.
 */
package jalvimex;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Random;

import nos.eventengine.EventEngine;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class BattleAxeListener implements Listener {

    private final Random random = new Random();
    private final EventEngine engine;

    public BattleAxeListener(EventEngine engine) {
        this.engine = engine;
    }

    @EventHandler
    public void onEntityDeath(EntityDeathEvent event) {
        // Only player deaths count; mob kills never grow the axe.
        if (!(event.getEntity() instanceof Player)) return;

        Player killer = event.getEntity().getKiller();

        // getKiller is null when the death was not caused by a player, for example from a fall or
        // a mob.
        if (killer == null) return;

        ItemStack weapon = killer.getInventory().getItemInMainHand();


        if (weapon.getType() == Material.NETHERITE_AXE && weapon.hasItemMeta()) {
            String DISPLAY_NAME = "§c§lＢＡＴＴＬＥ ＡＸＥ";
            // The name must match exactly, colour codes and full-width letters included, so a
            // renamed or plain netherite axe gets nothing.
            if (DISPLAY_NAME.equals(Objects.requireNonNull(weapon.getItemMeta()).getDisplayName())) {
                addRandomEnchantment(weapon);

                killer.sendMessage("§aYour BattleAxe has gained an enchantment");
            }
        }
    }


    private void addRandomEnchantment(ItemStack weapon) {
        // Получаем список всех возможных зачарований для топора
        List<Enchantment> possibleEnchantments = new ArrayList<>();
        // The candidates are every registered enchantment that reports it can go on this item, so
        // the pool depends on the item type and on the server.
        for (Enchantment enchantment : Enchantment.values()) {
            if (enchantment.canEnchantItem(weapon)) {
                possibleEnchantments.add(enchantment);
            }
        }

        // Если нет доступных зачарований, ничего не делаем
        if (possibleEnchantments.isEmpty()) return;

        // Выбираем случайное зачарование
        Enchantment randomEnchantment = possibleEnchantments.get(random.nextInt(possibleEnchantments.size()));

        // Получаем метаданные топора
        ItemMeta meta = weapon.getItemMeta();
        if (meta == null) return;

        // Если зачарование уже есть на топоре, увеличиваем его уровень
        int currentLevel = meta.hasEnchant(randomEnchantment) ? meta.getEnchantLevel(randomEnchantment) : 0;
        // Passing true ignores the normal level cap, so repeated picks keep climbing: Sharpness at
        // level 5 drawn again becomes level 6.
        meta.addEnchant(randomEnchantment, currentLevel + 1, true);

        // Сохраняем обновленные метаданные
        weapon.setItemMeta(meta);
    }
}
