/*
 * Keeps the set of god-mode players in godmode.yml in the plugin's data folder, as the lowercased
 * string list under the key "godmode". On construction and on reload, the bundled default file is
 * copied in if none exists. Each change to the list is saved to disk at once.
 */
package jalvimex;

import java.io.File;
import java.util.List;

import nos.eventengine.EventEngine;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class GodModeConfig {
    private final EventEngine plugin;
    private FileConfiguration config;

    public GodModeConfig(EventEngine plugin) {
        this.plugin = plugin;
        this.config = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "godmode.yml"));
        // The load above may find no file yet, so this reload copies in the default before reading
        // again.
        reloadConfig();
    }

    public FileConfiguration getConfig() {
        return config;
    }

    public void reloadConfig() {
        File configFile = new File(plugin.getDataFolder(), "godmode.yml");
        if (!configFile.exists()) {
            plugin.saveResource("godmode.yml", false);
        }
        config = YamlConfiguration.loadConfiguration(configFile);
    }

    public void saveConfig() {
        try {
            config.save(new File(plugin.getDataFolder(), "godmode.yml"));
        } catch (Exception e) {
            plugin.getLogger().severe("Could not save config to godmode.yml");
            e.printStackTrace();
        }
    }

    public void loadConfig() {
        // Unlike reloadConfig, this never restores a missing file.
        config = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "godmode.yml"));
    }

    // Godmode-specific methods
    public boolean isGodmode(String playerName) {
        List<String> godmodes = config.getStringList("godmode");
        // Names are stored lowercased, so "Steve" matches a stored "steve".
        return godmodes.contains(playerName.toLowerCase());
    }

    public void setGodmode(String playerName, boolean isGodmode) {
        List<String> godmodes = config.getStringList("godmode");
        String name = playerName.toLowerCase();

        if (isGodmode) {
            // The contains check keeps each name listed once, so a single remove clears
            // it.
            if (!godmodes.contains(name)) {
                godmodes.add(name);
            }
        } else {
            godmodes.remove(name);
        }

        // Writes the edited copy back under the key, then persists it immediately.
        config.set("godmode", godmodes);
        saveConfig();
    }
}
