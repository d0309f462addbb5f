// Stand-in for the Bukkit/Spigot API (the host server, not served by any registry): only the members EventEngine calls.
// The base potion types, named as the limiter's potion suggestions name them.
package org.bukkit.potion;

public enum PotionType {
    UNCRAFTABLE, WATER, MUNDANE, THICK, AWKWARD, NIGHT_VISION, INVISIBILITY, LEAPING, FIRE_RESISTANCE, SWIFTNESS, SLOWNESS,
    WATER_BREATHING, HEALING, HARMING, POISON, REGENERATION, STRENGTH, WEAKNESS, LUCK, TURTLE_MASTER, SLOW_FALLING,
    WIND_CHARGED, WEAVING, OOZING, INFESTED
}
