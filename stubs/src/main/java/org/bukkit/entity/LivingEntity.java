// Stand-in for the Bukkit/Spigot API (the host server, not served by any registry): only the members EventEngine calls.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new EnumMap<>(Attribute.class);
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    private double health = 20;
    private Entity leashHolder;
    private Player killer;
    private boolean ai = true, invisible, collidable = true;

    protected LivingEntity(EntityType type, Location location) {
        super(type, location);
        // Only max health is registered here, so getAttribute gives null for any other attribute,
        // unlike server living entities.
        attributes.put(Attribute.GENERIC_MAX_HEALTH, new AttributeInstance(Attribute.GENERIC_MAX_HEALTH, 20));
    }

    public AttributeInstance getAttribute(Attribute attribute) { return attributes.get(attribute); }

    public double getHealth() { return health; }
    public void setHealth(double health) {
        if (health < 0 || health > getMaxHealth()) throw new IllegalArgumentException("Health must be between 0 and " + getMaxHealth() + "(" + health + ")");
        this.health = health;
    }
    public double getMaxHealth() { return attributes.get(Attribute.GENERIC_MAX_HEALTH).getValue(); }
    public void setMaxHealth(double max) {
        attributes.get(Attribute.GENERIC_MAX_HEALTH).setBaseValue(max);
        health = Math.min(health, max);
    }
    public void resetMaxHealth() { setMaxHealth(20); }

    public void damage(double amount) { damage(amount, null); }
    /**
     * Here health just drops by the amount, with no damage event or armor, unlike the server.
     */
    public void damage(double amount, Entity source) {
        if (source instanceof Player p) killer = p;
        health = Math.max(0, health - amount);
    }
    public Player getKiller() { return killer; }
    public void setKiller(Player killer) { this.killer = killer; }

    public boolean addPotionEffect(PotionEffect effect) { effects.put(effect.getType(), effect); return true; }
    public void removePotionEffect(PotionEffectType type) { effects.remove(type); }
    public boolean hasPotionEffect(PotionEffectType type) { return effects.containsKey(type); }
    public PotionEffect getPotionEffect(PotionEffectType type) { return effects.get(type); }
    public Collection<PotionEffect> getActivePotionEffects() { return new ArrayList<>(effects.values()); }

    /**
     * Eye height is fixed at a standing player's 1.62 here; the server uses each entity's own.
     */
    public Location getEyeLocation() { Location l = getLocation(); l.add(0, 1.62, 0); return l; }
    public boolean isLeashed() { return leashHolder != null; }
    public Entity getLeashHolder() { return leashHolder; }
    public boolean setLeashHolder(Entity holder) { leashHolder = holder; return true; }
    public boolean hasAI() { return ai; }
    public void setAI(boolean ai) { this.ai = ai; }
    public boolean isInvisible() { return invisible; }
    public void setInvisible(boolean invisible) { this.invisible = invisible; }
    public boolean isCollidable() { return collidable; }
    public void setCollidable(boolean collidable) { this.collidable = collidable; }
}
