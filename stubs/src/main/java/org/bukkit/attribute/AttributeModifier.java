// Stand-in for the Bukkit/Spigot API (the host server, not served by any registry): only the members EventEngine calls.
package org.bukkit.attribute;

import java.util.Objects;
import java.util.UUID;

import org.bukkit.inventory.EquipmentSlot;

public class AttributeModifier {
    public enum Operation { ADD_NUMBER, ADD_SCALAR, MULTIPLY_SCALAR_1 }

    private final UUID uuid;
    private final String name;
    private final double amount;
    private final Operation operation;
    private final EquipmentSlot slot;

    public AttributeModifier(UUID uuid, String name, double amount, Operation operation) {
        this(uuid, name, amount, operation, null);
    }

    /**
     * This stub checks nothing, whereas Bukkit rejects a null uuid, name or operation with
     * IllegalArgumentException.
     */
    public AttributeModifier(UUID uuid, String name, double amount, Operation operation, EquipmentSlot slot) {
        this.uuid = uuid;
        this.name = name;
        this.amount = amount;
        this.operation = operation;
        this.slot = slot;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public double getAmount() {
        return amount;
    }

    public Operation getOperation() {
        return operation;
    }

    public EquipmentSlot getSlot() {
        return slot;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AttributeModifier m && uuid.equals(m.uuid) && name.equals(m.name) && amount == m.amount
                && operation == m.operation && slot == m.slot;
    }

    @Override
    public int hashCode() {
        return Objects.hash(uuid, name, amount, operation, slot);
    }

    @Override
    public String toString() {
        return "AttributeModifier{uuid=" + uuid + ", name=" + name + ", operation=" + operation + ", amount=" + amount + ", slot=" + slot + "}";
    }
}
