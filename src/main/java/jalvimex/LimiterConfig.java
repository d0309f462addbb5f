/*
 * Holds the limiters.yml configuration from the plugin's data folder. It copies the bundled
 * default file when none exists and exposes the loaded configuration for edits that saveConfig
 * writes back.
 */
package jalvimex;

import java.io.File;

import nos.eventengine.EventEngine;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class LimiterConfig {

    private final EventEngine plugin;
    private FileConfiguration config;

    public LimiterConfig(EventEngine plugin) {
        this.plugin = plugin;
        this.config = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "limiters.yml"));
        // Loads again after making sure the file exists, replacing the first load.
        loadConfig();
    }

    public FileConfiguration getConfig() {
        return config;
    }

    public void loadConfig() {
        File file = new File(plugin.getDataFolder(), "limiters.yml");

        if (!file.exists()) {
            // Passing false means an existing file is never overwritten; this runs only when the
            // file is missing.
            plugin.saveResource("limiters.yml", false);
        }

        config = YamlConfiguration.loadConfiguration(file);
    }

    public void saveConfig() {
        try {
            config.save(new File(plugin.getDataFolder(), "limiters.yml"));
        } catch (Exception e) {
            plugin.getLogger().severe("Could not save config to limiters.yml");
            e.printStackTrace();
        }
    }

    public void reloadFromFile() {
        // Unlike loadConfig, this does not restore the default file when it is missing.
        this.config = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "limiters.yml"));
    }
    
}
