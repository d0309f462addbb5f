/*
 * Keeps the lifesteal settings in lifesteal.yml inside the plugin's data folder, copies the
 * bundled default on first use, and hands the loaded FileConfiguration to the command classes.
 * Values changed through getConfig live only in memory until save writes them back, and reload
 * replaces them with the file's contents. The typed getters fall back to defaults when a key is
 * missing.
 */
package jalvimex;

import java.io.File;

import nos.eventengine.EventEngine;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class LifestealConfig {
    private final EventEngine plugin;
    private FileConfiguration config;

    public LifestealConfig(EventEngine plugin) {
        this.plugin = plugin;
        this.config = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "lifesteal.yml"));
        loadOrCreate();
    }

    public FileConfiguration getConfig() {
        return config;
    }
    
    public void loadOrCreate() {
        File configFile = new File(plugin.getDataFolder(), "lifesteal.yml");
        // saveResource with replace set to false copies the default out of the plugin jar only
        // when no file exists, so edits made to an existing file are kept.
        if (!configFile.exists()) {
            plugin.saveResource("lifesteal.yml", false);
        }
        config = YamlConfiguration.loadConfiguration(configFile);
    }

    public void save() {
        try {
            config.save(new File(plugin.getDataFolder(), "lifesteal.yml"));
        } catch (Exception e) {
            plugin.getLogger().severe("Could not save config to lifesteal.yml");
            e.printStackTrace();
        }
    }

    /**
     * Changes made through getConfig and not yet saved are dropped.
     */
    public void reload() {
        config = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "lifesteal.yml"));
    }

    public boolean isEnabled() {
        // Lifesteal is off unless the file turns it on, so a missing key disables both death
        // losses and claims.
        return config.getBoolean("lifesteal.enabled", false);
    }

    public boolean isWithdrawEnabled() {
        return config.getBoolean("lifesteal.withdraw", false);
    }

    public int getWithdrawLimit() {
        return config.getInt("lifesteal.withdraw-limit", 10);
    }
}
