/*
 * Keeps keys.yml from the plugin's data folder in memory as a YAML configuration. The bundled
 * default is copied out when the file is missing. reload copies the default again if needed and
 * then re-reads the file, load re-reads it without copying, and save writes the in-memory values
 * back.
 */
package jalvimex;

import java.io.File;

import nos.eventengine.EventEngine;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class KeysConfig {
    private final EventEngine plugin;
    private FileConfiguration config;

    public KeysConfig(EventEngine plugin) {
        this.plugin = plugin;
        File file = new File(plugin.getDataFolder(), "keys.yml");
        // The false argument keeps an existing file from being overwritten. The copy only happens
        // when the file is absent.
        if (!file.exists()) plugin.saveResource("keys.yml", false);
        this.config = YamlConfiguration.loadConfiguration(file);
    }

    public FileConfiguration getConfig() { return config; }

    public void reload() {
        File configFile = new File(plugin.getDataFolder(), "keys.yml");
        if (!configFile.exists()) {
            plugin.saveResource("keys.yml", false);
        }
        config = YamlConfiguration.loadConfiguration(configFile);
    }

    public void save() {
        try {
            config.save(new File(plugin.getDataFolder(), "keys.yml"));
        } catch (Exception e) {
            plugin.getLogger().severe("Could not save config to keys.yml");
            e.printStackTrace();
        }
    }

    public void load() {
        config = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "keys.yml"));
    }
}
