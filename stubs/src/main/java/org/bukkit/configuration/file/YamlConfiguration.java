// Stand-in for the Bukkit/Spigot API (the host server, not served by any registry): only the members EventEngine calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.configuration.serialization.ConfigurationSerialization;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;
import org.yaml.snakeyaml.representer.Representer;

/**
 * A configuration kept as YAML through SnakeYAML. Sections are YAML maps; ConfigurationSerializable values (locations,
 * item stacks) are written as maps with "==" naming their class and rebuilt from them on load.
 */
public class YamlConfiguration extends FileConfiguration {
    private static Yaml yaml() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        options.setIndent(2);
        options.setWidth(Integer.MAX_VALUE);
        return new Yaml(new SafeConstructor(new LoaderOptions()), new Representer(options), options);
    }

    @Override
    public String saveToString() {
        Map<String, Object> values = toPlain(this);
        return values.isEmpty() ? "" : yaml().dump(values);
    }

    @Override
    public void loadFromString(String contents) throws InvalidConfigurationException {
        Object loaded;
        try {
            loaded = yaml().load(contents);
        } catch (YAMLException e) {
            throw new InvalidConfigurationException("Invalid YAML: " + e.getMessage(), e);
        }
        if (loaded != null && !(loaded instanceof Map)) throw new InvalidConfigurationException("Top level is not a Map.", null);
        for (String key : getKeys(false)) set(key, null);
        try {
            if (loaded != null) fill(this, (Map<?, ?>) loaded);
        } catch (IllegalArgumentException e) {
            throw new InvalidConfigurationException("Could not rebuild a stored object: " + e.getMessage(), e);
        }
    }

    private static void fill(ConfigurationSection section, Map<?, ?> map) {
        map.forEach((k, v) -> {
            String key = String.valueOf(k);
            if (v instanceof Map<?, ?> m && !m.containsKey(ConfigurationSerialization.SERIALIZED_TYPE_KEY)) {
                fill(section.createSection(key), m);
            } else {
                section.set(key, fromYaml(v));
            }
        });
    }

    /** Rebuilds serialized objects (innermost first) inside a loaded value. */
    private static Object fromYaml(Object value) {
        if (value instanceof Map<?, ?> m) {
            Map<Object, Object> map = new LinkedHashMap<>();
            m.forEach((k, v) -> map.put(k, fromYaml(v)));
            return map.containsKey(ConfigurationSerialization.SERIALIZED_TYPE_KEY) ? ConfigurationSerialization.deserializeObject(map) : map;
        }
        if (value instanceof List<?> l) {
            List<Object> list = new ArrayList<>();
            l.forEach(v -> list.add(fromYaml(v)));
            return list;
        }
        return value;
    }

    private static Map<String, Object> toPlain(ConfigurationSection section) {
        Map<String, Object> map = new LinkedHashMap<>();
        section.getValues(false).forEach((k, v) -> map.put(k, toYaml(v)));
        return map;
    }

    /** Turns sections and serializable objects inside a value into plain maps SnakeYAML can write. */
    private static Object toYaml(Object value) {
        if (value instanceof ConfigurationSection section) return toPlain(section);
        if (value instanceof ConfigurationSerializable object) return toYaml(ConfigurationSerialization.serializeObject(object));
        if (value instanceof Map<?, ?> m) {
            Map<Object, Object> map = new LinkedHashMap<>();
            m.forEach((k, v) -> map.put(k, toYaml(v)));
            return map;
        }
        if (value instanceof List<?> l) {
            List<Object> list = new ArrayList<>();
            l.forEach(v -> list.add(toYaml(v)));
            return list;
        }
        return value;
    }

    /** Reads the file; a missing file gives an empty configuration, an unreadable one is reported and gives an empty one too. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(file);
        } catch (FileNotFoundException ignored) {
            // a file that is not there yet reads as empty
        } catch (IOException | InvalidConfigurationException e) {
            if (Bukkit.getServer() != null) Bukkit.getLogger().log(Level.SEVERE, "Cannot load " + file, e);
            else System.err.println("Cannot load " + file + ": " + e);
        }
        return config;
    }
}
