// Stand-in for the Bukkit/Spigot API (the host server, not served by any registry): only the members EventEngine calls.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class PlayerPortalEvent extends PlayerMoveEvent {
    public PlayerPortalEvent(Player player, Location from, Location to) { super(player, from, to); }
}
