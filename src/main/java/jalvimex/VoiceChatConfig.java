/*
 * Keeps one parsed copy of voicechat.yml from the plugin's data folder. reloadConfig copies the
 * bundled default into place when the file is missing and then reads it. saveConfig writes the
 * current values back, and getConfig returns whichever object the last load produced.
 */
package jalvimex;

import java.io.File;

import nos.eventengine.EventEngine;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class VoiceChatConfig {
    private final EventEngine plugin;
    private FileConfiguration config;

    public VoiceChatConfig(EventEngine plugin) {
        this.plugin = plugin;
        this.config = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "voicechat.yml"));
        reloadConfig();
    }

    public FileConfiguration getConfig() {
        return config;
    }

    public void reloadConfig() {
        File configFile = new File(plugin.getDataFolder(), "voicechat.yml");
        if (!configFile.exists()) {
            plugin.saveResource("voicechat.yml", false);
        }
        config = YamlConfiguration.loadConfiguration(configFile);
    }

    public void saveConfig() {
        try {
            config.save(new File(plugin.getDataFolder(), "voicechat.yml"));
        } catch (Exception e) {
            plugin.getLogger().severe("Could not save config to voicechat.yml");
            e.printStackTrace();
        }
    }

    /**
     * Unlike reloadConfig, this does not recreate a missing file from the bundled default.
     */
    public void reloadConfigFile() {
        config = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "voicechat.yml"));
    }
}
