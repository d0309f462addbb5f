/*
 * Holds hungergames.yml, where HungergamesAddon keeps the platform block and slab types. A missing
 * file is first copied from the plugin's bundled resource.
 */
package jalvimex;

import java.io.File;

import nos.eventengine.EventEngine;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class HungergamesConfig {
    private final EventEngine plugin;
    private FileConfiguration config;

    public HungergamesConfig(EventEngine plugin) {
        this.plugin = plugin;
        this.config = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "hungergames.yml"));
        reloadConfig();
    }

    public FileConfiguration getConfig() {
        return config;
    }

    public void reloadConfig() {
        File configFile = new File(plugin.getDataFolder(), "hungergames.yml");
        // Copies only when the file is absent, so saved platform choices are not replaced by the
        // default on reload.
        if (!configFile.exists()) {
            plugin.saveResource("hungergames.yml", false);
        }
        config = YamlConfiguration.loadConfiguration(configFile);
    }

    public void saveConfig() {
        try {
            config.save(new File(plugin.getDataFolder(), "hungergames.yml"));
        } catch (Exception e) {
            plugin.getLogger().severe("Could not save config to hungergames.yml");
            e.printStackTrace();
        }
    }

    public void reloadConfigFile() {
        config = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "hungergames.yml"));
    }
}
