// Stand-in for the Bukkit/Spigot API (the host server, not served by any registry): only the members EventEngine calls.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class PlayerToggleSneakEvent extends PlayerEvent implements Cancellable {
    private boolean cancelled;
    private final boolean sneaking;

    public PlayerToggleSneakEvent(Player player, boolean sneaking) { super(player); this.sneaking = sneaking; }
    public boolean isSneaking() { return sneaking; }

    @Override
    public boolean isCancelled() { return cancelled; }
    @Override
    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
