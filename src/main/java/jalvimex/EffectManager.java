package jalvimex;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import nos.eventengine.EventEngine;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

/**
 * Holds the entities kept frozen until their expiry time; ActiveEffectTask and PowderSnowTask
 * read and clear these maps.
 */
class EffectManager {
    final EventEngine plugin;
    /**
     * Concurrent because PowderSnowTask removes entries while it walks the key set.
     */
    final Map<UUID, Long> expiryTimes = new ConcurrentHashMap<>();
    /**
     * A plain HashMap, so it must be used from the server thread only.
     */
    final Map<UUID, Location> lastLocations = new HashMap<>();

    EffectManager(EventEngine plugin) {
        this.plugin = plugin;
    }

    void applyEffect(LivingEntity entity) {
        // Setting the maximum freeze ticks makes the entity fully frozen at once.
        entity.setFreezeTicks(entity.getMaxFreezeTicks());
    }

    void resetPlayer(Player player) {
        // The entry is removed first, so a second call for the same player does nothing.
        Location last = lastLocations.remove(player.getUniqueId());
        if (last == null) return;
        Block block = last.getBlock();
        // Only powder snow is cleared, so a block changed since then is left as it is.
        if (block.getType() == Material.POWDER_SNOW) {
            block.setType(Material.AIR);
        }
    }
}
