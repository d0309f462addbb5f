// Stand-in for the Bukkit/Spigot API (the host server, not served by any registry): only the members EventEngine calls.
package org.bukkit.potion;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.bukkit.NamespacedKey;

/** The vanilla effects by their Bukkit names and minecraft keys. */
public final class PotionEffectType {
    private static final Map<String, PotionEffectType> BY_NAME = new LinkedHashMap<>();

    public static final PotionEffectType SPEED = new PotionEffectType("SPEED", "speed");
    public static final PotionEffectType SLOW = new PotionEffectType("SLOW", "slowness");
    public static final PotionEffectType FAST_DIGGING = new PotionEffectType("FAST_DIGGING", "haste");
    public static final PotionEffectType SLOW_DIGGING = new PotionEffectType("SLOW_DIGGING", "mining_fatigue");
    public static final PotionEffectType INCREASE_DAMAGE = new PotionEffectType("INCREASE_DAMAGE", "strength");
    public static final PotionEffectType HEAL = new PotionEffectType("HEAL", "instant_health");
    public static final PotionEffectType HARM = new PotionEffectType("HARM", "instant_damage");
    public static final PotionEffectType JUMP = new PotionEffectType("JUMP", "jump_boost");
    public static final PotionEffectType CONFUSION = new PotionEffectType("CONFUSION", "nausea");
    public static final PotionEffectType REGENERATION = new PotionEffectType("REGENERATION", "regeneration");
    public static final PotionEffectType DAMAGE_RESISTANCE = new PotionEffectType("DAMAGE_RESISTANCE", "resistance");
    public static final PotionEffectType FIRE_RESISTANCE = new PotionEffectType("FIRE_RESISTANCE", "fire_resistance");
    public static final PotionEffectType WATER_BREATHING = new PotionEffectType("WATER_BREATHING", "water_breathing");
    public static final PotionEffectType INVISIBILITY = new PotionEffectType("INVISIBILITY", "invisibility");
    public static final PotionEffectType BLINDNESS = new PotionEffectType("BLINDNESS", "blindness");
    public static final PotionEffectType NIGHT_VISION = new PotionEffectType("NIGHT_VISION", "night_vision");
    public static final PotionEffectType HUNGER = new PotionEffectType("HUNGER", "hunger");
    public static final PotionEffectType WEAKNESS = new PotionEffectType("WEAKNESS", "weakness");
    public static final PotionEffectType POISON = new PotionEffectType("POISON", "poison");
    public static final PotionEffectType WITHER = new PotionEffectType("WITHER", "wither");
    public static final PotionEffectType HEALTH_BOOST = new PotionEffectType("HEALTH_BOOST", "health_boost");
    public static final PotionEffectType ABSORPTION = new PotionEffectType("ABSORPTION", "absorption");
    public static final PotionEffectType SATURATION = new PotionEffectType("SATURATION", "saturation");
    public static final PotionEffectType GLOWING = new PotionEffectType("GLOWING", "glowing");
    public static final PotionEffectType LEVITATION = new PotionEffectType("LEVITATION", "levitation");
    public static final PotionEffectType LUCK = new PotionEffectType("LUCK", "luck");
    public static final PotionEffectType UNLUCK = new PotionEffectType("UNLUCK", "unluck");
    public static final PotionEffectType SLOW_FALLING = new PotionEffectType("SLOW_FALLING", "slow_falling");
    public static final PotionEffectType CONDUIT_POWER = new PotionEffectType("CONDUIT_POWER", "conduit_power");
    public static final PotionEffectType DOLPHINS_GRACE = new PotionEffectType("DOLPHINS_GRACE", "dolphins_grace");
    public static final PotionEffectType BAD_OMEN = new PotionEffectType("BAD_OMEN", "bad_omen");
    public static final PotionEffectType HERO_OF_THE_VILLAGE = new PotionEffectType("HERO_OF_THE_VILLAGE", "hero_of_the_village");
    public static final PotionEffectType DARKNESS = new PotionEffectType("DARKNESS", "darkness");

    private final String name;
    private final NamespacedKey key;

    private PotionEffectType(String name, String key) {
        this.name = name;
        this.key = NamespacedKey.minecraft(key);
        BY_NAME.put(name, this);
    }

    public String getName() {
        return name;
    }

    public NamespacedKey getKey() {
        return key;
    }

    public static PotionEffectType getByName(String name) {
        return name == null ? null : BY_NAME.get(name.toUpperCase(Locale.ROOT));
    }

    public static PotionEffectType[] values() {
        return BY_NAME.values().toArray(new PotionEffectType[0]);
    }

    @Override
    public String toString() {
        return "PotionEffectType[" + key + ", " + name + "]";
    }
}
