// Stand-in for the Bukkit/Spigot API (the host server, not served by any registry): only the members EventEngine calls.
package org.bukkit.entity;

import org.bukkit.Location;

public class LightningStrike extends Entity {
    private final boolean effect;

    public LightningStrike(Location location) { this(location, false); }
    public LightningStrike(Location location, boolean effect) { super(EntityType.LIGHTNING, location); this.effect = effect; }
    public boolean isEffect() { return effect; }
}
