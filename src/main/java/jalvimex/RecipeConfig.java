/*
 * Keeps recipes.yml in the plugin's data folder. The first time, it copies the bundled default
 * into place, then loads the file. Callers read, save or reload that same in-memory configuration
 * through this class.
 */
package jalvimex;

import java.io.File;

import nos.eventengine.EventEngine;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class RecipeConfig {
    private final EventEngine plugin;
    private FileConfiguration config;

    public RecipeConfig(EventEngine plugin) {
        this.plugin = plugin;
        this.config = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "recipes.yml"));
        this.loadOrCreate();
    }

    public FileConfiguration getConfig() {
        return this.config;
    }
    public void loadOrCreate() {
        File file = new File(this.plugin.getDataFolder(), "recipes.yml");
        // saveResource with replace set to false copies the bundled recipes.yml out of the plugin
        // jar only when no file exists yet, so edits already on disk survive.
        if (!file.exists()) {
            this.plugin.saveResource("recipes.yml", false);

        }

        this.config = YamlConfiguration.loadConfiguration(file);
    }

    public void saveConfig() {
        try {
            this.config.save(new File(this.plugin.getDataFolder(), "recipes.yml"));
        } catch (Exception e) {
            // A failed save is only logged, and the in-memory configuration stays as it was.
            this.plugin.getLogger().severe("Could not save config to recipes.yml");
            e.printStackTrace();
        }

    }

    public void reloadConfig() {
        this.config = YamlConfiguration.loadConfiguration(new File(this.plugin.getDataFolder(), "recipes.yml"));
    }
}
