// Stand-in for the Bukkit/Spigot API (the host server, not served by any registry): only the members EventEngine calls.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class PlayerRespawnEvent extends PlayerEvent {
    private Location respawnLocation;
    private final boolean bedSpawn;

    public PlayerRespawnEvent(Player player, Location respawnLocation, boolean bedSpawn) { super(player); this.respawnLocation = respawnLocation; this.bedSpawn = bedSpawn; }
    public Location getRespawnLocation() { return respawnLocation; }
    /**
     * Null accepted here; Bukkit rejects it.
     */
    public void setRespawnLocation(Location location) { respawnLocation = location; }
    public boolean isBedSpawn() { return bedSpawn; }
}
