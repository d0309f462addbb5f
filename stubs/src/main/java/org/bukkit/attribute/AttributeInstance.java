// Stand-in for the Bukkit/Spigot API (the host server, not served by any registry): only the members EventEngine calls.
package org.bukkit.attribute;

/** An attribute of a living entity with its base value (nothing adds modifiers to it, so the value is the base value). */
public class AttributeInstance {
    private double baseValue;

    public AttributeInstance(Attribute attribute, double base) {
        // The attribute is dropped, unlike in Bukkit.
        this.baseValue = base;
    }

    public double getBaseValue() {
        return baseValue;
    }

    public void setBaseValue(double value) {
        baseValue = value;
    }

    public double getValue() {
        return baseValue;
    }
}
