/*
 * Keeps admin.yml from the plugin data folder in memory and holds the grab list of player names.
 * setGrabbed changes the list and saves the file at once. isGrabbed reads only the in-memory copy,
 * so edits made to the file by hand count only after reloadConfig or reloadConfigFile.
 */
package jalvimex;

import java.io.File;
import java.util.List;

import nos.eventengine.EventEngine;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class AdminConfig {
    private final EventEngine plugin;
    private FileConfiguration config;

    public AdminConfig(EventEngine plugin) {
        this.plugin = plugin;
        // This first load is replaced straight away by reloadConfig, which copies the default file
        // in first when it is missing.
        this.config = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "admin.yml"));
        reloadConfig();
    }

    public FileConfiguration getConfig() {
        return config;
    }

    public void reloadConfig() {
        File configFile = new File(plugin.getDataFolder(), "admin.yml");
        if (!configFile.exists()) {
            plugin.saveResource("admin.yml", false);
        }
        config = YamlConfiguration.loadConfiguration(configFile);
    }

    public void saveConfig() {
        try {
            config.save(new File(plugin.getDataFolder(), "admin.yml"));
        } catch (Exception e) {
            plugin.getLogger().severe("Could not save config to admin.yml");
            e.printStackTrace();
        }
    }

    public void reloadConfigFile() {
        config = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "admin.yml"));
    }

    /**
     * Names are kept in the case given, since the grab listeners compare the list with getName().
     */
    public boolean isGrabbed(String playerName) {
        return config.getStringList("grab").contains(playerName);
    }

    public void setGrabbed(String playerName, boolean isGrabbed) {
        // A missing grab key reads as an empty list; adding skips names already listed, so each
        // name is stored at most once.
        List<String> grabbed = config.getStringList("grab");

        if (isGrabbed) {
            if (!grabbed.contains(playerName)) {
                grabbed.add(playerName);
            }
        } else {
            grabbed.remove(playerName);
        }

        config.set("grab", grabbed);
        saveConfig();
    }
}
