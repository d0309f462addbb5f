// Stand-in for the Bukkit/Spigot API (the host server, not served by any registry): only the members EventEngine calls.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerJoinEvent extends PlayerEvent {
    private String joinMessage;

    public PlayerJoinEvent(Player player, String joinMessage) { super(player); this.joinMessage = joinMessage; }
    public String getJoinMessage() { return joinMessage; }
    public void setJoinMessage(String message) { joinMessage = message; }
}
