// Stand-in for the Bukkit/Spigot API (the host server, not served by any registry): only the members EventEngine calls.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;

import org.bukkit.NamespacedKey;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.persistence.PersistentDataContainer;

/** Item meta: name, lore, enchantments, flags, model data, unbreakable, damage, attribute modifiers and persistent data. */
public class ItemMeta implements Cloneable {
    /**
     * Bukkit's ItemMeta is an interface whose instances come from the server's item factory, while
     * here it is a plain class that holds these fields itself and can be made with new.
     */
    private String displayName;
    private List<String> lore;
    private Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private EnumSet<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private Integer customModelData;
    private boolean unbreakable;
    private int damage;
    private Multimap<Attribute, AttributeModifier> modifiers = LinkedHashMultimap.create();
    private PersistentDataContainer data = new PersistentDataContainer();

    public boolean hasDisplayName() {
        return displayName != null && !displayName.isEmpty();
    }

    public String getDisplayName() {
        return displayName == null ? "" : displayName;
    }

    public void setDisplayName(String name) {
        displayName = name;
    }

    public boolean hasLore() {
        return lore != null && !lore.isEmpty();
    }

    public List<String> getLore() {
        return hasLore() ? new ArrayList<>(lore) : null;
    }

    public void setLore(List<String> lore) {
        this.lore = lore == null ? null : new ArrayList<>(lore);
    }

    public boolean hasEnchant(Enchantment ench) {
        return enchants.containsKey(ench);
    }

    public int getEnchantLevel(Enchantment ench) {
        return enchants.getOrDefault(ench, 0);
    }

    public Map<Enchantment, Integer> getEnchants() {
        return new LinkedHashMap<>(enchants);
    }

