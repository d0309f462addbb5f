// Stand-in for the Bukkit/Spigot API (the host server, not served by any registry): only the members EventEngine calls.
package org.bukkit.attribute;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AttributeInstance {
    private final Attribute attribute;
    private final double defaultValue;
    private double baseValue;
    private final List<AttributeModifier> modifiers = new ArrayList<>();

    public AttributeInstance(Attribute attribute, double base) {
        this.attribute = attribute;
        this.defaultValue = base;
        this.baseValue = base;
    }

    public Attribute getAttribute() {
        return attribute;
    }

    public double getBaseValue() {
        return baseValue;
    }

    public void setBaseValue(double value) {
        baseValue = value;
    }

    public double getDefaultValue() {
        return defaultValue;
    }

    public Collection<AttributeModifier> getModifiers() {
        return new ArrayList<>(modifiers);
    }

    public void addModifier(AttributeModifier modifier) {
        for (AttributeModifier m : modifiers) {
            if (m.getUniqueId().equals(modifier.getUniqueId())) throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        }
        modifiers.add(modifier);
    }

    public void removeModifier(AttributeModifier modifier) {
        modifiers.removeIf(m -> m.getUniqueId().equals(modifier.getUniqueId()));
    }

    /** Base value, plus ADD_NUMBER amounts, times (1 + sum of ADD_SCALAR), times each (1 + MULTIPLY_SCALAR_1). */
    public double getValue() {
        double value = baseValue;
        for (AttributeModifier m : modifiers) if (m.getOperation() == AttributeModifier.Operation.ADD_NUMBER) value += m.getAmount();
        double result = value;
        for (AttributeModifier m : modifiers) if (m.getOperation() == AttributeModifier.Operation.ADD_SCALAR) result += value * m.getAmount();
        for (AttributeModifier m : modifiers) if (m.getOperation() == AttributeModifier.Operation.MULTIPLY_SCALAR_1) result *= 1 + m.getAmount();
        return result;
    }
}
