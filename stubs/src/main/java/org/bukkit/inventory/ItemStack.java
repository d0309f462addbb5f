// Stand-in for the Bukkit/Spigot API (the host server, not served by any registry): only the members EventEngine calls.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;

/** A stack of one material, with an amount and item meta (kept as a private copy). */
public class ItemStack implements Cloneable, ConfigurationSerializable {
    private final Material type;
    private int amount;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getMaxStackSize() {
        return type.getMaxStackSize();
    }

    /** A new meta of the class the material takes: none for air, PotionMeta for potions, EnchantmentStorageMeta for books. */
    private static ItemMeta metaFor(Material type) {
        if (type.isAir()) return null;
        if (type == Material.POTION || type == Material.SPLASH_POTION || type == Material.LINGERING_POTION) return new PotionMeta();
        return type == Material.ENCHANTED_BOOK ? new EnchantmentStorageMeta() : new ItemMeta();
    }

    public ItemMeta getItemMeta() {
        return meta != null ? meta.clone() : metaFor(type);
    }

    public boolean hasItemMeta() {
        return meta != null && !meta.isEmpty();
    }

    /**
     * Always returns true and stores meta of any class, while Bukkit returns false and keeps
     * nothing when the meta does not suit the material.
     */
    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = itemMeta == null || type.isAir() ? null : itemMeta.clone();
        return true;
    }

    /**
     * Air has no meta in this stub, so getItemMeta gives null and this call throws, while Bukkit
     * leaves an air stack unchanged.
     */
    public void addUnsafeEnchantment(Enchantment ench, int level) {
        ItemMeta m = getItemMeta();
        m.addEnchant(ench, level, true);
        setItemMeta(m);
    }

    @Deprecated
    public void setDurability(short durability) {
        ItemMeta m = getItemMeta();
        if (m == null) return;
        m.setDamage(durability);
        setItemMeta(m);
    }

    /** The stored meta when it holds anything: an item with empty meta is like one without. */
    private ItemMeta metaIfSet() {
        return hasItemMeta() ? meta : null;
    }

    public boolean isSimilar(ItemStack stack) {
        return stack != null && (stack == this || (type == stack.type && Objects.equals(metaIfSet(), stack.metaIfSet())));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemStack s && amount == s.amount && isSimilar(s);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, amount, metaIfSet());
    }

    @Override
    public ItemStack clone() {
        try {
            ItemStack s = (ItemStack) super.clone();
            s.meta = meta == null ? null : meta.clone();
            return s;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("type", type.name());
        if (amount != 1) map.put("amount", amount);
        if (hasItemMeta()) map.put("meta", meta.serialize());
        return map;
    }

    public static ItemStack deserialize(Map<String, Object> args) {
        Material type = Material.getMaterial(String.valueOf(args.get("type")));
        if (type == null) throw new IllegalArgumentException("Unknown material " + args.get("type"));
        ItemStack item = new ItemStack(type, args.get("amount") instanceof Number n ? n.intValue() : 1);
        if (args.get("meta") instanceof Map<?, ?> m && !type.isAir()) {
            ItemMeta itemMeta = metaFor(type);
            itemMeta.load(m);
            item.meta = itemMeta;
        }
        return item;
    }

    @Override
    public String toString() {
        return "ItemStack{" + type + " x " + amount + (hasItemMeta() ? ", " + meta : "") + "}";
    }
}
