// Stand-in for the Bukkit/Spigot API (the host server, not served by any registry): only the members EventEngine calls.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;

public interface OfflinePlayer {
    String getName();
    UUID getUniqueId();

    default boolean isOnline() { return getPlayer() != null; }
    default Player getPlayer() { return Bukkit.getPlayer(getUniqueId()); }
    default boolean isOp() { return Bukkit.getServer().getOpIds().contains(getUniqueId()); }
    default void setOp(boolean value) {
        if (value) Bukkit.getServer().getOpIds().add(getUniqueId()); else Bukkit.getServer().getOpIds().remove(getUniqueId());
    }
    default boolean isBanned() { return getName() != null && Bukkit.getBanList(BanList.Type.NAME).isBanned(getName()); }
    default boolean isWhitelisted() { return Bukkit.getServer().getWhitelistIds().contains(getUniqueId()); }
    default void setWhitelisted(boolean value) {
        if (value) Bukkit.getServer().getWhitelistIds().add(getUniqueId()); else Bukkit.getServer().getWhitelistIds().remove(getUniqueId());
    }
    default boolean hasPlayedBefore() { return Bukkit.getServer().getKnownPlayer(getUniqueId()) != null; }
}
