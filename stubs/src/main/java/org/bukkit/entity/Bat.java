// Stand-in for the Bukkit/Spigot API (the host server, not served by any registry): only the members EventEngine calls.
package org.bukkit.entity;

import org.bukkit.Location;

public class Bat extends LivingEntity {
    public Bat(Location location) { super(EntityType.BAT, location); }
}
