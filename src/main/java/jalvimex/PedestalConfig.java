/*
 * Holds the pedestals.yml configuration from the plugin data folder, copying the bundled default
 * there whenever the file is missing before loading it. save writes the in-memory config back to
 * the same file; reload and reloadFile both replace the in-memory config, but only reload restores
 * a missing file first.
 */
package jalvimex;

import java.io.File;

import nos.eventengine.EventEngine;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class PedestalConfig {
    private final EventEngine plugin;
    private File configFile;
    private FileConfiguration config;

    public PedestalConfig(EventEngine plugin) {
        this.plugin = plugin;
        this.configFile = new File(plugin.getDataFolder(), "pedestals.yml");
        
        // Create default config if it doesn't exist
        if (!configFile.exists()) {
            plugin.saveResource("pedestals.yml", false);
        }
        
        reload();
    }

    public FileConfiguration getConfig() {
        return config;
    }

    public void reload() {
        File pedestalFile = new File(plugin.getDataFolder(), "pedestals.yml");
        
        // Create file if it doesn't exist
        if (!pedestalFile.exists()) {
            plugin.saveResource("pedestals.yml", false);
        }
        
        this.config = YamlConfiguration.loadConfiguration(pedestalFile);
    }

    public void save() {
        try {
            // A failed write is logged and swallowed, so callers get no signal and the in-memory
            // changes stay unsaved.
            config.save(new File(plugin.getDataFolder(), "pedestals.yml"));
        } catch (Exception e) {
            plugin.getLogger().severe("Could not save config to pedestals.yml");
            e.printStackTrace();
        }
    }

    public void reloadFile() {
        this.config = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "pedestals.yml"));
    }
}
