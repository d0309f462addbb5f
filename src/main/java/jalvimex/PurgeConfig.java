/*
 * Holds purge.yml from the plugin data folder: reload copies the bundled default when the file is
 * missing and then loads it, save writes the in-memory config back and logs a failure instead of
 * throwing, and reloadFile reloads without restoring a missing file.
 */
package jalvimex;

import java.io.File;

import nos.eventengine.EventEngine;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class PurgeConfig {
    private final EventEngine plugin;
    private FileConfiguration config;

    public PurgeConfig(EventEngine plugin) {
        this.plugin = plugin;
        // This first load is replaced by the reload call just after it, which also restores a
        // missing file.
        this.config = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "purge.yml"));
        reload();
    }

    public FileConfiguration getConfig() {
        return config;
    }

    public void reload() {
        File purgeFile = new File(plugin.getDataFolder(), "purge.yml");
        
        if (!purgeFile.exists()) {
            plugin.saveResource("purge.yml", false);
        }
        
        config = YamlConfiguration.loadConfiguration(purgeFile);
    }

    public void save() {
        try {
            config.save(new File(plugin.getDataFolder(), "purge.yml"));
        } catch (Exception e) {
            plugin.getLogger().severe("Could not save config to purge.yml");
            e.printStackTrace();
        }
    }

    public void reloadFile() {
        config = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "purge.yml"));
    }
}
