// Stand-in for the Bukkit/Spigot API (the host server, not served by any registry): only the members EventEngine calls.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.util.Vector;

public class Entity {
    private static final AtomicInteger IDS = new AtomicInteger();
    private final int id = IDS.incrementAndGet();
    private final EntityType type;
    protected UUID uuid = UUID.randomUUID();
    protected Location location;
    private boolean removed;
    private final PersistentDataContainer data = new PersistentDataContainer();
    private String customName;
    private boolean customNameVisible, gravity = true, invulnerable, silent, glowing, persistent = true;
    private Vector velocity = new Vector(0, 0, 0);
    private int freezeTicks, fireTicks;
    private final Set<String> tags = new HashSet<>();
    private final List<Entity> passengers = new ArrayList<>();

    protected Entity(EntityType type, Location location) {
        this.type = type;
        this.location = location == null ? null : location.clone();
    }

    public int getEntityId() { return id; }
    public UUID getUniqueId() { return uuid; }
    public EntityType getType() { return type; }
    public String getName() { return customName != null ? customName : type.name().charAt(0) + type.name().substring(1).toLowerCase().replace('_', ' '); }
    public Server getServer() { return Bukkit.getServer(); }
    public World getWorld() { return location == null ? null : location.getWorld(); }
    public Location getLocation() { return location == null ? null : location.clone(); }

    /**
     * Bukkit returns false for a removed entity or one carrying passengers. This stub moves the
     * entity in every case and returns true.
     */
    public boolean teleport(Location target) {
        World old = getWorld();
        location = target.clone();
        if (!(this instanceof Player) && old != target.getWorld()) {
            if (old != null) old.removeEntity(this);
            target.getWorld().addEntity(this);
        }
        return true;
    }
    public boolean teleport(Entity other) { return teleport(other.getLocation()); }

    public void remove() {
        removed = true;
        if (getWorld() != null) getWorld().removeEntity(this);
    }
    public boolean isDead() { return removed; }
    public boolean isValid() { return !removed; }

    public List<Entity> getNearbyEntities(double x, double y, double z) {
        List<Entity> list = new ArrayList<>(getWorld().getNearbyEntities(location, x, y, z));
        list.remove(this);
        return list;
    }

    public PersistentDataContainer getPersistentDataContainer() { return data; }
    public String getCustomName() { return customName; }
    public void setCustomName(String name) { customName = name; }
    public boolean isCustomNameVisible() { return customNameVisible; }
    public void setCustomNameVisible(boolean visible) { customNameVisible = visible; }
    public Vector getVelocity() { return velocity.clone(); }
    public void setVelocity(Vector velocity) { this.velocity = velocity.clone(); }
    public boolean hasGravity() { return gravity; }
    public void setGravity(boolean gravity) { this.gravity = gravity; }
    public boolean isInvulnerable() { return invulnerable; }
    public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }
    public boolean isSilent() { return silent; }
    public void setSilent(boolean silent) { this.silent = silent; }
    public boolean isGlowing() { return glowing; }
    public void setGlowing(boolean glowing) { this.glowing = glowing; }
    public boolean isPersistent() { return persistent; }
    public void setPersistent(boolean persistent) { this.persistent = persistent; }
    public int getFreezeTicks() { return freezeTicks; }
    public void setFreezeTicks(int ticks) { freezeTicks = ticks; }
    public int getMaxFreezeTicks() { return 140; }
    public int getFireTicks() { return fireTicks; }
    public void setFireTicks(int ticks) { fireTicks = ticks; }
    public Set<String> getScoreboardTags() { return tags; }
    /**
     * Bukkit refuses a new tag once an entity has 1024 of them, while this stub's set has no
     * limit.
     */
    public boolean addScoreboardTag(String tag) { return tags.add(tag); }
    public List<Entity> getPassengers() { return passengers; }
    /**
     * Bukkit returns false when the entity is already a passenger here or is this entity itself,
     * while this stub appends it anyway, so duplicates are possible.
     */
    public boolean addPassenger(Entity passenger) { return passengers.add(passenger); }
}
