/*
 * Gives the named DragonScythe three behaviours for players who use it. A right-click with it
 * launches the player forward with temporary Resistance, guarded by a per-player cooldown.
 * Selecting it in the hotbar grants endless Speed, and selecting anything else removes that Speed
 * again. A repeating task started from the constructor reads the same cooldowns map once per
 * second and shows either the seconds left or "Ready" on the action bar.
 */
package jalvimex;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import nos.eventengine.EventEngine;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class DragonScytheListener implements Listener {

    /**
     * Holds only the players whose Speed was added by this listener, so switching items never
     * strips Speed that came from somewhere else. Kept by id, as a player who rejoins is a new
     * Player object that still has the Speed.
     */
    private final Set<UUID> speedingPlayers = new HashSet<>();
    /**
     * Maps a player id to the time in milliseconds when the next launch is allowed; entries are
     * overwritten on each use and never removed.
     */
    private final HashMap<UUID, Long> cooldowns = new HashMap<>();
    private static final int MAX_TARGETS = 10;
    private static final double MAX_RANGE = 10.0;
    /**
     * Turned into milliseconds where used: 120 * 1000 = 120000, which still fits in an int.
     */
    private static final int COOLDOWN_SECONDS = 120;

    private final EventEngine engine;
    public DragonScytheListener(EventEngine engine) {
        this.engine = engine;
        // The display task starts as soon as the listener is built, so the engine must already be
        // able to schedule tasks.
        scheduleCooldownDisplay();
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        if (event.getAction() == Action.RIGHT_CLICK_AIR || event.getAction() == Action.RIGHT_CLICK_BLOCK) {
            // A right-click on air or on a block qualifies, but only while holding a netherite
            // sword with item meta.
            if (event.getItem() != null && event.getItem().getType() == Material.NETHERITE_SWORD && event.getItem().hasItemMeta()) {
                String DISPLAY_NAME = "§d§lＤＲＡＧＯＮ ＳＣＹＴＨＥ";
                if (DISPLAY_NAME.equals(Objects.requireNonNull(event.getItem().getItemMeta()).getDisplayName())) {
                    Player player = event.getPlayer();
                    UUID playerId = player.getUniqueId();
                    long currentTime = System.currentTimeMillis();

                    // Проверка на cooldown
                    if (cooldowns.containsKey(playerId) && cooldowns.get(playerId) > currentTime) {
                        return; // Кулдаун активен
                    }

                    // Установка кулдауна
                    cooldowns.put(playerId, currentTime + COOLDOWN_SECONDS * 1000);

                    launchPlayer(player);
                }
            }
        }
    }

    @EventHandler
    public void onItemHeld(PlayerItemHeldEvent event) {
        Player player = event.getPlayer();
        // Reads the newly selected slot, not the main hand, because the event fires before the
        // held item actually changes.
        ItemStack newItem = player.getInventory().getItem(event.getNewSlot());

        String DISPLAY_NAME = "§d§lＤＲＡＧＯＮ ＳＣＹＴＨＥ";
        // Unlike the right-click path, this check looks only at the display name and not at the
        // material.
        if (newItem != null && newItem.hasItemMeta()
                && DISPLAY_NAME.equals(Objects.requireNonNull(newItem.getItemMeta()).getDisplayName())) {
            if (!speedingPlayers.contains(player.getUniqueId())) {
                speedingPlayers.add(player.getUniqueId());
                // Amplifier 0 is Speed I, and Integer.MAX_VALUE ticks means it lasts until the
                // else branch removes it.
                player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, Integer.MAX_VALUE, 0));
            }
        } else {
            if (speedingPlayers.contains(player.getUniqueId())) {
                speedingPlayers.remove(player.getUniqueId());
                player.removePotionEffect(PotionEffectType.SPEED);
            }
        }
    }

    private void launchPlayer(Player player) {
        // Бросаем игрока вперёд по направлению взгляда
        player.setVelocity(player.getLocation().getDirection().normalize().multiply(5.0).setY(0.5));

        // Добавляем на 10 секунд Resistance 5
        player.addPotionEffect(new PotionEffect(PotionEffectType.DAMAGE_RESISTANCE, 10 * 20, 4, true, false));

        // Starts at once and repeats every 2 ticks, while the task below runs once after 200
        // ticks, the same span as the Resistance.
        new WitchParticleTask(this, player).runTaskTimer(engine, 0L, 2L);
        new ResistanceRemovalTask(this, player).runTaskLater(engine, 200L); // Удаляем резистанс через 10 секунд
    }

    private void scheduleCooldownDisplay() {
        engine.getServer().getScheduler().runTaskTimer(engine, () -> {
            long currentTime = System.currentTimeMillis();
            for (Player player : engine.getServer().getOnlinePlayers()) {
                UUID playerId = player.getUniqueId();
                // Only players holding the scythe in the main hand get the display; everyone
                // else's action bar is left untouched.
                if (player.getInventory().getItemInMainHand().getType() == Material.NETHERITE_SWORD && player.getInventory().getItemInMainHand().hasItemMeta()) {
                    String DISPLAY_NAME = "§d§lＤＲＡＧＯＮ ＳＣＹＴＨＥ";
                    if (DISPLAY_NAME.equals(Objects.requireNonNull(player.getInventory().getItemInMainHand().getItemMeta()).getDisplayName())) {
                        if (cooldowns.containsKey(playerId) && cooldowns.get(playerId) > currentTime) {
                            long remainingTime = cooldowns.get(playerId) - currentTime;
                            // Integer division rounds down, so 119500 ms left shows 119s and
                            // anything under a second shows 0s.
                            sendActionBar(player, "§d§lDragonScythe §f- §c" + remainingTime / 1000 + "§cs");
                        } else {
                            sendActionBar(player, "§d§lDragonScythe §f- §aReady");
                        }
                    }
                }
            }
        }, 0L, 20L);
    }

    public void sendActionBar(Player player, String message) {
        // Отправляем сообщение на Action Bar
        player.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(message));
    }

}
