// Stand-in for the Bukkit/Spigot API (the host server, not served by any registry): only the members EventEngine calls.
package org.bukkit.inventory.meta;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.enchantments.Enchantment;

/** The meta of an enchanted book: enchantments it stores. */
public class EnchantmentStorageMeta extends ItemMeta {
    private Map<Enchantment, Integer> stored = new LinkedHashMap<>();

    public Map<Enchantment, Integer> getStoredEnchants() {
        return new LinkedHashMap<>(stored);
    }

    public boolean addStoredEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) {
        return putEnchant(stored, ench, level, ignoreLevelRestriction);
    }

    @Override
    public EnchantmentStorageMeta clone() {
        EnchantmentStorageMeta m = (EnchantmentStorageMeta) super.clone();
        m.stored = new LinkedHashMap<>(stored);
        return m;
    }

    @Override
    public Map<String, Object> serialize() {
        Map<String, Object> map = super.serialize();
        if (!stored.isEmpty()) map.put("stored-enchants", enchantsToMap(stored));
        return map;
    }

    @Override
    public void load(Map<?, ?> map) {
        super.load(map);
        if (map.get("stored-enchants") instanceof Map<?, ?> e) stored = enchantsFromMap(e);
    }
}
