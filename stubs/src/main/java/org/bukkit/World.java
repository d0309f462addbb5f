// Stand-in for the Bukkit/Spigot API (the host server, not served by any registry): only the members EventEngine calls.
package org.bukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.block.Barrel;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Chest;
import org.bukkit.entity.Bat;
import org.bukkit.entity.Boat;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.ItemDisplay;
import org.bukkit.entity.LightningStrike;
import org.bukkit.entity.Player;
import org.bukkit.entity.TextDisplay;
import org.bukkit.inventory.ItemStack;

public class World {
    public enum Environment { NORMAL, NETHER, THE_END }

    private record Pos(int x, int y, int z) { }

    private final Server server;
    private final String name;
    private final Environment environment;
    private final UUID uid = UUID.randomUUID();
    private final Map<Pos, Material> types = new HashMap<>();
    private final Map<Pos, BlockState> states = new HashMap<>();
    private final Map<Long, Chunk> chunks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private Location spawn;
    private long time;
    private Difficulty difficulty = Difficulty.NORMAL;

    public World(Server server, String name, Environment environment) {
        this.server = server; this.name = name; this.environment = environment;
        spawn = new Location(this, 0.5, 64, 0.5);
    }

    public String getName() { return name; }
    public UUID getUID() { return uid; }
    public Environment getEnvironment() { return environment; }
    public Location getSpawnLocation() { return spawn.clone(); }
    public boolean setSpawnLocation(Location location) { spawn = location.clone(); return true; }
    public File getWorldFolder() { return new File(server.getWorldContainer(), name); }
    public Difficulty getDifficulty() { return difficulty; }
    public void setDifficulty(Difficulty difficulty) { this.difficulty = difficulty; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }

    public Block getBlockAt(int x, int y, int z) { return new Block(this, x, y, z); }
    public Block getBlockAt(Location l) { return getBlockAt(l.getBlockX(), l.getBlockY(), l.getBlockZ()); }
    /** Stand-in helper for Block: the type stored at a position (AIR when none). */
    public Material typeAt(int x, int y, int z) { return types.getOrDefault(new Pos(x, y, z), Material.AIR); }
    /** Stand-in helper for Block: sets the type at a position, dropping a container state of another type. */
    public void setTypeAt(int x, int y, int z, Material type) {
        Pos pos = new Pos(x, y, z);
        if (type == Material.AIR) types.remove(pos); else types.put(pos, type);
        BlockState state = states.get(pos);
        if (state != null && state.getType() != type) states.remove(pos);
    }
    /** Stand-in helper for Block: chests and barrels keep one state (with its inventory) per position. */
    public BlockState stateAt(Block block) {
        Pos pos = new Pos(block.getX(), block.getY(), block.getZ());
        Material type = block.getType();
        if (type == Material.CHEST) return states.computeIfAbsent(pos, p -> new Chest(block));
        if (type == Material.BARREL) return states.computeIfAbsent(pos, p -> new Barrel(block));
        return new BlockState(block);
    }

    public Chunk getChunkAt(int x, int z) { return chunks.computeIfAbsent(((long) x << 32) ^ (z & 0xffffffffL), k -> new Chunk(this, x, z)); }
    public Chunk getChunkAt(Location l) { return l.getChunk(); }

    public List<Player> getPlayers() {
        List<Player> list = new ArrayList<>();
        for (Player p : server.getOnlinePlayers()) if (p.getWorld() == this) list.add(p);
        return list;
    }
    public List<Entity> getEntities() {
        List<Entity> list = new ArrayList<>(entities);
        list.addAll(getPlayers());
        return list;
    }
    public Collection<Entity> getNearbyEntities(Location l, double dx, double dy, double dz) {
        List<Entity> list = new ArrayList<>();
        for (Entity e : getEntities()) {
            Location o = e.getLocation();
            if (Math.abs(o.getX() - l.getX()) <= dx && Math.abs(o.getY() - l.getY()) <= dy && Math.abs(o.getZ() - l.getZ()) <= dz) list.add(e);
        }
        return list;
    }
    /** Stand-in helper: an entity enters this world. */
    public void addEntity(Entity entity) { if (!entities.contains(entity)) entities.add(entity); }
    /** Stand-in helper: an entity leaves this world. */
    public void removeEntity(Entity entity) { entities.remove(entity); }

    public Entity spawnEntity(Location location, EntityType type) {
        Class<? extends Entity> cls = switch (type) {
            case BAT -> Bat.class;
            case ITEM_DISPLAY -> ItemDisplay.class;
            case TEXT_DISPLAY -> TextDisplay.class;
            case BOAT -> Boat.class;
            case DROPPED_ITEM -> Item.class;
            case LIGHTNING -> LightningStrike.class;
            default -> throw new IllegalArgumentException("Cannot spawn an entity for " + type);
        };
        return spawn(location, cls);
    }

    public <T extends Entity> T spawn(Location location, Class<T> type) {
        try {
            Location at = location.clone();
            at.setWorld(this);
            T entity = type.getConstructor(Location.class).newInstance(at);
            addEntity(entity);
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot spawn an entity for " + type, e);
        }
    }

    public Item dropItemNaturally(Location location, ItemStack item) {
        Item drop = spawn(location, Item.class);
        drop.setItemStack(item);
        return drop;
    }

    public LightningStrike strikeLightning(Location location) { return new LightningStrike(location, false); }
    public LightningStrike strikeLightningEffect(Location location) { LightningStrike strike = new LightningStrike(location, true); addEntity(strike); return strike; }

    public void playSound(Location location, Sound sound, float volume, float pitch) { }
    public void spawnParticle(Particle particle, Location location, int count) { }
    public void spawnParticle(Particle particle, Location location, int count, double offX, double offY, double offZ) { }
    public <T> void spawnParticle(Particle particle, double x, double y, double z, int count, T data) { }

    @Override
    public String toString() { return "CraftWorld{name=" + name + "}"; }
}
