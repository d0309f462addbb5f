package jalvimex;

import java.io.File;

import nos.eventengine.EventEngine;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Owns timeline.yml in the plugin data folder. The bundled copy is written the first time it is
 * used.
 */
public class TimelineConfig {
    private final EventEngine plugin;
    private FileConfiguration config;

    public TimelineConfig(EventEngine plugin) {
        this.plugin = plugin;
        // This load is replaced straight away by reload(), which also creates the file first if it
        // is missing.
        this.config = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "timeline.yml"));
        reload();
    }

    public FileConfiguration getConfig() {
        return config;
    }

    public void reload() {
        File timelineFile = new File(plugin.getDataFolder(), "timeline.yml");
        
        if (!timelineFile.exists()) {
            plugin.saveResource("timeline.yml", false);
        }
        
        config = YamlConfiguration.loadConfiguration(timelineFile);
    }

    public void save() {
        try {
            // A save error is only logged. In-memory changes stay in place but are not written to
            // disk.
            config.save(new File(plugin.getDataFolder(), "timeline.yml"));
        } catch (Exception e) {
            plugin.getLogger().severe("Could not save config to timeline.yml");
            e.printStackTrace();
        }
    }

    /**
     * Unlike reload(), this does not restore a missing file first.
     */
    public void reloadFile() {
        config = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "timeline.yml"));
    }
}
