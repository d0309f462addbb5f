// Stand-in for the Bukkit/Spigot API (the host server, not served by any registry): only the members EventEngine calls.
package org.bukkit.persistence;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;

public class PersistentDataContainer {
    private final Map<NamespacedKey, Object> values = new LinkedHashMap<>();

    public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) {
        // The type is ignored and the value is stored as given; Bukkit converts it through the
        // type.
        values.put(key, value);
    }

    public <P, C> boolean has(NamespacedKey key, PersistentDataType<P, C> type) {
        return type.getComplexType().isInstance(values.get(key));
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    /** Stand-in helper: the values by "namespace:key", as item meta saves them. */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new LinkedHashMap<>();
        values.forEach((k, v) -> map.put(k.toString(), v));
        return map;
    }

    /** Stand-in helper: a container holding the values of a map written by toMap(). */
    public static PersistentDataContainer fromMap(Map<?, ?> map) {
        PersistentDataContainer container = new PersistentDataContainer();
        map.forEach((k, v) -> container.values.put(NamespacedKey.fromString(String.valueOf(k)), v));
        return container;
    }

    /** Stand-in helper: an independent copy. */
    public PersistentDataContainer copy() {
        PersistentDataContainer c = new PersistentDataContainer();
        c.values.putAll(values);
        return c;
    }
}
