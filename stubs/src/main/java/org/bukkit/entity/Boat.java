// Stand-in for the Bukkit/Spigot API (the host server, not served by any registry): only the members EventEngine calls.
package org.bukkit.entity;

import org.bukkit.Location;

public class Boat extends Entity {
    public Boat(Location location) { super(EntityType.BOAT, location); }
}
