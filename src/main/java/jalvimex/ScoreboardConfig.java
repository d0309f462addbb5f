/*
 * Owns scoreboards.yml in the plugin's data folder and holds its parsed FileConfiguration, which
 * ScoreboardCommand reads and edits in memory. On construction, the bundled default file is copied
 * in if none exists, and the file is then loaded. Writes reach disk only through saveConfig, which
 * logs failures instead of throwing.
 */
package jalvimex;

import java.io.File;

import nos.eventengine.EventEngine;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class ScoreboardConfig {

    private final EventEngine plugin;
    private FileConfiguration config;

    public ScoreboardConfig(EventEngine plugin) {
        this.plugin = plugin;
        // This first load is replaced straight away by loadConfig, which also handles a missing
        // file.
        this.config = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "scoreboards.yml"));
        loadConfig();
    }

    /**
     * Returns the live object, so set calls change only memory until saveConfig. reloadConfig
     * swaps in a new object, so callers should fetch it again rather than keep it.
     */
    public FileConfiguration getConfig() {
        return config;
    }

    public void loadConfig() {
        File configFile = new File(plugin.getDataFolder(), "scoreboards.yml");

        if (!configFile.exists()) {
            // Passing false leaves an existing file alone; the default is copied only when none
            // exists.
            plugin.saveResource("scoreboards.yml", false);
        }

        config = YamlConfiguration.loadConfiguration(configFile);
    }

    public void saveConfig() {
        // On any failure the in-memory change stays but is not on disk. The command that called it
        // still reports success.
        try {
            config.save(new File(plugin.getDataFolder(), "scoreboards.yml"));
        } catch (Exception e) {
            plugin.getLogger().severe("Could not save config to scoreboards.yml");
            e.printStackTrace();
        }
    }

    public void reloadConfig() {
        // Unlike loadConfig, this does not copy the default resource back if the file has been
        // deleted.
        this.config = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "scoreboards.yml"));
    }
}
