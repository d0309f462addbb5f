// Stand-in for the Bukkit/Spigot API (the host server, not served by any registry): only the members EventEngine calls.
package org.bukkit.enchantments;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;

/** The vanilla enchantments: Bukkit name, minecraft key, maximum level and the materials (a name pattern) they fit. */
public final class Enchantment {
    private static final Map<NamespacedKey, Enchantment> BY_KEY = new LinkedHashMap<>();
    private static final String ARMOR = ".*_(HELMET|CHESTPLATE|LEGGINGS|BOOTS)", SWORD = ".*_SWORD", TOOL = ".*_(PICKAXE|SHOVEL|AXE|HOE)";
    /**
     * These patterns cover fewer items than the game. For example, Bukkit accepts unbreaking and
     * mending on CARROT_ON_A_STICK, but canEnchantItem here rejects it.
     */
    private static final String BREAKABLE = ARMOR + "|" + SWORD + "|" + TOOL + "|BOW|CROSSBOW|TRIDENT|FISHING_ROD|SHIELD|ELYTRA|SHEARS|FLINT_AND_STEEL";

    public static final Enchantment PROTECTION_ENVIRONMENTAL = new Enchantment("PROTECTION_ENVIRONMENTAL", "protection", 4, ARMOR);
    public static final Enchantment PROTECTION_FIRE = new Enchantment("PROTECTION_FIRE", "fire_protection", 4, ARMOR);
    public static final Enchantment PROTECTION_FALL = new Enchantment("PROTECTION_FALL", "feather_falling", 4, ".*_BOOTS");
    public static final Enchantment PROTECTION_EXPLOSIONS = new Enchantment("PROTECTION_EXPLOSIONS", "blast_protection", 4, ARMOR);
    public static final Enchantment PROTECTION_PROJECTILE = new Enchantment("PROTECTION_PROJECTILE", "projectile_protection", 4, ARMOR);
    public static final Enchantment OXYGEN = new Enchantment("OXYGEN", "respiration", 3, ".*_HELMET");
    public static final Enchantment WATER_WORKER = new Enchantment("WATER_WORKER", "aqua_affinity", 1, ".*_HELMET");
    public static final Enchantment THORNS = new Enchantment("THORNS", "thorns", 3, ARMOR);
    public static final Enchantment DEPTH_STRIDER = new Enchantment("DEPTH_STRIDER", "depth_strider", 3, ".*_BOOTS");
    public static final Enchantment FROST_WALKER = new Enchantment("FROST_WALKER", "frost_walker", 2, ".*_BOOTS");
    public static final Enchantment BINDING_CURSE = new Enchantment("BINDING_CURSE", "binding_curse", 1, ARMOR + "|ELYTRA");
    public static final Enchantment DAMAGE_ALL = new Enchantment("DAMAGE_ALL", "sharpness", 5, SWORD + "|.*_AXE");
    public static final Enchantment DAMAGE_UNDEAD = new Enchantment("DAMAGE_UNDEAD", "smite", 5, SWORD + "|.*_AXE");
    public static final Enchantment DAMAGE_ARTHROPODS = new Enchantment("DAMAGE_ARTHROPODS", "bane_of_arthropods", 5, SWORD + "|.*_AXE");
    public static final Enchantment KNOCKBACK = new Enchantment("KNOCKBACK", "knockback", 2, SWORD);
    public static final Enchantment FIRE_ASPECT = new Enchantment("FIRE_ASPECT", "fire_aspect", 2, SWORD);
    public static final Enchantment LOOT_BONUS_MOBS = new Enchantment("LOOT_BONUS_MOBS", "looting", 3, SWORD);
    public static final Enchantment SWEEPING_EDGE = new Enchantment("SWEEPING_EDGE", "sweeping", 3, SWORD);
    public static final Enchantment DIG_SPEED = new Enchantment("DIG_SPEED", "efficiency", 5, TOOL + "|SHEARS");
    public static final Enchantment SILK_TOUCH = new Enchantment("SILK_TOUCH", "silk_touch", 1, TOOL);
    public static final Enchantment DURABILITY = new Enchantment("DURABILITY", "unbreaking", 3, BREAKABLE);
    public static final Enchantment LOOT_BONUS_BLOCKS = new Enchantment("LOOT_BONUS_BLOCKS", "fortune", 3, TOOL);
    public static final Enchantment ARROW_DAMAGE = new Enchantment("ARROW_DAMAGE", "power", 5, "BOW");
    public static final Enchantment ARROW_KNOCKBACK = new Enchantment("ARROW_KNOCKBACK", "punch", 2, "BOW");
    public static final Enchantment ARROW_FIRE = new Enchantment("ARROW_FIRE", "flame", 1, "BOW");
    public static final Enchantment ARROW_INFINITE = new Enchantment("ARROW_INFINITE", "infinity", 1, "BOW");
    public static final Enchantment LUCK = new Enchantment("LUCK", "luck_of_the_sea", 3, "FISHING_ROD");
    public static final Enchantment LURE = new Enchantment("LURE", "lure", 3, "FISHING_ROD");
    public static final Enchantment LOYALTY = new Enchantment("LOYALTY", "loyalty", 3, "TRIDENT");
    public static final Enchantment IMPALING = new Enchantment("IMPALING", "impaling", 5, "TRIDENT");
    public static final Enchantment RIPTIDE = new Enchantment("RIPTIDE", "riptide", 3, "TRIDENT");
    public static final Enchantment CHANNELING = new Enchantment("CHANNELING", "channeling", 1, "TRIDENT");
    public static final Enchantment MULTISHOT = new Enchantment("MULTISHOT", "multishot", 1, "CROSSBOW");
    public static final Enchantment QUICK_CHARGE = new Enchantment("QUICK_CHARGE", "quick_charge", 3, "CROSSBOW");
    public static final Enchantment PIERCING = new Enchantment("PIERCING", "piercing", 4, "CROSSBOW");
    public static final Enchantment MENDING = new Enchantment("MENDING", "mending", 1, BREAKABLE);
    /**
     * In Bukkit the curse of vanishing also fits items such as carved pumpkins, mob heads and
     * compasses, which this pattern rejects.
     */
    public static final Enchantment VANISHING_CURSE = new Enchantment("VANISHING_CURSE", "vanishing_curse", 1, BREAKABLE);
    public static final Enchantment SOUL_SPEED = new Enchantment("SOUL_SPEED", "soul_speed", 3, ".*_BOOTS");
    public static final Enchantment SWIFT_SNEAK = new Enchantment("SWIFT_SNEAK", "swift_sneak", 3, ".*_LEGGINGS");

    private final String name;
    private final NamespacedKey key;
    private final int maxLevel;
    private final String fits;

    private Enchantment(String name, String key, int maxLevel, String fits) {
        this.name = name;
        this.key = NamespacedKey.minecraft(key);
        this.maxLevel = maxLevel;
        this.fits = fits;
        BY_KEY.put(this.key, this);
    }

    public NamespacedKey getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public boolean canEnchantItem(ItemStack item) {
        return item != null && (item.getType().name().matches(fits) || item.getType().name().equals("BOOK"));
    }

    public static Enchantment getByKey(NamespacedKey key) {
        return key == null ? null : BY_KEY.get(key);
    }

    public static Enchantment[] values() {
        return BY_KEY.values().toArray(new Enchantment[0]);
    }

    @Override
    public String toString() {
        return "Enchantment[" + key + ", " + name + "]";
    }
}