    public boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) {
        return putEnchant(enchants, ench, level, ignoreLevelRestriction);
    }

    static boolean putEnchant(Map<Enchantment, Integer> map, Enchantment ench, int level, boolean ignoreLevelRestriction) {
        if (!ignoreLevelRestriction && (level < 1 || level > ench.getMaxLevel())) return false;
        Integer old = map.put(ench, level);
        return old == null || old != level;
    }

    public void addItemFlags(ItemFlag... itemFlags) {
        flags.addAll(List.of(itemFlags));
    }

    public void setCustomModelData(Integer data) {
        customModelData = data;
    }

    public void setUnbreakable(boolean unbreakable) {
        this.unbreakable = unbreakable;
    }

    /**
     * In Bukkit, setDamage belongs to the Damageable meta interface rather than to ItemMeta
     * itself, while here every meta keeps a damage value, whatever the material.
     */
    public void setDamage(int damage) {
        this.damage = damage;
    }

    public boolean hasAttributeModifiers() {
        return !modifiers.isEmpty();
    }

    public Multimap<Attribute, AttributeModifier> getAttributeModifiers() {
        return hasAttributeModifiers() ? ImmutableMultimap.copyOf(modifiers) : null;
    }

    public boolean addAttributeModifier(Attribute attribute, AttributeModifier modifier) {
        for (AttributeModifier m : modifiers.get(attribute)) {
            if (m.getUniqueId().equals(modifier.getUniqueId())) throw new IllegalArgumentException("Cannot register AttributeModifier. Modifier is already applied!");
        }
        return modifiers.put(attribute, modifier);
    }

    public boolean removeAttributeModifier(Attribute attribute, AttributeModifier modifier) {
        return modifiers.get(attribute).removeIf(m -> m.getUniqueId().equals(modifier.getUniqueId()));
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }

    /** Stand-in helper: true when nothing is set. */
    public boolean isEmpty() {
        return serialize().isEmpty();
    }

    @Override
    public ItemMeta clone() {
        try {
            ItemMeta m = (ItemMeta) super.clone();
            m.lore = lore == null ? null : new ArrayList<>(lore);
            m.enchants = new LinkedHashMap<>(enchants);
            m.flags = EnumSet.copyOf(flags);
            m.modifiers = LinkedHashMultimap.create(modifiers);
            m.data = data.copy();
            return m;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /** The set fields as a map of plain values (an ItemStack saves it under "meta"). */
    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        if (displayName != null) map.put("display-name", displayName);
        if (lore != null) map.put("lore", new ArrayList<>(lore));
        if (customModelData != null) map.put("custom-model-data", customModelData);
        if (!enchants.isEmpty()) map.put("enchants", enchantsToMap(enchants));
        if (!modifiers.isEmpty()) {
            Map<String, Object> attributes = new LinkedHashMap<>();
            for (Attribute a : modifiers.keySet()) {
                List<Object> list = new ArrayList<>();
                for (AttributeModifier m : modifiers.get(a)) {
                    Map<String, Object> mm = new LinkedHashMap<>();
                    mm.put("uuid", m.getUniqueId().toString());
                    mm.put("name", m.getName());
                    mm.put("operation", m.getOperation().name());
                    mm.put("amount", m.getAmount());
                    if (m.getSlot() != null) mm.put("slot", m.getSlot().name());
                    list.add(mm);
                }
                attributes.put(a.name(), list);
            }
            map.put("attribute-modifiers", attributes);
        }
        if (!flags.isEmpty()) {
            List<Object> list = new ArrayList<>();
            flags.forEach(f -> list.add(f.name()));
            map.put("ItemFlags", list);
        }
        if (unbreakable) map.put("Unbreakable", true);
        if (damage != 0) map.put("Damage", damage);
        if (!data.isEmpty()) map.put("PublicBukkitValues", data.toMap());
        return map;
    }

    /** Reads the fields that serialize() wrote. */
    public void load(Map<?, ?> map) {
        displayName = (String) map.get("display-name");
        if (map.get("lore") instanceof List<?> l) lore = new ArrayList<>(l.stream().map(String::valueOf).toList());
        if (map.get("custom-model-data") instanceof Number n) customModelData = n.intValue();
        if (map.get("enchants") instanceof Map<?, ?> e) enchants = enchantsFromMap(e);
        if (map.get("attribute-modifiers") instanceof Map<?, ?> attributes) {
            attributes.forEach((a, list) -> {
                for (Object o : (List<?>) list) {
                    Map<?, ?> mm = (Map<?, ?>) o;
                    Object slot = mm.get("slot");
                    modifiers.put(Attribute.valueOf(String.valueOf(a)), new AttributeModifier(UUID.fromString((String) mm.get("uuid")),
                            (String) mm.get("name"), ((Number) mm.get("amount")).doubleValue(),
                            AttributeModifier.Operation.valueOf((String) mm.get("operation")), slot == null ? null : EquipmentSlot.valueOf((String) slot)));
                }
            });
        }
        if (map.get("ItemFlags") instanceof List<?> l) l.forEach(f -> flags.add(ItemFlag.valueOf(String.valueOf(f))));
        unbreakable = Boolean.TRUE.equals(map.get("Unbreakable"));
        if (map.get("Damage") instanceof Number n) damage = n.intValue();
        if (map.get("PublicBukkitValues") instanceof Map<?, ?> p) data = PersistentDataContainer.fromMap(p);
    }

    static Map<String, Object> enchantsToMap(Map<Enchantment, Integer> enchants) {
        Map<String, Object> map = new LinkedHashMap<>();
        enchants.forEach((e, level) -> map.put(e.getKey().getKey(), level));
        return map;
    }

    static Map<Enchantment, Integer> enchantsFromMap(Map<?, ?> map) {
        Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
        map.forEach((k, level) -> {
            Enchantment e = Enchantment.getByKey(NamespacedKey.fromString(String.valueOf(k)));
            if (e != null) enchants.put(e, ((Number) level).intValue());
        });
        return enchants;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemMeta m && m.getClass() == getClass() && serialize().equals(m.serialize());
    }

    @Override
    public int hashCode() {
        return serialize().hashCode();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + serialize();
    }
}
