// Stand-in for the Bukkit/Spigot API (the host server, not served by any registry): only the members EventEngine calls.
package org.bukkit.configuration.serialization;

import java.lang.reflect.InvocationTargetException;
import java.util.LinkedHashMap;
import java.util.Map;

/** Turns ConfigurationSerializable objects into maps keyed "==" = class name and back, by the class's static deserialize(Map). */
public final class ConfigurationSerialization {
    public static final String SERIALIZED_TYPE_KEY = "==";

    private ConfigurationSerialization() {
    }

    public static Map<String, Object> serializeObject(ConfigurationSerializable object) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(SERIALIZED_TYPE_KEY, object.getClass().getName());
        map.putAll(object.serialize());
        return map;
    }

    public static ConfigurationSerializable deserializeObject(Map<?, ?> map) {
        String className = String.valueOf(map.get(SERIALIZED_TYPE_KEY));
        try {
            Class<?> type = Class.forName(className);
            Map<String, Object> args = new LinkedHashMap<>();
            map.forEach((k, v) -> args.put(String.valueOf(k), v));
            // Only a static deserialize(Map) is tried; Bukkit also tries valueOf(Map) and a Map
            // constructor.
            return (ConfigurationSerializable) type.getMethod("deserialize", Map.class).invoke(null, args);
        } catch (InvocationTargetException e) {
            throw new IllegalArgumentException("Could not deserialize " + className + ": " + e.getCause(), e.getCause());
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new IllegalArgumentException("Could not deserialize " + className + ": " + e, e);
        }
    }
}
