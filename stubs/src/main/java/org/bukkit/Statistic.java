// Stand-in for the Bukkit/Spigot API (the host server, not served by any registry): only the members EventEngine calls.
package org.bukkit;

public enum Statistic {
    DEATHS, PLAYER_KILLS, MOB_KILLS, DAMAGE_DEALT, DAMAGE_TAKEN, PLAY_ONE_MINUTE, JUMP, TIME_SINCE_DEATH,
    MINE_BLOCK(Type.BLOCK), USE_ITEM(Type.ITEM), BREAK_ITEM(Type.ITEM), CRAFT_ITEM(Type.ITEM), PICKUP(Type.ITEM), DROP(Type.ITEM),
    KILL_ENTITY(Type.ENTITY), ENTITY_KILLED_BY(Type.ENTITY);

    public enum Type { UNTYPED, ITEM, BLOCK, ENTITY }

    private final Type type;

    Statistic() { this(Type.UNTYPED); }
    Statistic(Type type) { this.type = type; }
    public Type getType() { return type; }
}
