// Stand-in for the Bukkit/Spigot API (the host server, not served by any registry): only the members EventEngine calls.
package org.bukkit.entity;

public enum EntityType {
    PLAYER, BAT, ITEM_DISPLAY, TEXT_DISPLAY, BOAT, LIGHTNING, DROPPED_ITEM, FALLING_BLOCK, ZOMBIE, SKELETON, CREEPER, ENDER_DRAGON, WITHER, UNKNOWN
}
